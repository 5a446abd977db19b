/*
 * Holds a navigation arrow's points, width, top and side colours, z-index and visibility, with
 * chained setters that return this. Two constructors copy, one from another instance and one from
 * the public NavigateArrowOptions, turning each LatLng into a KLatLng.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.NavigateArrowOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The turn arrow drawn on a route: its points, width and colours.
 */
public class KNavigateArrowOptions {
	private List<KLatLng> points = new ArrayList<KLatLng>();
	private float width = 10.0f;
	private int topColor = 0xffffffff;
	private int sideColor = 0xff000000;
	private float zIndex = 0.0f;
	private boolean visible = true;

	public KNavigateArrowOptions() {
	}

	public KNavigateArrowOptions(KNavigateArrowOptions o) {
		// Copies the list but shares the KLatLng objects with the source.
		points.addAll(o.points);
		width = o.width;
		topColor = o.topColor;
		sideColor = o.sideColor;
		zIndex = o.zIndex;
		visible = o.visible;
	}

	public KNavigateArrowOptions(NavigateArrowOptions o) {
		// Builds a new KLatLng from each point's latitude and longitude, so no point object is
		// shared with the public options.
		for (LatLng p : o.getPoints())
			points.add(new KLatLng(p.latitude, p.longitude));
		width = o.getWidth();
		topColor = o.getTopColor();
		sideColor = o.getSideColor();
		zIndex = o.getZIndex();
		visible = o.isVisible();
	}

	public List<KLatLng> getPoints() {
		// Returns the live list, so a caller's edits change these options directly.
		return points;
	}

	public KNavigateArrowOptions setPoints(List<KLatLng> list) {
		// Copies the given list so the caller keeps its own; a null list throws
		// NullPointerException here.
		points = new ArrayList<KLatLng>(list);
		return this;
	}

	public float getWidth() {
		return width;
	}

	public KNavigateArrowOptions width(float width) {
		this.width = width;
		return this;
	}

	public int getTopColor() {
		return topColor;
	}

	public KNavigateArrowOptions topColor(int color) {
		topColor = color;
		return this;
	}

	public int getSideColor() {
		return sideColor;
	}

	public KNavigateArrowOptions sideColor(int color) {
		sideColor = color;
		return this;
	}

	public float getZIndex() {
		return zIndex;
	}

	public KNavigateArrowOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	public KNavigateArrowOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}
}
