/*
 * Plain holder of int fields plus one road name string. copy returns a new instance with each
 * field assigned and the string shared by reference.
 */
package com.jalnovio.navi.route;

public final class RouteSummary {
	public int startNode;
	public int endNode;
	public int distance;
	public int duration;
	public int toll;
	public String roadName;
	public int laneCount;
	public int turnCount;
	public int signCount;
	public int longitude;
	public int latitude;
	public int mode;
	public int kind;
	public int code;

	public RouteSummary copy() {
		RouteSummary dst = new RouteSummary();
		dst.startNode = startNode;
		dst.endNode = endNode;
		dst.distance = distance;
		dst.duration = duration;
		dst.toll = toll;
		dst.roadName = roadName;
		dst.laneCount = laneCount;
		dst.turnCount = turnCount;
		dst.signCount = signCount;
		dst.longitude = longitude;
		dst.latitude = latitude;
		dst.mode = mode;
		dst.kind = kind;
		dst.code = code;
		return dst;
	}
}
