/*
 * Holds the real-time bus order state as one eager singleton, with requested and ordered flags
 * kept in static AtomicBooleans. requestOrderStatus starts a RuntimeBusOrderTask on
 * AsyncTaskExecutor using the context given to init. The task's callback records the answer and
 * calls dispatchNotify, which comes from BaseOrderStatus.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;

import com.bridevex.birdmap.util.AsyncTaskExecutor;
import com.bridevex.minimap.tasks.RuntimeBusOrderTask;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 实时公交预定状态
 */
public class RealTimeBusOrderStatus extends BaseOrderStatus {
    private static RealTimeBusOrderStatus self = new RealTimeBusOrderStatus();

    private static AtomicBoolean mIsRequested = new AtomicBoolean(false);
    private static AtomicBoolean mIsOrdered = new AtomicBoolean(false);


    private Context mContext = null;

    private RealTimeBusOrderStatus() {

    }

    /**
     * Must be called before requestOrderStatus, because the task is built with this context and it
     * stays null until then.
     */
    public void init(Context context) {
        mContext = context;
    }

    public static synchronized RealTimeBusOrderStatus instance() {
        return self;
    }

    @Override
    public boolean isRequested() {
        return mIsRequested.get();
    }

    @Override
    public boolean isOrdered() {
        return mIsOrdered.get();
    }

    @Override
    public IOrderStatus setOrdered(boolean ordered) {
        // The notification is dispatched before the new value is stored, and only when the value
        // actually changes.
        if (mIsOrdered.get() != ordered) {
            dispatchNotify();
        }
        mIsOrdered.set(ordered);
        return this;
    }

    @Override
    public IOrderStatus setRequested(boolean requested) {
        mIsRequested.set(requested);
        return this;
    }

    @Override
    public void requestOrderStatus() {
        // Only a reply from the task sets the requested flag, so once the first answer arrives,
        // later calls return here without starting a new task.
        if (this.isRequested())
            return;
        this.setRequested(false);

        RuntimeBusOrderTask task = new RuntimeBusOrderTask(mContext, new RuntimeBusOrderTask.OnRuntimeBusOrderListener() {

            @Override
            public void onOrder(boolean isOrderd) {
                // The change is worked out before the flags are updated. It is true on the first
                // reply, while requested is still false, and whenever the ordered state flips.
                boolean isRequestStateChanged = (isOrdered() != isOrderd || !isRequested());
                setRequested(true);
                setOrdered(isOrderd);
                if (isRequestStateChanged) {
                    dispatchNotify();
                }

            }
        });

        AsyncTaskExecutor.execute(task, (Void[]) null);
    }
}
