/*
 * Holds a mutable latitude and longitude pair that compares by value.
 */
package com.obnofen.api.navi.model;

/**
 * A latitude/longitude pair in degrees used by the navigation API.
 */
public class NaviLatLng {
	private double latitude;
	private double longitude;

	public NaviLatLng() {
	}

	public NaviLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Compares with Double.compare, so NaN equals NaN and 0.0 differs from -0.0, unlike ==. This
	 * keeps equals consistent with hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NaviLatLng)) {
			return false;
		}
		NaviLatLng other = (NaviLatLng) o;
		return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
	}

	@Override
	public int hashCode() {
		// Since the setters change both fields, a point changed after being put in a HashSet or
		// used as a HashMap key is no longer found there.
		return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
