package com.jalnovio.navi.plan;

import com.jalnovio.navi.matching.core.GeoPoint2;

import java.util.List;

/**
 * One step of a route description: its text, the turn icon code (501 start, 502 destination,
 * others manoeuvres), the route points it covers, its length (m) and time (ms).
 */
public class RouteStep {
	public int index;
	public String name;
	public String alias;
	public Object icon;
	public int startIndex;
	public int endIndex;
	public int pointCount;
	public int iconCode;
	public int offset;
	public List<GeoPoint2> geoPoints;
	public int length;
	public int time;
	public boolean checked = true;

	public RouteStep copy() {
		RouteStep s = new RouteStep();
		s.index = index;
		s.name = name;
		s.alias = alias;
		s.icon = icon;
		s.startIndex = startIndex;
		s.endIndex = endIndex;
		s.pointCount = pointCount;
		s.iconCode = iconCode;
		s.offset = offset;
		s.geoPoints = geoPoints;
		s.length = length;
		s.time = time;
		s.checked = checked;
		return s;
	}
}
