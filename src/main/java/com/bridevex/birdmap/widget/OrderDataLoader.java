/*
 * Turns a loader's results into Handler messages. The view sets its handler and calls loadUrl or
 * loadCheckCodeUrl, and the subclass later calls one notifier method per outcome, each packing its
 * payload into a Bundle under OrderView's keys. The messages are handled on the thread of the
 * handler's looper, so a subclass may report from a worker thread.
 */
package com.bridevex.birdmap.widget;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bridevex.birdmap.net.msp.CheckCode;
import com.bridevex.birdmap.net.msp.ResultCode;

import java.io.IOException;

/**
 * Loads the pages of the order flow for an OrderView. A subclass fetches the data (loadData,
 * loadCheckCode) and reports each outcome through the notifier methods, which post a message with
 * OrderView's codes and keys to the view's handler.
 */
public abstract class OrderDataLoader {

    /**
     * Null until setCallBackHandler is called; while it is null, every notifier call is dropped
     * without error.
     */
    private Handler mCallBackHandler;

    public void setCallBackHandler(Handler handler) {
        mCallBackHandler = handler;
    }

    /**
     * Public entry point that only forwards to the subclass's loadData; loadCheckCodeUrl does the
     * same for loadCheckCode.
     */
    public void loadUrl(String url) {
        loadData(url);
    }

    public void loadCheckCodeUrl(String url) {
        loadCheckCode(url);
    }

    /**
     * The character set of the pages this loader hands to the view.
     */
    public abstract String getDataEncode();

    public abstract void cancel();

    protected abstract void loadData(String url);

    protected abstract void loadCheckCode(String url);

    /**
     * obtainMessage takes a Message from the pool already aimed at this handler. The Bundle is
     * attached only when one is given, so outcomes without a payload send only the what code.
     */
    private void notifier(int what, Bundle data) {
        if (mCallBackHandler != null) {
            Message msg = mCallBackHandler.obtainMessage(what);
            if (data != null) {
                msg.setData(data);
            }
            mCallBackHandler.sendMessage(msg);
        }
    }

    /**
     * Wraps a single string payload, as used by the toast and the subscribe and unsubscribe
     * notices.
     */
    private void notifier(int what, String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        notifier(what, data);
    }

    protected void notifierShowOrder(String html, String busiName) {
        Bundle data = new Bundle();
        data.putString(OrderView.ORDER_DATA_KEY, html);
        data.putString(OrderView.ORDER_BUSI_NAME_KEY, busiName);
        notifier(OrderView.SHOW_ORDER, data);
    }

    protected void notifierShowCheckCode(CheckCode checkCode) {
        Bundle data = new Bundle();
        // CheckCode, ResultCode and IOException go in as Serializable values, so the view reads
        // them back with getSerializable under the same key.
        data.putSerializable(OrderView.SHOW_CHECKCODE_KEY, checkCode);
        notifier(OrderView.SHOW_CHECKCODE, data);
    }

    protected void notifierFinished(ResultCode resultCode) {
        Bundle data = new Bundle();
        data.putSerializable(OrderView.FINISHED_DATA_KEY, resultCode);
        notifier(OrderView.ORDER_FINISHED, data);
    }

    protected void notifierIOException(IOException e) {
        Bundle data = new Bundle();
        data.putSerializable(OrderView.IO_EXCEPTION_DATA_KEY, e);
        notifier(OrderView.ORDER_IO_EXCEPTION, data);
    }

    protected void notifierCanceled() {
        notifier(OrderView.ORDER_CANCELED, null);
    }

    protected void notifierSmsSended() {
        notifier(OrderView.ORDER_SMS_SENDED, null);
    }

    protected void notifierOrderOk() {
        notifier(OrderView.ORDER_OK, null);
    }

    protected void notifierShowTipToast(String tip) {
        notifier(OrderView.SHOW_TIP_TOAST, OrderView.TOAST_DATA_KEY, tip);
    }

    protected void notifierOrderSubscribed(String spId) {
        notifier(OrderView.ORDER_SUBSCRIBED, OrderView.ORDER_SPID_DATA_KEY, spId);
    }

    protected void notifierOrderUnsubscribe(String spId) {
        notifier(OrderView.ORDER_UNSUBSCRIBE, OrderView.ORDER_SPID_DATA_KEY, spId);
    }
}
