/*
 * Keeps a list of order-status listeners and notifies them on the main thread with the current
 * isOrdered value. Subclasses supply the ordered and requested state, and clearInformation resets
 * both to false before notifying.
 */
package com.bridevex.birdmap.net.msp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOrderStatus implements INotifiable<IOrderNotifier>, IOrderStatus{
    List<IOrderNotifier> mNotifyList = new ArrayList<IOrderNotifier>();
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void addNotifier(IOrderNotifier orderNotifier) {
        mNotifyList.add(orderNotifier);
    }

    @Override
    public void removeNotifier(IOrderNotifier orderNotifier) {
        mNotifyList.remove(orderNotifier);
    }

    @Override
    public void dispatchNotify() {
        // Posting to the main looper lets dispatchNotify be called from any thread while listeners
        // still run on the UI thread; the list is read when the runnable runs, not when it is
        // posted.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IOrderNotifier notifier : mNotifyList) {
                    if (notifier != null) {
                        notifier.notifierOrderStatusChanged(isOrdered());
                    }
                }
            }
        });
    }

    @Override
    public IOrderStatus clearInformation() {
        // The reset happens before the dispatch, so listeners see false.
        setRequested(false).setOrdered(false);
        dispatchNotify();
        return this;
    }

    @Override
    public void clearNotifier() {
        mNotifyList.clear();
    }
}
