package com.bridevex.minimap.util;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Big-endian binary fields of the map protocols and the DBLite files: ints, shorts, doubles and
 * strings written as a 2-byte length followed by UTF-8 bytes.
 */
public class Convert {

    public static int getInt(byte[] data, int offset) {
        return ByteBuffer.wrap(data, offset, 4).getInt();
    }

    public static short getShort(byte[] data, int offset) {
        return ByteBuffer.wrap(data, offset, 2).getShort();
    }

    public static double getDouble(byte[] data, int offset) {
        return ByteBuffer.wrap(data, offset, 8).getDouble();
    }

    public static byte[] getSubBytes(byte[] data, int offset, int length) {
        byte[] sub = new byte[length];
        System.arraycopy(data, offset, sub, 0, length);
        return sub;
    }

    /** Reads a 2-byte-length string at offset into str. */
    public static void convert2bString(byte[] data, int offset, ConvertString str) {
        int length = getShort(data, offset) & 0xffff;
        str.byteLength = length;
        str.value = new String(data, offset + 2, length, StandardCharsets.UTF_8);
    }

    public static byte[] convertInt(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public static byte[] getDouble(double value) {
        return ByteBuffer.allocate(8).putDouble(value).array();
    }

    /** The string as a 2-byte length followed by its UTF-8 bytes. */
    public static byte[] get2BString(String value) {
        byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(2 + bytes.length).putShort((short) bytes.length).put(bytes).array();
    }
}
