package com.zenvivio.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The road camera index database (nearbycity.db): table "version" (one row, column "ver") and
 * table "nearbycity" (columns "city", "url": where each city's camera archive is downloaded).
 */
public class CMRoadDataDB {

    private static final CMRoadDataDB instance = new CMRoadDataDB();

    private SQLiteDatabase mDb;

    public static CMRoadDataDB getInstance() {
        return instance;
    }

    public synchronized void open(String file) {
        close();
        try {
            mDb = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READONLY);
        } catch (RuntimeException e) {
            mDb = null;
        }
    }

    public synchronized boolean isOpen() {
        return mDb != null && mDb.isOpen();
    }

    public synchronized void close() {
        if (mDb != null) {
            mDb.close();
            mDb = null;
        }
    }

    /** The data version, or null when the database is closed or has none. */
    public synchronized String getVersion() {
        return query("SELECT ver FROM version LIMIT 1", new String[0]);
    }

    /** The archive URL of the city's cameras, or null. */
    public synchronized String getCityUrl(String city) {
        return query("SELECT url FROM nearbycity WHERE city = ? LIMIT 1", new String[]{city});
    }

    private String query(String sql, String[] args) {
        if (!isOpen()) {
            return null;
        }
        try {
            Cursor c = mDb.rawQuery(sql, args);
            try {
                return c.moveToFirst() ? c.getString(0) : null;
            } finally {
                c.close();
            }
        } catch (RuntimeException e) {
            return null;
        }
    }
}
