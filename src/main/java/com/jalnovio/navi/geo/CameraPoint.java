package com.jalnovio.navi.geo;

import com.jalnovio.navi.model.GemoPoint;

/**
 * A camera (speed, red-light or interval-speed camera) on the route: where it is (route point
 * index, position), its type and limit (km/h), its distance ahead (m) and the prompts to play.
 * For an interval camera, extra is the interval length (m) and level its limit.
 */
public class CameraPoint {
	public int id;
	public int type;
	public int cameraType;
	public int kind;
	public int direction;
	public int pointIndex;
	public int distance;
	public int limitSpeed;
	public int level;
	public int extra;
	public GemoPoint position;
	public GemoPoint point;
	public int promptCount;
	public int[] promptIds;
}
