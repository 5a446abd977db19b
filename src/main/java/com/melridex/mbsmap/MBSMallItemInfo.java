package com.melridex.mbsmap;

/**
 * A mall of a city's mall list.
 */
public class MBSMallItemInfo {
	public String mId;
	public String mNm;
	public String mLogo;
	public String mLat;
	public String mLng;
	public String mAddr;
}
