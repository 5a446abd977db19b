/*
 * Serializable set of bus route plans between a start point and an end point, with each plan held
 * as a busPath object.
 */
package com.bridevex.minimap.data;

import java.io.Serializable;

public class BusPaths implements Serializable {
	private static final long serialVersionUID = 1L;
	public int mPathNum;
	public busPath[] mBusPaths;
	public int mDataLength;
	public int mstartX;
	public int mstartY;
	public int mendX;
	public int mendY;
	public String mCityCode;
	public int mtaxiPrice;
}
