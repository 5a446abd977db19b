package com.jalnovio.navi.geo;

/** A service area (flag 0) or toll station (flag 1) ahead on the route and its distance (m). */
public class ServiceArea {
	public String name;
	public int type;
	public int flag;
	public String remark;
	public int distance;
}
