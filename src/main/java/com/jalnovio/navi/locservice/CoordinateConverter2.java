package com.jalnovio.navi.locservice;

/**
 * Converts a GPS fix into the coordinates of the road data. The road data of this build uses
 * GPS (WGS-84) coordinates itself, so the fix is passed through unchanged.
 */
public final class CoordinateConverter2 {
	private CoordinateConverter2() {
	}

	public static double[] convert(double longitude, double latitude) {
		return new double[] { longitude, latitude };
	}
}
