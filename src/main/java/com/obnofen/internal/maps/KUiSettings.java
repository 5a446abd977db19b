/*
 * Stores the map's on/off switches for gestures and on-map controls, plus a logo position, and is
 * bound to one KMapWidgetView at construction. Gesture switches are only stored and read back, for
 * example by KMapOptions. The four control setters also call the widget's updateWidget, so the
 * controls refresh at once.
 */
package com.obnofen.internal.maps;

/**
 * Switches of the map's gestures and on-map controls; control changes are passed to the widget
 * view.
 */
public class KUiSettings {
	/**
	 * Gestures, compass and zoom controls start on; scale controls and the my-location button
	 * start off.
	 */
	private boolean zoomGestures = true;
	private boolean scrollGestures = true;
	private boolean rotateGestures = true;
	private boolean tiltGestures = true;
	private boolean compass = true;
	private boolean zoomControls = true;
	private boolean scaleControls = false;
	private boolean myLocationButton = false;
	/**
	 * Stored as given, with no range check and no notification.
	 */
	private int logoPosition = 0;
	private final KMapWidgetView m_widget;

	/**
	 * Package-private, so only code in this package, such as KMapWidgetView, creates settings
	 * bound to a widget.
	 */
	KUiSettings(KMapWidgetView widget) {
		m_widget = widget;
	}

	public boolean isZoomGesturesEnabled() {
		return zoomGestures;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}

	public boolean isScrollGesturesEnabled() {
		return scrollGestures;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}

	public boolean isRotateGesturesEnabled() {
		return rotateGestures;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
	}

	public boolean isTiltGesturesEnabled() {
		return tiltGestures;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGestures = enabled;
	}

	public void setAllGesturesEnabled(boolean enabled) {
		// Sets all four gesture switches at once. Like the single gesture setters, it notifies
		// nothing.
		zoomGestures = scrollGestures = rotateGestures = tiltGestures = enabled;
	}

	public boolean isCompassEnabled() {
		return compass;
	}

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
		// Refreshes the widget at once so the compass shows or hides.
		m_widget.updateWidget();
	}

	public boolean isZoomControlsEnabled() {
		return zoomControls;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
		m_widget.updateWidget();
	}

	public boolean isScaleControlsEnabled() {
		return scaleControls;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControls = enabled;
		m_widget.updateWidget();
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButton;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
		m_widget.updateWidget();
	}

	public int getLogoPosition() {
		return logoPosition;
	}

	public void setLogoPosition(int position) {
		logoPosition = position;
	}
}
