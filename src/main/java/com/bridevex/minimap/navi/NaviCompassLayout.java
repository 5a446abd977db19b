/*
 * Binds the compass view to the map. The constructor finds the view and hands it the map and the
 * compass bitmap. After that the view is invalidated on map load and on every camera change, so it
 * redraws against the current camera. The layout's visibility is simply the compass view's
 * visibility.
 */
package com.bridevex.minimap.navi;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.CompassView;
import com.bridevex.minimap.map.MapLayout;
import com.bridevex.minimap.stackmanager.BaseActivity;

public class NaviCompassLayout extends MapLayout {
    private CompassView mCompassView;

    /**
     * Unlike the other navi layouts here, views are looked up in the constructor, so the activity
     * must already contain R.id.compass when this is built.
     */
    public NaviCompassLayout(BaseActivity activity, MapView mapView, Map map) {
        super(activity, mapView, map);
        init();
    }

    @Override
    public void setVisible(int visibility) {
        mCompassView.setVisibility(visibility);
    }

    @Override
    public boolean isVisible() {
        return mCompassView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMapLoadFailure() {

    }

    /**
     * Portrait takes the first branch; every other orientation value, including undefined, takes
     * the landscape one.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadPortraitSettings();
        } else {
            loadLandscapeSettings();
        }
    }

    @Override
    public void onMapLoaded() {
        mCompassView.invalidate();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        mCompassView.invalidate();
    }

    private void init() {
        mCompassView = (CompassView) mActivity.findViewById(R.id.compass);
        mCompassView.setMap(mMap);
        // Decoded once at construction rather than on each redraw.
        Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.cps);
        mCompassView.setBitmap(bmp);
    }

    private void loadPortraitSettings() {
    }

    private void loadLandscapeSettings() {
    }
}
