/*
 * Static wrappers over android.util.Log that map trace, debug, info, warn and error to the
 * platform's verbose, debug, info, warn and error levels.
 */
package com.autonavi.framecommon.utils;

import android.util.Log;

/**
 * Log levels of the app, written to the platform log.
 */
public class Logger {

    public static void trace(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches the platform
        // log; every method here does the same.
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
