package com.jalnovio.navi.geo;

import com.jalnovio.navi.model.GemoPoint;

/**
 * Plane geometry on engine coordinates (x = longitude, y = latitude, both in 1/3,600,000 degree).
 * Distances are metres on a local equirectangular projection, which is exact enough for the few
 * kilometres between route points.
 */
public final class GeoMath {
	/** Metres per 1/3,600,000 degree of latitude (mean earth radius, as the route server measures its roads). */
	static final double METERS_PER_UNIT = 6371000.0 * Math.PI / 180.0 / 3600000.0;

	private GeoMath() {
	}

	public static double distance(double x1, double y1, double x2, double y2) {
		double cos = Math.cos(Math.toRadians((y1 + y2) / 2.0 / 3600000.0));
		double dx = (x2 - x1) * cos;
		double dy = y2 - y1;
		return Math.sqrt(dx * dx + dy * dy) * METERS_PER_UNIT;
	}

	public static double distance(int x1, int y1, int x2, int y2) {
		return distance((double) x1, (double) y1, (double) x2, (double) y2);
	}

	public static double distance(GemoPoint a, GemoPoint b) {
		if (a == null || b == null) {
			return 0.0;
		}
		return distance((double) a.x, (double) a.y, (double) b.x, (double) b.y);
	}

	public static double calcDistance(GemoPoint a, GemoPoint b) {
		return distance(a, b);
	}

	public static double distanceBetween(GemoPoint a, GemoPoint b) {
		return distance(a, b);
	}

	public static double pointDistance(GemoPoint a, GemoPoint b) {
		return distance(a, b);
	}

	public static double coordinateDistance(int x1, int y1, int x2, int y2) {
		return distance(x1, y1, x2, y2);
	}

	/**
	 * Side of (px, py) against the line from (x1, y1) to (x2, y2): 1 on the left, 2 on the right,
	 * 0 on the line.
	 */
	public static int relativeSide(int x1, int y1, int x2, int y2, int px, int py) {
		double cross = (double) (x2 - x1) * (py - y1) - (double) (y2 - y1) * (px - x1);
		if (cross > 0) {
			return 1;
		}
		return cross < 0 ? 2 : 0;
	}

	/**
	 * Foot of (px, py) on the segment (ax, ay)-(bx, by), clamped to its ends. The foot goes to
	 * out.DX and out.DY in the units of the input. Returns the segment parameter 0..1.
	 */
	public static double projectToSegment(double px, double py, double ax, double ay, double bx, double by,
			GemoPoint out) {
		double cos = Math.cos(Math.toRadians((ay + by) / 2.0 / 3600000.0));
		double dx = (bx - ax) * cos;
		double dy = by - ay;
		double len2 = dx * dx + dy * dy;
		double t = 0.0;
		if (len2 > 0.0) {
			t = ((px - ax) * cos * dx + (py - ay) * dy) / len2;
			t = Math.max(0.0, Math.min(1.0, t));
		}
		out.DX = ax + (bx - ax) * t;
		out.DY = ay + (by - ay) * t;
		return t;
	}
}
