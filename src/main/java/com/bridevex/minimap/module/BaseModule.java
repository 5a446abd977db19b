/*
 * Base for the data-access modules: holds the current network provider, the context, and a Handler
 * that receives status messages (network start and end, progress dialog show and dismiss).
 * Subclasses create netDataProvider and start it, while cancelNetwork and isRunning act on
 * whichever provider is current. Messages sent through sendHandlerMessage are silently dropped
 * until setHandler supplies a handler. The waiting dialog is built lazily and reused until
 * destroyProgressBar clears it, and cancelling the dialog also cancels the request.
 */
package com.bridevex.minimap.module;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.dialog.CustomWaitingDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.bridevex.minimap.MiniHandler;
import com.bridevex.minimap.protocol.MNBaseDataProvider;

public class BaseModule {
	
	/** 数据访问供应者 */
	protected MNBaseDataProvider netDataProvider = null;
	
	/** 模块操作者 */
	protected Handler mHandler;
	
	/** 上下文 */
	protected Context mContext;
	
	/** 是否显示联网提示 */
	private boolean bShowProgress = false;
	
	/** 提示框文本 */
	private String mTitle;
	private String mMessage;
	
	/** 错误文本 */
	private String mErrorMessage;
	
	private CustomWaitingDialog mProgressDialog;
	
	/**
	 * Reports false when no provider exists, including right after cancelNetwork.
	 */
	public boolean isRunning() {
		return netDataProvider != null ? netDataProvider.isRunning() : false;	
	}

	public BaseModule() {
	}

	/**
	 * With a null context, mContext, the title and the error text all stay null.
	 */
	public BaseModule(Context context) {
		if (context != null) {
			mContext = context;
			mTitle = mContext.getResources().getText(R.string.ic_net_proc_waiting).toString();
			mErrorMessage = mContext.getResources().getText(R.string.data_error).toString();
		}
	}
	public void setHandler(ModuleHandler handler) {
		mHandler = handler;
	}
	
	public void setShowProgress(boolean bool) {
	}
	
	public void setProgessMessage(String msg) {
		mMessage = msg;
	}
	
	protected void setProgessMessage(String name, String msg) {
		mTitle = name;
		mMessage = msg;
	}
	
	protected String getErrorMessage() {
		return mErrorMessage;
	}
	
	protected void setErrorMessage(String msg) {
		mErrorMessage = msg;
	}
	
	@Deprecated
	protected void createProgressBar(String msg) {
		if (!bShowProgress) {
			return;
		}
		// The dialog is built only once; later calls post the same dialog again instead of
		// creating another.
		if (mProgressDialog == null) {
			mProgressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext);
			mProgressDialog.setWaitingMessage(msg);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelNetwork();
				}
			});
		}
		sendHandlerMessage(MiniHandler.ON_PROGRESSBAR_SHOW, mProgressDialog);
	}

	@Deprecated
	protected void createProgressBar() {
		if (!bShowProgress) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext);
			mProgressDialog.setWaitingMessage(mMessage);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelNetwork();
				}
			});
		}
		sendHandlerMessage(MiniHandler.ON_PROGRESSBAR_SHOW, mProgressDialog);
	}

	/**
	 * Nulling the provider after cancel makes a second call do nothing and makes isRunning report
	 * false.
	 */
	public void cancelNetwork() {
		if (netDataProvider != null) {
			netDataProvider.cancel();
			netDataProvider = null;
		}
	}

	public void destroyProgressBar() {
		// A ModuleHandler runs on the main looper, so dismissal is posted to it; any other handler
		// leads to a direct dismiss on the calling thread.
		if (mProgressDialog != null && mHandler != null) {
			if (mHandler instanceof ModuleHandler) {
				sendHandlerMessage(MiniHandler.ON_PROGRESSBAR_DISMISS, mProgressDialog);
			} else {
				mProgressDialog.dismiss();
			}
		}
		// Cleared even when nothing was dismissed, so the next createProgressBar builds a fresh
		// dialog.
		mProgressDialog = null;
	}
	
	public void notifyNetworkStart() {
		sendHandlerMessage(MiniHandler.ON_NETWORK_START);
	}

	public void notifyNetworkEnd() {
		sendHandlerMessage(MiniHandler.ON_NETWORK_END);
	}
	
	protected void sendHandlerMessage(int what) {
		if (mHandler != null) {
			Message message = mHandler.obtainMessage(what);
			mHandler.sendMessage(message);
		}
	}
	
	protected void sendHandlerMessage(int what, Object object) {
		if (mHandler != null) {
			Message message = mHandler.obtainMessage(what, object);
			mHandler.sendMessage(message);
		}
	}
	
}
