/*
 * Holds the keyboard helper that CommonUtil delegates to.
 */
package com.melridex.amap;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class PublicStrsAndFunctions {

	public static void hideVirtualKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Any view in the window will do, since only its window token is used.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
