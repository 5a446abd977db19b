/*
 * Holds a navigation request: a navigation type and a route-plan code, plus start and end POIs
 * built from longitude/latitude pairs, which callers set and read back unchanged.
 */
package com.bridevex.birdmap.locversion.data;

import com.bridevex.minimap.data.POI;
import com.bridevex.navi.tools.NaviUtilTools;

public class NaviplanInfo {
	int navitype = 0;
	int routeplan = 0;
	
	POI mFrom;
	POI mTo; 
	
	/**
	 * Returns null unless both coordinates are above zero, so (0, 31.2) or any negative longitude
	 * leaves the endpoint null. Otherwise it converts latitude/longitude to a pixel point, passing
	 * the argument 20.
	 */
	private POI setPoi(double longitude, double latitude, String name){
		POI newpoi = new POI();
        if (longitude > 0 && latitude > 0) {
        	newpoi.setPoint(NaviUtilTools.latLongToPixels(latitude, longitude, 20));
        	newpoi.setmName(name, true);
        } else {
        	return null;
        }
		return newpoi;
	}
	
    public void setFrom (double longitude, double latitude, String name) {
      mFrom = setPoi(longitude,latitude,name);
    }

    public void setTo (double longitude, double latitude, String name) {
    	mTo = setPoi(longitude,latitude,name);
    }
	
	public void setNaviType (int navitype) {
		this.navitype = navitype;
	}
	
	public void setRoutePlan (int routeplan) {
		this.routeplan = routeplan;
	}
	
	public int getNaviType () {
		return navitype;
	}
	
	public int getRoutePlan () {
		return routeplan;
	}
	
	public POI getFrom () {
		return mFrom;
	}
	
	public POI getTo () {
		return mTo;
	}
	
}
