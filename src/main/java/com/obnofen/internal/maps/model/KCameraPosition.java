/*
 * Mutable camera state with public fields, convertible to the public CameraPosition type.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.CameraPosition;

/**
 * Camera state: target, zoom level, tilt (pitch) and bearing in degrees.
 */
public class KCameraPosition {
	public KLatLng target;
	public float zoom;
	public float tilt;
	public float bearing;

	public KCameraPosition() {
		// Default: target 0,0 with zoom, tilt and bearing all zero.
		this(new KLatLng(0, 0), 0, 0, 0);
	}

	public KCameraPosition(KLatLng target, float zoom, float tilt, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	public CameraPosition toCameraPosition() {
		// target must be non-null, since toLatLng is called on it.
		return new CameraPosition(target.toLatLng(), zoom, tilt, bearing);
	}
}
