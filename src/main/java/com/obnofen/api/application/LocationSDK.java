package com.obnofen.api.application;

import android.content.Context;

import com.bridevex.birdmap.R;
import com.obnofen.internal.driver.base.GlobalSettings;

/**
 * Process-wide settings of the location SDK: the context and the key its requests are encrypted
 * with (a setting).
 */
public class LocationSDK {
	private static Context sContext;

	public static synchronized void init(Context context) {
		if (sContext == null && context != null)
			sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Context getContext() {
		return sContext != null ? sContext : GlobalSettings.getInstance().getContext();
	}

	public static String getSecretKey() {
		Context context = getContext();
		return context == null ? "" : context.getString(R.string.obnofen_location_key);
	}
}
