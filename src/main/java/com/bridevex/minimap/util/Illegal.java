/*
 * Flags text that contains any of a fixed set of ASCII and full-width symbols; each check returns
 * true at the first match and false when nothing matches.
 */
package com.bridevex.minimap.util;

public class Illegal {
    /**
     * 返回true表示不合法
     */
    public static boolean IllegalString(String inputString) {
        char[] str = {'~', '!', '@', '#', '$', '%', '^', '*', '+', '=', '*', '?', '/', '！', '？', '＊', '～', '＃', '＄', '％', '×', '＋', '＝', '＠'};
        for (char achar : str) {
            if (inputString.indexOf(achar) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 兼容IllegalString 纪录了非法的符号功能
     */
    public static boolean IllegalPhoneNum(String inputString) {
        // Same set as IllegalString minus the ASCII and full-width plus signs, so a + in a phone
        // number passes.
        char[] str = {'~', '!', '@', '#', '$', '%', '^', '*', '=', '*', '?', '/', '！', '？', '＊', '～', '＃', '＄', '％', '×', '＝', '＠'};
        for (char achar : str) {
            if (inputString.indexOf(achar) != -1) {
                return true;
            }
        }
        return false;
    }


}
