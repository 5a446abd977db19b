/*
 * Bundles the outcome of one MSP exchange behind the IHttpResponse interface: the parsed result
 * code, the raw HTTP response, the deserialized data and the optional description text. The HTTP
 * accessors forward to the raw response and return null when there is none, so callers read MSP
 * and HTTP fields from one object.
 */
package com.bridevex.birdmap.net.msp;

import com.bridevex.baselib.net.http.impl.IHttpHeader;
import com.bridevex.baselib.net.http.impl.IHttpResponse;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponseMsp<TInput> implements IHttpResponse {

    private String mDescription;
    private ResultCode mResultCode;
    private IHttpResponse mHttpResponse;
    private TInput mInput;

    public HttpResponseMsp(ResultCode msspResultCode, IHttpResponse httpResponse, TInput data, String description) {
        this.mResultCode = msspResultCode;
        this.mHttpResponse = httpResponse;
        this.mInput = data;
        this.mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Holds what deserialize produced; it is null unless processResult reached deserialize on an
     * ok result.
     */
    public TInput getInput() {
        return mInput;
    }

    @Override
    public String getHttpVersion() {
        return mHttpResponse != null ? mHttpResponse.getHttpVersion() : null;
    }

    @Override
    public int getStatusCode() {
        // Without a raw response the status falls back to HttpURLConnection.HTTP_BAD_REQUEST,
        // which is 400.
        return mHttpResponse != null ? mHttpResponse.getStatusCode() : HttpURLConnection.HTTP_BAD_REQUEST;
    }

    @Override
    public String getReasonPhrase() {
        return mHttpResponse != null ? mHttpResponse.getReasonPhrase() : null;
    }

    @Override
    public IHttpHeader getHeader() {
        return mHttpResponse != null ? mHttpResponse.getHeader() : null;
    }

    @Override
    public InputStream getInputStream() {
        return mHttpResponse != null ? mHttpResponse.getInputStream() : null;
    }

    public ResultCode getResultCode() {
        return mResultCode;
    }
}
