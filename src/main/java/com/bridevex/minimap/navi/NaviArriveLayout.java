/*
 * Builds the end-of-navigation screen over the navi map. onCreate looks up the activity's views.
 * onOpenArriveView then hides the driving controls, shows a touch-absorbing cover, fills the
 * arrive panel with trip figures and turns on the arrive overlay of the MultiRouteNaviOverlay.
 * This layout registers itself as the panel's feedback and share listener and forwards those
 * clicks to the host activity. Leaving, through the back image or through the back key while the
 * cover shows, finishes the activity with the navi-exit result code. onKeyDown and onDestroy read
 * mCoverView without a null check, so onCreate must run first.
 */
package com.bridevex.minimap.navi;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.NaviFeedbackService;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.map.MapLayout;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.navi.naviwidget.NaviStatusBar;

/**
 * Implements both NaviArriveView listener interfaces so that initView can register this object as
 * the panel's feedback and share handler.
 */
public class NaviArriveLayout extends MapLayout implements NaviArriveView.OnFeedbackClickListener, NaviArriveView.OnShareClickListener {

    /**
     * Passed in by the caller; used here only to add the arrive overlay and to remove it again.
     */
    private MultiRouteNaviOverlay mNaviOverlay;
    private NaviStatusLayout mNaviStatusLayout;
    private ImageView backImg;
    private View mSpeedView;
    private boolean mRouteReady;
    private View mCoverView;
    private NaviArriveView mArriveView;

    private View mFeedBackLandscapeView;
    private View mFeedBackPortraitView;
    private View mReviewPortraitView;
    private View mReviewLandscapeView;
    private View mTrafficLandscapeView;
    private View mTrafficPortraitView;
    private View mRoadChangeView;
    private NaviStatusBar mNaviStatusBar;


    /**
     * Only stores its collaborators; no view is looked up until onCreate, so none can be touched
     * yet.
     */
    public NaviArriveLayout(BaseActivity activity, MapView mapView, Map map, MultiRouteNaviOverlay naviOverlay, NaviStatusLayout naviStatusLayout,boolean routeReady) {
        super(activity,mapView,map);
        mNaviOverlay = naviOverlay;
        mNaviStatusLayout = naviStatusLayout;
        mRouteReady = routeReady;
    }

