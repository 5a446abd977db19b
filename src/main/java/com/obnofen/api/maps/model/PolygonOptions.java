/*
 * Collects the outline points and style of a polygon through setters that return this for
 * chaining. Points are kept in the order added, across add and addAll. The fill colour and the
 * stroke colour share the same default int, the stroke width starts at 10, and the polygon starts
 * visible and not draggable.
 */
package com.obnofen.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 多边形选项
 */
public final class PolygonOptions {
	private final List<LatLng> m_points = new ArrayList<LatLng>();
	private int m_fillColor = 0xff000000;
	private int m_strokeColor = 0xff000000;
	private float m_strokeWidth = 10.0f;
	private float m_zIndex = 0.0f;
	private boolean m_visible = true;
	private boolean m_draggable = false;

	public PolygonOptions add(LatLng point) {
		m_points.add(point);
		return this;
	}

	public PolygonOptions add(LatLng... points) {
		for (LatLng p : points)
			m_points.add(p);
		return this;
	}

	/**
	 * Any Iterable works, such as another options object's getPoints(); a null Iterable throws
	 * NullPointerException.
	 */
	public PolygonOptions addAll(Iterable<LatLng> points) {
		for (LatLng p : points)
			m_points.add(p);
		return this;
	}

	public List<LatLng> getPoints() {
		// The live list: callers that add to it change these options directly.
		return m_points;
	}

	public PolygonOptions fillColor(int color) {
		m_fillColor = color;
		return this;
	}

	public int getFillColor() {
		return m_fillColor;
	}

	public PolygonOptions strokeColor(int color) {
		m_strokeColor = color;
		return this;
	}

	public int getStrokeColor() {
		return m_strokeColor;
	}

	public PolygonOptions strokeWidth(float width) {
		m_strokeWidth = width;
		return this;
	}

	public float getStrokeWidth() {
		return m_strokeWidth;
	}

	public PolygonOptions zIndex(float zIndex) {
		m_zIndex = zIndex;
		return this;
	}

	public float getZIndex() {
		return m_zIndex;
	}

	public PolygonOptions visible(boolean visible) {
		m_visible = visible;
		return this;
	}

	public boolean isVisible() {
		return m_visible;
	}

	public PolygonOptions draggable(boolean draggable) {
		m_draggable = draggable;
		return this;
	}

	public boolean isDraggable() {
		return m_draggable;
	}
}
