/*
 * Streams a file through the digest from MD5.digest() and hex-encodes the result with toHex, which
 * MD5 also uses for lower-case output.
 */
package com.bridevex.baselib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 digest of a file's content as upper-case hex.
 */
public class MD5Util {

    public static String getFileMD5String(File file) throws IOException {
        MessageDigest md = MD5.digest();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            // Reads 8192-byte chunks until read returns no bytes; an empty file yields the digest
            // of no data.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return toHex(md.digest(), true);
    }

    public static String toHex(byte[] bytes, boolean upperCase) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes to two digits: byte -1 becomes 255, printed
            // as ff or FF.
            sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
