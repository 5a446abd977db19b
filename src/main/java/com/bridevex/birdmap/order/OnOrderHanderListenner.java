/*
 * Turns an order result reported through onOrderDone into a handler message and hands it to the
 * abstract onUIOderDone. The result is packed as follows: success goes into arg1 (0 for success, 1
 * for failure), requestCode into arg2 and the text into obj. The message is sent to a handler
 * created in the constructor around the owner. The handler unpacks it and calls the subclass only
 * while the owner reference is still available.
 */
package com.bridevex.birdmap.order;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridevex.birdmap.handlers.SafeHandler;

public abstract class OnOrderHanderListenner<Tref> implements OnOrderListenner{
    /**
     * Equals the default what of a Message from obtainMessage, which onOrderDone never sets, so
     * every sent result matches this check.
     */
    private static final byte REQ_END = 0;
    OrderUIHandler<Tref> mOrderUIHandler = null;
    public OnOrderHanderListenner(Tref owner)
    {
        mOrderUIHandler = new OrderUIHandler<Tref>(owner,this);
    }

    public abstract void onUIOderDone(boolean bSuccess, String message, int requestCode);
    @Override
    public void onOrderDone(boolean bSuccess, String message, int requestCode) {
        Message msg = mOrderUIHandler.obtainMessage();
        // The inverted encoding is undone in handleMessage by testing arg1 == 0.
        msg.arg1 = bSuccess?0:1;
        msg.arg2 = requestCode;
        msg.obj = message;
        msg.sendToTarget();
    }

    /**
     * Only the two-argument constructor is used by the enclosing class; the others also allow a
     * looper or callback to be passed to the base handler.
     */
    static class OrderUIHandler<Tref> extends SafeHandler<Tref> {
        OnOrderHanderListenner mOrderListenner = null;
        public OrderUIHandler(Handler.Callback callback, Tref reference, OnOrderHanderListenner orderListenner) {
            super(callback, reference);
            mOrderListenner = orderListenner;
        }

        public OrderUIHandler(Looper looper, Handler.Callback callback, Tref reference, OnOrderHanderListenner orderListenner) {
            super(looper, callback, reference);
            mOrderListenner = orderListenner;
        }

        public OrderUIHandler(Looper looper, Tref reference, OnOrderHanderListenner orderListenner) {
            super(looper, reference);
            mOrderListenner = orderListenner;
        }

        public OrderUIHandler(Tref reference, OnOrderHanderListenner orderListenner) {
            super(reference);
            mOrderListenner = orderListenner;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the result when getReference returns null or no listener is attached.
            if(getReference()==null || mOrderListenner == null){
                return;
            }
            if(msg.what == REQ_END){
                mOrderListenner.onUIOderDone(msg.arg1==0,(String)msg.obj,msg.arg2);
            }
        }
    }
}
