/*
 * A single shared instance appends lines to two files in logDir, writeLog to track.log and
 * writeBindLog to bind.log. Nothing is written until setLogDir is called, and the directory must
 * end with a separator, as StorageTool.getLogPath returns it.
 */
package com.lanraria.log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Appends time-stamped lines to the track navigation logs (track.log, bind.log) of the log directory. */
public final class VLogInterface {
	private static final VLogInterface INSTANCE = new VLogInterface();
	private String logDir;

	private VLogInterface() {
	}

	public static VLogInterface getInstance() {
		return INSTANCE;
	}

	public void setLogDir(String dir) {
		logDir = dir;
	}

	public void writeLog(String text) {
		append("track.log", text);
	}

	public void writeBindLog(String text) {
		append("bind.log", text);
	}

	/**
	 * synchronized so two threads never write into the files at once; each call opens, appends one
	 * line and closes the file.
	 */
	private synchronized void append(String file, String text) {
		if (logDir == null) {
			return;
		}
		try {
			FileWriter w = new FileWriter(logDir + file, true);
			try {
				w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + text + "\n");
			} finally {
				w.close();
			}
		} catch (IOException e) {
			// logging must never stop navigation
		}
	}
}
