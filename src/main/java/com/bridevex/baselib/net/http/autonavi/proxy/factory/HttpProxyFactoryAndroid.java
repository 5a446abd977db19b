/*
 * Chooses the HTTP proxy for the current connection and records the NetType it implies. getProxy
 * starts from the system default proxy. It clears that proxy when isNoProxyNet says the active
 * network needs none. makeProxy then turns the remaining host and port into a WAP proxy, a generic
 * proxy or null. mNetType is set as a side effect along the way, so getNetType is meaningful only
 * after getProxy has run.
 */
package com.bridevex.baselib.net.http.autonavi.proxy.factory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.bridevex.baselib.net.http.autonavi.HttpTaskAndroid;
import com.bridevex.baselib.net.http.autonavi.proxy.HttpProxy;
import com.bridevex.baselib.net.http.autonavi.proxy.HttpProxyWap;
import com.bridevex.baselib.net.http.impl.IHttpProxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpProxyFactoryAndroid extends HttpProxyFactory {
    private static final String LOG_TAG = "baselibnet";

    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * Last net type decided by getProxy; subclasses write it too.
     */
    protected HttpTaskAndroid.NetType mNetType;
    private Context mContext;

    protected Context getContext() {
        return mContext;
    }

    public HttpProxyFactoryAndroid(Context context) {
        mContext = context;
    }

    @Override
    public IHttpProxy getProxy() {
        String proxyHost = Proxy.getDefaultHost();
        int proxyPort = Proxy.getDefaultPort();
        // With no context, the system default proxy is used unchanged and the type is assumed to
        // be cmnet, though makeProxy may still overwrite it.
        if (mContext != null) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // A null active network keeps the default proxy and skips isNoProxyNet, so mNetType is
            // changed only if makeProxy builds a proxy.
            if (networkInfo != null && isNoProxyNet(networkInfo)) {
                //wifi+cmnet
                proxyHost = null;
                proxyPort = -1;
            }
        } else {
            mNetType = HttpTaskAndroid.NetType.cmnet;
            logger.warn("no context find, you should set one before request. if not, the proxy may be inaccurate");
        }
        return makeProxy(proxyHost, proxyPort);
    }

    public HttpTaskAndroid.NetType getNetType() {
        return mNetType;
    }

    /**
     * Sets mNetType to wifi or cmnet as a side effect, besides answering. Only Wi-Fi counts as
     * needing no proxy here.
     */
    protected boolean isNoProxyNet(NetworkInfo networkInfo) {
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            mNetType = HttpTaskAndroid.NetType.wifi;
            return true;
        } else {
            mNetType = HttpTaskAndroid.NetType.cmnet;
            return false;
        }
    }

    protected IHttpProxy makeProxy(String proxyHost, int proxyPort) {
        IHttpProxy proxy = null;
        // A null host or a port of -1 yields no proxy, and mNetType keeps its earlier value. The
        // WAP constants give an HttpProxyWap and cmwap; any other pair gives a plain HttpProxy and
        // unknow.
        if (proxyHost != null && proxyPort != -1) {
            if (HttpProxyWap.IsWapProxy(proxyHost, proxyPort)) {
                proxy = new HttpProxyWap();
                mNetType = HttpTaskAndroid.NetType.cmwap;
            } else {
                proxy = new HttpProxy(proxyHost, proxyPort);
                mNetType = HttpTaskAndroid.NetType.unknow;
            }
        }

        return proxy;
    }
}
