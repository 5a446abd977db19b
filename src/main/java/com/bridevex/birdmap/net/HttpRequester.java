package com.bridevex.birdmap.net;

import android.content.Context;

import com.bridevex.baselib.net.http.autonavi.HttpTask;
import com.bridevex.baselib.net.http.autonavi.HttpTaskOphone;

/**
 * The app's plain HTTP task: an Ophone task (network interface and proxy taken from the current
 * network) with the method, URL and body given.
 */
public class HttpRequester extends HttpTaskOphone {

    public HttpRequester(Context context, String url) {
        super(context, url, null);
    }

    public HttpRequester(Context context, String method, String url, byte[] content) {
        super(context, method, url, content);
    }

    /** Starts the shared callback thread and the traffic counter of the HTTP tasks. */
    public static void init() {
        HttpTask.init();
    }
}
