package com.obnofen.internal.maps.model;

/**
 * An overlay the renderer draws as a shape; sorts by z-index, then by id.
 */
public abstract class KShapeOverlay extends KOverlay implements Comparable<KShapeOverlay> {

	@Override
	public int compareTo(KShapeOverlay other) {
		int c = Float.compare(getZIndex(), other.getZIndex());
		return c != 0 ? c : Integer.compare(getOverlayId(), other.getOverlayId());
	}
}
