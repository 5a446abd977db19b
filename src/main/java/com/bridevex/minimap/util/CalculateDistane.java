/*
 * Turns level-20 pixel coordinates into a formatted distance from the latest GPS fix.
 */
package com.bridevex.minimap.util;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.data.POI;

public class CalculateDistane {

	public static int calcDist(int x1, int y1, int x2, int y2) {
		ProjectionUtil projectionUtil = new ProjectionUtil();
		CDPoint p1, p2;
		p1 = VirtualEarthProjection.PixelsToLatLong(x1, y1, 20);
		p2 = VirtualEarthProjection.PixelsToLatLong(x2, y2, 20);
		return projectionUtil.ComputeFormCD(p1.y, p1.x, p2.y, p2.x);
	}

	/**
	 * Returns null when there is no fix or the distance is not positive, so standing on the target
	 * gives null rather than a zero label.
	 */
	public static String calDistanceStr(int endX, int endY) {
		GeoPoint cache = GpsController.instance().getLatestLocation();
		int distance = 0;
		if (cache != null) {
			distance = calcDist(cache.x, cache.y, endX, endY);
		}
		String distanceStr = null;
		if (distance > 0) {
			distanceStr = MapUtil.getLengDesc(distance);
		}
		return distanceStr;
	}

	/**
	 * Same rule, but it also stores the raw distance in poi.mDistance, reset to 0 first so a
	 * missing fix leaves 0.
	 */
	public static String calDistanceStr(POI poi) {
		GeoPoint cache = GpsController.instance().getLatestLocation();
		poi.mDistance = 0;
		if (cache != null) {
			poi.mDistance = calcDist(cache.x, cache.y, poi.getX(), poi.getY());
		}
		String distanceStr = null;
		if (poi.mDistance > 0) {
			distanceStr = MapUtil.getLengDesc(poi.mDistance);
		}
		return distanceStr;
	}
}
