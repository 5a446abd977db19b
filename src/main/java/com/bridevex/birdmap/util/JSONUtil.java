/*
 * Helpers that read a JSON string or parse a number, returning a default instead of throwing.
 */
package com.bridevex.birdmap.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    public static String getJsonStr(JSONObject jo, String name) {
        return getJsonStr(jo, name, "");
    }

    /**
     * A missing key or a getString failure yields defaultStr.
     */
    private static String getJsonStr(JSONObject jo, String name,
                                     String defaultStr) {

        if (jo.has(name)) {
            try {
                return jo.getString(name);
            } catch (JSONException e) {
                return defaultStr;
            }

        } else {
            return defaultStr;
        }
    }

    public static int strToInt(String str) {

        return strToInt(str, 0);
    }

    /**
     * Parses as double and truncates toward zero: "3.9" gives 3, "-2.5" gives -2, "1e3" gives
     * 1000; null, "" or unparsable text gives defaultValue.
     */
    public static int strToInt(String str, int defaultValue) {

        if (str == null || str.equals(""))
            return defaultValue;

        try {
            return (int) Double.parseDouble(str);

        } catch (NumberFormatException e) {
            e.toString();
            return defaultValue;
        }
    }
}
