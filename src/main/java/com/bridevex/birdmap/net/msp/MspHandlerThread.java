/*
 * Provides one process-wide background thread with its own Looper, onto which Runnables are
 * posted. Callers obtain the singleton from instance(), call init() to start it, and then call
 * post. DefaultMspHandler catches a RuntimeException thrown by a posted task and logs it, so the
 * thread's looper keeps running.
 */
package com.bridevex.birdmap.net.msp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MspHandlerThread extends HandlerThread {
    class DefaultMspHandler extends Handler {
        public DefaultMspHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (RuntimeException e) {
                logger.warn("defaultMspHandler caused some errors!", e);
            }
        }
    }

    public static final String LOG_TAG = MspHandlerThread.class
            .getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Static and shared by all callers. It is created either in onLooperPrepared or lazily in
     * getHandler, whichever runs first.
     */
    private static Handler defaultMspHandler;
    private static MspHandlerThread instance = new MspHandlerThread(LOG_TAG);

    public static MspHandlerThread instance() {
        return instance;
    }

    public void init() {
        // Repeated calls are harmless while the thread is alive; start would throw if called on a
        // thread that has already run.
        if (!this.isAlive()) {
            start();
        }
    }

    private MspHandlerThread(String name) {
        super(name);
    }

    @Override
    protected void onLooperPrepared() {
        if (defaultMspHandler == null) {
            defaultMspHandler = new DefaultMspHandler(getLooper());
        }
    }

    private Handler getHandler() {
        // Once the thread is alive, getLooper waits until its looper exists, so init must be
        // called before post.
        Looper looper = this.getLooper();
        if (defaultMspHandler == null) {
            defaultMspHandler = new DefaultMspHandler(looper);
        }
        return defaultMspHandler;
    }

    public boolean post(Runnable r) {
        return getHandler().post(r);
    }
}
