/*
 * Measures where one view lies relative to another, using window and global visible coordinates.
 */
package com.bridevex.birdmap.ui.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ViewMesureUtil
{

    public static int getViewToViewOffsetLeft(View from, View to)
    {

        int[] left = new int[2];
        int[] right = new int[2];

        from.getLocationInWindow(left);
        to.getLocationInWindow(right);

        // Positive when to is further right; from at x 40 and to at x 100 in the window gives 60.
        return right[0] - left[0];
    }

    /**
     * Returns the visible rect of target, offset by the global origin of biasView's visible area.
     */
    public static Rect getViewToViewRelativePos(View target, View biasView)
    {
        Rect targetRect = new Rect();
        target.getGlobalVisibleRect(targetRect);
        Rect biasRect = new Rect();
        Point p = new Point();
        biasView.getGlobalVisibleRect(biasRect, p);
        targetRect.offset(-p.x, -p.y);
        return targetRect;
    }
}
