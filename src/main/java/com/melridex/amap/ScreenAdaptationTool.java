/*
 * Converts dp to pixels, rounding to the nearest: 10 dp at density 1.5 gives 15.
 */
package com.melridex.amap;

import android.content.Context;

public final class ScreenAdaptationTool {

	public static int DipToPixels(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
