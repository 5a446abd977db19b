/*
 * Converts between screen pixels and coordinates by delegating to the engine's KProjection. It
 * also derives the visible area and a metres-to-pixels size from that projection.
 */
package com.obnofen.api.maps;

import android.graphics.Point;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.internal.maps.KProjection;
import com.obnofen.internal.maps.model.KLatLng;

/**
 * @brief 屏幕像素与经纬度之间的转换
 */
public class Projection {
	private final KProjection m_projection;

	Projection(KProjection projection) {
		m_projection = projection;
	}

	public Point toScreenLocation(LatLng latLng) {
		// The public coordinate is copied into a new KLatLng for the engine.
		return m_projection.toScreenLocation(new KLatLng(latLng.latitude, latLng.longitude));
	}

	public LatLng fromScreenLocation(Point point) {
		return m_projection.fromScreenLocation(point).toLatLng();
	}

	/**
	 * The map area the view shows now.
	 */
	public LatLngBounds getMapBounds() {
		// Converts the four view corners to coordinates and lets the builder take their minimum
		// and maximum. When the map is rotated or tilted the corners do not line up with latitude
		// and longitude, so the bounds enclose more than the visible area.
		int w = (int) m_projection.getSize().x, h = (int) m_projection.getSize().y;
		return LatLngBounds.builder().include(fromScreenLocation(new Point(0, 0)))
				.include(fromScreenLocation(new Point(w, 0))).include(fromScreenLocation(new Point(0, h)))
				.include(fromScreenLocation(new Point(w, h))).build();
	}

	/**
	 * Pixels covering the given metres at the map centre.
	 */
	public float metersToEquatorPixels(float meters) {
		// Divides by the engine's metres per pixel; for example, 100 m at a scale of 2 m per pixel
		// gives 50 pixels.
		return meters / m_projection.getScalePerPixel();
	}
}
