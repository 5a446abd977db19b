package com.bridevex.baselib.net.http.autonavi.proxy;

import com.bridevex.baselib.net.http.impl.IHttpHeader;
import com.bridevex.baselib.net.http.impl.IHttpProxy;

public class HttpProxy implements IHttpProxy {
	protected String mProxyIp = "127.0.0.1";
	protected int mProxyPort = 8080;

	public HttpProxy(){
		
	}
	
	public HttpProxy(String proxyIp, int proxyPort)
	{
		mProxyIp = proxyIp;
		mProxyPort = proxyPort;
	}
	
	@Override
	public void setProxy(IHttpHeader header)
	{
		// Overwrites any existing Host value and does not keep the original.
		header.put("Host", mProxyIp+":"+mProxyPort);
	}
}
