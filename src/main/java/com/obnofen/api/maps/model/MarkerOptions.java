/*
 * Collects the settings for one map marker through chained setters that each return this, and
 * exposes them through getters for whatever builds the marker. The marker is placed either at a
 * map position or at a screen pixel, and m_gps records which of the two was set last. Icons are
 * held as a list so that several can be shown in turn. Every field starts with a default, so an
 * options object with only a position set already carries a full set of values.
 */
package com.obnofen.api.maps.model;

import java.util.ArrayList;

/**
 * @brief 点标记选项
 */
public final class MarkerOptions {
	private LatLng m_position;
	/**
	 * Never null: icon() clears it in place and icons() puts an empty list in place of null, so
	 * getIcon only needs the isEmpty test.
	 */
	private ArrayList<BitmapDescriptor> m_icons = new ArrayList<BitmapDescriptor>();
	/**
	 * Interval between icon changes when several icons are set; period() keeps it at 1 or more.
	 */
	private int m_period = 20;
	private float m_anchorU = 0.5f;
	private float m_anchorV = 1.0f;
	private String m_title;
	private String m_snippet;
	private boolean m_draggable = false;
	private boolean m_visible = true;
	private boolean m_clickable = true;
	private boolean m_flat = false;
	private boolean m_gps = true;
	private boolean m_animatesDrop = false;
	private float m_zIndex = 0.0f;
	private float m_rotateAngle = 0.0f;
	private int m_x;
	private int m_y;
	private int m_infoWindowOffsetX;
	private int m_infoWindowOffsetY;

	public MarkerOptions position(LatLng position) {
		m_position = position;
		// Choosing a map position switches back to position mode; m_x and m_y keep their old
		// values and only the flag changes.
		m_gps = true;
		return this;
	}

	public LatLng getPosition() {
		return m_position;
	}

	/**
	 * Places the marker at a screen pixel instead of a map position.
	 */
	public MarkerOptions setPositionByPixels(int x, int y) {
		m_x = x;
		m_y = y;
		// The stored LatLng is likewise kept; only the flag selects pixel placement.
		m_gps = false;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		// Replaces any earlier icons; a null icon leaves the list empty, so getIcon then returns
		// null.
		m_icons.clear();
		if (icon != null)
			m_icons.add(icon);
		return this;
	}

	/**
	 * Several icons are shown in turn, one every period.
	 */
	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		// The caller's list itself is kept, not copied, so later changes to it change this
		// marker's icons.
		m_icons = icons == null ? new ArrayList<BitmapDescriptor>() : icons;
		return this;
	}

	public BitmapDescriptor getIcon() {
		// First icon, or null when none has been set.
		return m_icons.isEmpty() ? null : m_icons.get(0);
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return m_icons;
	}

	public MarkerOptions period(int period) {
		// Values below 1 are raised to 1: period(0) and period(-5) both store 1, while period(30)
		// stores 30.
		m_period = period < 1 ? 1 : period;
		return this;
	}

	public int getPeriod() {
		return m_period;
	}

	public MarkerOptions anchor(float u, float v) {
		m_anchorU = u;
		m_anchorV = v;
		return this;
	}

	public float getAnchorU() {
		return m_anchorU;
	}

	public float getAnchorV() {
		return m_anchorV;
	}

	public MarkerOptions title(String title) {
		m_title = title;
		return this;
	}

	public String getTitle() {
		return m_title;
	}

	public MarkerOptions snippet(String snippet) {
		m_snippet = snippet;
		return this;
	}

	public String getSnippet() {
		return m_snippet;
	}

	public MarkerOptions draggable(boolean draggable) {
		m_draggable = draggable;
		return this;
	}

	public boolean isDraggable() {
		return m_draggable;
	}

	public MarkerOptions visible(boolean visible) {
		m_visible = visible;
		return this;
	}

	public boolean isVisible() {
		return m_visible;
	}

	public MarkerOptions clickable(boolean clickable) {
		m_clickable = clickable;
		return this;
	}

	public boolean isClickable() {
		return m_clickable;
	}

	public MarkerOptions setFlat(boolean flat) {
		m_flat = flat;
		return this;
	}

	public boolean isFlat() {
		return m_flat;
	}

	public boolean isGps() {
		return m_gps;
	}

	public MarkerOptions animatesDrop(boolean animatesDrop) {
		m_animatesDrop = animatesDrop;
		return this;
	}

	public boolean isAnimatesDrop() {
		return m_animatesDrop;
	}

	public MarkerOptions zIndex(float zIndex) {
		m_zIndex = zIndex;
		return this;
	}

	public float getZIndex() {
		return m_zIndex;
	}

	public MarkerOptions rotateAngle(float angle) {
		m_rotateAngle = angle;
		return this;
	}

	public float getRotateAngle() {
		return m_rotateAngle;
	}

	public int getX() {
		return m_x;
	}

	public int getY() {
		return m_y;
	}

	public MarkerOptions setInfoWindowOffset(int offsetX, int offsetY) {
		m_infoWindowOffsetX = offsetX;
		m_infoWindowOffsetY = offsetY;
		return this;
	}

	public int getInfoWindowOffsetX() {
		return m_infoWindowOffsetX;
	}

	public int getInfoWindowOffsetY() {
		return m_infoWindowOffsetY;
	}
}
