package com.bridevex.birdmap.handlers;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner (activity, fragment, context) only weakly, so queued messages
 * never keep it alive; subclasses drop a message when getReference() returns null.
 */
public class SafeHandler<T> extends Handler {
    private final WeakReference<T> mReference;

    public SafeHandler(T ref) {
        super();
        mReference = new WeakReference<T>(ref);
    }

    public SafeHandler(Looper looper, T ref) {
        super(looper);
        mReference = new WeakReference<T>(ref);
    }

    public SafeHandler(Handler.Callback callback, T ref) {
        super(callback);
        mReference = new WeakReference<T>(ref);
    }

    public SafeHandler(Looper looper, Handler.Callback callback, T ref) {
        super(looper, callback);
        mReference = new WeakReference<T>(ref);
    }

    public T getReference() {
        return mReference.get();
    }
}
