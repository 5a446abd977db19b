// Stand-in for the native map core's bitmap upload record (the "obnofen" map engine can't be had).
package com.obnofen.internal.mapcore;

import android.graphics.Bitmap;

public class MapOverlayBitmap {
	private final int id;
	private final Bitmap bitmap;
	private final MapOverLayShape.NE_MapOverLayShape_Type type;

	public MapOverlayBitmap(int id, Bitmap bitmap, MapOverLayShape.NE_MapOverLayShape_Type type) {
		this.id = id;
		this.bitmap = bitmap;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public MapOverLayShape.NE_MapOverLayShape_Type getType() {
		return type;
	}

	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}
}
