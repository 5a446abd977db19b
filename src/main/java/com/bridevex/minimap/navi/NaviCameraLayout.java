/*
 * Manages the zoom, locate and refresh buttons over the navigation map. onCreate finds the views,
 * wires the zoom and locate clicks, and applies the enabled state and the day or night look. A
 * touch down brings back a hidden zoom view, and onRecoverCamera hides zoom and refresh again.
 * Zoom clicks move the map camera and call setZoomUnlock on the overlay, and the locate button
 * recentres both the overlay and the host activity. The refresh button is kept hidden in
 * simulation and track modes.
 */
package com.bridevex.minimap.navi;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.ui.ZoomView;
import com.bridevex.minimap.map.MapLayout;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.track.TrackNaviActivity;
import com.bridevex.navi.tools.NaviUtilTools;

public class NaviCameraLayout extends MapLayout implements View.OnClickListener, ZoomView.OnZoomClickListener {

    private ZoomView mZoomView;
    private ImageButton mLocateView;
    private AutoHider mAutoHider;
    private ImageView mRefreshBtn;
    private MultiRouteNaviOverlay mNaviOverlay;
    /**
     * In sim mode the refresh button stays hidden and onDayAndNightChange leaves the styling
     * untouched.
     */
    private boolean mIsSimMode;
    /**
     * Only the six-argument constructor sets this; the five-argument one leaves it false.
     */
    private boolean mIsTrack = false;
    private CheckBox mWalkSwitch;

    public NaviCameraLayout(BaseActivity activity, MapView mapView, Map map, MultiRouteNaviOverlay multiRouteNaviOverlay, boolean isSimMode) {
        super(activity, mapView, map);
        mAutoHider = new AutoHider();
        mNaviOverlay = multiRouteNaviOverlay;
        mIsSimMode = isSimMode;
    }

    public NaviCameraLayout(BaseActivity activity, MapView mapView, Map map, MultiRouteNaviOverlay multiRouteNaviOverlay, boolean isSimMode, boolean track) {
        super(activity, mapView, map);
        mAutoHider = new AutoHider();
        mNaviOverlay = multiRouteNaviOverlay;
        mIsSimMode = isSimMode;
        mIsTrack = track;
    }

    @Override
    public void setVisible(int visibility) {

    }

    /**
     * Visibility of the whole layout is read from the zoom view alone.
     */
    @Override
    public boolean isVisible() {
        return mZoomView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void onCreate() {
        initView();
    }

    /**
     * Only an ACTION_DOWN while the zoom view is not VISIBLE restores the controls; moves, ups and
     * downs while it is shown do nothing. onDayAndNightChange runs again so the restored views get
     * the current day or night resources.
     */
    @Override
    public void onTouch(MotionEvent event) {
        int eventCode = event.getAction();
        if (eventCode == MotionEvent.ACTION_DOWN && mZoomView.getVisibility() != View.VISIBLE) {
            mZoomView.setVisibility(View.VISIBLE);
            if (!mIsSimMode && !mIsTrack) {
                mRefreshBtn.setVisibility(View.VISIBLE);
            }
            onDayAndNightChange();
        }
    }

    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {
        if (cameraPosition != null) {
            verifyZoomViewStatus(cameraPosition.zoom);
        }
    }

    /**
     * Each click moves the camera one zoom level; the buttons' enabled state is refreshed in
     * onCameraChangeFinish, not here.
     */
    @Override
    public void onZoomIn() {
        mMap.moveCamera(CameraUpdateFactory.zoomIn());
        mNaviOverlay.setZoomUnlock();
    }

    @Override
    public void onZoomOut() {
        mMap.moveCamera(CameraUpdateFactory.zoomOut());
        mNaviOverlay.setZoomUnlock();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(mLocateView)) {
            onLocate();
        }
    }

    private void initView() {
        mZoomView = (ZoomView) mActivity.findViewById(R.id.zoomview);
        mRefreshBtn = (ImageView) mActivity.findViewById(R.id.navi_refresh_btn);
        // In track mode refresh is hidden from the start, and onTouch and AutoHider also skip
        // showing it.
        if (mIsTrack) {
            mRefreshBtn.setVisibility(View.GONE);
        }
        mZoomView.setOnZoomClickListener(this);
        // Sets the initial enabled state from the current camera zoom, before any camera change is
        // reported.
        verifyZoomViewStatus(mMap.getCameraPosition().zoom);
        mLocateView = (ImageButton) mActivity.findViewById(R.id.gpslocation);
        mLocateView.setOnClickListener(this);
        mWalkSwitch = (CheckBox) mActivity.findViewById(R.id.walk_switch_check_box);
        onDayAndNightChange();
    }

