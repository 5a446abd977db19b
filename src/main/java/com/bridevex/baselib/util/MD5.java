/*
 * Hashes the UTF-8 bytes of a string and hex-encodes them with MD5Util.toHex; digest() is shared
 * with MD5Util.
 */
package com.bridevex.baselib.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text as lower-case hex.
 */
public class MD5 {

    public static String toMD5(String text) {
        // Null text gives null rather than a hash.
        if (text == null) {
            return null;
        }
        return MD5Util.toHex(digest().digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)), false);
    }

    static MessageDigest digest() {
        // getInstance returns a new MessageDigest on each call, so callers need no locking.
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
