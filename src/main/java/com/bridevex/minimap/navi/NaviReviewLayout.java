/*
 * Manages the navigation screen's route-overview buttons and its traffic and feedback buttons,
 * each of which has a portrait copy and a landscape copy, and shows only the copies for the
 * current orientation. The selection state of the two overview buttons is the shared record of
 * whether overview is on: onOpenReview and onCloseReview always select or clear both together, and
 * isReview and onKeyDown read it back. A map touch-down outside walk navigation sets an edit flag
 * that makes traffic and feedback buttons visible, and onRecoverCamera hides them and clears the
 * flag. onCreate must run first, because every other method dereferences the views that initView
 * looks up.
 */
package com.bridevex.minimap.navi;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.map.MapLayout;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.track.TrackNaviActivity;
import com.bridevex.navi.tools.NaviUtilTools;

/**
 * Also acts as the title bar's back listener, so a title-bar back press leaves overview the same
 * way the hardware back key does.
 */
public class NaviReviewLayout extends MapLayout implements MineTitleBarLayout.OnBackClickListener {

    private boolean isReview;
    private View mFeedBackPortraitView;
    private View mFeedBackLandscapeView;
    private View mTrafficPortraitView;
    private View mTrafficLandscapeView;

    private ImageView mReviewPortraitView;
    private ImageView mReviewLandscapeView;

    /**
     * True from a map touch-down outside walk navigation until onRecoverCamera; only while it is
     * true do the orientation loaders make traffic and feedback buttons visible.
     */
    private boolean isEditStatus;
    /**
     * When true, onDayAndNightChange leaves every drawable as the layout set it.
     */
    final private boolean mIsSimMode;
    private NaviStatusLayout mNaviStatusLayout;
    /**
     * Overview toggles only while this is true; otherwise a click just shows a toast.
     */
    private boolean mRouteReady;
    private MultiRouteNaviOverlay mNaviOverlay;

    public NaviReviewLayout(final BaseActivity activity, final MapView mapView, final Map map, MultiRouteNaviOverlay naviOverlay,
                            NaviStatusLayout naviStatusLayout, boolean routeReady, boolean isSimMode) {
        super(activity, mapView, map);
        this.mNaviOverlay = naviOverlay;
        this.mNaviStatusLayout = naviStatusLayout;
        this.mRouteReady = routeReady;
        mIsSimMode = isSimMode;
    }

