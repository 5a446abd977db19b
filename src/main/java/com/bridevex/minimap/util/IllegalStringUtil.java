/*
 * Holds two simple input checks: one rejects text containing any of eight ASCII symbols, and the
 * other accepts a web address only if it is non-null and not blank.
 */
package com.bridevex.minimap.util;

public class IllegalStringUtil {
    /**
     * 返回true表示不合法
     */
    public static boolean IllegalString(String inputString) {
        // Returns true as soon as one of ~ ! @ # $ % ^ * is found; the empty string returns false.
        if (inputString.contains("~")) {
            return true;
        }
        if (inputString.contains("!")) {
            return true;
        }
        if (inputString.contains("@")) {
            return true;
        }
        if (inputString.contains("#")) {
            return true;
        }
        if (inputString.contains("$")) {
            return true;
        }
        if (inputString.contains("%")) {
            return true;
        }
        if (inputString.contains("^")) {
            return true;
        }
        if (inputString.contains("*")) {
            return true;
        }
        return false;
    }

    public static boolean isWebUrlLegal(String weburl) {

        if (weburl == null) {
            return false;
        }
        // Only space characters are removed, so "   " is rejected while a string of tabs passes,
        // and no format check follows.
        weburl = weburl.replace(" ", "");
        if (weburl.equals("")) {
            return false;
        }
        return true;
    }
}
