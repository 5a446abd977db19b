/*
 * Returns the status bar height as the top of the activity's visible display frame, asking
 * ScreenUtil instead when that top is 0.
 */
package com.bridevex.birdmap.util;

import android.app.Activity;
import android.graphics.Rect;

/**
 * Window measurements of an activity.
 */
public class WindowHelper {

    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top > 0 ? frame.top : ScreenUtil.getStatusHeight(activity);
    }
}
