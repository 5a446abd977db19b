/*
 * Supplies the shorter createHttpTask overloads by passing a null method, and also a null body for
 * the URL-only form, to the abstract four-argument method.
 */
package com.bridevex.baselib.net.http.impl;

import android.content.Context;

abstract public class HttpTaskFactoryBase implements IHttpTaskFactory
{
    public IHttpTask createHttpTask(final Context context, final String url, final byte[] postBuf)
    {
        return this.createHttpTask(context, null, url, postBuf);
    }

    public IHttpTask createHttpTask(final Context context, final String url){
        return this.createHttpTask(context, null, url, null);
    }

    abstract public IHttpTask createHttpTask(final Context context, final String method, final String url, final byte[] postBuf);
}
