package com.lanraria.log;

import android.content.Context;

import java.io.File;

/** Where track navigation writes its logs: trackLog under the app's files directory. */
public final class StorageTool {
	private StorageTool() {
	}

	public static String getLogPath(Context context) {
		File dir = new File(context.getFilesDir(), "trackLog");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath() + "/";
	}
}
