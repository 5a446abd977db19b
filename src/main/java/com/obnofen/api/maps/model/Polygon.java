/*
 * Wraps a KPolygon and forwards each getter and setter to it, converting LatLng to KLatLng both
 * for points and for the contains test. The constructor hands the wrapper to the KPolygon as its
 * parent, which links the two in both directions. Equality is identity of the wrapped KPolygon,
 * and the hash is its overlay id.
 */
package com.obnofen.api.maps.model;

import com.obnofen.internal.maps.model.KLatLng;
import com.obnofen.internal.maps.model.KPolygon;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 多边形覆盖物
 */
public final class Polygon {
	private final KPolygon m_polygon;

	public Polygon(KPolygon polygon) {
		m_polygon = polygon;
		// Runs at construction, so every KPolygon wrapped here is linked back to exactly one
		// wrapper.
		polygon.setParent(this);
	}

	public String getId() {
		return m_polygon.getId();
	}

	public List<LatLng> getPoints() {
		// Built fresh on each call from the internal points; edits to it do not change the shape.
		List<LatLng> list = new ArrayList<LatLng>();
		for (KLatLng p : m_polygon.getPoints())
			list.add(p.toLatLng());
		return list;
	}

	public void setPoints(List<LatLng> points) {
		List<KLatLng> list = new ArrayList<KLatLng>();
		// Copies each LatLng into a new KLatLng; a null list or element throws
		// NullPointerException.
		for (LatLng p : points)
			list.add(new KLatLng(p.latitude, p.longitude));
		m_polygon.setPoints(list);
	}

	public boolean contains(LatLng point) {
		// point must not be null, because its fields are read directly before the test is handed
		// on.
		return m_polygon.contains(new KLatLng(point.latitude, point.longitude));
	}

	public void setFillColor(int color) {
		m_polygon.setFillColor(color);
	}

	public int getFillColor() {
		return m_polygon.getFillColor();
	}

	public void setStrokeColor(int color) {
		m_polygon.setStrokeColor(color);
	}

	public int getStrokeColor() {
		return m_polygon.getStrokeColor();
	}

	public void setStrokeWidth(float width) {
		m_polygon.setStrokeWidth(width);
	}

	public float getStrokeWidth() {
		return m_polygon.getStrokeWidth();
	}

	public void setVisible(boolean visible) {
		m_polygon.setVisible(visible);
	}

	public boolean isVisible() {
		return m_polygon.isVisible();
	}

	public void setZIndex(float zIndex) {
		m_polygon.setZIndex(zIndex);
	}

	public float getZIndex() {
		return m_polygon.getZIndex();
	}

	public void remove() {
		m_polygon.remove();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Polygon && ((Polygon) o).m_polygon == m_polygon;
	}

	@Override
	public int hashCode() {
		return m_polygon.getOverlayId();
	}
}
