/*
 * Extends City with download data: a URL, a byte size, a version, a state and a jianpin string.
 * Both copy constructors pass the base fields to City, but only the downCity one also copies durl,
 * size and version; mState and jianpin keep their defaults.
 */
package com.bridevex.minimap.update;

import com.bridevex.minimap.layout.City;

public class downCity extends City {
	public downCity(City city){
		super(city.getProvince(), city.getCity(), city.getCode(), city.getCx(),
				city.getCy(), city.getLevel(), city.getInitial(), 
				city.getPinyin());
	}
	
	public downCity(downCity downcity) {
		super(downcity.getProvince(), downcity.getCity(), downcity.getCode(), downcity.getCx(),
				downcity.getCy(), downcity.getLevel(), downcity.getInitial(), 
				downcity.getPinyin());
		// Field initializers run after super() and before this body, so these copies are not
		// overwritten by the defaults declared below.
		durl = downcity.durl;
		size = downcity.size;
		version = downcity.version;
	}
	
	public String durl = "";
	public long size = 0;
	public String version = "";
	public int mState = -1;
	public String jianpin = "";
	
	public downCity( String province, String city,
			String code, String cx, String cy, String level, String initial,
			String pingying) {
		super(province, city, code, cx, cy, level, initial, pingying);
	}
	
	public String getJianPin() {
		return jianpin;
	}
}
