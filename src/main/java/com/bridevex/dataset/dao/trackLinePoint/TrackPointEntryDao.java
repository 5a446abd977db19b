/*
 * Maps TrackPointEntry objects to rows of the TRACK_POINT table: a nullable Long key in column _id
 * plus twelve TEXT columns. createTable and dropTable run the DDL. The two bindValues methods
 * write an entity into a prepared statement by 1-based parameter index, and the readEntity methods
 * read it back by 0-based cursor column plus offset, so both orders must follow the Properties
 * ordinals. After an insert, the row id is written back into the entity as its key.
 */
package com.bridevex.dataset.dao.trackLinePoint;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 轨迹点数据库
 * <p>
 */
public class TrackPointEntryDao extends AbstractDao<TrackPointEntry, Long> {

    /**
     * createTable and dropTable hard-code the same quoted table name, so a rename must change all
     * three places.
     */
    public static final String TABLENAME = "TRACK_POINT";

    /**
     * With this constructor the DAO is not linked to any DaoSession.
     */
    public TrackPointEntryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession calls this constructor, passing its cloned config and itself.
     */
    public TrackPointEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Each ordinal is the column's position in createTable and the cursor index used in
     * readEntity, plus offset; bindValues uses ordinal + 1. Only Id is flagged as primary key, and
     * it maps to column _id rather than id. Every other field is a String, so numbers such as
     * longitude or speed are stored and compared as text.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property trackLineID = new Property(1, String.class, "trackLineID", false, "trackLineID");
        public final static Property longitude = new Property(2, String.class, "longitude", false, "longitude");
        public final static Property latitude = new Property(3, String.class, "latitude", false, "latitude");
        public final static Property height = new Property(4, String.class, "height", false, "height");
        public final static Property direction = new Property(5, String.class, "direction", false, "direction");
        public final static Property speed = new Property(6, String.class, "speed", false, "speed");
        public final static Property isCollection = new Property(7, String.class, "isCollection", false, "isCollection");
        public final static Property pointMileagePointNum = new Property(8, String.class, "pointMileagePointNum", false, "pointMileagePointNum");
        public final static Property reserveTwo = new Property(9, String.class, "reserveTwo", false, "reserveTwo");
        public final static Property reserveThree = new Property(10, String.class, "reserveThree", false, "reserveThree");
        public final static Property reserveFour = new Property(11, String.class, "reserveFour", false, "reserveFour");    
        public final static Property reserveFive = new Property(12, String.class, "reserveFive", false, "reserveFive");
    }

    /**
     * With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "TRACK_POINT" (...), so
     * a repeat call leaves an existing table alone instead of failing. The column order here must
     * match the Properties ordinals and the cursor indexes in readEntity.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(constraint).append("\"TRACK_POINT\" (");// 13
        // SQLite assigns a new _id to a row inserted with a NULL id, and AUTOINCREMENT keeps it
        // from reusing the ids of deleted rows.
        builder.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
        builder.append("\"trackLineID\" TEXT,");// 1: trackLineID
        builder.append("\"longitude\" TEXT,");// 2: longitude
        builder.append("\"latitude\" TEXT,"); // 3: latitude
        builder.append("\"height\" TEXT,");// 4: height
        builder.append("\"direction\" TEXT,"); // 5: direction
        builder.append("\"speed\" TEXT,"); // 6: speed
        builder.append("\"isCollection\" TEXT,"); // 7: isCollection
        builder.append("\"pointMileagePointNum\" TEXT,"); // 8: pointMileagePointNum
        builder.append("\"reserveTwo\" TEXT,"); // 9: reserveTwo
        builder.append("\"reserveThree\" TEXT,"); // 10: reserveThree
        builder.append("\"reserveFour\" TEXT,"); // 11: reserveFour
        // The last column closes both the parenthesis and the statement; every earlier column line
        // ends with a comma instead.
        builder.append("\"reserveFive\" TEXT);"); // 12: reserveFive
        db.execSQL(builder.toString());
    }

    /**
     * With ifExists false, dropping a table that is not there makes SQLite report an error from
     * execSQL.
     */
    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE ").append(ifExists ? "IF EXISTS " : "").append("\"TRACK_POINT\"");
        db.execSQL(builder.toString());
    }
    
    /**
     * Binds an entity through greenDAO's Database statement wrapper. Clearing first stops a reused
     * statement from keeping the previous entity's values. A null field is then left unbound and
     * stored as NULL. Parameter n carries Properties ordinal n-1; for example, latitude has
     * ordinal 3 and goes to parameter 4.
     */
    @Override
    protected final void bindValues(DatabaseStatement statement, TrackPointEntry entity) {
        statement.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so an insert lets SQLite pick the key.
        if (id != null) {
            statement.bindLong(1, id);
        }
        
        String trackLineIDCur = entity.getTrackLineID();
        if (trackLineIDCur != null) {
            statement.bindString(2, trackLineIDCur);
        }

        String longitudeCur = entity.getLongitude();
        if (longitudeCur != null) {
            statement.bindString(3, longitudeCur);
        }

        String latitudeCur = entity.getLatitude();
        if (latitudeCur != null) {
            statement.bindString(4, latitudeCur);
        }

        String heightCur = entity.getHeight();
        if (heightCur != null) {
            statement.bindString(5, heightCur);
        }

        String directionCur = entity.getDirection();
        if (directionCur != null) {
            statement.bindString(6, directionCur);
        }

        String speedCur = entity.getSpeed();
        if (speedCur != null) {
            statement.bindString(7, speedCur);
        }

        String isCollectionCur = entity.getIsCollection();
        if (isCollectionCur != null) {
            statement.bindString(8, isCollectionCur);
        }

        String pointMileagePointNumCur = entity.getPointMileagePointNum();
        if (pointMileagePointNumCur != null) {                    
            statement.bindString(9, pointMileagePointNumCur);
        }
               
        String reserveTwoCur = entity.getReserveTwo();
        if (reserveTwoCur != null) {
            statement.bindString(10, reserveTwoCur);
        }
                 
        String reserveThreeCur = entity.getReserveThree();
        if (reserveThreeCur != null) {
            statement.bindString(11, reserveThreeCur);
        }

        String reserveFourCur = entity.getReserveFour();
        if (reserveFourCur != null) {
            statement.bindString(12, reserveFourCur);
        }
        
        String reserveFiveCur = entity.getReserveFive();
        if (reserveFiveCur != null) {
            statement.bindString(13, reserveFiveCur);
        }        
    }

    /**
     * Performs the same binding as the DatabaseStatement overload, but on a raw android
     * SQLiteStatement. The two must change together, or the two paths will write columns
     * differently.
     */
    @Override
    protected final void bindValues(SQLiteStatement statement, TrackPointEntry entity) {
        statement.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
 
        String trackLineIDCur = entity.getTrackLineID();
        if (trackLineIDCur != null) {
            statement.bindString(2, trackLineIDCur);
        }

        String longitudeCur = entity.getLongitude();
        if (longitudeCur != null) {
            statement.bindString(3, longitudeCur);
        }

        String latitudeCur = entity.getLatitude();
        if (latitudeCur != null) {
            statement.bindString(4, latitudeCur);
        }

        String heightCur = entity.getHeight();
        if (heightCur != null) {
            statement.bindString(5, heightCur);
        }

        String directionCur = entity.getDirection();
        if (directionCur != null) {
            statement.bindString(6, directionCur);
        }

        String speedCur = entity.getSpeed();
        if (speedCur != null) {
            statement.bindString(7, speedCur);
        }

        String isCollectionCur = entity.getIsCollection();
        if (isCollectionCur != null) {
            statement.bindString(8, isCollectionCur);
        }

        String pointMileagePointNumCur = entity.getPointMileagePointNum();
        if (pointMileagePointNumCur != null) {                    
            statement.bindString(9, pointMileagePointNumCur);
        }
               
        String reserveTwoCur = entity.getReserveTwo();
        if (reserveTwoCur != null) {
            statement.bindString(10, reserveTwoCur);
        }
                 
        String reserveThreeCur = entity.getReserveThree();
        if (reserveThreeCur != null) {
            statement.bindString(11, reserveThreeCur);
        }

        String reserveFourCur = entity.getReserveFour();
        if (reserveFourCur != null) {
            statement.bindString(12, reserveFourCur);
        }
        
        String reserveFiveCur = entity.getReserveFive();
        if (reserveFiveCur != null) {
            statement.bindString(13, reserveFiveCur);
        }
    }

    /**
     * The key sits in column 0 relative to offset; a NULL _id gives null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the cursor row. offset shifts every index: with offset 2, id is
     * read from column 2 and reserveFive from column 14. Each NULL column becomes a null field;
     * for example, a NULL at offset+6 leaves speed null. The argument order must match the
     * TrackPointEntry constructor.
     */
    @Override
    public TrackPointEntry readEntity(Cursor cursor, int offset) {
        TrackPointEntry entity = new TrackPointEntry( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // trackLineID
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // longitude
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // latitude
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // height
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // direction
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // speed
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // isCollection
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // pointMileagePointNum
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // reserveTwo
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // reserveThree
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // reserveFour
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // reserveFive
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place from the same layout. Every field is overwritten, and a
     * field becomes null wherever its column is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, TrackPointEntry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackLineID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1)); // trackLineID
        entity.setLongitude(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)); // longitude
        entity.setLatitude(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3)); // latitude
        entity.setHeight(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)); // height
        entity.setDirection(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5)); // direction
        entity.setSpeed(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6)); // speed
        entity.setIsCollection(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7)); // isCollection
        entity.setPointMileagePointNum(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8)); // pointMileagePointNum
        entity.setReserveTwo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9)); // reserveTwo
        entity.setReserveThree(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10)); // reserveThree
        entity.setReserveFour(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11)); // reserveFour
        entity.setReserveFive(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12)); // reserveFive 
    }

    /**
     * _id is an INTEGER PRIMARY KEY and so equals SQLite's rowid, which lets the inserted row id
     * serve directly as the entity's id and as the returned key.
     */
    @Override
    protected final Long updateKeyAfterInsert(TrackPointEntry entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Gives null both for a null entity and for an entity whose id is not yet set.
     */
    @Override
    public Long getKey(TrackPointEntry entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, a null entity throws NullPointerException here. An entity counts as keyed
     * once its id is non-null, for example after updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(TrackPointEntry entity) {
        return entity.getId() != null;
    }

    /**
     * Always true for this DAO, whatever the entity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
