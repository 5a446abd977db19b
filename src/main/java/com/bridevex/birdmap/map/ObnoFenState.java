/*
 * Holds a map camera snapshot (zoom level, tilt and rotation) as plain floats with getters and
 * setters. It is Serializable, so it can be stored through Java object serialization, as the
 * generic setPreferences in PreferencesUtil does.
 */
package com.bridevex.birdmap.map;

import java.io.Serializable;

public class ObnoFenState implements Serializable {

	/**
	 * Fixed so that already serialized snapshots keep deserializing after compatible changes to
	 * the class; changing it makes stored copies unreadable.
	 */
	private static final long serialVersionUID = 7645108259975542313L;
	//当前地图的缩放级别
	private float mMapZoom;
	//当前地图的倾角
	private float mMapCameraDegree;
	//当前地图的旋转角度
	private float mMapAngle;
	
	public float getMapZoom() {
		return mMapZoom;
	}
	public void setMapZoom(float mapZoom) {
		mMapZoom = mapZoom;
	}
	public float getMapCameraDegree() {
		return mMapCameraDegree;
	}
	public void setMapCameraDegree(float mapCameraDegree) {
		mMapCameraDegree = mapCameraDegree;
	}
	public float getMapAngle() {
		return mMapAngle;
	}
	public void setMapAngle(float mapAngle) {
		mMapAngle = mapAngle;
	}
	
	
}
