/*
 * Points handed to TrackNavi.addPath for the engine to load; the count is stored as given,
 * separately from the array.
 */
package com.lanraria.api;

/**
 * 路径请求实体类
 * 
 */
public class TrackRequest {
	private TrackPoint[] points;

	private int pointCount;

	public TrackRequest(TrackPoint[] points, int count) {
		this.points = points;
		this.pointCount = count;
	}

	public TrackPoint[] getPoints() {
		return points;
	}

	public int getPointCount() {
		return pointCount;
	}
}
