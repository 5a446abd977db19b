package com.bridevex.birdmap.html;

import android.content.Context;

/**
 * Remembers the last URL served for a page key, so a page can tell whether the server now names
 * another one (and reload) or the same (and keep its cache).
 */
public class HtmlModifiedDetect {

    private static final String PREFS = "html_modified_detect";

    public static String getUrlForKey(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void storeUrlForKey(Context context, String key, String url) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, url).apply();
    }
}
