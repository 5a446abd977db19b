/*
 * Contract for handing a request the IHttpProxy it should use.
 */
package com.bridevex.baselib.net.http.impl;

public interface IHttpProxyFactory {
    public IHttpProxy getProxy();
}
