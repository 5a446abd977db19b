package com.jalnovio.navi.model;

import java.util.List;

/** A route request for the offline engine: start, end and via points, areas and roads to avoid. */
public class NaviRequestParameter {
	public int pathType;
	public int pathMode;
	public int startLen;
	public int[] startX;
	public int[] startY;
	public int endLen;
	public int[] endX;
	public int[] endY;
	public int viaLen;
	public int[] viaX;
	public int[] viaY;
	public int avoidRegionSize;
	public List<NaviAvoidRegion> avoidRegionLsit;
	public int avoidNameSize;
	public String[] avoidNameArr;
}
