/*
 * Response result built by HttpTaskJava. It keeps the status code passed in, wraps the
 * connection's headers in a read-only view, and receives the body stream after it is constructed.
 */
package com.bridevex.baselib.net.http.java;

import com.bridevex.baselib.net.http.impl.IHttpHeader;
import com.bridevex.baselib.net.http.impl.IHttpResponse;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponseJava implements IHttpResponse {

    private IHttpHeader mHttpHeaderJava;
    private InputStream mInputStream;
    private int mResponseCode;

    /**
     * The status code is passed in rather than read here, so constructing the response sends
     * nothing over the connection.
     */
    public HttpResponseJava(HttpURLConnection httpURLConnection, final int responseCode) {
        mHttpHeaderJava = new HttpResponseHeaderJava(httpURLConnection);
        this.mResponseCode = responseCode;
    }

    @Override
    public String getHttpVersion() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public int getStatusCode() {
        return this.mResponseCode;
    }

    @Override
    public String getReasonPhrase() {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public IHttpHeader getHeader() {
        return mHttpHeaderJava;
    }

    /**
     * Package-private, so only the task in this package attaches the stream; until it does,
     * getInputStream returns null.
     */
    void setInputStream(final InputStream is) {
        this.mInputStream = is;
    }

    @Override
    public InputStream getInputStream() {
        return this.mInputStream;
    }
}
