package com.jalnovio.navi.matching.geometry;

/** A fix in degrees (x latitude, y longitude) with its time in ms. */
public class TimedPoint {
	public double x;
	public double y;
	public long time;

	public TimedPoint(double x, double y, long time) {
		this.x = x;
		this.y = y;
		this.time = time;
	}
}
