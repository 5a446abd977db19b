/*
 * Wraps a navigation arrow's options as an overlay with its own id. setNavigateArrowOptions stores
 * a copy and pushes visibility and z-index into the base overlay. The point, width and colour
 * setters edit that stored copy in place, then signal the listener with flag -1.
 */
package com.obnofen.internal.maps.model;

import java.util.List;

/**
 * A navigation arrow overlay backed by its own copy of KNavigateArrowOptions.
 */
public class KNavigateArrow extends KShapeOverlay {
	private KNavigateArrowOptions options = new KNavigateArrowOptions();

	public KNavigateArrow() {
		setOverlayId(assignedId());
	}

	public void setNavigateArrowOptions(KNavigateArrowOptions options) {
		// Copying keeps the caller's options object and its points list separate from this
		// overlay's, though getNavigateArrowOptions hands back the stored object itself.
		this.options = new KNavigateArrowOptions(options);
		setVisible(options.isVisible());
		setZIndex(options.getZIndex());
	}

	public KNavigateArrowOptions getNavigateArrowOptions() {
		return options;
	}

	public String getId() {
		return String.valueOf(getOverlayId());
	}

	public List<KLatLng> getPoints() {
		return options.getPoints();
	}

	public void setPoints(List<KLatLng> points) {
		options.setPoints(points);
		firePropertyChange(-1);
	}

	public void setWidth(float width) {
		options.width(width);
		firePropertyChange(-1);
	}

	public void setTopColor(int color) {
		options.topColor(color);
		firePropertyChange(-1);
	}

	public void setSideColor(int color) {
		options.sideColor(color);
		firePropertyChange(-1);
	}
}
