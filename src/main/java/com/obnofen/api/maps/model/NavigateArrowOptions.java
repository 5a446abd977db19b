/*
 * Gathers the points and the look of a navigation arrow before it is created, through chained
 * setters that return this. Points are appended in call order across add and addAll and are never
 * deduplicated.
 */
package com.obnofen.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 导航箭头选项
 */
public final class NavigateArrowOptions {
	private final List<LatLng> m_points = new ArrayList<LatLng>();
	private float m_width = 10.0f;
	private int m_topColor = 0xffffffff;
	private int m_sideColor = 0xff000000;
	private float m_zIndex = 0.0f;
	private boolean m_visible = true;

	public NavigateArrowOptions add(LatLng point) {
		m_points.add(point);
		return this;
	}

	/**
	 * A null array throws NullPointerException in the loop; null elements are stored as given.
	 */
	public NavigateArrowOptions add(LatLng... points) {
		for (LatLng p : points)
			m_points.add(p);
		return this;
	}

	public NavigateArrowOptions addAll(Iterable<LatLng> points) {
		for (LatLng p : points)
			m_points.add(p);
		return this;
	}

	public List<LatLng> getPoints() {
		// Returns the live list, so changes made through it alter these options.
		return m_points;
	}

	public NavigateArrowOptions width(float width) {
		m_width = width;
		return this;
	}

	public float getWidth() {
		return m_width;
	}

	/** colour of the arrow's face */
	public NavigateArrowOptions color(int color) {
		// Only an alias: it sets the top colour and leaves the side colour as it is.
		return topColor(color);
	}

	public NavigateArrowOptions topColor(int color) {
		m_topColor = color;
		return this;
	}

	public int getTopColor() {
		return m_topColor;
	}

	public NavigateArrowOptions sideColor(int color) {
		m_sideColor = color;
		return this;
	}

	public int getSideColor() {
		return m_sideColor;
	}

	public NavigateArrowOptions zIndex(float zIndex) {
		m_zIndex = zIndex;
		return this;
	}

	public float getZIndex() {
		return m_zIndex;
	}

	public NavigateArrowOptions visible(boolean visible) {
		m_visible = visible;
		return this;
	}

	public boolean isVisible() {
		return m_visible;
	}
}
