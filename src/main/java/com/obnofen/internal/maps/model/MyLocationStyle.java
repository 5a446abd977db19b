/*
 * Holds the my-location layer's icon, anchor, accuracy circle fill and stroke colours, stroke
 * width and z-index, with chained setters returning this.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.BitmapDescriptor;

/**
 * Look of the my-location layer: icon, anchor and accuracy circle colours.
 */
public class MyLocationStyle {
	/**
	 * Null until myLocationIcon is called.
	 */
	private BitmapDescriptor myLocationIcon;
	private float anchorU = 0.5f;
	private float anchorV = 0.5f;
	private int radiusFillColor = 0x301E88E5;
	private int strokeColor = 0x801E88E5;
	private float strokeWidth = 1.0f;
	/**
	 * Starts at 100 and has no setter, so every instance reports the same z-index.
	 */
	private float zIndex = 100.0f;

	public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
		myLocationIcon = icon;
		return this;
	}

	public BitmapDescriptor getMyLocationIcon() {
		return myLocationIcon;
	}

	/**
	 * Sets both anchor values in one call; neither has a setter of its own.
	 */
	public MyLocationStyle anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public MyLocationStyle radiusFillColor(int color) {
		radiusFillColor = color;
		return this;
	}

	public int getRadiusFillColor() {
		return radiusFillColor;
	}

	public MyLocationStyle strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public MyLocationStyle strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public float getZIndex() {
		return zIndex;
	}
}
