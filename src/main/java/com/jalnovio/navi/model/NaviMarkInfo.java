/*
 * A plain holder for one mark: its name, distance, side and position, each stored as given.
 */
package com.jalnovio.navi.model;

/**
 * A mark passed on a route in engine units.
 */
public class NaviMarkInfo {
	private String name;
	private int distance;
	private int side;
	/**
	 * Keeps the caller's GemoPoint by reference; the field is null until it is set.
	 */
	private GemoPoint coord;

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

	public GemoPoint getCoord() {
		return coord;
	}

	public void setCoord(GemoPoint coord) {
		this.coord = coord;
	}
}
