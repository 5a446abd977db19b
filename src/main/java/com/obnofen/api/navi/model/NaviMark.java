package com.obnofen.api.navi.model;

/**
 * A mark (toll gate, service area, named spot) passed on a route with its distance (m) and side.
 */
public class NaviMark {
	private String name;
	private int distance;
	private int side;
	private NaviLatLng coord;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getSide() {
		return side;
	}

	public void setSide(int side) {
		this.side = side;
	}

	public NaviLatLng getCoord() {
		return coord;
	}

	public void setCoord(NaviLatLng coord) {
		this.coord = coord;
	}
}
