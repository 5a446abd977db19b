/*
 * Builds the query string for input suggestions from the typed text, a bounding rectangle and a
 * data type.
 */
package com.bridevex.minimap.protocol.ass;

import android.graphics.Rect;

import com.bridevex.minimap.protocol.Requestor;

import java.net.URLEncoder;

public class AssInputSuggestionRequestor extends Requestor {

	private static final long serialVersionUID = -441260721874070360L;
	private final String mTag = "t=inputtip";
	private String mName = null;
	private int x1,y1,x2,y2;
	private String mDataType = "";

	@Override
	public String getURL() {
		
		StringBuffer sb = new StringBuffer();
		sb.append(mTag);
		sb.append("&input="+mName);
		// The rectangle goes out as left;top;right;bottom, all zero until setGeoobj is called.
		sb.append("&geoobj="+x1+";"+y1+";"+x2+";"+y2);
		sb.append("&datatype="+mDataType);
		return sb.toString();
	}

	public void setGeoobj(Rect rc)
	{
		x1 = rc.left;
		y1 = rc.top;
		x2 = rc.right;
		y2 = rc.bottom;
	}
	public void setDataType(String dt) {
		this.mDataType = dt;
	}
	/**
	 * Uses the single-argument URLEncoder.encode, which encodes with the platform default charset.
	 */
	public void setName(String name) {
		this.mName = URLEncoder.encode(name);
	}

}
