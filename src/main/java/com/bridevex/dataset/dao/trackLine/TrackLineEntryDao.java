/*
 * Maps TrackLineEntry objects to rows of the SQLite table TRACK_LINE through the greenDAO base
 * class AbstractDao, which calls the hooks below. On write, bindValues copies the entity's 33
 * fields into a prepared statement's parameters. After an insert, updateKeyAfterInsert stores the
 * generated row id back into the entity. On read, readKey and the two readEntity methods turn
 * cursor columns back into a key or an entity. The same column order ties together the Properties
 * ordinals, the CREATE TABLE column list, the bind positions and the cursor positions, so a change
 * to one must be made in all of them.
 */
package com.bridevex.dataset.dao.trackLine;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Uses Long as the key type because the only primary key column is the integer _id. Both sides
 * keep the key as null until a row id exists.
 */
public class TrackLineEntryDao extends AbstractDao<TrackLineEntry, Long> {

    /**
     * Table name handed to greenDAO; the SQL strings in createTable and dropTable spell the same
     * name out again, so a rename must touch all three.
     */
    public static final String TABLENAME = "TRACK_LINE";

    /**
     * Each Property gives the ordinal, Java type, field name, a primary key flag and the column
     * name; the ordinal must match the column's position in createTable and in readEntity.
     */
    public static class Properties {
        /**
         * Only this property is flagged as primary key, and it maps to the column _id rather than
         * to a column named id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property trackLineID = new Property(1, String.class, "trackLineID", false, "trackLineID");
        public final static Property trackLineName = new Property(2, String.class, "trackLineName", false, "trackLineName");
        public final static Property trackLineStartName = new Property(3, String.class, "trackLineStartName", false, "trackLineStartName");
        public final static Property trackLineEndName = new Property(4, String.class, "trackLineEndName", false, "trackLineEndName");
        /**
         * Like every column after _id, this value is stored as TEXT, so ordering or comparing it
         * in a query is textual: "10" sorts before "9".
         */
        public final static Property totalKilometres = new Property(5, String.class, "totalKilometres", false, "totalKilometres");
        public final static Property totalTime = new Property(6, String.class, "totalTime", false, "totalTime");
        public final static Property createdTime = new Property(7, String.class, "createdTime", false, "createdTime");
        public final static Property endTrackTime = new Property(8, String.class, "endTrackTime", false, "endTrackTime");
        public final static Property mileagePointNum = new Property(9, String.class, "mileagePointNum", false, "mileagePointNum");
        public final static Property trackLineBeginAddress = new Property(10, String.class, "trackLineBeginAddress", false, "trackLineBeginAddress");
        public final static Property trackLineEndAddress = new Property(11, String.class, "trackLineEndAddress", false, "trackLineEndAddress");
        public final static Property trackLineType = new Property(12, String.class, "trackLineType", false, "trackLineType");
        public final static Property trackLineBeginHeight = new Property(13, String.class, "trackLineBeginHeight", false, "trackLineBeginHeight");
        public final static Property trackLineEndHeight = new Property(14, String.class, "trackLineEndHeight", false, "trackLineEndHeight");
        public final static Property currentPhone = new Property(15, String.class, "currentPhone", false, "currentPhone");
        public final static Property trackLinePicId = new Property(16, String.class, "trackLinePicId", false, "trackLinePicId");
        /**
         * The column is named key, which is a word SQLite also uses in its grammar; createTable
         * double-quotes every column name, which keeps such names usable.
         */
        public final static Property key = new Property(17, String.class, "key", false, "key");
        public final static Property trackLineStatus = new Property(18, String.class, "trackLineStatus", false, "trackLineStatus");
        public final static Property currentTime = new Property(19, String.class, "currentTime", false, "currentTime");

        public final static Property httpTrackID = new Property(20, String.class, "httpTrackID", false, "httpTrackID");

        public final static Property httpTrackPicID = new Property(21, String.class, "httpTrackPicID", false, "httpTrackPicID");

