/*
 * Adds per-task traffic counting to HttpTask, using an Android Context. It keeps its own
 * HttpRequestAndroid and overrides getHttpRequest, so every HttpTask method that reads the request
 * uses this object rather than the one the parent constructor builds. After each connect, a
 * HttpTraffic counter is made for the current network type, and the send and receive callbacks add
 * their byte counts to it.
 */
package com.bridevex.baselib.net.http.autonavi;

import android.content.Context;

import com.bridevex.baselib.net.http.autonavi.proxy.HttpProxy;
import com.bridevex.baselib.net.http.impl.IHttpProxy;

public class HttpTaskAndroid extends HttpTask {
	private Context mContext = null;
    private HttpRequestAndroid mHttpRequest;
	private HttpTraffic mHttpTraffic = null;

	public HttpTaskAndroid(Context context, String method, String url,
			byte[] postBuf, HttpProxy httpProxy) {
		super(method, url, postBuf, httpProxy);
		mContext = context;
		mHttpRequest = createHttpRequest(context, method, url, postBuf, httpProxy);
	}

	public HttpTaskAndroid(Context context, String url, byte[] postBuf) {
		this(context, null, url, postBuf, null);
	}

	public HttpTaskAndroid(Context context, String url, byte[] postBuf,
			HttpProxy httpProxy) {
		this(context, null, url, postBuf, httpProxy);
	}

	public HttpTaskAndroid(Context context, String method, String url,
			byte[] postBuf) {
		this(context, method, url, postBuf, null);
	}
	
	/**
	 * Factory called from the constructor, which a subclass can override to return its own
	 * request. It runs before the subclass's own field initialisers.
	 */
	protected HttpRequestAndroid createHttpRequest(Context context, String method, String url, byte[] postBuf, IHttpProxy httpProxy) {
		return new HttpRequestAndroid(context, method, url, postBuf, httpProxy);
	}

	@Override
	public HttpRequestAndroid getHttpRequest() {
		return mHttpRequest;
	}

	public enum NetType {
		wifi, cmnet, cmwap, unknow
	}

	public Context getContext() {
		return mContext;
	}


	@Override
	protected void onConnect(int reason) {
		super.onConnect(reason);
		// Traffic is counted only when the request's factory reports a network type and a Context
		// was given. Each connect replaces the old counter with a new one.
		NetType netType = getHttpRequest().getDefaultFactory().getNetType();
		if(netType != null && mContext != null) {
			mHttpTraffic = new HttpTraffic(mContext, netType);
		}
	}

	@Override
	protected void onSend(int length) {
		super.onSend(length);
		if (mHttpTraffic != null) {
			mHttpTraffic.addTxBytes(length);
		}
	}


	@Override
	protected void onRecv(byte[] recvData) {
		super.onRecv(recvData);
        // Counts the length of each received chunk, even when the data cache is off.
        if(recvData != null && mHttpTraffic != null) {
        	mHttpTraffic.addRxBytes(recvData.length);
        }
	}
	
}
