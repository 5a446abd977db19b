package com.melridex.mbsmap;

/**
 * Which map (spid), floor (frno) and scale a rendering is for.
 */
final class TileDisplayState {
	String spid;
	String frno;
	float scale;
}
