package com.melridex.mbsmap;

/**
 * The "type" values of the floor map's units, in one string that the parser slices: water (0-3),
 * area (3-5), road (5-10), rail (10-15), marker (15-20), highlight (20-24), station (24-28),
 * point (28-31), dashed path (31-36), label (36-41), icon (41-44), origin (44-50), circle (50-53),
 * tag (53-55).
 */
final class TypeCodes {
	private static final String CODES = "wtr" + "ar" + "roads" + "rails" + "markr" + "hilt" + "shop" + "pnt" + "dashd"
			+ "label" + "ico" + "origin" + "cir" + "tg";

	static String slice(int begin, int end) {
		return CODES.substring(begin, end);
	}
}
