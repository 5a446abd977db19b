/*
 * Caches, for the whole process, whether the real-time parking service is ordered, and fetches it
 * through a background RuntimeParkOrderTask. requestOrderStatus starts the task only while no
 * result is recorded. Its callback marks the status requested, stores the answer and notifies
 * observers through the inherited dispatchNotify. init must supply the Context beforehand, since
 * it is passed to the task.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.util.Log;

import com.bridevex.birdmap.util.AsyncTaskExecutor;
import com.bridevex.minimap.tasks.RuntimeParkOrderTask;

import java.util.concurrent.atomic.AtomicBoolean;

public class RuntimeParkOrderStatus extends BaseOrderStatus {

    private static RuntimeParkOrderStatus self = new RuntimeParkOrderStatus();
    private Context mContext = null;

    private static AtomicBoolean mIsRequested = new AtomicBoolean(false);
    private static AtomicBoolean mIsOrdered = new AtomicBoolean(false);

    private RuntimeParkOrderStatus() {
    }

    public void init(Context context) {
        mContext = context;
    }

    public static synchronized RuntimeParkOrderStatus instance() {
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
        // The interface entry point always asks without force.
        requestOrderStatus(false);
    }

    /**
     * 实时车位订购状态请求，force 透传给 RuntimeParkOrderTask
     */
    public void requestOrderStatus(boolean force) {
        // After the first callback sets requested to true, both overloads return here, and so does
        // a forced call, until setRequested(false) resets the flag.
        if (isRequested()) {
            return;
        }

        Log.i("RuntimeParkOrder", "requestOrderStatus");
        setRequested(false);
        AsyncTaskExecutor.execute(new RuntimeParkOrderTask(mContext, new RuntimeParkOrderTask.OnRuntimeParkOrderListener() {
            @Override
            public void onOrder(boolean isOrdered) {
                // 只有前后两次不一致时才回调IOrderStatusObserver
                boolean isNeedNotify = (isOrdered() != isOrdered || !isRequested());

                setRequested(true);
                setOrdered(isOrdered);

                if (isNeedNotify) {
                    dispatchNotify();
                }
            }
        }, force), (Void[])null);

    }
}
