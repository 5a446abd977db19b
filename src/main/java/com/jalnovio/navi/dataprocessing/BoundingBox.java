/*
 * Holds an axis-aligned rectangle in integer engine coordinates with y growing upwards, so the top
 * is maxY and the bottom is minY; copy returns an independent box.
 */
package com.jalnovio.navi.dataprocessing;

/** Bounding box of a route in engine units (0 means not set yet). */
public class BoundingBox {
	public int minX;
	public int minY;
	public int maxX;
	public int maxY;

	public BoundingBox copy() {
		BoundingBox b = new BoundingBox();
		b.minX = minX;
		b.minY = minY;
		b.maxX = maxX;
		b.maxY = maxY;
		return b;
	}

	public void setMinX(int minX) {
		this.minX = minX;
	}

	public void setMinY(int minY) {
		this.minY = minY;
	}

	public void setMaxX(int maxX) {
		this.maxX = maxX;
	}

	public void setMaxY(int maxY) {
		this.maxY = maxY;
	}

	public int getLeft() {
		return minX;
	}

	public int getRight() {
		return maxX;
	}

	public int getTop() {
		return maxY;
	}

	public int getBottom() {
		return minY;
	}

	public boolean intersects(BoundingBox o) {
		// Edges count as inside, so boxes that only touch (for example maxX 10 against o.minX 10)
		// intersect; a null box never intersects.
		return o != null && minX <= o.maxX && o.minX <= maxX && minY <= o.maxY && o.minY <= maxY;
	}

	public int getMinX() {
		return minX;
	}

	public int getMinY() {
		return minY;
	}

	public int getMaxX() {
		return maxX;
	}

	public int getMaxY() {
		return maxY;
	}
}
