/*
 * Thin wrappers around Toast.makeText. The show methods build a toast and display it at once,
 * while makeToast returns it unshown so the caller can adjust it or show it later.
 */
package com.bridevex.minimap.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Toast.makeText needs a thread with a Looper, usually the main thread.
     */
    public static void showShortToast(Context context, CharSequence content) {
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int overloads take a string resource id, not a number to print.
     */
    public static void showShortToast(Context context, int text_id) {
        Toast.makeText(context, text_id, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, CharSequence content) {
        Toast.makeText(context, content, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, int text_id) {
        Toast.makeText(context, text_id, Toast.LENGTH_LONG).show();
    }

    /**
     * duration is passed straight to Toast and is normally LENGTH_SHORT or LENGTH_LONG.
     */
    public static void showToast(Context context, CharSequence text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showToast(Context context, int text_id, int duration) {
        Toast.makeText(context, text_id, duration).show();
    }

    public static Toast makeToast(Context context, String text, int duration) {

        return Toast.makeText(context, text, duration);
    }

    public static Toast makeToast(Context context, int text_id, int duration) {

        return Toast.makeText(context, text_id, duration);
    }
}
