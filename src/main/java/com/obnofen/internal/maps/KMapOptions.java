/*
 * Holds one map view's UI settings and answers the four gesture questions from them. Until a
 * settings object is set, each gesture getter reports true.
 */
package com.obnofen.internal.maps;

/**
 * Options of one map view; the gesture switches are read from its UI settings.
 */
public class KMapOptions {
	private KUiSettings m_uiSettings;

	public void setUiSettings(KUiSettings settings) {
		m_uiSettings = settings;
	}

	public KUiSettings getUiSettings() {
		return m_uiSettings;
	}

	public boolean getZoomGesturesEnabled() {
		// A null settings object counts as enabled, so gestures stay on before setUiSettings is
		// called.
		return m_uiSettings == null || m_uiSettings.isZoomGesturesEnabled();
	}

	public boolean getScrollGesturesEnabled() {
		return m_uiSettings == null || m_uiSettings.isScrollGesturesEnabled();
	}

	public boolean getRotateGesturesEnabled() {
		return m_uiSettings == null || m_uiSettings.isRotateGesturesEnabled();
	}

	public boolean getTiltGesturesEnabled() {
		return m_uiSettings == null || m_uiSettings.isTiltGesturesEnabled();
	}
}
