/*
 * Maps ServerConfigEntry objects to rows of the SQLite table SERVER_CONFIG_ENTRY for greenDAO's
 * AbstractDao, which supplies the insert, update, query and delete logic and calls back into the
 * methods here. The table has one integer key column followed by thirty nullable text columns.
 * Each column's position appears in four places that must agree: its ordinal in Properties, its
 * place in the createTable SQL, its 1-based bind index in both bindValues overloads (ordinal plus
 * one), and its cursor offset in readEntity (ordinal plus the offset argument). Writes flow from
 * the entity through bindValues into a prepared statement, and then updateKeyAfterInsert copies
 * the new row id back into the entity. Reads flow from a cursor through readKey or readEntity into
 * an entity.
 */
package com.bridevex.dataset.dao.serverconfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SERVER_CONFIG_ENTRY".
*/
public class ServerConfigEntryDao extends AbstractDao<ServerConfigEntry, Long> {

    /**
     * The table name is also written literally, inside quotes, in the createTable and dropTable
     * SQL, so renaming it means changing all three places.
     */
    public static final String TABLENAME = "SERVER_CONFIG_ENTRY";

    /**
     * Properties of entity ServerConfigEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, which is the position of the column
         * in the row. It is used as the cursor offset when reading and, plus one, as the statement
         * bind index when writing. The fourth argument marks the primary key, which is only true
         * for Id. The last argument is the SQL column name used by QueryBuilder conditions.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * For example, ordinal 1 means this value is bound at index 2 in bindValues and read from
         * cursor column offset + 1 in readEntity.
         */
        public final static Property Ptt_telnum = new Property(1, String.class, "ptt_telnum", false, "PTT_TELNUM");
        public final static Property Carwash = new Property(2, String.class, "carwash", false, "CARWASH");
        public final static Property Feedback_address = new Property(3, String.class, "feedback_address", false, "FEEDBACK_ADDRESS");
        public final static Property Feedback_busLine = new Property(4, String.class, "feedback_busLine", false, "FEEDBACK_BUS_LINE");
        public final static Property Feedback_busStation = new Property(5, String.class, "feedback_busStation", false, "FEEDBACK_BUS_STATION");
        public final static Property Feedback_carefor = new Property(6, String.class, "feedback_carefor", false, "FEEDBACK_CAREFOR");
        public final static Property Feedback_collection = new Property(7, String.class, "feedback_collection", false, "FEEDBACK_COLLECTION");
        public final static Property Feedback_driveLine = new Property(8, String.class, "feedback_driveLine", false, "FEEDBACK_DRIVE_LINE");
        public final static Property Feedback_foodshow = new Property(9, String.class, "feedback_foodshow", false, "FEEDBACK_FOODSHOW");
        public final static Property Feedback_home = new Property(10, String.class, "feedback_home", false, "FEEDBACK_HOME");
        public final static Property Feedback_login_back = new Property(11, String.class, "feedback_login_back", false, "FEEDBACK_LOGIN_BACK");
        public final static Property Feedback_map = new Property(12, String.class, "feedback_map", false, "FEEDBACK_MAP");
        public final static Property Feedback_mapLocation = new Property(13, String.class, "feedback_mapLocation", false, "FEEDBACK_MAP_LOCATION");
        public final static Property Feedback_my_information = new Property(14, String.class, "feedback_my_information", false, "FEEDBACK_MY_INFORMATION");
        public final static Property Feedback_navigation = new Property(15, String.class, "feedback_navigation", false, "FEEDBACK_NAVIGATION");
        public final static Property Feedback_offlineMap = new Property(16, String.class, "feedback_offlineMap", false, "FEEDBACK_OFFLINE_MAP");
        public final static Property Feedback_oneKey = new Property(17, String.class, "feedback_oneKey", false, "FEEDBACK_ONE_KEY");
        public final static Property Feedback_order = new Property(18, String.class, "feedback_order", false, "FEEDBACK_ORDER");
        /**
         * The Java name and the column name are used exactly as spelled here. The entity's getter
         * and setter and the CREATE TABLE column carry the same spelling, so changing any one of
         * them alone breaks the mapping.
         */
        public final static Property Feedback_orhers = new Property(19, String.class, "feedback_orhers", false, "FEEDBACK_ORHERS");
        public final static Property Feedback_search_new = new Property(20, String.class, "feedback_search_new", false, "FEEDBACK_SEARCH_NEW");
        public final static Property Feedback_walkLine = new Property(21, String.class, "feedback_walkLine", false, "FEEDBACK_WALK_LINE");
        public final static Property Feedback_wheres = new Property(22, String.class, "feedback_wheres", false, "FEEDBACK_WHERES");
        public final static Property Foodshow = new Property(23, String.class, "foodshow", false, "FOODSHOW");
        public final static Property Helpn = new Property(24, String.class, "helpn", false, "HELPN");
        public final static Property Lova_car = new Property(25, String.class, "lova_car", false, "LOVA_CAR");
        public final static Property Hdtexempt = new Property(26, String.class, "hdtexempt", false, "HDTEXEMPT");
        public final static Property Hdtservice = new Property(27, String.class, "hdtservice", false, "HDTSERVICE");
        public final static Property Qqtagreement = new Property(28, String.class, "qqtagreement", false, "QQTAGREEMENT");
        public final static Property Qqtexempt = new Property(29, String.class, "qqtexempt", false, "QQTEXEMPT");
        /**
         * This is the last ordinal, 30, so a full row has 31 columns and the highest bind index is
         * 31.
         */
        public final static Property Downloads = new Property(30, String.class, "downloads", false, "DOWNLOADS");
    }


    /**
     * This constructor has no session, so the dao works only from the table and column metadata in
     * config.
     */
    public ServerConfigEntryDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor is given the owning DaoSession as well as the config, and hands both to
     * AbstractDao.
     */
    public ServerConfigEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, running this against a database that already has the table
        // does nothing. When it is false, the CREATE statement fails with an SQL error if the
        // table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must follow the Properties ordinals. _id is an INTEGER PRIMARY KEY
        // AUTOINCREMENT, so SQLite assigns it on insert and does not reuse ids of deleted rows. No
        // other column has a NOT NULL or default, so a null entity field is stored as SQL NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVER_CONFIG_ENTRY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PTT_TELNUM\" TEXT," + // 1: ptt_telnum
                "\"CARWASH\" TEXT," + // 2: carwash
                "\"FEEDBACK_ADDRESS\" TEXT," + // 3: feedback_address
                "\"FEEDBACK_BUS_LINE\" TEXT," + // 4: feedback_busLine
                "\"FEEDBACK_BUS_STATION\" TEXT," + // 5: feedback_busStation
                "\"FEEDBACK_CAREFOR\" TEXT," + // 6: feedback_carefor
                "\"FEEDBACK_COLLECTION\" TEXT," + // 7: feedback_collection
                "\"FEEDBACK_DRIVE_LINE\" TEXT," + // 8: feedback_driveLine
                "\"FEEDBACK_FOODSHOW\" TEXT," + // 9: feedback_foodshow
                "\"FEEDBACK_HOME\" TEXT," + // 10: feedback_home
                "\"FEEDBACK_LOGIN_BACK\" TEXT," + // 11: feedback_login_back
                "\"FEEDBACK_MAP\" TEXT," + // 12: feedback_map
                "\"FEEDBACK_MAP_LOCATION\" TEXT," + // 13: feedback_mapLocation
                "\"FEEDBACK_MY_INFORMATION\" TEXT," + // 14: feedback_my_information
                "\"FEEDBACK_NAVIGATION\" TEXT," + // 15: feedback_navigation
                "\"FEEDBACK_OFFLINE_MAP\" TEXT," + // 16: feedback_offlineMap
                "\"FEEDBACK_ONE_KEY\" TEXT," + // 17: feedback_oneKey
                "\"FEEDBACK_ORDER\" TEXT," + // 18: feedback_order
                "\"FEEDBACK_ORHERS\" TEXT," + // 19: feedback_orhers
                "\"FEEDBACK_SEARCH_NEW\" TEXT," + // 20: feedback_search_new
                "\"FEEDBACK_WALK_LINE\" TEXT," + // 21: feedback_walkLine
                "\"FEEDBACK_WHERES\" TEXT," + // 22: feedback_wheres
                "\"FOODSHOW\" TEXT," + // 23: foodshow
                "\"HELPN\" TEXT," + // 24: helpn
                "\"LOVA_CAR\" TEXT," + // 25: lova_car
                "\"HDTEXEMPT\" TEXT," + // 26: hdtexempt
                "\"HDTSERVICE\" TEXT," + // 27: hdtservice
                "\"QQTAGREEMENT\" TEXT," + // 28: qqtagreement
                "\"QQTEXEMPT\" TEXT," + // 29: qqtexempt
                "\"DOWNLOADS\" TEXT);"); // 30: downloads
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists false gives DROP TABLE "SERVER_CONFIG_ENTRY", which raises an SQL
        // error if the table is absent, while true makes that case a no-op. Dropping the table
        // discards every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVER_CONFIG_ENTRY\"";
        db.execSQL(sql);
    }

    /**
     * This overload binds through greenDAO's DatabaseStatement wrapper, while the SQLiteStatement
     * overload below binds a raw Android statement. Both must bind the same values at the same
     * indexes, so any column change has to be made in both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ServerConfigEntry entity) {
        // The statement may be reused for many entities. Clearing first resets every parameter to
        // NULL, so a field skipped below because it is null is written as NULL rather than keeping
        // the previous entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so the parameter stays NULL. For an INTEGER PRIMARY KEY, that
        // makes SQLite choose a fresh row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Each string field is bound only when non-null, at its ordinal plus one. Here ptt_telnum
        // has ordinal 1, so it goes to index 2.
        String ptt_telnum = entity.getPtt_telnum();
        if (ptt_telnum != null) {
            stmt.bindString(2, ptt_telnum);
        }
 
        String carwash = entity.getCarwash();
        if (carwash != null) {
            stmt.bindString(3, carwash);
        }
 
        String feedback_address = entity.getFeedback_address();
        if (feedback_address != null) {
            stmt.bindString(4, feedback_address);
        }
 
        String feedback_busLine = entity.getFeedback_busLine();
        if (feedback_busLine != null) {
            stmt.bindString(5, feedback_busLine);
        }
 
        String feedback_busStation = entity.getFeedback_busStation();
        if (feedback_busStation != null) {
            stmt.bindString(6, feedback_busStation);
        }
 
        String feedback_carefor = entity.getFeedback_carefor();
        if (feedback_carefor != null) {
            stmt.bindString(7, feedback_carefor);
        }
 
        String feedback_collection = entity.getFeedback_collection();
        if (feedback_collection != null) {
            stmt.bindString(8, feedback_collection);
        }
 
        String feedback_driveLine = entity.getFeedback_driveLine();
        if (feedback_driveLine != null) {
            stmt.bindString(9, feedback_driveLine);
        }
 
        String feedback_foodshow = entity.getFeedback_foodshow();
        if (feedback_foodshow != null) {
            stmt.bindString(10, feedback_foodshow);
        }
 
        String feedback_home = entity.getFeedback_home();
        if (feedback_home != null) {
            stmt.bindString(11, feedback_home);
        }
 
        String feedback_login_back = entity.getFeedback_login_back();
        if (feedback_login_back != null) {
            stmt.bindString(12, feedback_login_back);
        }
 
        String feedback_map = entity.getFeedback_map();
        if (feedback_map != null) {
            stmt.bindString(13, feedback_map);
        }
 
        String feedback_mapLocation = entity.getFeedback_mapLocation();
        if (feedback_mapLocation != null) {
            stmt.bindString(14, feedback_mapLocation);
        }
 
        String feedback_my_information = entity.getFeedback_my_information();
        if (feedback_my_information != null) {
            stmt.bindString(15, feedback_my_information);
        }
 
        String feedback_navigation = entity.getFeedback_navigation();
        if (feedback_navigation != null) {
            stmt.bindString(16, feedback_navigation);
        }
 
        String feedback_offlineMap = entity.getFeedback_offlineMap();
        if (feedback_offlineMap != null) {
            stmt.bindString(17, feedback_offlineMap);
        }
 
        String feedback_oneKey = entity.getFeedback_oneKey();
        if (feedback_oneKey != null) {
            stmt.bindString(18, feedback_oneKey);
        }
 
        String feedback_order = entity.getFeedback_order();
        if (feedback_order != null) {
            stmt.bindString(19, feedback_order);
        }
 
        // The feedback_orhers field has ordinal 19, so it binds at index 20. The indexes keep
        // counting up by one, with no gaps, through to downloads.
        String feedback_orhers = entity.getFeedback_orhers();
        if (feedback_orhers != null) {
            stmt.bindString(20, feedback_orhers);
        }
 
        String feedback_search_new = entity.getFeedback_search_new();
        if (feedback_search_new != null) {
            stmt.bindString(21, feedback_search_new);
        }
 
        String feedback_walkLine = entity.getFeedback_walkLine();
        if (feedback_walkLine != null) {
            stmt.bindString(22, feedback_walkLine);
        }
 
        String feedback_wheres = entity.getFeedback_wheres();
        if (feedback_wheres != null) {
            stmt.bindString(23, feedback_wheres);
        }
 
        String foodshow = entity.getFoodshow();
        if (foodshow != null) {
            stmt.bindString(24, foodshow);
        }
 
        String helpn = entity.getHelpn();
        if (helpn != null) {
            stmt.bindString(25, helpn);
        }
 
        String lova_car = entity.getLova_car();
        if (lova_car != null) {
            stmt.bindString(26, lova_car);
        }
 
        String hdtexempt = entity.getHdtexempt();
        if (hdtexempt != null) {
            stmt.bindString(27, hdtexempt);
        }
 
        String hdtservice = entity.getHdtservice();
        if (hdtservice != null) {
            stmt.bindString(28, hdtservice);
        }
 
        String qqtagreement = entity.getQqtagreement();
        if (qqtagreement != null) {
            stmt.bindString(29, qqtagreement);
        }
 
        String qqtexempt = entity.getQqtexempt();
        if (qqtexempt != null) {
            stmt.bindString(30, qqtexempt);
        }
 
        // The downloads field is the last column, ordinal 30, so it binds at index 31, the highest
        // parameter.
        String downloads = entity.getDownloads();
        if (downloads != null) {
            stmt.bindString(31, downloads);
        }
    }

    /**
     * This is the same binding as the DatabaseStatement overload, applied to a raw Android
     * statement, and it must be kept identical to it.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ServerConfigEntry entity) {
        // This clears the statement for the same reason as the other overload: a reused statement
        // must not carry over values from the previous entity for fields that are null now.
        stmt.clearBindings();
 
        // As in the other overload, leaving a null id unbound lets SQLite assign the row id on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ptt_telnum = entity.getPtt_telnum();
        if (ptt_telnum != null) {
            stmt.bindString(2, ptt_telnum);
        }
 
        String carwash = entity.getCarwash();
        if (carwash != null) {
            stmt.bindString(3, carwash);
        }
 
        String feedback_address = entity.getFeedback_address();
        if (feedback_address != null) {
            stmt.bindString(4, feedback_address);
        }
 
        String feedback_busLine = entity.getFeedback_busLine();
        if (feedback_busLine != null) {
            stmt.bindString(5, feedback_busLine);
        }
 
        String feedback_busStation = entity.getFeedback_busStation();
        if (feedback_busStation != null) {
            stmt.bindString(6, feedback_busStation);
        }
 
        String feedback_carefor = entity.getFeedback_carefor();
        if (feedback_carefor != null) {
            stmt.bindString(7, feedback_carefor);
        }
 
        String feedback_collection = entity.getFeedback_collection();
        if (feedback_collection != null) {
            stmt.bindString(8, feedback_collection);
        }
 
        String feedback_driveLine = entity.getFeedback_driveLine();
        if (feedback_driveLine != null) {
            stmt.bindString(9, feedback_driveLine);
        }
 
        String feedback_foodshow = entity.getFeedback_foodshow();
        if (feedback_foodshow != null) {
            stmt.bindString(10, feedback_foodshow);
        }
 
        String feedback_home = entity.getFeedback_home();
        if (feedback_home != null) {
            stmt.bindString(11, feedback_home);
        }
 
        String feedback_login_back = entity.getFeedback_login_back();
        if (feedback_login_back != null) {
            stmt.bindString(12, feedback_login_back);
        }
 
        String feedback_map = entity.getFeedback_map();
        if (feedback_map != null) {
            stmt.bindString(13, feedback_map);
        }
 
        String feedback_mapLocation = entity.getFeedback_mapLocation();
        if (feedback_mapLocation != null) {
            stmt.bindString(14, feedback_mapLocation);
        }
 
        String feedback_my_information = entity.getFeedback_my_information();
        if (feedback_my_information != null) {
            stmt.bindString(15, feedback_my_information);
        }
 
        String feedback_navigation = entity.getFeedback_navigation();
        if (feedback_navigation != null) {
            stmt.bindString(16, feedback_navigation);
        }
 
        String feedback_offlineMap = entity.getFeedback_offlineMap();
        if (feedback_offlineMap != null) {
            stmt.bindString(17, feedback_offlineMap);
        }
 
        String feedback_oneKey = entity.getFeedback_oneKey();
        if (feedback_oneKey != null) {
            stmt.bindString(18, feedback_oneKey);
        }
 
        String feedback_order = entity.getFeedback_order();
        if (feedback_order != null) {
            stmt.bindString(19, feedback_order);
        }
 
        String feedback_orhers = entity.getFeedback_orhers();
        if (feedback_orhers != null) {
            stmt.bindString(20, feedback_orhers);
        }
 
        String feedback_search_new = entity.getFeedback_search_new();
        if (feedback_search_new != null) {
            stmt.bindString(21, feedback_search_new);
        }
 
        String feedback_walkLine = entity.getFeedback_walkLine();
        if (feedback_walkLine != null) {
            stmt.bindString(22, feedback_walkLine);
        }
 
        String feedback_wheres = entity.getFeedback_wheres();
        if (feedback_wheres != null) {
            stmt.bindString(23, feedback_wheres);
        }
 
        String foodshow = entity.getFoodshow();
        if (foodshow != null) {
            stmt.bindString(24, foodshow);
        }
 
        String helpn = entity.getHelpn();
        if (helpn != null) {
            stmt.bindString(25, helpn);
        }
 
        String lova_car = entity.getLova_car();
        if (lova_car != null) {
            stmt.bindString(26, lova_car);
        }
 
        String hdtexempt = entity.getHdtexempt();
        if (hdtexempt != null) {
            stmt.bindString(27, hdtexempt);
        }
 
        String hdtservice = entity.getHdtservice();
        if (hdtservice != null) {
            stmt.bindString(28, hdtservice);
        }
 
        String qqtagreement = entity.getQqtagreement();
        if (qqtagreement != null) {
            stmt.bindString(29, qqtagreement);
        }
 
        String qqtexempt = entity.getQqtexempt();
        if (qqtexempt != null) {
            stmt.bindString(30, qqtexempt);
        }
 
        // downloads binds at index 31 here as well, matching the other overload.
        String downloads = entity.getDownloads();
        if (downloads != null) {
            stmt.bindString(31, downloads);
        }
    }

    /**
     * offset is where this entity's columns begin within the cursor row, so a row holding columns
     * of other tables first can still be read. The key sits at offset + 0. A NULL key column gives
     * a null key, not 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ServerConfigEntry readEntity(Cursor cursor, int offset) {
        // This builds a new entity with the all-fields constructor. The arguments must be in the
        // constructor's parameter order, which here matches the column ordinals. Each NULL column
        // becomes a null field instead of being read as 0 or an empty value. For example, with
        // offset 5, id is read from column 5 and downloads from column 35.
        ServerConfigEntry entity = new ServerConfigEntry(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ptt_telnum
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // carwash
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // feedback_address
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // feedback_busLine
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // feedback_busStation
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // feedback_carefor
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // feedback_collection
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // feedback_driveLine
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // feedback_foodshow
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // feedback_home
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // feedback_login_back
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // feedback_map
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // feedback_mapLocation
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // feedback_my_information
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // feedback_navigation
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // feedback_offlineMap
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // feedback_oneKey
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // feedback_order
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // feedback_orhers
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // feedback_search_new
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // feedback_walkLine
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // feedback_wheres
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // foodshow
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // helpn
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // lova_car
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // hdtexempt
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // hdtservice
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // qqtagreement
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // qqtexempt
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30) // downloads
        );
        // The returned entity carries whatever id was in the row. It is null only if the key
        // column was NULL.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ServerConfigEntry entity, int offset) {
        // This overload refills an existing object in place instead of creating a new one. Every
        // field is overwritten, and a NULL column sets its field to null, so no earlier value
        // survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPtt_telnum(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCarwash(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFeedback_address(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFeedback_busLine(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFeedback_busStation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFeedback_carefor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFeedback_collection(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFeedback_driveLine(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFeedback_foodshow(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setFeedback_home(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFeedback_login_back(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFeedback_map(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFeedback_mapLocation(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setFeedback_my_information(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setFeedback_navigation(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setFeedback_offlineMap(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFeedback_oneKey(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFeedback_order(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFeedback_orhers(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setFeedback_search_new(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setFeedback_walkLine(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setFeedback_wheres(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setFoodshow(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setHelpn(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setLova_car(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setHdtexempt(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setHdtservice(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setQqtagreement(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setQqtexempt(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // downloads is read from offset + 30, the last column of this entity's block in the row.
        entity.setDownloads(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ServerConfigEntry entity, long rowId) {
        // rowId is the id SQLite just assigned to the inserted row. Storing it in the entity lets
        // later update, delete or refresh calls on the same object find that row. The same value
        // is returned as a Long.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ServerConfigEntry entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ServerConfigEntry entity) {
        // Unlike getKey, this dereferences the entity directly, so the entity must be non-null. An
        // entity whose id is null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be updated in place by
        // key.
        return true;
    }
    
}
