/*
 * Plain bean describing one road link, set and read field by field with no checks. Ints start at
 * 0, references at null and the light flag at false until they are set.
 */
package com.obnofen.api.navi.model;

import java.util.List;

/**
 * One road link of a step: its points, road name, class and type, length (m), time (s), ids and whether it ends at a traffic light.
 */
public class MapNaviLink {
	private int length;
	private int time;
	/**
	 * The caller's list is stored itself, not copied, so later edits to it show through getCoords.
	 */
	private List<NaviLatLng> coords;
	private String roadName;
	private int roadClass;
	private int roadType;
	/**
	 * mapid and linkid are stored as given; nothing here combines or validates them.
	 */
	private int mapid;
	private int linkid;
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

	public List<NaviLatLng> getCoords() {
		return coords;
	}

	public void setCoords(List<NaviLatLng> coords) {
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

	public int getMapid() {
		return mapid;
	}

	public void setMapid(int mapid) {
		this.mapid = mapid;
	}

	public int getLinkid() {
		return linkid;
	}

	public void setLinkid(int linkid) {
		this.linkid = linkid;
	}

	/**
	 * A boolean getter named with get rather than is, so callers use getTrafficLights.
	 */
	public boolean getTrafficLights() {
		return trafficLights;
	}

	public void setTrafficLights(boolean trafficLights) {
		this.trafficLights = trafficLights;
	}
}
