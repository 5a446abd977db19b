package com.melridex.mbsmap;

/**
 * Told when a renderer's floor data has arrived (or failed) and when new icons can be drawn.
 */
interface MapListener {
	void onMapDataReady(MbsMapRenderer renderer, boolean success);

	void onIconsUpdated(MbsMapRenderer renderer);
}
