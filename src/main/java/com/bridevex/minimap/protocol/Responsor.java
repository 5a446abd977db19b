/*
 * Base for responses: keeps resultCode (0 means success), a display message and the originating
 * requestor, and leaves parseData to subclasses. setError stores a code and falls back to
 * getErrorDesc for the message, while parseHeader reads the shared header that can carry a server
 * message.
 */
package com.bridevex.minimap.protocol;

import com.bridevex.minimap.util.Convert;

import java.io.Serializable;

/**
 * 此模块包含请求、响应及服务器交互接口。
 * 
 */

/**
 * 响应数据基类，所有响应数据对象都需要继承此类。
 * 
 * 
 */
public abstract class Responsor implements Serializable
{
	private static final long serialVersionUID = 8054391853754718317L;

	public final static int ERROR_NO_RESULT = 1; // 无查询结果

	public final static int ERROR_PHONENET = -10; // 客户端无法连通数据网络

	public final static int ERROR_SERVER_NET = -11; // 服务器网络繁忙

	public final static int ERROR_WALKTOOLONG = -12; // 步行超长

	public final static int ERROR_NO_WALKRESULT = -13; // 步行无结果

	public final static int ERROR_INVALIDFLAG = 9999; // 解析标志无效

	/**
	 * 0 ： 成功
	 * 
	 */
	public int resultCode;

	/**
	 * 错误时应该显示的信息描述
	 * 
	 */
	public String resultDesc;

	/**
	 * 数据请求对象
	 * 
	 */
	public Requestor mRequestor;

	/**
	 * 解析数据的具体实现要有响应子类来定义。
	 * 
	 */
	public abstract void parseData(byte[] data, int offset, int length);

	/**
	 * 根据ERROR CODE信息提取错误描述信息。
	 * 
	 */
	public String getErrorDesc()
	{
		// Also overwrites resultDesc as a side effect; codes not listed, such as
		// ERROR_INVALIDFLAG, get the generic network message.
		switch (resultCode)
		{
		case ERROR_PHONENET:
			resultDesc = "没有数据网络，请检查手机设置";
			break;
		case ERROR_SERVER_NET:
			resultDesc = "网络暂时无法连接，请稍后重试";
			break;
		case ERROR_WALKTOOLONG:
			resultDesc = "您规划的步行线路过长，请重新选择起终点";
			break;
		case ERROR_NO_RESULT:
			resultDesc = "未找到相关结果";
			break;
		case ERROR_NO_WALKRESULT:
			resultDesc = "没有查询到结果";
			break;
		default:
			resultDesc = "网络暂时无法连接，请稍后重试";
			break;
		}
		return resultDesc;
	}

	public int getErrorCode()
	{
		return resultCode;
	}

	/**
	 * 获得对应的请求数据对象
	 */
	public Requestor getRequestor()
	{
		return mRequestor;
	}

	public void setError(int errorCode, String strErrDesc)
	{
		resultCode = errorCode;
		resultDesc = strErrDesc;
		if (resultDesc == null)
		{
			resultDesc = getErrorDesc();
		}
	}

	/**
	 * 公共头部组成：<int>(错误标识)，错误标识大于0时后接<short>(描述长度)+描述文本
	 * 
	 */
	public int parseHeader(byte[] data, int offset)
	{
		int start = offset;
		int errorCode = Convert.getInt(data, offset);
		offset += 4;
		// Only a positive code carries a message; a zero or negative code leaves resultCode and
		// resultDesc untouched.
		if (errorCode > 0)
		{
			short length = Convert.getShort(data, offset);
			offset += 2;
			// E.g. code 1, length 3 and three text bytes give a return of 4+2+3=9; if decoding
			// throws, 6 is returned and no error is set.
			try
			{
				resultDesc = new String(data, offset, length, "UTF-8");
				offset += length;
				setError(errorCode, resultDesc);
			}
			catch (Exception e)
			{
			}
		}
		return offset - start;
	}

}
