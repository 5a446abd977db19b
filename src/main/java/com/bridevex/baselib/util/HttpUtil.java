package com.bridevex.baselib.util;

public class HttpUtil {
    public static boolean isUrlValid(String url) {
        boolean flag = false;
        if (url != null && url.length() > 0 && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            flag = true;
        }
        return flag;
    }
}
