/*
 * Animation listener that asks the given FloorMapView to refresh its tiles once an animation ends.
 * Start and repeat events do nothing.
 */
package com.melridex.mbsmap;

import android.view.animation.Animation;

final class FinishAnimationListener
  implements Animation.AnimationListener
{
  private FloorMapView mapView;
  
  FinishAnimationListener(FloorMapView mapView) {
	this.mapView = mapView;
  }
  
  public final void onAnimationEnd(Animation animation) {
    this.mapView.refreshTiles();
  }
  
  public final void onAnimationRepeat(Animation animation) {}
  
  public final void onAnimationStart(Animation animation) {}
}
