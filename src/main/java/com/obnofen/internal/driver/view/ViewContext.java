package com.obnofen.internal.driver.view;

import android.graphics.PointF;

import com.obnofen.internal.maps.KMapOptions;

/**
 * Shared state of one map view: its options, its viewport size and the parameters of the last
 * frame. The renderer and gestures lock on it.
 */
public class ViewContext {
	private final KMapOptions m_options;
	private final PointF m_viewport = new PointF(0, 0);
	private MapParams m_mapParams = new MapParams();

	public ViewContext(KMapOptions options) {
		m_options = options;
	}

	public KMapOptions getMapOptions() {
		return m_options;
	}

	public PointF getViewport() {
		return m_viewport;
	}

	public void setViewport(int width, int height) {
		m_viewport.set(width, height);
	}

	public MapParams getMapParams() {
		return m_mapParams;
	}

	public void setMapParams(MapParams params) {
		m_mapParams = params;
	}
}
