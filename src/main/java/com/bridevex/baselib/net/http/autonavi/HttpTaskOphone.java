/*
 * Extends the Android HTTP task so that each connect first records a network interface name, read
 * by reflection from a NetworkInfo held in static state. That NetworkInfo, plus an optional proxy
 * host and port, is set through the static setters and is shared by every instance in the process.
 * HttpProxyFactoryOphone reads the same state back to build its proxy. Set the network info before
 * calling connect, because connect reads it at that moment.
 */
package com.bridevex.baselib.net.http.autonavi;

import android.content.Context;
import android.net.NetworkInfo;

import com.bridevex.baselib.net.http.autonavi.proxy.HttpProxy;
import com.bridevex.baselib.net.http.impl.IHttpProxy;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.baselib.reflect.ReflectException;
import com.bridevex.baselib.reflect.ReflectHelper;

public class HttpTaskOphone extends HttpTaskAndroid {

    /**
     * Proxy host and port stored by the three-argument setter; null and -1 mean none has been set.
     * Only that setter changes them, so the one-argument setter leaves earlier values in place.
     */
    private static String proxyHost = null;
    private static int proxyPort = -1;
    private static NetworkInfo currentNetworkInfo = null;

    /**
     * Each convenience constructor passes null for the method, the proxy or both to the
     * five-argument form.
     */
    public HttpTaskOphone(Context context, String url, byte[] reqData) {
        this(context, null, url, reqData, null);
    }

    public HttpTaskOphone(Context context, String url, byte[] reqData, HttpProxy httpProxy) {
        this(context, null, url, reqData, httpProxy);
    }

    public HttpTaskOphone(Context context, String method, String url, byte[] reqData) {
        this(context, method, url, reqData, null);
    }

    public HttpTaskOphone(Context context, String method, String url, byte[] reqData, HttpProxy httpProxy) {
        super(context, method, url, reqData, httpProxy);
    }

    /**
     * Overrides the parent's request factory method so that this task builds HttpRequestOphone
     * instances from the same arguments.
     */
    @Override
    protected HttpRequestOphone createHttpRequest(Context context, String method, String url, byte[] inputContent, IHttpProxy httpProxyAdapter) {
        return new HttpRequestOphone(context, method, url, inputContent, httpProxyAdapter);
    }

    @Override
    public void connect(IHttpTask.IConnectListener listener) {
        // Sets mInterfaceName before delegating to the parent connect. When no info is stored, or
        // the reflective call fails, the name is an empty string, not null.
        if (currentNetworkInfo != null) {
            try {
                // getInterfaceName is called by name through reflection, so it works only where
                // NetworkInfo exposes that method; otherwise the ReflectException is caught below.
                mInterfaceName = (String) ReflectHelper.execMethod(currentNetworkInfo, "getInterfaceName", false);
            } catch (ReflectException e) {
                mInterfaceName = "";
            }
        } else {
            mInterfaceName = "";
        }
        super.connect(listener);
    }

    public static void setCurrentNetworkInfo(NetworkInfo currentNetworkInfo) {
        HttpTaskOphone.currentNetworkInfo = currentNetworkInfo;
    }

    /**
     * Replaces the network info and the proxy endpoint together, so a later getProxy in
     * HttpProxyFactoryOphone sees one matching set.
     */
    public static void setCurrentNetworkInfo(NetworkInfo currentNetworkInfo, String host, int port) {
        HttpTaskOphone.currentNetworkInfo = currentNetworkInfo;
        HttpTaskOphone.proxyHost = host;
        HttpTaskOphone.proxyPort = port;
    }

    public static NetworkInfo getCurrentNetworkInfo() {
        return currentNetworkInfo;
    }

    public static String getCurrentProxyHost() {
        return HttpTaskOphone.proxyHost;
    }

    public static int getCurrentProxyPort() {
        return HttpTaskOphone.proxyPort;
    }
}
