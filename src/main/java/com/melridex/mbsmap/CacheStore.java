package com.melridex.mbsmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The response cache: each cached file has a "<file>.ts" beside it holding the local time it was
 * stored and, when known, the server's time ("local,server", seconds).
 */
final class CacheStore {
	static final CacheStore instance = new CacheStore();

	static CacheStore create() {
		return instance;
	}

	void store(String path, int timestamp) throws IOException {
		write(path, timestamp + "");
	}

	void storeRange(String path, int timestamp, int serverTime) throws IOException {
		write(path, timestamp + "," + serverTime);
	}

	/** Local time of the cached file, 0 when unknown. */
	int readTimestamp(String path) {
		String[] v = read(path);
		return v == null ? 0 : Integer.parseInt(v[0]);
	}

	/** Like readTimestamp; also appends the stored server time (if any) to buf. */
	int readTimestampInto(String path, StringBuffer buf) {
		String[] v = read(path);
		if (v == null) {
			return 0;
		}
		if (v.length > 1 && Integer.parseInt(v[1]) > 0) {
			buf.append(v[1]);
		}
		return Integer.parseInt(v[0]);
	}

	/** Writes the stream to the cache file at path. */
	void save(InputStream ins, String path) {
		try {
			MapGeometry.saveToFile(path, ins);
		} catch (IOException e) {
			new File(path).delete();
		}
	}

	private void write(String path, String value) throws IOException {
		File file = new File(path + ".ts");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(value.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private String[] read(String path) {
		File file = new File(path + ".ts");
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] b = new byte[(int) file.length()];
			int n = in.read(b);
			in.close();
			return new String(b, 0, Math.max(n, 0), "UTF-8").trim().split(",");
		} catch (Exception e) {
			return null;
		}
	}
}
