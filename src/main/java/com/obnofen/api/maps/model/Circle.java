/*
 * Public handle for a circle drawn by the engine. Every getter and setter forwards to the wrapped
 * KCircle, with coordinates copied between LatLng and KLatLng.
 */
package com.obnofen.api.maps.model;

import com.obnofen.internal.maps.model.KCircle;
import com.obnofen.internal.maps.model.KLatLng;

/**
 * @brief 圆形覆盖物
 */
public final class Circle {
	private final KCircle m_circle;

	public Circle(KCircle circle) {
		m_circle = circle;
		// Links the engine circle back to this wrapper as its parent.
		circle.setParent(this);
	}

	public String getId() {
		return m_circle.getId();
	}

	public LatLng getCenter() {
		KLatLng c = m_circle.getCenter();
		// A missing engine centre is passed on as null.
		return c == null ? null : c.toLatLng();
	}

	public void setCenter(LatLng center) {
		m_circle.setCenter(new KLatLng(center.latitude, center.longitude));
	}

	public double getRadius() {
		return m_circle.getRadius();
	}

	public void setRadius(double radius) {
		m_circle.setRadius(radius);
	}

	public boolean contains(LatLng point) {
		return m_circle.contains(new KLatLng(point.latitude, point.longitude));
	}

	public void setFillColor(int color) {
		m_circle.setFillColor(color);
	}

	public int getFillColor() {
		return m_circle.getFillColor();
	}

	public void setStrokeColor(int color) {
		m_circle.setStrokeColor(color);
	}

	public int getStrokeColor() {
		return m_circle.getStrokeColor();
	}

	public void setStrokeWidth(float width) {
		m_circle.setStrokeWidth(width);
	}

	public float getStrokeWidth() {
		return m_circle.getStrokeWidth();
	}

	public void setVisible(boolean visible) {
		m_circle.setVisible(visible);
	}

	public boolean isVisible() {
		return m_circle.isVisible();
	}

	public void setZIndex(float zIndex) {
		m_circle.setZIndex(zIndex);
	}

	public void remove() {
		m_circle.remove();
	}

	@Override
	public boolean equals(Object o) {
		// Equality means wrapping the same engine circle object; two wrappers around one circle
		// are equal.
		return o instanceof Circle && ((Circle) o).m_circle == m_circle;
	}

	@Override
	public int hashCode() {
		// The hash comes from the engine's overlay id.
		return m_circle.getOverlayId();
	}
}
