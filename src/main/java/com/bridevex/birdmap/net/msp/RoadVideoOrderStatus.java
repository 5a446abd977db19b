/*
 * Caches, for the whole process, whether the road-video service is ordered, and fetches it through
 * a background RoadVideoOrderTask. requestOrderStatus starts the task only while no result is
 * recorded. Its callback marks the status requested, stores the result and notifies observers
 * through the inherited dispatchNotify. Call init first, because mContext, which is null until
 * then, is handed to the task.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;

import com.bridevex.birdmap.order.OnOrderListenner;
import com.bridevex.birdmap.util.AsyncTaskExecutor;
import com.bridevex.minimap.tasks.RoadVideoOrderTask;

import java.util.concurrent.atomic.AtomicBoolean;

public class RoadVideoOrderStatus extends BaseOrderStatus {

    private static RoadVideoOrderStatus self = new RoadVideoOrderStatus();
    private Context mContext = null;

    private static AtomicBoolean mIsRequested = new AtomicBoolean(false);
    private static AtomicBoolean mIsOrdered = new AtomicBoolean(false);

    private RoadVideoOrderStatus() {
    }

    public static RoadVideoOrderStatus instance() {
        return self;
    }

    public void init(Context context) {
        mContext = context;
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
    public IOrderStatus setOrdered(boolean isOrdered) {

        // Observers are notified here only when the stored flag really changes.
        if (mIsOrdered.get() != isOrdered) {
            dispatchNotify();
        }

        mIsOrdered.set(isOrdered);

        return this;
    }

    @Override
    public IOrderStatus setRequested(boolean isRequested) {
        mIsRequested.set(isRequested);
        return this;
    }

    @Override
    public void requestOrderStatus() {

        // Once a callback has set requested to true, later calls return here without a new task
        // unless setRequested(false) is called first.
        if (isRequested()) {
            return;
        }

        setRequested(false);

        AsyncTaskExecutor.execute(new RoadVideoOrderTask(mContext, new OnOrderListenner() {
            @Override
            public void onOrderDone(boolean result, String errMsg, int totalTimes) {
                // 只有前后两次不一致时才回调IOrderStatusObserver
                boolean isNeedNotify = (isOrdered() != result || !isRequested());

                setRequested(true);
                setOrdered(result);

                if (isNeedNotify) {
                    dispatchNotify();
                }
            }
        }), (Void[]) null);
    }
}
