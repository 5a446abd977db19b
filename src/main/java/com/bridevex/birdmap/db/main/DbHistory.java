/*
 * Persists named string histories: each History row holds a key, a maximum length and a value list
 * that the record keeps newest-last and capped. putHistory validates then inserts or updates;
 * clearHistory deletes by key.
 */
package com.bridevex.birdmap.db.main;

import android.content.Context;

import com.bridevex.baselib.db.DbRTException;
import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;
import com.bridevex.birdmap.db.DbBase;

import java.util.ArrayList;
import java.util.List;

public class DbHistory extends DbBase {
	public DbHistory(Context context) {
		super(context);
	}

	public List<History> getAllHistory() throws DbRTException {
		return dbContext.getList(new History());
	}

	public void putHistory(History history) throws DbRTException {
		if (history == null) {
			throw new DbRTException("参数history不能为空！");
		}
		// Both fields are required; addValue unboxes maxLen.
		if (history.key == null || history.maxLen == null) {
			throw new DbRTException("历史记录Key值不能为空！");
			
		}
		// A DbRTException from the insert is swallowed and the record is written as an update
		// instead.
		try {
			dbContext.add(history);
		} catch (DbRTException ex) {
			dbContext.update(history);
		}
	}

	public void clearHistory(String key) throws DbRTException {
		if (key == null) {
			throw new DbRTException("key值不能为空，否则将导致所有历史记录都被清空！");
		}
		dbContext.delete(new History(key));
	}

	@DbTable(name = "History")
	public static class History {
		@DbField(name = "valueList")
		private List<String> valueList;

		@DbField(name = "key", isDbKey = true, isDbGenerate = false)
		public String key;

		@DbField(name = "maxLen")
		public Integer maxLen;

		public History() {
		}

		public History(String key) {
			this.key = key;
		}

		/**
		 * Moves an existing value to the end and trims the front to keep at most maxLen entries,
		 * e.g. maxLen 3: [a,b,c] plus b gives [a,c,b]; then plus d: 3-3=0, so a is dropped, giving
		 * [c,b,d]. maxLen must be non-null, as unboxing null throws.
		 */
		public void addValue(String value) {
			if (valueList == null)
				valueList = new ArrayList<String>();
			int index = valueList.indexOf(value);
			if (index >= 0) {
				valueList.remove(index);
			}
			index = valueList.size() - maxLen;
			if (index == 0) {
				valueList.remove(0);
			} else if (index > 0) {
				// Reached only when the list is already longer than maxLen. It keeps the last
				// maxLen - 1 entries before the append, as a subList view backed by the old list.
				valueList = valueList.subList(Math.min(index + 1, valueList.size()), valueList.size());
			}
			valueList.add(value);
		}

		/**
		 * Never returns null, and returns the live list, so changes by the caller alter the
		 * record.
		 */
		public List<String> getValues() {
			if (valueList == null)
				valueList = new ArrayList<String>();
			return valueList;
		}

		public void clear() {
			if (valueList == null)
				valueList = new ArrayList<String>();
			valueList.clear();
		}
	}
}
