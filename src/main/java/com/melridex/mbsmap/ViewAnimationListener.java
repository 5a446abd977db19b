/*
 * Coordinates a FloorMapView with a running view animation. While the animation runs,
 * zoomLimitReached stays true. At the end it shows the current tile view if hidden, syncs its
 * zoomLevel with tileVersion, may refresh labels, then clears the animation and refreshes tiles.
 */
package com.melridex.mbsmap;

import android.view.View;
import android.view.animation.Animation;

final class ViewAnimationListener implements Animation.AnimationListener {
  private final View animatedView;
  private FloorMapView mapView;
  
  ViewAnimationListener(FloorMapView mapView, View view)
  {
    this.mapView = mapView;
    this.animatedView = view;
  }
  
  public final void onAnimationEnd(Animation animation)
  {
    // Visibility 0 is View.VISIBLE, so a hidden tile view is shown and reported through
    // onTileVisible.
    if ((this.mapView.currentTileView != null) && (this.mapView.currentTileView.getVisibility() != 0))
    {
      this.mapView.currentTileView.setVisibility(View.VISIBLE);
      FloorMapView.onTileVisible(this.mapView, this.mapView.currentTileView);
    }
    if ((this.mapView.currentTileView != null) && (this.mapView.currentTileView.zoomLevel != this.mapView.tileVersion.intValue())) {
      this.mapView.currentTileView.zoomLevel = this.mapView.tileVersion.intValue();
    }
    // For any animated view other than the base tile view, the zoomLevel is reset to -1 before
    // updateLabels when labels are available.
    if ((this.mapView.labelAvailable) && (this.animatedView != this.mapView.baseTileView))
    {
      if (this.mapView.currentTileView != null) {
        this.mapView.currentTileView.zoomLevel = -1;
      }
      FloorMapView.updateLabels(this.mapView, false);
    }
    // zoomLimitReached is cleared before the tile refresh, so the refresh sees the animation as
    // finished.
    this.mapView.zoomLimitReached = false;
    if (this.animatedView != null) {
      this.animatedView.clearAnimation();
    }
    this.mapView.refreshTiles();
  }
  
  public final void onAnimationRepeat(Animation animation) {}
  
  public final void onAnimationStart(Animation animation)
  {
    this.mapView.zoomLimitReached = true;
  }
}
