/*
 * Runs one MSP exchange as a form-encoded POST over a wrapped IHttpTask. request() first has
 * prePareRequest serialize the subclass payload and set device, version, session and either
 * counter or spid headers. It then sends the request, reads the integer result header and passes
 * both to processResult. processResult stores any returned session id and deserializes the body
 * only on ok. For counterError, and for noSessionId when the subclass opts in, it rewrites
 * headers, resends once and handles the reply recursively. mRequestInfo carries counter and
 * session state between calls.
 */
package com.bridevex.birdmap.net.msp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bridevex.baselib.net.http.impl.IHttpHeader;
import com.bridevex.baselib.net.http.impl.IHttpRequest;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.baselib.util.InputStreamHelper;
import com.bridevex.birdmap.config.HmpConnTimeOutConfig;
import com.bridevex.birdmap.config.HmpSocketTimeOutConfig;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.GetOrRequestSessionIdSync;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.login.SessionFetcher;
import com.bridevex.birdmap.login.dataset.TokenDb;
import com.bridevex.birdmap.net.HttpTaskFactoryOM;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 此类所描述的方法顺序为 request -> serialize -> processResult -> deserialize（MSP，HTTP）<br>
 * <br>
 * request  MspListener<br>
 * request  IHttpRequestListener<br>
 */
public abstract class HttpTaskMsp<TOutput, TInput> implements IHttpTask {
    /**
     * Supplies spid, software version and agent version for headers; it is taken from
     * UserInfoManager when the constructor gets null.
     */
    protected UserInfo mUserInfo;
    /**
     * Holds the device identifiers, counter and session id used for headers. processResult and
     * subclasses write the returned session id, counter and end time back into it.
     */
    protected RequestInfo mRequestInfo;
    /**
     * Payload handed to serialize each time prePareRequest runs.
     */
    private TOutput mOutput;
    /**
     * Underlying task created for the url. The IHttpTask methods below forward to it, and both
     * retry branches resend through it.
     */
    private IHttpTask mHttpTask;
    private Context mContext;

    protected static final String SERVERENCODE = "GBK";

    private static final String LOG_TAG = HttpTaskMsp.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    private static final String SPID_KEY = "spid";
    private static final String X_SESSION_ID_KEY = "x-session-id";
    private static final String RESULT_KEY = "result";
    private static final String X_DP_COUNTER_KEY = "x-dp-counter";
    private static final String X_DP_TKC_KEY = "x-dp-tkc";
    private static final String X_DP_IMSI_KEY = "x-dp-imsi";
    private static final String X_DP_IMEI_KEY = "x-dp-imei";
    private static final String X_UP_BEAR_TYPE_KEY = "x-up-bear-type";
    private static final String X_SERIALNUM_KEY = "x-serialnum";
    private static final String X_AGENT_VERSION_KEY = "x-agent-version";
    private static final String SVN_KEY = "svn";
    private static final String TOKEN_KEY = "token";

    private String mSubClassName = null;

    /**
     * Null user or request info falls back to the current instances from UserInfoManager and
     * CMLoginManager. The task is created here so that header and timeout setters work before
     * request().
     */
    public HttpTaskMsp(Context context, String url, UserInfo userInfo, RequestInfo requestInfo, TOutput data) {
        if (requestInfo == null) {
            requestInfo = CMLoginManager.instance().getRequestInfo();
        }

        if (userInfo == null) {
            userInfo = UserInfoManager.instance().getUserInfo();
        }

        mRequestInfo = requestInfo;

        mUserInfo = userInfo;

        mOutput = data;

        mHttpTask = HttpTaskFactoryOM.instance().createAutoHttpTask(context, url);

        mSubClassName = getClass().getSimpleName();

        this.mContext = context;
    }

