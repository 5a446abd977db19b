/*
 * Deep-copies a leg: scalar fields are copied, and steps gets a new list of RouteStep copies, so
 * adding, removing or reassigning steps in the copy leaves the original unchanged.
 */
package com.jalnovio.navi.plan;

import java.util.ArrayList;
import java.util.List;

/** One link of a route description with its steps. */
public class RouteLeg {
	public int index;
	public int kind;
	public int level;
	public int cost;
	public String name;
	public int segmentCount;
	public List<RouteStep> steps;

	public RouteLeg copy() {
		RouteLeg l = new RouteLeg();
		l.index = index;
		l.kind = kind;
		l.level = level;
		l.cost = cost;
		l.name = name;
		l.segmentCount = segmentCount;
		// A null steps list stays null in the copy rather than becoming empty.
		if (steps != null) {
			l.steps = new ArrayList<RouteStep>();
			for (RouteStep s : steps) {
				l.steps.add(s.copy());
			}
		}
		return l;
	}
}
