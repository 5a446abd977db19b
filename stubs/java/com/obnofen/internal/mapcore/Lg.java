// Stand-in for the native map core's log helper (the "obnofen" map engine can't be had).
package com.obnofen.internal.mapcore;

import android.util.Log;

public class Lg {
	public static void e(String tag, String msg) {
		Log.d(tag, msg);
	}
}
