/*
 * Mutable latitude/longitude pair in degrees with value equality, convertible to the public
 * LatLng.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.LatLng;

/**
 * Internal coordinate in degrees, mutable so the camera animation can step it.
 */
public class KLatLng {
	/**
	 * Public and mutable: a KLatLng used as a hash key must not change while stored.
	 */
	public double latitude;
	public double longitude;

	public KLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public KLatLng(KLatLng other) {
		this(other.latitude, other.longitude);
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public LatLng toLatLng() {
		return new LatLng(latitude, longitude);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof KLatLng))
			return false;
		KLatLng other = (KLatLng) o;
		// Comparing bit patterns makes 0.0 and -0.0 differ and NaN equal NaN, which keeps equals
		// consistent with hashCode.
		return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
				&& Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
	}

	@Override
	public int hashCode() {
		// Combines both coordinates' bits, then folds the 64-bit result into 32.
		long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
		return (int) (bits ^ (bits >>> 32));
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
