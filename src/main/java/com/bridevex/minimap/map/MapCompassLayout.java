/*
 * Shows a compass view over the map and redraws it when the map loads or the camera changes. It
 * also fades the compass out or back in when full-screen mode is toggled. Each constructor finds
 * the CompassView in its own way and passes it to the last constructor. That constructor stores
 * the view and runs init, which hands the view the map and the compass bitmap.
 */
package com.bridevex.minimap.map;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.CompassView;

public class MapCompassLayout extends MapLayout {
  /** 指南针控件 */
  private CompassView mCompassView;
  /**
   * Looks up the default R.id.compass view in the activity itself.
   */
  public MapCompassLayout(FragmentActivity activity, MapView mapView, Map aMap) {
    this(activity, mapView, aMap, (CompassView) activity
        .findViewById(R.id.compass));
  }
  public MapCompassLayout(FragmentActivity activity, MapView mapView, Map aMap,
      int res_id) {
    this(activity, mapView, aMap, (CompassView) activity.findViewById(res_id));
  }
  public MapCompassLayout(FragmentActivity activity, MapView mapView, Map aMap,
      View parent_view, int res_id) {
    this(activity, mapView, aMap, (CompassView) parent_view
        .findViewById(res_id));
  }
  /**
   * init dereferences the compass at once, so a lookup that finds no view fails here rather than
   * later.
   */
  public MapCompassLayout(FragmentActivity activity, MapView mapView, Map aMap,
      CompassView compass) {
    super(activity, mapView, aMap);
    mCompassView = compass;
    init();
  }
  @Override public void setVisible(int visible) {
    mCompassView.setVisibility(visible);
  }
  @Override public boolean isVisible() {
    return mCompassView.getVisibility() == View.VISIBLE;
  }
  @Override public void onMapLoaded() {
    mCompassView.invalidate();
  }
  /**
   * Invalidating makes the compass redraw after every camera move, so it can follow rotation as
   * the camera changes.
   */
  @Override public void onCameraChange(CameraPosition position) {
    mCompassView.invalidate();
  }
  private void init() {
    mCompassView.setMap(mMap);
    Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
        R.drawable.cps);
    mCompassView.setBitmap(bitmap);
  }
  /**
   * Flips only in onAnimationEnd, so it describes the state after the last completed fade, not the
   * one in progress.
   */
  boolean isFullScreen;
  /**
   * Entering full screen fades alpha from 1 to 0 over 500 ms and then hides the view. Leaving
   * makes the view VISIBLE first, so the 0-to-1 fade can actually be seen.
   */
  public void setFullScreen() {
    ObjectAnimator animator;
    if (!isFullScreen) {
      animator = ObjectAnimator.ofFloat(mCompassView, "alpha", 1, 0);
    } else {
      mCompassView.setVisibility(View.VISIBLE);
      animator = ObjectAnimator.ofFloat(mCompassView, "alpha", 0, 1);
    }
    animator.setDuration(500);
    animator.addListener(new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {}
      @Override public void onAnimationRepeat(Animator animation) {}
      @Override public void onAnimationEnd(Animator animation) {
        // At this point the flag still holds the value from before the toggle, so the check must
        // come before the flip.
        if (!isFullScreen) {
          mCompassView.setVisibility(View.GONE);
        }
        isFullScreen = !isFullScreen;
      }
      @Override public void onAnimationCancel(Animator animation) {}
    });
    animator.start();
  }
}
