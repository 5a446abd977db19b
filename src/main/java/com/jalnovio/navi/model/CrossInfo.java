package com.jalnovio.navi.model;

import android.graphics.Bitmap;

/**
 * A junction picture of the engine.
 */
public class CrossInfo {
	private int type;
	private int width;
	private int height;
	private Bitmap bitmap;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
