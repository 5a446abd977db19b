/*
 * Binds the navigation screen's scale bar to the map and docks it with a left margin that depends
 * on walk mode. It redraws the bar whenever the map loads or the camera moves, and routes
 * visibility requests to the bar. The orientation handlers do nothing.
 */
package com.bridevex.minimap.navi;

import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.ScaleLineView;
import com.bridevex.birdmap.util.ScreenUtil;
import com.bridevex.minimap.map.MapLayout;
import com.bridevex.minimap.stackmanager.BaseActivity;

public class NaviScaleLayout extends MapLayout {

    private ScaleLineView mScaleView;
    private View mMenuLayout;
    /**
     * Chooses the scale bar's left margin: 55 dp in walk navigation and 8 dp otherwise.
     */
    final private boolean mIsWalkNavi;

    public NaviScaleLayout(BaseActivity activity, MapView mapView, Map map, final boolean isWalkNavi) {
        super(activity, mapView, map);
        mIsWalkNavi = isWalkNavi;
    }


    @Override
    public void setVisible(int visibility) {
        mScaleView.setVisibility(visibility);
    }

    @Override
    public boolean isVisible() {
        return mScaleView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCreate() {
        initView();
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadPortraitSettings();
        } else {
            loadLandscapeSettings();
        }
    }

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
        // postInvalidate schedules a redraw so the scale bar recomputes from the map's current
        // zoom.
        mScaleView.postInvalidate();
    }

    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        mScaleView.postInvalidate();
    }

    private void initView() {
        mMenuLayout = mActivity.findViewById(R.id.menu_layout);
        mScaleView = (ScaleLineView) mActivity.findViewById(R.id.scrollLine);
        mScaleView.setMap(mMap);
        // The cast requires the scale view's parent to be a RelativeLayout; the height is pinned
        // to the view's minimum height.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScaleView.getLayoutParams();
        layoutParams.height = mScaleView.getMinHeight();
        mScaleView.setDock(true, true);
        // Converts the margin from dp to pixels, so on a density-2 screen walk mode gives 110 px
        // and driving gives 16 px.
        layoutParams.leftMargin = ScreenUtil.dp2px(mActivity, mIsWalkNavi ? 55 : 8);

        mScaleView.setLayoutParams(layoutParams);
    }

    @SuppressWarnings("deprecation")
    private void loadPortraitSettings() {
    }

    @SuppressWarnings("deprecation")
    private void loadLandscapeSettings() {
    }
}
