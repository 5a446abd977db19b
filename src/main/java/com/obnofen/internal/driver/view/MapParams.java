/*
 * Mutable holder of one frame's camera values, with no checks. Setters store the given objects as
 * they are, so a caller that later changes a KLatLng or PointF it passed in also changes these
 * parameters.
 */
package com.obnofen.internal.driver.view;

import android.graphics.PointF;

import com.obnofen.internal.maps.model.KLatLng;

/**
 * One frame's view parameters: centre, level, rotation, pitch, drag translation and style id.
 */
public class MapParams {
	/**
	 * Starts at latitude 0, longitude 0 with zero level, rotation and pitch, no translation and an
	 * empty style id.
	 */
	private KLatLng latlon = new KLatLng(0, 0);
	private float level;
	private float rotation;
	private float pitch;
	private PointF translation = new PointF(0, 0);
	private String styleId = "";

	public KLatLng getLatlon() {
		return latlon;
	}

	public void setLatlon(KLatLng latlon) {
		this.latlon = latlon;
	}

	public float getLevel() {
		return level;
	}

	public void setLevel(float level) {
		this.level = level;
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getPitch() {
		return pitch;
	}

	public void setPitch(float pitch) {
		this.pitch = pitch;
	}

	public PointF getTranslation() {
		return translation;
	}

	public void setTranslation(PointF translation) {
		this.translation = translation;
	}

	public String getStyleId() {
		return styleId;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}
}
