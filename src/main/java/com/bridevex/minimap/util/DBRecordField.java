/*
 * Holds one named, typed value of a record and serializes it as a type byte, then the key, then
 * the value encoded by type. DBRecordItem builds these through its typed setters and joins their
 * bytes.
 */
package com.bridevex.minimap.util;

import java.io.ByteArrayOutputStream;

/* 定义数据表的字段信息 */
public class DBRecordField {

        public static final int TYPE_INT = 0;

        public static final int TYPE_STRING = 1;

        public static final int TYPE_BINARY = 2;

        public static final int TYPE_DOUBLE = 3;

        /**
         * The constructor always overwrites this default, and getData chooses the value encoding
         * from it.
         */
        int type = TYPE_STRING;

        String key;

        Object value;

    public DBRecordField(int type_) {
        this.type = type_;
    }

    public byte[] getData() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Only the low eight bits are written, so the type tag takes one byte.
        bos.write(type);
        bos.write(Convert.get2BString(key));
        switch (type) {
            case TYPE_INT:
                bos.write(Convert.convertInt(((Integer) value).intValue()));
                break;
            case TYPE_DOUBLE:
                bos.write(Convert.getDouble(((Double) value).doubleValue()));
                break;
            case TYPE_STRING:
                // A null string is replaced in the field itself, so afterwards value holds an
                // empty string.
                if (value == null) value = "";
                bos.write(Convert.get2BString((String) value));
                break;
            case TYPE_BINARY:
                // A length prefix marks where the bytes end: a 3-byte array writes its length 3,
                // then the three bytes.
                bos.write(Convert.convertInt(((byte[]) value).length));
                bos.write((byte[]) value);
                break;
        }
        byte[] arr = bos.toByteArray();
        bos.close();
        return arr;
    }
}
