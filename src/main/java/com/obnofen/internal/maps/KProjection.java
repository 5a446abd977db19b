package com.obnofen.internal.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.obnofen.internal.mapcore.MapCore;
import com.obnofen.internal.maps.model.KLatLng;

/**
 * Converts between screen pixels of the map view and map coordinates through the map core.
 */
public class KProjection {
	private static final KProjection INSTANCE = new KProjection();
	private PointF m_size = new PointF(0, 0);

	public static KProjection getInstance() {
		return INSTANCE;
	}

	public void setSize(PointF size) {
		m_size = size;
	}

	public PointF getSize() {
		return m_size;
	}

	public Point toScreenLocation(KLatLng latLng) {
		return MapCore.GeoToScreen(latLng);
	}

	public KLatLng fromScreenLocation(Point point) {
		return MapCore.ScreenToGeo(point);
	}

	/**
	 * Metres covered by one screen pixel at the map centre.
	 */
	public float getScalePerPixel() {
		return MapCore.GetScalePerPixel();
	}
}
