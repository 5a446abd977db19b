/*
 * Maps the saved route line entity to one SQLite table of eighteen columns, with a nullable
 * integer key and text everywhere else. Each column has one ordinal used in three places that must
 * agree: the Properties list, the cursor offset in readEntity, and the statement bind index, which
 * is the ordinal plus one because statement parameters count from 1. Writes bind fields from the
 * entity's getters, reads rebuild it through its constructor or setters, and the session passed to
 * the constructor is handed to every attached entity. After an insert, the row id becomes the
 * entity's id.
 */
package com.bridevex.dataset.dao.routeline;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ROUTE_LINE_SAVE_BEAN_FZM".
 */
public class RouteLineSaveBeanDao extends AbstractDao<RouteLineSaveBean, Long> {

    /**
     * The same table name is also spelled out inside the SQL of createTable and dropTable, so
     * renaming it means changing all three.
     */
    public static final String TABLENAME = "ROUTE_LINE_SAVE_BEAN_FZM";

    /**
     * Properties of entity RouteLineSaveBean.<br/>
     * Can be used for QueryBuilder and for referencing column names. 查询的字段
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary key flag and column name.
         * For example, CustomName has ordinal 8, is read at cursor offset + 8 and bound at index
         * 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Seriveid = new Property(1, String.class, "seriveid", false, "SERIVEID");
        public final static Property Userid = new Property(2, String.class, "userid", false, "USERID");
        public final static Property TravelMode = new Property(3, String.class, "travelMode", false, "TRAVEL_MODE");
        public final static Property Condition = new Property(4, String.class, "condition", false, "CONDITION");
        public final static Property LineTime = new Property(5, String.class, "lineTime", false, "LINE_TIME");
        public final static Property LineLength = new Property(6, String.class, "lineLength", false, "LINE_LENGTH");
        public final static Property LineDesc = new Property(7, String.class, "lineDesc", false, "LINE_DESC");
        public final static Property CustomName = new Property(8, String.class, "customName", false, "CUSTOM_NAME");
        public final static Property StartPointLon = new Property(9, String.class, "startPointLon", false, "START_POINT_LON");
        public final static Property StartPointLat = new Property(10, String.class, "startPointLat", false, "START_POINT_LAT");
        public final static Property StartPointName = new Property(11, String.class, "startPointName", false, "START_POINT_NAME");
        public final static Property EndPointLon = new Property(12, String.class, "endPointLon", false, "END_POINT_LON");
        public final static Property EndPointLat = new Property(13, String.class, "endPointLat", false, "END_POINT_LAT");
        public final static Property EndPointName = new Property(14, String.class, "endPointName", false, "END_POINT_NAME");
        public final static Property ViaString = new Property(15, String.class, "viaString", false, "VIA_STRING");
        public final static Property AvoidString = new Property(16, String.class, "avoidString", false, "AVOID_STRING");
        /**
         * The field name is pathcString while the column is PATH_STRING; query code must use this
         * Property rather than build the column name from the field.
         */
        public final static Property PathString = new Property(17, String.class, "pathcString", false, "PATH_STRING");
    }

    // KEEP FIELDS
    private DaoSession daoSession;

    public static final String DB_NAME = "t_routeline";//重定义数据库
    // KEEP FIELDS END

    public RouteLineSaveBeanDao(DaoConfig config) {
        // With this constructor daoSession stays null, so attachEntity gives entities a null
        // session and their delete, refresh and update throw DaoException.
        super(config);
    }
    
    public RouteLineSaveBeanDao(DaoConfig config, DaoSession daoSession) {
        // The session is kept here as well because attachEntity passes it to each loaded or
        // inserted entity.
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL begins "CREATE TABLE IF NOT EXISTS", so calling it on an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. Only _id is typed INTEGER PRIMARY
        // KEY, which makes it the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"ROUTE_LINE_SAVE_BEAN_FZM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SERIVEID\" TEXT," + // 1: seriveid
                "\"USERID\" TEXT," + // 2: userid
                "\"TRAVEL_MODE\" TEXT," + // 3: travelMode
                "\"CONDITION\" TEXT," + // 4: condition
                "\"LINE_TIME\" TEXT," + // 5: lineTime
                "\"LINE_LENGTH\" TEXT," + // 6: lineLength
                "\"LINE_DESC\" TEXT," + // 7: lineDesc
                "\"CUSTOM_NAME\" TEXT," + // 8: customName
                "\"START_POINT_LON\" TEXT," + // 9: startPointLon
                "\"START_POINT_LAT\" TEXT," + // 10: startPointLat
                "\"START_POINT_NAME\" TEXT," + // 11: startPointName
                "\"END_POINT_LON\" TEXT," + // 12: endPointLon
                "\"END_POINT_LAT\" TEXT," + // 13: endPointLat
                "\"END_POINT_NAME\" TEXT," + // 14: endPointName
                "\"VIA_STRING\" TEXT," + // 15: viaString
                "\"AVOID_STRING\" TEXT," + // 16: avoidString
                "\"PATH_STRING\" TEXT );"); // 17: pathcString
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROUTE_LINE_SAVE_BEAN_FZM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RouteLineSaveBean entity) {
        // Statements are reused between entities; clearing first makes every field skipped below
        // for being null bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so on insert SQLite assigns the next rowid, which
        // updateKeyAfterInsert then copies into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every text field below follows the same pattern: bind index is its Property ordinal plus
        // one, and null values are left unbound so they are stored as NULL.
        String seriveid = entity.getSeriveid();
        if (seriveid != null) {
            stmt.bindString(2, seriveid);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(3, userid);
        }
 
        String travelMode = entity.getTravelMode();
        if (travelMode != null) {
            stmt.bindString(4, travelMode);
        }
 
        String condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(5, condition);
        }
 
        String lineTime = entity.getLineTime();
        if (lineTime != null) {
            stmt.bindString(6, lineTime);
        }
 
        String lineLength = entity.getLineLength();
        if (lineLength != null) {
            stmt.bindString(7, lineLength);
        }
 
        String lineDesc = entity.getLineDesc();
        if (lineDesc != null) {
            stmt.bindString(8, lineDesc);
        }
 
        String customName = entity.getCustomName();
        if (customName != null) {
            stmt.bindString(9, customName);
        }
 
        String startPointLon = entity.getStartPointLon();
        if (startPointLon != null) {
            stmt.bindString(10, startPointLon);
        }
 
        String startPointLat = entity.getStartPointLat();
        if (startPointLat != null) {
            stmt.bindString(11, startPointLat);
        }
 
        String startPointName = entity.getStartPointName();
        if (startPointName != null) {
            stmt.bindString(12, startPointName);
        }
 
        String endPointLon = entity.getEndPointLon();
        if (endPointLon != null) {
            stmt.bindString(13, endPointLon);
        }
 
        String endPointLat = entity.getEndPointLat();
        if (endPointLat != null) {
            stmt.bindString(14, endPointLat);
        }
 
        String endPointName = entity.getEndPointName();
        if (endPointName != null) {
            stmt.bindString(15, endPointName);
        }
 
        String viaString = entity.getViaString();
        if (viaString != null) {
            stmt.bindString(16, viaString);
        }
 
        String avoidString = entity.getAvoidString();
        if (avoidString != null) {
            stmt.bindString(17, avoidString);
        }
 
        // The last parameter, 18, matches ordinal 17. Adding a column means adding a bind after
        // this one in both overloads.
        String pathcString = entity.getPathcString();
        if (pathcString != null) {
            stmt.bindString(18, pathcString);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RouteLineSaveBean entity) {
        // Same bindings as the overload above but for a plain Android statement; the two bodies
        // must be kept identical or rows would differ depending on which statement type is used.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String seriveid = entity.getSeriveid();
        if (seriveid != null) {
            stmt.bindString(2, seriveid);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(3, userid);
        }
 
        String travelMode = entity.getTravelMode();
        if (travelMode != null) {
            stmt.bindString(4, travelMode);
        }
 
        String condition = entity.getCondition();
        if (condition != null) {
            stmt.bindString(5, condition);
        }
 
        String lineTime = entity.getLineTime();
        if (lineTime != null) {
            stmt.bindString(6, lineTime);
        }
 
        String lineLength = entity.getLineLength();
        if (lineLength != null) {
            stmt.bindString(7, lineLength);
        }
 
        String lineDesc = entity.getLineDesc();
        if (lineDesc != null) {
            stmt.bindString(8, lineDesc);
        }
 
        String customName = entity.getCustomName();
        if (customName != null) {
            stmt.bindString(9, customName);
        }
 
        String startPointLon = entity.getStartPointLon();
        if (startPointLon != null) {
            stmt.bindString(10, startPointLon);
        }
 
        String startPointLat = entity.getStartPointLat();
        if (startPointLat != null) {
            stmt.bindString(11, startPointLat);
        }
 
        String startPointName = entity.getStartPointName();
        if (startPointName != null) {
            stmt.bindString(12, startPointName);
        }
 
        String endPointLon = entity.getEndPointLon();
        if (endPointLon != null) {
            stmt.bindString(13, endPointLon);
        }
 
        String endPointLat = entity.getEndPointLat();
        if (endPointLat != null) {
            stmt.bindString(14, endPointLat);
        }
 
        String endPointName = entity.getEndPointName();
        if (endPointName != null) {
            stmt.bindString(15, endPointName);
        }
 
        String viaString = entity.getViaString();
        if (viaString != null) {
            stmt.bindString(16, viaString);
        }
 
        String avoidString = entity.getAvoidString();
        if (avoidString != null) {
            stmt.bindString(17, avoidString);
        }
 
        String pathcString = entity.getPathcString();
        if (pathcString != null) {
            stmt.bindString(18, pathcString);
        }
    }

    @Override
    protected final void attachEntity(RouteLineSaveBean entity) {
        // The base class runs first, then the entity receives the session so its own delete,
        // refresh and update can find this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block; a NULL column gives a null key rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RouteLineSaveBean readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's block starts, so the same code works
        // when the entity's columns do not begin at column 0. Arguments follow the constructor's
        // parameter order, which equals the column ordinals; a NULL column becomes null instead of
        // an empty string or 0.
        RouteLineSaveBean entity = new RouteLineSaveBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // seriveid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // travelMode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // condition
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lineTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lineLength
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lineDesc
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // customName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // startPointLon
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // startPointLat
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // startPointName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // endPointLon
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // endPointLat
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // endPointName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // viaString
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // avoidString
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // pathcString
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RouteLineSaveBean entity, int offset) {
        // Refills an existing entity in place, as used when refreshing it. Only the string fields
        // are set, and the typed getters decode these new strings on their next call.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSeriveid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTravelMode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCondition(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLineTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLineLength(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLineDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCustomName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStartPointLon(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStartPointLat(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStartPointName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEndPointLon(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setEndPointLat(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEndPointName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setViaString(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAvoidString(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPathcString(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RouteLineSaveBean entity, long rowId) {
        // rowId is the rowid SQLite returned for the insert; since _id is INTEGER PRIMARY KEY they
        // are the same value, so a rowId of 42 sets id to 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RouteLineSaveBean entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RouteLineSaveBean entity) {
        // False for a new entity whose id has not yet been assigned by an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be changed in place
        // by update and refresh.
        return true;
    }

}
