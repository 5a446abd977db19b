/*
 * Holds an item's id and type, and turns any string into a lowercase hex MD5 digest. getKeyId
 * fills the id lazily through generateKeyId when it is null or empty.
 */
package com.bridevex.minimap.save.helper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ItemKey {

    public String id = "";
    public int type = -1;

    public static final String ID = "id";
    public static final String TYPE = "type";

    public ItemKey() {

    }


    public String getKeyId() {
        if (id == null || id.length() == 0) {
            generateKeyId();
        }

        return id;
    }

    public void generateKeyId() {

    }

    /**
     * Hashes the UTF-8 bytes of the string. Each byte is masked with 0xFF to make it unsigned and
     * written as two hex digits, so byte 0x0A becomes "0a" and byte -1 becomes "ff". The 16-byte
     * digest therefore gives 32 characters.
     */
    public static String createMD5(String sourceStr) {

        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(sourceStr.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }

        byte[] hash = md.digest();

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            if (Integer.toHexString(0xFF & hash[i]).length() == 1) {
                buffer.append("0").append(Integer.toHexString(0xFF & hash[i]));
            } else {
                buffer.append(Integer.toHexString(0xFF & hash[i]));
            }
        }

        return buffer.toString();
    }
}
