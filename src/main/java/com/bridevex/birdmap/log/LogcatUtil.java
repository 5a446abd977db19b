package com.bridevex.birdmap.log;

import android.util.Log;

/**
 * Writes a chunk of navigation log (e.g. the voice prompts) to the system log.
 */
public class LogcatUtil {

    private static final String TAG = "NaviLog";

    public static void saveLogChunk(String chunk, String tag) {
        Log.i(tag == null || tag.length() == 0 ? TAG : tag, String.valueOf(chunk));
    }
}
