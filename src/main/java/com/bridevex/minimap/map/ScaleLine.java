package com.bridevex.minimap.map;

/**
 * The scale bar of each zoom level: the distance it stands for (1-2-5 steps, 5 m at level 20)
 * and its half length, so that the bar is that distance long on a map at 30° latitude.
 * Array indexes are level - 1.
 */
public class ScaleLine {
	private static final int[] METERS = { 10000000, 5000000, 2000000, 1000000, 500000, 200000, 100000, 50000,
			20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20, 10, 5 };
	/** metres per pixel at level 0, 256-pixel tiles, latitude 30° */
	private static final double METERS_PER_PIXEL_0 = 2 * Math.PI * 6378137.0 / 256 * Math.cos(Math.toRadians(30));

	private static int index(int index) {
		return Math.max(0, Math.min(METERS.length - 1, index));
	}

	/**
	 * Metres the bar stands for at the given (fractional) zoom level.
	 */
	public static int getScaleLine(float zoom) {
		return METERS[index((int) zoom - 1)];
	}

	/**
	 * Half the bar length for level index + 1.
	 */
	public static int getLength(int index) {
		int i = index(index);
		double metersPerPixel = METERS_PER_PIXEL_0 / Math.pow(2, i + 1);
		return (int) Math.round(METERS[i] / metersPerPixel / 2);
	}

	/**
	 * The bar's label for level index + 1, e.g. "500米" or "2公里".
	 */
	public static String getDesc(int index) {
		int m = METERS[index(index)];
		return m < 1000 ? m + "米" : (m / 1000) + "公里";
	}
}
