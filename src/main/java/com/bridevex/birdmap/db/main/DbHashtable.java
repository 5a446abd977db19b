/*
 * Key/value settings store over a Hashtable table whose key column is the database key; lookups
 * use a template object with only the key set, and writes try an insert before an update.
 */
package com.bridevex.birdmap.db.main;

import android.content.Context;

import com.bridevex.baselib.db.DbRTException;
import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;
import com.bridevex.birdmap.db.DbBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbHashtable extends DbBase {
	public DbHashtable(Context context) {
		super(context);
	}

	/**
	 * 获取所有定制内容
	 */
	public Map<String, String> getAllSettings() throws DbRTException {
		Map<String, String> result = new HashMap<String, String>();
		// Each row becomes one map entry; an empty table gives an empty map.
		List<Hashtable> list = dbContext.getList(new Hashtable());
		for (Hashtable h : list) {
			result.put(h.key, h.value);
		}
		return result;
	}

	/**
	 * 获取定制项的值
	 */
	public String get(String key) throws DbRTException {
		Hashtable ht = new Hashtable();
		ht.key = key;
		ht = dbContext.get(ht);
		// Returns null when DbContext.get finds nothing for the key.
		return ht != null ? ht.value : null;
	}

	/**
	 * 设置定制项值
	 */
	public void put(String key, String value) throws DbRTException {
		Hashtable ht = new Hashtable();
		ht.key = key;
		ht.value = value;
		// Any DbRTException from the insert is swallowed and the same key and value are written
		// with an update instead; an exception from the update propagates to the caller.
		try {
			dbContext.add(ht);
		} catch (DbRTException ex) {
			dbContext.update(ht);
		}
	}

	@DbTable(name = "Hashtable")
	public static class Hashtable {
		@DbField(name = "key", isDbKey = true)
		private String key;

		@DbField(name = "value")
		private String value;
	}
}
