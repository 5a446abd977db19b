/*
 * Public handle for an engine marker. It forwards most calls to the wrapped KMarker and keeps one
 * app object of its own. The constructor registers the wrapper as the engine marker's parent, and
 * Marker.of looks that parent up. Through this, map listeners hand out the same Marker, with its
 * attached object, that Map.addMarker returned.
 */
package com.obnofen.api.maps.model;

import com.obnofen.internal.maps.model.KLatLng;
import com.obnofen.internal.maps.model.KMarker;

import java.util.ArrayList;

/**
 * @brief 点标记：地图上的图标，可带信息窗和附加对象
 */
public final class Marker {
	private final KMarker m_marker;
	/**
	 * App data kept only in this wrapper, not in the engine marker.
	 */
	private Object m_object;

	public Marker(KMarker marker) {
		m_marker = marker;
		marker.setParent(this);
	}

	/**
	 * The public marker of an internal one, made when it has none yet.
	 */
	public static Marker of(KMarker marker) {
		if (marker == null)
			return null;
		// A null engine marker gives null. Otherwise the registered parent is returned, or a new
		// wrapper is made, which then becomes the parent.
		return marker.getParent() != null ? marker.getParent() : new Marker(marker);
	}

	public KMarker getKMarker() {
		return m_marker;
	}

	public String getId() {
		return m_marker.getId();
	}

	public LatLng getPosition() {
		KLatLng p = m_marker.getPosition();
		return p == null ? null : p.toLatLng();
	}

	public void setPosition(LatLng position) {
		// A null position is ignored and leaves the marker where it is.
		if (position != null)
			m_marker.setPosition(new KLatLng(position.latitude, position.longitude));
	}

	public void setPositionByPixels(int x, int y) {
		m_marker.setPositionByPixels(x, y);
	}

	public void setIcon(BitmapDescriptor icon) {
		m_marker.setIcon(icon);
	}

	public void setIcons(ArrayList<BitmapDescriptor> icons) {
		m_marker.setIcons(icons);
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return m_marker.getIcons();
	}

	public void setAnchor(float u, float v) {
		m_marker.setAnchor(u, v);
	}

	public float getAnchorU() {
		return m_marker.getAnchorU();
	}

	public float getAnchorV() {
		return m_marker.getAnchorV();
	}

	public void setRotateAngle(float angle) {
		m_marker.setRotateAngle(angle);
	}

	public float getRotateAngle() {
		return m_marker.getRotateAngle();
	}

	public void setTitle(String title) {
		m_marker.setTitle(title);
	}

	public String getTitle() {
		return m_marker.getTitle();
	}

	public void setSnippet(String snippet) {
		m_marker.setSnippet(snippet);
	}

	public String getSnippet() {
		return m_marker.getSnippet();
	}

	public void setVisible(boolean visible) {
		m_marker.setVisible(visible);
	}

	public boolean isVisible() {
		return m_marker.isVisible();
	}

	public void setDraggable(boolean draggable) {
		m_marker.setDraggable(draggable);
	}

	public boolean isDraggable() {
		return m_marker.isDraggable();
	}

	public void setClickable(boolean clickable) {
		m_marker.setClickable(clickable);
	}

	public boolean isClickable() {
		return m_marker.isClickable();
	}

	public void setFlat(boolean flat) {
		m_marker.setFlat(flat);
	}

	public boolean isFlat() {
		return m_marker.isFlat();
	}

	public void setZIndex(float zIndex) {
		m_marker.setZIndex(zIndex);
	}

	public float getZIndex() {
		return m_marker.getZIndex();
	}

	public void setToTop() {
		m_marker.setToTop();
	}

	public void showInfoWindow() {
		m_marker.showInfoWindow();
	}

	public void hideInfoWindow() {
		m_marker.hideInfoWindow();
	}

	public boolean isInfoWindowShown() {
		return m_marker.isInfoWindowShown();
	}

	public void setObject(Object object) {
		m_object = object;
	}

	public Object getObject() {
		return m_object;
	}

	public void remove() {
		m_marker.remove();
	}

	public void destroy() {
		// Removes the engine marker first, then drops the attached object.
		remove();
		m_object = null;
	}

	@Override
	public boolean equals(Object o) {
		// Equality means wrapping the same engine marker object, and the hash is that marker's
		// overlay id.
		return o instanceof Marker && ((Marker) o).m_marker == m_marker;
	}

	@Override
	public int hashCode() {
		return m_marker.getOverlayId();
	}
}
