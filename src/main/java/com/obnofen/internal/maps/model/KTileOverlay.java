/*
 * A tile overlay that keeps a copy of its options. It registers with KOverlayManager as a tile
 * provider whenever options are set, and it unregisters from the manager before the base removal
 * runs.
 */
package com.obnofen.internal.maps.model;

/**
 * A tile layer overlay; registers its provider with KOverlayManager under its id.
 */
public class KTileOverlay extends KShapeOverlay {
	public KTileOverlayOptions m_Options;

	public KTileOverlay() {
		setOverlayId(assignedId());
	}

	public void setTileOverlayOptions(KTileOverlayOptions options) {
		m_Options = new KTileOverlayOptions(options);
		setVisible(options.isVisible());
		setZIndex(options.getZIndex());
		KOverlayManager.getInstance().addTileProvider(this);
	}

	public String getId() {
		return String.valueOf(getOverlayId());
	}

	public void clearTileCache() {
		if (m_listener != null)
			m_listener.clearCache(getOverlayId());
	}

	@Override
	public void remove() {
		// Unregisters from the manager before super.remove notifies the listener and drops it.
		KOverlayManager.getInstance().removeTileProvider(getId());
		super.remove();
	}
}
