/*
 * Plain bean for one navigation fix, with each field written and read through its own setter and
 * getter and no checks or conversion. Unset numbers stay 0 and the coordinate stays null.
 */
package com.obnofen.api.navi.model;

/**
 * A matched or raw fix of the navigation: position, speed (km/h), bearing, accuracy, time and match status.
 */
public class MapNaviLocation {
	private NaviLatLng coord;
	private float speed;
	private float bearing;
	private float accuracy;
	/**
	 * Altitude is a double, while speed, bearing and accuracy are floats.
	 */
	private double altitude;
	private long time;
	/**
	 * The match status int passes through unchanged, and its codes are not defined in this class.
	 */
	private int matchStatus;

	public NaviLatLng getCoord() {
		return coord;
	}

	public void setCoord(NaviLatLng coord) {
		this.coord = coord;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getBearing() {
		return bearing;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getMatchStatus() {
		return matchStatus;
	}

	public void setMatchStatus(int matchStatus) {
		this.matchStatus = matchStatus;
	}
}
