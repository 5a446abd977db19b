/*
 * Read-only view of an HTTP response: status line parts, headers and the body stream.
 */
package com.bridevex.baselib.net.http.impl;

import java.io.InputStream;

public interface IHttpResponse {
    public String getHttpVersion();

    public int getStatusCode();

    public String getReasonPhrase();

    public IHttpHeader getHeader();

    public InputStream getInputStream();
}
