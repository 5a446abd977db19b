/*
 * Request model for the HttpURLConnection-based task. It holds the method, URL, body and a
 * HashMap-backed header. The proxy, HTTP version, IP, port, host and URI members throw
 * UnsupportedOperationException. When no method is given, it is derived from whether a body is
 * present.
 */
package com.bridevex.baselib.net.http.java;

import com.bridevex.baselib.net.http.impl.IHttpHeader;
import com.bridevex.baselib.net.http.impl.IHttpProxy;
import com.bridevex.baselib.net.http.impl.IHttpProxyFactory;
import com.bridevex.baselib.net.http.impl.IHttpRequest;
import com.bridevex.baselib.net.http.impl.IHttpTask;

public class HttpRequestJava implements IHttpRequest {

    /**
     * Created once per request and returned as-is by getHeader, so callers add headers by changing
     * this object.
     */
    private IHttpHeader mHttpHeaderJava = new HttpHeaderJava();
    private byte[] mPostBuf;
    private String mMethod;
    private String mUrl;

    /**
     * The method is set before the body so that setPostBuf sees the caller's method and only fills
     * one in when that method is null.
     */
    public HttpRequestJava(final String url, final String method, final byte[] postBuf) {
        this.setMethod(method);
        this.setPostBuf(postBuf);
        this.setUrl(url);
    }

    @Override
    public void setProxyFactory(final IHttpProxyFactory factory) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void setProxy(IHttpProxy proxy) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public String getMethod() {
        return mMethod;
    }

    @Override
    public void setMethod(final String method) {
        this.mMethod = method;
    }

    @Override
    public String getHttpVersion() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public IHttpHeader getHeader() {
        return mHttpHeaderJava;
    }

    @Override
    public byte[] getPostBuf() {
        return mPostBuf;
    }

    @Override
    public void setPostBuf(final byte[] postBuf) {
        this.mPostBuf = postBuf;
        // Defaulting only happens while the method is still null. A null body gives GET, and any
        // body, even an empty array, gives POST. An explicit method is never overridden, and once
        // a default is set a later setPostBuf leaves it alone.
        if (mMethod == null) {
            if (mPostBuf == null) {
                mMethod = IHttpTask.GET;
            } else {
                mMethod = IHttpTask.POST;
            }
        }
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public void setUrl(final String url) {
        this.mUrl = url;
    }

    @Override
    public String getIp() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public int getPort() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public String getHost() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public String getUri() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void setUri(final String uri) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void setIp(final String ip) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void setPort(final int port) {
        throw new UnsupportedOperationException("not supported this operation");
    }
}
