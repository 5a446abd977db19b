/*
 * Null-tolerant helpers for putting string values into and reading them from org.json objects. A
 * null or empty string is written as the text "null" and read back as "". Ints are stored as
 * decimal strings, so every value goes through text.
 */
package com.bridevex.minimap.save.helper;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    static String NULL_STR = "null";

    public static void putJsonStr(JSONObject json, String key, String value) {

        if (json == null)
            return;

        if (key == null || key.length() == 0)
            return;

        if (value == null || value.length() == 0) {
            value = NULL_STR;
        }

        try {
            json.put(key, value);
        } catch (JSONException e) {

        }
    }

    public static void putJsonStr(JSONObject json, String key, int value) {

        if (json == null)
            return;

        if (key == null || key.length() == 0)
            return;

        try {
            // Stores the int as text, for example 42 becomes "42", so getJsonInt must parse it
            // back.
            json.put(key, value + "");
        } catch (JSONException e) {
        }
    }

    /**
     * Returns -1 for a null object, an empty key, a missing key or the text "null". It returns the
     * parsed number for numeric text such as "42", and 0 for text that does not parse, such as
     * "12a".
     */
    public static int getJsonInt(JSONObject json, String key) {

        if (json == null)
            return -1;

        if (key == null || key.length() == 0)
            return -1;

        String value = "";
        try {
            value = json.getString(key);

            if (value.equals(NULL_STR)) {
                return -1;
            }

            try {
                return Integer.parseInt(value);
            } catch (Exception e) {

            }
        } catch (JSONException e) {
            return -1;
        }

        return 0;
    }

    /**
     * Returns null for a null object or an empty key. A missing key or the text "null" gives "".
     */
    public static String getJsonStr(JSONObject json, String key) {
        if (json == null)
            return null;

        if (key == null || key.length() == 0)
            return null;

        String value = "";
        try {
            value = json.getString(key);

            if (value.equals(NULL_STR)) {
                value = "";
            }

        } catch (JSONException e) {
        }

        return value;
    }
}