    @Override
    public void onCreate() {
        initView();
        // Only the overview buttons are arranged here; traffic and feedback buttons keep their
        // layout visibility until a touch or a rotation.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadReviewPortraitSettings();
        } else {
            loadReviewLandscapeSettings();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        /**
         * 全览状态下旋转屏幕自动切换到Marker、缩放管制状态
         */
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Overview buttons are swapped before the traffic and feedback loaders run, and
            // onCloseReview runs even when overview was not open, so the overlay center is
            // restored on every rotation.
            loadReviewPortraitSettings();
            loadPortraitSettings();
        } else {
            loadReviewLandscapeSettings();
            loadLandscapeSettings();
        }
        onCloseReview();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 全览模式下，按键退出到Marker、缩放管制状态
        if (keyCode == KeyEvent.KEYCODE_BACK && mReviewPortraitView.isSelected()) {
            onCloseReview();
            return true;
        }
        return false;
    }

    public void updateRouteReady(boolean ready){
        mRouteReady = ready;
    }

    /**
     * Both overview buttons share one listener, which only checks that the clicked view is one of
     * the two before toggling.
     */
    private void initView() {
        mReviewPortraitView = (ImageView) mActivity.findViewById(R.id.all_route_port_button);
        mReviewPortraitView.setOnClickListener(mOnClickListener);
        mReviewLandscapeView = (ImageView) mActivity.findViewById(R.id.all_route_land_button);
        mReviewLandscapeView.setOnClickListener(mOnClickListener);
        mFeedBackLandscapeView = mActivity.findViewById(R.id.btn_feedback_land);
        mFeedBackPortraitView = mActivity.findViewById(R.id.btn_feedback);
        mTrafficLandscapeView = mActivity.findViewById(R.id.btn_traffic_land);
        mTrafficPortraitView = mActivity.findViewById(R.id.btn_traffic);
    }

    /**
     * Hides both overview buttons; a later touch or rotation makes one visible again through the
     * overview loaders.
     */
    public void notShowReview(){
        mReviewPortraitView.setVisibility(View.GONE);
        mReviewLandscapeView.setVisibility(View.GONE);
    }

    @SuppressWarnings("deprecation")
    private void loadPortraitSettings() {
        // Landscape copies are always hidden here, but the portrait copies are hidden only by
        // onRecoverCamera, never by this method when the edit flag is false.
        if (isEditStatus) {
            mTrafficPortraitView.setVisibility(View.VISIBLE);
            mFeedBackPortraitView.setVisibility(View.VISIBLE);
        }
        mTrafficLandscapeView.setVisibility(View.GONE);
        mFeedBackLandscapeView.setVisibility(View.GONE);
    }

    @SuppressWarnings("deprecation")
    private void loadLandscapeSettings() {
        mTrafficPortraitView.setVisibility(View.GONE);
        mFeedBackPortraitView.setVisibility(View.GONE);
        if (isEditStatus) {
            mTrafficLandscapeView.setVisibility(View.VISIBLE);
            mFeedBackLandscapeView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("deprecation")
    private void loadReviewPortraitSettings() {
        mReviewPortraitView.setVisibility(View.VISIBLE);
        mReviewLandscapeView.setVisibility(View.GONE);
        // Drawables are reapplied on every orientation load, so a day/night setting change takes
        // effect at the next rotation or touch.
        onDayAndNightChange();
    }

    @SuppressWarnings("deprecation")
    private void loadReviewLandscapeSettings() {
        mReviewPortraitView.setVisibility(View.GONE);
        mReviewLandscapeView.setVisibility(View.VISIBLE);
        onDayAndNightChange();
    }

    /**
     * Hides the TMC bar, marks both buttons selected, puts the overlay into review mode and stops
     * the host activity's map-center restore; hosts other than the two navigation activities get
     * no stop call.
     */
    private void onOpenReview() {
        mNaviStatusLayout.setTmcBarVisible(View.INVISIBLE);
        mReviewPortraitView.setSelected(true);
        mReviewLandscapeView.setSelected(true);
        mNaviOverlay.setReviewMode(true);
        if (getActivity() instanceof NaviActivity) {
            ((NaviActivity) getActivity()).stopRestoreMapCenter();
        } else if (getActivity() instanceof TrackNaviActivity) {
            ((TrackNaviActivity) getActivity()).stopRestoreMapCenter();
        }
    }

    /**
     * Public so a rotation or back press can close overview directly; the overlay is told not to
     * stop navigation and restores its center while still in review mode, and only then leaves
     * review mode.
     */
    public void onCloseReview() {
        mNaviStatusLayout.setTmcBarVisible(View.VISIBLE);
        mReviewPortraitView.setSelected(false);
        mReviewLandscapeView.setSelected(false);
        mNaviOverlay.setStopNavi(false); // 不停止导航
        mNaviOverlay.restoreCenter();
        mNaviOverlay.setReviewMode(false);
        if (getActivity() instanceof NaviActivity) {
            ((NaviActivity) getActivity()).stopRestoreMapCenter();
        } else if (getActivity() instanceof TrackNaviActivity) {
            ((TrackNaviActivity) getActivity()).stopRestoreMapCenter();
        }
    }

    @Override
    public void onGoBack() {
        onCloseReview();
    }

    @Override
    public void onTouch(MotionEvent event) {
        super.onTouch(event);
        // Only ACTION_DOWN counts, and walk navigation never enters edit status, so its traffic
        // and feedback buttons stay as they were.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!mNaviOverlay.isIsWalkNavi()) {
                isEditStatus = true;
                if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    loadPortraitSettings();
                    loadReviewPortraitSettings();
                } else {
                    loadLandscapeSettings();
                    loadReviewLandscapeSettings();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clearing the flag keeps later rotations and touches from re-showing traffic and feedback
     * buttons until the next touch-down.
     */
    public void onRecoverCamera() {
        mFeedBackLandscapeView.setVisibility(View.GONE);
        mFeedBackPortraitView.setVisibility(View.GONE);
        mTrafficLandscapeView.setVisibility(View.GONE);
        mTrafficPortraitView.setVisibility(View.GONE);
        isEditStatus = false;
    }

    /**
     * Read from button selection, so it is true in either orientation once onOpenReview has run.
     */
    public boolean isReview() {
        return mReviewPortraitView.isSelected() || mReviewLandscapeView.isSelected();
    }

   /**
    * Setting 0 follows NaviUtilTools.isDayTime, 1 forces day and 2 forces night; any other value,
    * or simulation mode, leaves the drawables unchanged.
    */
   public void onDayAndNightChange() {
        if (!mIsSimMode) {
            if (AutoNaviSettingConfig.instance().dayAndNightModel() == 0) {
                //auto
                if (NaviUtilTools.isDayTime()) {
                    isDayTime(true);
                } else {
                    isDayTime(false);
                }
            } else if (AutoNaviSettingConfig.instance().dayAndNightModel() == 1) {
                //day
                isDayTime(true);
            } else if (AutoNaviSettingConfig.instance().dayAndNightModel() == 2) {
                //night
                isDayTime(false);
            }
        }
    }

    /**
     * True applies the light drawables and false applies the dark ones, to all six views at once.
     */
    private void isDayTime(boolean isDayTime){
        mTrafficPortraitView.setBackgroundResource(isDayTime ? R.drawable.navi_traffic_btn_selector
                : R.drawable.navi_traffic_btn_dark_selector);
        mTrafficLandscapeView.setBackgroundResource(isDayTime ? R.drawable.navi_traffic_btn_selector
                : R.drawable.navi_traffic_btn_dark_selector);
        mFeedBackPortraitView.setBackgroundResource(isDayTime ? R.drawable.feedback_background_selector
                : R.drawable.fb_mainbtn_icon_dark);
        mFeedBackLandscapeView.setBackgroundResource(isDayTime ? R.drawable.feedback_background_selector
                : R.drawable.fb_mainbtn_icon_dark);
        mReviewPortraitView.setImageResource(isDayTime ? R.drawable.all_route_button
                : R.drawable.all_route_button_dark_selector);
        mReviewLandscapeView.setImageResource(isDayTime ? R.drawable.all_route_button
                : R.drawable.all_route_button_dark_selector);
    }

    /**
     * Visibility requests are ignored and the layout always reports itself as visible.
     */
    @Override
    public void setVisible(int visibility) {
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void onMapLoadFailure() {
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The host is told the new overview state before the route-ready check, for example
            // setOverview(true) on an unselected button, even when the route is not ready and the
            // toggle below does not happen.
            if (mActivity instanceof NaviActivity) {
                ((NaviActivity) mActivity).setOverview(!v.isSelected());
            } else if (mActivity instanceof TrackNaviActivity) {
                ((TrackNaviActivity) mActivity).setOverview(!v.isSelected());
            }
            if (v.equals(mReviewPortraitView) || v.equals(mReviewLandscapeView)) {
                if (mRouteReady) {
                    // 当前是非全览状态
                    if (!mReviewPortraitView.isSelected() && !mReviewLandscapeView.isSelected()) {
                        onOpenReview();
                        isReview = true;
                    } else {
                        onCloseReview();
                        isReview = false;
                    }
                } else {
                    Toast.makeText(mActivity, R.string.navi_all_route_tip, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
}