        public final static Property httpTrackPicBase64 = new Property(22, String.class, "httpTrackPicBase64", false, "httpTrackPicBase64");
        /**
         * The name five is used as it stands; it is a plain nullable TEXT column like the others.
         */
        public final static Property five = new Property(23, String.class, "five", false, "five");
        public final static Property channel = new Property(24, String.class, "channel", false, "channel");
        public final static Property poiid = new Property(25, String.class, "poiid", false, "poiid");
        public final static Property publicmark = new Property(26, String.class, "publicmark", false, "publicmark");
        public final static Property provincename = new Property(27, String.class, "provincename", false, "provincename");
        public final static Property cityname = new Property(28, String.class, "cityname", false, "cityname");
        /**
         * The column name desc is also the SQL keyword for descending order, so any hand-written
         * SQL against this column needs it quoted as "desc", as createTable does.
         */
        public final static Property desc = new Property(29, String.class, "desc", false, "desc");
        public final static Property headpicid = new Property(30, String.class, "headpicid", false, "headpicid");
        public final static Property phone = new Property(31, String.class, "phone", false, "phone");
        public final static Property headbase64 = new Property(32, String.class, "headbase64", false, "headbase64");
    }

    /**
     * Builds the DAO from a DaoConfig alone, with no session passed on to the base class.
     */
    public TrackLineEntryDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the other constructor but also passes the DaoSession up to AbstractDao.
     */
    public TrackLineEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the table with _id as INTEGER PRIMARY KEY AUTOINCREMENT and the other 32 columns as
     * TEXT with no NOT NULL constraints, so every data column accepts NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the clause makes the statement a no-op when the table already
        // exists; with false, running it twice fails because the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals: _id is column 0, trackLineID
        // column 1, and so on up to headbase64 at column 32.
        db.execSQL("CREATE TABLE " + constraint + "\"TRACK_LINE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"trackLineID\" TEXT," +
                "\"trackLineName\" TEXT," +
                "\"trackLineStartName\" TEXT," +
                "\"trackLineEndName\" TEXT," +
                "\"totalKilometres\" TEXT," +
                "\"totalTime\" TEXT," +
                "\"createdTime\" TEXT," +
                "\"endTrackTime\" TEXT," +
                "\"mileagePointNum\" TEXT," +
                "\"trackLineBeginAddress\" TEXT," +
                "\"trackLineEndAddress\" TEXT," +
                "\"trackLineType\" TEXT," +
                "\"trackLineBeginHeight\" TEXT," +
                "\"trackLineEndHeight\" TEXT," +
                "\"currentPhone\" TEXT," +
                "\"trackLinePicId\" TEXT," +
                "\"key\" TEXT," +
                "\"trackLineStatus\" TEXT," +
                "\"currentTime\" TEXT," +
                "\"httpTrackID\" TEXT," +
                "\"httpTrackPicID\" TEXT," +
                "\"httpTrackPicBase64\" TEXT," +
                "\"five\" TEXT," +
                "\"channel\" TEXT," +
                "\"poiid\" TEXT," +
                "\"publicmark\" TEXT," +
                "\"provincename\" TEXT," +
                "\"cityname\" TEXT," +
                "\"desc\" TEXT," +
                "\"headpicid\" TEXT," +
                "\"phone\" TEXT," +
                "\"headbase64\" TEXT);");
    }

    /**
     * Drops the table and all of its rows; with ifExists false, dropping a table that is not there
     * raises an SQL error from execSQL.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACK_LINE\"";
        db.execSQL(sql);
    }

    /**
     * Fills the statement's parameters for insert or update through greenDAO's DatabaseStatement
     * wrapper. Parameter positions are 1-based, so each field goes to its property ordinal plus
     * one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TrackLineEntry entity) {
        // Clearing first matters because statements are reused: without it, a field that is null
        // in this entity would keep the value bound for the previous entity.
        stmt.clearBindings();

        // When the id is null, parameter 1 stays unbound and so NULL; SQLite then assigns a new
        // row id to an INTEGER PRIMARY KEY column on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // A null field is skipped, leaving its parameter NULL after clearBindings, so the column
        // is written as SQL NULL; the same pattern is used for every field below.
        String trackLineID = entity.getTrackLineID();
        if (trackLineID != null) {
            stmt.bindString(2, trackLineID);
        }

        String trackLineName = entity.getTrackLineName();
        if (trackLineName != null) {
            stmt.bindString(3, trackLineName);
        }

        String trackLineStartName = entity.getTrackLineStartName();
        if (trackLineStartName != null) {
            stmt.bindString(4, trackLineStartName);
        }

        String trackLineEndName = entity.getTrackLineEndName();
        if (trackLineEndName != null) {
            stmt.bindString(5, trackLineEndName);
        }

        String totalKilometres = entity.getTotalKilometres();
        if (totalKilometres != null) {
            stmt.bindString(6, totalKilometres);
        }

        String totalTime = entity.getTotalTime();
        if (totalTime != null) {
            stmt.bindString(7, totalTime);
        }

        String createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            stmt.bindString(8, createdTime);
        }

        String endTrackTime = entity.getEndTrackTime();
        if (endTrackTime != null) {
            stmt.bindString(9, endTrackTime);
        }

        String mileagePointNum = entity.getMileagePointNum();
        if (mileagePointNum != null) {
            stmt.bindString(10, mileagePointNum);
        }

        String trackLineBeginAddress = entity.getTrackLineBeginAddress();
        if (trackLineBeginAddress != null) {
            stmt.bindString(11, trackLineBeginAddress);
        }

        String trackLineEndAddress = entity.getTrackLineEndAddress();
        if (trackLineEndAddress != null) {
            stmt.bindString(12, trackLineEndAddress);
        }

        String trackLineType = entity.getTrackLineType();
        if (trackLineType != null) {
            stmt.bindString(13, trackLineType);
        }

        String trackLineBeginHeight = entity.getTrackLineBeginHeight();
        if (trackLineBeginHeight != null) {
            stmt.bindString(14, trackLineBeginHeight);
        }

        String trackLineEndHeight = entity.getTrackLineEndHeight();
        if (trackLineEndHeight != null) {
            stmt.bindString(15, trackLineEndHeight);
        }

        String currentPhone = entity.getCurrentPhone();
        if (currentPhone != null) {
            stmt.bindString(16, currentPhone);
        }

        String trackLinePicId = entity.getTrackLinePicId();
        if (trackLinePicId != null) {
            stmt.bindString(17, trackLinePicId);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(18, key);
        }

        String trackLineStatus = entity.getTrackLineStatus();
        if (trackLineStatus != null) {
            stmt.bindString(19, trackLineStatus);
        }

        String currentTime = entity.getCurrentTime();
        if (currentTime != null) {
            stmt.bindString(20, currentTime);
        }


        // Example of the offset by one: httpTrackID has ordinal 20 in Properties and is bound here
        // at position 21.
        String httpTrackID = entity.getHttpTrackID();
        if (httpTrackID != null) {
            stmt.bindString(21, httpTrackID);
        }

        String httpTrackPicID = entity.getHttpTrackPicID();
        if (httpTrackPicID != null) {
            stmt.bindString(22, httpTrackPicID);
        }

        String httpTrackPicBase64 = entity.getHttpTrackPicBase64();
        if (httpTrackPicBase64 != null) {
            stmt.bindString(23, httpTrackPicBase64);
        }

        // five has ordinal 23 and so binds at position 24; the positions must stay in step with
        // createTable's column order.
        String five = entity.getFive();
        if (five != null) {
            stmt.bindString(24, five);
        }

        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(25, channel);
        }

        String poiid = entity.getPoiid();
        if (poiid != null) {
            stmt.bindString(26, poiid);
        }

        String publicmark = entity.getPublicmark();
        if (publicmark != null) {
            stmt.bindString(27, publicmark);
        }

        String provincename = entity.getProvincename();
        if (provincename != null) {
            stmt.bindString(28, provincename);
        }

        String cityname = entity.getCityname();
        if (cityname != null) {
            stmt.bindString(29, cityname);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(30, desc);
        }

        String headpicid = entity.getHeadpicid();
        if (headpicid != null) {
            stmt.bindString(31, headpicid);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(32, phone);
        }

        // The last field, headbase64 with ordinal 32, binds at position 33, which is the 33rd and
        // final column of the table.
        String headbase64 = entity.getHeadbase64();
        if (headbase64 != null) {
            stmt.bindString(33, headbase64);
        }

    }

    /**
     * Overload taking Android's own SQLiteStatement; it binds exactly the same positions as the
     * DatabaseStatement overload, and any change to one must be mirrored in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TrackLineEntry entity) {
        // Clears leftovers from the previous use of this reused statement, as in the other
        // overload.
        stmt.clearBindings();

        // A null id leaves position 1 as NULL so the database picks the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String trackLineID = entity.getTrackLineID();
        if (trackLineID != null) {
            stmt.bindString(2, trackLineID);
        }

        String trackLineName = entity.getTrackLineName();
        if (trackLineName != null) {
            stmt.bindString(3, trackLineName);
        }

        String trackLineStartName = entity.getTrackLineStartName();
        if (trackLineStartName != null) {
            stmt.bindString(4, trackLineStartName);
        }

        String trackLineEndName = entity.getTrackLineEndName();
        if (trackLineEndName != null) {
            stmt.bindString(5, trackLineEndName);
        }

        String totalKilometres = entity.getTotalKilometres();
        if (totalKilometres != null) {
            stmt.bindString(6, totalKilometres);
        }

        String totalTime = entity.getTotalTime();
        if (totalTime != null) {
            stmt.bindString(7, totalTime);
        }

        String createdTime = entity.getCreatedTime();
        if (createdTime != null) {
            stmt.bindString(8, createdTime);
        }

        String endTrackTime = entity.getEndTrackTime();
        if (endTrackTime != null) {
            stmt.bindString(9, endTrackTime);
        }

        String mileagePointNum = entity.getMileagePointNum();
        if (mileagePointNum != null) {
            stmt.bindString(10, mileagePointNum);
        }

        String trackLineBeginAddress = entity.getTrackLineBeginAddress();
        if (trackLineBeginAddress != null) {
            stmt.bindString(11, trackLineBeginAddress);
        }

        String trackLineEndAddress = entity.getTrackLineEndAddress();
        if (trackLineEndAddress != null) {
            stmt.bindString(12, trackLineEndAddress);
        }

        String trackLineType = entity.getTrackLineType();
        if (trackLineType != null) {
            stmt.bindString(13, trackLineType);
        }

        String trackLineBeginHeight = entity.getTrackLineBeginHeight();
        if (trackLineBeginHeight != null) {
            stmt.bindString(14, trackLineBeginHeight);
        }

        String trackLineEndHeight = entity.getTrackLineEndHeight();
        if (trackLineEndHeight != null) {
            stmt.bindString(15, trackLineEndHeight);
        }

        String currentPhone = entity.getCurrentPhone();
        if (currentPhone != null) {
            stmt.bindString(16, currentPhone);
        }

        String trackLinePicId = entity.getTrackLinePicId();
        if (trackLinePicId != null) {
            stmt.bindString(17, trackLinePicId);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(18, key);
        }

        String trackLineStatus = entity.getTrackLineStatus();
        if (trackLineStatus != null) {
            stmt.bindString(19, trackLineStatus);
        }

        String currentTime = entity.getCurrentTime();
        if (currentTime != null) {
            stmt.bindString(20, currentTime);
        }

        // Fields from httpTrackID onward continue the same rule: ordinal plus one, and null leaves
        // the parameter NULL.
        String httpTrackID = entity.getHttpTrackID();
        if (httpTrackID != null) {
            stmt.bindString(21, httpTrackID);
        }

        String httpTrackPicID = entity.getHttpTrackPicID();
        if (httpTrackPicID != null) {
            stmt.bindString(22, httpTrackPicID);
        }

        String httpTrackPicBase64 = entity.getHttpTrackPicBase64();
        if (httpTrackPicBase64 != null) {
            stmt.bindString(23, httpTrackPicBase64);
        }
        String five = entity.getFive();
        if (five != null) {
            stmt.bindString(24, five);
        }
        String channel = entity.getChannel();
        if (channel != null) {
            stmt.bindString(25, channel);
        }
        // Indentation differs here, but the logic is the same null check and bind at ordinal plus
        // one.
        String poiid = entity.getPoiid();
                if (poiid != null) {
                    stmt.bindString(26, poiid);
                }
        String publicmark = entity.getPublicmark();
                if (publicmark != null) {
                    stmt.bindString(27, publicmark);
                }
        String provincename = entity.getProvincename();
        if (provincename != null) {
            stmt.bindString(28, provincename);
        }
        String cityname = entity.getCityname();
                if (cityname != null) {
                    stmt.bindString(29, cityname);
                }
        String desc = entity.getDesc();
                if (desc != null) {
                    stmt.bindString(30, desc);
                }
        String headpicid = entity.getHeadpicid();
        if (headpicid != null) {
            stmt.bindString(31, headpicid);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(32, phone);
        }
        // headbase64 at position 33 closes the binding; there are 33 parameters in all.
        String headbase64 = entity.getHeadbase64();
                if (headbase64 != null) {
                    stmt.bindString(33, headbase64);
                }
    }

    /**
     * Reads only the primary key from the row, where offset is the index of this entity's first
     * column in the cursor.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for an SQL NULL instead of getLong's 0, so a missing key is not mistaken
        // for row id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from the row through the 33-argument constructor, passing columns in
     * ordinal order. With offset 5, as in a query that puts another table's five columns first,
     * _id is read from cursor column 5 and headbase64 from column 37.
     */
    @Override
    public TrackLineEntry readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes Java null instead of the
        // value a Cursor getter would give; the argument order must match the constructor's
        // parameter order.
        TrackLineEntry entity = new TrackLineEntry(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13),
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14),
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15),
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16),
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17),
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18),
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19),
						cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20),
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21),
				cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22),
				cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23),
				cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24),
				cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25),
				cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26),
				cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27),
				cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28),
				cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29),
				cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30),
				cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31),
				cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32)
        );
        // The entity is returned without a session attached; any attaching or caching is done by
        // the base class.
        return entity;
    }

    /**
     * Refills an existing entity from the row instead of allocating a new one, using the same
     * offset rule and column order as the constructor variant.
     */
    @Override
    public void readEntity(Cursor cursor, TrackLineEntry entity, int offset) {
        // Every field is overwritten, including with null when the column is NULL, so no value
        // from the entity's earlier state survives the call.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackLineID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTrackLineName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTrackLineStartName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTrackLineEndName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTotalKilometres(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTotalTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreatedTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEndTrackTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMileagePointNum(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTrackLineBeginAddress(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTrackLineEndAddress(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTrackLineType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTrackLineBeginHeight(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTrackLineEndHeight(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCurrentPhone(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTrackLinePicId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setKey(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setTrackLineStatus(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCurrentTime(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
				// httpTrackID is read from offset plus 20, matching its ordinal and its bind
				// position 21.
				entity.setHttpTrackID(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setHttpTrackPicID(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
		entity.setHttpTrackPicBase64(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
		entity.setFive(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
		entity.setChannel(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
		entity.setPoiid(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
		entity.setPublicmark(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
		entity.setProvincename(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
		entity.setCityname(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
		entity.setDesc(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
		entity.setHeadpicid(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
		entity.setPhone(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
		// The last column read is offset plus 32, so the cursor must have at least offset plus 33
		// columns.
		entity.setHeadbase64(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
    }

    /**
     * Called by the base class after an insert with the row id SQLite returned; writing it into
     * the entity lets later updates and deletes find the same row.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected final Long updateKeyAfterInsert(TrackLineEntry entity, long rowId) {
        // Overwrites whatever id the entity had, so after insert the entity's id always equals the
        // row id just stored.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns the entity's id as its key, or null when the entity itself is null, so callers may
     * pass null here.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Long getKey(TrackLineEntry entity) {
        // A non-null entity that has not been inserted yet still returns null, because its id is
        // unset.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Tells whether the entity already carries a primary key; unlike getKey, it calls getId
     * without a null check, so the entity passed in must not be null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean hasKey(TrackLineEntry entity) {
        // An entity whose id is null counts as having no key, which is the state of a new entity
        // before updateKeyAfterInsert runs.
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that entities of this type can be changed after creation,
     * such as setting the primary key after insert through updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
