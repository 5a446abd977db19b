/*
 * Moves HTTP task callbacks onto a handler: each ApListener callback (onStart, onFinished,
 * onError, onEnd) becomes a Message posted to an ApUIHandler, and handling that message calls the
 * matching abstract onUI* method. The handler is built from the source object passed to the
 * constructor and holds it through SafeHandler. Once SafeHandler's getReference() returns null,
 * messages are dropped and no onUI* method runs. Subclasses only implement the four onUI* methods;
 * the ApListener side is fixed here.
 */
package com.bridevex.birdmap.net.ap.listenner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridevex.birdmap.handlers.SafeHandler;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;

public abstract class ApHandlerListener<TRef, Ti> implements HttpTaskAp.ApListener<Ti> {

    /**
     * Created once in the constructor and shared by all four callbacks, so every onUI* call goes
     * through this one handler.
     */
    private ApUIHandler mHandler = null;

    public ApHandlerListener(TRef source) {
        // Passes this listener in so the handler can dispatch back to it; the handler stores it as
        // a raw ApHandlerListener.
        mHandler = new ApUIHandler<TRef>(source, this);
    }

    @Override
    public void onStart() {
        mHandler.obtainMessage(REQ_START).sendToTarget();
    }

    @Override
    public void onFinished(HttpResponseAp<Ti> response) {
        // The response travels in msg.obj and is cast back to HttpResponseAp in handleMessage.
        mHandler.obtainMessage(REQ_FINISH, response).sendToTarget();
    }

    /**
     * The what codes for the four message kinds. They only need to be distinct; any other code
     * falls to the default branch and is ignored.
     */
    public static final int REQ_END = 1;
    public static final int REQ_ERROR = 2;
    public static final int REQ_FINISH = 3;
    public static final int REQ_START = 5;


    @Override
    public void onError(Exception e, int errorCode) {
        // Built field by field because the error code must travel in arg1 alongside the exception
        // in obj; handleMessage reads them back in the same slots.
        Message msg = mHandler.obtainMessage();
        msg.what = REQ_ERROR;
        msg.obj = e;
        msg.arg1 = errorCode;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onEnd() {
        mHandler.obtainMessage(REQ_END).sendToTarget();
    }


    public abstract void onUIStart();

    public abstract void onUIEnd();

    public abstract void onUIError(Exception e, int errorCode);

    public abstract void onUIFinished(HttpResponseAp<Ti> response);


    static class ApUIHandler<Ti> extends SafeHandler<Ti> {
        ApHandlerListener mHandlerListener = null;

        public ApUIHandler(Handler.Callback callback, Ti ref, ApHandlerListener listener) {
            super(callback, ref);
            mHandlerListener = listener;
        }

        public ApUIHandler(Looper looper, Handler.Callback callback, Ti ref, ApHandlerListener listener) {
            super(looper, callback, ref);
            mHandlerListener = listener;
        }

        public ApUIHandler(Looper looper, Ti ref, ApHandlerListener listener) {
            super(looper, ref);
            mHandlerListener = listener;
        }

        public ApUIHandler(Ti ref, ApHandlerListener listener) {
            super(ref);
            mHandlerListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drop the message once the referenced source is gone, so no UI callback runs for it.
            if (getReference() == null) {
                return;
            }
            if (mHandlerListener==null)
            {
                return;
            }

            // Each known code maps to exactly one onUI* call; the casts rely on the matching obj
            // type set by the sender above.
            switch (msg.what) {
                case REQ_START:
                    mHandlerListener.onUIStart();
                    break;
                case REQ_END:
                    mHandlerListener.onUIEnd();
                    break;
                case REQ_ERROR:
                    mHandlerListener.onUIError((Exception) msg.obj, msg.arg1);
                    break;
                case REQ_FINISH:
                    mHandlerListener.onUIFinished((HttpResponseAp) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
