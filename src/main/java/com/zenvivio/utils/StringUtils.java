package com.zenvivio.utils;

/**
 * Empty checks of strings.
 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** With trim, a text of blanks counts as empty too. */
    public static boolean isEmpty(String s, boolean trim) {
        return s == null || (trim ? s.trim() : s).length() == 0;
    }
}
