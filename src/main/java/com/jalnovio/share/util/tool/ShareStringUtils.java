package com.jalnovio.share.util.tool;

public class ShareStringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * With trim, a string of only white space counts as blank too.
     */
    public static boolean isBlank(String s, boolean trim) {
        return isEmpty(s) || (trim && s.trim().length() == 0);
    }
}
