/*
 * Converts dip to pixels using the display density captured at construction.
 */
package com.autonavi.framecommon.utils;

import android.content.Context;

/**
 * Screen unit conversions for a context.
 */
public class ToolKit {

    private final float mDensity;

    public ToolKit(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public int dip2px(float dip) {
        // Rounds: 3 dip at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dip * mDensity + 0.5f);
    }
}
