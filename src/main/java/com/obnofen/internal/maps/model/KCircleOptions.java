/*
 * Builder-style circle attributes with chaining setters and getters. It can be copied from another
 * KCircleOptions or built from the public CircleOptions.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.CircleOptions;

/**
 * Circle attributes: centre, radius in metres, fill and stroke.
 */
public class KCircleOptions {
	private KLatLng center;
	/**
	 * Defaults are radius 0, opaque black fill and stroke, stroke width 10, z-index 0, visible and
	 * not draggable.
	 */
	private double radius = 0;
	private int fillColor = 0xff000000;
	private int strokeColor = 0xff000000;
	private float strokeWidth = 10.0f;
	private float zIndex = 0.0f;
	private boolean visible = true;
	private boolean draggable = false;

	public KCircleOptions() {
	}

	public KCircleOptions(KCircleOptions o) {
		// The centre is deep-copied so the copy and the source never share a mutable KLatLng.
		center = o.center == null ? null : new KLatLng(o.center);
		radius = o.radius;
		fillColor = o.fillColor;
		strokeColor = o.strokeColor;
		strokeWidth = o.strokeWidth;
		zIndex = o.zIndex;
		visible = o.visible;
		draggable = o.draggable;
	}

	/**
	 * The centre is converted to a new KLatLng when present and left null otherwise. Draggable is
	 * not read, so it keeps its default of false.
	 */
	public KCircleOptions(CircleOptions o) {
		if (o.getCenter() != null)
			center = new KLatLng(o.getCenter().latitude, o.getCenter().longitude);
		radius = o.getRadius();
		fillColor = o.getFillColor();
		strokeColor = o.getStrokeColor();
		strokeWidth = o.getStrokeWidth();
		zIndex = o.getZIndex();
		visible = o.isVisible();
	}

	public KCircleOptions center(KLatLng center) {
		// Stores the given KLatLng itself, not a copy.
		this.center = center;
		return this;
	}

	public KLatLng getCenter() {
		return center;
	}

	public KCircleOptions radius(double radius) {
		this.radius = radius;
		return this;
	}

	public double getRadius() {
		return radius;
	}

	public KCircleOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public int getFillColor() {
		return fillColor;
	}

	public KCircleOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public KCircleOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public KCircleOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public float getZIndex() {
		return zIndex;
	}

	public KCircleOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	public KCircleOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public boolean isDraggable() {
		return draggable;
	}
}
