package com.melridex.mbsmap;

/**
 * A city with indoor maps, as the city list gives it.
 */
public class CityInfo {
	public String mCode;
	public String mCity;
	public String mLat;
	public String mLng;
	public float mMapSize;
}
