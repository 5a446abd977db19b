/*
 * Computes directions between points in engine coordinates; the overloads and aliases all end in
 * the int bearing method or in GeoMath.distance.
 */
package com.jalnovio.navi.geo;

import com.jalnovio.navi.model.GemoPoint;

/**
 * Directions between engine coordinates: degrees from north, clockwise, in [0, 360).
 */
public final class GeoUtils {
	private GeoUtils() {
	}

	public static double bearing(int x1, int y1, int x2, int y2) {
		// Longitude steps are scaled by the cosine of the mean latitude so that east and north
		// steps compare in the same length.
		double cos = Math.cos(Math.toRadians((y1 + y2) / 2.0 / 3600000.0));
		double dx = (double) (x2 - x1) * cos;
		double dy = (double) (y2 - y1);
		if (dx == 0.0 && dy == 0.0) {
			// Identical points have no direction and get 0.
			return 0.0;
		}
		double deg = Math.toDegrees(Math.atan2(dx, dy));
		// atan2(east, north) gives 0 for north and 90 for east; a negative result such as -90
		// (west) becomes 270.
		return deg < 0 ? deg + 360.0 : deg;
	}

	public static double bearing(GemoPoint from, GemoPoint to) {
		return bearing(from.x, from.y, to.x, to.y);
	}

	public static double calcBearing(GemoPoint from, GemoPoint to) {
		return bearing(from, to);
	}

	public static double calcAngle(GemoPoint from, GemoPoint to) {
		return bearing(from, to);
	}

	public static double getAngle(GemoPoint from, GemoPoint to) {
		return bearing(from, to);
	}

	public static double getAngle(int x1, int y1, int x2, int y2) {
		return bearing(x1, y1, x2, y2);
	}

	public static double distance(GemoPoint a, GemoPoint b) {
		return GeoMath.distance(a, b);
	}
}
