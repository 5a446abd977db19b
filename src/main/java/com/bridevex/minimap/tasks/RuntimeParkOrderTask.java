/*
 * Checks off the UI thread whether the runtime-park order is held, optionally behind a cancelable
 * waiting dialog. The boolean result goes to an OnRuntimeParkOrderListener. Cancelling the dialog
 * cancels the task through onCancel. When the context is not an Activity, the dialog is raised as
 * a system alert window.
 */
package com.bridevex.minimap.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.msp.OrderManager;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;

public class RuntimeParkOrderTask extends AsyncTask<Void, Void, Boolean> implements DialogInterface.OnCancelListener {
	
	private boolean mShowWaiting = false;
	private CustomWaitingDialog mProgressDialog = null;
	private OnRuntimeParkOrderListener mRuntimeParkOrderListener = null;
	Context mContext = null;
	
	public RuntimeParkOrderTask(Context context, OnRuntimeParkOrderListener listener){
		mRuntimeParkOrderListener = listener;
		mContext = context;
	}
	
	public RuntimeParkOrderTask(Context context, OnRuntimeParkOrderListener listener, boolean showWaiting) {
		mRuntimeParkOrderListener = listener;
		mContext = context;
		mShowWaiting = showWaiting;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		cancel(true);
	}
	
	@Override
	protected void onPreExecute() {
		if(mShowWaiting){
			// A dialog left over from an earlier show is dismissed first. A new one is built only
			// when the field is null, with this task as its cancel listener.
			if(mProgressDialog != null){
				mProgressDialog.dismiss();
			}
			if(mProgressDialog == null){
				mProgressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext, R.string.quering_order_info, true, this);
			}
			// The window type must be set before show(). Without an activity, the system alert type lets
			// the dialog sit above other windows.
			if(!(mContext instanceof Activity))
				mProgressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			mProgressDialog.show();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return OrderManager.instance(mContext).isRuntimeParkOrder();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// A cancelled task returns before dismissing the dialog or notifying the listener.
		if(isCancelled())
			return;
		if(mShowWaiting)
			mProgressDialog.dismiss();
		if(mRuntimeParkOrderListener != null)
			mRuntimeParkOrderListener.onOrder(result);
	}
	
	public interface OnRuntimeParkOrderListener {
		public void onOrder(boolean orderedOrNot);
	}
}
