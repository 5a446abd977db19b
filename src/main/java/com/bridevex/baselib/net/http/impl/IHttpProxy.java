/*
 * Contract for an object that applies proxy settings to a header.
 */
package com.bridevex.baselib.net.http.impl;

public interface IHttpProxy {
    public void setProxy(final IHttpHeader header);
}
