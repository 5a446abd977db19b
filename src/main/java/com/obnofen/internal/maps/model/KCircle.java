/*
 * Circle overlay holding its own copy of KCircleOptions. Each drawing setter updates the copy and
 * then fires a property change. It can test whether a point lies inside, be shifted by an offset,
 * and keep a link to the public Circle that wraps it.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.Circle;

/**
 * A circle overlay backed by its own copy of KCircleOptions.
 */
public class KCircle extends KShapeOverlay {
	private KCircleOptions options = new KCircleOptions();
	private Circle m_parent = null;

	public KCircle() {
		setOverlayId(assignedId());
	}

	public void setCircleOptions(KCircleOptions options) {
		// The options and their centre point are copied, so the caller can reuse its object
		// without moving this circle.
		this.options = new KCircleOptions(options);
		setVisible(options.isVisible());
		setZIndex(options.getZIndex());
	}

	public KCircleOptions getCircleOptions() {
		return options;
	}

	public String getId() {
		// The id is the numeric overlay id as text.
		return String.valueOf(getOverlayId());
	}

	public KLatLng getCenter() {
		return options.getCenter();
	}

	public void setCenter(KLatLng center) {
		options.center(center);
		firePropertyChange(-1);
	}

	public double getRadius() {
		return options.getRadius();
	}

	public void setRadius(double radius) {
		options.radius(radius);
		firePropertyChange(-1);
	}

	public int getFillColor() {
		return options.getFillColor();
	}

	public void setFillColor(int color) {
		options.fillColor(color);
		firePropertyChange(-1);
	}

	public int getStrokeColor() {
		return options.getStrokeColor();
	}

	public void setStrokeColor(int color) {
		options.strokeColor(color);
		firePropertyChange(-1);
	}

	public float getStrokeWidth() {
		return options.getStrokeWidth();
	}

	public void setStrokeWidth(float width) {
		options.strokeWidth(width);
		firePropertyChange(-1);
	}

	public boolean isDraggable() {
		return options.isDraggable();
	}

	public void setDraggable(boolean draggable) {
		// Unlike the other setters, this one fires no property change.
		options.draggable(draggable);
	}

	/**
	 * Haversine distance from the centre, compared with the radius.
	 */
	public boolean contains(KLatLng point) {
		KLatLng c = options.getCenter();
		if (c == null || point == null)
			return false;
		// Great-circle distance with an earth radius of 6378137 m. For example, centre 0,0 and
		// point 0,0.001: dLon is about 1.745e-5 rad, a about 7.6e-11, and d about 111.3 m, so the
		// point is inside a 200 m radius.
		double dLat = Math.toRadians(point.latitude - c.latitude);
		double dLon = Math.toRadians(point.longitude - c.longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(c.latitude))
				* Math.cos(Math.toRadians(point.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Math.min caps sqrt(a) at 1, so rounding cannot push asin outside its domain and yield
		// NaN.
		double d = 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(a)));
		// A point exactly on the edge counts as inside.
		return d <= options.getRadius();
	}

	public void move(KLatLng offset) {
		KLatLng c = options.getCenter();
		if (offset == null || c == null)
			return;
		// The offset is added in degrees, and a fresh KLatLng replaces the centre.
		options.center(new KLatLng(c.latitude + offset.latitude, c.longitude + offset.longitude));
		firePropertyChange(-1);
	}

	public void setParent(Circle parent) {
		m_parent = parent;
	}

	public Circle getParent() {
		return m_parent;
	}
}
