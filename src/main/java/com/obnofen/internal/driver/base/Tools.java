package com.obnofen.internal.driver.base;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * File-system helpers of the map SDK.
 */
public class Tools {
	private final Context m_context;

	public Tools(Context context) {
		m_context = context;
	}

	/**
	 * The SDK's data folder, ending with "/", created when missing; null when it can't be.
	 */
	public String getAppDataPath() {
		File dir = new File(m_context.getFilesDir(), "obnofen");
		if (!dir.exists() && !dir.mkdirs())
			return null;
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * Storage roots that are mounted: the external storage, then the app's external files folder.
	 */
	public ArrayList<String> getMountPoints() {
		ArrayList<String> points = new ArrayList<String>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			points.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		File ext = m_context.getExternalFilesDir(null);
		if (ext != null)
			points.add(ext.getAbsolutePath());
		return points;
	}
}
