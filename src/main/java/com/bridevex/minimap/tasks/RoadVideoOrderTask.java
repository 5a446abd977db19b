/*
 * Asks OrderManager in the background whether the road-video order is held, optionally behind a
 * cancelable waiting dialog. The answer goes to an OnOrderListenner together with the user's
 * road-video sp id. The task registers itself as the dialog's cancel listener, so dismissing the
 * dialog by cancel calls cancel(true) on the task.
 */
package com.bridevex.minimap.tasks;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.msp.OrderManager;
import com.bridevex.birdmap.order.OnOrderListenner;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.birdmap.userinfo.UserInfoManager;

public class RoadVideoOrderTask  extends  AsyncTask<Void, Void, Boolean>
        implements DialogInterface.OnCancelListener{
    CustomWaitingDialog mWaitingDialog = null;
    boolean mShowDialog = false; // 请求期间是否展示等待对话框
    Context mContext = null;
    private OnOrderListenner mOrderListener = null;

    public RoadVideoOrderTask(Context context, OnOrderListenner orderListener) {
        mContext = context;
        mOrderListener = orderListener;
    }


    public RoadVideoOrderTask(Context context, boolean showDialog, OnOrderListenner orderListener) {
        mContext = context;
        mOrderListener = orderListener;
        mShowDialog = showDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancel(true);
    }

    @Override
    protected void onPreExecute() {
        if(mShowDialog){
            if(mWaitingDialog == null){
                // The dialog is built only when the field is null, and this task is passed as its
                // cancel listener.
                mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext, R.string.order_loading, true, this);
            }
            mWaitingDialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Runs on a worker thread, so the order query does not block the UI.
        return OrderManager.instance(mContext).isRoadVideoOrder();
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // The dialog is dismissed before the cancel check, so it is closed whenever this method
        // runs with mShowDialog set.
        if(mShowDialog && mWaitingDialog != null){
            mWaitingDialog.dismiss();
        }
        if(isCancelled())
            return;
        if(mOrderListener != null){
            // The sp id is read from UserInfoManager at delivery time on the UI thread, and -1 is
            // passed as the third argument.
            mOrderListener.onOrderDone(aBoolean, UserInfoManager.instance().getUserInfo().getSpIdRoadVideo(), -1);
        }
    }
}
