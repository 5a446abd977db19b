/*
 * Shows and hides the soft keyboard through the system InputMethodManager.
 */
package com.bridevex.minimap.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class InputMethodUtil {

    public static void showInputMethod(Context context, View view) {
        // Focus is requested first, because the keyboard is shown for the focused view. A view
        // that cannot take focus may get no keyboard.
        view.requestFocus();
        imm(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInputMethod(Context context, View view) {
        // Hiding works through the window token of the view, so any view in the same window
        // serves; a view not attached to a window has no token.
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the keyboard of the activity's focused view, if any. */
    public static void hideActivityInputMethod(Activity activity) {
        // A null activity, or one with no focused view, is left as it is.
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideInputMethod(activity, focus);
        }
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
