/*
 * Classifies the active network through ConnectivityManager.
 */
package com.jalnovio.navi.geo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network state: 0 none, 1 wifi, 2 mobile. */
public final class NetUtil {
	private NetUtil() {
	}

	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing service, no active network or one that is not connected all give 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Every connected type other than wifi, for example ethernet, is reported as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
