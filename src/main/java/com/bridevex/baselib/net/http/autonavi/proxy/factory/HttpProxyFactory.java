/*
 * Base proxy factory whose getProxy always returns null, meaning no proxy.
 */
package com.bridevex.baselib.net.http.autonavi.proxy.factory;

import com.bridevex.baselib.net.http.impl.IHttpProxy;
import com.bridevex.baselib.net.http.impl.IHttpProxyFactory;

public class HttpProxyFactory implements IHttpProxyFactory {

	@Override
	public IHttpProxy getProxy() {
		return null;
	}

}
