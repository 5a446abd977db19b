package com.jalnovio.navi.geo;

/** A lane hint of a route section: the lane order number and the route point it applies at. */
public class LaneInfo2 {
	public int order;
	public int pointIndex;
	public int nodeIndex;

	public LaneInfo2 copy() {
		LaneInfo2 l = new LaneInfo2();
		l.order = order;
		l.pointIndex = pointIndex;
		l.nodeIndex = nodeIndex;
		return l;
	}
}
