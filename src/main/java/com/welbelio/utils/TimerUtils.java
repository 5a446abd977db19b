package com.welbelio.utils;

/**
 * One process-wide stopwatch for the fences' dwell checks.
 */
public class TimerUtils {
    private static final TimerUtils INSTANCE = new TimerUtils();
    private long mStart;

    private TimerUtils() {
    }

    public static TimerUtils getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        mStart = System.currentTimeMillis();
    }

    public synchronized void reset() {
        start();
    }

    /** true once the given seconds have passed since start or reset. */
    public synchronized boolean hasElapsed(int seconds) {
        return System.currentTimeMillis() - mStart >= seconds * 1000L;
    }
}
