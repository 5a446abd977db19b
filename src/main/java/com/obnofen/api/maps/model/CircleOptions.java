/*
 * Mutable settings for a circle, filled through chained setters and read back through getters.
 * Map.addCircle turns them into internal options.
 */
package com.obnofen.api.maps.model;

/**
 * @brief 圆形选项：圆心、半径（米）、填充与边框
 */
public final class CircleOptions {
	/**
	 * The centre stays null until center is called.
	 */
	private LatLng m_center;
	private double m_radius = 0;
	/**
	 * Default fill and stroke are opaque black ARGB ints. The other defaults are a stroke width of
	 * 10, a radius of 0, a z-index of 0, and visible.
	 */
	private int m_fillColor = 0xff000000;
	private int m_strokeColor = 0xff000000;
	private float m_strokeWidth = 10.0f;
	private float m_zIndex = 0.0f;
	private boolean m_visible = true;

	public CircleOptions center(LatLng center) {
		m_center = center;
		return this;
	}

	public LatLng getCenter() {
		return m_center;
	}

	public CircleOptions radius(double radius) {
		m_radius = radius;
		return this;
	}

	public double getRadius() {
		return m_radius;
	}

	public CircleOptions fillColor(int color) {
		m_fillColor = color;
		return this;
	}

	public int getFillColor() {
		return m_fillColor;
	}

	public CircleOptions strokeColor(int color) {
		m_strokeColor = color;
		return this;
	}

	public int getStrokeColor() {
		return m_strokeColor;
	}

	public CircleOptions strokeWidth(float width) {
		m_strokeWidth = width;
		return this;
	}

	public float getStrokeWidth() {
		return m_strokeWidth;
	}

	public CircleOptions zIndex(float zIndex) {
		m_zIndex = zIndex;
		return this;
	}

	public float getZIndex() {
		return m_zIndex;
	}

	public CircleOptions visible(boolean visible) {
		m_visible = visible;
		return this;
	}

	public boolean isVisible() {
		return m_visible;
	}
}
