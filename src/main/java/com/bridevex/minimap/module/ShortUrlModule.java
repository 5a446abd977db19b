/*
 * Converts a URL between long and short form through one Ass request. setLongToShortFlag and
 * setParamUrl store the direction and the URL, and startRequest sends them. The result reaches
 * mHandler as 1001 with the parsed response in obj, or as 1002 with an error text.
 */
package com.bridevex.minimap.module;

import android.content.Context;
import android.os.Message;

import com.bridevex.minimap.protocol.MNAssDataProvider;
import com.bridevex.minimap.protocol.MNNetDataCallBack;
import com.bridevex.minimap.protocol.Requestor;
import com.bridevex.minimap.protocol.Responsor;
import com.bridevex.minimap.protocol.ass.AssShortURLRequestor;
import com.bridevex.minimap.protocol.ass.AssShortURLResponsor;

public class ShortUrlModule extends BaseModule implements MNNetDataCallBack {

	/**
	 * Direction sent with the request; long to short unless changed.
	 */
	private boolean longToShort = true;
	private String paramUrl;

	public ShortUrlModule(Context context) {		
		super(context);
	}


	public void startRequest() {
		// While an uncanceled request is running, a new call only shows the progress bar, so a URL
		// or flag set meanwhile is sent only by a later call.
		if (netDataProvider != null && netDataProvider.isRunning()
				&& !netDataProvider.isCanceled()) {
			createProgressBar();
		} else {
			destroyProgressBar();
			AssShortURLRequestor aRequestor = new AssShortURLRequestor();
			aRequestor.setLongToShortFlag(longToShort);
			aRequestor.setParamUrl(paramUrl);
			AssShortURLResponsor aResponse = new AssShortURLResponsor();
			netDataProvider = new MNAssDataProvider(mContext);
			netDataProvider.setRequestor(aRequestor);
			netDataProvider.setResponseor(aResponse);
			netDataProvider.setNetDataCallBack(this);

			createProgressBar();
			netDataProvider.start();
		}
	}

	@Override
	public void onNetCanceled(Requestor requestor) {

	}

	// 网络传输的一些错误信息
	@Override
	public void onNetDataError(Requestor requestor, Responsor responsor) {
		destroyProgressBar();
		// getErrorMessage is the fallback when no response object exists; otherwise the response's
		// description is used.
		String errMsg = getErrorMessage();
		if (responsor!=null ){
			errMsg = responsor.getErrorDesc();
		}
		Message msg = mHandler.obtainMessage(1002,
				errMsg);
		mHandler.sendMessage(msg);

	}

	// 获取响应数据
	@Override
	public void onNetDataReceived(Requestor requestor, Responsor responsor) {
		destroyProgressBar();
		if (responsor != null) {
			AssShortURLResponsor aResp = (AssShortURLResponsor) responsor;
			Message msg = mHandler.obtainMessage(1001);
			msg.obj = aResp;
			mHandler.sendMessage(msg);
			
		} else {
			// A null response is reported as 1002 with a fixed parse-error text, so receivers
			// handle failures through a single code.
			Message msg = mHandler.obtainMessage(1002,
					"数据解析错误");
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onNetDataFinished(Requestor requestor) {
		// The bar is closed here as well as in the received and error handlers.
		destroyProgressBar();

	}

	@Override
	public void onNetProcess(Requestor requestor, Responsor responsor, int progress, int total) {

	}

	public void setLongToShortFlag(boolean longToShortFlag) {
		this.longToShort = longToShortFlag;
	}

	public void setParamUrl(String url) {
		this.paramUrl = url;
	}

}
