/*
 * Wraps an IHttpResponse together with the request's sn, status text, status message, input value
 * and an error code, and forwards the standard response calls to the wrapped object. Every
 * forwarding method tolerates a null wrapped response, returning null or, for the status code,
 * 400.
 */
package com.bridevex.birdmap.net.ap;

import com.bridevex.baselib.net.http.impl.IHttpHeader;
import com.bridevex.baselib.net.http.impl.IHttpResponse;

import java.io.InputStream;

public class HttpResponseAp<TInput> implements IHttpResponse {

    /**
     * Status strings callers can compare getStatus() against; this class itself never sets or
     * checks them.
     */
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_EMPTY = "empty";

    private IHttpResponse mHttpResponse;
    private String mSn;
    private String mStatus;
    private String mStatusMsg;
    private TInput mInput;

    /**
     * Overwritten by the constructor; after construction only setErrorCode changes it.
     */
    private int mErrorCode = 0;


    public HttpResponseAp(IHttpResponse httpResponse,
                          String sn,
                          String status,
                          String statusMsg,
                          TInput input, int errorCode){
        mHttpResponse = httpResponse;
        mSn = sn;
        mStatus = status;
        mStatusMsg = statusMsg;
        mInput = input;
        mErrorCode = errorCode;
    }

    public String getSn(){
        return mSn;
    }

    public String getStatus(){
        return mStatus;
    }

    public String getStatusMsg() {
        return mStatusMsg;
    }

    public TInput getInput() {
        return mInput;
    }

    @Override
    public String getHttpVersion() {
        return mHttpResponse != null ? mHttpResponse.getHttpVersion() : null;
    }

    @Override
    public int getStatusCode() {
        // With no wrapped response this reports 400, so a status check sees an HTTP client error
        // instead of dereferencing null.
        return mHttpResponse != null ? mHttpResponse.getStatusCode() : 400;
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

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * The error code is the only value that can change after construction; the other fields are
     * set once.
     */
    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }


}
