package com.obnofen.internal.maps.model;

/**
 * Tells the map that an overlay, found by its id, changed.
 */
public interface KOverlayListener {
	void updateZIndex(int nOverlayId);

	void firePropertyChange(int nOverlayId, int flag);

	void remove(int nOverlayId);

	void overlayImageChange(int nOverlayId);

	void overlayImageRemove(int nOverlayId);

	void clearCache(int nOverlayId);
}
