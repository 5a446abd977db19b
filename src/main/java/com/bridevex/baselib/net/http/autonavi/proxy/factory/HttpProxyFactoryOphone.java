/*
 * Picks the proxy from the state stored by HttpTaskOphone when network info is present: the host
 * and port saved alongside it go straight to makeProxy. With no stored info it falls back to the
 * Android factory's system-proxy lookup. Its isNoProxyNet first asks the network info for an
 * access point type by reflection, then applies the Wi-Fi check.
 */
package com.bridevex.baselib.net.http.autonavi.proxy.factory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridevex.baselib.net.http.autonavi.HttpTaskAndroid;
import com.bridevex.baselib.net.http.autonavi.HttpTaskOphone;
import com.bridevex.baselib.net.http.impl.IHttpProxy;
import com.bridevex.baselib.reflect.ReflectException;
import com.bridevex.baselib.reflect.ReflectHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpProxyFactoryOphone extends HttpProxyFactoryAndroid {
    private static final String LOG_TAG = "baselibnet";

    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    public HttpProxyFactoryOphone(Context context) {
        super(context);
    }

    @Override
    public IHttpProxy getProxy() {
        // Stored info wins even when its proxy host is null. In that case makeProxy returns null
        // and mNetType is left unchanged.
        if (HttpTaskOphone.getCurrentNetworkInfo() != null) {
            return makeProxy(HttpTaskOphone.getCurrentProxyHost(), HttpTaskOphone.getCurrentProxyPort());
        }
        return super.getProxy();
    }

    @Override
    protected boolean isNoProxyNet(NetworkInfo networkInfo) {
        boolean noProxyNet = false;

        try {
            // getApType is found only on some NetworkInfo implementations; when the call fails,
            // the result rests on the Wi-Fi check alone.
            String apType = (String) ReflectHelper.execMethod(networkInfo, "getApType", false);
            if ("internet".equals(apType)) {
                noProxyNet = true;
                mNetType = HttpTaskAndroid.NetType.cmnet;
                noProxyNet = true;
            }
        } catch (ReflectException e) {
            logger.debug("called getApType failed, not ophone system");
        }
        // Runs after the reflection step and sets mNetType in both branches. A non-Wi-Fi network
        // always ends as cmnet, and an "internet" access point type still makes the method return
        // true.
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            mNetType = HttpTaskAndroid.NetType.wifi;
            noProxyNet = true;
        } else {
            mNetType = HttpTaskAndroid.NetType.cmnet;
        }
        return noProxyNet;
    }
}
