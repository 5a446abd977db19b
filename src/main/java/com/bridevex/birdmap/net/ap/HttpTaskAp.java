/*
 * Runs app API calls by wrapping an IHttpTask made by HttpTaskFactoryOM. Subclasses supply type,
 * function, extra URL parameters and the body serializer and deserializer; this class builds the
 * request, encodes the body and decodes the reply. A synchronous call goes request() →
 * prepareRequest() (timeouts, headers, query string, gzip+AES body) → the wrapped task →
 * processResult(), which decrypts the reply, reads its JSON status and either deserializes data or
 * maps the status to a numeric error code. Some statuses rebind a key, authorize or log out, then
 * call request() again on the same instance, with mBindTime and mIsRegisteredKey as per-instance
 * limits. Asynchronous calls run on a shared thread pool and report back through
 * ApListenerTransport, which posts each callback to a Handler on the chosen Looper.
 */
package com.bridevex.birdmap.net.ap;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.baselib.net.http.impl.IHttpHeader;
import com.bridevex.baselib.net.http.impl.IHttpRequest;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.birdmap.compress.GzipUtil;
import com.bridevex.birdmap.config.AuthUrlConfig;
import com.bridevex.birdmap.config.HmpConnTimeOutConfig;
import com.bridevex.birdmap.config.HmpSocketTimeOutConfig;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.KeyFetcher;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.login.dataset.TokenDb;
import com.bridevex.birdmap.login.dataset.TokenState;
import com.bridevex.birdmap.net.HttpTaskFactoryOM;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.net.msp.AuthSync;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.birdmap.util.LoginOutOfTimeDialogUtil;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.launch_record.LaunchRecorder;
import com.bridevex.minimap.util.MD5Tool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通过封装HttpTask，并让其具有应用功能。该类不能直接使用，要使用其子类对象;
 *
 * @param <TOutput> 请求传入数据类型
 * @param <TInput> 返回数据类型
 */
public abstract class HttpTaskAp<TOutput, TInput> implements IHttpTask {

    /**
     * Cap on need_userkey retries. mBindTime counts up to it and is never reset, so the cap covers
     * every request() made on this object, not each call.
     */
    private static final int KEY_BIND_TIME = 3;
    private static final String LOG_TAG = HttpTaskAp.class.getSimpleName();
    /**
     * Shared by all subclasses and always named after HttpTaskAp itself; mSpClassName carries the
     * subclass name for the abort log.
     */
    protected static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * AES key for the user-agent header value built in getUserAgent().
     */
    public final static String ENCRYP_KEY = "ENCRYP_KEY_PLACEHOLDER";
    /**
     * 参数加密的key
     */
    public final static String URL_ENCRYP_KEY = "URL_ENCRYP_KEY_PLACEHOLDER";
    /**
     * AES key that encrypts request bodies in getPostBuffer and decrypts every response body in
     * processResult.
     */
    public final static String POST_ENCRYP_KEY = "POST_ENCRYP_KEY_PLACEHOLDER";
    /**
     * Feeds the user-agent version and the geo key. prepareRequest reads UserInfoManager's current
     * user instead, so the two can differ when a caller passes its own UserInfo.
     */
    protected UserInfo mUserInfo;
    /**
     * Every IHttpTask method of this class forwards to this wrapped transport.
     */
    private IHttpTask mHttpTask;
    private String mUrl;
    private String mSpClassName = null;
    /**
     * A fresh TokenDb per task, read only for the not_register status, to see whether a token
     * fetch is in progress.
     */
    TokenDb mTokenDb = TokenDb.newInstance();
    /**
     * 上下文
     */
    protected Context mContext;
    /**
     * Supplies the bind key put in the userkey query parameter; processBind replaces it with the
     * login manager's RequestInfo after binding.
     */
    protected RequestInfo mRequestInfo;
    /**
     * Set on the first not_register reply, so bind-and-retry for that status happens at most once
     * per instance.
     */
    private boolean mIsRegisteredKey = false;
    /**
     * 绑定次数，如果为3次，不进行绑定。
     */
    private int mBindTime = 0;

    /**
     * Incremented once per network attempt in request(), so each recursive retry adds one.
     */
    protected int mRequestTimes = 0;//请求次数

    /**
     * Random per instance; tags every log line of this task so lines from concurrent requests can
     * be told apart.
     */
    protected final String REQUEST_TAG = java.util.UUID.randomUUID()
            .toString();
    private static String mCurrentDate;

