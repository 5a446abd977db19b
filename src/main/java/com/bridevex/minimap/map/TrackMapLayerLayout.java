/*
 * Drives a layer menu over a map: a toggle button opens or closes the menu, and each menu item's
 * enable callback switches traffic, satellite or normal map type, traffic events, an indoor
 * overlay, an electronic-eye screen or one of four dynamic web POI layers. Layer descriptions and
 * their POIs come back through requester callbacks. They are kept in static arrays and show flags
 * and drawn by four WebPOIOverlay instances, whose marker taps fill one shared horizontal POI
 * list. The list's tag records which listener currently owns it, and most paths check that tag
 * before touching the adapter. onStart rebuilds the layers from the static state and onStop clears
 * them, while the runtime park layer also follows camera moves and an order-status notifier that
 * starts or stops per-POI live updates.
 */
package com.bridevex.minimap.map;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.Marker;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.dish_live.activity.DishLiveActivity;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.locversion.data.WebPOI;
import com.bridevex.birdmap.locversion.http.DynamicLayerInforRequesterClass;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.menu_util.PreferencesUtil;
import com.bridevex.birdmap.net.ap.dataentry.walkout.DynamicLayerInfo;
import com.bridevex.birdmap.net.ap.utils.runtime_park.RuntimeParkTaskManager;
import com.bridevex.birdmap.net.msp.IOrderNotifier;
import com.bridevex.birdmap.net.msp.RuntimeParkOrderStatus;
import com.bridevex.birdmap.roadlive.activity.RoadLiveActivity;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.ui.JalnoVioLayerMenuLayout;
import com.bridevex.birdmap.ui.HorizontalAdapter;
import com.bridevex.birdmap.ui.HorizontalInfiniteRecycleView;
import com.bridevex.birdmap.ui.LayerMenuView;
import com.bridevex.birdmap.ui.LiveBoradView;
import com.bridevex.birdmap.ui.adapter.PoiInMapAdapter;
import com.bridevex.birdmap.ui.adapter.WebPoiInMapAdapter;
import com.bridevex.birdmap.ui.bean.LayerInfoBean;
import com.bridevex.birdmap.ui.fragment.AroundSearchFragment;
import com.bridevex.birdmap.ui.fragment.MoreCategoryFragment;
import com.bridevex.birdmap.ui.fragment.PoiDetailFragment;
import com.bridevex.birdmap.ui.util.ViewMesureUtil;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.ElecEyeActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.UserAction;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.util.POI2WebPOIParserHelper;
import com.bridevex.minimap.poidetail.PoiExtraImagActivity;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.AngleUtil;
import com.bridevex.minimap.util.RoadVideoLogic;
import com.bridevex.minimap.util.ViewGuide51GuideLogic;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the listener interfaces of the layer menu, the dynamic layer requester, the live
 * board and the road camera status, so one object receives all their callbacks; mActivity,
 * mMapView, mMap and postUIThread are inherited from the base class.
 */
