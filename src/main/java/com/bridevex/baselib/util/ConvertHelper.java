/*
 * Packs and unpacks numbers, strings and bitmaps to and from byte arrays for a binary format, plus
 * a few small text and screen-unit conversions. Each integer reader and writer comes in two byte
 * orders: the plain ones are little-endian and the "Net" ones big-endian. Variable-length data is
 * framed by a four-byte big-endian length: getBstrData and getBitmapData write it, and getNetInt,
 * getString, getBitmap and getBitmapLen read it back. Callers own the buffers and offsets and must
 * leave room, because an index past the end throws ArrayIndexOutOfBoundsException.
 */
package com.bridevex.baselib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据转换帮助类
 */
public class ConvertHelper {

    /**
     * LOG_TAG is a compile-time constant, so it already has its value here even though it is
     * declared on the next line.
     */
    private static final Logger logger = LoggerFactory.getLogger(ConvertHelper.LOG_TAG);
    private static final String LOG_TAG = "ConvertHelper";

    /**
     * utf 编码,转16进制
     *
     * @param inStr
     * @return
     * @throws IOException
     */
    public final static String utfEncode(String inStr) throws IOException {
        String result = null;
        ByteArrayOutputStream baos = null;
        DataOutputStream os = null;

        try {
            baos = new ByteArrayOutputStream();
            os = new DataOutputStream(baos);
            // writeUTF writes modified UTF-8 after a two-byte length, so NUL becomes C0 80 and
            // text longer than 65535 encoded bytes throws UTFDataFormatException.
            os.writeUTF(inStr);
            byte b[] = baos.toByteArray();

            StringBuffer buf = new StringBuffer();

            // skip the two-byte length prefix written by writeUTF
            for (int i = 2; i < b.length; i++) {
                // "%%" prints a literal percent sign and the mask keeps negative bytes unsigned,
                // so "A" (bytes 00 01 41) gives "%41".
                buf.append(String.format("%%%02X", b[i] & 0xFF));
            }
            result = buf.toString();
        } finally {
            try {
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (final IOException e) {
                    logger.error(e.getMessage(), e);
                }
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (final IOException e) {
                        logger.error(e.getMessage(), e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 返回long数据
     *
     * @param data
     * @param index
     * @return
     */
    public static long getLong(byte[] data, int index) {
        // Reads eight bytes little-endian, with data[index] as the lowest byte, so index + 7 must
        // be inside the array; the masked bytes never overlap, so adding them is the same as
        // OR-ing them.
        return (((long) (data[index + 7] & 0xff)) << 56) + (((long) (data[index + 6] & 0xff)) << 48)
                + (((long) (data[index + 5] & 0xff)) << 40) + (((long) (data[index + 4] & 0xff)) << 32)
                + (((long) (data[index + 3] & 0xff)) << 24) + (((long) (data[index + 2] & 0xff)) << 16)
                + (((long) (data[index + 1] & 0xff)) << 8) + (((long) (data[index + 0] & 0xff)) << 0);
    }

    public static int getInt(byte[] data, int index) {
        // Little-endian: bytes 01 00 00 00 give 1, and a top byte of 0x80 or more makes the result
        // negative.
        return ((data[index + 3] & 0xff) << 24) + ((data[index + 2] & 0xff) << 16) + ((data[index + 1] & 0xff) << 8) + ((data[index + 0] & 0xff) << 0);
    }

    public static int getNetInt(byte[] data, int index) {
        int b0 = data[index + 3] & 0xff;
        int b1 = data[index + 2] & 0xff;
        int b2 = data[index + 1] & 0xff;
        int b3 = data[index + 0] & 0xff;

        // Big-endian, the reverse of getInt: bytes 00 00 01 00 give 256.
        return (b3 << 24) + (b2 << 16) + (b1 << 8) + (b0 << 0);
    }

    public static int getShort(byte[] data, int index) {
        int b0 = data[index + 1] & 0xff;
        int b1 = data[index + 0] & 0xff;

        int nRet = (b0 << 8) + (b1 << 0);
        // Turns the unsigned 16-bit value into a signed one: bytes 00 80 give 0x8000 = 32768,
        // which becomes -32768, while FF 7F give 32767 and stay as they are.
        if (32767 < nRet) {
            nRet = nRet - 65536;
        }
        return nRet;
    }

    public static int getNetShort(byte[] data, int index) {
        int b0 = data[index + 1] & 0xff;
        int b1 = data[index + 0] & 0xff;

        // Same as getShort but big-endian: bytes 12 34 give 0x1234 = 4660.
        int nRet = (b1 << 8) + (b0 << 0);
        if (32767 < nRet) {
            nRet = nRet - 65536;
        }
        return nRet;
    }

    public static String getString(byte[] data, int start, int nLen) {
        return getString(data, start, nLen, "UTF-8");
    }

    public static String getString(byte[] data, int start, int nLen, String charSet) {
        try {
            // Bytes that are malformed for the charset become replacement characters here; only an
            // unknown charset name ends in the catch.
            return new String(data, start, nLen, charSet);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Cannot convert string to " + charSet + " byte array.");
        }
    }

    public static Bitmap getBitmap(byte[] data, int start) {
        Bitmap bt = null;
        ByteArrayInputStream is = null;
        try {
            // Reads the big-endian length that getBitmapData writes in front of the image bytes.
            int nLen = getNetInt(data, start);
            // image bytes follow the 4-byte length prefix
            is = new ByteArrayInputStream(data, start + 4, nLen);
            // Returns null when the bytes cannot be decoded as an image.
            bt = BitmapFactory.decodeStream(is);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
        }
        return bt;
    }

    public static int getBitmapLen(byte[] data, int start) {
        int bitMapLen = getNetInt(data, start);
        // 4 is nLen
        return bitMapLen + 4;
    }

    /**
     * 去除用户手机输入的"-"，";"
     * @param str
     * @return
     */
    public static String getPhoneNum(String str) {
        // Removes '-' and spaces and keeps only the text before the first ';': "12-34 5;678" gives
        // "12345"; a null str throws NullPointerException.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char chrTmp = str.charAt(i);
            if ('-' == chrTmp) {
                continue;
            } else if (';' == chrTmp) { // 需要只提取第一个
                break;
            } else if (' ' == chrTmp) { // 去空格
                continue;
            }
            sb.append(chrTmp);
        }
        return sb.toString();
    }

    public static void moveArray(byte[] buf, int offset, byte[] buf1, int offset1, int len) {
        byte[] result = buf;
        // The bytes go straight into buf1 only when all of buf is copied from offset 0; otherwise
        // the len bytes starting at offset are first copied into a new array.
        if (offset != 0 || buf.length != len) {
            result = new byte[len];
            System.arraycopy(buf, offset, result, 0, len);
        }
        System.arraycopy(result, 0, buf1, offset1, len);
    }

    public static void writeByte(byte[] data, byte value, int index) {
        data[index + 0] = value;
    }

    public static void writeShort(byte[] data, short value, int index) {
        data[index + 0] = (byte) ((value >> 0) & 0xff);
        // The low byte goes first; writeNetShort below uses the opposite order.
        data[index + 1] = (byte) ((value >> 8) & 0xff);
    }

    public static void writeNetShort(byte[] data, short value, int index) {
        data[index + 1] = (byte) ((value >> 0) & 0xff);
        // Big-endian: 0x1234 leaves 12 at index and 34 at index + 1, which is what getNetShort
        // reads back.
        data[index + 0] = (byte) ((value >> 8) & 0xff);
    }

    public static void writeInt(byte[] data, int value, int index) {
        data[index + 0] = (byte) ((value >> 0) & 0xff);
        data[index + 1] = (byte) ((value >> 8) & 0xff);
        data[index + 2] = (byte) ((value >> 16) & 0xff);
        data[index + 3] = (byte) ((value >> 24) & 0xff);
    }

    public static void writeNetInt(byte[] data, int value, int index) {
        // The byte order is the reverse of writeInt, which matches getNetInt.
        data[index + 3] = (byte) ((value >> 0) & 0xff);
        data[index + 2] = (byte) ((value >> 8) & 0xff);
        data[index + 1] = (byte) ((value >> 16) & 0xff);
        data[index + 0] = (byte) ((value >> 24) & 0xff);
    }

    public static void writeLong(byte[] data, long value, int index) {
        data[index + 0] = (byte) ((value >> 0) & 0xff);
        data[index + 1] = (byte) ((value >> 8) & 0xff);
        data[index + 2] = (byte) ((value >> 16) & 0xff);
        data[index + 3] = (byte) ((value >> 24) & 0xff);
        data[index + 4] = (byte) ((value >> 32) & 0xff);
        data[index + 5] = (byte) ((value >> 40) & 0xff);
        data[index + 6] = (byte) ((value >> 48) & 0xff);
        data[index + 7] = (byte) ((value >> 56) & 0xff);
    }

    public static void writeNetLong(byte[] data, long value, int index) {
        // Big-endian eight-byte write; ConvertHelper has getLong for the little-endian order but
        // no reader for this one.
        data[index + 7] = (byte) ((value >> 0) & 0xff);
        data[index + 6] = (byte) ((value >> 8) & 0xff);
        data[index + 5] = (byte) ((value >> 16) & 0xff);
        data[index + 4] = (byte) ((value >> 24) & 0xff);
        data[index + 3] = (byte) ((value >> 32) & 0xff);
        data[index + 2] = (byte) ((value >> 40) & 0xff);
        data[index + 1] = (byte) ((value >> 48) & 0xff);
        data[index + 0] = (byte) ((value >> 56) & 0xff);
    }

    public static void writeString(byte[] data, String value, int index) {

        if (value == null) {
            return;
        }

        byte[] tempBuf = getBytes(value);
        // Copies the UTF-8 bytes with no length or terminator, so the caller must know the byte
        // count, which is larger than value.length() for non-ASCII text.
        System.arraycopy(tempBuf, 0, data, index, tempBuf.length);
    }

    public static byte[] getLongData(long value) {
        byte[] result = new byte[8];
        writeLong(result, value, 0);
        return result;
    }

    public static byte[] getIntData(int value) {
        byte[] result = new byte[4];
        writeInt(result, value, 0);
        return result;
    }

    public static byte[] getByteData(int value) {
        byte[] result = new byte[1];
        // Keeps only the low eight bits: 300 becomes 44.
        result[0] = (byte) value;
        return result;
    }

    public static void write1BString(OutputStream os, String data) throws IOException {
        if (data == null) {
            data = "";
        }

        byte[] bytes = getBytes(data);
        // The one-byte prefix holds the low eight bits of the byte count, so it equals the data
        // length only for strings up to 255 bytes; a null string writes a single zero byte.
        os.write(getByteData(bytes.length));
        os.write(bytes);
    }

    public static byte[] getShortData(short value) {
        byte[] result = new byte[2];
        writeShort(result, value, 0);
        return result;
    }

    public static byte[] getBytes(String value) {
        return getBytes(value, "UTF-8");
    }

    public static byte[] getBytes(String value, String charSet) {
        try {
            return value.getBytes(charSet);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Cannot convert string to " + charSet + " byte array.");
        }
    }

    public static byte[] getBstrData(String value) {
        byte[] bytes = null;
        if (value != null) {
            bytes = getBytes(value);
        }

        // A null value and an empty string both give the four bytes 00 00 00 00.
        int nLen = bytes != null ? bytes.length : 0;
        byte[] result = new byte[nLen + 4];
        writeNetInt(result, nLen, 0);
        if (bytes != null) {
            System.arraycopy(bytes, 0, result, 4, nLen);
        }
        return result;
    }

    public static byte[] getBstrData(String value, String charSet) {
        byte[] bytes = null;
        if (value != null) {
            bytes = getBytes(value, charSet);
        }

        int nLen = bytes != null ? bytes.length : 0;
        byte[] result = new byte[nLen + 4];
        writeNetInt(result, nLen, 0);
        if (bytes != null) {
            System.arraycopy(bytes, 0, result, 4, nLen);
        }
        return result;
    }

    public static byte[] getBitmapData(Bitmap value) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 0 has no effect; a null bitmap throws
            // NullPointerException.
            value.compress(Bitmap.CompressFormat.PNG, 0, baos);

            int size = baos.size();
            byte[] tmpBuf = baos.toByteArray();

            byte[] result = new byte[size + 4];
            // Uses the same layout that getBitmap reads: a four-byte big-endian size followed by
            // the PNG bytes.
            writeNetInt(result, size, 0);

            if (tmpBuf != null && size > 0) {
                System.arraycopy(tmpBuf, 0, result, 4, size);
            }
            return result;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
    }

    public static float dipTopx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The added 0.5 rounds the value when the caller casts it to int: 15 dip at density 1.5
        // gives 23.0, so 23 px.
        return dipValue * scale + 0.5f;
    }

    public static float pxTodip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Divides by density and adds the same 0.5: 45 px at density 1.5 gives 30.5, so 30 after
        // an int cast.
        return pxValue / scale + 0.5f;
    }

    public static byte[] getNetIntData(int value) {
        byte[] result = new byte[4];
        // The result is the big-endian form of the value: 1 gives 00 00 00 01.
        writeNetInt(result, value, 0);
        return result;
    }

}
