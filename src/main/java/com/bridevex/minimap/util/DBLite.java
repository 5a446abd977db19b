/*
 * Holds a list of records in memory and stores it in one file, with every number big-endian
 * through Convert. The file holds a 4-byte record count, then for each record a 4-byte length
 * followed by that many bytes. Inside a record there is a 4-byte id, then fields up to the
 * record's end, each made of a type byte, a key (a 2-byte length plus UTF-8) and a value whose
 * size depends on the type. Changes live only in memory until saveToDisk writes the whole list
 * again.
 */
package com.bridevex.minimap.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A small record file: a list of {@link DBRecordItem}s kept in memory and written to one file
 * (in the app's files folder, or in the given folder) as a record count followed by each record's
 * length and data.
 */
public class DBLite {

    private final File mFile;
    private final ArrayList<DBRecordItem> mRecords = new ArrayList<DBRecordItem>();

    public DBLite(Context context, String path, String name) {
        // With a null path the file goes in the app's private files folder; otherwise it goes in
        // the given folder, which saveToDisk creates if needed.
        mFile = new File(path == null ? context.getFilesDir().getAbsolutePath() : path, name);
    }

    /** Reads the records of the file; a missing or broken file gives no records. */
    public void loadData() {
        // Cleared first, so a second load replaces the records instead of adding to them.
        mRecords.clear();
        if (mFile.isFile()) {
            try {
                // read parses the whole file before anything is added. An empty or cut-off file
                // throws inside read (for example, getInt on a 0-byte array) and leaves no
                // records.
                mRecords.addAll(read(mFile));
            } catch (Exception e) {
                mRecords.clear();
            }
        }
    }

    /** Adds the records of another file of this format at the end. */
    public void appendData(File file) {
        try {
            // A file that fails to parse adds nothing, because read returns its list only after
            // every record has been read.
            mRecords.addAll(read(file));
        } catch (Exception e) {
            // a broken file adds nothing
        }
    }

    public int getRecordSize() {
        return mRecords.size();
    }

    /** The records themselves: changes to the list change this file's records. */
    public ArrayList<DBRecordItem> getRecords() {
        return mRecords;
    }

    public DBRecordItem getRecord(int index) {
        return mRecords.get(index);
    }

    public void insertRecord(DBRecordItem item, int index) {
        // The index must be between 0 and the size; otherwise ArrayList throws
        // IndexOutOfBoundsException.
        mRecords.add(index, item);
    }

    public void deleteRecord(int index) throws Exception {
        mRecords.remove(index);
    }

    public void clear() {
        mRecords.clear();
    }

    /** Forgets all records and removes the file. */
    public void deleteData() {
        // Clears the list even when the file cannot be removed; the result of delete is not
        // checked.
        mRecords.clear();
        mFile.delete();
    }

    public void saveToDisk() throws Exception {
        File dir = mFile.getParentFile();
        // Creates any missing parent folders, and stops with an IOException if they still do not
        // exist.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can not create " + dir);
        }
        FileOutputStream out = new FileOutputStream(mFile);
        try {
            // The file is rewritten from the start, so records taken out of the list disappear
            // from the file on the next save.
            out.write(Convert.convertInt(mRecords.size()));
            for (DBRecordItem item : mRecords) {
                // Each record is written as whatever getData returns, preceded by its length.
                // loadData expects that body to be an id followed by typed fields.
                byte[] data = item.getData();
                out.write(Convert.convertInt(data.length));
                out.write(data);
            }
        } finally {
            out.close();
        }
    }

    private static List<DBRecordItem> read(File file) throws IOException {
        byte[] data = readAll(file);
        List<DBRecordItem> items = new ArrayList<DBRecordItem>();
        int count = Convert.getInt(data, 0);
        int offset = 4;
        for (int i = 0; i < count; i++) {
            int length = Convert.getInt(data, offset);
            offset += 4;
            // Each record is parsed only up to its own end. For example, a body of 12 bytes
            // starting at offset 8 is parsed over offsets 8 to 19, and the next length is read at
            // 20.
            items.add(parse(data, offset, offset + length));
            offset += length;
        }
        return items;
    }

    private static DBRecordItem parse(byte[] data, int offset, int end) {
        DBRecordItem item = new DBRecordItem();
        item.id = Convert.getInt(data, offset);
        offset += 4;
        ConvertString str = new ConvertString();
        // Worked example: one int field with the one-byte key "a" takes 1 type byte, 2+1 key bytes
        // and 4 value bytes. Together with the 4-byte id, that record body is 12 bytes.
        while (offset < end) {
            int type = data[offset++];
            Convert.convert2bString(data, offset, str);
            offset += 2 + str.byteLength;
            String key = str.value;
            switch (type) {
                case DBRecordField.TYPE_INT:
                    item.setIntValue(key, Convert.getInt(data, offset));
                    offset += 4;
                    break;
                case DBRecordField.TYPE_DOUBLE:
                    item.setDoubleValue(key, Convert.getDouble(data, offset));
                    offset += 8;
                    break;
                case DBRecordField.TYPE_BINARY:
                    int length = Convert.getInt(data, offset);
                    // The value is stored as the 4-byte length followed by that many bytes; the
                    // key says which field it is.
                    item.setByteValue(key, data, offset + 4, length);
                    offset += 4 + length;
                    break;
                // Every type not matched above is read as a string value with a 2-byte length.
                default:
                    Convert.convert2bString(data, offset, str);
                    item.setStringValue(key, str.value);
                    offset += 2 + str.byteLength;
            }
        }
        return item;
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads until read returns -1, which marks the end of the stream, so the whole file is
            // held in memory before it is parsed.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
