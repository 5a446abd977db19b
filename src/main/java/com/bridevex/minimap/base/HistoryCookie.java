/*
 * Stores search keywords in DBLite stores chosen by a tag, one store per history type, where a
 * null type means the keyword-search store. saveHistory inserts a keyword at index 0 after
 * deleting an equal entry and, once the store held 20 records, the record at the last loaded
 * index, then writes to disk. The delete methods clear whole stores or single keywords; exceptions
 * from DBLite are ignored throughout.
 */
package com.bridevex.minimap.base;

import android.content.Context;
import android.widget.Toast;

import com.bridevex.minimap.util.DBLite;
import com.bridevex.minimap.util.DBRecordItem;

public class HistoryCookie {
	private Context mContext;
	public static String KeyWord_HistoryCookieTag = "SearchHistory";
	public static String Busline_HistoryCookieTag = "BuslineSearchHistory";
	public static String WhereAreYou_HistoryCookieTag ="WhereAreYouHistory";
	public HistoryCookie(Context context) {
		mContext = context;
	}

	public String[] getHistoryList(String historyType) {
		if (historyType == null) {
			historyType = KeyWord_HistoryCookieTag;
		}
		DBLite db = new DBLite(mContext, null, historyType);
		db.loadData();
		String[] values = new String[db.getRecordSize()];
		for (int i = 0; i < db.getRecordSize(); i++) {
			DBRecordItem item = db.getRecord(i);
			values[i] = item.getStringValue("history", "");
		}
		return values;
	}

	public void saveHistory(String keyword, String historyType) {
		// Null or empty keywords are never recorded.
		if (keyword == null || keyword.equals(""))
			return;
		if (historyType == null) {
			historyType = KeyWord_HistoryCookieTag;
		}
		DBLite db = new DBLite(mContext, null, historyType);
		db.loadData();

		// Taken before any deletion, so the loop and the cap of 20 both use the count as loaded.
		int historysize = db.getRecordSize();
		for (int i = 0; i < historysize; i++) {
			DBRecordItem Poi = db.getRecord(i);
			String poiName = Poi.getStringValue("history", "");
			if (keyword.contentEquals(poiName)) {
				try {
					db.deleteRecord(i);
					break;
				} catch (Exception e) {
				}
			}
		}
		if (20 <= historysize) {
			try {
				db.deleteRecord(historysize - 1);
			} catch (Exception e) {
			}
		}
		DBRecordItem item = new DBRecordItem();
		item.setStringValue("history", keyword);
		db.insertRecord(item, 0);

		try {
			db.saveToDisk();
		} catch (Exception e) {

		}
	}

	/**
	 * Clears only the keyword and bus line stores; the WhereAreYou store is left as it is.
	 */
	public void delHistoryCookie() {
		DBLite db1 = new DBLite(mContext, null, KeyWord_HistoryCookieTag);
		db1.deleteData();
		DBLite db2 = new DBLite(mContext, null, Busline_HistoryCookieTag);
		db2.deleteData();

	}

	public void delHistoryCookie(String DBTag)
	{
		DBLite db = new DBLite(mContext, null, DBTag);
		db.deleteData();
		// Unlike the no-argument overload, this one shows a short toast.
		Toast.makeText(mContext, "搜索历史记录已清空", Toast.LENGTH_SHORT).show();
	}
	
	public void delHistoryPoi(String historyType , String keyword)
	{
		if (historyType == null) {
			historyType = KeyWord_HistoryCookieTag;
		}
		
    	// keyword must be non-null; the store is saved after each matching record is deleted.
    	DBLite db = new DBLite(mContext,null,historyType);
    	db.loadData();
    	
    	for(int i = 0;i<db.getRecordSize();i++)
    	{
    		String value = db.getRecord(i).getStringValue("history", "");
    		if(keyword.equals(value))
    		{
    			try {
					db.deleteRecord(i);
					db.saveToDisk();
				} catch (Exception e) {
					
				}
    		}
    	}
	}

}
