// Stand-in for the native map core's texture store: keeps a copy of each overlay bitmap by id.
package com.obnofen.internal.mapcore;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

public class KBitmap {
	private static final ConcurrentHashMap<Integer, Bitmap> BITMAPS = new ConcurrentHashMap<Integer, Bitmap>();

	/** type 0 is a marker icon, 1 a line or ground texture; the caller recycles its bitmap */
	public static void add(int id, Bitmap bitmap, int type) {
		if (bitmap == null || bitmap.isRecycled())
			return;
		BITMAPS.put(id, bitmap.copy(Bitmap.Config.ARGB_8888, false));
	}

	public static void remove(int id) {
		BITMAPS.remove(id);
	}

	public static Bitmap get(int id) {
		return BITMAPS.get(id);
	}
}
