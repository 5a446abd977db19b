/*
 * Pass-through switches for map gestures and on-screen controls. Each setter and getter forwards
 * straight to the engine's KUiSettings and keeps no state of its own.
 */
package com.obnofen.api.maps;

import com.obnofen.internal.maps.KUiSettings;

/**
 * @brief 地图手势与控件开关
 */
public class UiSettings {
	/**
	 * Logo positions are plain ints that setLogoPosition passes on unchanged; getLogoPosition
	 * returns whatever the engine reports.
	 */
	public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
	public static final int LOGO_POSITION_BOTTOM_CENTER = 1;
	public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;

	private final KUiSettings m_settings;

	/**
	 * Package-private; Map.getUiSettings builds one instance per Map and reuses it.
	 */
	UiSettings(KUiSettings settings) {
		m_settings = settings;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		m_settings.setZoomGesturesEnabled(enabled);
	}

	public boolean isZoomGesturesEnabled() {
		return m_settings.isZoomGesturesEnabled();
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		m_settings.setScrollGesturesEnabled(enabled);
	}

	public boolean isScrollGesturesEnabled() {
		return m_settings.isScrollGesturesEnabled();
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		m_settings.setRotateGesturesEnabled(enabled);
	}

	public boolean isRotateGesturesEnabled() {
		return m_settings.isRotateGesturesEnabled();
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		m_settings.setTiltGesturesEnabled(enabled);
	}

	public boolean isTiltGesturesEnabled() {
		return m_settings.isTiltGesturesEnabled();
	}

	public void setAllGesturesEnabled(boolean enabled) {
		// Forwarded as a single engine call; the per-gesture getters read the engine's resulting
		// state.
		m_settings.setAllGesturesEnabled(enabled);
	}

	public void setCompassEnabled(boolean enabled) {
		m_settings.setCompassEnabled(enabled);
	}

	public boolean isCompassEnabled() {
		return m_settings.isCompassEnabled();
	}

	public void setZoomControlsEnabled(boolean enabled) {
		m_settings.setZoomControlsEnabled(enabled);
	}

	public boolean isZoomControlsEnabled() {
		return m_settings.isZoomControlsEnabled();
	}

	public void setScaleControlsEnabled(boolean enabled) {
		m_settings.setScaleControlsEnabled(enabled);
	}

	public boolean isScaleControlsEnabled() {
		return m_settings.isScaleControlsEnabled();
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		m_settings.setMyLocationButtonEnabled(enabled);
	}

	public void setLogoPosition(int position) {
		m_settings.setLogoPosition(position);
	}

	public int getLogoPosition() {
		return m_settings.getLogoPosition();
	}
}
