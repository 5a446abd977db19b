/*
 * Keeps self-learning records in one table, each row holding the Gson JSON text of an
 * UploadDataBean in its record column. One instance per process wraps the database helper. Records
 * are added one at a time, read back all together in _id order, and removed all together by
 * clearTable.
 */
package com.obnofen.api.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.google.gson.Gson;
import com.obnofen.api.bean.UploadDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Self-learning records kept until they are uploaded.
 */
public class DataUploadDBManger {
	private static DataUploadDBManger sInstance;
	private final LbsDbHelper mHelper;
	private final Gson mGson = new Gson();

	/**
	 * The first caller's context builds the instance; contexts given later are ignored.
	 */
	public static synchronized DataUploadDBManger getInstance(Context context) {
		if (sInstance == null)
			sInstance = new DataUploadDBManger(context);
		return sInstance;
	}

	private DataUploadDBManger(Context context) {
		mHelper = LbsDbHelper.get(context);
	}

	public void addLocationData(UploadDataBean bean) {
		ContentValues values = new ContentValues();
		// The whole bean goes into a single text column, so the table holds whatever fields the
		// bean has.
		values.put("record", mGson.toJson(bean));
		mHelper.getWritableDatabase().insert(LbsDbHelper.TABLE_UPLOAD, null, values);
	}

	public long getItemCount() {
		return DatabaseUtils.queryNumEntries(mHelper.getReadableDatabase(), LbsDbHelper.TABLE_UPLOAD);
	}

	public List<UploadDataBean> getLocation() {
		List<UploadDataBean> list = new ArrayList<UploadDataBean>();
		Cursor c = mHelper.getReadableDatabase().query(LbsDbHelper.TABLE_UPLOAD, new String[] { "record" }, null, null,
				null, null, "_id");
		try {
			while (c.moveToNext())
				list.add(mGson.fromJson(c.getString(0), UploadDataBean.class));
		} finally {
			// The cursor is closed even when a row fails to parse.
			c.close();
		}
		return list;
	}

	public void clearTable() {
		mHelper.getWritableDatabase().delete(LbsDbHelper.TABLE_UPLOAD, null, null);
	}
}
