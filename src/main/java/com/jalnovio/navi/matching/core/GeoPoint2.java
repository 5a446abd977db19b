package com.jalnovio.navi.matching.core;

/** A point in degrees: x is the latitude, y the longitude. */
public class GeoPoint2 {
	public double x;
	public double y;

	public GeoPoint2(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public GeoPoint2 copy() {
		return new GeoPoint2(x, y);
	}
}
