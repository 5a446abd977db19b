/*
 * A plain holder for one step: its length, time, start and end index, points, links, tollCost,
 * chargeLength and the counts of traffic lights and cameras. Each setter overwrites its field with
 * no checks.
 */
package com.jalnovio.navi.model;

import java.util.List;

/**
 * A route step in engine units (time in ms).
 */
public class NaviStepInfo {
	private int length;
	private int time;
	/**
	 * The two indices are stored independently; nothing here requires startIndex to be at most
	 * endIndex or ties them to coords.
	 */
	private int startIndex;
	private int endIndex;
	/**
	 * Both lists are kept by reference and are null until set, so a step built without points or
	 * links returns null rather than an empty list.
	 */
	private List<GemoPoint> coords;
	private List<NaviLinkInfo> links;
	/**
	 * tollCost, chargeLength and the two counts default to 0 when they are never set.
	 */
	private int tollCost;
	private int chargeLength;
	private int trafficLightNumber;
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

	public List<GemoPoint> getCoords() {
		return coords;
	}

	public void setCoords(List<GemoPoint> coords) {
		this.coords = coords;
	}

	public List<NaviLinkInfo> getLinks() {
		return links;
	}

	public void setLinks(List<NaviLinkInfo> links) {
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

	public int getTrafficLightNumber() {
		return trafficLightNumber;
	}

	public void setTrafficLightNumber(int trafficLightNumber) {
		this.trafficLightNumber = trafficLightNumber;
	}

	public int getCameraCount() {
		return cameraCount;
	}

	public void setCameraCount(int cameraCount) {
		this.cameraCount = cameraCount;
	}
}
