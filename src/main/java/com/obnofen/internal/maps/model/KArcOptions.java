/*
 * Builder-style options for an arc: three points plus stroke colour and width, z-index, visibility
 * and draggability. Each setter returns this for chaining, and the copy constructor duplicates
 * every field.
 */
package com.obnofen.internal.maps.model;

/**
 * Arc through a start, a middle and an end point.
 */
public class KArcOptions {
	private KLatLng start;
	private KLatLng passed;
	private KLatLng end;
	/**
	 * Defaults are an opaque black stroke 10 wide, z-index 0, visible and not draggable.
	 */
	private int strokeColor = 0xff000000;
	private float strokeWidth = 10.0f;
	private float zIndex = 0.0f;
	private boolean visible = true;
	private boolean draggable = false;

	public KArcOptions() {
	}

	/**
	 * Shallow copy: the three KLatLng points are shared with the source. Since KLatLng is mutable,
	 * a change to a point's fields shows in both objects.
	 */
	public KArcOptions(KArcOptions o) {
		start = o.start;
		passed = o.passed;
		end = o.end;
		strokeColor = o.strokeColor;
		strokeWidth = o.strokeWidth;
		zIndex = o.zIndex;
		visible = o.visible;
		draggable = o.draggable;
	}

	/**
	 * Sets all three points together and accepts nulls. KArc.move skips the whole arc when the
	 * start is null.
	 */
	public KArcOptions point(KLatLng start, KLatLng passed, KLatLng end) {
		this.start = start;
		this.passed = passed;
		this.end = end;
		return this;
	}

	public KLatLng getStart() {
		return start;
	}

	public KLatLng getPassed() {
		return passed;
	}

	public KLatLng getEnd() {
		return end;
	}

	public KArcOptions strokeColor(int color) {
		strokeColor = color;
		return this;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public KArcOptions strokeWidth(float width) {
		strokeWidth = width;
		return this;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public KArcOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public float getZIndex() {
		return zIndex;
	}

	public KArcOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	public KArcOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public boolean isDraggable() {
		return draggable;
	}
}
