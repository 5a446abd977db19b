/*
 * Holds a tile layer's provider, a clear-old-cache flag, z-index and visibility, with chained
 * setters returning this.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.TileProvider;

/**
 * A tile layer fed by a TileProvider.
 */
public class KTileOverlayOptions {
	private TileProvider tileProvider;
	/**
	 * Off unless clearOldCache(true) is called.
	 */
	private boolean clearOldCache = false;
	private float zIndex = 0.0f;
	private boolean visible = true;

	public KTileOverlayOptions() {
	}

	public KTileOverlayOptions(KTileOverlayOptions o) {
		// The copy shares the same TileProvider object; only the flag and numbers are duplicated.
		tileProvider = o.tileProvider;
		clearOldCache = o.clearOldCache;
		zIndex = o.zIndex;
		visible = o.visible;
	}

	public KTileOverlayOptions tileProvider(TileProvider provider) {
		tileProvider = provider;
		return this;
	}

	public TileProvider getTileProvider() {
		return tileProvider;
	}

	public KTileOverlayOptions clearOldCache(boolean clear) {
		clearOldCache = clear;
		return this;
	}

	public boolean isClearOldCache() {
		return clearOldCache;
	}

	public KTileOverlayOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public float getZIndex() {
		return zIndex;
	}

	public KTileOverlayOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}
}
