package com.jalnovio.navi.codes;

import android.content.Context;

import java.io.File;

/**
 * Settings of the engine. A config value named KEY is the string resource "navi_KEY" (the server
 * base URLs are such settings); the root directory is the app's files directory unless
 * setBasePath chose another one.
 */
public final class ConfigUtil {
	private static String basePath;

	private ConfigUtil() {
	}

	public static String getConfigValue(Context context, String key) {
		int id = context.getResources().getIdentifier("navi_" + key, "string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}

	public static String getRootDir(Context context) {
		String dir = basePath != null ? basePath : new File(context.getFilesDir(), "jalnovio").getPath();
		File f = new File(dir);
		if (!f.exists() && !f.mkdirs()) {
			return "";
		}
		return dir.endsWith("/") ? dir : dir + "/";
	}

	public static void setBasePath(String path) {
		basePath = path;
	}
}
