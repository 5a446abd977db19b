/*
 * Builds the raw bytes of an HTTP request. Caller headers, plus the Content-Length and Host
 * headers derived by the setters, live in mHeaderMap. onPreConnect copies them into
 * mProxyedHeaderMap and lets a proxy edit only the copy. toHttpData writes the request line, the
 * copied headers, a blank line and the body. onPreConnect must therefore run before toHttpData, or
 * the output carries no headers or stale ones.
 */
package com.bridevex.baselib.net.http.autonavi;

import com.bridevex.baselib.net.http.autonavi.proxy.factory.HttpProxyFactory;
import com.bridevex.baselib.net.http.impl.IHttpHeader;
import com.bridevex.baselib.net.http.impl.IHttpProxy;
import com.bridevex.baselib.net.http.impl.IHttpProxyFactory;
import com.bridevex.baselib.net.http.impl.IHttpRequest;

import java.util.Map;

public class HttpRequest implements IHttpRequest
{
	private final HttpHeader mHeaderMap = new HttpHeader();
	private final HttpHeader mProxyedHeaderMap = new HttpHeader();
	private IHttpProxy mProxy;
	private String mMethod;
	private String mUrl;
	private String mIp;
	private int mPort;
	private String mRequestUri;
	private String mHttpVersion;
	private byte[] mPostBuf;;
	
	private IHttpProxyFactory mHttpProxyFactory;

	
	/**
	 * A null method becomes POST when a body is given and GET otherwise. setPostBuf runs before
	 * setMethod so that Content-Length matches the body; setMethod then removes it again for GET.
	 */
	public HttpRequest(String method, String url, String httpVersion, final byte[] postBuf, final IHttpProxy proxy) 
	{
		if (method==null)
		{
			if (postBuf==null)
				method = "GET";
			else
				method = "POST";
		}
		
		setPostBuf(postBuf);
		this.setMethod(method);
		this.setUrl(url);
		mHttpVersion = httpVersion;
		mProxy = proxy;
	}

	public HttpRequest(String method, String url, final byte[] postBuf, final IHttpProxy httpProxy)
	{
		this(method, url, "HTTP/1.1", postBuf, httpProxy);
	}
	
	/**
	 * The explicit proxy wins. Without it, a set proxy factory is used even when it returns null,
	 * and only with no factory set does the default factory's proxy apply. The default factory is
	 * still obtained on every call, whichever proxy ends up used.
	 */
	void onPreConnect() 
	{
		IHttpProxyFactory httpProxyFactory = getDefaultFactory();
		IHttpProxy proxy = httpProxyFactory != null ? httpProxyFactory.getProxy() : null;
		mProxyedHeaderMap.clear();
		for (Map.Entry<String, String> entry : mHeaderMap.entrySet())
			mProxyedHeaderMap.put(entry.getKey(), entry.getValue());
		if (mProxy != null) 
		{
			mProxy.setProxy(mProxyedHeaderMap);
		} else {
			if (mHttpProxyFactory != null)
				proxy = mHttpProxyFactory.getProxy();
			if (proxy != null)
				proxy.setProxy(mProxyedHeaderMap);
		}
	}

	protected HttpProxyFactory getDefaultFactory() 
	{
		return new HttpProxyFactory();
	}

	public void setProxyFactory(IHttpProxyFactory httpProxyFactory) 
	{
		mHttpProxyFactory = httpProxyFactory;
	}
	
	public void setProxy(IHttpProxy proxy) 
	{
		mProxy = proxy;
	}

	private void initByUrl(String url) 
	{
		if (url != null && url.toLowerCase().startsWith("http://")) 
		{
			String tmp = url.substring(7, url.length());
			int start = tmp.indexOf("/");
			String host;
			if (start > 0) 
			{
				host = tmp.substring(0, start);
				mRequestUri = tmp.substring(start, tmp.length());
			} 
			else 
			{
				host = tmp;
				mRequestUri = "/";
			}
			if (host.indexOf(":") < 0)
				host = host + ":80";
			String[] hs = host.split(":");
			setIp(hs[0]);
			setPort(Integer.parseInt(hs[1]));
		} 
		else 
		{
			mRequestUri = "/";
			setIp("127.0.0.1");
			setPort(80);
		}
	}

	/**
	 * For POST /a with a 3-byte body and only a Content-Length header, the output is "POST /a
	 * HTTP/1.1\r\nContent-Length: 3\r\n\r\n" followed by the 3 body bytes. Headers with a null key
	 * or value are skipped, and the text is encoded with the platform default charset.
	 */
	public byte[] toHttpData()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(mMethod).append(" ").append(mRequestUri).append(" ").append(mHttpVersion).append("\r\n");
		for (Map.Entry<String, String> entry : mProxyedHeaderMap.entrySet()) 
		{
			String key = entry.getKey();
			String value = entry.getValue();
			if (key != null && value != null)
			{
				sb.append(key).append(": ").append(value).append("\r\n");
			}
		}
		sb.append("\r\n");
		byte[] data;
		if (mPostBuf != null) 
		{
			byte[] data0 = sb.toString().getBytes();
			data = new byte[data0.length + mPostBuf.length];
			System.arraycopy(data0, 0, data, 0, data0.length);
			System.arraycopy(mPostBuf, 0, data, data0.length, mPostBuf.length);
		} else {
			data = sb.toString().getBytes();
		}
		return data;
	}

	public String getMethod() 
	{
		return mMethod;
	}

	/**
	 * Methods other than GET and POST keep Content-Length as setPostBuf last wrote it.
	 */
	public void setMethod(String method) 
	{
		this.mMethod = method;

		if ("GET".equals(this.mMethod)) 
		{
			mHeaderMap.remove("Content-Length");
		} 
		else if ("POST".equals(this.mMethod)) 
		{
			mHeaderMap.put("Content-Length", mPostBuf != null ? "" + mPostBuf.length : "0");
		}
	}

	public String getUri()
	{
		return mRequestUri;
	}

	public String getHttpVersion() 
	{
		return mHttpVersion;
	}

	public IHttpHeader getHeader() 
	{
		return mHeaderMap;
	}
	
	public byte[] getPostBuf() 
	{
		return mPostBuf;
	}
	
	public void setPostBuf(byte[] postBuf)
	{
		mPostBuf = postBuf;
		mHeaderMap.put("Content-Length", mPostBuf != null ? "" + mPostBuf.length : "0");
	}

	public String getUrl()
	{
		return mUrl;
	}

	public String getIp() 
	{
		return mIp;
	}

	public int getPort() 
	{
		return mPort;
	}

	/**
	 * Ip "a.b" and port 8080 give "a.b:8080"; setIp and setPort write this string as the Host
	 * header.
	 */
	public String getHost() 
	{
		return mIp + ":" + mPort;
	}

	@Override
	public void setUrl(String url) 
	{
		mUrl = url;
	}

	@Override
	public void setUri(String uri) 
	{
		mRequestUri = uri;
		
	}

	/**
	 * The port is still 0 until setPort is called, so setIp("a.b") alone gives Host "a.b:0".
	 */
	@Override
	public void setIp(String ip)
	{
		mIp = ip;

		mHeaderMap.put("Host", getHost());
	}

	@Override
	public void setPort(int port)
	{
			
		mPort = port;
		mHeaderMap.put("Host", getHost());
	}

}
