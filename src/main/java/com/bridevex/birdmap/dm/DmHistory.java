/*
 * Caches keyed string histories from DbHistory and writes every change through to it. The cache is
 * loaded once, when the single instance is built from the first caller's context. Each put or
 * clear updates both the database and this list, and database failures are logged and swallowed.
 */
package com.bridevex.birdmap.dm;

import android.content.Context;

import com.bridevex.birdmap.db.main.DbHistory;
import com.bridevex.birdmap.db.main.DbHistory.History;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmHistory {
	
	private static final String LOG_TAG = DmHistory.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	
	
	private static final byte[] instanceLock = new byte[0];
	private static volatile DmHistory instance;
	
	private DbHistory dbContext;
	private List<History> historyList;
	
	public  static DmHistory getInstance(Context mainCtx){
		if(instance==null){
			synchronized (instanceLock) {
				if(instance==null){
					instance = new DmHistory(mainCtx);
				}
			}
		}
		return instance;
	}
	
	
	private DmHistory(Context mainCtx){
		
		dbContext = new DbHistory(mainCtx);
		// A load failure is logged and leaves the history empty.
		try{
			historyList = dbContext.getAllHistory();
		}catch(RuntimeException e){
			logger.error(e.getMessage(), e);
			historyList = new ArrayList<History>();
		}
		
	}
	
	public void putHistory(String key, Integer maxLen, List<String> values) {
        for (String v : values) {
            putHistory(key, maxLen, v);
        }
    }
	
	/**
	 * Scans the whole list; if several entries share a key the last one wins, and null means none.
	 */
	private History getHistory(String key){
		
		History tempH = null;
		for (History h : historyList) {
			if(h.key.equals(key))
			tempH = h;
		}
		
		return tempH;
	}
	
	/**
	 * maxLen is applied only when the key is new, so an existing history keeps its limit; a new
	 * history is cached only after the database write succeeds.
	 */
	public void putHistory(String key, Integer maxLen, String value){
		
		History tempH = getHistory(key);
		
		try{
			if( tempH == null){
				History newHistory = new History();
				newHistory.key = key;
				newHistory.maxLen = maxLen;
				newHistory.addValue(value);
		
				dbContext.putHistory(newHistory);
				historyList.add(newHistory);
			}else{
				tempH.addValue(value);
				dbContext.putHistory(tempH);
			}
		}catch(RuntimeException e){
			logger.error(e.getMessage(), e);
		}
	}
	
	public List<String> getStrHistory(String key){
	
		History tempH = getHistory(key);
	
		List<String> valuesList = null;
		if(tempH !=null)
			valuesList = tempH.getValues();
	
		// Never returns null: a missing key or a null values list gives an empty list.
		return valuesList == null ? new ArrayList<String>(): valuesList;
	}

	public void clearHistory(String key) {
		try{
			dbContext.clearHistory(key);
			History tempH = getHistory(key);
			// The database is cleared first, so if it throws, the cached history is kept.
			if( tempH != null){
				historyList.remove(tempH);
			}
		}catch(RuntimeException e){
			logger.error(e.getMessage(), e);
		}
	}

}
