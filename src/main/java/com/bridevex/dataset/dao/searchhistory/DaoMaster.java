package com.bridevex.dataset.dao.searchhistory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
* 搜索框历史记录存库表
 */
public class DaoMaster extends AbstractDaoMaster
{
    /**
     * The schema version for the current code.
     */
    public static final int SCHEMA_VERSION = 3;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // This schema holds a single table.
        HistoryWordDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        HistoryWordDao.dropTable(db, ifExists);
    }

    /**
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // This goes through DevOpenHelper, so any upgrade other than 1→2, 1→3 or 2→3 drops the
        // stored history.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(HistoryWordDao.class);
    }

    @Override
    public DaoSession newSession() {
        // A Session identity scope caches loaded entities by key. Repeated loads in one session
        // return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false means plain CREATE TABLE, which fails if the table already exists; this runs
            // only for a newly created database.
            createAllTables(db, false);
        }
    }

    /**
     * Adds the new columns when upgrading from version 1 to 2, 1 to 3 or 2 to 3;
     * any other upgrade drops and recreates all tables.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Only the upgrades 1→2, 1→3 and 2→3 alter the table in place, and existing rows get
            // NULL in the new columns. Any other pair drops the table and loses all history rows.
            if(oldVersion == 1 && (newVersion == 2 || newVersion == 3))
            {
                db.execSQL("alter TABLE " + HistoryWordDao.TABLENAME + " add " + HistoryWordDao.Properties.CountryName.columnName + " TEXT");
                db.execSQL("alter TABLE " + HistoryWordDao.TABLENAME + " add " + HistoryWordDao.Properties.CityName.columnName + " TEXT");
                db.execSQL("alter TABLE " + HistoryWordDao.TABLENAME + " add " + HistoryWordDao.Properties.CityCode.columnName + " TEXT");
                db.execSQL("alter TABLE " + HistoryWordDao.TABLENAME + " add " + HistoryWordDao.Properties.ProvinceName.columnName + " TEXT");
                db.execSQL("alter TABLE " + HistoryWordDao.TABLENAME + " add " + HistoryWordDao.Properties.Lat.columnName + " REAL");
                db.execSQL("alter TABLE " + HistoryWordDao.TABLENAME + " add " + HistoryWordDao.Properties.Lon.columnName + " REAL");
                db.execSQL("alter TABLE " + HistoryWordDao.TABLENAME + " add " + HistoryWordDao.Properties.Address.columnName + " TEXT");
                db.execSQL("alter TABLE " + HistoryWordDao.TABLENAME + " add " + HistoryWordDao.Properties.Identification.columnName + " TEXT");
                db.execSQL("alter TABLE " + HistoryWordDao.TABLENAME + " add " + HistoryWordDao.Properties.PoiId.columnName + " TEXT");
                if (newVersion == 3) {
                    db.execSQL("alter TABLE " + HistoryWordDao.TABLENAME + " add " + HistoryWordDao.Properties.TypeCode.columnName + " TEXT");
                }
            }else
            if (oldVersion == 2 && newVersion == 3){
                db.execSQL("alter TABLE " + HistoryWordDao.TABLENAME + " add " + HistoryWordDao.Properties.TypeCode.columnName + " TEXT");
            }
            else {
                // Passing true (IF EXISTS) lets the drop succeed even when the table is absent,
                // before onCreate builds it again.
                dropAllTables(db, true);
                onCreate(db);
            }
        }
    }

}
