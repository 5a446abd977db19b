package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * One tile of a TileLayer. Its size follows the layer's scale: the width and height set at scale s
 * become width * s2 / s at scale s2.
 */
final class TileView extends ImageView {
	Bitmap bitmap;
	private float scale = 1.0f;
	private float baseWidth;
	private float baseHeight;

	TileView(Context context) {
		super(context);
	}

	void setScale(float scale) {
		this.scale = scale;
	}

	void setTileWidth(int width) {
		baseWidth = width / scale;
	}

	void setTileHeight(int height) {
		baseHeight = height / scale;
	}

	int getTileWidth() {
		return (int) (baseWidth * scale);
	}

	int getTileHeight() {
		return (int) (baseHeight * scale);
	}

	void recycle() {
		setImageBitmap(null);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
