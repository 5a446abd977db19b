/*
 * Keeps chosen city names in a DBLite store under the tag "CityHistory", read back in stored order
 * by getHistoryList and deleted by delHistoryCookie. saveHistory removes a matching name and, from
 * 15 records up, the last record from the list getRecords returns, then inserts the city at index
 * 0 and saves.
 */
package com.bridevex.minimap.base;

import android.content.Context;

import com.bridevex.minimap.util.DBLite;
import com.bridevex.minimap.util.DBRecordItem;

import java.util.ArrayList;

public class CityHistoryCookie {
	protected Context mContext;

	public CityHistoryCookie(Context context) {
		mContext = context;
	}

	private String HistoryCookieTag = "CityHistory";

	public String[] getHistoryList() {
		DBLite db = new DBLite(mContext, null, HistoryCookieTag);
		db.loadData();
		String[] values = new String[db.getRecordSize()];
		for (int i = 0; i < db.getRecordSize(); i++) {
			DBRecordItem item = db.getRecord(i);
			values[i] = item.getStringValue("name", "");
		}
		return values;
	}

	private final int maxCount = 15;

	public void saveHistory(String city) {
		DBLite db = new DBLite(mContext, null, HistoryCookieTag);
		db.loadData();

		ArrayList<DBRecordItem> arlist = db.getRecords();
		for (int i = 0; i < arlist.size(); i++) {
			// Only the first match is removed.
			if (arlist.get(i).getStringValue("name", null).equals(city)) {
				arlist.remove(i);
				break;
			}
		}
		// True once 15 or more records remain (14 < size), so the last record goes before the new
		// name is inserted at index 0.
		if (maxCount - 1 < arlist.size()) {
			arlist.remove(arlist.size() - 1);
		}
		DBRecordItem item = new DBRecordItem();
		item.setStringValue("name", city);
		db.insertRecord(item, 0);
		try {
			db.saveToDisk();
		} catch (Exception e) {

		}
	}

	public void delHistoryCookie() {
		DBLite db = new DBLite(mContext, null, HistoryCookieTag);
		db.deleteData();
	}
}
