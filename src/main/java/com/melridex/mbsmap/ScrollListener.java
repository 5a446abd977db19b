package com.melridex.mbsmap;

/**
 * Follows a floor map's content offset and zoom.
 */
public interface ScrollListener {
	void onScrolled(int offsetX, int offsetY);

	void onZoomed(int offsetX, int offsetY, float contentWidth);
}
