/*
 * Plain bean for one camera on the route, with a getter and a setter for each field and no checks.
 * Every value stays at the Java default, 0 or null, until its setter is called.
 */
package com.obnofen.api.navi.model;

/**
 * A camera on the route: its kind, limit (km/h), position and distance ahead (m).
 */
public class MapCameraPointInfo {
	private int cameraType;
	private int cameraLimitSpeed;
	private NaviLatLng cameraCoordinate;
	private int cameraDistance;

	public int getCameraType() {
		return cameraType;
	}

	public void setCameraType(int cameraType) {
		this.cameraType = cameraType;
	}

	public int getCameraLimitSpeed() {
		return cameraLimitSpeed;
	}

	public void setCameraLimitSpeed(int cameraLimitSpeed) {
		this.cameraLimitSpeed = cameraLimitSpeed;
	}

	public NaviLatLng getCameraCoordinate() {
		return cameraCoordinate;
	}

	public void setCameraCoordinate(NaviLatLng cameraCoordinate) {
		this.cameraCoordinate = cameraCoordinate;
	}

	public int getCameraDistance() {
		return cameraDistance;
	}

	public void setCameraDistance(int cameraDistance) {
		this.cameraDistance = cameraDistance;
	}
}
