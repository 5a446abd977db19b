/*
 * Callers add steps, then call run() repeatedly, for example from a timer; each call advances at
 * most one step. All state is guarded by the plan's lock, and listener callbacks run while that
 * lock is held.
 */
package com.autonavi.framecommon.utils;

import android.os.SystemClock;

import java.util.LinkedList;

/**
 * A queue of timed steps driven by repeated run() calls: each step is prepared and processed when
 * it starts, gets onTimer on every run while its time lasts, and onFinish when its time is up.
 */
public class Plan {

    public interface OnStepEventListener {
        void onPrepare(Step step);

        void onProcess(Step step);

        void onTimer(Step step);

        void onFinish(Step step);
    }

    public static class Step {
        private final String mName;
        private final long mDuration;
        /**
         * Set from SystemClock.uptimeMillis() when the step starts; that clock does not advance
         * during deep sleep.
         */
        private long mStart;

        public Step(String name, long duration) {
            mName = name;
            mDuration = duration;
        }

        public String getName() {
            return mName;
        }
    }

    private final OnStepEventListener mListener;
    private final LinkedList<Step> mSteps = new LinkedList<Step>();
    private Step mCurrent;
    private boolean mInterrupted;

    public Plan(OnStepEventListener listener) {
        mListener = listener;
    }

    public synchronized void add(Step step) {
        mSteps.add(step);
    }

    public synchronized void run() {
        // interrupt() is permanent, because no method resets the flag, so clear() does not restart
        // an interrupted plan.
        if (mInterrupted) {
            return;
        }
        if (mCurrent == null) {
            mCurrent = mSteps.poll();
            if (mCurrent == null) {
                return;
            }
            // Prepare, process and the first time check all happen in the same call, so a
            // zero-duration step gets onFinish right away and never gets onTimer.
            mCurrent.mStart = SystemClock.uptimeMillis();
            mListener.onPrepare(mCurrent);
            mListener.onProcess(mCurrent);
        }
        Step step = mCurrent;
        // Example: a duration of 1000 with run() every 300 ms gives onTimer at 0, 300, 600 and 900
        // ms and onFinish at 1200; the next step starts on the following call.
        if (SystemClock.uptimeMillis() - step.mStart >= step.mDuration) {
            // Cleared before onFinish, so the listener sees no current step and may add or clear
            // steps.
            mCurrent = null;
            mListener.onFinish(step);
        } else {
            mListener.onTimer(step);
        }
    }

    public synchronized void interrupt() {
        mInterrupted = true;
    }

    public synchronized void clear() {
        mSteps.clear();
        mCurrent = null;
    }
}
