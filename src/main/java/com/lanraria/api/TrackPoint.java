/*
 * Immutable point in degrees with a type code.
 */
package com.lanraria.api;

/**
 * 点实体类
 * 
 */
public class TrackPoint {
	// 纬度
	private double latitude;
	// 经度
	private double longitude;
	// 点类型
	private int pointType;

	/**
	 * Longitude comes before latitude, matching the order TrackNavi.getPath passes them.
	 */
	public TrackPoint(double lon, double lat, int type) {
		this.latitude = lat;
		this.longitude = lon;
		this.pointType = type;
	}

	/**
	 * 点信息 经度
	 * 
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * 点信息 纬度
	 * 
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * 点类型信息
	 * 
	 */
	public int getPointType() {
		// Type code copied from the native path data.
		return pointType;
	}
}
