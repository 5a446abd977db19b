/*
 * Each location fix becomes one row of the gps_data table. One process-wide instance does the
 * writing, and it holds the helper's own singleton. getInstance must be called before any insert.
 * Every insert opens or reuses the writable database.
 */
package com.obnofen.api.database;

import android.content.ContentValues;
import android.content.Context;

import com.obnofen.api.location.CmccLocation;

/**
 * Records the GPS fixes the location service receives.
 */
public class GPSDataManager {
	private static GPSDataManager sInstance;
	private final LbsDbHelper mHelper;

	public static synchronized GPSDataManager getInstance(Context context) {
		if (sInstance == null)
			sInstance = new GPSDataManager(context);
		return sInstance;
	}

	private GPSDataManager(Context context) {
		mHelper = LbsDbHelper.get(context);
	}

	/**
	 * Copies the seven fix fields into columns named as in LbsDbHelper.onCreate, then returns the
	 * new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long addGpsData(CmccLocation location) {
		ContentValues values = new ContentValues();
		values.put("latitude", location.getLatitude());
		values.put("longitude", location.getLongitude());
		values.put("altitude", location.getAltitude());
		values.put("accuracy", location.getAccuracy());
		values.put("speed", location.getSpeed());
		values.put("bearing", location.getBearing());
		values.put("time", location.getTime());
		return mHelper.getWritableDatabase().insert(LbsDbHelper.TABLE_GPS, null, values);
	}

}
