/*
 * Owns the SQLite file that holds the two location tables, both created together on first open at
 * schema version 1. Callers in this package share one instance obtained through get.
 */
package com.obnofen.api.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The location SDK's database: recorded GPS fixes and self-learning records waiting for upload.
 */
class LbsDbHelper extends SQLiteOpenHelper {
	static final String TABLE_GPS = "gps_data";
	static final String TABLE_UPLOAD = "upload_data";
	private static LbsDbHelper sInstance;

	static synchronized LbsDbHelper get(Context context) {
		if (sInstance == null)
			sInstance = new LbsDbHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		return sInstance;
	}

	private LbsDbHelper(Context context) {
		super(context, "obnofen_lbs.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// These column names must match the keys GPSDataManager.addGpsData puts; SQLite assigns
		// _id itself.
		db.execSQL("CREATE TABLE " + TABLE_GPS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, latitude REAL, longitude REAL, "
				+ "altitude REAL, accuracy REAL, speed REAL, bearing REAL, time INTEGER)");
		db.execSQL("CREATE TABLE " + TABLE_UPLOAD + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, record TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
