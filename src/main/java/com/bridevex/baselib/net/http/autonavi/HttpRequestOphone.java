/*
 * Variant of HttpRequestAndroid whose default proxy factory is an OPhone one built from the same
 * Context.
 */
package com.bridevex.baselib.net.http.autonavi;

import android.content.Context;

import com.bridevex.baselib.net.http.autonavi.proxy.factory.HttpProxyFactoryOphone;
import com.bridevex.baselib.net.http.impl.IHttpProxy;

public class HttpRequestOphone extends HttpRequestAndroid 
{
	/**
	 * This is separate from the parent's field of the same name; because of the override below,
	 * only this one is ever filled.
	 */
	private HttpProxyFactoryOphone mDefaultProxyFactory ;

	public HttpRequestOphone(Context context, String method, String url,
	        byte[] postBuf, IHttpProxy httpProxy) 
	{
		this(context, method, url, "HTTP/1.1", postBuf, httpProxy);
	}

	public HttpRequestOphone(Context context, String method, String url,
	        String httpVersion, byte[] postBuf, IHttpProxy httpProxy) 
	{
		super(context, method, url, httpVersion, postBuf, httpProxy);
	}

	/**
	 * Created on the first call and reused on later ones.
	 */
	@Override
	protected HttpProxyFactoryOphone getDefaultFactory() {
		if (mDefaultProxyFactory == null)
			mDefaultProxyFactory = new HttpProxyFactoryOphone(this.getContext());
		return mDefaultProxyFactory;
	}

}
