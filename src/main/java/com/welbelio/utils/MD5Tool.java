/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as hex text, in upper or lower
 * case.
 */
package com.welbelio.utils;

import java.security.MessageDigest;

/**
 * MD5 digests in hex.
 */
public class MD5Tool {

    public static String md5(String text, boolean upperCase) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte give 32 characters; b & 0xff keeps negative bytes from
                // sign-extending.
                sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, a null text included, yields null instead of an exception.
            return null;
        }
    }
}
