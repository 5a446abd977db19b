package com.obnofen.internal.maps.model;

/**
 * Marker changes the map reacts to besides the shape ones.
 */
public interface KMarkerListener extends KOverlayListener {
	void InfoWindowShowStatusChanged(int nOverlayId);

	void PositionChanged(int nOverlayId);

	void RotateAngleChanged(int nOverlayId);

	void stopMarkerAnimates(int nOverlayId);

	void InfoWindowContentChanged(int nOverlayId);
}
