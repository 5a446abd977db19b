package com.melridex.mbsmap;

import android.graphics.PointF;

/**
 * A view whose content sits at an offset that can be read and set.
 */
interface MapScrollable {
	PointF getScrollOffset();

	void setScrollOffset(float x, float y);
}
