/*
 * Maps FavoriteBean objects to rows of the FAVORITE_BEAN_FZM SQLite table through greenDAO.
 * Properties fixes each field's ordinal and column name, and createTable and dropTable manage the
 * schema. The two bindValues overloads turn an entity into statement parameters, while readKey and
 * the readEntity pair turn a cursor row back into an entity. Property ordinal n, bind index n + 1
 * and cursor column offset + n must name the same column, so adding or moving a column means
 * changing all of them together.
 */
package com.bridevex.dataset.dao.favorite;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FAVORITE_BEAN_FZM".
 */
public class FavoriteBeanDao extends AbstractDao<FavoriteBean, Long> {

    public static final String TABLENAME = "FAVORITE_BEAN_FZM";

    /**
     * Properties of entity FavoriteBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * only Id is the key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Md5key = new Property(1, String.class, "md5key", false, "MD5KEY");
        public final static Property Oid = new Property(2, String.class, "oid", false, "OID");
        public final static Property Oname = new Property(3, String.class, "oname", false, "ONAME");
        public final static Property Address = new Property(4, String.class, "address", false, "ADDRESS");
        public final static Property PoiType = new Property(5, String.class, "poiType", false, "POI_TYPE");
        /**
         * Longitude and Latitude are int properties, but createTable declares their columns TEXT,
         * so their values pass through a text form on the way in.
         */
        public final static Property Longitude = new Property(6, int.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(7, int.class, "latitude", false, "LATITUDE");
        public final static Property Extra = new Property(8, String.class, "extra", false, "EXTRA");
        public final static Property Gentime = new Property(9, long.class, "gentime", false, "GENTIME");
        public final static Property Modifytime = new Property(10, long.class, "modifytime", false, "MODIFYTIME");
        public final static Property TopMark = new Property(11, String.class, "topmark", false, "TOPMARK");
        public final static Property TagMark = new Property(12, String.class, "tagmark", false, "TAGMARK");
    }


    public FavoriteBeanDao(DaoConfig config) {
        super(config);
    }
    
