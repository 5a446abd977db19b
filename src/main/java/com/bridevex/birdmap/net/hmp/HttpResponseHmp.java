/*
 * Wraps an HTTP response together with the command code that came with it, and passes every
 * standard accessor through to the wrapped response. When the wrapped response is null, the
 * accessors return null and the status code falls back to 400. Callers can still read a status and
 * a command code after a request produced no response.
 */
package com.bridevex.birdmap.net.hmp;

import com.bridevex.baselib.net.http.impl.IHttpHeader;
import com.bridevex.baselib.net.http.impl.IHttpResponse;

import java.io.InputStream;

public class HttpResponseHmp implements IHttpResponse {

    private static final int DEFAULT_HTTPSTATUS_ERROR_CODE = 400;//没有响应时，默认为400（客户端错误）

    private IHttpResponse mHttpResponse;

    private CommandCode mHmpCode;

    public HttpResponseHmp(IHttpResponse httpResponse, CommandCode commandCode) {
        mHttpResponse = httpResponse;
        mHmpCode = commandCode;
    }

    @Override
    public String getHttpVersion() {
        return mHttpResponse != null ? mHttpResponse.getHttpVersion() : null;
    }

    @Override
    public int getStatusCode() {
        return mHttpResponse != null ? mHttpResponse.getStatusCode() : DEFAULT_HTTPSTATUS_ERROR_CODE;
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

    public CommandCode getHmpCode() {
        return mHmpCode;
    }

    public static enum CommandCode {
        ok(0),
        authNeeded(2),
        asyncRequest(3),
        refuseRequest(4),
        bindError(-3),
        bindNeeded(-4),
        unsupportedUser(-19),//非手机用户暂不支持此操作
        unKnownStatus(-1000);

        private int value;

        private CommandCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Scans every constant for a matching value. Any value that is not listed, such as 1 or 5,
         * maps to unKnownStatus rather than null, so the result is never null.
         */
        public static CommandCode getInstance(int value) {
            CommandCode commandCode = null;
            for (CommandCode tmp : CommandCode.values()) {
                if (tmp.getValue() == value) {
                    commandCode = tmp;
                }
            }
            return commandCode != null ? commandCode : unKnownStatus;
        }
    }
}
