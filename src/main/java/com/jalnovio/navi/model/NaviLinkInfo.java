/*
 * A plain holder for one link: its length, time, shape points, road name, class and type, and
 * whether it has trafficLights. Each getter returns exactly what its setter stored.
 */
package com.jalnovio.navi.model;

import java.util.List;

/**
 * A road link in engine units (time in ms).
 */
public class NaviLinkInfo {
	private int length;
	private int time;
	/**
	 * Holds the caller's list of points itself, so later edits to that list show up here; the list
	 * is null until set.
	 */
	private List<GemoPoint> coords;
	private String roadName;
	private int roadClass;
	private int roadType;
	/**
	 * Defaults to false when it is never set; the getter uses a get prefix, not is.
	 */
	private boolean trafficLights;

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public List<GemoPoint> getCoords() {
		return coords;
	}

	public void setCoords(List<GemoPoint> coords) {
		this.coords = coords;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public int getRoadClass() {
		return roadClass;
	}

	public void setRoadClass(int roadClass) {
		this.roadClass = roadClass;
	}

	public int getRoadType() {
		return roadType;
	}

	public void setRoadType(int roadType) {
		this.roadType = roadType;
	}

	public boolean getTrafficLights() {
		return trafficLights;
	}

	public void setTrafficLights(boolean trafficLights) {
		this.trafficLights = trafficLights;
	}
}
