/*
 * Ground image overlay holding a private copy of its options. It mirrors visibility and z-index
 * into the base overlay, swaps its image through the listener, and moves both corners by an
 * offset.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.BitmapDescriptor;

/**
 * A ground image overlay backed by its own copy of KGroundOverlayOptions.
 */
public class KGroundOverlay extends KShapeOverlay {
	private KGroundOverlayOptions options = new KGroundOverlayOptions();

	public KGroundOverlay() {
		setOverlayId(assignedId());
	}

	public void setGroundOverlayOptions(KGroundOverlayOptions options) {
		// The options object is copied, but the corner points and the image stay shared with the
		// caller's.
		this.options = new KGroundOverlayOptions(options);
		setVisible(options.isVisible());
		setZIndex(options.getZIndex());
	}

	public KGroundOverlayOptions getGroundOverlayOptions() {
		return options;
	}

	public BitmapDescriptor getImage() {
		return options.getImage();
	}

	public void setImage(BitmapDescriptor image) {
		// The listener is told to drop the old image for this overlay id before the new one is
		// stored and announced. Without a listener, the removal notice is skipped.
		if (m_listener != null)
			m_listener.overlayImageRemove(getOverlayId());
		options.image(image);
		fireImageChange();
	}

	public boolean isDraggable() {
		return options.isDraggable();
	}

	public void move(KLatLng offset) {
		KLatLng sw = options.getSouthwest();
		KLatLng ne = options.getNortheast();
		if (offset == null || sw == null || ne == null)
			return;
		// New corner points are built instead of mutating the shared ones, so the caller's
		// original options keep their bounds.
		options.positionFromBounds(new KLatLng(sw.latitude + offset.latitude, sw.longitude + offset.longitude),
				new KLatLng(ne.latitude + offset.latitude, ne.longitude + offset.longitude));
		firePropertyChange(-1);
	}
}
