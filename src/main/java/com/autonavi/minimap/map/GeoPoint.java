package com.autonavi.minimap.map;

import java.io.Serializable;

/**
 * A map point in integer pixel coordinates of the Web Mercator world at level 20 (x east, y
 * south); 0 means not set.
 */
public class GeoPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	public int x;
	public int y;

	public GeoPoint() {
	}

	public GeoPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void set(GeoPoint other) {
		set(other.x, other.y);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof GeoPoint && ((GeoPoint) o).x == x && ((GeoPoint) o).y == y;
	}

	@Override
	public int hashCode() {
		return x * 31 + y;
	}

	@Override
	public String toString() {
		return x + "," + y;
	}
}
