/*
 * Arc overlay that keeps a private copy of its options and mirrors their visibility and z-index
 * into the base overlay. When moved, it shifts all three points by a latitude/longitude offset.
 */
package com.obnofen.internal.maps.model;

/**
 * An arc overlay backed by its own copy of KArcOptions.
 */
public class KArc extends KShapeOverlay {
	private KArcOptions options = new KArcOptions();

	public KArc() {
		setOverlayId(assignedId());
	}

	public void setArcOptions(KArcOptions options) {
		// The copy keeps later edits to the caller's options from reaching the arc, though it
		// still shares the KLatLng points until a move replaces them.
		this.options = new KArcOptions(options);
		setVisible(options.isVisible());
		setZIndex(options.getZIndex());
	}

	public KArcOptions getArcOptions() {
		return options;
	}

	public boolean isDraggable() {
		return options.isDraggable();
	}

	public void move(KLatLng offset) {
		if (offset == null || options.getStart() == null)
			return;
		options.point(shift(options.getStart(), offset), shift(options.getPassed(), offset),
				shift(options.getEnd(), offset));
		firePropertyChange(-1);
	}

	private static KLatLng shift(KLatLng p, KLatLng offset) {
		// Null points stay null, so an arc missing its middle or end point still moves the others.
		return p == null ? null : new KLatLng(p.latitude + offset.latitude, p.longitude + offset.longitude);
	}
}
