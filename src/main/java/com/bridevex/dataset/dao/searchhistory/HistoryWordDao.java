/*
 * Maps HistoryWord objects to rows of the HISTORY_WORD table for greenDAO. Four places must agree
 * on one column order: the Properties ordinals, the CREATE TABLE column list, the bind indexes in
 * both bindValues overloads (ordinal plus one) and the cursor offsets in readEntity. A new column
 * goes at the end with the next ordinal. DaoMaster.DevOpenHelper needs an ALTER for it, because
 * existing databases gain columns only that way.
 */
package com.bridevex.dataset.dao.searchhistory;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HISTORY_WORD".
*/
public class HistoryWordDao extends AbstractDao<HistoryWord, Long> {

    public static final String TABLENAME = "HISTORY_WORD";

    /**
     * Properties of entity HistoryWord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key property; its column is named "_id", while the others use upper-case names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, Long.class, "date", false, "DATE");
        public final static Property Word = new Property(2, String.class, "word", false, "WORD");
        public final static Property Type = new Property(3, Integer.class, "type", false, "TYPE");
        /**
         * Ordinals 4 to 12 are the columns the upgrade from version 1 adds. Their order here
         * matches the ALTER order, so upgraded and new tables line up.
         */
        public final static Property CountryName = new Property(4, String.class, "countryName", false, "COUNTRY_NAME");
        public final static Property CityName = new Property(5, String.class, "cityName", false, "CITY_NAME");
        public final static Property CityCode = new Property(6, String.class, "cityCode", false, "CITY_CODE");
        public final static Property ProvinceName = new Property(7, String.class, "provinceName", false, "PROVINCE_NAME");
        public final static Property Lat = new Property(8, Double.class, "lat", false, "LAT");
        public final static Property Lon = new Property(9, Double.class, "lon", false, "LON");
        public final static Property Address = new Property(10, String.class, "address", false, "ADDRESS");
        public final static Property Identification = new Property(11, String.class, "identification", false, "IDENTIFICATION");
        public final static Property PoiId = new Property(12, String.class, "poiId", false, "POI_ID");

        /**
         * Ordinal 13, the last column, added by every upgrade to version 3.
         */
        public final static Property TypeCode = new Property(13, String.class, "typeCode", false, "TYPE_CODE");
    }


    public HistoryWordDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating a table that already exists throws an SQLiteException.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite assign a new _id whenever the id is bound as NULL, and never
        // reuse the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_WORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE\" INTEGER," + // 1: date
                "\"WORD\" TEXT," + // 2: word
                "\"TYPE\" INTEGER," + // 3: type
                "\"COUNTRY_NAME\" TEXT," + // 4: countryName
                "\"CITY_NAME\" TEXT," + // 5: cityName
                "\"CITY_CODE\" TEXT," + // 6: cityCode
                "\"PROVINCE_NAME\" TEXT," + // 7: provinceName
                "\"LAT\" REAL," + // 8: lat
                "\"LON\" REAL," + // 9: lon
                "\"ADDRESS\" TEXT," + // 10: address
                "\"IDENTIFICATION\" TEXT," + // 11: identification
                "\"POI_ID\" TEXT," + // 12: poiId
                "\"TYPE_CODE\" TEXT);"); // 13: typeCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_WORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryWord entity) {
        // Null fields are skipped below, so bindings left from a previous entity must be cleared
        // first. After clearing, every unbound parameter is NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so an insert gets a new row id from SQLite.
            stmt.bindLong(1, id);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(2, date);
        }
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(3, word);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // Statement parameters are one-based: type has ordinal 3 and binds at 4, with the
            // Integer widened to long.
            stmt.bindLong(4, type);
        }
 
        String countryName = entity.getCountryName();
        if (countryName != null) {
            stmt.bindString(5, countryName);
        }
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(6, cityName);
        }
 
        String cityCode = entity.getCityCode();
        if (cityCode != null) {
            stmt.bindString(7, cityCode);
        }
 
        String provinceName = entity.getProvinceName();
        if (provinceName != null) {
            stmt.bindString(8, provinceName);
        }
 
        Double lat = entity.getLat();
        if (lat != null) {
            // lat and lon are bound as doubles into the REAL columns.
            stmt.bindDouble(9, lat);
        }
 
        Double lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(10, lon);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(11, address);
        }
 
        String identification = entity.getIdentification();
        if (identification != null) {
            stmt.bindString(12, identification);
        }

        String poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindString(13, poiId);
        }

        String typeCode = entity.getTypeCode();
        if (typeCode != null) {
            // typeCode, ordinal 13, binds at the last parameter, 14.
            stmt.bindString(14, typeCode);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a raw SQLiteStatement; the two must be
     * changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryWord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(2, date);
        }
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(3, word);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(4, type);
        }
 
        String countryName = entity.getCountryName();
        if (countryName != null) {
            stmt.bindString(5, countryName);
        }
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(6, cityName);
        }
 
        String cityCode = entity.getCityCode();
        if (cityCode != null) {
            stmt.bindString(7, cityCode);
        }
 
        String provinceName = entity.getProvinceName();
        if (provinceName != null) {
            stmt.bindString(8, provinceName);
        }
 
        Double lat = entity.getLat();
        if (lat != null) {
            stmt.bindDouble(9, lat);
        }
 
        Double lon = entity.getLon();
        if (lon != null) {
            stmt.bindDouble(10, lon);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(11, address);
        }
 
        String identification = entity.getIdentification();
        if (identification != null) {
            stmt.bindString(12, identification);
        }

        String poiId = entity.getPoiId();
        if (poiId != null) {
            stmt.bindString(13, poiId);
        }

        String typeCode = entity.getTypeCode();
        if (typeCode != null) {
            stmt.bindString(14, typeCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so they can follow other data
        // in one row. The key is always the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public HistoryWord readEntity(Cursor cursor, int offset) {
        // Each column is null-checked first, so a NULL stays null in the object instead of turning
        // into 0 or 0.0. Arguments follow the column order 0 to 13.
        HistoryWord entity = new HistoryWord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // word
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // countryName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cityName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // cityCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // provinceName
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // lat
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // lon
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // address
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // identification
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // poiId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // typeCode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HistoryWord entity, int offset) {
        // Same mapping as above, but fills an existing object in place, as when the base DAO
        // refreshes an entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setWord(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // The INTEGER type column is read with getInt to fit the Integer field.
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCountryName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCityName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCityCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProvinceName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLat(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setLon(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIdentification(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPoiId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTypeCode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(HistoryWord entity, long rowId) {
        // SQLite gives the new row id, which equals _id because _id is an INTEGER PRIMARY KEY.
        // Writing it back lets later update and delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HistoryWord entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HistoryWord entity) {
        // An entity with a null id counts as not yet stored, so the base DAO's save inserts it
        // rather than updating.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true allows updates of existing HistoryWord rows through this DAO.
        return true;
    }
    
}
