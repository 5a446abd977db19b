package com.bridevex.birdmap.util;

import android.util.Log;

/**
 * Logs the steps of a timed operation with the time since its start and since the previous step.
 */
public class TimeLogger {

    private final String mTag;
    private final String mName;
    private final TimeRecorder mStep = new TimeRecorder();
    private long mTotal;

    public TimeLogger(String tag, String name) {
        mTag = tag;
        mName = name;
    }

    public void start() {
        start("");
    }

    public void start(String msg) {
        mStep.start();
        mTotal = 0;
        Log.d(mTag, mName + " start " + msg);
    }

    public void record(String msg) {
        long span = mStep.record();
        mTotal += span;
        Log.d(mTag, mName + " " + msg + ": +" + span + "ms, total " + mTotal + "ms");
    }
}
