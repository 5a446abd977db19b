/*
 * Adds an Android Context to an HTTP request and builds its default proxy factory from that
 * Context.
 */
package com.bridevex.baselib.net.http.autonavi;

import android.content.Context;

import com.bridevex.baselib.net.http.autonavi.proxy.factory.HttpProxyFactoryAndroid;
import com.bridevex.baselib.net.http.impl.IHttpProxy;

public class HttpRequestAndroid extends HttpRequest {
    private Context mContext = null;
    private HttpProxyFactoryAndroid mDefaultProxyFactory ;
    public HttpRequestAndroid(Context context, String method, String url, byte[] postBuf, IHttpProxy httpProxy) {
        this(context, method, url, "HTTP/1.1", postBuf, httpProxy);
    }

    public HttpRequestAndroid(Context context, String method, String url, String httpVersion, byte[] postBuf,
            IHttpProxy httpProxy) {
        super(method, url, httpVersion, postBuf, httpProxy);

        mContext = context;

    }
    
    public Context getContext() {
        return mContext;
    }

    /**
     * Builds the factory on first use and reuses it, so repeated onPreConnect calls share one
     * factory rather than creating a new one each time.
     */
    @Override
    protected HttpProxyFactoryAndroid getDefaultFactory() {
    	if (mDefaultProxyFactory == null)
    		mDefaultProxyFactory = new HttpProxyFactoryAndroid(this.getContext());
    	return mDefaultProxyFactory;
    }

}
