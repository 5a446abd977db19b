package com.bridevex.birdmap.util;

import android.os.SystemClock;

/**
 * Stopwatch: record() gives the milliseconds since start() or the previous record().
 */
public class TimeRecorder {

    private long mLast;

    public void start() {
        mLast = SystemClock.elapsedRealtime();
    }

    public long record() {
        long now = SystemClock.elapsedRealtime();
        long span = now - mLast;
        mLast = now;
        return span;
    }
}
