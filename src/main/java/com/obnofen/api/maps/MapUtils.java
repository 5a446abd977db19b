/*
 * Static helper that computes the distance along the Earth's surface between two coordinates,
 * using the haversine formula on a sphere.
 */
package com.obnofen.api.maps;

import com.obnofen.api.maps.model.LatLng;

/**
 * @brief 地图工具
 */
public class MapUtils {
	/**
	 * Radius of the sphere in metres, as used by the distance formula.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * Great-circle distance in metres between two points (haversine); 0 when either is null.
	 */
	public static float calculateLineDistance(LatLng start, LatLng end) {
		if (start == null || end == null)
			return 0;
		double lat1 = Math.toRadians(start.latitude), lat2 = Math.toRadians(end.latitude);
		double dLat = lat2 - lat1, dLon = Math.toRadians(end.longitude - start.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Math.min keeps rounding from pushing the asin argument above 1, which would give NaN.
		// Example for (0,0) to (0,1): dLat is 0 and dLon is about 0.017453 rad, so a is about
		// 7.615e-5. Its root is about 0.0087265, and the result is about 2 × 6378137 × 0.0087265 ≈
		// 111,319 m.
		return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a))));
	}
}
