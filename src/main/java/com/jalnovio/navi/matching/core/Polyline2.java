package com.jalnovio.navi.matching.core;

import com.jalnovio.navi.geo.GeoMath;

/** The shape of a link in degrees, with projection of a point onto it. */
public class Polyline2 {
	private final double[] lats;
	private final double[] lons;
	private int count;

	/** The projection of a point: the vertex index ending the nearest part and the foot point. */
	public static class GeometryHit {
		public int index;
		public GeoPoint2 point;
		public double fraction;
	}

	public Polyline2(int capacity) {
		lats = new double[Math.max(capacity, 2)];
		lons = new double[Math.max(capacity, 2)];
	}

	public void addPoint(double lat, double lon) {
		if (count < lats.length) {
			lats[count] = lat;
			lons[count] = lon;
			count++;
		}
	}

	public int getPointCount() {
		return count;
	}

	public double getLatitude(int i) {
		return lats[i];
	}

	public double getLongitude(int i) {
		return lons[i];
	}

	public double getX(int i) {
		return lats[i];
	}

	public double getY(int i) {
		return lons[i];
	}

	/** Length in metres from vertex from to vertex to. */
	public double getLength(int from, int to) {
		double sum = 0;
		for (int i = Math.max(from, 0); i < to && i + 1 < count; i++) {
			sum += GeoMath.distance(lons[i] * 3600000.0, lats[i] * 3600000.0, lons[i + 1] * 3600000.0,
					lats[i + 1] * 3600000.0);
		}
		return sum;
	}

	public double getLength() {
		return getLength(0, count - 1);
	}

	/** Nearest point of the line to (lat, lon); index is the end vertex of the part it lies on. */
	public GeometryHit project(double lat, double lon) {
		GeometryHit best = null;
		double bestDist = Double.MAX_VALUE;
		for (int i = 0; i + 1 < count; i++) {
			double cos = Math.cos(Math.toRadians(lat));
			double ax = lons[i] * cos, ay = lats[i];
			double bx = lons[i + 1] * cos, by = lats[i + 1];
			double px = lon * cos, py = lat;
			double dx = bx - ax, dy = by - ay;
			double len2 = dx * dx + dy * dy;
			double t = len2 == 0 ? 0 : ((px - ax) * dx + (py - ay) * dy) / len2;
			t = Math.max(0, Math.min(1, t));
			double fx = ax + t * dx, fy = ay + t * dy;
			double d = (fx - px) * (fx - px) + (fy - py) * (fy - py);
			if (d < bestDist) {
				bestDist = d;
				best = new GeometryHit();
				best.index = i + 1;
				best.fraction = t;
				best.point = new GeoPoint2(lats[i] + t * (lats[i + 1] - lats[i]), lons[i] + t * (lons[i + 1] - lons[i]));
			}
		}
		if (best == null && count > 0) {
			best = new GeometryHit();
			best.index = 0;
			best.point = new GeoPoint2(lats[0], lons[0]);
		}
		return best;
	}

	/** True when the foot of (lat, lon) lies inside a part of the line, not beyond its ends. */
	public static boolean projectsOnto(Polyline2 line, double lat, double lon) {
		GeometryHit hit = line.project(lat, lon);
		if (hit == null) {
			return false;
		}
		return !((hit.index == 1 && hit.fraction <= 0) || (hit.index == line.count - 1 && hit.fraction >= 1));
	}
}
