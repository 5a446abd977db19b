/*
 * Holds a polygon's vertices, fill and stroke colours, stroke width, z-index, visibility and
 * draggable flag, with chained setters returning this. Its two copy constructors build fresh
 * KLatLng vertices, from another instance or from the public PolygonOptions, so a copy shares no
 * vertex objects with its source.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Polygon attributes: vertices, fill and stroke.
 */
public class KPolygonOptions {
	/**
	 * Package-private, so classes in this package can read or change the vertices without going
	 * through the getters.
	 */
	List<KLatLng> latLngs = new ArrayList<KLatLng>();
	private int fillColor = 0xff000000;
	private int strokeColor = 0xff000000;
	private float strokeWidth = 10.0f;
	private float zIndex = 0.0f;
	private boolean visible = true;
	private boolean draggable = false;

	public KPolygonOptions() {
	}

	public KPolygonOptions(KPolygonOptions o) {
		for (KLatLng p : o.latLngs)
			latLngs.add(new KLatLng(p));
		fillColor = o.fillColor;
		strokeColor = o.strokeColor;
		strokeWidth = o.strokeWidth;
		zIndex = o.zIndex;
		visible = o.visible;
		draggable = o.draggable;
	}

	public KPolygonOptions(PolygonOptions o) {
		for (LatLng p : o.getPoints())
			latLngs.add(new KLatLng(p.latitude, p.longitude));
		fillColor = o.getFillColor();
		strokeColor = o.getStrokeColor();
		strokeWidth = o.getStrokeWidth();
		zIndex = o.getZIndex();
		visible = o.isVisible();
		draggable = o.isDraggable();
	}

	public KPolygonOptions add(KLatLng point) {
		// Appends the caller's object itself, unlike the copy constructors, which make new
		// vertices.
		latLngs.add(point);
		return this;
	}

	/**
	 * Replaces the vertices.
	 */
	public KPolygonOptions addAll(Iterable<KLatLng> points) {
		latLngs.clear();
		// Adds the given objects themselves, not copies; an empty iterable leaves the polygon with
		// no vertices.
		for (KLatLng p : points)
			latLngs.add(p);
		return this;
	}

	public List<KLatLng> getPoints() {
		// Live list; edits through it change these options.
		return latLngs;
	}

	public KPolygonOptions fillColor(int color) {
		fillColor = color;
		return this;
	}

	public int getFillColor() {
		return fillColor;
	}

	public KPolygonOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public KPolygonOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public KPolygonOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public float getZIndex() {
		return zIndex;
	}

	public KPolygonOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	public KPolygonOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public boolean isDraggable() {
		return draggable;
	}

	void releaseResource() {
		// Package-private; empties only the vertices, and the other attributes stay.
		latLngs.clear();
	}
}