    public FavoriteBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so it does
        // nothing on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with a NULL id gets a new
        // row id from SQLite; MD5KEY, OID, ONAME, ADDRESS, LONGITUDE, LATITUDE, GENTIME and
        // MODIFYTIME are NOT NULL, the rest may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_BEAN_FZM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MD5KEY\" TEXT NOT NULL ," + // 1: md5key
                "\"OID\" TEXT NOT NULL ," + // 2: oid
                "\"ONAME\" TEXT NOT NULL ," + // 3: oname
                "\"ADDRESS\" TEXT NOT NULL ," + // 4: address
                "\"POI_TYPE\" TEXT," + // 5: poiType
                "\"LONGITUDE\" TEXT NOT NULL ," + // 6: longitude
                "\"LATITUDE\" TEXT NOT NULL ," + // 7: latitude
                "\"EXTRA\" TEXT," + // 8: extra
                "\"GENTIME\" INTEGER NOT NULL ," + // 9: gentime
                "\"MODIFYTIME\" INTEGER NOT NULL ," + // 10: modifytime
                "\"TOPMARK\" TEXT," + // 11: topmark
                "\"TAGMARK\" TEXT);"); // 12: tagmark
    }

    /** Drops the "FAVORITE_BEAN_FZM" table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_BEAN_FZM\"";
        db.execSQL(sql);
    }

    /**
     * Fills the parameters of an insert or update statement from the entity through greenDAO's
     * Database abstraction; the SQLiteStatement overload below must bind the same indexes the same
     * way.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteBean entity) {
        // clearBindings resets every parameter to NULL, so a nullable field skipped below is
        // written as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so AUTOINCREMENT picks the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String md5key = entity.getMd5key();
        if (md5key != null) {
            stmt.bindString(2, md5key);
        } else {
            // MD5KEY is NOT NULL, so a null md5key is stored as a single space, and reading the
            // row back yields " " rather than null; OID, ONAME and ADDRESS follow the same rule.
            stmt.bindString(2, " ");
        }

        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(3, oid);
        } else {
            stmt.bindString(3, " ");
        }

        String oname = entity.getOname();
        if (oname != null) {
            stmt.bindString(4, oname);
        } else {
            stmt.bindString(4, " ");
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(5, address);
        } else {
            stmt.bindString(5, " ");
        }

        String poiType = entity.getPoiType();
        if (poiType != null) {
            stmt.bindString(6, poiType);
        }

        // Concatenating with "" turns the int into decimal text for the TEXT column, e.g. -12 is
        // bound as "-12".
        stmt.bindString(7, entity.getLongitude()+"");
        stmt.bindString(8, entity.getLatitude()+"");
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(9, extra);
        }
        // gentime and modifytime are primitive longs, so they are always bound and never NULL.
        stmt.bindLong(10, entity.getGentime());
        stmt.bindLong(11, entity.getModifytime());
 
        String topmark = entity.getTopmark();
        if (topmark != null) {
            stmt.bindString(12, topmark);
        }
 
        String tagmark = entity.getTagmark();
        if (tagmark != null) {
            stmt.bindString(13, tagmark);
        }
    }

    /**
     * Same binding for a native Android SQLiteStatement; indexes and the single-space substitution
     * must stay in step with the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String md5key = entity.getMd5key();
        if (md5key != null) {
            stmt.bindString(2, md5key);
        } else {
            stmt.bindString(2, " ");
        }

        String oid = entity.getOid();
        if (oid != null) {
            stmt.bindString(3, oid);
        } else {
            stmt.bindString(3, " ");
        }

        String oname = entity.getOname();
        if (oname != null) {
            stmt.bindString(4, oname);
        } else {
            stmt.bindString(4, " ");
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(5, address);
        } else {
            stmt.bindString(5, " ");
        }

        String poiType = entity.getPoiType();
        if (poiType != null) {
            stmt.bindString(6, poiType);
        }

        stmt.bindString(7, entity.getLongitude()+"");
        stmt.bindString(8, entity.getLatitude()+"");
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(9, extra);
        }
        stmt.bindLong(10, entity.getGentime());
        stmt.bindLong(11, entity.getModifytime());
 
        String topmark = entity.getTopmark();
        if (topmark != null) {
            stmt.bindString(12, topmark);
        }
 
        String tagmark = entity.getTagmark();
        if (tagmark != null) {
            stmt.bindString(13, tagmark);
        }
    }

    /**
     * offset is the cursor index where this table's columns begin, so _id is read at offset + 0; a
     * NULL there yields a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new FavoriteBean from one row, passing columns 0 to 12 in constructor order. NOT
     * NULL columns are read without an isNull check, and LONGITUDE and LATITUDE come back through
     * getInt, which has SQLite convert the stored digits to an integer.
     */
    @Override
    public FavoriteBean readEntity(Cursor cursor, int offset) {
        FavoriteBean entity = new FavoriteBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // md5key
            cursor.getString(offset + 2), // oid
            cursor.getString(offset + 3), // oname
            cursor.getString(offset + 4), // address
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // poiType
            cursor.getInt(offset + 6), // longitude
            cursor.getInt(offset + 7), // latitude
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // extra
            cursor.getLong(offset + 9), // gentime
            cursor.getLong(offset + 10), // modifytime
            cursor.getString(offset + 11), // topmark
            cursor.getString(offset + 12) // tagmark
        );
        return entity;
    }
     
    /**
     * Overwrites all thirteen fields of an existing entity from the row, reading each column the
     * same way as the constructor form above.
     */
    @Override
    public void readEntity(Cursor cursor, FavoriteBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMd5key(cursor.getString(offset + 1));
        entity.setOid(cursor.getString(offset + 2));
        entity.setOname(cursor.getString(offset + 3));
        entity.setAddress(cursor.getString(offset + 4));
        entity.setPoiType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLongitude(cursor.getInt(offset + 6));
        entity.setLatitude(cursor.getInt(offset + 7));
        entity.setExtra(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGentime(cursor.getLong(offset + 9));
        entity.setModifytime(cursor.getLong(offset + 10));
        entity.setTopmark(cursor.getString(offset + 11));
        entity.setTagmark(cursor.getString(offset + 12));
     }
    
    /**
     * Stores SQLite's new row id in the entity after an insert and returns it as the key, so later
     * updates and deletes of that object address this row.
     */
    @Override
    protected final Long updateKeyAfterInsert(FavoriteBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FavoriteBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(FavoriteBean entity) {
        // True only once the entity carries an id, e.g. after an insert or a load.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the AbstractDao base class that entities of this type may be updated in place.
        return true;
    }
    
}
