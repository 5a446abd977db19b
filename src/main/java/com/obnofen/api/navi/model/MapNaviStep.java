/*
 * Holds one route step as plain fields that are filled through setters and read back unchanged. No
 * setter checks or copies its value, so the coords and links lists are shared with whoever set
 * them, and they stay null until set.
 */
package com.obnofen.api.navi.model;

import java.util.List;

/**
 * One step of a route between two guidance points: its points and links, length (m), time (s), costs and counts.
 */
public class MapNaviStep {
	private int length;
	private int time;
	/**
	 * startIndex and endIndex are not tied to each other or to coords: both start at 0 and accept
	 * any int, so a start past the end is not rejected.
	 */
	private int startIndex;
	private int endIndex;
	private List<NaviLatLng> coords;
	private List<MapNaviLink> links;
	/**
	 * The cost and count fields default to 0, so a step whose values were never set reads the same
	 * as a step with a real zero toll, charge length, light count or camera count.
	 */
	private int tollCost;
	private int chargeLength;
	private int trafficLightCount;
	private int cameraCount;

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

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public List<NaviLatLng> getCoords() {
		return coords;
	}

	public void setCoords(List<NaviLatLng> coords) {
		this.coords = coords;
	}

	public List<MapNaviLink> getLinks() {
		return links;
	}

	public void setLinks(List<MapNaviLink> links) {
		this.links = links;
	}

	public int getTollCost() {
		return tollCost;
	}

	public void setTollCost(int tollCost) {
		this.tollCost = tollCost;
	}

	public int getChargeLength() {
		return chargeLength;
	}

	public void setChargeLength(int chargeLength) {
		this.chargeLength = chargeLength;
	}

	public int getTrafficLightCount() {
		return trafficLightCount;
	}

	public void setTrafficLightCount(int trafficLightCount) {
		this.trafficLightCount = trafficLightCount;
	}

	public int getCameraCount() {
		return cameraCount;
	}

	public void setCameraCount(int cameraCount) {
		this.cameraCount = cameraCount;
	}
}
