package com.bridevex.navi;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps the driving samples of navigation (start time, end time, distance driven) in a file and
 * sends the file to the navigation-info setting's URL when asked; the file is emptied once sent.
 */
public final class NaviInfoFileManager {
	private static final NaviInfoFileManager INSTANCE = new NaviInfoFileManager();
	private static final String FILE = "navi_info.txt";

	private NaviInfoFileManager() {
	}

	public static NaviInfoFileManager instance() {
		return INSTANCE;
	}

	public synchronized void writeNaviInfo(Context context, long startTime, long endTime, int distance) {
		try {
			FileWriter w = new FileWriter(new File(context.getFilesDir(), FILE), true);
			try {
				w.write(startTime + "," + endTime + "," + distance + "\n");
			} finally {
				w.close();
			}
		} catch (IOException e) {
			// a lost sample only shortens the statistics
		}
	}

	public void upLoadNaviInfoFile(final Context context) {
		final File f = new File(context.getFilesDir(), FILE);
		int id = context.getResources().getIdentifier("navi_info_upload_url", "string", context.getPackageName());
		if (!f.isFile() || id == 0) {
			return;
		}
		final String url = context.getString(id);
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (NaviInfoFileManager.this) {
					HttpURLConnection c = null;
					try {
						c = (HttpURLConnection) new URL(url).openConnection();
						c.setDoOutput(true);
						c.setRequestMethod("POST");
						c.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
						OutputStream out = c.getOutputStream();
						FileInputStream in = new FileInputStream(f);
						try {
							byte[] buf = new byte[4096];
							int n;
							while ((n = in.read(buf)) > 0) {
								out.write(buf, 0, n);
							}
						} finally {
							in.close();
							out.close();
						}
						if (c.getResponseCode() == 200) {
							f.delete();
						}
					} catch (IOException e) {
						// kept for the next upload
					} finally {
						if (c != null) {
							c.disconnect();
						}
					}
				}
			}
		}, "navi-info-upload").start();
	}
}
