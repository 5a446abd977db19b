/*
 * Collects named, typed values for one record and serializes them after the record id. Each setter
 * wraps the value in a DBRecordField and stores it under its name. That replaces any earlier field
 * of the same name, whatever its type. Getters look the name up and cast the stored value, falling
 * back to the default only when the name is absent.
 */
package com.bridevex.minimap.util;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class DBRecordItem {

    int id;
    Hashtable<String, DBRecordField> fields = new Hashtable<>();

    public void setIntValue(String name, int value) {
        DBRecordField pair = new DBRecordField(DBRecordField.TYPE_INT);
        pair.key = name;
        pair.value = new Integer(value);
        fields.put(name, pair);
    }

    public void setStringValue(String name, String value) {
        DBRecordField pair = new DBRecordField(DBRecordField.TYPE_STRING);
        pair.key = name;
        pair.value = value;
        fields.put(name, pair);
    }

    public void setDoubleValue(String name, double value) {
        DBRecordField pair = new DBRecordField(DBRecordField.TYPE_DOUBLE);
        pair.key = name;
        pair.value = new Double(value);
        fields.put(name, pair);
    }

    /**
     * 将二进制字段数据加入Record
     */
    public void setByteValue(String name, byte[] value) {
        // A null array leaves the record unchanged, so an existing field of that name stays.
        if (value == null) return;
        DBRecordField pair = new DBRecordField(DBRecordField.TYPE_BINARY);
        pair.key = name;
        // The caller's array is stored as is, so later changes to it show up in getData output.
        pair.value = value;
        fields.put(name, pair);
    }

    /**
     * 将二进制字段数据加入Record
     */
    public void setByteValue(String name, byte[] data, int offset, int length) {
        if (data == null) return;
        DBRecordField pair = new DBRecordField(DBRecordField.TYPE_BINARY);
        pair.key = name;
        // Copies length bytes from offset into a new array, so the stored value no longer follows
        // data; a range past data's end makes arraycopy throw.
        pair.value = new byte[length];
        System.arraycopy(data, offset, pair.value, 0, length);
        fields.put(name, pair);
    }

    /**
     * 获取整个记录的序列化数据
     */
    public byte[] getData() throws Exception {
        // Hashtable enumeration order is not insertion order, so fields may follow the id in any
        // order.
        Enumeration<DBRecordField> en = fields.elements();
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byteStream.write(Convert.convertInt(id));
        while (en.hasMoreElements()) {
            byteStream.write(en.nextElement().getData());
        }
        byte[] data = byteStream.toByteArray();
        byteStream.close();
        return data;
    }

    public int getIntValue(String name, int default_) {
        DBRecordField pair = fields.get(name);
        if (pair == null) return default_;
        // Throws ClassCastException if the name was stored with another type, for example a string
        // field read as an int.
        return ((Integer) pair.value).intValue();
    }

    public String getStringValue(String name, String default_) {
        DBRecordField pair = fields.get(name);
        if (pair == null) return default_;
        // Returns null when setStringValue stored null under this name.
        return (String) pair.value;
    }

    public byte[] getByteValue(String name, byte[] default_) {
        DBRecordField pair = fields.get(name);
        if (pair == null) return default_;
        return (byte[]) pair.value;
    }

    public double getDoubleValue(String name, double default_) {
        DBRecordField pair = fields.get(name);
        if (pair == null) return default_;
        return ((Double) pair.value).doubleValue();
    }

    public int getId() {
        return id;
    }
}
