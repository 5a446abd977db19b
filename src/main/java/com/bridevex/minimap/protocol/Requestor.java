/*
 * Base for requests: holds the shared client fields, protocol version, service page, gzip flag and
 * encoding method, while each subclass supplies its own query parameters through getURL.
 * getCommParam renders the shared fields as a query fragment, and getZipFlag yields the gzip
 * suffix once setZipEncode has been called.
 */
package com.bridevex.minimap.protocol;

import java.io.Serializable;

/**
 * 请求数据基类，所有具体请求必须继承此类。
 * 
 * 
 */
public abstract class Requestor implements Serializable
{
	private static final long serialVersionUID = -1046966732876958348L;

	/**
	 * http请求页。
	 */
	private String ServiceURL;

	protected boolean isZIPData = false;
	private String dic;
	private String diu;
	private String dip;
	private String div;
	private String ci;
	private String sa;
	/**
	 * Default protocol version 1, sent as the v parameter.
	 */
	private int protocolVersion = 1;

	/**
	 * Requests default to JSON encoding until setEncodeMethod changes it.
	 */
	private int mEncodeMethod = Requestor.ENCODE_METHOD_JSON;

	private static final String ZIP_FLAG = "&encoding=gzip";

	public static final int ENCODE_METHOD_JSON = 0;
	public static final int ENCODE_METHOD_XML = 1;
	public static final int ENCODE_METHOD_BINARY = 3;
	/**
	 * 设置具体的服务名称。
	 * 
	 */
	public void setServiceURL(String serviceURL)
	{
		this.ServiceURL = serviceURL;
	}

	/**
	 * 获取客户端编码
	 */
	public String getDic()
	{
		return dic;
	}

	/**
	 * 设置客户端编码
	 */
	public void setDic(String dic)
	{
		this.dic = dic;
	}

	/**
	 * 获取数据玩家编码
	 */
	public String getDiu()
	{
		return diu;
	}

	/**
	 * 设置数据玩家编码
	 */
	public void setDiu(String diu)
	{
		this.diu = diu;
	}

	/**
	 * 获取客户端ip
	 */
	public String getDip()
	{
		return dip;
	}

	/**
	 * 设置客户端ip
	 */
	public void setDip(String dipvs)
	{
		this.dip = dipvs;
	}

	/**
	 * 获取设备较硬件商号与型号 *
	 */
	public String getDiv()
	{
		return div;
	}

	/**
	 * 设置设备较硬件商号与型号 *
	 */
	public void setDiv(String dipvs)
	{
		this.div = dipvs;
	}

	/**
	 * 获取请求协议版本号
	 * 
	 */
	public int getProtocolVersion()
	{
		return protocolVersion;
	}

	/**
	 * 设置协议版本号
	 * 
	 */
	public void setProtocolVersion(int protocolVersion)
	{
		this.protocolVersion = protocolVersion;
	}

	/**
	 * 获取请求城市id
	 * 
	 */
	public String getCi()
	{
		return ci;
	}

	/**
	 * 设置请求城市id
	 * 
	 */
	public void setCi(String ci)
	{
		this.ci = ci;
	}

	/**
	 * 获取打开应用程序
	 */
	public String getSa()
	{
		return sa;
	}

	/**
	 * 设置打开应用程序
	 */
	public void setSa(String sa)
	{
		this.sa = sa;
	}

	/**
	 * 获取公共请求参数
	 * 
	 */
	public String getCommParam()
	{
		// Each field gets a leading '&' so the result can follow other parameters; unset fields
		// render as the text null, e.g. with only v set this gives
		// &diu=null&dic=null&dip=null&div=null&ci=null&v=1.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("&diu=" + this.diu);
		strBuf.append("&dic=" + this.dic);
		strBuf.append("&dip=" + this.dip);
		strBuf.append("&div=" + this.div);
		strBuf.append("&ci=" + this.ci);
		strBuf.append("&v=" + this.protocolVersion);
		// Unlike the other fields, sa is left out entirely when null.
		if (this.sa != null)
		{
			strBuf.append("&sa=" + this.sa);
		}
		return strBuf.toString();
	}

	/**
	 * 自定义服务请求参数
	 * 
	 * @return 服务请求参数
	 */
	public abstract String getURL();

	/**
	 * 具体的服务名称。
	 * 
	 * @return 具体服务的名称。
	 */
	public String getServiceURL()
	{
		return ServiceURL;
	}

	public boolean isZipData()
	{
		return isZIPData;
	}

	/**
	 * There is no setter to turn gzip back off once it is set.
	 */
	public void setZipEncode()
	{
		this.isZIPData = true;
	}

	public String getZipFlag()
	{
		// Yields ZIP_FLAG for gzip requests and an empty string otherwise, so callers can append
		// the result unconditionally.
		if (this.isZIPData)
		{
			return ZIP_FLAG;
		}
		else
		{
			return "";
		}
	}

	public int getEncodeMethod()
	{
		return mEncodeMethod;
	}

	public void setEncodeMethod(int encodeMethod)
	{
		mEncodeMethod = encodeMethod;
	}

}
