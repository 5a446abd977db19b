/*
 * Wraps one geoobj string. The constructor overwrites the empty-string default with its argument,
 * null included.
 */
package com.bridevex.birdmap.net.ap.dataentry.dish_live;

public class GetMapDishLivePostContent {
	String geoobj="";

	public GetMapDishLivePostContent(String geoobj) {
		super();
		this.geoobj = geoobj;
	}

	public String getGeoobj() {
		return geoobj;
	}

	public void setGeoobj(String geoobj) {
		this.geoobj = geoobj;
	}
	
	
}
