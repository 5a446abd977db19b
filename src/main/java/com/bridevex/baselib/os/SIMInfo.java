package com.bridevex.baselib.os;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class SIMInfo {

    public int mColor;

    public int mDataRoaming;

    public String mDisplayName;

    public int mDispalyNumberFormat;

    public String mICCId;

    public String mNumber;

    /**
     * Row _ID from the provider; the id-based methods treat values of 0 or below as invalid.
     */
    public long mSimId;

    /**
     * SLOT_NONE (-1) marks a record whose SIM is not inserted, which is the value the inserted-SIM
     * queries filter out.
     */
    public int mSlot;

    /**
     * Only fromCursor creates instances, and it reads every column, so these defaults are all
     * overwritten there.
     */
    private SIMInfo() {
        mDisplayName = "";
        mNumber = "";

        mDispalyNumberFormat = SimInfo.DISLPAY_NUMBER_DEFAULT;
        mDataRoaming = SimInfo.DATA_ROAMING_DEFAULT;
        mSlot = SimInfo.SLOT_NONE;
    }

    private static String getSuffixFromIndex(int index) {
        if (index < 10) {
            return "0" + index;
        } else {
            return String.valueOf(index);
        }
    }

    /**
     * The cursor must already sit on a row. Columns are found by name with getColumnIndexOrThrow,
     * so a cursor lacking any of them throws IllegalArgumentException; callers pass a null
     * projection to get all columns.
     */
    private static SIMInfo fromCursor(Cursor cursor) {
        SIMInfo siminfo = new SIMInfo();
        siminfo.mSimId = cursor.getLong(cursor.getColumnIndexOrThrow(android.provider.BaseColumns._ID));
        siminfo.mICCId = cursor.getString(cursor.getColumnIndexOrThrow(SimInfo.ICC_ID));
        siminfo.mDisplayName = cursor.getString(cursor.getColumnIndexOrThrow(SimInfo.DISPLAY_NAME));
        siminfo.mNumber = cursor.getString(cursor.getColumnIndexOrThrow(SimInfo.NUMBER));
        siminfo.mDispalyNumberFormat = cursor.getInt(cursor.getColumnIndexOrThrow(SimInfo.DISPLAY_NUMBER_FORMAT));
        siminfo.mColor = cursor.getInt(cursor.getColumnIndexOrThrow(SimInfo.COLOR));
        siminfo.mDataRoaming = cursor.getInt(cursor.getColumnIndexOrThrow(SimInfo.DATA_ROAMING));
        siminfo.mSlot = cursor.getInt(cursor.getColumnIndexOrThrow(SimInfo.SLOT));
        return siminfo;
    }

    public static List<SIMInfo> getInsertedSIMList(Context context) {
        List<SIMInfo> simList = new ArrayList<SIMInfo>();
        // The selection is concatenated to slot!=-1, so only rows with an assigned slot come back.
        Cursor c = context.getContentResolver().query(SimInfo.CONTENT_URI, null,
                SimInfo.SLOT + "!=" + SimInfo.SLOT_NONE, null, null);
        try {
            if (c != null) {
				// moveToNext from the start position visits every row; an empty or null cursor
				// gives an empty list.
				while (c.moveToNext()) {
					SIMInfo siminfo = fromCursor(c);
					simList.add(siminfo);
				}
			}
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return simList;
    }

    public static List<SIMInfo> getAllSIMList(Context context) {
        List<SIMInfo> simList = new ArrayList<SIMInfo>();
        // No selection, so removed SIMs with slot SLOT_NONE are included.
        Cursor c = context.getContentResolver().query(SimInfo.CONTENT_URI, null, null, null, null);
        try {
            if (c != null) {
				while (c.moveToNext()) {
					SIMInfo siminfo = fromCursor(c);
					simList.add(siminfo);
				}
			}
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return simList;
    }

    public static SIMInfo getSIMInfoById(Context context, long simId) {
        if (simId <= 0) {
            return null;
        }
        Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId), null,
                null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                return fromCursor(c);
            } else {
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static SIMInfo getSIMInfoByName(Context context, String name) {
        if (name == null) {
            return null;
        }
        // The name is matched exactly through a bound argument; if several rows share it, only the
        // first row returned is used.
        Cursor c = context.getContentResolver().query(SimInfo.CONTENT_URI, null, SimInfo.DISPLAY_NAME + "=?",
                new String[] { name }, null);
        try {
            if (c != null && c.moveToFirst()) {
                return fromCursor(c);
            } else {
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static SIMInfo getSIMInfoBySlot(Context context, int slotId) {
        // Negative slots, SLOT_NONE included, return null without a query, so removed SIMs cannot
        // be found this way.
        if (slotId < 0) {
            return null;
        }
        Cursor c = context.getContentResolver().query(SimInfo.CONTENT_URI, null, SimInfo.SLOT + "=?",
                new String[] { String.valueOf(slotId) }, null);
        try {
            if (c != null && c.moveToFirst()) {
                return fromCursor(c);
            } else {
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static SIMInfo getSIMInfoByICCId(Context context, String iccId) {
        if (iccId == null) {
            return null;
        }
        Cursor c = context.getContentResolver().query(SimInfo.CONTENT_URI, null, SimInfo.ICC_ID + "=?",
                new String[] { iccId }, null);
        try {
            if (c != null && c.moveToFirst()) {
                return fromCursor(c);
            } else {
                return null;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The projection holds only the slot column, hence index 0. ERROR_GENERAL and SLOT_NONE are
     * both -1, so a missing row and a row with no slot give the same result.
     */
    public static int getSlotById(Context context, long simId) {
        if (simId <= 0) {
            return SimInfo.ERROR_GENERAL;
        }
        Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId),
                new String[] { SimInfo.SLOT }, null, null, null);
        try {
            if (c != null && c.moveToFirst()) {
                return c.getInt(0);
            } else {
                return SimInfo.ERROR_GENERAL;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Same as getSlotById but keyed on an exact display-name match, reading the first matching
     * row.
     */
    public static int getSlotByName(Context context, String name) {
        if (name == null) {
            return SimInfo.ERROR_GENERAL;
        }
        Cursor c = context.getContentResolver().query(SimInfo.CONTENT_URI, new String[] { SimInfo.SLOT },
                SimInfo.DISPLAY_NAME + "=?", new String[] { name }, null);
        try {
            if (c != null && c.moveToFirst()) {
                return c.getInt(0);
            } else {
                return SimInfo.ERROR_GENERAL;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Same filter as getInsertedSIMList but only counts rows; a null cursor counts as 0.
     */
    public static int getInsertedSIMCount(Context context) {
        Cursor c = context.getContentResolver().query(SimInfo.CONTENT_URI, null,
                SimInfo.SLOT + "!=" + SimInfo.SLOT_NONE, null, null);
        try {
            if (c != null) {
                return c.getCount();
            } else {
                return 0;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static int getAllSIMCount(Context context) {
        Cursor c = context.getContentResolver().query(SimInfo.CONTENT_URI, null, null, null, null);
        try {
            if (c != null) {
                return c.getCount();
            } else {
                return 0;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Rejects a name held by any row, the target row included, so setting a SIM's current name
     * again returns ERROR_NAME_EXIST (-2). Otherwise returns the update's row count, 0 when simId
     * has no row.
     */
    public static int setDisplayName(Context context, String name, long simId) {
        if (name == null || simId <= 0) {
            return SimInfo.ERROR_GENERAL;
        }
        Cursor c = context.getContentResolver().query(SimInfo.CONTENT_URI, new String[] { android.provider.BaseColumns._ID },
                SimInfo.DISPLAY_NAME + "=?", new String[] { name }, null);

        try {
            if (c != null && c.getCount() > 0) {
                return SimInfo.ERROR_NAME_EXIST;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        ContentValues value = new ContentValues(1);
        value.put(SimInfo.DISPLAY_NAME, name);
        return context.getContentResolver().update(ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId),
                value, null, null);
    }

    /**
     * Unlike setDisplayName there is no uniqueness check; only null is rejected, so an empty
     * string is stored.
     */
    public static int setNumber(Context context, String number, long simId) {
        if (number == null || simId <= 0) {
            return SimInfo.ERROR_GENERAL;
        }
        ContentValues value = new ContentValues(1);
        value.put(SimInfo.NUMBER, number);
        return context.getContentResolver().update(ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId),
                value, null, null);
    }

    /**
     * Only negative formats are rejected; any other value is written as given.
     */
    public static int setDispalyNumberFormat(Context context, int format, long simId) {
        if (format < 0 || simId <= 0) {
            return SimInfo.ERROR_GENERAL;
        }
        ContentValues value = new ContentValues(1);
        value.put(SimInfo.DISPLAY_NUMBER_FORMAT, format);
        return context.getContentResolver().update(ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId),
                value, null, null);
    }

    /**
     * Only negative values are rejected; DATA_ROAMING_ENABLE (1) and DATA_ROAMING_DISABLE (0) are
     * the defined ones.
     */
    public static int setDataRoaming(Context context, int roaming, long simId) {
        if (roaming < 0 || simId <= 0) {
            return SimInfo.ERROR_GENERAL;
        }
        ContentValues value = new ContentValues(1);
        value.put(SimInfo.DATA_ROAMING, roaming);
        return context.getContentResolver().update(ContentUris.withAppendedId(SimInfo.CONTENT_URI, simId),
                value, null, null);
    }

    /**
     * Keyed by ICC id: a stored row keeps its id and URI and gets its slot rewritten only when it
     * differs, e.g. slot 0 called with slotId 1 becomes 1. Otherwise a row is inserted with color
     * -1 and the insert's URI, possibly null, is returned. A null iccId throws rather than
     * returning an error code.
     */
    public static Uri insertICCId(Context context, String iccId, int slotId) {
        Uri insertedUri = null;
        if (iccId == null) {
            throw new IllegalArgumentException("ICCId should not null.");
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(SimInfo.CONTENT_URI, new String[] { android.provider.BaseColumns._ID, SimInfo.SLOT },
                SimInfo.ICC_ID + "=?", new String[] { iccId }, null);
        try {
            if (c != null && c.moveToFirst()) {
                long id = c.getLong(0);
                int slot = c.getInt(1);
                insertedUri = ContentUris.withAppendedId(SimInfo.CONTENT_URI, id);
                // Skipping equal slots avoids a provider write on every call for an unchanged SIM.
                if (slotId != slot) {
                    ContentValues value = new ContentValues(1);
                    value.put(SimInfo.SLOT, slotId);
                    resolver.update(insertedUri, value, null, null);
                }
            } else {
                ContentValues value = new ContentValues();
                value.put(SimInfo.ICC_ID, iccId);
                value.put(SimInfo.COLOR, -1);
                value.put(SimInfo.SLOT, slotId);
                insertedUri = resolver.insert(SimInfo.CONTENT_URI, value);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return insertedUri;
    }

    /**
     * Same values as SimInfo.ERROR_GENERAL and SimInfo.ERROR_NAME_EXIST, which are the ones the
     * methods here return.
     */
    public static class ErrorCode {
        public static final int ERROR_NAME_EXIST = -2;
        public static final int ERROR_GENERAL = -1;
    }

    /**
     * Implementing BaseColumns also makes _ID reachable as SimInfo._ID.
     */
    public static final class SimInfo implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://telephony/siminfo");

        public static final String ICC_ID = "icc_id";

        public static final String DISPLAY_NAME = "display_name";

        public static final String DEFAULT_SORT_ORDER = "name ASC";

        public static final String NUMBER = "number";

        public static final String DISPLAY_NUMBER_FORMAT = "display_number_format";

        public static final String COLOR = "color";

        public static final String DATA_ROAMING = "data_roaming";

        public static final String SLOT = "slot";

        public static final int ERROR_GENERAL = -1;

        public static final int ERROR_NAME_EXIST = -2;

        /**
         * -1 in the slot column means no inserted SIM; it is also the value of ERROR_GENERAL.
         */
        public static final int SLOT_NONE = -1;

        public static final int DISPALY_NUMBER_NONE = 0;

        public static final int DISPLAY_NUMBER_FIRST = 1;

        public static final int DISPLAY_NUMBER_LAST = 2;

        /**
         * DISPLAY_NUMBER_FIRST (1), given to each new SIMInfo by its constructor before fromCursor
         * overwrites it.
         */
        public static final int DISLPAY_NUMBER_DEFAULT = DISPLAY_NUMBER_FIRST;

        public static final int DATA_ROAMING_ENABLE = 1;

        public static final int DATA_ROAMING_DISABLE = 0;

        public static final int DATA_ROAMING_DEFAULT = DATA_ROAMING_DISABLE;

        public static final int COLOR_DEFAULT = SimInfo.COLOR_1;

        public static final int COLOR_1 = 0;
        public static final int COLOR_2 = 1;
        public static final int COLOR_3 = 2;
        public static final int COLOR_4 = 3;
        public static final int COLOR_5 = 4;
        public static final int COLOR_6 = 5;
        public static final int COLOR_7 = 6;
        public static final int COLOR_8 = 7;

        public static final int DEFAULT_NAME_MIN_INDEX = 1;

        public static final int DEFAULT_NAME_MAX_INDEX = 99;
    }
}
