/*
 * Builder-style ground-overlay attributes: image, south-west and north-east corners, transparency,
 * z-index, visibility and draggability. The copy constructor is shallow.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.BitmapDescriptor;

/**
 * An image laid on the map between a south-west and a north-east corner.
 */
public class KGroundOverlayOptions {
	private BitmapDescriptor image;
	private KLatLng southwest;
	private KLatLng northeast;
	/**
	 * Transparency and z-index start at 0, visible on and draggable off; image and corners start
	 * null.
	 */
	private float transparency = 0.0f;
	private float zIndex = 0.0f;
	private boolean visible = true;
	private boolean draggable = false;

	public KGroundOverlayOptions() {
	}

	/**
	 * Shallow copy: the image and both KLatLng corners are shared with the source.
	 */
	public KGroundOverlayOptions(KGroundOverlayOptions o) {
		image = o.image;
		southwest = o.southwest;
		northeast = o.northeast;
		transparency = o.transparency;
		zIndex = o.zIndex;
		visible = o.visible;
		draggable = o.draggable;
	}

	public KGroundOverlayOptions image(BitmapDescriptor image) {
		this.image = image;
		return this;
	}

	public BitmapDescriptor getImage() {
		return image;
	}

	/**
	 * Both corners are stored as given, with no check of their order. KGroundOverlay.move needs
	 * both to be non-null.
	 */
	public KGroundOverlayOptions positionFromBounds(KLatLng southwest, KLatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
		return this;
	}

	public KLatLng getSouthwest() {
		return southwest;
	}

	public KLatLng getNortheast() {
		return northeast;
	}

	/**
	 * Stored as given, with no range check.
	 */
	public KGroundOverlayOptions transparency(float transparency) {
		this.transparency = transparency;
		return this;
	}

	public float getTransparency() {
		return transparency;
	}

	public KGroundOverlayOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public float getZIndex() {
		return zIndex;
	}

	public KGroundOverlayOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	public KGroundOverlayOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public boolean isDraggable() {
		return draggable;
	}
}
