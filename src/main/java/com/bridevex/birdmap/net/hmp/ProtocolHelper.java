/*
 * Reads HMP wire primitives from byte arrays and input streams: big-endian ints and shorts, single
 * bytes, and strings prefixed by a 4-byte length. The stream variants read exactly the bytes they
 * need through InputStreamHelper.readCertainLen, then decode them with the array variants.
 */
package com.bridevex.birdmap.net.hmp;

import android.text.TextUtils;

import com.bridevex.baselib.util.InputStreamHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class ProtocolHelper {

    private static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * Builds the int from four bytes in network (big-endian) order. Masking with 0xff keeps each
     * byte's sign out of the sum, so bytes 00 00 01 02 give 258 and FF FF FF FF wraps to -1.
     */
    public static int getNetInt(byte[] data, int off) {
        int b3 = ((int) data[off + 3] & 0xff);
        int b2 = ((int) data[off + 2] & 0xff);
        int b1 = ((int) data[off + 1] & 0xff);
        int b0 = ((int) data[off + 0] & 0xff);
        return (b0 << 24) + (b1 << 16) + (b2 << 8) + (b3 << 0);
    }

    public static int getNetInt(InputStream in) throws IOException {
        byte[] data = InputStreamHelper.readCertainLen(in, 4);
        return getNetInt(data, 0);
    }

    public static String getHmpString(InputStream in) throws IOException {
        return getHmpString(in, null);
    }

    /**
     * Reads a 4-byte length, then that many bytes, and decodes them. A negative length throws
     * HmpProtocolException before any body bytes are read. A null or empty charset name means
     * UTF-8.
     */
    public static String getHmpString(InputStream in, String charsetName) throws IOException {
        String result = "";
        int len = getNetInt(in);
        if (len < 0) {
            throw new HmpProtocolException("Invalid string length: " + len);
        }
        byte[] encoded_bytes = InputStreamHelper.readCertainLen(in, len);
        result = getString(encoded_bytes, 0, len, charsetName);
        return result;
    }


    public static String getString(byte[] arr, int start, int byte_len) {
        return getString(arr, start, byte_len, null);
    }

    public static String getString(byte[] arr, int start, int byte_len, String charsetName) {
        String result = "";

        if (TextUtils.isEmpty(charsetName)) {
            charsetName = DEFAULT_ENCODING;
        }

        try {
            // An unknown charset name becomes an unchecked RuntimeException, so callers do not
            // receive it as an IOException.
            result = new String(arr, start, byte_len, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Cannot convert string to " + charsetName + " byte array.");
        }

        return result;
    }

    public static byte getByte(InputStream in) throws IOException {
        byte[] data = InputStreamHelper.readCertainLen(in, 1);
        return data[0];
    }

    public static short getNetShort(byte[] data, int off) {

        int b_1 = ((int) data[off + 1]) & 0xff;
        int b_0 = ((int) data[off + 0]) & 0xff;
        // Combines two bytes big-endian and shifts values above 32767 into the negative range, so
        // FF FE gives 65534 and then -2.
        int val = (b_0 << 8) + (b_1 << 0);
        if(val > 32767) {
            val -= 65536;
        }
        return (short)val;
    }

    public static short getNetShort(InputStream in) throws IOException {
        byte[] data = InputStreamHelper.readCertainLen(in, 2);
        return getNetShort(data, 0);
    }

}
