package com.jalnovio.navi.model;

/** A polygon to avoid, for the offline engine. */
public class NaviAvoidRegion {
	public int avoidPointSize;
	public int[] pointX;
	public int[] pointY;
}
