/*
 * Converts dp and sp to whole pixels using the context's display metrics.
 */
package com.bridevex.minimap.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions with the context's display metrics.
 */
public class ResUtil {

    public static int dipToPixel(Context context, float dip) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. At density
        // 1.5, 3 dip gives 4.5, then 5.0, then 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int spToPixel(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
