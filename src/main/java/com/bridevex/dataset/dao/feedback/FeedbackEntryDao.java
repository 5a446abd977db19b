/*
 * Maps FeedbackEntry objects to rows of the FEEDBACK_ENTRY SQLite table through greenDAO.
 * Properties fixes each field's ordinal and column; createTable and dropTable manage the schema;
 * bindValues turns an entity into statement parameters, and readKey and readEntity turn a cursor
 * row back into an entity. Every non-key column is nullable TEXT, so a null field is written as
 * NULL and read back as null. Property ordinal n, bind index n + 1 and cursor column offset + n
 * name the same column.
 */
package com.bridevex.dataset.dao.feedback;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FEEDBACK_ENTRY".
 */
public class FeedbackEntryDao extends AbstractDao<FeedbackEntry, Long> {

    /**
     * Table name, also written out literally in createTable and dropTable.
     */
    public static final String TABLENAME = "FEEDBACK_ENTRY";

    /**
     * Properties of entity FeedbackEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary-key Property, mapped to column _id; the other twelve are String
         * properties in table column order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Home = new Property(1, String.class, "home", false, "HOME");
        public final static Property Map = new Property(2, String.class, "map", false, "MAP");
        public final static Property BusLine = new Property(3, String.class, "busLine", false, "BUS_LINE");
        public final static Property BusStation = new Property(4, String.class, "busStation", false, "BUS_STATION");
        public final static Property DriveLine = new Property(5, String.class, "driveLine", false, "DRIVE_LINE");
        public final static Property MapLocation = new Property(6, String.class, "mapLocation", false, "MAP_LOCATION");
        public final static Property Navigation = new Property(7, String.class, "navigation", false, "NAVIGATION");
        public final static Property OfflineMap = new Property(8, String.class, "offlineMap", false, "OFFLINE_MAP");
        public final static Property OneKeyCall = new Property(9, String.class, "oneKeyCall", false, "ONE_KEY_CALL");
        /**
         * The field name PoiDetail keeps its capital letter here, matching the entity field.
         */
        public final static Property PoiDetail = new Property(10, String.class, "PoiDetail", false, "POI_DETAIL");
        public final static Property Search = new Property(11, String.class, "search", false, "SEARCH");
        public final static Property WalkLine = new Property(12, String.class, "walkLine", false, "WALK_LINE");
    }


    /**
     * Builds the DAO without a session.
     */
    public FeedbackEntryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by DaoSession, which passes its cloned config and itself.
     */
    public FeedbackEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true prepends IF NOT EXISTS, so the call does nothing when the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id has a constraint, INTEGER PRIMARY KEY AUTOINCREMENT, so inserting a NULL id
        // makes SQLite assign the next row id; the twelve other columns are plain nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"FEEDBACK_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HOME\" TEXT," + // 1: home
                "\"MAP\" TEXT," + // 2: map
                "\"BUS_LINE\" TEXT," + // 3: busLine
                "\"BUS_STATION\" TEXT," + // 4: busStation
                "\"DRIVE_LINE\" TEXT," + // 5: driveLine
                "\"MAP_LOCATION\" TEXT," + // 6: mapLocation
                "\"NAVIGATION\" TEXT," + // 7: navigation
                "\"OFFLINE_MAP\" TEXT," + // 8: offlineMap
                "\"ONE_KEY_CALL\" TEXT," + // 9: oneKeyCall
                "\"POI_DETAIL\" TEXT," + // 10: PoiDetail
                "\"SEARCH\" TEXT," + // 11: search
                "\"WALK_LINE\" TEXT);"); // 12: walkLine
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true yields DROP TABLE IF EXISTS "FEEDBACK_ENTRY", which does nothing when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEEDBACK_ENTRY\"";
        db.execSQL(sql);
    }

    /**
     * Binds entity fields to statement parameters through greenDAO's Database abstraction; the
     * SQLiteStatement overload below must use the same indexes.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FeedbackEntry entity) {
        // clearBindings sets every parameter back to NULL, so each null field skipped below is
        // written as NULL and no value carries over from the previously bound entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // With a null id, parameter 1 stays NULL and AUTOINCREMENT picks the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String home = entity.getHome();
        if (home != null) {
            // The bind index is ordinal + 1 because SQLite parameters start at 1: home has ordinal
            // 1 and is bound at 2.
            stmt.bindString(2, home);
        }
 
        String map = entity.getMap();
        if (map != null) {
            stmt.bindString(3, map);
        }
 
        String busLine = entity.getBusLine();
        if (busLine != null) {
            stmt.bindString(4, busLine);
        }
 
        String busStation = entity.getBusStation();
        if (busStation != null) {
            stmt.bindString(5, busStation);
        }
 
        String driveLine = entity.getDriveLine();
        if (driveLine != null) {
            stmt.bindString(6, driveLine);
        }
 
        String mapLocation = entity.getMapLocation();
        if (mapLocation != null) {
            stmt.bindString(7, mapLocation);
        }
 
        String navigation = entity.getNavigation();
        if (navigation != null) {
            stmt.bindString(8, navigation);
        }
 
        String offlineMap = entity.getOfflineMap();
        if (offlineMap != null) {
            stmt.bindString(9, offlineMap);
        }
 
        String oneKeyCall = entity.getOneKeyCall();
        if (oneKeyCall != null) {
            stmt.bindString(10, oneKeyCall);
        }
 
        String PoiDetail = entity.getPoiDetail();
        if (PoiDetail != null) {
            // PoiDetail, ordinal 10, goes to parameter 11.
            stmt.bindString(11, PoiDetail);
        }
 
        String search = entity.getSearch();
        if (search != null) {
            stmt.bindString(12, search);
        }
 
        String walkLine = entity.getWalkLine();
        if (walkLine != null) {
            // walkLine, the last property at ordinal 12, goes to parameter 13, matching the
            // thirteen columns of the table.
            stmt.bindString(13, walkLine);
        }
    }

    /**
     * Same binding for a native Android SQLiteStatement; keep both overloads in step when columns
     * change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FeedbackEntry entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String home = entity.getHome();
        if (home != null) {
            stmt.bindString(2, home);
        }
 
        String map = entity.getMap();
        if (map != null) {
            stmt.bindString(3, map);
        }
 
        String busLine = entity.getBusLine();
        if (busLine != null) {
            stmt.bindString(4, busLine);
        }
 
        String busStation = entity.getBusStation();
        if (busStation != null) {
            stmt.bindString(5, busStation);
        }
 
        String driveLine = entity.getDriveLine();
        if (driveLine != null) {
            stmt.bindString(6, driveLine);
        }
 
        String mapLocation = entity.getMapLocation();
        if (mapLocation != null) {
            stmt.bindString(7, mapLocation);
        }
 
        String navigation = entity.getNavigation();
        if (navigation != null) {
            stmt.bindString(8, navigation);
        }
 
        String offlineMap = entity.getOfflineMap();
        if (offlineMap != null) {
            stmt.bindString(9, offlineMap);
        }
 
        String oneKeyCall = entity.getOneKeyCall();
        if (oneKeyCall != null) {
            stmt.bindString(10, oneKeyCall);
        }
 
        String PoiDetail = entity.getPoiDetail();
        if (PoiDetail != null) {
            stmt.bindString(11, PoiDetail);
        }
 
        String search = entity.getSearch();
        if (search != null) {
            stmt.bindString(12, search);
        }
 
        String walkLine = entity.getWalkLine();
        if (walkLine != null) {
            stmt.bindString(13, walkLine);
        }
    }

    /**
     * offset is where this table's columns start in the cursor, so the key is at offset + 0; a
     * NULL there yields a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Creates a new entity from one row; every column is nullable, so each read is guarded by
     * isNull and a NULL cell becomes a null field. Arguments follow the full constructor's order,
     * column 0 to 12.
     */
    @Override
    public FeedbackEntry readEntity(Cursor cursor, int offset) {
        FeedbackEntry entity = new FeedbackEntry( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // home
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // map
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // busLine
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // busStation
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // driveLine
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mapLocation
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // navigation
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // offlineMap
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // oneKeyCall
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // PoiDetail
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // search
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // walkLine
        );
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place, overwriting all thirteen fields, the id included,
     * with the row at offset.
     */
    @Override
    public void readEntity(Cursor cursor, FeedbackEntry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHome(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMap(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBusLine(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBusStation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDriveLine(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMapLocation(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNavigation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // offlineMap is column 8: cursor index offset + 8, matching bind index 9 in bindValues.
        entity.setOfflineMap(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOneKeyCall(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPoiDetail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSearch(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWalkLine(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /**
     * Copies SQLite's new row id into the entity after an insert and returns it as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(FeedbackEntry entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity rather than throwing.
     */
    @Override
    public Long getKey(FeedbackEntry entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * False until the entity has an id, that is before its first insert or load.
     */
    @Override    
    public boolean hasKey(FeedbackEntry entity) {
        return entity.getId() != null;
    }

    /**
     * Tells the AbstractDao base class that FeedbackEntry objects may be updated in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
