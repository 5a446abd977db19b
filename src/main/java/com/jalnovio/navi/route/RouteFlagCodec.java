/*
 * Packs a string of '0'/'1' characters into an int flag mask whose bit 0 is always set as a
 * marker, with each '1' at character position i setting bit i+1.
 */
package com.jalnovio.navi.route;

public final class RouteFlagCodec {

	/**
	 * Returns 0 for null, so a null input differs from an empty string, which yields 1. Example:
	 * "101" gives 1 | 2 | 8 = 11.
	 */
	public static int encodeBits(String bs) {
		if (bs == null) {
			return 0;
		}
		int r = 1;
		int count = 0;
		char[] chars = bs.toCharArray();
		for (char c : chars) {
			if (c == '1') {
				r = r | bitForIndex(count);
			}
			count++;
		}
		return r;
	}

	private static int bitForIndex(int index) {
		int bitValue;
		switch (index) {
		case 0:
			bitValue = 1 << 1;
			break;
		case 1:
			bitValue = 1 << 2;
			break;
		case 2:
			bitValue = 1 << 3;
			break;
		case 3:
			bitValue = 1 << 4;
			break;
		case 4:
			bitValue = 1 << 5;
			break;
		case 5:
			bitValue = 1 << 6;
			break;
		case 6:
			bitValue = 1 << 7;
			break;
		case 7:
			bitValue = 1 << 8;
			break;
		case 8:
			bitValue = 1 << 9;
			break;
		case 9:
			bitValue = 1 << 10;
			break;
		case 10:
			bitValue = 1 << 11;
			break;
		case 11:
			bitValue = 1 << 12;
			break;
		case 12:
			bitValue = 1 << 13;
			break;
		case 13:
			bitValue = 1 << 14;
			break;
		case 14:
			bitValue = 1 << 15;
			break;
		case 15:
			bitValue = 1 << 16;
			break;
		case 16:
			bitValue = 1 << 17;
			break;
		case 17:
			bitValue = 1 << 18;
			break;
		// Positions 18 and beyond map to bit 0, which encodeBits has already set, so a '1' there
		// changes nothing.
		default:
			bitValue = 1;
			break;
		}
		return bitValue;
	}
}
