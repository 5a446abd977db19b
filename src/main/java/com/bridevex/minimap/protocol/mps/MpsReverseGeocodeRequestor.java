/*
 * Builds the reverse-geocode query for the point given to setGeoPoint. By default it asks for
 * nearby places (near=1), and it sends the caller's own position as lx and ly.
 */
package com.bridevex.minimap.protocol.mps;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.minimap.protocol.Requestor;

/**
 * 反向地址解析
 * 
 */
public class MpsReverseGeocodeRequestor extends Requestor {
    private	 boolean isNeedNear=true;
	private static final long serialVersionUID = -6339323525678096239L;
	private final String mTag = "t=rcs";
	private GeoPoint mPt=null;
	private GeoPoint mMyPt=null;
	/**
	 * setGeoPoint must be called before this, since mPt.x is read directly.
	 */
	@Override
	public String getURL() {
		StringBuffer sb=new StringBuffer();
		sb.append(mTag);
		sb.append("&x="+mPt.x);
		sb.append("&y="+mPt.y);
		if(isNeedNear) {
			sb.append("&near="+1);
		}
		else {
			sb.append("&near="+0);
		}
		sb.append("&v=" + this.getProtocolVersion());
		// Without an own position, both coordinates are sent as 0, giving &lx=0&ly=0 after the
		// version.
		if( this.mMyPt!=null){
			sb.append("&lx=" +  this.mMyPt.x);
			sb.append("&ly=" +  this.mMyPt.y);
		}else{
            sb.append("&lx=" + 0);
            sb.append("&ly=" + 0);
		}
		return sb.toString();
	}
	
	public void setGeoPoint(GeoPoint sPt){
	    mPt=sPt;
	}
	
	public void setGeoMyPt(GeoPoint mPt){
        this.mMyPt=mPt;
    }
	
	public void setNeedNear( boolean isNeed ){
	    this.isNeedNear=isNeed;
	}
}
