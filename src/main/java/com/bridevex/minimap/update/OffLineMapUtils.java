/*
 * Returns the offline map cache directory on external storage, creating it when absent, as a path
 * ending in a separator; returns an empty string when storage is not mounted.
 */
package com.bridevex.minimap.update;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OffLineMapUtils {
	public static String getSdCacheDir(final Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			final File sdPath = Environment.getExternalStorageDirectory();
			final File dirFile = new File(sdPath + File.separator
					+ "cmccmapbird" + File.separator + "offlinemap");
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			return dirFile.toString() + File.separator;
		}
		return "";
	}
}
