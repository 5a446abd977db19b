/*
 * Builds the query string for a bus route request: setters store start and end points, a method
 * number, a compression flag and an optional city code, and getURL joins them behind the route tag
 * with the base class's protocol version last.
 */
package com.bridevex.minimap.protocol.ass;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.minimap.protocol.Requestor;

public class AssBusRouteRequestor extends Requestor {

	private static final long serialVersionUID = -8398584170408554329L;
	
	private final String mTag = "t=busroute";
	
	private GeoPoint mStartPt;
	private GeoPoint mEndPt;
	private int mMethod = 0;
	private boolean isZip;
	
	private String mCityCode;

	/**
	 * Start and end points must be set first, as their coordinates are read without a null check;
	 * a null city code drops the city parameter entirely.
	 */
	@Override
	public String getURL() {
		
		StringBuffer sb = new StringBuffer();
		sb.append(mTag);
		if(mCityCode!=null)
		{
			sb.append("&city="+mCityCode);
		}
		sb.append("&sx="+mStartPt.x);
		sb.append("&sy="+mStartPt.y);
		sb.append("&ex="+mEndPt.x);
		sb.append("&ey="+mEndPt.y);
		sb.append("&method="+mMethod);
		if(isZip)
		    sb.append("&cp=1");
		else
			sb.append("&cp=0");
		sb.append("&v="+getProtocolVersion());
		return sb.toString();
		
	}

	public void setStartPt(GeoPoint startPt) {
		this.mStartPt = startPt;
	}

	public void setEndPt(GeoPoint endPt) {
		this.mEndPt = endPt;
	}

	public void setMethod(int method) {
		this.mMethod = method;
	}
	
	public void setZip(boolean isZip) {
		this.isZip = isZip;
	}
	
	public void setCityCode(String cityCode) {
		this.mCityCode = cityCode;
	}

}
