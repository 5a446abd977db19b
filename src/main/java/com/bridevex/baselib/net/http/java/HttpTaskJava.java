/*
 * Runs one blocking HTTP request through HttpURLConnection. A static Context set by init is used
 * to look up the active network and choose a proxy. request then opens the connection and applies
 * timeouts, headers, method and body from the HttpRequestJava built in the constructor. It wraps
 * the status, headers and body stream in an HttpResponseJava. The listener-based calls, plain
 * connect and the caching and redirect settings throw UnsupportedOperationException.
 */
package com.bridevex.baselib.net.http.java;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.bridevex.baselib.net.http.impl.IHttpRequest;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.util.Map;

@SuppressWarnings("UnusedDeclaration")
public class HttpTaskJava implements IHttpTask {

    /**
     * Shared by all instances. init must run before any request, because request reads the
     * connectivity service from this context.
     */
    private static Context context;
    private HttpURLConnection mHttpURLConnection;
    private IHttpRequest mHttpRequest;
    private HttpResponseJava mHttpResponse;
    /**
     * Both timeouts stay null until a setter is called; while null, the connection keeps its own
     * default.
     */
    private Integer mConnectionTimeOut;
    private Integer mSocketTimeOut;
    /**
     * Reset to false at the start of each request and set to true by abort.
     */
    private boolean mIsAborted;

    public static void init(final Context context) {
        HttpTaskJava.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public HttpTaskJava(final String method, final String url, final byte[] postBuf) {
        mHttpRequest = new HttpRequestJava(url, method, postBuf);
    }

    /**
     * A null method lets HttpRequestJava choose GET or POST from whether postBuf is null.
     */
    public HttpTaskJava(final String url, final byte[] postBuf) {
        this(null, url, postBuf);
    }

    @Override
    public void connect(IConnectListener listener) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void connect(IConnectListener listener, Looper looper) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void request(IRequestListener listener) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void request(IRequestListener listener, Looper looper) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void setUseDataChache(boolean useDataChache) {
        throw new UnsupportedOperationException("not supported this operation");
    }

    @Override
    public void connect() throws SocketException, IOException {
        throw new UnsupportedOperationException("don`t call this method now, the method request is enough");
    }

    @Override
    public IHttpResponse request() throws SocketException, IOException {
        // Clearing the flag here means an abort made before this call no longer shows once a new
        // request starts.
        mIsAborted = false;
        ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network; then no proxy is looked up and the URL is opened
        // directly.
        NetworkInfo info = manager.getActiveNetworkInfo();
        //获得代理Host和Port
        String host = null;
        int port = 0;
        Proxy proxy = null;
        if (info != null) {
            //如果是WIFI,就直接连接服务器
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                // On Wi-Fi the proxy host and port are read, but proxy stays null, so the
                // connection is opened without a proxy.
                host = android.net.Proxy.getHost(this.context);
                port = android.net.Proxy.getPort(this.context);
            } else {
                // On other network types the system default proxy is used when a host is set; a
                // null host means a direct connection.
                host = android.net.Proxy.getDefaultHost();
                port = android.net.Proxy.getDefaultPort();
                if (host != null) {
                    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
                }
            }
        }
        // An invalid URL throws MalformedURLException, an IOException, to the caller before any
        // connection exists.
        URL url = new URL(mHttpRequest.getUrl());
        if (proxy != null) {
            mHttpURLConnection = (HttpURLConnection) url.openConnection(proxy);
        } else {
            mHttpURLConnection = (HttpURLConnection) url.openConnection();
        }
        if (mHttpURLConnection != null) {
            if (mConnectionTimeOut != null) {
                // The Integer is unboxed here. A value of zero means HttpURLConnection waits
                // without a time limit.
                mHttpURLConnection.setConnectTimeout(mConnectionTimeOut);
            }
            if (mSocketTimeOut != null) {
                mHttpURLConnection.setReadTimeout(mSocketTimeOut);
            }
            //set the headers
            for (Map.Entry<String, String> entry : mHttpRequest.getHeader().entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // addRequestProperty adds to any value already set for the key, but the request's
                // header map holds only one value per key.
                mHttpURLConnection.addRequestProperty(key, value);
            }

            // Normally non-null, since HttpRequestJava fills in GET or POST. It is null only if
            // setMethod(null) was called after construction, and then the connection keeps its
            // default method.
            String method = mHttpRequest.getMethod();
            if (method == null) {
            } else {
                // Must come before the connection is made. It throws ProtocolException for a verb
                // HttpURLConnection does not accept.
                mHttpURLConnection.setRequestMethod(method);
                mHttpURLConnection.setDoInput(true);
                if (method == POST) {
                    mHttpURLConnection.setDoOutput(true);
                } else {
                    mHttpURLConnection.setDoOutput(false);
                }
            }

            // Any body is written, whatever the method, and doOutput is forced on first.
            // getOutputStream connects, so the headers and method must already be set by this
            // point.
            if (method != null && mHttpRequest.getPostBuf() != null) {
                mHttpURLConnection.setDoOutput(true);
                mHttpURLConnection.getOutputStream().write(mHttpRequest.getPostBuf());
            }
            // Blocks until the status line arrives, sending the request first if it has not gone
            // out yet.
            final int responseCode = mHttpURLConnection.getResponseCode();
            mHttpResponse = new HttpResponseJava(mHttpURLConnection, responseCode);
            // For a status of 400 or above, HttpURLConnection throws here. The IOException then
            // reaches the caller instead of the response built just above.
            final InputStream is = mHttpURLConnection.getInputStream();
            mHttpResponse.setInputStream(is);
        }
        // The body stream is returned unread, so reading it is left to the caller.
        return mHttpResponse;
    }

    @Override
    public IHttpRequest getHttpRequest() {
        return mHttpRequest;
    }

    @Override
    public void setConnectionTimeOut(int timeOut) {
        this.mConnectionTimeOut = timeOut;
    }

    @Override
    public void setSocketTimeOut(int timeOut) {
        this.mSocketTimeOut = timeOut;
    }

    @Override
    public void abort() {
        // Before the first request there is no connection, so only the flag is set. Otherwise
        // disconnect closes the connection that request is using.
        if (mHttpURLConnection != null) {
            mHttpURLConnection.disconnect();
        }
        mIsAborted = true;
    }

    @Override
    public boolean isAborted() {
        return this.mIsAborted;
    }

    @Override
    public void setAutoRedirect(boolean isAutoRedirect) {
        throw new UnsupportedOperationException("not supported this operation");
    }
}
