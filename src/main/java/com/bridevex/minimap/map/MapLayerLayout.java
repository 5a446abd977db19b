/*
 * Drives the map's layer menu and the overlays it switches: base map type, traffic, traffic
 * events, indoor and saved-POI overlays, and four web POI layers with IDs 101 to 104 fetched
 * through a dynamic layer requester. Lifecycle callbacks register listeners, reapply persisted
 * settings and rebuild overlays, while menu toggles arrive through onLayerInfoEnable and fan out
 * to reverse methods that update the map, the settings store and usage logs. Fetched POI arrays
 * and their on/off flags are static, so they outlive an instance and onStart can redraw them. One
 * horizontal list shows details for one layer at a time, and its tag names the layer that owns it.
 * Runtime-park entries get live update tasks while the order status is true.
 */
package com.bridevex.minimap.map;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp.SWITCH_FROM_CODE;
import com.bridevex.birdmap.locversion.data.WebPOI;
import com.bridevex.birdmap.locversion.http.DynamicLayerInforRequesterClass;
import com.bridevex.birdmap.log.LogUpdateManager;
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

public class MapLayerLayout extends MapLayout implements CompoundButton.OnCheckedChangeListener,
        DynamicLayerInforRequesterClass.DynamicLayerDataResponeslistener, JalnoVioLayerMenuLayout.OnLayerLayoutVisibleActionListenner
        , LayerMenuView.OnLayerEnableListenner, LiveBoradView.OnLiveOpenListener, ObnoFenRoadCameraStatusListenner {

    /**
     * Touch coordinates from the last ACTION_DOWN and ACTION_UP; onTouch compares them to decide
     * isClick.
     */
    float downX;
    float downY;
    float upX;
    float upY;
    /**
     * True when the last gesture counted as a tap; isRequestRumtimePark reads it to re-anchor
     * without fetching.
     */
    boolean isClick;
    private ToggleButton mTrafficToggleBtn;
    //cache the data
    private static WebPOI[] mWebPOISichuanFood;
    /**
     * Static caches of fetched POIs per web layer, shared by every instance; null means not
     * fetched yet or cleared by clearDynamicInfo.
     */
    private static WebPOI[] mWebPOIRuntimePark;
    private static WebPOI[] mWebPOIViewGuide;
    private static WebPOI[] mWebPOIRoadVideo;
    /**
     * Per-layer on/off flags, static like the caches so that onStart can restore the user's choice
     * after a stop or a new instance.
     */
    private static boolean mWebPOISichuanFoodShow;
    private static boolean mWebPOIRuntimeParkShow;
    private static boolean mWebPOIViewGuideShow;
    private static boolean mWebPOIRoadVideoShow;
    /**
     * When false, web layers read as off in isLayerInfoShow, the layer-list request is skipped,
     * onStart draws nothing and the list listeners return early.
     */
    private boolean mEnablePoiShow = true;
    /**
     * Set when a list action moves the camera; onCameraChangeFinish skips one refetch and then
     * clears it.
     */
    private boolean isSwitchPoiListView;
    private SaveOverlay mSaveOverlay;
    private SaveOverLayListenner mSaveOverLayListenner;
    private MapInroomOverlay mInRoomOverlay;
    private WebPOIOverlay mRuntimeParkOverlay;
    private HorizontalInfiniteRecycleView mWebPoiListView = null;
    private WebPOIOverlay mSichuanFoodOverlay;
    private WebPOIOverlay mViewGuideOverlay;
    private WebPOIOverlay mRoadVideoOverlay;
    private RuntimeParkTaskManager mRuntimeParkTask = null;
    private ViewGroup mBackGoroundView = null;
    private ToggleButton mBtnLayerBtn = null;
    private JalnoVioLayerMenuLayout mLayerView = null;
    private LiveBoradView mLiveBoradView = null;
    private DynamicLayerInforRequesterClass mDynamicLayerRequest = null;
    /**
     * Runtime-park layer info kept from the last time that layer was switched on, needed for
     * refetches after camera moves.
     */
    private DynamicLayerInfo mLayerInfo;
    private ObnoFenRoadCameraPlayListenner mCmCameraPlayListenner = null;
    private OnMapWebPoiInfoShowListener mOnMapWebPoiInfoShowListener = null;
    private isShowTrafficeEventListener misShowTrafficeEventListener = null;
    private CloseEventPopListener mCloseEventPopListener = null;
    /**
     * Level-20 pixel position of the last runtime-park request, the anchor that
     * isRequestRumtimePark measures new camera targets against.
     */
    private Point mCenterPoint = new Point();
    /**
     * Registered in onCreate and unregistered in onDestroy; it only asks for the layer list while
     * the static list is null.
     */
    private BroadcastReceiver mLocationBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }

            // A location fix fetches the dynamic layer list while none is held.
            if (intent.getAction().equals("jalnovio.autonavi.location.ok") && mDynamicLayerInfo == null) {
                requestDynamicInfo();
            }
        }
    };
    /**
     * A city change drops all dynamic data and refetches the layer list for the new city; the
     * indoor overlay reload is run on the UI thread.
     */
    private SwitchedCurrentCityHelp.Notifier mSwitchCityNotifier = new SwitchedCurrentCityHelp.Notifier() {
        @Override
        public void onCityChanged(City newCity, SWITCH_FROM_CODE code) {
            clearDynamicInfo();
            requestDynamicInfo();
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateInRoomOverlay();
                }
            });
        }

        @Override
        public void onPositionChanged(String address, long timeStampe, long from, float type) {

        }
    };
    /**
     * Static layer list from the last successful request; null means not fetched, which lets a
     * location fix trigger a request.
     */
    private static DynamicLayerInfo[] mDynamicLayerInfo;
    /**
     * Order status notifier, added in onStart and removed in onStop, that restyles the
     * runtime-park overlay and starts or stops its update tasks.
     */
    private IOrderNotifier mRuntimeParkOrderNotifier = new IOrderNotifier() {
        @Override
        public void notifierOrderStatusChanged(boolean isOrder) {
            switchRuntimeParkOverlayStatus(isOrder);
        }
    };
    private boolean isFistShow;


    /**
     * Main constructor; the other four resolve the views and delegate here. Fields are set before
     * init() because init reads the save overlay, the layer button and the live board view.
     */
    public MapLayerLayout(FragmentActivity activity, MapView mapView, Map map, ViewGroup layerViewContainer , LiveBoradView boradView,ToggleButton layerToggleBtn, HorizontalInfiniteRecycleView poiListView ,
                          SaveOverlay saveOverlay, MapInroomOverlay inRoomOverlay, WebPOIOverlay runtimeParkOverlay, WebPOIOverlay viewGuideOverlay, WebPOIOverlay sichuanFoodOverlay, WebPOIOverlay roadVideoOverlay,boolean enablePoiShow) {
        super(activity, mapView, map);
        mSaveOverlay = saveOverlay;
        mInRoomOverlay = inRoomOverlay;
        mRuntimeParkOverlay = runtimeParkOverlay;
        this.mSichuanFoodOverlay = sichuanFoodOverlay;
        this.mViewGuideOverlay = viewGuideOverlay;
        this.mRoadVideoOverlay = roadVideoOverlay;
        mBtnLayerBtn = layerToggleBtn;
        mBackGoroundView =layerViewContainer ;
        mWebPoiListView = poiListView;
        mEnablePoiShow = enablePoiShow;
        mLiveBoradView = boradView;
        init();
    }

    /**
     * Finds the container, layer toggle and POI list in the activity by fixed resource IDs.
     */
    public MapLayerLayout(FragmentActivity activity, MapView mapView, Map map, LiveBoradView boradView,
                          SaveOverlay saveOverlay, MapInroomOverlay inRoomOverlay, WebPOIOverlay runtimeParkOverlay, WebPOIOverlay viewGuideOverlay, WebPOIOverlay sichuanFoodOverlay, WebPOIOverlay roadVideoOverlay,
                          boolean enablePoiShow) {
        this(activity, mapView, map, (ViewGroup)activity.findViewById(R.id.container) , boradView,(ToggleButton) activity.findViewById(R.id.btn_togglelayer),
                (HorizontalInfiniteRecycleView) activity.findViewById(R.id.poilist),saveOverlay,inRoomOverlay,
                runtimeParkOverlay, viewGuideOverlay, sichuanFoodOverlay, roadVideoOverlay, enablePoiShow);

    }

    /**
     * Same as the previous constructor, but the caller supplies the resource IDs, which are still
     * looked up in the activity.
     */
    public MapLayerLayout(BaseActivity activity, MapView mapView, final Map map, LiveBoradView boradView, int containerId,
                          int layerToggleBtnId, int poiListId,
                          SaveOverlay saveOverlay, MapInroomOverlay inRoomOverlay, WebPOIOverlay runtimeParkOverlay, WebPOIOverlay viewGuideOverlay, WebPOIOverlay sichuanFoodOverlay, WebPOIOverlay roadVideoOverlay,
                          boolean enablePoiShow) {
        this(activity, mapView, map, (ViewGroup)activity.findViewById(containerId) , boradView,(ToggleButton) activity.findViewById(layerToggleBtnId),
                (HorizontalInfiniteRecycleView) activity.findViewById(poiListId),saveOverlay,inRoomOverlay,
                runtimeParkOverlay, viewGuideOverlay, sichuanFoodOverlay, roadVideoOverlay, enablePoiShow);

    }

    /**
     * Looks the three views up inside parent instead of the activity, for layouts hosted in
     * another view.
     */
    public MapLayerLayout(FragmentActivity activity, MapView mapView, Map aMap, View parent, LiveBoradView liveBoradView,int containerId,
                          int layerToggleBtnId, int poiListId,
                          SaveOverlay saveOverlay, MapInroomOverlay inRoomOverlay, WebPOIOverlay runtimeParkOverlay, WebPOIOverlay viewGuideOverlay, WebPOIOverlay sichuanFoodOverlay, WebPOIOverlay roadVideoOverlay, boolean  enablePoiShow) {
        this(activity, mapView, aMap, (ViewGroup)parent.findViewById(containerId) , liveBoradView,(ToggleButton) parent.findViewById(layerToggleBtnId) ,
                (HorizontalInfiniteRecycleView) parent.findViewById(poiListId),saveOverlay,inRoomOverlay,
                runtimeParkOverlay, viewGuideOverlay, sichuanFoodOverlay, roadVideoOverlay, enablePoiShow);

    }

    /**
     * Like the previous constructor, and also wires a separate traffic toggle whose listener
     * stores the state, switches map traffic, mirrors it in MapStatic and sends the update log
     * only when turning on.
     */
    public MapLayerLayout(FragmentActivity activity, MapView mapView, Map map, View parent, LiveBoradView liveBoradView, ToggleButton layerJket,int containerId,
                          int layerToggleBtnId, int poiListId,
                          SaveOverlay saveOverlay, MapInroomOverlay inRoomOverlay, WebPOIOverlay runtimeParkOverlay, WebPOIOverlay viewGuideOverlay, WebPOIOverlay sichuanFoodOverlay, WebPOIOverlay roadVideoOverlay, boolean enablePoiShow) {
        this(activity, mapView, map, (ViewGroup)parent.findViewById(containerId) , liveBoradView,(ToggleButton) parent.findViewById(layerToggleBtnId),
                (HorizontalInfiniteRecycleView) parent.findViewById(poiListId),saveOverlay,inRoomOverlay,
                runtimeParkOverlay, viewGuideOverlay, sichuanFoodOverlay, roadVideoOverlay, enablePoiShow);
        mTrafficToggleBtn = layerJket;
        mTrafficToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isTrafficOpen = isChecked;
                AutoNaviSettingConfig.instance().setTrafficState(isTrafficOpen);
                mMap.setTrafficEnabled(isTrafficOpen);
                MapStatic.isReallyTrafficeOpen = isTrafficOpen;
                if (isTrafficOpen) {
                    LogUpdateManager.sendTmcQuery(getActivity());//发送tmc数据更新日志
                }
            }
        });
    }

    @Override
    public void setVisible(int visibile) {
        toggleLayerView(visibile == View.VISIBLE);
    }

    @Override
    public boolean isVisible() {
        return mLayerView.getParent() != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addSwitchCityNotifier();
        registerLocationBroadCast();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTmcOverlay();
        updateSatelliteOverlay();
        updateSaveOverlay();
        mLayerView.invalidateLayerInfoState();
    }

    @Override
    public void onPause() {
        // Hidden unconditionally; the stored setting is untouched so onResume can restore it.
        super.onPause();
        mSaveOverlay.setVisible(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isLayerViewShow()) {
            toggleLayerView(false);
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        RuntimeParkOrderStatus.instance().addNotifier(mRuntimeParkOrderNotifier);
        if (mEnablePoiShow)  {
            if (mDynamicLayerInfo != null) {
                mLayerView.invalidateDynamicLayerInfo(mDynamicLayerInfo);
                processRoadLive(mDynamicLayerInfo);
            }
            prepareOverlay(mWebPOISichuanFood, 102, mSichuanFoodOverlay);
            prepareOverlay(mWebPOIViewGuide, 103, mViewGuideOverlay);
            prepareOverlay(mWebPOIRoadVideo, 104, mRoadVideoOverlay);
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
        closeLayers(false);
        RuntimeParkOrderStatus.instance().removeNotifier(mRuntimeParkOrderNotifier);
        if (mLiveBoradView != null) {
            mLiveBoradView.closeStretchView(false);
        }
    }

    @Override
    public void onAppExit() {
        super.onAppExit();
        clearDynamicInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeSwitchCityNotifier();
        unregisterLocationBroadCast();
        if (mCmCameraPlayListenner != null) {
            mCmCameraPlayListenner.closeCameraRoadPlay();
            if (mCmCameraPlayListenner != null) {
                mCmCameraPlayListenner.closeCameraRoadPlay();
            }
        }
    }

    @Override
    public boolean isLayerInfoShow(int LayerId) {
        switch (LayerId) {
            case 1:
                return mMap.getMapType() == Map.MAP_TYPE_SATELLITE;
            case 2:
                return mMap.isTrafficEnabled();
            case 3:
                return mEnablePoiShow && mInRoomOverlay.isVisible();
            case 4:
                return mSaveOverlay.isVisible();
            case 5:
                return false;
            case 6:
                return mMap.getMapType() == Map.MAP_TYPE_NORMAL;
            case 7:
                return AutoNaviSettingConfig.instance().getBoolean("isTrafficeEvent", false);
            case 101:
                return mEnablePoiShow && mWebPOIRuntimeParkShow;
            case 102:
                return mEnablePoiShow && mWebPOISichuanFoodShow;
            case 103:
                return mEnablePoiShow && mWebPOIViewGuideShow;
            case 104:
                return mEnablePoiShow && mWebPOIRoadVideoShow;
        }
        return false;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (mLayerInfo != null && mWebPOIRuntimeParkShow && isSwitchPoiListView == false) {
            if (isRequestRumtimePark()) {
                if (mWebPoiListView.getVisibility() == View.VISIBLE) {
                    hideInfoWindow();
                }
                DynamicLayerInforRequesterClass.getInstance(mActivity, MapLayerLayout.this).requesterDynamicLayerInfo(mLayerInfo, mCenterPoint);
            }
        }
        // Cleared after every finished move, so a list action suppresses only the one move it
        // caused.
        isSwitchPoiListView = false;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isClick=false;
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP :
                upX = motionEvent.getX();
                upY = motionEvent.getY();

                if (Math.abs(downX - upX) < 5 && Math.abs(downY - upY) < 5) {
                    isClick = true;

                }
                break;
        }
        super.onTouch(motionEvent);
    }

    /**
     * Projects the camera target to level-20 pixels. After a tap the anchor moves to the target
     * and no request is made. Otherwise a request is due only when the distance from the anchor,
     * as AngleUtil.calcDist reports it, exceeds 300; e.g. 400 requests and re-anchors, while 250
     * keeps the old anchor, so small pans add up until they pass 300.
     */
    private boolean isRequestRumtimePark(){
        CameraPosition cameraposttion = mMap.getCameraPosition();
        Point point = VirtualEarthProjection.LatLongToPixels(cameraposttion.target.latitude, cameraposttion.target.longitude, 20);
        if (isClick) {
            mCenterPoint = point;
            return false;
        }else if (AngleUtil.calcDist(mCenterPoint.x,mCenterPoint.y,point.x,point.y)>300) {
            mCenterPoint = point;
            return true;
        }else {
            return false;
        }
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        int scaleLine = ScaleLine.getScaleLine(cameraPosition.zoom);

        if (scaleLine == 1000 && !mRuntimeParkOverlay.IsPointVisible()) {
            mRuntimeParkOverlay.setRumTimeParkPointVisible(true);
        }else if (scaleLine == 500 &&mRuntimeParkOverlay.IsPointVisible()){
            mRuntimeParkOverlay.setRumTimeParkPointVisible(false);
        }

    }

    @Override
    public void onLayerInfoEnable(boolean isLayerEnable, LayerInfoBean layerInfoBean) {
        int layerId = layerInfoBean.getLayerID();
        switch (layerId) {
            case 1:
                reverseSatellite(isLayerEnable);
                break;
            case 2:
                reverseTraffic(isLayerEnable);
                break;
            case 7:
                reverseTrafficEvent(isLayerEnable);
                break;
            case 3:
                reverseInroomOverLay(isLayerEnable);
                break;
            case 4:
                reverseSaveOverlay(isLayerEnable);
                break;
            case 5:
                reverseElecEye(isLayerEnable);
                break;
            case 6:
                reverseStandered(isLayerEnable);
                break;
            case 101:
            case 102:
            case 103:
            case 104:
                reverseRecommendBusiness(isLayerEnable, layerInfoBean);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWebPOIRequested(WebPOI[] results, String string, DynamicLayerInfo layerinfo) {
        if (results != null && results.length >= 1) {

            String tag = layerinfo.getName();
            if (tag == null) {
                return;
            }
            // This branch fills the runtime-park cache: the list uses the nearest 30 entries, and
            // every result is drawn as a dot, sorted by distance.
            if (tag.contains("实时停车")) {
                mWebPOIRuntimePark = results;
                prepareOverlay(getShowPOIs(mWebPOIRuntimePark), 101, mRuntimeParkOverlay);
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        openPointRumtimeParkLayer(sortPOIs(mWebPOIRuntimePark), mRuntimeParkOverlay);
                        // Dots are hidden again when the scale value is 500 or less, matching the
                        // threshold in onCameraChange.
                        if (mMap.getCameraPosition() != null && ScaleLine.getScaleLine(mMap.getCameraPosition().zoom) <= 500) {
                            mRuntimeParkOverlay.setRumTimeParkPointVisible(false);
                        }
                    }
                });
            } else if (tag.contains("四川美食")) {
                mWebPOISichuanFood = results;
                prepareOverlay(mWebPOISichuanFood ,102, mSichuanFoodOverlay);
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        openDynamicLayer(mWebPOISichuanFood, mSichuanFoodOverlay);
                    }
                });
            } else if (tag.contains("景点导游")) {
                mWebPOIViewGuide = results;
                prepareOverlay(mWebPOIViewGuide ,103, mViewGuideOverlay);
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        openDynamicLayer(mWebPOIViewGuide, mViewGuideOverlay);
                    }
                });
            } else if (tag.contains("路口视频")) {
                mWebPOIRoadVideo = results;
                prepareOverlay(mWebPOIRoadVideo ,104, mRoadVideoOverlay);
                postUIThread(new Runnable() {
                    @Override
                    public void run() {
                        openDynamicLayer(mWebPOIRoadVideo, mRoadVideoOverlay);
                    }
                });
            }
        } else {
            // Null or empty results show a toast built from the failure text, or a generic string
            // when the requester gives none.
            String displayStr = DynamicLayerInforRequesterClass.getDynamicLayerFailedString(mActivity, string);
            if (displayStr == null) {
                Toast.makeText(getActivity(), R.string.recommend_business_null, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(),
                        "没有任何" + displayStr + "信息，感谢您的关注！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDynamicLayerInfosRequested(DynamicLayerInfo[] dynamicLayerInfos) {
        closeLayers(true);
        mDynamicLayerInfo = dynamicLayerInfos;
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

    ////////////////////////
    // private method
    private void init() {
        // Builds the menu and wires it back to this class. The save listener must exist before
        // updateSaveOverlay, which hands it the loaded saved POIs.
        mLayerView = new JalnoVioLayerMenuLayout(mActivity);
        mLayerView.setOnLayerLayoutVisibleActionListenner(this);
        mLayerView.setLayerEnableListenner(this);
        mSaveOverLayListenner = new SaveOverLayListenner(mSaveOverlay.getSavePois());
        mSaveOverlay.setOnMarkerShowListener(mSaveOverLayListenner);
        mSaveOverlay.setOnOverLayShowListenner(mSaveOverLayListenner);
        updateSatelliteOverlay();
        updateSaveOverlay();
        updateInRoomOverlay();

        mDynamicLayerRequest = DynamicLayerInforRequesterClass.getInstance(mActivity, this);
        // 设置listener
        mBtnLayerBtn.setOnCheckedChangeListener(this);
        // Item 5 starts visible; setCmCameraPlayListenner later shows or hides it by whether a
        // player is set.
        mLayerView.setLayerItemVisibility(5,View.VISIBLE);

        if (mLiveBoradView != null) {
            mLiveBoradView.setLiveOpenListener(this);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        toggleLayerView(isChecked);
        if (mCloseEventPopListener != null) {
            mCloseEventPopListener.closeEventPop();
        }
    }

    private void toggleLayerView(boolean isShow) {
        // The menu is placed below the toggle button. setChecked runs only when the button
        // disagrees, so a call that came from the button's own listener does not start a second
        // round.
        mLayerView.setLayoutVisiable(mBackGoroundView, getMenuShowTopWidth(), isShow, true);
        if (mBtnLayerBtn.isChecked() != isShow) {
            mBtnLayerBtn.setChecked(isShow);
        }
    }

    private boolean isLayerViewShow() {
        return mBtnLayerBtn.isChecked();
    }

    private float getMenuShowTopWidth() {
        // Bottom edge of the toggle button in the container's coordinates, used as the menu's top
        // offset.
        return ViewMesureUtil.getViewToViewRelativePos(mBtnLayerBtn, mBackGoroundView).bottom;
    }

    //  动态图层功能.
    //注册广播监听定位成功消息,发送请求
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

    private void requestDynamicInfo() {
        // No request while POI display is disabled. Called from a location fix and a city change.
        if (!mEnablePoiShow) {
            return ;
        }
        mDynamicLayerRequest.requesterLayerInfos();
    }

    private void closeLayers(boolean needClearMapInfo) {
        // With false the overlays are emptied but keep their visibility; with true they are also
        // hidden. Runtime park also stops its update tasks either way.
        closeDynamicLayer(mRoadVideoOverlay, needClearMapInfo);
        closeDynamicLayer(mSichuanFoodOverlay, needClearMapInfo);
        closeDynamicLayer(mViewGuideOverlay, needClearMapInfo);
        closeDynamicLayer(mRuntimeParkOverlay, needClearMapInfo);
    }

    private void clearRequestedWebPois() {
        // Nulls every slot of each cached array before dropping the static references, so any
        // other holder of the same array object also sees empty slots.
        if (mWebPOISichuanFood != null) {
            int length = mWebPOISichuanFood.length;
            Arrays.fill(mWebPOISichuanFood, 0, length, null);
        }
        if (mWebPOIRuntimePark != null) {
            int length = mWebPOIRuntimePark.length;
            Arrays.fill(mWebPOIRuntimePark, 0, length, null);
        }
        if (mWebPOIViewGuide != null) {
            int length = mWebPOIViewGuide.length;
            Arrays.fill(mWebPOIViewGuide, 0, length, null);
        }
        if (mWebPOIRoadVideo != null) {
            int length = mWebPOIRoadVideo.length;
            Arrays.fill(mWebPOIRoadVideo, 0, length, null);
        }
        mWebPOISichuanFood = null;
        mWebPOIRuntimePark = null;
        mWebPOIViewGuide = null;
        mWebPOIRoadVideo = null;
    }

    /**
     * Full reset used on city change and app exit: clears overlays and caches, switches all four
     * web layers off, empties the menu's dynamic items and stops runtime-park update tasks.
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

        boolean needHide = false;
        if (mWebPoiListView != null && mEnablePoiShow == true) {
            Object tag = mWebPoiListView.getTag();
            if (tag != null) {
                // Integer tags 101 to 104 and 4 hide the list; the saved-POI listener's string tag
                // never equals an Integer, so a list showing saved POIs is left alone.
                if (tag.equals(102) || tag.equals(4) || tag.equals(104) || tag.equals(103) || tag.equals(101)) {
                    needHide = true;
                }
            }
            if (needHide == true) {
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

    // get layerView all require data
    //更新Tmc图层状态
    private void updateTmcOverlay() {
        // When the traffic button from the last constructor exists, setChecked fires its listener
        // on a change, which writes the same value back to settings.
        boolean visible = AutoNaviSettingConfig.instance().getTrafficState();
        mMap.setTrafficEnabled(visible);
        if (null != mTrafficToggleBtn) {
            mTrafficToggleBtn.setChecked(visible);
        }
    }

    //更新卫星图层状态
    private void updateSatelliteOverlay() {
        // A missing setting means the normal map.
        boolean visible = AutoNaviSettingConfig.instance().getBoolean("satellite", false);
        mMap.setMapType(visible ? Map.MAP_TYPE_SATELLITE : Map.MAP_TYPE_NORMAL);
    }

    private void updateSaveOverlay() {
        boolean isDisplay = AutoNaviSettingConfig.instance().getBoolean("isSaveOverLay", false); // false 表示不在地图上显示这个图层, true就显示
        mSaveOverlay.setVisible(isDisplay);
        if (isDisplay) {
            // Saved POIs are loaded only when the layer is on; setSavePois itself also returns
            // early when POI display is disabled.
            List<POI> savePois = mSaveOverlay.loadAllItems();
            if (mEnablePoiShow) {
                mSaveOverLayListenner.setSavePois(savePois);
            }
        }
    }

    /**
     * Creates a fresh list listener bound to this array and layer ID and installs it as the
     * overlay's marker and visibility listener, replacing the previous one. Only a non-null empty
     * array is skipped, which keeps the previous listener.
     */
    private void prepareOverlay(WebPOI[] mWebPOIShow, final int ID, WebPOIOverlay overlay) {
        if (mWebPOIShow == null || mWebPOIShow.length > 0) {
            WebMarkerAndOverLayListener markerAndOverLayListener;
            markerAndOverLayListener = new WebMarkerAndOverLayListener(mWebPOIShow, ID, overlay); // 准备数据,监听地图的view图层消失, 图标显示
            overlay.setMarkerShowListener(markerAndOverLayListener);
            overlay.setOnOverLayShowListenner(markerAndOverLayListener);
        }
    }

    //计算tmc显示状态
    private boolean reverseTraffic(boolean isOpen) {
        // Toggles traffic from the menu. On opening, the toast depends on zoom: below 6.0 a
        // different message appears, but traffic is enabled either way. The setting, usage log
        // and, when opening, the update log follow.
        if (mMap.isTrafficEnabled() == isOpen) { // 相同不作处理
            return isOpen;
        }
        if (isOpen) { // 打开tmc
            if (mMap.getCameraPosition().zoom < 6.0) {
                Toast.makeText(getActivity(), R.string.check_tmc_below_hundred, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), R.string.open_tmc, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), R.string.close_tmc, Toast.LENGTH_SHORT).show();
        }
        mMap.setTrafficEnabled(isOpen);// 设置tmc显示, false表示不显示, true表示显示
        AutoNaviSettingConfig.instance().setTrafficState(isOpen);
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION103);//增加切换Tmc日志
        if (isOpen) {
            LogUpdateManager.sendTmcQuery(mActivity);//发送tmc数据更新日志
        }
        return isOpen;
    }

    //计算卫星图层显示状态
    private boolean reverseSatellite(boolean isOpen) {
        // Satellite and normal map (item 6) are mutually exclusive menu items, so turning one on
        // deselects the other. The download log is sent only when satellite is turned on.
        if (isOpen == (mMap.getMapType() == Map.MAP_TYPE_SATELLITE)) { // 相同不作处理
            return isOpen;
        }

        if (isOpen) { // 打开卫星图
            mLayerView.setLayerItemSelected(6,false);
        } else {
            mLayerView.setLayerItemSelected(6,true);
        }

        mMap.setMapType(isOpen ? Map.MAP_TYPE_SATELLITE : Map.MAP_TYPE_NORMAL);
        AutoNaviSettingConfig.instance().setBoolean("satellite", isOpen);
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION101);//增加切换地图模式日志
        if (isOpen) {
            LogUpdateManager.sendSatelliteMapDownload(mActivity);//发送卫星图更新日志
        }
        return isOpen;
    }

    //计算标准地图显示状态
    private boolean reverseStandered(boolean isOpen) {
        // Reflects the choice on item 1 by selecting it as the opposite of isOpen; this method
        // sets no map type itself.
        if (isOpen == (mMap.getMapType() == Map.MAP_TYPE_NORMAL)) { // 相同不作处理
            return isOpen;
        }
        mLayerView.setLayerItemSelected(1,!isOpen);
        return isOpen;
    }

    //计算收藏点图层显示状态
    public boolean reverseSaveOverlay(boolean isOpen) {
        // Public so callers outside the menu can switch the saved-POI layer. On opening, the toast
        // depends on whether any saved POI exists and the list listener gets the fresh list; the
        // stored state is what updateSaveOverlay reads.
        if (isOpen == mSaveOverlay.isVisible()) { // 相同不作处理
            return isOpen;
        }

        mSaveOverlay.setVisible(isOpen);
        if (isOpen) {
            List<POI> savePois = mSaveOverlay.loadAllItems();
            if (savePois.size() > 0) {
                Toast.makeText(getActivity(), R.string.open_collect_point, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), R.string.check_collect_point_no_point, Toast.LENGTH_SHORT).show();
            }
            mSaveOverLayListenner.setSavePois(savePois);
        }else{
            Toast.makeText(getActivity(), R.string.close_collect_point, Toast.LENGTH_SHORT).show();
        }
        AutoNaviSettingConfig.instance().setBoolean("isSaveOverLay", isOpen);
        MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION102);//增加切换收藏图层日志
        return isOpen;
    }

    //计算事件图层显示状态
    private boolean reverseTrafficEvent(boolean isOpen) {
        // The map's event display is not switched here; the listener set by
        // setisShowTrafficeEventListener receives the new state, and the setting is stored for
        // isLayerInfoShow.
        if (isOpen == mMap.isTrafficEventEnabled()) { // 相同不作处理
            return isOpen;
        }
        if (isOpen) {
            Toast.makeText(getActivity(),
                    R.string.open_traffice_event, Toast.LENGTH_SHORT).show();
            mLayerView.setLayerItemSelected(7,true);
        } else {
            Toast.makeText(getActivity(),
                    R.string.close_traffice_event, Toast.LENGTH_SHORT).show();
            mLayerView.setLayerItemSelected(7,false);
        }
        if (misShowTrafficeEventListener != null) {
            misShowTrafficeEventListener.isShowTrafficeEvent(isOpen);
        }
        AutoNaviSettingConfig.instance().setBoolean("isTrafficeEvent", isOpen);
        return isOpen;
    }

    //计算室内图层显示状态
    private boolean reverseInroomOverLay(boolean isOpen) {
        // Items load only on opening; the same setting key is read by updateInRoomOverlay.
        if (isOpen == mInRoomOverlay.isVisible()) { // 相同不作处理
            return isOpen;
        }
        mInRoomOverlay.setVisible(isOpen);

        if (isOpen) {
            mInRoomOverlay.loadAllItems();
        }
        AutoNaviSettingConfig.instance().setBoolean("InroomMapOverlay", isOpen);
        return isOpen;
    }

    //拍照图层显示点击方法
    private void reverseElecEye(boolean isOpen) {
        // Item 5 acts as a button: enabling it launches ElecEyeActivity and at once deselects the
        // item, and disabling does nothing.
        if (isOpen) {
            Intent elecEyeIntent = new Intent(mActivity, ElecEyeActivity.class);
            mActivity.startActivity(elecEyeIntent);

            mLayerView.setLayerItemSelected(5,false);
        }
    }

    /**
     * Handles the four web layers. Turning on sets the static show flag, then requests data at the
     * camera center in level-20 pixels if the layer was never requested, or draws the cached POIs.
     * Turning off cancels any pending request, clears the flag and hides the overlay.
     */
    private void reverseRecommendBusiness(boolean isOpen, LayerInfoBean layerInfoBean) {
        if (isOpen) {
            Toast.makeText(getActivity(), layerInfoBean.getName() + getActivity().
                    getString(R.string.suffix_open_layer), Toast.LENGTH_SHORT).show();
            DynamicLayerInfo layerInfo = layerInfoBean.getDynamicLayerInfo();
            switch (layerInfoBean.getLayerID()) {
                case 102:
                    mWebPOISichuanFoodShow = true;
                    break;
                case 101:
                    mWebPOIRuntimeParkShow = true;
                    // Kept so onCameraChangeFinish can refetch this layer after the camera moves.
                    mLayerInfo = layerInfo;
                    LogUpdateManager.sendRealTimeParkClickLog(mActivity, 5);//发送实时停车图层点击日志
                    break;
                case 103:
                    mWebPOIViewGuideShow = true;
                    break;
                case 104:
                    mWebPOIRoadVideoShow = true;
                    break;
            }
            // 图层尚未请求过数据时发起请求, 否则直接显示已有数据
            if (layerInfo != null && layerInfo.isRequestedLayer() == false) {
                CameraPosition cameraPosition = mMap.getCameraPosition();
                Point point = VirtualEarthProjection.LatLongToPixels(cameraPosition.target.latitude, cameraPosition.target.longitude, 20);
                DynamicLayerInforRequesterClass.getInstance(mActivity, MapLayerLayout.this).requesterDynamicLayerInfo(layerInfo, point);

            } else {
                switch (layerInfoBean.getLayerID()) {
                    case 102: // 已经有数据POI 点了
                        openDynamicLayer(mWebPOISichuanFood, mSichuanFoodOverlay);
                        break;
                    case 101:
                        // The cached array is drawn in its stored order; dots are hidden at a
                        // scale value of 500 or less, as after a fresh request.
                        openPointRumtimeParkLayer(mWebPOIRuntimePark, mRuntimeParkOverlay);
                        if (ScaleLine.getScaleLine(mMap.getCameraPosition().zoom) <=500){
                            mRuntimeParkOverlay.setRumTimeParkPointVisible(false);
                        }
                        break;
                    case 103:
                        LogUpdateManager.sendScenicAreaClickLog(mActivity, 5);//发送景点图层点击日志
                        openDynamicLayer(mWebPOIViewGuide, mViewGuideOverlay);
                        break;
                    case 104:
                        openDynamicLayer(mWebPOIRoadVideo, mRoadVideoOverlay);
                        break;
                }
            }
        } else {
            Toast.makeText(getActivity(), layerInfoBean.getName() + getActivity().
                    getString(R.string.suffix_close_layer), Toast.LENGTH_SHORT).show();
            DynamicLayerInfo layerInfo = layerInfoBean.getDynamicLayerInfo();
            if (layerInfo != null) {
                DynamicLayerInforRequesterClass.getInstance(mActivity, MapLayerLayout.this).cancelDynamicRequest(layerInfo);
            }

            switch (layerInfoBean.getLayerID()) {
                case 102:
                    mWebPOISichuanFoodShow = false;
                    closeDynamicLayer(mSichuanFoodOverlay, true);
                    break;
                case 101:
                    mWebPOIRuntimeParkShow = false;
                    closeDynamicLayer(mRuntimeParkOverlay, true);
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


    //自定义的layerLayout的空白区域点击监听
    @Override
    public void onLayerLayoutClick(View view) {
        toggleLayerView(false);
    }

    /**
     * Deactivates items in all four overlays, unlike disActiveOtherOverLay which spares its own.
     */
    public void disActiveOverLay() { // 失活其他webpoioverlay 的所有item
        mSichuanFoodOverlay.activeAll(false);
        mViewGuideOverlay.activeAll(false);
        mRuntimeParkOverlay.activeAll(false);
        mRoadVideoOverlay.activeAll(false);
    }

    /**
     * Null means the layer's data has not arrived, so nothing is drawn. For the runtime-park
     * overlay, drawing also applies the order status and fetches it if it was never requested.
     */
    public void openDynamicLayer(WebPOI[] layerRequester, WebPOIOverlay inroomOverlays) {
        if (layerRequester == null) {
            return;
        }
        inroomOverlays.setPois(layerRequester);
        inroomOverlays.setVisible(true);
        if (inroomOverlays == mRuntimeParkOverlay) {
            showRuntimeParkInfo();
        }
    }

    /**
     * Same flow as openDynamicLayer, but the POIs are drawn through setDotPois.
     */
    public void openPointRumtimeParkLayer(WebPOI[] layerRequester, WebPOIOverlay rumTimeOverlays) {
        if (layerRequester == null) {
            return;
        }
        rumTimeOverlays.setDotPois(layerRequester);
        rumTimeOverlays.setVisible(true);
        if (rumTimeOverlays == mRuntimeParkOverlay) {
            showRuntimeParkInfo();
        }
    }

    /**
     * Sorts by distance from the camera target in level-20 pixels, nearest first. Arrays.asList is
     * backed by tempPois, so the input array itself is reordered too. Without a camera position
     * the input comes back unsorted.
     */
    public WebPOI[] sortPOIs(WebPOI[] tempPois) {
        if (tempPois == null) {
            return null;
        }
        CameraPosition cameraPosition = mMap.getCameraPosition();
        if (cameraPosition == null) {
            return tempPois;
        }
        List<WebPOI> lists = Arrays.asList(tempPois);
        Point calcPoint = VirtualEarthProjection.LatLongToPixels(cameraPosition.target.latitude, cameraPosition.target.longitude, 20);
        Collections.sort(lists, new POIComparetor(calcPoint));
        Object[] date = lists.toArray();

        return (WebPOI[]) date;
    }

    /**
     * Returns at most the 30 nearest POIs; e.g. 45 results give a 30-slot array, 12 give 12. Each
     * entry is swapped for the overlay's stored POI with the same runtime-park ID when one exists,
     * so an entry the overlay already holds is reused.
     */
    public WebPOI[] getShowPOIs(WebPOI[] tempPois) {
        if (tempPois == null) {
            return null;
        }
        WebPOI[] tempArray = null;
        WebPOI[] sortPois = sortPOIs(tempPois);
        if (tempPois.length > 30) {
            tempArray = new WebPOI[30];
        } else {
            tempArray = new WebPOI[tempPois.length];
        }

        int i = 0;
        java.util.Map map = mRuntimeParkOverlay.getMap(); // runtimeparkid和poi的map
        // Stops at the end of the sorted array or at slot 30, whichever comes first, matching the
        // size of tempArray.
        for (; i < sortPois.length&&i!=30; i++) {
            if (map.size() == 0 || map.containsKey(sortPois[i].getRuntimeParkID()) == false) { // 没有该key
                tempArray[i] = sortPois[i];
            } else {
                tempArray[i] = (WebPOI) map.get(sortPois[i].getRuntimeParkID());
            }
        }
        return tempArray;
    }

    /**
     * Replaces all update tasks with one per POI, then requests them all. Each callback hops to
     * the UI thread, updates that POI on the overlay and refreshes the adapter only while the list
     * belongs to layer 101. The manager is created on first use.
     */
    private void registerRuntimeParkerTasks(WebPOI[] layerRequester) {
        if (layerRequester == null) {
            return;
        }
        if (mRuntimeParkTask == null) {
            mRuntimeParkTask = RuntimeParkTaskManager.newInstance();
        }
        mRuntimeParkTask.unRegisterAllTasks();
        final WebPOIOverlay overlay = mRuntimeParkOverlay;
        for (final WebPOI tempPoi : layerRequester) {
            mRuntimeParkTask.registerRuntimeParkInfoTask(tempPoi,
                    new RuntimeParkTaskManager.RuntimeParkWebPoiInfoTrigger(tempPoi) {
                        @Override
                        public void onRuntimeParkInfoRecieved(final WebPOI poi, String runtimeParkID, String freeSpace, String totalSpace,
                                                              int controlStats, int isOpen, int openTime) {
                            // 切换到UI线程更新
                            postUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    overlay.updatePoi(poi);
                                    if (mWebPoiListView != null) {
                                        Object tag = mWebPoiListView.getTag();
                                        if (tag != null && tag.equals(101)) {
                                            HorizontalAdapter adapter = mWebPoiListView.getAdapter();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                        }
                    }
                    , false);
        }
        mRuntimeParkTask.requestAll();
    }

    private void unRegisterRuntimeParkerTask() {
        if (mRuntimeParkTask != null) {
            mRuntimeParkTask.unRegisterAllTasks();
        }
    }

    /**
     * Contents are always cleared; the overlay is hidden only when the flag is true. Closing
     * runtime park also stops its update tasks.
     */
    public void closeDynamicLayer(WebPOIOverlay inroomOverlays, boolean isRemoveMarkerInfo) {

        inroomOverlays.clear();
        if (isRemoveMarkerInfo) {
            inroomOverlays.setVisible(false);
        }
        if (inroomOverlays == mRuntimeParkOverlay) {
            unRegisterRuntimeParkerTask();
        }
    }

    public OnMapWebPoiInfoShowListener getOnMapWebPoiInfoShowListener() {
        return mOnMapWebPoiInfoShowListener;
    }

    public void setOnMapWebPoiInfoShowListener(OnMapWebPoiInfoShowListener onMapWebPoiInfoShowListener) {
        mOnMapWebPoiInfoShowListener = onMapWebPoiInfoShowListener;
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
    public void onMapLoadFailure() {

    }

    public void setisShowTrafficeEventListener(isShowTrafficeEventListener t){
        misShowTrafficeEventListener = t;
    }

    public void setClosePopListener(CloseEventPopListener c){
        mCloseEventPopListener = c;
    }

    @Override
    public void onCloseRaodCamera() {
    }

    public Dialog getDialog() {
        return null;
    }

    public ObnoFenRoadCameraPlayListenner getCmCameraPlayListenner() {
        return mCmCameraPlayListenner;
    }

    /**
     * A null player hides menu item 5 and a non-null one shows it, so the camera item appears only
     * when playback is possible.
     */
    public void setCmCameraPlayListenner(ObnoFenRoadCameraPlayListenner cmCameraPlayListenner) {
        mCmCameraPlayListenner = cmCameraPlayListenner;
        mLayerView.setLayerItemVisibility(5,(mCmCameraPlayListenner == null ? View.GONE : View.VISIBLE));
    }

    @Override
    public void setRoadCameraSelected(boolean isSelected) {
        // Road camera state lives in menu item 5 itself; these four methods read and write it
        // there.
        mLayerView.setLayerItemSelected(5,isSelected);
    }

    @Override
    public void setRoadCameraVisibility(int visibility) {
        mLayerView.setLayerItemVisibility(5,visibility);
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
     * Implemented by the host to control road camera playback; onDestroy calls
     * closeCameraRoadPlay.
     */
    public interface ObnoFenRoadCameraPlayListenner {
        void closeCameraRoadPlay();

        void openCameraRoadPlay();

        boolean isRoadCameraOpened();
    }

    /**
     * Told when the POI list appears or disappears, and asked to show details for saved POIs.
     */
    public interface OnMapWebPoiInfoShowListener {
        void onWebPoiInfoShow(boolean show);

        void onDetailShow(POI poi);
    }

    public interface isShowTrafficeEventListener{
        void isShowTrafficeEvent(boolean isShow);
    }

    public interface CloseEventPopListener{
        void closeEventPop();
    }

    /***
     * 是否正在显示POI列表
     */
    public boolean isWebPoiInfoShow() {
        // Visibility alone decides; the tag is not checked, so a list owned by any layer counts.
        if (mWebPoiListView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /***
     * 隐藏状态.
     */
    public void hideInfoWindow() {
        // Clearing the tag releases ownership, so the next marker tap reinstalls its layer's
        // adapter.
        if (mWebPoiListView.getVisibility() != View.VISIBLE) {
            return;
        }
        mWebPoiListView.setVisibility(View.GONE);
        mWebPoiListView.setTag(null);
        if (mOnMapWebPoiInfoShowListener != null) {
            mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(false);
        }
    }

    private void showRuntimeParkInfo() {
        // Applies the cached order status at once, and asks for the status only if it was never
        // requested, so the notifier delivers a later change.
        RuntimeParkOrderStatus instance = RuntimeParkOrderStatus.instance();
        switchRuntimeParkOverlayStatus(instance.isOrdered());
        if (!instance.isRequested()) {
            // 请求当前订购状态
            instance.requestOrderStatus();
        }
    }

    /**
     * Updates the runtime-park adapter when it owns the list, starts update tasks for the
     * overlay's shown POIs when ordered or stops them otherwise, and switches the icon style on
     * the UI thread.
     */
    private void switchRuntimeParkOverlayStatus(final boolean isOrder) {
        Object tag = mWebPoiListView.getTag();
        if (tag != null && tag.equals(101)) { // 是runtimepark adapte
            HorizontalAdapter adapter = mWebPoiListView.getAdapter();
            if (adapter instanceof WebPoiInMapAdapter) {
                ((WebPoiInMapAdapter)adapter).setRuntimeParkOrder(isOrder);

            }
        }
        if (isOrder) { // 已经订购
            if (getShowList() != null) { // 得到showlist
                registerRuntimeParkerTasks(getShowList());
            }
        } else {
            unRegisterRuntimeParkerTask();
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRuntimeParkOverlay.setPaid(isOrder); // 不同的图标显示
            }
        });
    }

    private void processRoadLive(DynamicLayerInfo[] mDynamicLayerInfo) {
    }

    private void updateInRoomOverlay() {
        // Runs on creation and on a city change, reloading items only when the setting is on.
        boolean isOpen = AutoNaviSettingConfig.instance().getBoolean("InroomMapOverlay", false);
        mInRoomOverlay.setVisible(isOpen);
        if (isOpen) {
            mInRoomOverlay.loadAllItems();
        }
    }

    public WebPOI[] getShowList() {
        // Null when the overlay shows nothing, so callers skip registering tasks.
        if (mRuntimeParkOverlay.getShowPOIList() == null || mRuntimeParkOverlay.getShowPOIList().size() == 0) {
            return null;
        }
        return mRuntimeParkOverlay.getShowPOIList().toArray(new WebPOI[mRuntimeParkOverlay.getShowPOIList().size()]);
    }

    public void setFullScreen() {
        // Passes the layer toggle to the inherited setFullScreen.
        setFullScreen(mBtnLayerBtn);
    }

    ////////////
    // 内部类
    class WebMarkerAndOverLayListener implements HorizontalInfiniteRecycleView.OnItemSwitchListener,
            WebPoiInMapAdapter.OnWebPoiInMapItemInteractionListener, Overlay
                    .OnMarkerShowListener, Overlay.OnOverLayShowListenner {
        /**
         * One listener per web layer and data array: it owns the list adapter for those POIs and
         * reacts to marker taps, overlay visibility and list paging. The list's tag holds mID
         * while this layer owns the list.
         */
        private final WebPOI[] mPois;
        private final int mID;
        private final WebPOIOverlay mWebPOIOverlay;
        private final WebPoiInMapAdapter mWebPoiInMapAdapter;


        public WebMarkerAndOverLayListener(WebPOI[] mWebPOI, int mID, WebPOIOverlay webPOIOverlay) {
            this.mPois = mWebPOI;
            this.mID = mID;
            mWebPOIOverlay = webPOIOverlay;
            mWebPoiInMapAdapter = new WebPoiInMapAdapter(mPois, this); // 创建listviewAdapter
            // The adapter starts with the current order status; onMarkerShow refreshes it again
            // when taking over the list.
            mWebPoiInMapAdapter.setRuntimeParkOrder(RuntimeParkOrderStatus.instance().isOrdered());
        }

        /**
         * Ownership test: the list's tag must equal this layer's Integer ID, and nothing counts as
         * owned while POI display is disabled.
         */
        private boolean isCurrentPoiListShow() {
            if (!mEnablePoiShow) {
                return false;
            }
            Object tag = mWebPoiListView.getTag();
            if (tag != null && tag.equals(mID)) { // 与本图层的标签相同
                return true;
            }
            return false;
        }

        @Override
        public void OnItemSwitched(HorizontalInfiniteRecycleView hlv, int position) {
            if (isCurrentPoiListShow()) {
                mWebPOIOverlay.showItem(position);// 根据position 显示气泡
                isSwitchPoiListView = true;
            }
        }

        private void disActiveOtherOverLay(WebPOIOverlay[] webPOIOverlays) {
            for (WebPOIOverlay poiOverlay : webPOIOverlays) {
                if (poiOverlay != mWebPOIOverlay) {
                    poiOverlay.activeAll(false); // 其他的都关闭
                }
            }
        }

        @Override
        public void onMarkerShow(int position, Marker marker, SHOW_TYPE type) {
            if (!mEnablePoiShow) {
                return;
            }
            mWebPoiListView.setVisibility(View.VISIBLE);
            isSwitchPoiListView = true;
            isFistShow = true;

            if (mOnMapWebPoiInfoShowListener != null) {
                mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(true); // 出现widow
            }
            if (isCurrentPoiListShow()) { // 当前数据就是要显示的webpoi.
                mWebPoiListView.goAt(position);
            } else {
                mWebPoiListView.setTag(mID);
                mWebPoiInMapAdapter.setRuntimeParkOrder(RuntimeParkOrderStatus.instance().isOrdered());
                mWebPoiListView.setAdapter(mWebPoiInMapAdapter, position);
                mWebPoiListView.setItemSwitchListener(this);
                disActiveOtherOverLay(new WebPOIOverlay[]{mRoadVideoOverlay, mRuntimeParkOverlay, mSichuanFoodOverlay, mViewGuideOverlay});
            }
        }

        @Override
        public void onOverLayShow(boolean isOverLayVisible, Overlay overlay) {
            if (!mEnablePoiShow) {
                return;
            }
            if (isCurrentPoiListShow() && !isOverLayVisible && mWebPoiListView.getVisibility() == View
                    .VISIBLE) {
                mWebPoiListView.setVisibility(View.GONE);
                if (mOnMapWebPoiInfoShowListener != null) {
                    mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(false);
                }
            }
        }


        @Override // 有按钮被点击, 调用相关的view
        public void onPoiClicked(int index, WebPOI[] pois) {
            goDetail(index, pois);
        }

        @Override
        public void onDetail(int index, WebPOI[] pois) {
            goDetail(index, pois);
        }

        @Override
        public void onNearby(int index, WebPOI[] pois) {
            // Opens a nearby search centred on the chosen POI's name and position.
            AroundSearchFragment aroundSearchFragment = AroundSearchFragment
                    .newInstance(pois[index].getName(), pois[index].getPoint());
            goFragment(aroundSearchFragment, "AroundSearchFragment", "AroundSearchFragment");
        }

        @Override
        public void onLines(int index, WebPOI[] pois) {
            RoutePlanFragment routePlanFragment = RoutePlanFragment
                    .newInstance(getPOI(index, pois));
            goFragment(routePlanFragment, "RoutePlan", "RoutePlan");
        }

        @Override
        public void onNavi(int index, WebPOI[] pois) {

        }

        /**
         * Converts one WebPOI into a new POI for fragments and activities that take the POI type.
         */
        private POI getPOI(int index, WebPOI[] pois) {
            POI poi = new POI();
            WebPOI webPOI = pois[index];
            POI2WebPOIParserHelper.webPOItoPOI(webPOI, poi);
            return poi;
        }

        @Override
        public void onPunc(int index, WebPOI[] pois) {

        }

        //根据webPOI打开图片页面
        @Override
        public void onPoiImage(int index, WebPOI[] pois) {
            Intent intent = new Intent(mActivity, PoiExtraImagActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("POI", getPOI(index, pois));
            bundle.putInt("poiCurImgIndex", 0);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }

        //根据webPOI打开路口视频
        @Override
        public void onPoiRoadVedio(int index, WebPOI[] pois) {
            RoadVideoLogic.onVideo(mActivity, getPOI(index, pois));
        }

        @Override
        public void onPoiViewGuide(int index, WebPOI[] pois) {
            new ViewGuide51GuideLogic(mActivity, getPOI(index, pois).getViewPot()).goGuide();
        }

        /**
         * Converts the whole array so the detail page can page through every POI, starting at
         * index.
         */
        private void goDetail(int index, WebPOI[] pois) {
            POI[] poiArr = POI2WebPOIParserHelper.webPoiArrToPoiArr(pois);
            PoiDetailFragment poiDetailFragment = PoiDetailFragment.newInstance(poiArr[index]
                    .getmName(), poiArr, index, 0, 0, null);
            goFragment(poiDetailFragment, "PoiDetailFragment", "PoiDetailFragment");
        }
    }

    public class SaveOverLayListenner implements
            PoiInMapAdapter.OnPoiInMapItemInteractionListener, Overlay.OnMarkerShowListener, Overlay.OnOverLayShowListenner {
        /**
         * A String tag marks the list as showing saved POIs; web layers use Integer tags, so
         * equals never matches across the two.
         */
        private String SAVE_TAG = "saveoverlay";
        List<POI> mSavePoiList = null;
        PoiInMapAdapter mSavePoidapter = null;

        public SaveOverLayListenner(List<POI> SavePoiList) {
            mSavePoiList = SavePoiList;
            // The adapter is built from the list given at construction; setSavePois later feeds it
            // new arrays.
            mSavePoidapter = new PoiInMapAdapter(mSavePoiList.toArray(new POI[1]), this);
        }

        /**
         * Replaces the saved list and updates the adapter. The adapter is reinstalled on the
         * visible list only when the count crosses one, e.g. from 1 to 3 or 3 to 1; from 2 to 5
         * only notifyPoiChange runs. An empty list hides the list if it was showing saved POIs.
         */
        public void setSavePois(List<POI> savePoiList) {
            if (!mEnablePoiShow) {
                return;
            }
            // 只有原来单个poi,现在是 多个poi,或者原来是多个,现在单个报存的list才刷新
            boolean needAdjuestPoiList = false;
            if ((savePoiList.size() == 1 && mSavePoiList.size() != 1) || (savePoiList.size() != 1 && mSavePoiList.size() == 1)) {
                needAdjuestPoiList = true;
            }
            mSavePoiList = savePoiList;
            if (mSavePoiList == null || mSavePoiList.size() == 0) {
                mSavePoidapter.notifyPoiChange(null);
                if (isCurrentPoiListShow() && mWebPoiListView.getVisibility() == View
                        .VISIBLE) {
                    mWebPoiListView.setVisibility(View.GONE);
                    if (mOnMapWebPoiInfoShowListener != null) {
                        mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(false);
                    }
                }
            } else {
                mSavePoidapter.notifyPoiChange(mSavePoiList.toArray(new POI[1]));
            }

            if (mWebPoiListView.getVisibility() == View.VISIBLE && isCurrentPoiListShow() && needAdjuestPoiList) {
                mWebPoiListView.setAdapter(mSavePoidapter);
            }
        }

        @Override
        public void onOverLayShow(boolean isOverLayVisible, Overlay overlay) {
            if (!mEnablePoiShow) {
                return;
            }
            if (isCurrentPoiListShow() && !isOverLayVisible && mWebPoiListView
                    .getVisibility() == View.VISIBLE) {
                mWebPoiListView.setVisibility(View.GONE);
                if (mOnMapWebPoiInfoShowListener != null) {
                    mOnMapWebPoiInfoShowListener.onWebPoiInfoShow(false);
                }
            }
        }


        // 这里是判断当前显示的数据是不是  收藏列表
        private boolean isCurrentPoiListShow() {
            if (!mEnablePoiShow) {
                return false;
            }
            Object tag = mWebPoiListView.getTag();
            if (tag != null && tag.equals(SAVE_TAG)) { // 与收藏标签相同
                return true;
            }
            return false;
        }


        @Override
        public void onPoiClicked(int index, POI[] pois) { // 显示的是详情
            goDetail(index, pois);
        }

        @Override
        public void onDetail(int index, POI[] pois) {
            goDetail(index, pois);
        }

        @Override
        public void onNearby(int index, POI[] pois) {
            // For saved POIs, nearby search opens the category fragment for that POI.
            MoreCategoryFragment aroundSearchFragment = MoreCategoryFragment
                    .newInstance(pois[index]);
            goFragment(aroundSearchFragment, "AroundSearchFragment", "AroundSearchFragment");
        }

        @Override
        public void onLines(int index, POI[] pois) {
            RoutePlanFragment routePlanFragment = RoutePlanFragment
                    .newInstance(pois[index]);
            goFragment(routePlanFragment, "RoutePlan", "RoutePlan");
        }

        @Override
        public void onNavi(int index, POI[] pois) {

        }

        @Override
        public void onPunc(int index, POI[] pois) {

        }

        //根据收藏点poi打开图片页面
        @Override
        public void onPoiImage(int index, POI[] pois) {
            Intent intent = new Intent(mActivity, PoiExtraImagActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("POI", pois[index]);
            bundle.putInt("poiCurImgIndex", 0);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }

        //根据收藏点poi打开路口视频
        @Override
        public void onPoiRoadVedio(int index, POI[] pois) {
            RoadVideoLogic.onVideo(mActivity, pois[index]);
        }

        @Override
        public void onPoiViewGuide(int index, POI[] pois) {
            new ViewGuide51GuideLogic(mActivity, pois[index].getViewPot()).goGuide();
        }

        @Override
        public void onMarkerShow(int index, Marker marker, SHOW_TYPE type) {
        }

        /**
         * Saved POIs open details through the host listener, not through a fragment.
         */
        private void goDetail(int index, POI[] pois) {
            if (mOnMapWebPoiInfoShowListener != null) {
                mOnMapWebPoiInfoShowListener.onDetailShow(pois[index]);
            }
        }
    }

    /**
     * Orders POIs by AngleUtil.calcDist from the given center, nearest first; a negative result
     * means lhs is nearer.
     */
    class POIComparetor implements Comparator<WebPOI> {
        private Point centerPoint;

        public POIComparetor(Point centerPoint) {
            this.centerPoint = centerPoint;
        }

        @Override
        public int compare(WebPOI lhs, WebPOI rhs) {
            GeoPoint lhsPoint = lhs.getPoint();
            GeoPoint rhsPoint = rhs.getPoint();
            int lhsDistance = AngleUtil.calcDist(lhsPoint.x, lhsPoint.y, centerPoint.x, centerPoint.y);
            int rhsDistance = AngleUtil.calcDist(rhsPoint.x, rhsPoint.y, centerPoint.x, centerPoint.y);
            return lhsDistance - rhsDistance;
        }
    }




}
