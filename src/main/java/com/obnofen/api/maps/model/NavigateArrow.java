/*
 * Wraps a KNavigateArrow and forwards every call to it, converting between the public LatLng and
 * the internal KLatLng point types on the way in and out. Two wrappers are equal only when they
 * hold the very same KNavigateArrow, and the hash comes from that object's overlay id.
 */
package com.obnofen.api.maps.model;

import com.obnofen.internal.maps.model.KLatLng;
import com.obnofen.internal.maps.model.KNavigateArrow;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 导航箭头覆盖物
 */
public final class NavigateArrow {
	private final KNavigateArrow m_arrow;

	public NavigateArrow(KNavigateArrow arrow) {
		m_arrow = arrow;
	}

	public String getId() {
		return m_arrow.getId();
	}

	public List<LatLng> getPoints() {
		// A new list on each call, so editing it does not move the arrow; changes must go through
		// setPoints.
		List<LatLng> list = new ArrayList<LatLng>();
		for (KLatLng p : m_arrow.getPoints())
			list.add(p.toLatLng());
		return list;
	}

	public void setPoints(List<LatLng> points) {
		List<KLatLng> list = new ArrayList<KLatLng>();
		// Each point is copied field by field into a new KLatLng; a null list or element throws
		// NullPointerException.
		for (LatLng p : points)
			list.add(new KLatLng(p.latitude, p.longitude));
		m_arrow.setPoints(list);
	}

	public void setWidth(float width) {
		m_arrow.setWidth(width);
	}

	public void setTopColor(int color) {
		m_arrow.setTopColor(color);
	}

	public void setSideColor(int color) {
		m_arrow.setSideColor(color);
	}

	public void setVisible(boolean visible) {
		m_arrow.setVisible(visible);
	}

	public boolean isVisible() {
		return m_arrow.isVisible();
	}

	public void setZIndex(float zIndex) {
		m_arrow.setZIndex(zIndex);
	}

	public void remove() {
		m_arrow.remove();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NavigateArrow && ((NavigateArrow) o).m_arrow == m_arrow;
	}

	@Override
	public int hashCode() {
		return m_arrow.getOverlayId();
	}
}
