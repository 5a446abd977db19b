/*
 * Base for string history lists kept under a key: each subclass fixes the key and a maximum length
 * in its constructor, and every method passes them to the DmHistory singleton fetched from the
 * stored context.
 */
package com.bridevex.birdmap.da;

import android.content.Context;
import android.widget.Toast;

import com.bridevex.birdmap.dm.DmHistory;

import java.util.List;

public abstract class DaHistory {
	private String mHistoryKey;//key值，区分不同类型数据
	private Integer mHistoryMaxLen;//数据集合最大缓存长度
	private Context mAppContext;
	
	/**
	 * The maximum length is only handed to DmHistory on puts; reading and clearing use the key
	 * alone.
	 */
	protected DaHistory(Context appContext,String key,Integer maxLen){
		mAppContext=appContext;
		mHistoryKey=key;
		mHistoryMaxLen=maxLen;
	}
	
	/*
	 * 填写历史记录
	 * */
	public void putHistory(List<String> list)
	{
		DmHistory.getInstance(mAppContext).putHistory(mHistoryKey, mHistoryMaxLen, list);
	}
	
	public void putHistory(String str)
	{
		DmHistory.getInstance(mAppContext).putHistory(mHistoryKey, mHistoryMaxLen, str);
	}
	
	/*
	 * 获取历史记录
	 * */
	 public List<String> getHistoryList()
	 {
		return DmHistory.getInstance(mAppContext).getStrHistory(mHistoryKey);
	 }
	 
	 /*
	  * 清空历史记录
	  * */
	 public void clearHistory(){
		 DmHistory.getInstance(mAppContext).clearHistory(mHistoryKey);
		 Toast.makeText(mAppContext, "你在哪里历史记录已清空", Toast.LENGTH_SHORT).show();

	 }
}
