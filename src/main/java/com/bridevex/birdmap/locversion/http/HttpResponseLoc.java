/*
 * Holds the outcome of one HTTP call: the raw response, a result code and the deserialized body of
 * type TInput. The header getters delegate to the raw response and fall back to fixed values when
 * it is null, so a result built without a raw response still answers.
 */
package com.bridevex.birdmap.locversion.http;

import com.bridevex.baselib.net.http.impl.IHttpHeader;
import com.bridevex.baselib.net.http.impl.IHttpResponse;

/**
 * 封装 Http Body 部分。
 * <p/>
 *
 * @param <TInput> 反序列化输入参数(Body)
 */
public class HttpResponseLoc<TInput> {
    private IHttpResponse mHttpResponse;
    private int mResultCode;
    private TInput mInput;

    public HttpResponseLoc(IHttpResponse httpResponse,
                           int resultCode,
                           TInput input){
        mHttpResponse = httpResponse;
        mResultCode = resultCode;
        mInput = input;
    }

    public String getHttpVersion(){
        return mHttpResponse != null ? mHttpResponse.getHttpVersion() : null;
    }

    public int getStatusCode(){
        // Without a raw response the status is reported as 400, while the version, reason phrase
        // and header come back null.
        return mHttpResponse != null ? mHttpResponse.getStatusCode() : 400;
    }

    public String getReasonPhrase(){
        return mHttpResponse != null ? mHttpResponse.getReasonPhrase() : null;
    }

    public IHttpHeader getHeader(){
        return mHttpResponse != null ? mHttpResponse.getHeader() : null;
    }

    /**
     * 解析结果
     */
    public int getResultCode() {
        return mResultCode;
    }

    public TInput getInput() {
        return mInput;
    }


}
