/*
 * Fixed-endpoint proxy variant. It moves the original Host value into the header named by WAP_HOST
 * and points Host at its constant proxy address. IsWapProxy tells whether a host and port match
 * that address.
 */
package com.bridevex.baselib.net.http.autonavi.proxy;

import com.bridevex.baselib.net.http.impl.IHttpHeader;

public class HttpProxyWap extends HttpProxy {

	private static final String WAP_PROXY_IP = "10.0.0.172";
	private static final int WAP_PROXY_PORT = 80;
	private static final String WAP_HOST = "X-Online-Host";
	
	public HttpProxyWap(){
		mProxyIp = WAP_PROXY_IP;
		mProxyPort = WAP_PROXY_PORT;
	}
	
	@Override
	public void setProxy(IHttpHeader header)
	{
		// Order matters: the original Host must be copied here, before the next line overwrites
		// it.
		header.put(WAP_HOST, header.get("Host"));
		header.put("Host", mProxyIp+":"+mProxyPort);
	}
	
	/**
	 * Returns true only for an exact match with both constants; a null host or any other port
	 * returns false.
	 */
	public static boolean IsWapProxy(String proxyIp,int proxyPort){
		if(proxyIp==null){
			return false;
		}
		if(proxyIp.equals(WAP_PROXY_IP) && proxyPort==WAP_PROXY_PORT){
			return true;
		}
		
		return false;
	}
}
