package com.bridevex.birdmap.routeplan.views;

/** The tag of a route item view: its position in the panel and the id of the route it shows. */
public class RouteTag {
	public int index;
	public int routeId;

	public RouteTag(int index, int routeId) {
		this.index = index;
		this.routeId = routeId;
	}
}
