package com.jalnovio.navi.geo;

import com.jalnovio.navi.model.GemoPoint;

/**
 * A prompt point ahead on the route (camera, traffic light, sign): its type, limit (km/h), the
 * route point index and position, distance ahead (m) and whether it is shown and in range.
 */
public class GuideInfo {
	public int type;
	public int index;
	public int distance;
	public int limit;
	public int limitSpeed;
	public int speedLimit;
	public int level;
	public int extra;
	public int radius;
	public GemoPoint point;
	public GemoPoint position;
	public boolean active;
	public boolean visible;
	public boolean hidden;
	public boolean inRange;
	public boolean enabled;

	public void reset() {
		type = 0;
		index = -1;
		distance = 0;
		limit = 0;
		limitSpeed = 0;
		speedLimit = 0;
		level = 0;
		extra = 0;
		radius = 0;
		point = null;
		position = null;
		active = false;
		visible = false;
		hidden = true;
		inRange = false;
		enabled = false;
	}

	public void clear() {
		reset();
	}
}
