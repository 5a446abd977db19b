package com.obnofen.internal.driver.base;

/**
 * Unit helpers of the map core: coordinates travel as longs in 1/1024 arc-seconds.
 */
public class MapTool {
	private static final double UNITS = 3600.0 * 1024.0;

	public static long doubleToLong(double degrees) {
		return Math.round(degrees * UNITS);
	}

	public static Double longToDouble(long value) {
		return value / UNITS;
	}

	/**
	 * Style id of a theme and text size, e.g. theme 1 and size 2 give "1_2".
	 */
	public static String styleIntToString(int theme, int textSize) {
		return theme + "_" + textSize;
	}
}
