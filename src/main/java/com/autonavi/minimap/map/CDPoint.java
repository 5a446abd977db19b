/*
 * Serializable holder for a longitude and latitude pair, compared by exact coordinate values and
 * printed as "x,y".
 */
package com.autonavi.minimap.map;

import java.io.Serializable;

/**
 * A point in degrees: x longitude, y latitude.
 */
public class CDPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	public double x;
	public double y;

	public CDPoint() {
	}

	public CDPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CDPoint && ((CDPoint) o).x == x && ((CDPoint) o).y == y;
	}

	@Override
	public int hashCode() {
		// Folds the bit patterns of both coordinates into 64 bits, then XORs the high and low
		// halves into an int.
		long bits = Double.doubleToLongBits(x) * 31 + Double.doubleToLongBits(y);
		return (int) (bits ^ (bits >>> 32));
	}

	@Override
	public String toString() {
		return x + "," + y;
	}
}
