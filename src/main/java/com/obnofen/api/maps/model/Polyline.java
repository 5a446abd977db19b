/*
 * Wraps a KPolyline, forwarding style, visibility, z-order and removal to it and converting points
 * between LatLng and KLatLng. The constructor hands the wrapper to the KPolyline as its parent.
 * Besides a single colour, it passes on a texture list, texture indices and a colour-value list,
 * each as the caller's own list object. Equality is identity of the wrapped KPolyline, and the
 * hash is its overlay id.
 */
package com.obnofen.api.maps.model;

import com.obnofen.internal.maps.model.KLatLng;
import com.obnofen.internal.maps.model.KPolyline;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 折线覆盖物
 */
public final class Polyline {
	private final KPolyline m_polyline;

	public Polyline(KPolyline polyline) {
		m_polyline = polyline;
		polyline.setParent(this);
	}

	public String getId() {
		return m_polyline.getId();
	}

	public List<LatLng> getPoints() {
		// A new list on each call; editing it does not move the line.
		List<LatLng> list = new ArrayList<LatLng>();
		for (KLatLng p : m_polyline.getPoints())
			list.add(p.toLatLng());
		return list;
	}

	public void setPoints(List<LatLng> points) {
		// Each LatLng is copied field by field into a new KLatLng, so later changes to the
		// caller's list do not reach the line; a null list or element throws NullPointerException.
		List<KLatLng> list = new ArrayList<KLatLng>();
		for (LatLng p : points)
			list.add(new KLatLng(p.latitude, p.longitude));
		m_polyline.setPoints(list);
	}

	public int getColor() {
		return m_polyline.getColor();
	}

	public void setColor(int color) {
		m_polyline.setColor(color);
	}

	public float getWidth() {
		return m_polyline.getWidth();
	}

	public void setWidth(float width) {
		m_polyline.setWidth(width);
	}

	public void nameFontSize(int size) {
		m_polyline.nameFontSize(size);
	}

	public void nameColor(int color) {
		m_polyline.nameColor(color);
	}

	public void nameEdgeColor(int color) {
		m_polyline.nameEdgeColor(color);
	}

	public void setDottedLine(boolean dotted) {
		m_polyline.setDottedLine(dotted);
	}

	public void setGeodesic(boolean geodesic) {
		m_polyline.setGeodesic(geodesic);
	}

	public void setCustomTextureList(List<BitmapDescriptor> list) {
		// The list object is handed on unconverted, unlike points, which are copied.
		m_polyline.setCustomTextureList(list);
	}

	public void setCustomTextureIndex(List<Integer> list) {
		m_polyline.setCustomTextureIndex(list);
	}

	public void colorValues(List<Integer> list) {
		m_polyline.colorValues(list);
	}

	public void setVisible(boolean visible) {
		m_polyline.setVisible(visible);
	}

	public boolean isVisible() {
		return m_polyline.isVisible();
	}

	public void setZIndex(float zIndex) {
		m_polyline.setZIndex(zIndex);
	}

	public float getZIndex() {
		return m_polyline.getZIndex();
	}

	public void remove() {
		m_polyline.remove();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Polyline && ((Polyline) o).m_polyline == m_polyline;
	}

	@Override
	public int hashCode() {
		return m_polyline.getOverlayId();
	}
}
