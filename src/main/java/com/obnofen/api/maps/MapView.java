/*
 * A FrameLayout that hosts the engine's KMapView at full size and passes host lifecycle calls
 * straight to it. It also hands out a public Map controller once the engine view has a map to
 * wrap.
 */
package com.obnofen.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obnofen.internal.maps.KMap;
import com.obnofen.internal.maps.KMapView;

/**
 * @brief 地图视图：承载内部的KMapView，并转交生命周期
 */
public class MapView extends FrameLayout {
	private KMapView m_mapView;
	private Map m_map;

	public MapView(Context context) {
		super(context);
		init(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Created in every constructor and sized to fill the frame, so the engine view exists
		// before any lifecycle call reaches it.
		m_mapView = new KMapView(context);
		addView(m_mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Null until the map engine is initialized.
	 */
	public Map getMap() {
		// Asks KMapView again on each call until it returns a map. The first non-null one is
		// wrapped once, and that same Map is returned from then on.
		if (m_map == null) {
			KMap map = m_mapView.getMap();
			if (map != null)
				m_map = new Map(map);
		}
		return m_map;
	}

	public KMapView getKMapView() {
		return m_mapView;
	}

	public void onCreate(Bundle savedInstanceState) {
		// Each lifecycle method forwards to the KMapView with the same argument and does no work
		// of its own.
		m_mapView.onCreate(savedInstanceState);
	}

	public void onResume() {
		m_mapView.onResume();
	}

	public void onPause() {
		m_mapView.onPause();
	}

	public void onDestroy() {
		m_mapView.onDestroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		m_mapView.onSaveInstanceState(outState);
	}
}
