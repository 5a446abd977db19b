/*
 * Finishes a fade on a view over the floor map: it clears that view's animation and invalidates
 * the map so it redraws. Start and repeat events are ignored.
 */
package com.melridex.mbsmap;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends a view's fade-in on the floor map.
 */
final class FadeAnimationListener implements Animation.AnimationListener {
	private final FloorMapView mapView;
	private final View target;

	FadeAnimationListener(FloorMapView mapView, View target) {
		this.mapView = mapView;
		this.target = target;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		target.clearAnimation();
		mapView.invalidate();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
