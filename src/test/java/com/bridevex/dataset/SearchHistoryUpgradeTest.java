/*
 * Builds old search history databases by hand with plain SQLiteOpenHelper subclasses, then opens
 * the same files through the generated DaoMaster.DevOpenHelper. The tests check that words saved
 * under the old schema still load through the DAO after the upgrade, with the newer type code
 * column empty.
 */
package com.bridevex.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridevex.dataset.dao.searchhistory.DaoMaster;
import com.bridevex.dataset.dao.searchhistory.HistoryWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The search history store keeps its words when a version 1 or 2 database is upgraded to version 3. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryUpgradeTest {

    @Test
    public void upgradeFromVersionTwoAddsTheTypeCodeColumnAndKeepsTheWords() {
        Context app = RuntimeEnvironment.getApplication();
        // Version 2 schema without the TYPE_CODE column, holding one row for 'coffee'.
        SQLiteOpenHelper v2 = new SQLiteOpenHelper(app, "history_v2", null, 2) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE \"HISTORY_WORD\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"DATE\" INTEGER,"
                        + "\"WORD\" TEXT,\"TYPE\" INTEGER,\"COUNTRY_NAME\" TEXT,\"CITY_NAME\" TEXT,\"CITY_CODE\" TEXT,"
                        + "\"PROVINCE_NAME\" TEXT,\"LAT\" REAL,\"LON\" REAL,\"ADDRESS\" TEXT,\"IDENTIFICATION\" TEXT,\"POI_ID\" TEXT)");
                db.execSQL("INSERT INTO HISTORY_WORD (DATE, WORD, TYPE) VALUES (1, 'coffee', 2)");
            }

            // Left empty: the file is new, so onCreate is called and onUpgrade is not.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening the database writes the file at version 2; closing the helper frees it for the
        // DAO helper below.
        v2.getWritableDatabase().close();
        v2.close();

        // Opens the same file name at the DAO's schema version, so the upgrade runs from version
        // 2.
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(app, "history_v2", null).getWritableDatabase();
        List<HistoryWord> words = new DaoMaster(db).newSession().getHistoryWordDao().loadAll();
        assertEquals(1, words.size());
        assertEquals("coffee", words.get(0).getWord());
        // The row had no type code before the upgrade, so the added column reads null.
        assertNull(words.get(0).getTypeCode());
    }

    @Test
    public void upgradeFromVersionOneKeepsTheWords() {
        Context app = RuntimeEnvironment.getApplication();
        // Version 1 schema: only id, date, word and type, with one row for 'tea'.
        SQLiteOpenHelper v1 = new SQLiteOpenHelper(app, "history_v1", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE \"HISTORY_WORD\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"DATE\" INTEGER,"
                        + "\"WORD\" TEXT,\"TYPE\" INTEGER)");
                db.execSQL("INSERT INTO HISTORY_WORD (DATE, WORD, TYPE) VALUES (1, 'tea', 2)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        v1.getWritableDatabase().close();
        v1.close();

        // The upgrade here starts from version 1, with the extra location columns also missing.
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(app, "history_v1", null).getWritableDatabase();
        List<HistoryWord> words = new DaoMaster(db).newSession().getHistoryWordDao().loadAll();
        assertEquals(1, words.size());
        assertEquals("tea", words.get(0).getWord());
    }
}
