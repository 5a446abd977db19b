/*
 * Static geometry helpers: the angle between two pixel points in radians or degrees, a direction
 * label for an integer angle, a distance between level-20 pixel points, and a spherical angle in
 * degrees from degree inputs.
 */
package com.bridevex.minimap.util;

import com.autonavi.minimap.map.CDPoint;

public class AngleUtil {
	public static double getAngleRadius(int moto_x, int moto_y, int touch_x,
			int touch_y) {
		int dx = (touch_x - moto_x);
		// y is negated so a touch above moto gives positive dy; e.g. moto (0,0), touch (-1,-1): dx
		// -1, dy 1, atan(-1) plus 3.141593 gives about 2.356.
		int dy = -(touch_y - moto_y);
		// Axis-aligned cases return fixed constants, which also keeps the division below away from
		// a zero dx.
		if (dx == 0) {
			if (dy > 0) {
				return 1.5707999467849731;
			} else {
				return -1.5707999467849731;
			}
		} else if (dy == 0) {
			if (dx > 0) {
				return 9.999999974752427e-07;
			} else {
				return -3.1415929794311523;
			}
		} else {
			double k = (double) dy / dx;
			double r = Math.atan(k);
			if (dx < 0) {
				r = r + 3.141593;
			} else if (dx > 0 && dy < 0) {
				r = r + 6.283186;
			}
			return r;
		}
	}

	public static double getAngleDegree(int x1, int y1, int x2, int y2) {
		return Math.toDegrees(getAngleRadius(x1, y1, x2, y2));
	}

	public static String getAngleDirectionDesc(int angle) {
		String anglestring = "\u4e1c";
		// Angles from -360 upward fold into 0..359, e.g. -45 gives 315, which falls in the se
		// band; the labels cover about 20-degree bands around each axis with 70-degree bands
		// between them.
		int ar = (angle + 360) % 360;
		if (ar >= 0 && ar <= 10) {
			anglestring = "\u4e1c";// e

		} else if (ar > 10 && ar < 80) {
			anglestring = "\u4e1c\u5317";// ne

		} else if (ar >= 80 && ar <= 100) {
			anglestring = "\u5317";// n

		} else if (ar > 100 && ar < 170) {
			anglestring = "\u897f\u5317";// nw

		} else if (ar >= 170 && ar <= 190) {
			anglestring = "\u897f";// w

		} else if (ar > 190 && ar < 260) {
			anglestring = "\u897f\u5357";// sw

		} else if (ar >= 260 && ar <= 280) {
			anglestring = "\u5357";// s

		} else if (ar > 280 && ar < 350) {
			anglestring = "\u4e1c\u5357";// se

		} else if (ar > 350 && ar <= 360) {
			anglestring = "\u4e1c";// e

		}
		return anglestring;
	}

	public static int calcDist(int x1, int y1, int x2, int y2) {
		ProjectionUtil projectionUtil = new ProjectionUtil();
		com.autonavi.minimap.map.CDPoint p1, p2;
		p1 = VirtualEarthProjection.PixelsToLatLong(x1, y1, 20);
		p2 = VirtualEarthProjection.PixelsToLatLong(x2, y2, 20);
		return projectionUtil.ComputeFormCD(p1.y, p1.x, p2.y, p2.x);
	}
	/**
	 * Returns degrees from asin, not radians; identical points make the divisor zero and the
	 * result NaN.
	 */
	public static double calcAngleRadius(double x1, double y1, double x2, double y2) {
		double r = 0.0;
		r = Math.sin(x1 * Math.PI / 180) * Math.sin(x2 * Math.PI / 180)
				+ Math.cos(x1 * Math.PI / 180) * Math.cos(x2 * Math.PI / 180) * Math.cos(y2 * Math.PI / 180 - y1 * Math.PI / 180);
		r = 1 - r * r;
		r = Math.sqrt(r);
		r = Math.cos(x2 * Math.PI / 180) * Math.sin(y2 * Math.PI / 180 - y1 * Math.PI / 180) / r;
		r = Math.asin(r) * 180 / Math.PI;
		return r;
	}

}
