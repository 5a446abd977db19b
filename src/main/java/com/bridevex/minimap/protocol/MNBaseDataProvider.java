/*
 * Base for request threads: run calls the subclass's process, cancel flags the work and notifies
 * the callback once, and NotifyError turns transport status codes into response error codes.
 */
package com.bridevex.minimap.protocol;

import android.content.Context;

import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.net.NetworkParam;

/**
 * 网络数据源基类
 * 
 */
public abstract class MNBaseDataProvider extends Thread {
	protected Context mContext;
	protected boolean isRunning;
	/**
	 * Volatile because cancel is called from another thread while process polls it.
	 */
	protected volatile boolean mCanceled = false;
	protected Requestor requestor;
	protected String baseURL;
	protected Responsor response;
	protected MNNetDataCallBack netDataCallBack;
	private boolean needDiv = false;
	protected NetworkParam networkParam;

	public MNBaseDataProvider(Context context) {
		mContext = context;
		networkParam = new NetworkParam(context);
	}

	public boolean isNeedDiv() {
		return needDiv;
	}

	public void setNeedDiv(boolean needDiv) {
		this.needDiv = needDiv;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	/**
	 * Needs the callback set; calls after the first do nothing.
	 */
	public void cancel() {
		if (mCanceled)
			return;
		mCanceled = true;
		netDataCallBack.onNetCanceled(requestor);
	}

	/**
	 * Starts the thread, so each provider can serve only one request.
	 */
	public void startNetRequestor() {
		start();
	}

	public void setNetDataCallBack(MNNetDataCallBack dataCallBack) {
		netDataCallBack = dataCallBack;
	}

	@Override
	public void run() {
		process();
	}

	public abstract void process();

	public abstract void setResponseor(Responsor response);

	public abstract void setRequestor(Requestor requestor);

	public void setBaseUrl(String url) {
		if (url != null && url.length() > 0) {
			baseURL = url;
		}
	}

	/**
	 * Codes 500 and up, and 0 or below while a network is available, map to -11; 0 or below with
	 * getAPNType returning -1 maps to -10; 1 to 499, such as 404, map to 9999.
	 */
	public void NotifyError(int aErrNo) {
		if (aErrNo >= 500) {
			response.setError(-11, null); // 服务器错误
		} else if (aErrNo <= 0) {
			if (-1 == MapStatic.getAPNType())
				response.setError(-10, null);// 查找网络错误
			else
				response.setError(-11, null);
		} else {
			response.setError(9999, null);
		}
		netDataCallBack.onNetDataError(requestor, response);
	}
}
