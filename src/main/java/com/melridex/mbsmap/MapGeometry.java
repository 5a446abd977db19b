package com.melridex.mbsmap;

import android.graphics.Rect;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A whole response held in memory, so it can be read more than once (parsed, then saved to the
 * cache), and the file and rectangle helpers that go with map data.
 */
final class MapGeometry {
	final byte[] data;
	final int size;

	MapGeometry(InputStream ins) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (ins != null) {
			copy(ins, out);
		}
		data = out.toByteArray();
		size = data.length;
	}

	InputStream openStream() {
		return new ByteArrayInputStream(data);
	}

	static void saveToFile(String path, InputStream ins) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			copy(ins, out);
		} finally {
			out.close();
			ins.close();
		}
	}

	/** "left,top,right,bottom" in map units to pixels at scale; null when it does not parse. */
	static Rect toScaledRect(String bounds, float scale) {
		if (bounds == null) {
			return null;
		}
		String[] v = bounds.split(",");
		if (v.length < 4) {
			return null;
		}
		try {
			return new Rect((int) (Float.parseFloat(v[0].trim()) * scale), (int) (Float.parseFloat(v[1].trim()) * scale),
					(int) Math.ceil(Float.parseFloat(v[2].trim()) * scale), (int) Math.ceil(Float.parseFloat(v[3].trim()) * scale));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