    /**
     * Visibility is driven by onOpenArriveView and the cover rather than through this pair:
     * setVisible ignores its argument and isVisible always reports true.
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

    @Override
    public void onCreate() {
        initView();
    }

    /**
     * Consumes the back key only while the arrive cover is visible and turns it into the same exit
     * as the back image; in any other state it returns false and leaves the key to other handlers.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mCoverView.getVisibility() == View.VISIBLE) {
            exit();
            return true;
        }
        return false;
    }

    /**
     * Both portrait and landscape variants of each button are looked up, and onOpenArriveView
     * null-checks every one of them before use.
     */
    private void initView() {
        mReviewPortraitView = mActivity.findViewById(R.id.all_route_port_button);
        mReviewLandscapeView = mActivity.findViewById(R.id.all_route_land_button);

        mFeedBackLandscapeView = mActivity.findViewById(R.id.btn_feedback_land);
        mFeedBackPortraitView = mActivity.findViewById(R.id.btn_feedback);

        mTrafficLandscapeView = mActivity.findViewById(R.id.btn_traffic_land);
        mTrafficPortraitView = mActivity.findViewById(R.id.btn_traffic);

        backImg = (ImageView) mActivity.findViewById(R.id.arrive_back);
        mSpeedView = mActivity.findViewById(R.id.speed_view);
        mCoverView = mActivity.findViewById(R.id.arrive_cover);
        mArriveView = (NaviArriveView) mActivity.findViewById(R.id.arrive_view);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        mCoverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // swallow touches behind the arrive panel
            }
        });

        mRoadChangeView = mActivity.findViewById(R.id.main_road_view);
        mNaviStatusBar = (NaviStatusBar) mActivity.findViewById(R.id.status_bar);
        mArriveView.setOnFeedbackClickListener(this);
        mArriveView.setOnShareClickListener(this);
    }

    /**
     * Switches the screen into arrive mode; the four strings go to the panel exactly as given. The
     * status layout and driving buttons are hidden first, then the cover and panel are shown, the
     * map controls are hidden, the NaviStatusBar is shown dimmed, and finally the arrive overlay
     * is turned on.
     */
    public void onOpenArriveView(String distance, String time, String speed, String maxspeed) {
        mNaviStatusLayout.setVisible(View.GONE);
        if(mFeedBackLandscapeView != null){
            mFeedBackLandscapeView.setVisibility(View.GONE);
        }
        if(mFeedBackPortraitView != null){
            mFeedBackPortraitView.setVisibility(View.GONE);
        }
        if(mReviewLandscapeView != null){
            mReviewLandscapeView.setVisibility(View.GONE);
        }
        if(mReviewPortraitView != null){
            mReviewPortraitView.setVisibility(View.GONE);
        }
        if(mTrafficLandscapeView != null){
            mTrafficLandscapeView.setVisibility(View.GONE);
        }
        if(mTrafficPortraitView != null){
            mTrafficPortraitView.setVisibility(View.GONE);
        }
        if (mSpeedView != null){
            mSpeedView.setVisibility(View.GONE);
        }
        if (mRoadChangeView != null) {
            mRoadChangeView.setVisibility(View.GONE);
        }
        if (mCoverView != null) {
            mCoverView.setVisibility(View.VISIBLE);
        }
        if (mArriveView != null) {
            mArriveView.setDistance(distance);
            mArriveView.setMaxSpeed(maxspeed);
            mArriveView.setSpeed(speed);
            mArriveView.setTime(time);
            // The feedback button shows only when NaviFeedbackService has at least one stored
            // entry; an empty loadAll() gives size 0 and hides it.
            mArriveView.setFeedbackVisible(NaviFeedbackService.newInstance().loadAll().size() > 0?View.VISIBLE:View.GONE);
        }
        View zoomView = mActivity.findViewById(R.id.zoomview);
        View compassView = mActivity.findViewById(R.id.compass);
        // This uses the same R.id.status_bar lookup as mNaviStatusBar, so the GONE set just below
        // is overridden by the VISIBLE set afterwards, and the bar ends up visible with the dim
        // background.
        View statusBar = mActivity.findViewById(R.id.status_bar);
        View tmcView = mActivity.findViewById(R.id.view_tmcBar);

        if (zoomView != null) {
            zoomView.setVisibility(View.GONE);
        }
        if (compassView != null) {
            compassView.setVisibility(View.GONE);
        }
        if (statusBar != null) {
            statusBar.setVisibility(View.GONE);
        }

        if (tmcView != null) {
            tmcView.setVisibility(View.GONE);
        }

        if (mNaviStatusBar != null) {
            mNaviStatusBar.setVisibility(View.VISIBLE);
            // Alpha 0x3F is 63 of 255, about 25% opaque black, so the map stays visible under the
            // bar.
            mNaviStatusBar.setBackgroundColor(Color.argb(0x3F, 0, 0, 0));
        }

        mNaviOverlay.setArriveOverlay();

    }

    /**
     * Sets MapActivity.NAVI_PAGER_EXIT_RESULTCODE before finish, so the activity that started this
     * one receives that code in its result callback.
     */
    private void exit() {
        mActivity.setResult(MapActivity.NAVI_PAGER_EXIT_RESULTCODE);
        mActivity.finish();
    }

    /**
     * Undoes only the cover and the arrive overlay; the other views hidden by onOpenArriveView are
     * not restored here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mCoverView.setVisibility(View.GONE);
        mNaviOverlay.removeArriveOverlay();
    }


    /**
     * Only a NaviActivity host has a feedback list to open.
     */
    @Override
    public void onFeedbackClick() {
        if (mActivity instanceof NaviActivity) {
            ((NaviActivity)mActivity).goFeedbackList();
        }
    }



    /**
     * Forwards the panel's share click to the host's onShare.
     */
    @Override
    public void onShareClick() {
        ((NaviActivity) mActivity).onShare();
    }
}
