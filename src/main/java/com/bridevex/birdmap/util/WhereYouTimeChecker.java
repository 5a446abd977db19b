package com.bridevex.birdmap.util;

/**
 * Lets a "where are you" query be sent at most once a minute; a failed query does not count.
 */
public class WhereYouTimeChecker {

    private static final long INTERVAL = 60 * 1000;
    private static final WhereYouTimeChecker instance = new WhereYouTimeChecker();

    private long mLastSubmit = -1;

    public static WhereYouTimeChecker instancee() {
        return instance;
    }

    /** True (and the time is taken as the last query) when a minute passed since the last query. */
    public synchronized boolean canSubmit(long now) {
        if (mLastSubmit >= 0 && now - mLastSubmit < INTERVAL) {
            return false;
        }
        mLastSubmit = now;
        return true;
    }

    public synchronized void reSetSubmit() {
        mLastSubmit = -1;
    }
}
