/*
 * Singleton factory for HTTP tasks: createHttpTask yields a plain HttpRequester, while
 * createAutoHttpTask yields an HttpTaskAuto with automatic error callback and redirects on. The
 * one instance is built in a static initializer and the constructor is private.
 */
package com.bridevex.birdmap.net;

import android.content.Context;

import com.bridevex.baselib.net.http.impl.HttpTaskFactoryBase;
import com.bridevex.baselib.net.http.impl.IHttpTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpTaskFactoryOM extends HttpTaskFactoryBase {
    private static final String LOG_TAG = "HttpTaskFactoryOM";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    private static final HttpTaskFactoryOM instance;
    static {
        instance = new HttpTaskFactoryOM();
    }
    public static HttpTaskFactoryOM instance() {
        return instance;
    }

    private HttpTaskFactoryOM() {

    }

    /**
     * Static and independent of the instance; it only forwards to HttpRequester.init.
     */
    public static void init() {
        HttpRequester.init();
    }

    @Override
    public IHttpTask createHttpTask(Context context,String httpMethod,String url,byte[] body) {
        return new HttpRequester(context,httpMethod,url,body);
    }

    /**
     * Passes null for the method and the body.
     */
    public IHttpTask createAutoHttpTask(Context context,String url) {
        return this.createAutoHttpTask(context, null, url, null);
    }

    public IHttpTask createAutoHttpTask(Context context,String httpMethod,String url,byte[] body) {
        return new HttpTaskAuto(context,httpMethod,url,body);
    }

    private boolean isNeedAuth(String url) {
        return false;
    }
}