    /**
     * prePareRequest must run first because it writes the body and headers the call sends, and its
     * own exceptions propagate unlogged. IOExceptions from sending or parsing are logged, as a
     * cancel when the task was aborted, and then rethrown.
     */
    @Override
    public HttpResponseMsp<TInput> request() throws IOException {
        //准备request，设置请求头，服务器url已经配置
        prePareRequest();
        IHttpResponse httpResponse;
        ResultCode resultCode;
        HttpResponseMsp<TInput> msspResp;
        try {
            logger.debug(mSubClassName + " start");
            httpResponse = mHttpTask.request();
            resultCode = processResultCode(httpResponse);
            msspResp = processResult(resultCode, httpResponse);
            logger.debug(mSubClassName + " finished, result=" + resultCode);
        } catch (IOException e) {
            if (isAborted()) {
                logger.debug(mSubClassName + " canceled");
            } else {
                logger.debug(e.getMessage(), e);
            }
            throw e;
        }
        return msspResp;
    }

    /**
     * 处理系统返回的数据内容
     */
    private HttpResponseMsp<TInput> processResult(final ResultCode resultCode, IHttpResponse httpResponse) throws IOException {
        //获取返回中session值
        String serverSessionId = httpResponse.getHeader().get(X_SESSION_ID_KEY);
        // Only the retry branches reassign this, and each of them returns directly, so a response
        // built at the end carries the code passed in.
        ResultCode currentResultCode = resultCode;

        // A returned session id is kept for later requests; a missing or empty header leaves the
        // stored one.
        if (!TextUtils.isEmpty(serverSessionId)) {
            mRequestInfo.setXSessionId(serverSessionId);
            logger.debug(mSubClassName + " server xSessionId=" + serverSessionId);
        }

        String serverSpId = httpResponse.getHeader().get(SPID_KEY);

        // A spid that differs from ours is only logged; the result is unaffected.
        if (serverSpId != null) {
            if (!serverSpId.equals(getSpId())) {
                logger.error(mSubClassName + "spid error: serverSpId=" + serverSpId + ";nativeSpId=" + getSpId());
            }
        }

        //解析返回结果
        TInput data = null;
        // Only ok deserializes a body. Other codes leave data null and, unless a retry returns
        // first, end with the description read below.
        switch (currentResultCode) {
            case ok:
                //解析流数据
                data = deserialize(httpResponse.getInputStream());
                break;
            case counterError:
                try {
                    // Counter recovery: adopt the server's counter, put a fresh counter and the
                    // matching x-dp-tkc into the already prepared request, and send it once more.
                    String serverXDpCounter = httpResponse.getHeader().get(X_DP_COUNTER_KEY);
                    int serverXDpCounterInt = Integer.parseInt(serverXDpCounter);
                    mRequestInfo.setXDpCounter(serverXDpCounterInt);
                    logger.debug(mSubClassName + " server xDpCounter=" + serverXDpCounter);

                    IHttpHeader header = mHttpTask.getHttpRequest().getHeader();
                    int counter = mRequestInfo.getNewXDpCounter();
                    header.put(X_DP_COUNTER_KEY, "" + counter);
                    header.put(X_DP_TKC_KEY, mRequestInfo.createXDpTck(counter));

                    // One resend here; the body and the other headers stay as prePareRequest set
                    // them.
                    IHttpResponse retryResponse = mHttpTask.request();
                    int statusCode = retryResponse.getStatusCode();
                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        // the original response is reported
                        break;
                    }
                    // A retry with any other code is handled from the top by a recursive call, so
                    // a noSessionId reply, for example, then goes through that branch.
                    currentResultCode = processResultCode(retryResponse);
                    if (currentResultCode != ResultCode.counterError) {
                        return processResult(currentResultCode, retryResponse);
                    } else {
                        // The retry still returned counterError, so counterError is reported with
                        // the retry's description and no data.
                        String description = processDescription(retryResponse.getInputStream());
                        return new HttpResponseMsp<TInput>(resultCode, retryResponse, data, description);
                    }
                } catch (NumberFormatException e) {
                    // missing or malformed counter
                }

                // Reached only after a NumberFormatException, because a non-200 retry breaks out
                // of the switch directly.
                logger.debug(mSubClassName + " no x-dp-counter return");
                break;
            case noSessionId:
                // Only subclasses that override isNeedProcessSession to return true
                // re-authenticate; by default noSessionId is reported as it is.
                if (isNeedProcessSession()) {
                    //如果是认证超时，则要再次认证，如果在进行认证，则等待
                    CMLoginManager.instance().clearSession();
                    //新加，为清除完整性校验的错误
                    CMLoginManager.instance().clearKey();
                    (new GetOrRequestSessionIdSync()).getOrRequest(false);

                    // After clearing the session and key and getting a session synchronously, the
                    // id now in mRequestInfo replaces the x-session-id header for the resend.
                    String xSessionId = mRequestInfo.getXSessionId();
                    mHttpTask.getHttpRequest().getHeader().put(X_SESSION_ID_KEY, xSessionId);

                    IHttpResponse retryResponse = mHttpTask.request();

                    int statusCode = retryResponse.getStatusCode();
                    // A non-200 resend falls through and reports the original noSessionId with the
                    // first response's description.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        currentResultCode = processResultCode(retryResponse);
                        if (currentResultCode != ResultCode.noSessionId) {
                            return processResult(currentResultCode, retryResponse);
                        } else {
                            String description = processDescription(retryResponse.getInputStream());
                            // The session problem persisted, so no data is returned, only the
                            // retry's description.
                            return new HttpResponseMsp<TInput>(currentResultCode, retryResponse, null, description);
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Reads the first response's body for a description= text; on ok that body has already
        // been passed to deserialize.
        String description = processDescription(httpResponse.getInputStream());
        return new HttpResponseMsp<TInput>(currentResultCode, httpResponse, data, description);
    }

    /**
     * 处理结果返回码的数值
     *
     * @param httpResponse http响应对象
     * @return ResultCode
     * @throws MspProtocolException 解析int异常时
     */
    private ResultCode processResultCode(IHttpResponse httpResponse) throws MspProtocolException {
        // The result header must be an integer string. A missing or non-numeric value throws
        // MspProtocolException quoting it; a valid integer is mapped through
        // ResultCode.getInstance.
        String resultCodeStr = httpResponse.getHeader().get(RESULT_KEY);
        logger.debug(mSubClassName + " server result=" + resultCodeStr);

        int resultCodeInt = ResultCode.parseError.getValue();
        try {
            //resultCode为int
            resultCodeInt = Integer.parseInt(resultCodeStr);
        } catch (NumberFormatException e) {
            throw new MspProtocolException("result can`t be parsed to int value, result=" + resultCodeStr);
        }

        return ResultCode.getInstance(resultCodeInt);
    }

    /**
     * Returns the text after a leading description= in the GBK-decoded body, so description=busy
     * yields busy. A body without that prefix, or a read error, yields null.
     */
    private String processDescription(InputStream inputStream) {
        String description = null;
        try {
            String backData = deserializeString(inputStream);
            String msgFlag = "description=";
            if (backData.startsWith(msgFlag)) {
                description = backData.substring(msgFlag.length());
                if (!TextUtils.isEmpty(description)) {
                    logger.debug(mSubClassName + " " + description);
                }
            }
        } catch (IOException e) {
        }

        return description;
    }

    /**
     * 准备要发送的数据
     */
    private void prePareRequest() throws IOException {
        // The payload is serialized before any header is set, so a serialize failure stops the
        // request early. The method then sets POST, the timeouts and the headers.
        IHttpRequest httpRequest = getHttpRequest();
        IHttpHeader httpHeader = httpRequest.getHeader();

        //设置发送内容
        byte[] requestByte = serialize(mOutput);
        httpRequest.setPostBuf(requestByte);
        httpRequest.setMethod("POST");

        setConnectionTimeOut(getDefaultConnectionTimeOut());
        setSocketTimeOut(getDefaultSocketTimeOut());

        httpHeader.put("Content-Type", "application/x-www-form-urlencoded");
        httpHeader.put(X_DP_IMSI_KEY, mRequestInfo.getXDpImsi());
        httpHeader.put(X_DP_IMEI_KEY, mRequestInfo.getXDpImei());
        String currentNetworkType = RequestInfo.getCurrentNetworkType();
        // Without a known network type, the bearer header is set to null.
        httpHeader.put(X_UP_BEAR_TYPE_KEY, currentNetworkType != null ? currentNetworkType.toString() : null);
        httpHeader.put(X_AGENT_VERSION_KEY, mUserInfo.getXAgentVersion());
        httpHeader.put(SVN_KEY, getSvn());
        if (isNeedToken()) {
            String token = TokenDb.newInstance().getToken();
            httpHeader.put(TOKEN_KEY, token);
        }
        // Counter requests send a fresh counter with the x-dp-tkc value derived from it. The
        // others send spid and a new serial number instead; no request sends both.
        if (isNeedCounter()) {
            int counter = mRequestInfo.getNewXDpCounter();
            httpHeader.put(X_DP_COUNTER_KEY, "" + counter);
            httpHeader.put(X_DP_TKC_KEY, mRequestInfo.createXDpTck(counter));
        } else {
            httpHeader.put(SPID_KEY, getSpId());
            httpHeader.put(X_SERIALNUM_KEY, mRequestInfo.getNewXSerialnumStr());
        }

        // The session id is always sent, taken from mRequestInfo as it stands, even when it is
        // null.
        String xSessionId = mRequestInfo.getXSessionId();
        httpHeader.put(X_SESSION_ID_KEY, xSessionId);

    }

    private RequestInfo checkSession() throws SocketException {
        CMLoginManager loginManager = CMLoginManager.instance();
        RequestInfo requestInfo = null;
        if (isNeedSession()) {
            SessionFetcher.instance().fetchSession(mContext);
        } else {
            requestInfo = loginManager.getRequestInfo();
        }
        return requestInfo;
    }

    /**
     * 请求交互，回调processResult
     */
    public void request(MspListener<TInput> listener, Looper looper) {
        // The transport is built on the calling thread. With a null looper, Handler() binds to the
        // caller's Looper, which must exist. The blocking request() then runs through
        // MspHandlerThread.
        MspListenerTransport mspListenerTransport = new MspListenerTransport(listener, looper);
        MspHandlerThread.instance().post(new MspRequestRunnable(mspListenerTransport));
    }

    protected byte[] serializeString(String str) {
        return str.getBytes();
    }

    protected String deserializeString(InputStream inputStream) throws IOException {
        //读取数据
        byte[] result = InputStreamHelper.readToEnd(inputStream);
        //设置编码
        return new String(result, SERVERENCODE);
    }

    /**
     * Called once per request() from prePareRequest; the bytes become the POST body.
     */
    protected abstract byte[] serialize(TOutput data) throws IOException;

    /**
     * Called only for an ok result code, with the response body stream.
     */
    protected abstract TInput deserialize(InputStream inputStream) throws IOException;

    /**
     * true sends x-dp-counter and x-dp-tkc; false sends spid and x-serialnum.
     */
    protected abstract boolean isNeedCounter();

    protected boolean isNeedSession() {
        return false;
    }

    /**
     * Return true to clear the session, re-authenticate and resend once on noSessionId.
     */
    protected boolean isNeedProcessSession() {
        return false;
    }

    /**
     * Return true to add the token stored in TokenDb as a header.
     */
    protected boolean isNeedToken() {
        return false;
    }

    protected String getSpId() {
        return mUserInfo.getSpId();
    }

    protected String getSvn() {
        return mUserInfo.getSoftVersion();
    }

    /**
     * Applied in prePareRequest; overriding this or the socket timeout changes the timeouts for
     * every request from that subclass.
     */
    protected int getDefaultConnectionTimeOut() {
        return HmpConnTimeOutConfig.getInstance().getConfig();
    }

    protected int getDefaultSocketTimeOut() {
        return HmpSocketTimeOutConfig.getInstance().getConfig();
    }

    @Override
    public void setAutoRedirect(boolean autoRedirect) {
        mHttpTask.setAutoRedirect(autoRedirect);
    }

    @Override
    public void connect(IConnectListener connectListener) {
        mHttpTask.connect(connectListener);
    }

    @Override
    public void connect(IConnectListener connectListener, Looper looper) {
        mHttpTask.connect(connectListener, looper);
    }

    /**
     * These listener overloads call the underlying task directly and skip prePareRequest and
     * result processing, so no MSP body or headers are added.
     */
    @Override
    public void request(IRequestListener iRequestListener) {
        mHttpTask.request(iRequestListener);
    }

    @Override
    public void request(IRequestListener iRequestListener, Looper looper) {
        mHttpTask.request(iRequestListener, looper);
    }

    @Override
    public void setUseDataChache(boolean useDataChache) {
        mHttpTask.setUseDataChache(useDataChache);
    }

    @Override
    public void connect() throws IOException {
        mHttpTask.connect();
    }

    @Override
    public IHttpRequest getHttpRequest() {
        return mHttpTask.getHttpRequest();
    }

    @Override
    public void setConnectionTimeOut(int connectionTimeOutInMs) {
        mHttpTask.setConnectionTimeOut(connectionTimeOutInMs);
    }

    @Override
    public void setSocketTimeOut(int socketTimeOutInMs) {
        mHttpTask.setSocketTimeOut(socketTimeOutInMs);
    }

    @Override
    public void abort() {
        // Once the task is aborted, a queued MspRequestRunnable returns without calling the
        // listener at all.
        mHttpTask.abort();
        logger.debug(mSubClassName + " request cancel");
    }

    @Override
    public boolean isAborted() {
        return mHttpTask.isAborted();
    }

    /**
     * Runs the blocking request() and passes either the response or the IOException to the
     * transport.
     */
    class MspRequestRunnable implements Runnable {
        private MspListenerTransport listenerTransport;

        public MspRequestRunnable(MspListenerTransport mspListenerTransport) {
            this.listenerTransport = mspListenerTransport;
        }

        @Override
        public void run() {
            if (HttpTaskMsp.this.isAborted()) {
                return;
            }
            try {
                HttpResponseMsp<TInput> httpResponseMsp = HttpTaskMsp.this.request();
                listenerTransport.onFinished(httpResponseMsp);
            } catch (IOException e) {
                listenerTransport.onIOException(e);
            }
        }
    }


    /**
     * Receives the asynchronous outcome: a response for any parsed result code, or the IOException
     * that stopped the request.
     */
    public interface MspListener<TInput> {

        void onFinished(HttpResponseMsp<TInput> httpResponseMsp);

        void onIOException(IOException e);
    }

    /**
     * Re-posts each callback onto its Handler so the listener runs on the chosen Looper's thread;
     * with a null listener the result is dropped.
     */
    class MspListenerTransport implements MspListener<TInput> {
        private MspListener<TInput> mListener;
        private Handler mMspHandler;

        public MspListenerTransport(MspListener<TInput> listener, Looper looper) {
            mListener = listener;
            if (looper != null) {
                mMspHandler = new Handler(looper);
            } else {
                mMspHandler = new Handler();
            }
        }

        @Override
        public void onFinished(final HttpResponseMsp<TInput> httpResponseMsp) {
            mMspHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onFinished(httpResponseMsp);
                    }
                }
            });
        }

        @Override
        public void onIOException(final IOException e) {
            mMspHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onIOException(e);
                    }
                }
            });
        }
    }


}
