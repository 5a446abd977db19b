package com.melridex.mbsmap;

final class MapConstants {
	/** Class tag of the map parser among the icon cache's listeners. */
	static final int CLASS_TAG = 0x4D50;
	/** Class tag of the renderer's data callback among the icon cache's listeners. */
	static final int DATA_CLASS_TAG = 0x4D51;
	/** Shown under the floor map. */
	static final String labelText = "室内地图";
}
