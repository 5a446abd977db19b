package com.melridex.mbsmap;

/**
 * State shared by every indoor map in the process.
 */
final class MapRuntime {
	static final IconCache iconCache = new IconCache();
}
