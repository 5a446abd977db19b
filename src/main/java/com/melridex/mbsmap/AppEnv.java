/*
 * Holds one process-wide Context for the indoor map code. init keeps the application context when
 * there is one, so an activity passed in is not retained. getCacheDir needs init to have run
 * first.
 */
package com.melridex.mbsmap;

import android.content.Context;

import java.io.File;

/**
 * The application context the indoor map works in, set by MBSActivity.
 */
public final class AppEnv {
	private static final AppEnv instance = new AppEnv();
	private Context context;

	public static AppEnv getInstance() {
		return instance;
	}

	public void init(Context ctx) {
		if (ctx != null) {
			context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		}
	}

	public Context getContext() {
		return context;
	}

	public String getCacheDir() {
		return new File(context.getCacheDir(), "mbs").getPath();
	}
}