    /**
     * Posted through postUIThread so the view updates run on the UI thread whatever thread calls
     * this. Zoom in is enabled only strictly below the max level and zoom out only strictly above
     * the min; with a max of 20, a zoom of exactly 20 disables zoom in.
     */
    private void verifyZoomViewStatus(final float zoom) {
        postUIThread(new Runnable() {
            @Override
            public void run() {
                mZoomView.setZoomInEnable(zoom < mMap.getMaxZoomLevel());
                mZoomView.setZoomOutEnable(zoom > mMap.getMinZoomLevel());
            }
        });
    }

    /**
     * Clears the overlay's stop flag and recentres it, then asks the host to recentre as well.
     * Only NaviActivity and TrackNaviActivity hosts get that second call; any other host gets only
     * the overlay calls.
     */
    private void onLocate() {
        mNaviOverlay.setStopNavi(false);
        mNaviOverlay.restoreCenter();
        if (mActivity != null && mActivity instanceof NaviActivity) {
            ((NaviActivity) mActivity).restoreCenter();
        } else if (mActivity != null && mActivity instanceof TrackNaviActivity) {
            ((TrackNaviActivity) mActivity).restoreCenter();
        }
    }

    /**
     * handle() drops any pending hide, shows the controls at once and queues a hide after
     * AUTO_HIDE_ELAPSE (5000 ms), so repeated calls restart the timer.
     */
    class AutoHider extends Handler {
        private final static int MSG_HIDE = 0x0;
        private final static int MSG_SHOW = 0x1;
        private final static int AUTO_HIDE_ELAPSE = 5 * 1000;

        private AutoHider() {
        }

        public void handle() {
            removeMessages(MSG_HIDE);
            sendEmptyMessage(MSG_SHOW);
            sendEmptyMessageDelayed(MSG_HIDE, AUTO_HIDE_ELAPSE);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_HIDE:
                    break;
                case MSG_SHOW:
                    // Same rule as onTouch: refresh appears only outside sim and track modes.
                    if (!mIsSimMode && !mIsTrack) {
                        mRefreshBtn.setVisibility(View.VISIBLE);
                    }
                    mZoomView.setVisibility(View.VISIBLE);
                    mLocateView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Hides zoom and refresh but leaves the locate button shown; the next qualifying touch down in
     * onTouch brings them back.
     */
    public void onRecoverCamera() {
        mZoomView.setVisibility(View.GONE);
        mRefreshBtn.setVisibility(View.GONE);
    }

    /**
     * Model values other than 0, 1 or 2 leave the views unchanged, as sim mode does.
     */
    public void onDayAndNightChange() {
        if (mIsSimMode) {
            return;
        }
        // 0: follow time of day, 1: always day, 2: always night
        if (AutoNaviSettingConfig.instance().dayAndNightModel() == 0) {
            // For model 0 the choice follows NaviUtilTools.isDayTime at the moment of the call and
            // is not re-checked until the next call.
            if (NaviUtilTools.isDayTime()) {
                isDayTime(true);
            } else {
                isDayTime(false);
            }
        } else if (AutoNaviSettingConfig.instance().dayAndNightModel() == 1) {
            isDayTime(true);
        } else if (AutoNaviSettingConfig.instance().dayAndNightModel() == 2) {
            isDayTime(false);
        }
    }

    /**
     * Applies one theme to the zoom view, refresh icon and walk switch, which are all found in
     * initView, so onCreate must have run.
     */
    private void isDayTime(boolean isDayTime) {
        mZoomView.setDarkMode(!isDayTime);
        mRefreshBtn.setImageResource(isDayTime ? R.drawable.navi_refresh_btn_selector : R.drawable.icon_navi_refresh_dark);
        mWalkSwitch.setButtonDrawable(isDayTime ? R.drawable.walk_direction_checkbox_selector : R.drawable.walk_direction_checkbox_dark_selector);
    }
}
