/*
 * Stores HTTP header names and values in a HashMap, so names are case-sensitive, a repeated put
 * replaces the earlier value and iteration order is unspecified.
 */
package com.bridevex.baselib.net.http.autonavi;

import com.bridevex.baselib.net.http.impl.IHttpHeader;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class HttpHeader implements IHttpHeader
{
	private Map<String, String> mHeaderMap = new HashMap<String, String>();
	
	public HttpHeader()
	{
	}
	
	public boolean containsKey(String key)
	{
		return mHeaderMap.containsKey(key);
	}
	public void put(String key, String value)
	{
		mHeaderMap.put(key, value);
	}
	
	public String get(String key)
	{
		return mHeaderMap.get(key);
	}
	/**
	 * This is the map's live view, so changes made through it affect the header itself.
	 */
	public Set<Map.Entry<String, String>> entrySet()
	{
		return mHeaderMap.entrySet();
	}
	
	public Set<String> keySet()
	{
		return mHeaderMap.keySet();
	}
	

	public void remove(String key)
	{
		mHeaderMap.remove(key);
	}	
	
	
	public void clear()
	{
		mHeaderMap.clear();
	}	
}