public class TrackMapLayerLayout extends MapLayout implements
        CompoundButton.OnCheckedChangeListener,
        DynamicLayerInforRequesterClass.DynamicLayerDataResponeslistener,
        JalnoVioLayerMenuLayout.OnLayerLayoutVisibleActionListenner,
        LayerMenuView.OnLayerEnableListenner,
        LiveBoradView.OnLiveOpenListener,
        ObnoFenRoadCameraStatusListenner {

    /**
     * When false, the dynamic POI paths are skipped: no requests are made, onStart restores
     * nothing and the layer state queries report false.
     */
    private boolean mEnablePoiShow = true;

    /**
     * Shared horizontal list that shows the tapped marker's details; its tag holds the Integer
     * layer id, or the save tag string, of whichever listener filled it last.
     */
    private HorizontalInfiniteRecycleView mWebPoiListView = null;

    /**
     * One overlay per dynamic layer, matching the ids used in the prepareOverlay calls: runtime
     * park 101, Sichuan food 102, view guide 103, road video 104.
     */
    private WebPOIOverlay mSichuanFoodOverlay;
    private WebPOIOverlay mViewGuideOverlay;
    private WebPOIOverlay mRoadVideoOverlay;
    private WebPOIOverlay mRuntimeParkOverlay;
    private MapInroomOverlay mInRoomOverlay;

    private RuntimeParkTaskManager mRuntimeParkTask = null;

    /**
     * Last POIs received for each dynamic layer; being static, they outlive this instance, so
     * onStart can redraw them without a new request.
     */
    private static WebPOI[] mWebPOISichuanFood;

    private static WebPOI[] mWebPOIViewGuide;

    private static WebPOI[] mWebPOIRoadVideo;

    private static WebPOI[] mWebPOIRuntimePark;

    private ViewGroup mBackGoroundView = null;
    private ToggleButton mBtnLayerBtn = null;
    private JalnoVioLayerMenuLayout mLayerView = null;
    private LiveBoradView mLiveBoradView = null;

    /**
     * Whether each dynamic layer is switched on in the menu; static like the POI arrays, set in
     * reverseRecommendBusiness and reset by clearDynamicInfo.
     */
    private static boolean mWebPOISichuanFoodShow;
    private static boolean mWebPOIViewGuideShow;
    private static boolean mWebPOIRoadVideoShow;
    private static boolean mWebPOIRuntimeParkShow;

    /**
     * Layer descriptions from the last onDynamicLayerInfosRequested, fed to the menu again in
     * onStart.
     */
    private static DynamicLayerInfo[] mDynamicLayerInfo;

    /**
     * Description of the runtime park layer, saved when that layer is enabled and reused to
     * re-request parking around a moved camera.
     */
    private DynamicLayerInfo mLayerInfo;

    private DynamicLayerInforRequesterClass mDynamicLayerRequest = null;

    private ToggleButton mTrafficToggleBtn;

    private MapLayerLayout.ObnoFenRoadCameraPlayListenner mCmCameraPlayListenner = null;

    private MapLayerLayout.OnMapWebPoiInfoShowListener mOnMapWebPoiInfoShowListener = null;

    private MapLayerLayout.isShowTrafficeEventListener misShowTrafficeEventListener = null;

    private MapLayerLayout.CloseEventPopListener mCloseEventPopListener = null;

    private boolean isFistShow;//第一次创建可显示列表

    /**
     * Set whenever the list is swiped or a marker is shown, so the next camera stop skips the
     * parking re-request; onCameraChangeFinish resets it.
     */
    private boolean isSwitchPoiListView;//实时停车位拖动则缩放monitor无效

    /**
     * Camera target in level-20 pixels at the last reload or tap; the camera must move more than
     * 300 from here before parking is fetched again.
     */
    private Point mCenterPoint = new Point();//记录第一次拖动的像素点

    /**
     * Set by onTouch from the down and up positions and read when the camera stops.
     */
    boolean isClick;// 判断是否是单击事件

    float downX;// 按下时横坐标

    float downY;// 按下时纵坐标

    float upX;// 松开时横坐标

    float upY;// 松开时纵坐标


    /**
     * Notified when the POI list is shown or hidden and when a saved POI's detail should open.
     */
    public static interface OnMapWebPoiInfoShowListener {
        public void onWebPoiInfoShow(boolean show);

        public void onDetailShow(POI poi);
    }


    /**
     * Lets the host open and close road camera playback; onDestroy asks it to close.
     */
    public static interface ObnoFenRoadCameraPlayListenner {
        void openCameraRoadPlay();

        void closeCameraRoadPlay();

        boolean isRoadCameraOpened();
    }

    /**
     * Receives the new traffic event state from reverseTrafficEvent.
     */
    public static interface isShowTrafficeEventListener {
        void isShowTrafficeEvent(boolean isShow);
    }

    /**
     * 关闭事件弹窗的回调
     */
    public static interface CloseEventPopListener {
        void closeEventPop();
    }

    /**
     * Looks up the layer button, the menu background and the POI list before init, which needs all
     * three; R.id.poilist is looked up even when enablePoiShow is false.
     */
    public TrackMapLayerLayout(BaseActivity activity,
                               MapView mapView, Map map, int btnLayerId, int backgroundId, boolean enablePoiShow) {
        super(activity, mapView, map);
        mBtnLayerBtn = (ToggleButton) activity.findViewById(btnLayerId);
        mBackGoroundView = (ViewGroup) activity.findViewById(backgroundId);
        mWebPoiListView = (HorizontalInfiniteRecycleView) activity.findViewById(R.id.poilist);
        mEnablePoiShow = enablePoiShow;
        init();
    }

    @Override
    public void setVisible(int visible) {
        // Any value other than VISIBLE, INVISIBLE included, hides the menu.
        toggleLayerView(visible == View.VISIBLE);
    }

    @Override
    public boolean isVisible() {
        // The menu counts as visible while it is attached to a parent view, whatever the button's
        // state.
        return mLayerView.getParent() != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and removed in onDestroy, so city changes reach this layout for its
        // whole life.
        addSwitchCityNotifier();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies traffic, map type and menu item state from stored settings, which other
        // screens may have changed while this one was paused.
        updateTmcOverlay();
        updateSatelliteOverlay();
        updateSaveOverlay();
        mLayerView.invalidateLayerInfoState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open menu and consumes the key; returning false otherwise lets the
        // activity handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && isLayerViewShow()) {
            toggleLayerView(false);
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The order status notifier is paired with its removal in onStop.
        RuntimeParkOrderStatus.instance().addNotifier(mRuntimeParkOrderNotifier);
        if (mEnablePoiShow) {
            // Redraws from the static state kept by earlier requests: listeners are installed on
            // every overlay first, then each layer whose flag is on is reopened.
            if (mDynamicLayerInfo != null) {
                mLayerView.invalidateDynamicLayerInfo(mDynamicLayerInfo);
                processRoadLive(mDynamicLayerInfo);
            }
            prepareOverlay(mWebPOISichuanFood, 102, mSichuanFoodOverlay);
            prepareOverlay(mWebPOIViewGuide, 103, mViewGuideOverlay);
            prepareOverlay(mWebPOIRoadVideo, 104, mRoadVideoOverlay);
            // The park overlay's listener is built over at most the 30 POIs nearest the camera,
            // from getShowPOIs, while the open call below passes the whole sorted array.
            prepareOverlay(getShowPOIs(mWebPOIRuntimePark), 101, mRuntimeParkOverlay);
            if (mWebPOISichuanFoodShow) {
                openDynamicLayer(mWebPOISichuanFood, mSichuanFoodOverlay);
            }
            if (mWebPOIRoadVideoShow) {
                openDynamicLayer(mWebPOIRoadVideo, mRoadVideoOverlay);
            }
            if (mWebPOIRuntimeParkShow) {
                openPointRumtimeParkLayer(sortPOIs(mWebPOIRuntimePark), mRuntimeParkOverlay);
            }
            if (mWebPOIViewGuideShow) {
                openDynamicLayer(mWebPOIViewGuide, mViewGuideOverlay);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing false clears the markers but leaves the overlays visible; the static arrays and
        // flags stay, so onStart can rebuild the layers.
        closeLayers(false);
        RuntimeParkOrderStatus.instance().removeNotifier(mRuntimeParkOrderNotifier);
        if (null != mLiveBoradView) {
            mLiveBoradView.closeStretchView(false);
        }
    }

    @Override
    public void onAppExit() {
        super.onAppExit();
        // Drops all cached dynamic data so nothing is restored on the next start.
        clearDynamicInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeSwitchCityNotifier();
        if (mCmCameraPlayListenner != null) {
            mCmCameraPlayListenner.closeCameraRoadPlay();
            if (mCmCameraPlayListenner != null) {
                mCmCameraPlayListenner.closeCameraRoadPlay();
            }
        }
    }

    @Override
    public void onShowStart() {

    }

    @Override
    public void onShowEnd() {

    }

    @Override
    public void onHideStart() {

    }

    @Override
    public void onHideEnd() {

    }

    @Override
    public boolean isLayerInfoShow(int layerId) {
        // Maps a menu layer id to its current on state: map settings for 1, 2 and 6, the stored
        // traffic event setting for 7, and the overlay or static flags for 3 and 101 to 104. Ids 5
        // and 4 and any unknown id report false.
        switch (layerId) {
            case 2:
                return mMap.isTrafficEnabled();
            case 1:
                return mMap.getMapType() == Map.MAP_TYPE_SATELLITE;
            case 6:
                return mMap.getMapType() == Map.MAP_TYPE_NORMAL;
            case 5:
                return false;
            case 7:
                return AutoNaviSettingConfig.instance().getBoolean("isTrafficeEvent", false);
            case 3:
                return mEnablePoiShow ? mInRoomOverlay.isVisible() : false;
            default:
                switch (layerId) {
                    case 101:
                        return mEnablePoiShow ? mWebPOIRuntimeParkShow : false;
                    case 4:
                        break;
                    case 102:
                        return mEnablePoiShow ? mWebPOISichuanFoodShow : false;
                    case 103:
                        return mEnablePoiShow ? mWebPOIViewGuideShow : false;
                    case 104:
                        return mEnablePoiShow ? mWebPOIRoadVideoShow : false;
                }

                return false;
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // Refetches parking only when the park layer is on, its description is known and the move
        // did not come from a list swipe or a marker tap. Example: a drag that moves the target
        // 400 pixels from mCenterPoint passes isRequestRumtimePark, and the request is made around
        // the new center.
        if (mLayerInfo != null && mWebPOIRuntimeParkShow && !isSwitchPoiListView) {
            if (isRequestRumtimePark()) {
                if (mWebPoiListView.getVisibility() == View.VISIBLE) {
                    // An open list would show POIs that are about to be replaced, so it is closed
                    // first.
                    hideInfoWindow();
                }
                DynamicLayerInforRequesterClass.getInstance(mActivity, this).requesterDynamicLayerInfo(mLayerInfo, mCenterPoint);//重新请求相应区域周围的停车位
            }
        }
        // Reset after every camera stop, so the suppression covers one move only.
        isSwitchPoiListView = false;

    }

    @Override
    public void onTouch(MotionEvent event) {
        // Treats a gesture as a tap when the finger moved less than 5 pixels on both axes between
        // down and up; for example, down at (100,100) and up at (103,98) is a tap, but up at
        // (110,100) is not.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClick = false;
                downY = event.getY();
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                float offsetX = Math.abs(downX - upX);
                float offsetY = Math.abs(downY - upY);
                if (offsetX < 5 && offsetY < 5) {
                    isClick = true;
                }
                break;
        }
        // Passed on to the base class in every case, so its own touch handling still runs.
        super.onTouch(event);
    }

    /**
     * Compares the camera target, projected to level-20 pixels, with mCenterPoint. A tap only
     * re-centers and returns false. Otherwise a distance over 300 re-centers and returns true,
     * while shorter moves keep the old reference, so drags add up: three drags of 150 in one
     * direction give 150, 300 (not over 300), then 450, which triggers.
     */
    private boolean isRequestRumtimePark() {
        CameraPosition postion = mMap.getCameraPosition();
        Point pixel = VirtualEarthProjection.LatLongToPixels(postion.target.latitude, postion.target.longitude, 20);
        if (isClick) {//如果是单击事件的话不重新加载标注点
            mCenterPoint = pixel;
            return false;
        }
        if (AngleUtil.calcDist(mCenterPoint.x, mCenterPoint.y, pixel.x, pixel.y) > 300) {
            mCenterPoint = pixel;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Turns the parking point markers on when the scale line reports 1000 and off at 500,
        // acting only when the current state differs; other scale values leave them unchanged.
        int scaleLevel = ScaleLine.getScaleLine(position.zoom);
        if (scaleLevel == 1000 && !mRuntimeParkOverlay.IsPointVisible()) {
            mRuntimeParkOverlay.setRumTimeParkPointVisible(true);
        } else if (scaleLevel == 500 && mRuntimeParkOverlay.IsPointVisible()) {
            mRuntimeParkOverlay.setRumTimeParkPointVisible(false);
        }
    }

    @Override
    public void onLayerInfoEnable(boolean enable, LayerInfoBean layerInfo) {
        // Dispatches a menu toggle by layer id; ids 101 to 104 share one handler that picks the
        // layer from the id, and unknown ids are ignored.
        switch (layerInfo.getLayerID()) {
            case 2://切换路况
                reverseTraffic(enable);
                break;
            case 1://切换卫星
                reverseSatellite(enable);
                break;
            case 6:
                reverseStandered(enable);
                break;
            case 4://收藏点扎点
                reverseSaveOverlay(enable);
                break;
            case 7://事故信号点
                reverseTrafficEvent(enable);
                break;
            case 5://电子眼
                reverseElecEye(enable);
                break;
            case 3://室内图
                reverseInroomOverLay(enable);
                break;
            case 101:
            case 102:
            case 103:
            case 104:
                reverseRecommendBusiness(enable, layerInfo);
                break;
        }
    }

    @Override
    public void onWebPOIRequested(WebPOI[] pois, String failReason, final DynamicLayerInfo layerInfo) {
        // A null or empty result shows a toast, built from the requester's failure text when it
        // has one, and leaves the existing arrays and overlays untouched.
        if (pois == null || pois.length < 1) {
            String failString = DynamicLayerInforRequesterClass.getDynamicLayerFailedString(mActivity, failReason);
            if (failString == null) {
                Toast.makeText(getActivity(), R.string.recommend_business_null, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "没有任何" + failString + "信息，感谢您的关注！", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Results are routed to one of the four dynamic slots by a substring match on the layer
        // name; a null name, or a name that matches none, is dropped.
        String layerName = layerInfo.getName();
        if (layerName == null) {
            return;
        }
        if (layerName.contains("实时停车")) {
            // Stores the array, wires the overlay listener to the nearest-30 subset, then defers
            // drawing through postUIThread; drawing re-sorts by the camera at that later moment
            // and hides the dots when the scale line is 500 or less.
            mWebPOIRuntimePark = pois;
            prepareOverlay(getShowPOIs(mWebPOIRuntimePark), 101, mRuntimeParkOverlay);
            postUIThread(new Runnable() {
                @Override
                public void run() {
                    openPointRumtimeParkLayer(sortPOIs(mWebPOIRuntimePark), mRuntimeParkOverlay);
                    if (mMap.getCameraPosition() != null) {
                        if (ScaleLine.getScaleLine(mMap.getCameraPosition().zoom) <= 500) {//缩放级别较小时暂时隐藏点标注
                            mRuntimeParkOverlay.setRumTimeParkPointVisible(false);
                        }
                    }
                }
            });
        } else if (layerName.contains("四川美食")) {
            // The other three layers follow the same pattern, without sorting or the scale check.
            mWebPOISichuanFood = pois;
            prepareOverlay(mWebPOISichuanFood, 102, mSichuanFoodOverlay);
            postUIThread(new Runnable() {

                @Override
                public void run() {
                    openDynamicLayer(mWebPOISichuanFood, mSichuanFoodOverlay);
                }
            });
        } else if (layerName.contains("景点导游")) {
            mWebPOIViewGuide = pois;
            prepareOverlay(mWebPOIViewGuide, 103, mViewGuideOverlay);
            postUIThread(new Runnable() {

                @Override
                public void run() {
                    openDynamicLayer(mWebPOIViewGuide, mViewGuideOverlay);
                }
            });
        } else if (layerName.contains("路口视频")) {
            mWebPOIRoadVideo = pois;
            prepareOverlay(mWebPOIRoadVideo, 104, mRoadVideoOverlay);
            postUIThread(new Runnable() {

                @Override
                public void run() {
                    openDynamicLayer(mWebPOIRoadVideo, mRoadVideoOverlay);
                }
            });
        }
    }

    @Override
    public void onDynamicLayerInfosRequested(DynamicLayerInfo[] infos) {
        // New layer descriptions replace the old ones: overlays are cleared and hidden first, but
        // the static POI arrays and show flags are kept.
        closeLayers(true);
        mDynamicLayerInfo = infos;
        mLayerView.invalidateDynamicLayerInfo(mDynamicLayerInfo);
        processRoadLive(mDynamicLayerInfo);
    }

    @Override
    public void onOpenRoadLive() {
        getActivity().startActivity(new Intent(getActivity(), RoadLiveActivity.class));
    }

    @Override
    public void onOpenDishLive() {
        getActivity().startActivity(new Intent(getActivity(), DishLiveActivity.class));
    }

    private void processRoadLive(DynamicLayerInfo[] dynamicLayerInfos) {
    }

    private void init() {
        // The menu is created first because the setup calls below set its listeners and items.
        mLayerView = new JalnoVioLayerMenuLayout(mActivity);
        mLayerView.setOnLayerLayoutVisibleActionListenner(this);
        mLayerView.setLayerEnableListenner(this);
        updateSatelliteOverlay();
        updateSaveOverlay();
        // All overlays are built before updateInRoomOverlay and before any callback can reach
        // them; only init assigns them.
        mInRoomOverlay = new MapInroomOverlay(mActivity, mMapView, mMap);
        mRuntimeParkOverlay = new WebPOIOverlay(mActivity, mMapView, mMap);
        mViewGuideOverlay = new WebPOIOverlay(mActivity, mMapView, mMap);
        mSichuanFoodOverlay = new WebPOIOverlay(mActivity, mMapView, mMap);
        mRoadVideoOverlay = new WebPOIOverlay(mActivity, mMapView, mMap);
        updateInRoomOverlay();
        // Passing this registers the class as the requester's response listener.
        mDynamicLayerRequest = DynamicLayerInforRequesterClass.getInstance(mActivity, this);
        mBtnLayerBtn.setOnCheckedChangeListener(this);
        // Item 5 starts visible and items 4 and 8 hidden; setCmCameraPlayListenner later sets item
        // 5 to match whether a listener is set.
        mLayerView.setLayerItemVisibility(5, View.VISIBLE);
        mLayerView.setLayerItemVisibility(4, View.GONE);
        mLayerView.setLayerItemVisibility(8, View.GONE);
        // Selects the menu item that matches the map type updateSatelliteOverlay has just set from
        // preferences.
        if (mMap.getMapType() == Map.MAP_TYPE_NORMAL) {
            mLayerView.setLayerItemSelected(6, true);
        } else if (mMap.getMapType() == Map.MAP_TYPE_SATELLITE) {
            mLayerView.setLayerItemSelected(1, true);
        }
        if (null != mLiveBoradView) {
            mLiveBoradView.setLiveOpenListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button decides whether the menu opens; any change also asks the host to close an
        // event popup.
        toggleLayerView(isChecked);
        if (mCloseEventPopListener != null) {
            mCloseEventPopListener.closeEventPop();
        }
    }


    private void toggleLayerView(boolean isShow) {
        // Places the menu below the button's bottom edge inside the background view.
        mLayerView.setLayoutVisiable(mBackGoroundView, getMenuShowTopWidth(), isShow, true);
        // setChecked fires onCheckedChanged, which calls back here with a matching state; this
        // guard keeps that second call from setting the button again.
        if (mBtnLayerBtn.isChecked() != isShow) {
            mBtnLayerBtn.setChecked(isShow);
        }
    }

    private boolean isLayerViewShow() {
        // The button's checked state stands for a shown menu, which holds as long as
        // toggleLayerView keeps the two in step.
        return mBtnLayerBtn.isChecked();
    }

    private float getMenuShowTopWidth() {
        // Bottom edge of the button, measured relative to the background view.
        return ViewMesureUtil.getViewToViewRelativePos(mBtnLayerBtn, mBackGoroundView).bottom;
    }

    private void registerLocationBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("jalnovio.autonavi.location.ok");
        mActivity.registerReceiver(mLocationBroad, filter);
    }

    private void unregisterLocationBroadCast() {
        mActivity.unregisterReceiver(mLocationBroad);
    }

    private void addSwitchCityNotifier() {
        SwitchedCurrentCityHelp.getInstance().addNotifier(mSwitchCityNotifier);
    }

    private void removeSwitchCityNotifier() {
        SwitchedCurrentCityHelp.getInstance().removeNotifier(mSwitchCityNotifier);
    }

    private BroadcastReceiver mLocationBroad = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are ignored; the matching action triggers a fresh layer
            // request.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("jalnovio.autonavi.location.ok")) {
                requestDynamicInfo();
            }
        }
    };

    final private SwitchedCurrentCityHelp.Notifier mSwitchCityNotifier = new SwitchedCurrentCityHelp.Notifier() {

        @Override
        public void onPositionChanged(String city, long cityCode, long areaCode, float zoomLevel) {
        }

        @Override
        public void onCityChanged(City city, SwitchedCurrentCityHelp.SWITCH_FROM_CODE code) {
            // Cached layers belong to the previous city, so they are cleared before the new
            // request; the indoor overlay refresh runs through runOnUiThread.
            clearDynamicInfo();
            requestDynamicInfo();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateInRoomOverlay();
                }
            });
        }
    };

    private void requestDynamicInfo() {
        // Does nothing when POI display is disabled.
        if (!mEnablePoiShow) {
            return;
        }
        mDynamicLayerRequest.requesterLayerInfos();
    }

    private IOrderNotifier mRuntimeParkOrderNotifier = new IOrderNotifier() {

        @Override
        public void notifierOrderStatusChanged(boolean isOrdered) {
            // A change in order status starts or stops live parking updates and switches the
            // overlay's paid state.
            switchRuntimeParkOverlayStatus(isOrdered);
        }
    };

    /**
     * Applies closeDynamicLayer to all four overlays with the same flag.
     */
    private void closeLayers(boolean closeOverlay) {
        closeDynamicLayer(mRoadVideoOverlay, closeOverlay);
        closeDynamicLayer(mSichuanFoodOverlay, closeOverlay);
        closeDynamicLayer(mViewGuideOverlay, closeOverlay);
        closeDynamicLayer(mRuntimeParkOverlay, closeOverlay);
    }

    /**
     * Nulls each element before dropping the reference, so any other holder of the same array,
     * such as a WebMarkerAndOverLayListener built from it, also sees only nulls.
     */
    private void clearRequestedWebPois() {
        if (mWebPOISichuanFood != null) {
            Arrays.fill(mWebPOISichuanFood, 0, mWebPOISichuanFood.length, null);
        }
        if (mWebPOIRuntimePark != null) {
            Arrays.fill(mWebPOIRuntimePark, 0, mWebPOIRuntimePark.length, null);
        }
        if (mWebPOIViewGuide != null) {
            Arrays.fill(mWebPOIViewGuide, 0, mWebPOIViewGuide.length, null);
        }
        if (mWebPOIRoadVideo != null) {
            Arrays.fill(mWebPOIRoadVideo, 0, mWebPOIRoadVideo.length, null);
        }
        mWebPOISichuanFood = null;
        mWebPOIRuntimePark = null;
        mWebPOIViewGuide = null;
        mWebPOIRoadVideo = null;
    }

    /**
     * Full reset of the dynamic layers: hides the overlays, drops cached POIs and descriptions,
     * turns all four flags off, empties the menu's dynamic items and stops parking tasks.
     */
    public void clearDynamicInfo() {
        closeLayers(true);
        clearRequestedWebPois();
        mDynamicLayerInfo = null;
        mWebPOIRoadVideoShow = false;
        mWebPOIViewGuideShow = false;
        mWebPOISichuanFoodShow = false;
        mWebPOIRuntimeParkShow = false;
        mLayerView.invalidateDynamicLayerInfo(null);
        unRegisterRuntimeParkerTask();
        if (mWebPoiListView != null && mEnablePoiShow) {
            boolean needClearListView = false;
            Object tag = mWebPoiListView.getTag();
            // Hides the list only when a dynamic listener owns it (Integer tags 101 to 104, or 4);
            // the saved points list uses a String tag and is left alone.
            if (tag != null && (tag.equals(101) || tag.equals(4) || tag.equals(102) || tag.equals(103) || tag.equals(104))) {
                needClearListView = true;
            }
            if (needClearListView) {
                mWebPoiListView.setTag(null);
                if (mWebPoiListView.getVisibility() == View.VISIBLE) {
                    mWebPoiListView.setVisibility(View.GONE);
                    if (mOnMapWebPoiInfoShowListener != null) {
                        mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(false);
                    }
                }
            }
        }

    }

    private void updateTmcOverlay() {
        // The traffic state comes from the stored value that reverseTraffic writes.
        boolean showTmc = AutoNaviSettingConfig.instance().getTrafficState();
        mMap.setTrafficEnabled(showTmc);
        if (mTrafficToggleBtn != null) {
            mTrafficToggleBtn.setChecked(showTmc);
        }
    }

    private void updateSatelliteOverlay() {
        // Reads the key that reverseSatellite writes, so the chosen map type persists; if the key
        // is missing, the normal map is used.
        boolean isShowSatellite = PreferencesUtil.getBooleanPreferences(mActivity, "trackLineState", false);
        mMap.setMapType(isShowSatellite ? Map.MAP_TYPE_SATELLITE : Map.MAP_TYPE_NORMAL);
    }

    /**
     * Installs one new listener, with its own adapter built over pois, as both the marker and the
     * overlay listener; a non-empty array or null does this, while an empty array keeps the
     * previous listener.
     */
    private void prepareOverlay(WebPOI[] pois, int id, WebPOIOverlay overlay) {
        if (pois == null || pois.length > 0) {
            WebMarkerAndOverLayListener listener = new WebMarkerAndOverLayListener(pois, id, overlay);
            overlay.setMarkerShowListener(listener);
            overlay.setOnOverLayShowListenner(listener);
        }
    }

    private void updateSaveOverlay() {

    }

    private void updateInRoomOverlay() {
        // Visibility follows the stored setting that reverseInroomOverLay writes; items are loaded
        // only when the overlay is shown.
        boolean isOpen = AutoNaviSettingConfig.instance().getBoolean("InroomMapOverlay", false);
        mInRoomOverlay.setVisible(isOpen);
        if (isOpen) {
            mInRoomOverlay.loadAllItems();
        }
    }

    /**
     * Links a saved POI list to the shared list view under the String tag saveoverlay and forwards
     * item actions to the detail, nearby, route, image, video and guide screens.
     */
    public class SaveOverLayListenner implements
            PoiInMapAdapter.OnPoiInMapItemInteractionListener,
            Overlay.OnMarkerShowListener, Overlay.OnOverLayShowListenner {
        private String SAVE_TAG = "saveoverlay";
        List<POI> mSavePoiList = null;
        PoiInMapAdapter mSavePoidapter = null;

        public SaveOverLayListenner(List<POI> arr) {
            mSavePoiList = arr;
            mSavePoidapter = new PoiInMapAdapter(mSavePoiList.toArray(new POI[1]), this);

        }

        public void setSavePois(List<POI> arr) {
            if (!mEnablePoiShow) return;
            boolean isPoiCountChanged = false;//收藏点数量在一个和多个之间切换时才重新设置adapter
            // For example, going from 1 to 3 points resets the adapter, while going from 2 to 3
            // only refreshes its data.
            if (arr.size() == 1 && mSavePoiList.size() != 1) {
                isPoiCountChanged = true;
            } else if (arr.size() != 1 && mSavePoiList.size() == 1) {
                isPoiCountChanged = true;
            }
            mSavePoiList = arr;
            // An empty list clears the adapter and hides the list if it is currently showing saved
            // points.
            if (mSavePoiList == null || mSavePoiList.size() == 0) {
                mSavePoidapter.notifyPoiChange(null);
                if (isCurrentPoiListShow() && mWebPoiListView.getVisibility() == View.VISIBLE) {
                    mWebPoiListView.setVisibility(View.GONE);
                    if (mOnMapWebPoiInfoShowListener != null) {
                        mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(false);
                    }
                }
            } else {
                mSavePoidapter.notifyPoiChange(mSavePoiList.toArray(new POI[1]));
            }
            // The adapter is reattached only when the list is visible, is owned by saved points
            // and the count crossed one.
            if (mWebPoiListView.getVisibility() == View.VISIBLE && isCurrentPoiListShow() && isPoiCountChanged) {
                mWebPoiListView.setAdapter(mSavePoidapter);
            }
        }

        @Override
        public void onOverLayShow(boolean isShow, Overlay overLay) {
            if (!mEnablePoiShow) return;
            if (!isCurrentPoiListShow()) {
                return;
            }
            // Hiding the overlay hides the list too, but only while this listener owns it.
            if (!isShow && mWebPoiListView.getVisibility() == View.VISIBLE) {
                mWebPoiListView.setVisibility(View.GONE);
                if (mOnMapWebPoiInfoShowListener != null) {
                    mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(false);
                }
            }
        }

        private boolean isCurrentPoiListShow() {
            if (!mEnablePoiShow) return false;

            Object tag = mWebPoiListView.getTag();
            return (tag != null && tag.equals(SAVE_TAG));
        }

        @Override
        public void onPoiClicked(int pos, POI[] pois) {
            goDetail(pos, pois);
        }

        @Override
        public void onDetail(int pos, POI[] pois) {
            goDetail(pos, pois);
        }

        @Override
        public void onNearby(int pos, POI[] pois) {
            // Opens the more-category fragment for the tapped POI under the AroundSearchFragment
            // tag.
            goFragment(MoreCategoryFragment.newInstance(pois[pos]), "AroundSearchFragment", "AroundSearchFragment");
        }

        @Override
        public void onLines(int pos, POI[] pois) {
            goFragment(RoutePlanFragment.newInstance(pois[pos]), "RoutePlan", "RoutePlan");
        }

        @Override
        public void onNavi(int pos, POI[] pois) {

        }

        @Override
        public void onPunc(int pos, POI[] pois) {

        }

        @Override
        public void onPoiImage(int pos, POI[] pois) {
            Intent intent = new Intent(mActivity, PoiExtraImagActivity.class);
            Bundle b = new Bundle();
            // The image screen receives the POI and starts at image index 0.
            b.putSerializable("POI", pois[pos]);
            b.putInt("poiCurImgIndex", 0);
            intent.putExtras(b);
            mActivity.startActivity(intent);
        }

        @Override
        public void onPoiRoadVedio(int pos, POI[] pois) {
            RoadVideoLogic.onVideo(mActivity, pois[pos]);
        }

        @Override
        public void onMarkerShow(int position, Marker marker, Overlay.OnMarkerShowListener.SHOW_TYPE type) {

        }

        @Override
        public void onPoiViewGuide(int pos, POI[] pois) {
            new ViewGuide51GuideLogic(mActivity, pois[pos].getViewPot()).goGuide();
        }

        private void goDetail(int pos, POI[] pois) {
            if (mOnMapWebPoiInfoShowListener != null) {
                mOnMapWebPoiInfoShowListener.onDetailShow(pois[pos]);
            }
        }

    }

    /**
     * Joins one dynamic overlay to the shared list: a marker tap fills or scrolls the list, a list
     * swipe highlights the marker, and hiding the overlay hides the list. Ownership is the Integer
     * layer id stored as the list's tag.
     */
    class WebMarkerAndOverLayListener implements HorizontalInfiniteRecycleView.OnItemSwitchListener, WebPoiInMapAdapter.OnWebPoiInMapItemInteractionListener, Overlay.OnMarkerShowListener, Overlay.OnOverLayShowListenner {
        private final WebPOI[] mPois;
        private final int mID;
        private final WebPOIOverlay mWebPOIOverlay;
        private final WebPoiInMapAdapter mWebPoiInMapAdapter;

        public WebMarkerAndOverLayListener(WebPOI[] webPOIs, int id, WebPOIOverlay webPOIOverlay) {
            mPois = webPOIs;
            mID = id;
            mWebPOIOverlay = webPOIOverlay;
            // The adapter is built once over the array given here, so a new array needs a new
            // listener from prepareOverlay.
            mWebPoiInMapAdapter = new WebPoiInMapAdapter(mPois, WebMarkerAndOverLayListener.this);
            // Initial paid state for parking rows; it is set again each time this listener takes
            // over the list.
            boolean isOrdered = RuntimeParkOrderStatus.instance().isOrdered();
            mWebPoiInMapAdapter.setRuntimeParkOrder(isOrdered);
        }

        private boolean isCurrentPoiListShow() {
            if (!mEnablePoiShow) return false;
            Object tag = mWebPoiListView.getTag();
            return tag != null && tag.equals(mID);
        }

        @Override
        public void OnItemSwitched(HorizontalInfiniteRecycleView view, int position) {
            // Swipes are ignored while another listener owns the list; the flag makes the next
            // camera stop skip the parking refetch.
            if (isCurrentPoiListShow()) {
                mWebPOIOverlay.showItem(position);
                isSwitchPoiListView = true;
            }
        }

        /**
         * Turns off marker highlighting in every overlay given except this listener's own.
         */
        private void disActiveOtherOverLay(WebPOIOverlay[] allList) {
            for (WebPOIOverlay tmp : allList) {
                if (tmp != mWebPOIOverlay) {
                    tmp.activeAll(false);
                }
            }
        }

        @Override
        public void onMarkerShow(int position, Marker marker, Overlay.OnMarkerShowListener.SHOW_TYPE type) {
            if (!mEnablePoiShow) return;

            // With POI display enabled, the list is shown and the host notified. If this listener
            // already owns the list, it only scrolls to the tapped item; otherwise it claims the
            // list with its id, attaches its adapter at that position and dims the other three
            // overlays.
            mWebPoiListView.setVisibility(View.VISIBLE);
            isSwitchPoiListView = true;
            isFistShow = true;
            if (mOnMapWebPoiInfoShowListener != null) {
                mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(true);
            }
            if (isCurrentPoiListShow()) {
                mWebPoiListView.goAt(position);
            } else {
                mWebPoiListView.setTag(mID);
                boolean isOrder = RuntimeParkOrderStatus.instance().isOrdered();
                mWebPoiInMapAdapter.setRuntimeParkOrder(isOrder);
                mWebPoiListView.setAdapter(mWebPoiInMapAdapter, position);
                mWebPoiListView.setItemSwitchListener(WebMarkerAndOverLayListener.this);
                disActiveOtherOverLay(new WebPOIOverlay[]{mRoadVideoOverlay, mRuntimeParkOverlay, mSichuanFoodOverlay, mViewGuideOverlay});
            }
        }

        @Override
        public void onOverLayShow(boolean isShow, Overlay overLay) {
            if (!mEnablePoiShow) return;

            if (!isCurrentPoiListShow()) {
                return;
            }
            if (!isShow && mWebPoiListView.getVisibility() == View.VISIBLE) {
                mWebPoiListView.setVisibility(View.GONE);
                if (mOnMapWebPoiInfoShowListener != null) {
                    mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(false);
                }
            }
        }

        /**
         * Converts one WebPOI into a new POI for the screens that take a POI.
         */
        private POI getPOI(int pos, WebPOI[] pois) {
            WebPOI webPOI = pois[pos];
            POI poi = new POI();
            POI2WebPOIParserHelper.webPOItoPOI(webPOI, poi);
            return poi;
        }

        @Override
        public void onPoiClicked(int pos, WebPOI[] pois) {
            goDetail(pos, pois);
        }

        @Override
        public void onDetail(int pos, WebPOI[] pois) {
            goDetail(pos, pois);
        }

        @Override
        public void onNearby(int pos, WebPOI[] pois) {
            goFragment(AroundSearchFragment.newInstance(pois[pos].getName(), pois[pos].getPoint()), "AroundSearchFragment", "AroundSearchFragment");
        }

        @Override
        public void onLines(int pos, WebPOI[] pois) {
            goFragment(RoutePlanFragment.newInstance(getPOI(pos, pois)), "RoutePlan", "RoutePlan");
        }

        @Override
        public void onNavi(int pos, WebPOI[] webPOIs) {

        }

        @Override
        public void onPunc(int pos, WebPOI[] webPOIs) {

        }

        @Override
        public void onPoiImage(int pos, WebPOI[] webPOIs) {
            Intent intent = new Intent(mActivity, PoiExtraImagActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("POI", getPOI(pos, webPOIs));
            b.putInt("poiCurImgIndex", 0);
            intent.putExtras(b);
            mActivity.startActivity(intent);
        }

        @Override
        public void onPoiRoadVedio(int pos, WebPOI[] webPOIs) {
            RoadVideoLogic.onVideo(mActivity, getPOI(pos, webPOIs));
        }

        @Override
        public void onPoiViewGuide(int pos, WebPOI[] webPOIs) {
            new ViewGuide51GuideLogic(mActivity, getPOI(pos, webPOIs).getViewPot()).goGuide();
        }

        private void goDetail(int pos, WebPOI[] pois) {
            // Converts the whole array so the detail fragment can page through all the POIs,
            // opening at pos.
            POI[] mPois = POI2WebPOIParserHelper.webPoiArrToPoiArr(pois);
            goFragment(PoiDetailFragment.newInstance(mPois[pos].getmName(), mPois, pos, 0, 0, null), "PoiDetailFragment", "PoiDetailFragment");
        }
    }

    /**
     * Clears highlighting on the food, guide and park overlays.
     */
    public void disActiveOverLay() {
        mSichuanFoodOverlay.activeAll(false);
        mViewGuideOverlay.activeAll(false);
        mRuntimeParkOverlay.activeAll(false);
    }

    /**
     * Null arrays are ignored; otherwise the overlay takes the full marker set and is shown, and
     * for the park overlay the order status is checked as well.
     */
    public void openDynamicLayer(WebPOI[] pois, WebPOIOverlay webPOIOverLay) {
        if (pois == null) {
            return;
        }
        webPOIOverLay.setPois(pois);
        webPOIOverLay.setVisible(true);
        if (webPOIOverLay == mRuntimeParkOverlay) {
            showRuntimeParkInfo();
        }
    }

    /**
     * Like openDynamicLayer, but the POIs go to setDotPois, the dot form used for parking.
     */
    public void openPointRumtimeParkLayer(WebPOI[] pois, WebPOIOverlay webPOIOverLay) {
        if (pois == null) {
            return;
        }
        webPOIOverLay.setDotPois(pois);
        webPOIOverLay.setVisible(true);
        if (webPOIOverLay == mRuntimeParkOverlay) {
            showRuntimeParkInfo();
        }
    }

    /**
     * Orders POIs nearest first by their distance from the camera target in level-20 pixels.
     * Arrays.asList is backed by pois, so the sort also reorders the array passed in, and the
     * result is a copy in that order. Without a camera position the input is returned unsorted.
     */
    public WebPOI[] sortPOIs(WebPOI[] pois) {
        if (pois == null) return null;
        CameraPosition postion = mMap.getCameraPosition();
        if (postion == null) return pois;
        List<WebPOI> mWebPoiList = Arrays.asList(pois);
        Point centerPoint = VirtualEarthProjection.LatLongToPixels(postion.target.latitude, postion.target.longitude, 20);
        Collections.sort(mWebPoiList, new POIComparetor(centerPoint));
        return mWebPoiList.toArray(new WebPOI[mWebPoiList.size()]);

    }

    /**
     * Compares by distance to a fixed center; ties keep their input order because Collections.sort
     * is stable.
     */
    class POIComparetor implements Comparator<WebPOI> {
        private Point centerPoint;

        public POIComparetor(Point centerPoint) {
            this.centerPoint = centerPoint;
        }


        @Override
        public int compare(WebPOI lhs, WebPOI rhs) {
            GeoPoint lhsAddress = lhs.getPoint();
            GeoPoint rhsAddress = rhs.getPoint();
            int len1 = AngleUtil.calcDist(lhsAddress.x, lhsAddress.y, centerPoint.x, centerPoint.y);
            int len2 = AngleUtil.calcDist(rhsAddress.x, rhsAddress.y, centerPoint.x, centerPoint.y);
            return len1 - len2;
        }

    }

    /**
     * Picks up to 30 POIs nearest the camera. Where the park overlay already holds a POI with the
     * same runtime park ID, that instance is used instead, which keeps data already updated on the
     * map. For example, 45 POIs give a 30-element array of the nearest, and 12 give all 12 sorted.
     */
    public WebPOI[] getShowPOIs(WebPOI[] pois) {
        if (pois == null) return null;
        WebPOI[] sortPois = sortPOIs(pois);
        WebPOI[] curShowPois = null;
        if (pois.length > 30) {
            curShowPois = new WebPOI[30];
        } else {
            curShowPois = new WebPOI[pois.length];
        }
        java.util.Map<String, WebPOI> curoverLayPoiList = mRuntimeParkOverlay.getMap();
        for (int index = 0; index < sortPois.length; index++) {
            if (index == 30) {
                break;
            }
            // The size check skips lookups while the overlay holds nothing.
            if (curoverLayPoiList.size() != 0 && curoverLayPoiList.containsKey(sortPois[index].getRuntimeParkID())) {
                curShowPois[index] = curoverLayPoiList.get(sortPois[index].getRuntimeParkID());
            } else {
                curShowPois[index] = sortPois[index];
            }
        }
        return curShowPois;
    }

    /**
     * Replaces all live parking tasks with one task per given POI and then starts them all. Each
     * result is posted through postUIThread: it updates that POI on the park overlay and refreshes
     * the list only while the parking listener owns it.
     */
    private void registerRuntimeParkerTasks(WebPOI[] pois) {
        if (pois == null) {
            return;
        }
        if (mRuntimeParkTask == null) {
            mRuntimeParkTask = RuntimeParkTaskManager.newInstance();
        }
        // Existing tasks are dropped first, so only the POIs of this call have tasks.
        mRuntimeParkTask.unRegisterAllTasks();
        for (final WebPOI poi : pois) {
            mRuntimeParkTask.registerRuntimeParkInfoTask(poi, new RuntimeParkTaskManager.RuntimeParkWebPoiInfoTrigger(poi) {

                @Override
                public void onRuntimeParkInfoRecieved(final WebPOI webPOI, String mRunTimeParkCollect, String mRunTimeParkTotoal, String mRunTimeParkBlank, int mReturnState, int upDataFreshTime, int collenctState) {
                    postUIThread(new Runnable() {

                        @Override
                        public void run() {
                            mRuntimeParkOverlay.updatePoi(webPOI);
                            if (mWebPoiListView != null) {
                                Object tag = mWebPoiListView.getTag();
                                if (tag != null && tag.equals(101)) {
                                    mWebPoiListView.getAdapter().notifyDataSetChanged();
                                }
                            }
                        }

                    });
                }
            }, false);
        }
        mRuntimeParkTask.requestAll();
    }

    private void unRegisterRuntimeParkerTask() {
        if (mRuntimeParkTask != null) {
            mRuntimeParkTask.unRegisterAllTasks();
        }
    }

    /**
     * The overlay's markers are always cleared, but it is hidden only when clearOverlay is true;
     * closing the park overlay also stops its live tasks.
     */
    public void closeDynamicLayer(WebPOIOverlay webPOIOverLay, boolean clearOverlay) {
        webPOIOverLay.clear();
        if (clearOverlay) {
            webPOIOverLay.setVisible(false);
        }
        if (webPOIOverLay == mRuntimeParkOverlay) {
            unRegisterRuntimeParkerTask();
        }
    }

    public MapLayerLayout.OnMapWebPoiInfoShowListener getOnMapWebPoiInfoShowListener() {
        return mOnMapWebPoiInfoShowListener;
    }

    public void setOnMapWebPoiInfoShowListener(
            MapLayerLayout.OnMapWebPoiInfoShowListener onMapWebPoiShowListener) {
        mOnMapWebPoiInfoShowListener = onMapWebPoiShowListener;
    }

    public void setisShowTrafficeEventListener(MapLayerLayout.isShowTrafficeEventListener listener) {
        misShowTrafficeEventListener = listener;
    }

    public void setClosePopListener(MapLayerLayout.CloseEventPopListener listener) {
        this.mCloseEventPopListener = listener;

    }

    public MapLayerLayout.ObnoFenRoadCameraPlayListenner getCmCameraPlayListenner() {
        return mCmCameraPlayListenner;
    }

    public void setCmCameraPlayListenner(MapLayerLayout.ObnoFenRoadCameraPlayListenner cmCameraPlayListenner) {
        this.mCmCameraPlayListenner = cmCameraPlayListenner;
        // Item 5 is shown only while a camera play listener is set.
        mLayerView.setLayerItemVisibility(5, mCmCameraPlayListenner == null ? View.GONE : View.VISIBLE);
    }

    // 摄像头回调
    @Override
    public void onCloseRaodCamera() {

    }

    @Override
    public void setRoadCameraSelected(boolean isSelected) {
        // The road camera callbacks all read or set menu item 5.
        mLayerView.setLayerItemSelected(5, isSelected);
    }

    @Override
    public void setRoadCameraVisibility(int visibility) {
        mLayerView.setLayerItemVisibility(5, visibility);
    }

    @Override
    public boolean isRoadCameraSelected() {
        return mLayerView.isLayerItemSelected(5);
    }

    @Override
    public int getRoadCameraVisibility() {
        return mLayerView.getLayerItemVisibility(5);
    }

    /**
     * Returns early when the map already matches, so nothing is stored or logged. Otherwise a
     * toast reports the change, with a different message when enabling at a zoom below 6.0. The
     * state is then applied, stored for updateTmcOverlay and counted as a user action, and
     * enabling is also reported to the log.
     */
    private boolean reverseTraffic(boolean selected) {
        boolean trafficState;
        if (mMap.isTrafficEnabled() == selected) {
            return selected;
        } else {
            if (selected) {
                if (mMap.getCameraPosition().zoom < 6.0) {
                    Toast.makeText(getActivity(), R.string.check_tmc_below_hundred, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.open_tmc, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.close_tmc, Toast.LENGTH_SHORT).show();
            }

            mMap.setTrafficEnabled(selected);
            trafficState = selected;
        }
        AutoNaviSettingConfig.instance().setTrafficState(trafficState);

        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION103);

        // 状态变更同步到log
        if (selected) {
            LogUpdateManager.sendTmcQuery(mActivity);
        }

        return selected;
    }

    /**
     * Keeps the satellite (1) and normal (6) items mutually exclusive, applies the map type and
     * stores it under the key updateSatelliteOverlay reads; does nothing when the map already
     * matches.
     */
    private boolean reverseSatellite(boolean selected) {
        if (selected == (mMap.getMapType() == Map.MAP_TYPE_SATELLITE)) {
            return selected;
        }
        if (selected) {
            mLayerView.setLayerItemSelected(6, false);
        } else {
            mLayerView.setLayerItemSelected(6, true);
        }
        mMap.setMapType(selected ? Map.MAP_TYPE_SATELLITE : Map.MAP_TYPE_NORMAL);
        PreferencesUtil.setPreferences(mActivity, "trackLineState", selected);

        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION101);
        // 卫星图状态变更同步到log
        if (selected) {
            LogUpdateManager.sendSatelliteMapDownload(mActivity);
        }
        return selected;
    }

    /**
     * Only sets the satellite item opposite to the normal one; the map type itself is not changed
     * here.
     */
    private boolean reverseStandered(boolean selected) {
        if (selected == (mMap.getMapType() == Map.MAP_TYPE_NORMAL)) {
            return selected;
        }
        mLayerView.setLayerItemSelected(1, !selected);
        return selected;
    }

    /**
     * Stores the saved-points setting and counts the action; no overlay is changed here.
     */
    public boolean reverseSaveOverlay(boolean selected) {
        AutoNaviSettingConfig.instance().setBoolean("isSaveOverLay", selected);
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION102);
        return selected;
    }

    /**
     * Skips when the map's traffic event state already matches. The value stored here is what
     * isLayerInfoShow reports for id 7, and the host listener learns the new state; the map's own
     * setting is not changed in this method.
     */
    private boolean reverseTrafficEvent(boolean selected) {
        if (selected == mMap.isTrafficEventEnabled()) return selected;
        if (selected) {
            Toast.makeText(getActivity(), R.string.open_traffice_event, Toast.LENGTH_SHORT).show();
            mLayerView.setLayerItemSelected(7, true);
        } else {
            Toast.makeText(getActivity(), R.string.close_traffice_event, Toast.LENGTH_SHORT).show();
            mLayerView.setLayerItemSelected(7, false);
        }
        if (null != misShowTrafficeEventListener) {
            misShowTrafficeEventListener.isShowTrafficeEvent(selected);
        }

        AutoNaviSettingConfig.instance().setBoolean("isTrafficeEvent", selected);
        return selected;
    }

    /**
     * Shows or hides the indoor overlay, loading its items when shown, and stores the choice that
     * updateInRoomOverlay reads.
     */
    private boolean reverseInroomOverLay(boolean selected) {
        if (selected == mInRoomOverlay.isVisible()) {
            return selected;
        } else {
            mInRoomOverlay.setVisible(selected);
            if (selected) {
                mInRoomOverlay.loadAllItems();
            }
        }
        AutoNaviSettingConfig.instance().setBoolean("InroomMapOverlay", selected);
        return selected;
    }

    /**
     * Acts as a button: selecting opens the electronic eye screen and at once unselects item 5,
     * while unselecting does nothing.
     */
    private void reverseElecEye(boolean selected) {
        if (selected) {
            mActivity.startActivity(new Intent(mActivity, ElecEyeActivity.class));
            mLayerView.setLayerItemSelected(5, false);
        }
    }

    /**
     * Turning a layer on sets its flag, then either requests it around the camera center if it was
     * never requested, or redraws the cached POIs. Turning it off cancels any pending request,
     * clears the flag and hides the overlay.
     */
    private void reverseRecommendBusiness(boolean enable, LayerInfoBean layerInfo) {
        if (enable) {
            Toast.makeText(getActivity(), layerInfo.getName() + getActivity().getString(R.string.suffix_open_layer), Toast.LENGTH_SHORT).show();
            DynamicLayerInfo dynamicLayerInfo = layerInfo.getDynamicLayerInfo();
            switch (layerInfo.getLayerID()) {
                case 101:
                    mWebPOIRuntimeParkShow = true;
                    // The park layer's description is kept so later camera moves can request it
                    // again.
                    mLayerInfo = dynamicLayerInfo;
                    //报停车位统计
                    LogUpdateManager.sendRealTimeParkClickLog(mActivity, 5);
                    break;
                case 102:
                    mWebPOISichuanFoodShow = true;
                    break;
                case 103:
                    mWebPOIViewGuideShow = true;
                    break;
                case 104:
                    mWebPOIRoadVideoShow = true;
                    break;
            }
            // isRequestedLayer chooses between a network request and reuse of the static arrays; a
            // null description falls to reuse, which draws nothing while the array is still null.
            if (dynamicLayerInfo != null && !dynamicLayerInfo.isRequestedLayer()) {
                CameraPosition mcPostion = mMap.getCameraPosition();
                Point center = VirtualEarthProjection.LatLongToPixels(mcPostion.target.latitude, mcPostion.target.longitude, 20);
                DynamicLayerInforRequesterClass.getInstance(mActivity, this).requesterDynamicLayerInfo(dynamicLayerInfo, center);
            } else {
                switch (layerInfo.getLayerID()) {
                    case 101:
                        openPointRumtimeParkLayer(mWebPOIRuntimePark, mRuntimeParkOverlay);
                        if (ScaleLine.getScaleLine(mMap.getCameraPosition().zoom) <= 500) {//缩放级别较小时暂时隐藏点标注
                            mRuntimeParkOverlay.setRumTimeParkPointVisible(false);
                        }
                        break;
                    case 102:
                        openDynamicLayer(mWebPOISichuanFood, mSichuanFoodOverlay);
                        break;
                    case 103:
                        LogUpdateManager.sendScenicAreaClickLog(mActivity, 5);
                        openDynamicLayer(mWebPOIViewGuide, mViewGuideOverlay);
                        break;
                    case 104:
                        openDynamicLayer(mWebPOIRoadVideo, mRoadVideoOverlay);
                        break;
                }
            }
        } else {
            Toast.makeText(getActivity(), layerInfo.getName() + getActivity().getString(R.string.suffix_close_layer), Toast.LENGTH_SHORT).show();
            DynamicLayerInfo dynamicLayerInfo = layerInfo.getDynamicLayerInfo();
            if (dynamicLayerInfo != null) {
                DynamicLayerInforRequesterClass.getInstance(mActivity, this).cancelDynamicRequest(dynamicLayerInfo);
            }
            switch (layerInfo.getLayerID()) {
                case 101:
                    mWebPOIRuntimeParkShow = false;
                    closeDynamicLayer(mRuntimeParkOverlay, true);
                    break;
                case 102:
                    mWebPOISichuanFoodShow = false;
                    closeDynamicLayer(mSichuanFoodOverlay, true);
                    break;
                case 103:
                    mWebPOIViewGuideShow = false;
                    closeDynamicLayer(mViewGuideOverlay, true);
                    break;
                case 104:
                    mWebPOIRoadVideoShow = false;
                    closeDynamicLayer(mRoadVideoOverlay, true);
                    break;
            }
        }
    }

    @Override
    public void onLayerLayoutClick(View v) {
        // A click on the menu layout closes it.
        toggleLayerView(false);
    }

    public boolean isWebPoiInfoShow() {
        return mWebPoiListView.getVisibility() == View.VISIBLE;
    }

    /**
     * Also clears the tag, so the next marker tap treats its listener as new and reattaches its
     * adapter.
     */
    public void hideInfoWindow() {
        if (mWebPoiListView.getVisibility() != View.VISIBLE) {
            return;
        }
        mWebPoiListView.setVisibility(View.GONE);
        mWebPoiListView.setTag(null);
        if (mOnMapWebPoiInfoShowListener != null) {
            mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(false);
        }
    }

    /**
     * Applies the order status known now and asks for it once if it was never requested; later
     * changes arrive through the order notifier registered in onStart.
     */
    private void showRuntimeParkInfo() {
        RuntimeParkOrderStatus instance = RuntimeParkOrderStatus.instance();
        boolean isOrdered = instance.isOrdered();
        switchRuntimeParkOverlayStatus(isOrdered);
        boolean isRequested = instance.isRequested();
        if (!isRequested) {
            instance.requestOrderStatus();
        }
    }

    /**
     * Updates the list adapter when the parking listener owns the list, starts live tasks for the
     * POIs the overlay now shows when ordered and stops them otherwise, then sets the overlay's
     * paid state on the UI thread.
     */
    private void switchRuntimeParkOverlayStatus(final boolean isOrder) {
        Object tag = mWebPoiListView.getTag();
        if (tag != null && tag.equals(101)) {
            HorizontalAdapter adapter = mWebPoiListView.getAdapter();
            if (adapter instanceof WebPoiInMapAdapter) {
                ((WebPoiInMapAdapter) adapter).setRuntimeParkOrder(isOrder);
            }
        }
        if (isOrder) {
            if (getShowList() != null) {
                registerRuntimeParkerTasks(getShowList());
            }
        } else {
            unRegisterRuntimeParkerTask();
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRuntimeParkOverlay.setPaid(isOrder);
            }
        });
    }

    /**
     * Snapshot of the park overlay's shown POIs, or null when it shows none, in which case the
     * caller skips task registration.
     */
    public WebPOI[] getShowList() {
        if (mRuntimeParkOverlay.getShowPOIList() != null && mRuntimeParkOverlay.getShowPOIList().size() != 0) {
            return mRuntimeParkOverlay.getShowPOIList().toArray(new WebPOI[mRuntimeParkOverlay.getShowPOIList().size()]);
        }
        return null;
    }

    public Dialog getDialog() {
        return null;
    }

    public void setFullScreen() {
        // Passes the layer button to the inherited full-screen handling.
        setFullScreen(mBtnLayerBtn);
    }

    @Override
    public void onMapLoadFailure() {
    }
}