    /**
     * Creates the wrapped task for url at once. A null requestinfo or info falls back to the login
     * manager's or the user-info manager's current shared object.
     */
    public HttpTaskAp(Context context, String url, UserInfo info,
                      RequestInfo requestinfo) {
        mSpClassName = getClass().getSimpleName();
        mHttpTask = HttpTaskFactoryOM.instance().createAutoHttpTask(context,
                url);
        this.mContext = context;
        this.mUrl = url;
        if (requestinfo != null) {
            mRequestInfo = requestinfo;
        } else {
            RequestInfo requestInfo = CMLoginManager.instance()
                    .getRequestInfo();
            mRequestInfo = requestInfo;
        }
        if (info != null)      //userinfo
            mUserInfo = info;
        else {
            mUserInfo = UserInfoManager.instance().getUserInfo();
        }
    }

    /**
     * 获取默认的连接超时时间
     */
    protected int getDefaultConnectionTimeOut() {
        // Read from the config singleton on every call; prepareRequest applies it before each
        // attempt, retries included.
        return HmpConnTimeOutConfig.getInstance().getConfig();
    }

    /**
     * 获取默认的Socket超时时间
     */
    protected int getDefaultSocketTimeOut() {
        return HmpSocketTimeOutConfig.getInstance().getConfig();
    }

    //子类实现
    protected abstract String getType();

    /**
     * Both abstract values are written verbatim, without URL encoding, into the type= and
     * function= query parameters by prepareRequest.
     */
    protected abstract String getFunction();

    /**
     * 是否需要绑定key，该标志为true时，在绑定时会获取key；
     * 默认是需要key，不需要的子类重写该方法；
     *
     * @return
     */
    protected boolean isNeedKey() {
        // When true, bindSessionAndKey throws a SocketException if no bind key can be obtained;
        // when false, binding returns the RequestInfo unchanged.
        return true;
    }

    protected boolean isNeedSessionKey() {
        return false;
    }

    /**
     * 子类附加到请求url中的参数
     *
     * @return
     */
    protected Map<String, String> getUrlParam() {
        // Returns a fresh empty map by default. prepareRequest appends each non-null entry after
        // the fixed parameters.
        return new HashMap<String, String>();
    }

    @Override
    public void setAutoRedirect(boolean autoRedirect) {
        // setAutoRedirect and the methods below forward unchanged to the wrapped task.
        mHttpTask.setAutoRedirect(autoRedirect);
    }

    @Override
    public void connect(IConnectListener listener) {
        // The connect and listener-based request variants go straight to the wrapped task without
        // prepareRequest, so these paths do not build the URL, headers or body.
        mHttpTask.connect(listener);
    }

    @Override
    public void connect(final IConnectListener connectLitener, Looper mainLoop) {
        mHttpTask.connect(connectLitener, mainLoop);
    }

    @Override
    public void request(IRequestListener listener) {
        mHttpTask.request(listener);
    }

    @Override
    public void request(IRequestListener listener, Looper mainLoop) {
        mHttpTask.request(listener, mainLoop);
    }

