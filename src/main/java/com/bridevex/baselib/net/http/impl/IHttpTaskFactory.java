/*
 * Contract for building an IHttpTask from a context, method, URL and optional body.
 */
package com.bridevex.baselib.net.http.impl;

import android.content.Context;

public interface IHttpTaskFactory {
    public IHttpTask createHttpTask(final Context context, final String method, final String url, final byte[] postBuf);
}
