/*
 * Checks off the UI thread whether the runtime-bus order is held and passes the boolean to an
 * OnRuntimeBusOrderListener. An optional waiting dialog is built in onPreExecute and dismissed in
 * onPostExecute. Unlike the other order tasks, it registers no cancel listener on the dialog.
 */
package com.bridevex.minimap.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.bridevex.birdmap.net.msp.OrderManager;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;

public class RuntimeBusOrderTask extends AsyncTask<Void, Void, Boolean> {
    CustomWaitingDialog mWaitingDialog = null;
    boolean mShowWating = false;
    Context mContext = null;
    private OnRuntimeBusOrderListener mRuntimeBusOrderListener = null;
    
    public RuntimeBusOrderTask(Context context, OnRuntimeBusOrderListener listener) {
    	mRuntimeBusOrderListener = listener;
        mContext = context;
    }
    
    public RuntimeBusOrderTask(Context context, OnRuntimeBusOrderListener listener, boolean 
            showWaiting) {
        mRuntimeBusOrderListener = listener;
        mContext = context;
        mShowWating = showWaiting;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(mShowWating){
            // mWaitingDialog is assigned only under mShowWating, and onPostExecute dismisses it
            // under the same flag, so the field is non-null there.
            mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return OrderManager.instance(mContext).isRuntimeBusOrder();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // A cancelled task skips both the dismissal and the listener.
        if(isCancelled()){
            return;
        }
        if(mShowWating){
            mWaitingDialog.dismiss();
        }
        if(mRuntimeBusOrderListener != null){
            // The Boolean result is unboxed here, so doInBackground must return a non-null value.
            mRuntimeBusOrderListener.onOrder(result);
        }
    }
    
    public interface OnRuntimeBusOrderListener{
    	public void onOrder(boolean orderedOrNot);
    }
}