    @Override
    public void setUseDataChache(boolean useCache) {
        mHttpTask.setUseDataChache(useCache);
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
    public void setConnectionTimeOut(int timeOut) {
        mHttpTask.setConnectionTimeOut(timeOut);
    }

    @Override
    public void setSocketTimeOut(int timeOut) {
        mHttpTask.setSocketTimeOut(timeOut);
    }

    @Override
    public void abort() {
        // After an abort, a queued ApRequestRunnable returns with no callbacks, and an IOException
        // in flight is reported with code 11 instead of 4.
        mHttpTask.abort();
        logger.debug(mSpClassName + " request cancel");
    }

    @Override
    public boolean isAborted() {
        return mHttpTask.isAborted();
    }

    /**
     * 请求前的准备，包括超时、请求头、key、FUNCTION type等url参数及请求体
     *
     * @throws IOException
     */
    protected void prepareRequest() throws IOException {
        // Timeouts are reapplied on every call, so a recursive retry picks up any config change.
        setConnectionTimeOut(getDefaultConnectionTimeOut()); //连接超时
        setSocketTimeOut(getDefaultSocketTimeOut());  // sokcet 超时
        IHttpRequest request = getHttpRequest();
        IHttpHeader header = request.getHeader();//头部信息类
        // The current global user, not mUserInfo, feeds the headers and the svn parameter.
        UserInfo userInfo = UserInfoManager.instance().getUserInfo();   //用户信息
        header.put("Content-Type", "text/html; charset=utf-8");
        // Channel, product and version are packed into one query-style header value, and channel
        // and version are also sent as separate headers.
        header.put("product-mark", "cnlid=" + userInfo.getChannelMark()
                + "&productid=" + userInfo.getProductMark() + "&svn="
                + userInfo.getSoftVersion());
        header.put("cnlid", userInfo.getChannelMark()); // 渠道id
        header.put("user-agent", getUserAgent());
        header.put("svn", userInfo.getSoftVersion());
        header.put("Accept-Encoding", "gzip");
        CMLoginManager.instance().getRequestInfo();
        // The network-type headers are added only when a type is known, with the same value under
        // three header names.
        String netType = RequestInfo.getCurrentNetworkType();  //网络类型
        if (netType != null) {
            header.put("User_NetType", netType.toString());
            header.put("nettype", netType);
            header.put("user_nettype", netType.toString());
        }

        // 产生URL
        StringBuilder sb = new StringBuilder().append(mUrl).append("/?");
        // Fixed parameters are appended unencoded in this order. A base X gives X/?sn=<17
        // digits>&userkey=<bind key or empty>&type=..&function=..&svn=..&apiver=3.0.
        sb.append("sn=").append(getSn()).append("&");
        sb.append("userkey=").append(getKey()).append("&");
        sb.append("type=").append(getType()).append("&");
        sb.append("function=").append(getFunction()).append("&");
        sb.append("svn=").append(userInfo.getSoftVersion()).append("&");
        sb.append("apiver=3.0");
        Map<String, String> param = getUrlParam();
        StringBuilder builder = new StringBuilder();
        // Only values are URL-encoded, so {q: "a b"} adds &q=a+b. Keys go in raw, entries with
        // null values are dropped, and a HashMap gives these extras no fixed order.
        for (Map.Entry<String, String> entry : param.entrySet()) {
            if (entry.getValue() != null)
                builder.append("&" + entry.getKey() + "="
                        + URLEncoder.encode(entry.getValue(), "UTF-8"));    //代表 子类继承后的参数
        }
        String url = sb.toString() + builder.toString();
        request.setUrl(url);
        logHeader();
        printLog(url);
        // serialize always runs and receives null when getPostContent is not overridden. A blank
        // result later turns the request into a GET.
        String postContent = serialize(getPostContent());
        // For insertOneXj calls, the full URL and the unencrypted body go to the Android error log
        // under the tag "trace".
        if(url.indexOf("function=insertOneXj")!=-1) {
            Log.e("trace", url + "  请求   " + postContent);
        }

        byte[] postBuf = getPostBuffer(postContent);

        // The MD5 header is taken over the final compressed and encrypted bytes, the same bytes
        // that are sent.
        if (postBuf == null || postBuf.length == 0) {
            request.setMethod("GET");
        } else {
            request.setMethod("POST");
            request.setPostBuf(postBuf);
            header.put("postbodyMD5", MD5Tool.toMD5(postBuf, false));
        }
    }

    /**
     * 得到加密后的user-agent，包含手机机型信息.
     *
     * @return
     */
    private String getUserAgent() {
        // Builds "Mapclient/<main version> ( Android <release>; <model>; <manufacturer>; <abi>; )
        // (<fingerprint>)" from mUserInfo and the Build constants.
        StringBuffer sb = new StringBuffer();
        sb.append("Mapclient/" + mUserInfo.getMainVersion() + " (" + " Android ");
        sb.append(Build.VERSION.RELEASE).append("; ");
        sb.append(Build.MODEL).append("; ");
        sb.append(Build.MANUFACTURER).append("; ");
        sb.append(Build.CPU_ABI).append("; ");
        sb.append(") (");
        sb.append(Build.FINGERPRINT).append(")");
        String userAgnet;
        try {
            // URL-encoded as UTF-8; the fallback uses the platform default encoding via the
            // deprecated one-argument overload.
            userAgnet = URLEncoder.encode(sb.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            userAgnet = URLEncoder.encode(sb.toString());
        }

        logger.debug("user-agent:" + userAgnet);

        // The header carries the encrypted string, while the debug log above shows the URL-encoded
        // text before encryption.
        userAgnet = AESUtil.encrypt(userAgnet, ENCRYP_KEY);
        return userAgnet;
    }

    /**
     * 得到本次请求的序列号
     *
     * @return
     */
    protected String getSn() {
        // A 17-digit device-clock timestamp to the millisecond; a time of 14:05:09.007 gives
        // 140509007 as its last nine digits.
        String sn = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault())
                .format(new Date(System.currentTimeMillis()));
        return sn;
    }

    /**
     * 坐标加密用的key
     *
     * @return
     */
    protected String getGeoSecretKey() {
        // The key depends on the soft version, so a value encrypted here decrypts only with a key
        // built from the same version string.
        String key = mUserInfo.getSoftVersion() + "GEO_KEY_SUFFIX_PLACEHOLDER";
        return key;
    }

    protected String getGeoSecretParam(double d) {
        String key = getGeoSecretKey();
        // d + "" uses Double.toString, so 116.5 becomes "116.5" and 0.0001 becomes "1.0E-4" before
        // encryption.
        String str = d + "";
        str = AESUtil.encrypt(str, key);
        return str;
    }

    protected String secretToGeo(String str) {
        String key = getGeoSecretKey();
        // Reverses getGeoSecretParam and returns the decimal string, not a parsed double.
        str = AESUtil.decrypt(str, key);
        return str;
    }

    /**
     * 在配置URL时，获得需要的key
     *
     * @return
     */
    protected String getKey() {
        //从mRequestInfo中获取绑定好的秘钥
        String key = mRequestInfo.getBindKey();
        // A null key becomes "" so the URL carries an empty userkey= rather than the text "null"
        // that StringBuilder would append.
        if (key == null) {
            key = "";
        }
        return key;
    }

    /**
     * 同步请求。该请求会在key错误，session过期等时重试，请注意。
     *
     * @return 服务器返回的信息
     */
    @Override
    public HttpResponseAp<TInput> request() throws IOException {
        // In this case nothing is prepared or sent: the result has code 5, no response and no
        // data.
        if (MapStatic.getAPNType() == -1) {
            HttpResponseAp<TInput> ret = new HttpResponseAp<TInput>(null, "",
                    "", "", null, 5);

            return ret;
        }
        // Must run before the analytics checks below, because they test the URL that this call
        // builds.
        prepareRequest();
        // Search URLs start the timed "PSL" event that processChama ends on HTTP 200; route URLs
        // start LaunchRecorder, which processResult stops on HTTP 200.
        if (getHttpRequest().getUrl().contains("get_bird_smart") ||
                getHttpRequest().getUrl().contains("search_poi_by_id")) {
            ChaMaUtil.instance().monEventStart(mContext, "PSL", "search",
                    "", "", "", "", "", "");

            ChaMaUtil.instance().monEvent(mContext, "PSC", "", "", "", "", "",
                    "", "");

        } else if(getHttpRequest().getUrl().contains("get_route")) {
        	// 公交规划请求计数
        	ChaMaUtil.instance().monEvent(mContext, "GJZS", "公交规划总次数", "", "", "", "", "", "");
        	LaunchRecorder.getInstance().startRecord();
        }
        try {
            printLog("begin");
            HttpResponseAp<TInput> result;
            mRequestTimes++;
            // processResult may call request() again, so the result returned here can come from a
            // later attempt.
            result = processResult(mHttpTask.request());
            printLog("end");
            return result;
        } catch (IOException e) {
            // The IOException is always rethrown; only the log text depends on whether the task
            // was aborted.
            if (this.isAborted()) {
                printLog("canceled");
            } else {
                printLog(e.getMessage());
            }
            throw e;
        }
    }

    /**
     * Defaults to the main looper, so listener callbacks run on the UI thread.
     */
    public void request(final ApListener<TInput> l) {
        // 在子线中执行
        request(l,Looper.getMainLooper());
    }
    public void request(final ApListener<TInput> l, Looper looper) {
        // Returns at once: the request runs on a pool thread and each callback is posted to looper
        // through the transport.
        ApListenerTransport tranportListner = new ApListenerTransport(l,looper);
        ApRequestRunnable runnable = new ApRequestRunnable(tranportListner);
        requestPool.execute(runnable);
    }

    /**
     * Runs one asynchronous request, reporting onStart, then onFinished or onError, then onEnd.
     */
    class ApRequestRunnable implements Runnable {

        private HttpTaskAp<TOutput, TInput>.ApListenerTransport listenerTransport;

        public ApRequestRunnable(HttpTaskAp<TOutput, TInput>.ApListenerTransport listenerTransport) {
            this.listenerTransport = listenerTransport;
        }

        @Override
        public void run() {
            // A task already aborted returns without any callback, not even onStart or onEnd.
            if (HttpTaskAp.this.isAborted()) {
                return;
            }
            listenerTransport.onStart();
            // Same check as in request(): reports code 5 and onEnd without sending anything.
            if (MapStatic.getAPNType() == -1) {
                listenerTransport.onError(new RuntimeException(
                        "request_received_null_result"), 5);
                listenerTransport.onEnd();
                return;
            }
            try {
                HttpResponseAp<TInput> ret = request();
                // Success rests on the error code alone, whether or not data was deserialized: 0
                // calls onFinished, anything else calls onError with the status message and code.
                // A null result is reported as code 4.
                if(ret != null) {
                    if(ret.getInput() != null) {
                        if(ret.getErrorCode() == 0) {
                            listenerTransport.onFinished(ret);
                        } else {
                            listenerTransport.onError(new RuntimeException(ret.getStatusMsg()), ret.getErrorCode());
                        }
                    } else {
                        if(ret.getErrorCode() == 0) {
                            listenerTransport.onFinished(ret);
                        } else {
                            listenerTransport.onError(new RuntimeException(ret.getStatusMsg()), ret.getErrorCode());
                        }
                    }
                } else {
                    listenerTransport.onError(new RuntimeException("无返回结果"), 4);
                }
            } catch (IOException e) {

                // Transport failures give code 11 when caused by abort() and code 4 otherwise.
                if(isAborted()) {
                    listenerTransport.onError(e, 11);
                } else
                    listenerTransport.onError(e, 4);
            }
            // Reached after both success and error, so onEnd always follows the outcome callback
            // on this path.
            listenerTransport.onEnd();
        }
    }

    /**
     * One static cached pool for all instances; it creates threads as needed and reuses idle ones,
     * so concurrent requests are not queued behind each other.
     */
    private static ExecutorService requestPool = null;
    static {
        requestPool = Executors.newCachedThreadPool();
    }

    /**
     * 压缩并加密请求内容
     *
     * @param sr
     * @return
     */
    protected byte[] getPostBuffer(String sr) {
        // Logs the plaintext body before compression and encryption.
        printLog("post content :" + sr);
        byte[] postBuffer = null;
        if (!StringUtils.isEmptyOrSpaces(sr, false)) {
            try {
                // The body is UTF-8 encoded, gzipped and then AES-encrypted unless
                // needPostEncryption returns false. A blank or
                // whitespace-only string yields null, which makes the request a GET.
                byte[] c = GzipUtil.compress(sr.getBytes("UTF-8"));

                // A null compression result falls to the else branch and leaves the buffer null.
                if (c != null && needPostEncryption()) {
                    postBuffer = AESUtil.encrypt(c, POST_ENCRYP_KEY);
                } else {
                    postBuffer = c;
                }

            } catch (UnsupportedEncodingException e) {
                // Encoding or compression failures also return null, so prepareRequest sends a GET
                // with no body instead of failing.
                return null;
            } catch (IOException e) {
                return null;
            }
        }

        return postBuffer;
    }

    /**
     * Returning false sends gzip bytes without AES, but processResult still decrypts every reply
     * with POST_ENCRYP_KEY.
     */
    protected boolean needPostEncryption() {
        return true;
    }


    /**
     * Default has no body object; subclasses override it to supply what serialize turns into the
     * POST body.
     */
    protected  TOutput  getPostContent(){
        return  null;
    }
    /**
     * 序列化请求对象
     *
     * @param obj
     * @return
     * @throws IOException
     */
    protected abstract String serialize(final TOutput obj)
            throws IOException;

    /**
     * 反序列化方法
     *
     * @param content
     *            message
     * @param resultContent
     *            收到的串
     * @return
     * @throws IOException
     * @throws JSONException
     */
    protected abstract TInput deserialize(JSONObject content,
                                          String resultContent) throws IOException, JSONException;

    /**
     * Ends the "PSL" event begun in request() and counts "PSSC"; called only on HTTP 200 for
     * search URLs.
     */
    private void processChama() {
        ChaMaUtil.instance().monEventEnd(mContext, "PSL", "search");
        ChaMaUtil.instance().monEvent(mContext, "PSSC", "", "", "", "", "", "",
                "");
    }

    /**
     * Appends content plus a dashed separator to saveTrackLineActivity.txt under <files
     * dir>/mapbird_app/log, creating the folder if needed. It returns quietly with no context, and
     * write errors are ignored.
     */
    private void LotToSDCard(String content) {

        File filesDir = mContext != null ? mContext.getFilesDir() : null;

        String sdcardpath = filesDir != null ? filesDir.getPath() : null;

        if (sdcardpath == null) {

            return;

        }

        String savepath = sdcardpath + "/mapbird_app/log";

        File dir = new File(savepath);

        if (!dir.exists()) {

            dir.mkdirs();

        }

        try {

            String f = savepath + "/saveTrackLineActivity.txt";
            FileWriter fwriter = new FileWriter(f, true);

            fwriter.write(content);

            fwriter.write("\r\n-------------------\r\n");

            fwriter.close();

        } catch (Exception e) {

        }

    }

    /**
     * Returns the external storage root path when the card state is MEDIA_MOUNTED, otherwise null.
     */
    private String GetSDCardPath() {

        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在

        File dir = null;

        if (sdCardExist) {

            dir = Environment.getExternalStorageDirectory();      //获取跟目录

        }

        return dir != null ? dir.toString() : null;

    }

    /**
     * Turns a raw response into HttpResponseAp. Codes: 1 for non-200 or an unexpected error, 6 for
     * a read failure, 3 for a parse error, and 7, 8, 9, 10, 12, 13, 15, 17 or 18 for server
     * statuses. Retry statuses return the result of a fresh request().
     */
    private HttpResponseAp<TInput> processResult(final IHttpResponse rsp)
            throws IOException {
        int rspCode = rsp.getStatusCode();
        // Analytics are recorded only on HTTP 200, before the body is read.
        if (rspCode == 200) {
            if (getHttpRequest().getUrl().contains("get_bird_smart") ||
                    getHttpRequest().getUrl().contains("search_poi_by_id")) {
                processChama();
            } else if (getHttpRequest().getUrl().contains("get_route")) {
                // Stops the timer started in request() and reports its duration as
                // bus_guide_delay, then counts a successful route plan.
                LaunchRecorder.getInstance().endRecord();
                long time = LaunchRecorder.getInstance().getLastLauchTime();

                HashMap<String, String> durMap = new HashMap<String, String>();
                durMap.put("bus_guide_delay", time + "");
                ChaMaUtil.instance().monKVEvent(mContext, "GJLX", "公交线路规划延时", durMap, "", "", "", "", "", "");

                //加入计数事件
                ChaMaUtil.instance().monEvent(mContext, "GJCGS", "公交规划成功次数", "", "", "", "", "", "");
            }

        }

        HttpResponseAp<TInput> result;
        // Any non-200 code gives error 1 with empty sn and status; the body is never read.
        if (rspCode != 200) {
            result = new HttpResponseAp<TInput>(rsp, "", "", "", null, 1);
            return result;
        }
        String sn = "";
        // 状态 success failure
        String status = "";
        // 状态描述
        String statusMsg = "";
        int errorCode = 0;
        // 得到服务器返回的字符串
        TInput data = null;
        // Reads the whole body into memory in 1 KB chunks; a failure while reading gives code 6.
        InputStream is = rsp.getInputStream();
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = is.read(buffer)) > -1) {
                s.write(buffer, 0, len);
            }
        } catch (Exception e) {
            printLog("read stream exception:" + e.toString());
            result = new HttpResponseAp<TInput>(rsp, "", "", "", null, 6);
            return result;
        }
        try {
            String decryptContent = null;
            String content = "";
            String ce = rsp.getHeader().get("Content-Encoding");
            // Only an exact "gzip" header value triggers decompression. Both branches build the
            // string with the platform default charset before AES decryption.
            if (!StringUtils.isBlank(ce) && "gzip".equals(ce)) { // 进行gzip解压缩
                byte[] outContent = GzipUtil.deCompress(s.toByteArray());

                decryptContent = AESUtil.decrypt(new String(outContent),
                        POST_ENCRYP_KEY);
            } else {
                // 未压缩，直接解密
                decryptContent = AESUtil.decrypt(s.toString(), POST_ENCRYP_KEY);
            }
            // For insertOneXj calls, the decrypted reply also goes to the error log and to the
            // local log file.
            if(getHttpRequest().getUrl().contains("insertOneXj")) {
                Log.e("trace", "  rawData " + decryptContent);
                LotToSDCard("rawData" + decryptContent);
            }
            // For user_share calls, the Content-Length header is fetched only to appear in the log
            // line below.
            if (getHttpRequest().getUrl().contains("user_share")) {
                if (rsp.getHeader() != null) {
                    content = rsp.getHeader().get("Content-Length");
                }
            }
            printLog("result : content length :" + content + ";data length : " + decryptContent.length() + ";data : " + decryptContent);
            // Malformed JSON throws here and becomes code 3 in the catch below.
            JSONObject resultlist = new JSONObject(decryptContent);
            if (resultlist.has("sn")) {
                sn = resultlist.getString("sn");
            }
            boolean successFlag = true;
            // A missing status, "success", or any status not matched below leaves successFlag
            // true, so the body is deserialized with code 0.
            if (resultlist.has("status")) {
                status = resultlist.getString("status");
                if ("failure".equals(status)
                        || "verification_error".equals(status)) {
                    successFlag = false;
                    if (resultlist.has("status_msg")) {
                        statusMsg = resultlist.getString("status_msg");
                    }

                    // "failure" and "verification_error" share code 7.
                    errorCode = 7;
                } else if ("type_error".equals(status)) {
                    successFlag = false;
                    if (resultlist.has("status_msg")) {
                        statusMsg = resultlist.getString("status_msg");
                    }
                    // type_error maps to code 13, with the message taken from status_msg when
                    // present.
                    errorCode = 13;
                } else if ("need_userkey".equals(status)) {
                    successFlag = false;
                    // Up to three retries per instance: a blank bind key is rebound first,
                    // otherwise the same key is retried. The first three need_userkey replies
                    // retry; the fourth yields code 8.
                    if (mBindTime < KEY_BIND_TIME) {
                        mBindTime++;
                        if (StringUtils.isBlank(mRequestInfo.getBindKey())) {
                            processBind();
                            //递归重试
                            return request();
                        } else {
                            return request();
                        }
                    } else {
                        errorCode = 8;
                    }
                } else if ("SPID_NEED_MSG".equals(status)) {
                    successFlag = false;
                    // Runs a synchronous authorization; ResultCode.ok retries the request,
                    // anything else gives code 10.
                    boolean isAuthed = processAuth();
                    if (isAuthed) {
                        return request();
                    } else {
                        errorCode = 10;
                    }
                } else if ("not_register".equals(status)) {
                    successFlag = false;

                    // A token fetch in progress gives code 12 without binding. Otherwise the first
                    // occurrence binds and, if logged in, retries; all other cases give code 9.
                    if (TokenState.FETCHTING
                            .equals(mTokenDb.getTokenState())) {
                        errorCode = 12;
                    } else {
                        if (!mIsRegisteredKey) {
                            mIsRegisteredKey = true;
                            processBind();
                            if (CMLoginManager.instance().isLogin()) {
                                // 递归
                                return request();
                            }
                        }
                        errorCode = 9;
                    }
                } else if ("not_session".equals(status)) {
                    // Only a completed login that is not in progress triggers logout and retry.
                    // Otherwise successFlag stays true and the body is deserialized as a success.
                    if (CMLoginManager.instance().getLoginStatus() != LogInStatus.ING
                            && CMLoginManager.instance().isLogin()) {
                        // 后台session退出
                        try {
                            // Logout, clearing user info and rebinding are attempted together; an
                            // exception from any of them is printed, and the dialog and the retry
                            // still happen.
                            CMLoginManager.instance().quitLogin();
                            GetUserInfoHelper.getInstance().clearUserInfo();
                            processBind();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LoginOutOfTimeDialogUtil.getInstance().showDialog(mContext);
                        return request();
                    }
                } else if ("number_error".equals(status)) {
                    successFlag = false;
                    if (resultlist.has("status_msg")) {
                        statusMsg = resultlist.getString("status_msg");
                    }
                    // number_error maps to code 15.
                    errorCode = 15;
                } else if ("auth_failur".equals(status)) {
                    successFlag = false;
                    if (resultlist.has("status_msg")) {
                        statusMsg = resultlist.getString("status_msg");
                    }
                    // The status string is matched exactly as written; it maps to code 17.
                    errorCode = 17;
                } else if ("SPID_NEED_MSG_NULL".equals(status)) {
                    successFlag = false;
                    if (resultlist.has("status_msg")) {
                        statusMsg = resultlist.getString("status_msg");
                    }
                    // SPID_NEED_MSG_NULL maps to code 18.
                    errorCode = 18;
                }
            }
            // Any status_msg in the body ends up in the result, whatever the status, overriding
            // the values read above.
            if (resultlist.has("status_msg")) {
                statusMsg = resultlist.getString("status_msg");
            }
            if (successFlag) {
                // Subclass data is produced only when no failure status was seen; on failure, data
                // stays null.
                data = deserialize(resultlist, decryptContent);
            }
        } catch (JSONException e) {
            // Gson syntax errors from deserialize get the same code 3 and message as org.json
            // parse errors.
            printLog("JSONException:" + e.toString());
            status = "failure";
            statusMsg = "Parse reult error";
            errorCode = 3;
        } catch (JsonSyntaxException e) {
            printLog("JSONException:" + e.toString());
            status = "failure";
            statusMsg = "Parse reult error";
            errorCode = 3;
        } catch (IOException e) {
            // IOExceptions are rethrown, including a SocketException from a failed key bind during
            // a retry, so request() callers see them.
            throw e;
        } catch (Exception e) {
            // Any other exception from parsing, decryption or deserialization becomes code 1 with
            // "unknown error".
            status = "failure";
            statusMsg = "unknown error";
            errorCode = 1;
        } finally {
            if (s != null) {
                try {
                    s.close();
                } catch (Exception e) {
                }
            }
        }

        // The result carries sn, status and message from the reply, plus data only on success.
        result = new HttpResponseAp<TInput>(rsp, sn, status, statusMsg, data, errorCode);

        return result;
    }

    /**
     * Uses the globally current user and request info, not this task's fields, and reports only
     * whether the result was ResultCode.ok.
     */
    private boolean processAuth() throws IOException {
        AuthSync authInterface = new AuthSync(AuthUrlConfig
                .getInstance().getConfig());
        UserInfo userInfo = UserInfoManager.instance().getUserInfo();
        RequestInfo requestInfo = CMLoginManager.instance().getRequestInfo();

        ResultCode resultCode = authInterface.doAuth(mContext, userInfo,
                requestInfo, null, null, null, true);
        if (resultCode == ResultCode.ok) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works on the login manager's shared RequestInfo, so a key set here is visible to every task
     * that uses that object.
     */
    private RequestInfo bindSessionAndKey() throws IOException {
        printLog(new StringBuffer().append("func :").append(getFunction())
                .append(";type :").append(getType()).toString());
        // 获得登录信息
        RequestInfo requestInfo = CMLoginManager.instance().getRequestInfo();

        // 如果需要Key，获取

        if (isNeedKey()) {
            String key = null;
            // Billing binding is chosen only when no login is in progress and the shared session
            // id is present and not expired.
            if (CMLoginManager.instance().getLoginStatus() != LogInStatus.ING) {
                // 没有在登录中，进行后面的处理
                if (!StringUtils.isBlank(CMLoginManager.instance()
                        .getRequestInfo().getXSessionId())
                        && !CMLoginManager.instance().getRequestInfo()
                        .isSessionExpired()) {
                    // 有session，并且session可用
                    key = KeyFetcher.instance().billBind(mContext);
                    // A billing key always overwrites any existing key.
                    requestInfo.setBindKey(key, RequestInfo.BindType.billing);
                } else {
                    // freeBind is called on this path either way, but its key only fills an empty
                    // slot and never replaces an existing one.
                    key = KeyFetcher.instance().freeBind(mContext);
                    // 如果当前没有key，则进行绑定
                    if (TextUtils.isEmpty(requestInfo.getBindKey())) {
                        requestInfo.setBindKey(key, RequestInfo.BindType.free);
                    }
                }
            } else {
                key = KeyFetcher.instance().freeBind(mContext);
                // 如果当前没有key，则进行绑定
                if (TextUtils.isEmpty(requestInfo.getBindKey())) {
                    requestInfo.setBindKey(key, RequestInfo.BindType.free);
                }
            }
            // Still no key means no request can succeed, so this SocketException travels out of
            // processResult as an IOException.
            if (TextUtils.isEmpty(requestInfo.getBindKey())) {
                throw new SocketException("get key failed, the request is need key");
            }
        }
        return requestInfo;
    }

    private void processBind() throws IOException, InterruptedException {
        RequestInfo info = bindSessionAndKey();
        // Replaces any RequestInfo given to the constructor with the login manager's shared one.
        mRequestInfo = info;
    }

    /**
     * Writes each message to both the slf4j logger and Logcat under this instance's REQUEST_TAG.
     */
    protected void printLog(String msg) {
        logger.debug(REQUEST_TAG + "========" + msg);
        Log.d(REQUEST_TAG, "========" + msg);
    }

    protected void logHeader() {
        IHttpRequest req = getHttpRequest();
        // Each header becomes a "key:value" line, and all lines are logged as one message.
        Set<Map.Entry<String, String>> set = req.getHeader().entrySet();
        if (set != null) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : set) {
                builder.append(entry.getKey() + ":" + entry.getValue() + "\n");
            }
            printLog(builder.toString());
        } else {
            printLog("null header");
        }
    }

    /**
     * Asynchronous callbacks: onStart, then one of onFinished or onError with a numeric code, then
     * onEnd.
     */
    public static interface ApListener<TInput> {

        public void onEnd();

        public void onError(Exception e, int statusCode);

        public void onFinished(HttpResponseAp<TInput> result);

        public void onStart();

    }

    /**
     * Empty implementations, so a caller can override only the callbacks it needs.
     */
    public static class BaseApListener<TInput> implements ApListener<TInput> {

        @Override
        public void onEnd() {

        }

        @Override
        public void onError(Exception e, int code) {

        }

        @Override
        public void onFinished(HttpResponseAp<TInput> result) {

        }

        @Override
        public void onStart() {

        }

    }

    /**
     * Relays each callback from the pool thread to the Handler's thread. Posts to one Handler run
     * in order, so the listener sees callbacks in the order the runnable issued them.
     */
    class ApListenerTransport implements ApListener<TInput> {

        private Handler mApHandler;
        private ApListener<TInput> mListener;

        public ApListenerTransport(ApListener<TInput> l,Looper looper) {
            // With a null looper, the Handler binds to the thread that creates this transport,
            // which then needs a Looper of its own.
            if(looper != null)
                 mApHandler = new Handler(looper);
            else
                mApHandler = new Handler();
            mListener = l;
        }

        @Override
        public void onEnd() {
            mApHandler.post(new Runnable() {

                @Override
                public void run() {
                    // A null listener is allowed; its callbacks are then dropped on the target
                    // thread.
                    if(mListener!=null)
                    mListener.onEnd();
                }
            });

        }

        @Override
        public void onError(final Exception e, final int statusCode) {
            mApHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mListener!=null)
                    mListener.onError(e, statusCode);
                }
            });

        }

        @Override
        public void onFinished(final HttpResponseAp<TInput> result) {
            mApHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mListener!=null)
                    mListener.onFinished(result);
                }
            });

        }

        @Override
        public void onStart() {
            mApHandler.post(new Runnable() {

                @Override
                public void run() {
                    if(mListener!=null)
                    mListener.onStart();
                }
            });

        }

    }


}
