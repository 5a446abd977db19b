/*
 * Uses DisplayMetrics, TypedValue, a system dimension resource and window insets to give pixel
 * sizes, display dimensions, status bar height and whether there is a cutout.
 */
package com.bridevex.birdmap.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Screen sizes and unit conversions.
 */
public class ScreenUtil {

    public static int dp2px(Context context, float dp) {
        // The cast truncates: at density 1.5, 3.5 dp is 5.25 px and comes back as 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** Height of the app's display area in pixels. */
    public static int getScreenHeight(Context context) {
        // Unlike getHeight, this can leave out system bars, so it may be smaller.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenHeight(View view) {
        // Uses the view's context, so the result matches the Context form for that context.
        return getScreenHeight(view.getContext());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Full height of the display, system bars included. */
    public static int getHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform dimension is not found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Whether the activity's window shows a display cutout. */
    public static boolean hasNotch(Context context) {
        // A context that is not an Activity has no window to ask, so the answer is false.
        if (!(context instanceof Activity)) {
            return false;
        }
        View decor = ((Activity) context).getWindow().getDecorView();
        // Null before the decor view is attached, which also gives false.
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
