package com.jalnovio.navi.route;

/** A facility on a walking step (stairs, crossing, ...) at a route point, with its prompt priority. */
public class RouteFacility {
	public int pointIndex;
	public int type;
	public int priority;
}
