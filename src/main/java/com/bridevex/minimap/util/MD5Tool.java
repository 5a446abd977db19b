/*
 * Computes an MD5 digest and writes it as 32 hex characters, upper- or lower-case.
 */
package com.bridevex.minimap.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex, upper- or lower-case.
 */
public class MD5Tool {

    public static String toMD5(String text, boolean upperCase) {
        // A null text gives null; any other text is hashed over its UTF-8 bytes.
        return text == null ? null : toMD5(text.getBytes(StandardCharsets.UTF_8), upperCase);
    }

    public static String toMD5(byte[] data, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The & 0xff keeps negative bytes from being printed with a sign, so the byte -1
                // becomes "ff" (or "FF"), always two digits.
                sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this path is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
