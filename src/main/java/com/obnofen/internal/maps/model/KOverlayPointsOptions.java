/*
 * Holds a point set's LatLng points, dot colour, radius, z-index and visibility, with chained
 * setters returning this. The copy constructor gives an independent list that still shares the
 * LatLng objects.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of points drawn as dots of one colour and radius.
 */
public class KOverlayPointsOptions {
	private List<LatLng> points = new ArrayList<LatLng>();
	private int color = 0xFF0000FF;
	private float radius = 5.0f;
	private float zIndex = 0.0f;
	private boolean visible = true;

	public KOverlayPointsOptions() {
	}

	public KOverlayPointsOptions(KOverlayPointsOptions o) {
		points.addAll(o.points);
		color = o.color;
		radius = o.radius;
		zIndex = o.zIndex;
		visible = o.visible;
	}

	public KOverlayPointsOptions color(int color) {
		this.color = color;
		return this;
	}

	public int getColor() {
		return color;
	}

	public KOverlayPointsOptions radius(float radius) {
		this.radius = radius;
		return this;
	}

	public float getRadius() {
		return radius;
	}

	public KOverlayPointsOptions addPoint(LatLng point) {
		// Appends as given; duplicates and nulls are kept.
		points.add(point);
		return this;
	}

	public List<LatLng> getPoints() {
		// The live list: edits through it change these options.
		return points;
	}

	public KOverlayPointsOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public float getZIndex() {
		return zIndex;
	}

	public KOverlayPointsOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	void clear() {
		// Package-private; empties the points but keeps colour, radius, z-index and visibility.
		points.clear();
	}
}
