/*
 * HttpRequester that switches on automatic error callback and redirect following at construction;
 * the shorter constructors pass null for the HTTP method and, where absent, the body.
 */
package com.bridevex.birdmap.net;

import android.content.Context;

public class HttpTaskAuto extends HttpRequester {


    public HttpTaskAuto(Context context, String url) {
        this(context,null,url,null);
    }

    public HttpTaskAuto(Context context, String url, byte[] content) {
        this(context,null,url,content);
    }
    
    public HttpTaskAuto(Context context, String methodParam, String urlParam
            , byte[] contentParam) {
        super(context,methodParam,urlParam,contentParam);
        setAutoCallError(true);
        setAutoRedirect(true);
    }
}
