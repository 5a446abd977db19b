/*
 * Builds the query string for a bus line search from a URL-encoded keyword, a city code and a page
 * number, with a fixed version parameter.
 */
package com.bridevex.minimap.protocol.ass;

import com.bridevex.minimap.protocol.Requestor;

import java.net.URLEncoder;

public class AssBuslineSearchRequestor extends Requestor {
	private static final long serialVersionUID = -6607308197693666234L;

	private final String mTag = "t=busline";
	private int mPage = 1;
	private int mSize = 0;
	private int mType = 0;
	private String mName = null;
	private String mCityCode = null;

	/**
	 * An unset name or city code is appended as the text null, since string concatenation turns a
	 * null reference into that word.
	 */
	@Override
	public String getURL() {
		
		StringBuffer sb = new StringBuffer();
		sb.append(mTag);
		sb.append("&keywords="+mName);
		sb.append("&citycode="+mCityCode);
		sb.append("&page="+mPage);
		sb.append("&version=2.0");
		return sb.toString();
	}

	public void setPage(int page) {
		this.mPage = page;
	}
	
	public void setSize(int size) {
		this.mSize = size;
	}	
	
	public void setType(int type) {
		this.mType = type;
	}
	/**
	 * The keyword is stored UTF-8 encoded, and getURL appends it unchanged.
	 */
	public void setName(String name) {
		try {
			this.mName = URLEncoder.encode(name, "utf-8");
		} catch (Exception e) {
		}
	}
	
	public void setCityCode(String cityCode) {
		this.mCityCode = cityCode;
	}

	public int getSize() {
		return this.mSize;
	}

}
