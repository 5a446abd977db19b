package com.melridex.mbsmap;

import android.view.animation.Animation;

/**
 * Ends a tile's fade-in: the tile keeps full opacity without the animation.
 */
final class TileFadeListener implements Animation.AnimationListener {
	private final TileLayer tileLayer;
	private final TileView tile;

	TileFadeListener(TileLayer tileLayer, TileView tile) {
		this.tileLayer = tileLayer;
		this.tile = tile;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		tile.clearAnimation();
		tileLayer.invalidate();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
