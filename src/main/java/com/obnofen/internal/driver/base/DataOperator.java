package com.obnofen.internal.driver.base;

import android.content.Context;

import com.bridevex.birdmap.R;
import com.obnofen.internal.maps.KMapInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares the map engine's data folders and writes its server configuration (offline data,
 * traffic and event servers, read from the settings) where the engine reads it at init.
 */
public class DataOperator {
	public static final String SERVER_CONFIG = "server.cfg";
	private static String sFileDir;

	public static synchronized void initialize(Context context) {
		sFileDir = context.getFilesDir().getAbsolutePath();
		File config = new File(sFileDir + KMapInitializer.CONFIG_FLODER);
		if (!config.exists() && !config.mkdirs())
			return;
		String text = "offline=" + context.getString(R.string.obnofen_offline_url) + "\n"
				+ "rtic=" + context.getString(R.string.obnofen_rtic_url) + "\n"
				+ "event=" + context.getString(R.string.obnofen_event_url) + "\n";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(config, SERVER_CONFIG));
			out.write(text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String getFileDir() {
		return sFileDir;
	}
}
