/*
 * Contract for a mutable HTTP request. It covers the method, URL, body buffer and headers, plus
 * proxy hooks and accessors for the target IP, port, host and URI.
 */
package com.bridevex.baselib.net.http.impl;

public interface IHttpRequest {
    public String getMethod();

    public void setMethod(final String method);

    public String getHttpVersion();

    public IHttpHeader getHeader();

    public byte[] getPostBuf();

    public void setProxyFactory(final IHttpProxyFactory factory);

    public void setProxy(IHttpProxy proxy);

    public void setPostBuf(final byte[] postBuf);

    public String getUrl();

    public void setUrl(final String url);

    public String getIp();

    public int getPort();

    public String getHost();

    public String getUri();

    public void setIp(final String ip);

    public void setPort(final int port);

    public void setUri(final String uri);
}
