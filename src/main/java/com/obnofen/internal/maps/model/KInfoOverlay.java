/*
 * Tracks whether this overlay's info window is shown and tells a KMarkerListener when that
 * changes.
 */
package com.obnofen.internal.maps.model;

/**
 * A shape overlay that can show an info window (the marker).
 */
public abstract class KInfoOverlay extends KShapeOverlay {
	private boolean m_infoWindowShown = false;

	public boolean isInfoWindowShown() {
		return m_infoWindowShown;
	}

	/**
	 * Notifies even when the window is already shown, whereas hideInfoWindow returns early when it
	 * is hidden.
	 */
	public void showInfoWindow() {
		m_infoWindowShown = true;
		if (m_listener instanceof KMarkerListener)
			((KMarkerListener) m_listener).InfoWindowShowStatusChanged(getOverlayId());
	}

	public void hideInfoWindow() {
		if (!m_infoWindowShown)
			return;
		m_infoWindowShown = false;
		if (m_listener instanceof KMarkerListener)
			((KMarkerListener) m_listener).InfoWindowShowStatusChanged(getOverlayId());
	}
}
