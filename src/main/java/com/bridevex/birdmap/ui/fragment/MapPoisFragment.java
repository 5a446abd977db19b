/*
 * Shows a set of POIs, optionally with bus lines, a bus station and paging data, on a map with
 * overlays for saved points, several web POI layers, a tapped point and a long-pressed point. The
 * static factories pack the data into arguments. initializeView reads them through initData before
 * the base class setup runs, and showPois hands them to MapPoisLayout only once the map has
 * loaded. Map taps, marker taps, long presses and the back key are routed so that each new mark
 * first hides the other info windows. The list display state stored in mListViewShowStatus is put
 * back whenever a detail card closes. Screenshot feedback and voice input come back through
 * onActivityResult and onRequestPermissionsResult.
 */
package com.bridevex.birdmap.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.feedback.requestrecord.LastSearchRequest;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusStationBean;
import com.bridevex.birdmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.bridevex.birdmap.ui.PoiBackTitleView;
import com.bridevex.birdmap.ui.ScrollPoiInMapSingleCardView;
import com.bridevex.minimap.beans.PoiResultBean;
import com.bridevex.minimap.beans.SearchParams;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapClickPoiLayout;
import com.bridevex.minimap.map.MapClickPointOverlay;
import com.bridevex.minimap.map.MapCompassLayout;
import com.bridevex.minimap.map.MapInroomOverlay;
import com.bridevex.minimap.map.MapLayerLayout;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.MapLongPressLayout;
import com.bridevex.minimap.map.MapLongPressPointOverlay;
import com.bridevex.minimap.map.MapPoisLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.MapZoomLayout;
import com.bridevex.minimap.map.POIOverlay;
import com.bridevex.minimap.map.SaveOverlay;
import com.bridevex.minimap.map.VoiceRouterMapLayout;
import com.bridevex.minimap.map.WebPOIOverlay;
import com.bridevex.navi.PlaySoundThread;

import java.io.Serializable;

public class MapPoisFragment extends MapHandLayoutBaseFragment implements View.OnClickListener, ScreenShotHelper.OnScreenStateListener, MapClickPoiLayout.OnMapClickInfoShowListenner
        , MapLayerLayout.OnMapWebPoiInfoShowListener, MapLongPressLayout.OnMapLongPressInfoShowListener, MapPoisLayout.OnMapPoiInfoShowListener {


    /**
     * RQ_SCREEN_SHOT is passed to ScreenShotHelper.startShot and matched again in
     * onActivityResult; RQ_POI_SCREENCAP is matched there for the card view's own capture, and any
     * other code goes to the voice layout.
     */
    private static final int RQ_SCREEN_SHOT = 10;
    private static final int RQ_POI_SCREENCAP = 18;

    public static final String TAG_FRAGMENT = "MapPoisFragment";

    //map overlay
    private LocationOverlay mLocationOverlay;
    /**
     * Every overlay below is created in initOverlays, and most are then handed to the layouts
     * built in initLayouts.
     */
    private MapInroomOverlay mInroomOverlay;
    private SaveOverlay mSaveOverlay;
    /**
     * Four separate WebPOIOverlay instances exist, and each is passed to MapLayerLayout at its own
     * argument position, so their order in that constructor call matters.
     */
    private WebPOIOverlay mRuntimeParkOverlay;
    private POIOverlay mPoiOverlay;
    private WebPOIOverlay mRoadVideoOverlay;
    private WebPOIOverlay mViewGuideOverlay;

    private WebPOIOverlay mSichuanFoodOverlay;
    private MapClickPointOverlay mMapClickOverlay;

    //map layout
    private MapZoomLayout mMapZoomLayout;
    private MapLocateLayout mMapLocateLayout;
    private MapCompassLayout mMapCompassLayout;
    private MapScaleLayout    mMapScaleLayout;

    /**
     * The tapped-point, long-press and POI list layouts share mCardView, so showing a detail card
     * from one of them affects the others.
     */
    private MapClickPoiLayout mMapClickPoiLayout;

    private MapLayerLayout mMapLayerLayout;

    private VoiceRouterMapLayout mVoiceRouterMapLayout;

    private MapLongPressLayout mMapLongPressLayout;
    private MapLongPressPointOverlay mLongPressPointOverlay;

    private ScrollPoiInMapSingleCardView mCardView;

    ScreenShotHelper mScreenShotHelper = null;

    /**
     * Used as the list title, to pick the start index in showPois, and in voice mode to find the
     * POI whose name matches; defaults to "" when the argument is absent.
     */
    private String mTitle = "";

    private SearchParams mSearchParams = null;
    private PoiResultBean mPoiResultBean = new PoiResultBean();

    /**
     * Stays 15 unless the arguments carry BUNDLE_ZOOM, which only the zoom-taking factories set.
     */
    private float mZoom = 15;

    /**
     * Read with a default of -1, which is the value for factories that put no index.
     */
    private int mIndex = 0;

    private PoiList mPoiList = null;

    /**
     * Controls whether the title view shows its close control; defaults to true unless the
     * arguments say otherwise.
     */
    private boolean mCanCloseMe = true;

    private BusStationBean mStationBean;

    private Bus[] mBus = null;

    private MapPoisLayout mMapPoisLayout = null;

    /**
     * Snapshot of the list display state taken by saveListStatus before the map goes full screen;
     * onDetailBack, onBackClick and onResume restore it. It is 0 until the first snapshot.
     */
    private int mListViewShowStatus;

    /**
     * True only when the arguments carry BUNDLE_KEY_POI_DETAIL set to true. In that mode onResume
     * opens the first POI's detail, and a back action leaves the fragment instead of returning to
     * the list.
     */
    private boolean mISShowDetail = false;

    /**
     * Alternates on successive onDetailBack calls in detail mode, so the first call leaves and a
     * later call resets the views.
     */
    private boolean isGoBack;
    public static final String BUNDLE_POIS = "MapPoisFragment.pois";
    public static final String BUNDLE_TITLE = "MapPoisFragment.title";
    public static final String BUNDLE_INDEX = "MapPoisFragment.index";
    public static final String BUNDLE_SEARCHPARAMS = "MapPoisFragment.param";
    public static final String BUNDLE_BUS_KEY = "MapPoisFragment.bus";
    public static final String BUNDLE_BUS_STATION = "MapPoisFragment.busstation";
    public static final String BUNDLE_ZOOM  = "MapPoisFragment.zoom";
    public static final String BUNDLE_KEY_POI_DETAIL = "MapPoisFragment.poi.detail";
    public static final String BUNDLE_KEY_RESULTBEAN = "MapPoisFragment.resultbean";
    public static final String BUNDLE_CANCLOSE = "MapPoisFragment.close";
    public static final String BUNDLE_VOICE = "MapPoisFragment.voice";

    /**
     * Paged search results: curPage and totalPage go into a new PoiResultBean. No zoom is stored,
     * so mZoom keeps its default of 15.
     */
    public static MapPoisFragment newInstance(POI[] pois, int index, int curPage, int totalPage, String title, SearchParams params){
        MapPoisFragment mapPoisFragment = new MapPoisFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_POIS, new PoiList(pois));
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, params);
        PoiResultBean resultBean = new PoiResultBean();
        resultBean.setCurPage(curPage);
        resultBean.setTotalPage(totalPage);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN,resultBean);
        mapPoisFragment.setArguments(bundle);
        return mapPoisFragment;
    }


    /**
     * Fixed zoom with paging set to 0 of 0, for lists that do not come from a paged search.
     */
    public static MapPoisFragment newInstance(POI[] pois, int index, float zoom, String title){
        MapPoisFragment mapPoisFragment = new MapPoisFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_POIS, new PoiList(pois));
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putFloat(BUNDLE_ZOOM,zoom);
        PoiResultBean resultBean = new PoiResultBean();
        resultBean.setCurPage(0);
        resultBean.setTotalPage(0);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN,resultBean);
        mapPoisFragment.setArguments(bundle);
        return mapPoisFragment;
    }


    /**
     * Same as the zoom variant, plus the flag that makes the fragment open the first POI's detail
     * on resume.
     */
    public static MapPoisFragment newInstance(POI[] pois, int index, float zoom, String title, boolean showDetail){
        MapPoisFragment mapPoisFragment = new MapPoisFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_POIS, new PoiList(pois));
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putFloat(BUNDLE_ZOOM,zoom);
        bundle.putBoolean(BUNDLE_KEY_POI_DETAIL,showDetail);
        PoiResultBean resultBean = new PoiResultBean();
        resultBean.setCurPage(0);
        resultBean.setTotalPage(0);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN,resultBean);
        mapPoisFragment.setArguments(bundle);
        return mapPoisFragment;
    }

    /**
     * The bus array may be null. It is stored as a Serializable and passed to MapPoisLayout only
     * when non-empty.
     */
    public static MapPoisFragment newInstance(POI[] pois, int index, int curPage, int totalPage, @Nullable Bus[] bus, String title, SearchParams params){
        MapPoisFragment mapPoisFragment = new MapPoisFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_POIS, new PoiList(pois));
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, params);
        bundle.putSerializable(BUNDLE_BUS_KEY, bus);
        PoiResultBean resultBean = new PoiResultBean();
        resultBean.setCurPage(curPage);
        resultBean.setTotalPage(totalPage);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, resultBean);
        mapPoisFragment.setArguments(bundle);
        return mapPoisFragment;
    }

    /**
     * No POIs are stored, so initData leaves mPoiList null and showPois calls setPois with null.
     * No result bean is stored either, so the default PoiResultBean stays in use.
     */
    public static MapPoisFragment newInstance(String title,@Nullable Bus[] bus){
        MapPoisFragment mapPoisFragment = new MapPoisFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putSerializable(BUNDLE_BUS_KEY, bus);
        mapPoisFragment.setArguments(bundle);
        return mapPoisFragment;
    }

    /**
     * The caller supplies the result bean; if it is null, initData falls back to the default
     * instance.
     */
    public static MapPoisFragment newInstance(POI[] pois, int index, @Nullable Bus[] bus, String title, SearchParams params, PoiResultBean poiResultBean){
        MapPoisFragment mapPoisFragment = new MapPoisFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_POIS, new PoiList(pois));
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, params);
        bundle.putSerializable(BUNDLE_BUS_KEY, bus);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, poiResultBean);
        mapPoisFragment.setArguments(bundle);
        return mapPoisFragment;
    }
    /**
     * Adds a bus station bean, which showPois passes on through setStationBean.
     */
    public static MapPoisFragment newInstance(POI[] pois, int index, @Nullable Bus[] bus, String title, SearchParams params, PoiResultBean poiResultBean, BusStationBean busStationBean){
        MapPoisFragment mapPoisFragment = new MapPoisFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_POIS, new PoiList(pois));
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putInt(BUNDLE_INDEX, index);
        bundle.putParcelable(BUNDLE_SEARCHPARAMS, params);
        bundle.putSerializable(BUNDLE_BUS_KEY, bus);
        bundle.putParcelable(BUNDLE_KEY_RESULTBEAN, poiResultBean);
        bundle.putSerializable(BUNDLE_BUS_STATION, busStationBean);
        mapPoisFragment.setArguments(bundle);
        return mapPoisFragment;
    }
    /**
     * Stores no index, so mIndex becomes -1. canCloseMe decides whether the title view offers a
     * close control.
     */
    public static MapPoisFragment newInstance(POI[] pois, String title, boolean canCloseMe){
        MapPoisFragment mapPoisFragment = new MapPoisFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_POIS, new PoiList(pois));
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putBoolean(BUNDLE_CANCLOSE, canCloseMe);
        mapPoisFragment.setArguments(bundle);
        return mapPoisFragment;
    }

    /**
     * With isVoice true, initData reads the matching POI aloud as soon as the arguments are
     * parsed.
     */
    public static MapPoisFragment newInstance(POI[] pois, String title, boolean canCloseMe,boolean isVoice){
        MapPoisFragment mapPoisFragment = new MapPoisFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_POIS, new PoiList(pois));
        bundle.putString(BUNDLE_TITLE, title);
        bundle.putBoolean(BUNDLE_CANCLOSE, canCloseMe);
        bundle.putBoolean(BUNDLE_VOICE, isVoice);
        mapPoisFragment.setArguments(bundle);
        return mapPoisFragment;
    }

    /**
     * Set only from BUNDLE_VOICE, and checked once in initData.
     */
    private boolean mIsVoice = false;
    /**
     * 初始化控制器等
     */
    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        // initData must run before initView, because initView reads mCanCloseMe.
        initData(getArguments());
        initView(rootView);
        // initLayouts passes mVoiceRouterMapLayout and mCardView to its layouts, so both are
        // created here first. mSaveOverlay and mMapLayerLayout are used only after the base call.
        mVoiceRouterMapLayout = new VoiceRouterMapLayout(getActivity(), this);
        mScreenShotHelper = ScreenShotHelper.newInstance(getActivity(), this);
        super.initializeView(rootView, savedInstanceState);
        mCardView.setSaveOverlay(mSaveOverlay);
        // A tap on the map cover is handled the same way as the card's back button.
        rootView.findViewById(R.id.map_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 回退到列表界面
                onDetailBack();
            }
        });
        mCardView.setOnDetailBackClickCallback(new ScrollPoiInMapSingleCardView.OnDetailBackClickCallback() {
            @Override
            public void goBack() {
                // 回退到列表界面
                onDetailBack();
            }
        });

        // With exactly one POI, the other marks are hidden and that POI is set as the tapped point
        // so its card shows at once; with two or more, nothing is preselected.
        if (mPoiList != null && mPoiList.size() == 1){
            // 只有一个Poi需要打开详情，并要求关闭地图上的所有点击收藏点
            mMapLayerLayout.hideInfoWindow(); // 隐藏地图上的收藏点
            mMapLongPressLayout.hideLongPressInfo(true); // 隐藏地图上的长按标记点
            mMapClickPoiLayout.setPoi(mPoiList.get(0), false);
        }
    }

    /**
     * In detail mode the first call sets isGoBack and leaves the fragment. Otherwise, or on the
     * next call, it clears the flag, hides all three info windows and restores the saved list
     * status. Example: detail mode and a cover tap turns isGoBack from false to true and calls
     * goBack; a second call takes the else branch and resets it.
     */
    private void onDetailBack(){
        if(mISShowDetail && !isGoBack){
            isGoBack = true;
            goBack();
        }else{
            isGoBack = false;
            mMapLayerLayout.hideInfoWindow();
            mMapClickPoiLayout.hidePoiInfoWindow();
            mMapLongPressLayout.hideLongPressInfo(true);
            mMapPoisLayout.setListStatus(mListViewShowStatus);
        }
    }

    /**
     * While a saved or web POI info window is open, the POI list overlay is made inactive; when
     * the window closes, the list view is resumed.
     */
    @Override
    public void onWebPoiInfoShow(boolean show) {
        if (show) {
            mMapPoisLayout.disActiveOverlay();
        } else {
            mMapPoisLayout.resumePoiListView();
        }
    }

    /**
     * Both branches hide the layer window and long-press mark, switch to the full map, set the POI
     * as the tapped point and show its card, so favourites open the same way as other POIs.
     */
    @Override
    public void goDetailByList(POI poi) {

        if ("1".equals(poi.getEX110()))//收藏点
        {
            mMapLayerLayout.hideInfoWindow();
            mMapPoisLayout.onPoiClickShowFullMap();
            mMapLongPressLayout.hideLongPressInfo(true);
            mMapClickPoiLayout.setPoi(poi, false);
            mCardView.onDetailShow(poi);
        } else {
            mMapLayerLayout.hideInfoWindow();
            mMapPoisLayout.onPoiClickShowFullMap();
            mMapLongPressLayout.hideLongPressInfo(true);
            mMapClickPoiLayout.setPoi(poi, false);
            mCardView.onDetailShow(poi);
        }
    }

    @Override
    public void saveListStatus() {
        // The status must be read before onPoiClickShowFullMap changes it, or the later restore
        // would bring back the full-map state.
        mListViewShowStatus = mMapPoisLayout.getListStatus();
        mMapPoisLayout.onPoiClickShowFullMap();
    }

    /**
     * Three cases. In detail mode it leaves the fragment. With more than one POI and a visible
     * card, it closes the card and restores the list. In every other case it leaves. Example: a
     * single POI with its card open leaves the fragment, because the size > 1 test fails.
     */
    @Override
    public void onBackClick() {
        if (mISShowDetail){
            super.goBack();
        }
        else if (mPoiList!= null && mPoiList.size() > 1 && mCardView.getVisibility() == View.VISIBLE){
            mMapLayerLayout.hideInfoWindow(); // 隐藏地图上的收藏点
            mMapClickPoiLayout.hidePoiInfoWindow(); // 隐藏地图上的点击标记点
            mMapLongPressLayout.hideLongPressInfo(true);
            mCardView.setVisibility(View.GONE); // 隐藏卡片的时候，对应的poi被选中点关闭气泡
            mMapPoisLayout.setListStatus(mListViewShowStatus);
        }
        else
        {
            super.goBack();
        }
    }


    /**
     * 初始化Overlay
     */
    @Override
    protected void initOverlays() {
        // mLocationOverlay, mPoiOverlay, mSaveOverlay and the other overlays built here are passed
        // into the layouts in initLayouts, so this method has to run before that one. They are
        // registered with the base class in the order listed, with the tapped-point and long-press
        // overlays last.
        MapView mapView = getMapView();
        Map map = getMap();

        mLocationOverlay = new LocationOverlay(getActivity(), mapView, map);
        mInroomOverlay = new MapInroomOverlay(getActivity(), mapView, map);
        mSaveOverlay = new SaveOverlay(getActivity(), mapView, map);
        mRuntimeParkOverlay = new WebPOIOverlay(getActivity(), mapView, map);
        mPoiOverlay = new POIOverlay(getActivity(), mapView, map);
        mRoadVideoOverlay = new WebPOIOverlay(getActivity(), mapView, map);
        mViewGuideOverlay = new WebPOIOverlay(getActivity(), mapView, map);
        mSichuanFoodOverlay = new WebPOIOverlay(getActivity(), mapView, map);
        mMapClickOverlay = new MapClickPointOverlay(getActivity(), mapView, map);
        mLongPressPointOverlay = new MapLongPressPointOverlay(getActivity(), mapView, map);

        registerOverLay(mRoadVideoOverlay);
        registerOverLay(mViewGuideOverlay);
        registerOverLay(mSichuanFoodOverlay);
        registerOverLay(mInroomOverlay);
        registerOverLay(mLocationOverlay);
        registerOverLay(mSaveOverlay);
        registerOverLay(mRuntimeParkOverlay);
        registerOverLay(mPoiOverlay);
        registerOverLay(mMapClickOverlay);
        registerOverLay(mLongPressPointOverlay);
    }

    /**
     * 初始化MapLayout
     */
    @Override
    protected void initLayouts() {
        // Each layout reports back to this fragment through its listener. MapLayerLayout gets a
        // listener but is not passed to registerMapLayout, unlike the seven layouts above it.
        MapView mapView = getMapView();
        Map map = getMap();

        mMapZoomLayout = new MapZoomLayout(getActivity(), mapView, map, getRootView(), R.id.zoomview);
        mMapLocateLayout = new MapLocateLayout(getActivity(), mapView, map, getRootView(), R.id.gpslocation, R.id.poicardview, mLocationOverlay, false, false);
        mMapCompassLayout = new MapCompassLayout(getActivity(), mapView, map, getRootView(), R.id.compass);
        mMapScaleLayout = new MapScaleLayout(getActivity(), mapView, map, getRootView(), R.id.scrollLine);
        mMapPoisLayout = new MapPoisLayout(getActivity(), mVoiceRouterMapLayout, mapView, map, mPoiOverlay, getRootView(), R.id.poilistcontainer, R.id.poilist, R.id.poi_list, R.id.poititleview, R.id.title_layout);
        mMapPoisLayout.setMapPoiInfoShowListener(this);
        mMapClickPoiLayout = new MapClickPoiLayout(getActivity(), mapView, map, mMapClickOverlay, getRootView(), mCardView);
        mMapClickPoiLayout.setOnMapClickInfoShowListenner(this);
        mMapLongPressLayout = new MapLongPressLayout(getActivity(), getMapView(), getMap(), mLongPressPointOverlay, getRootView(), mCardView);
        mMapLongPressLayout.setOnMapLongPressInfoShowListener(this);
        mMapLayerLayout = new MapLayerLayout(getActivity(), mapView, map, getRootView(), null, R.id.container, R.id.btn_togglelayer,
                R.id.poilist, mSaveOverlay, mInroomOverlay, mRuntimeParkOverlay, mViewGuideOverlay, mSichuanFoodOverlay, mRoadVideoOverlay, true);
        mMapLayerLayout.setOnMapWebPoiInfoShowListener(this);
        registerMapLayout(mMapZoomLayout);
        registerMapLayout(mMapLocateLayout);
        registerMapLayout(mMapCompassLayout);
        registerMapLayout(mMapScaleLayout);
        registerMapLayout(mMapPoisLayout);
        registerMapLayout(mMapClickPoiLayout);
        registerMapLayout(mMapLongPressLayout);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Any exception while clearing the layer's dynamic info is printed and does not stop the
        // detach.
        try {
            mMapLayerLayout.clearDynamicInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the list back to the state saved before the last detail view.
        mMapPoisLayout.setListStatus(mListViewShowStatus);
        // The root view has to be focusable and focused to receive key events through the listener
        // below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the release of the back key is handled, and only while the card is visible.
                // Any other key, or back with no card, returns false and falls through to other
                // handlers.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mCardView.getVisibility() == View.VISIBLE) {
                        onBackClick();
                        return true;
                    }
                }
                return false;
            }
        });
        // A card that is still visible on resume keeps the map in full-screen mode instead of
        // letting the restored list cover it.
        if (mCardView.getVisibility() == View.VISIBLE) {
            mMapPoisLayout.onPoiClickShowFullMap();
        }
        if (mISShowDetail) {
            // Opens the first POI's detail after 400 ms. It needs mPoiList to hold at least one
            // POI, as the showDetail factory requires.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goDetailByList(mPoiList.get(0));
                }
            }, 400);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each back press closes only the first open item, in this order: tapped POI, location,
        // long-press mark, web POI window. When none is open, the base class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMapClickPoiLayout.isPoiOnMap()) {
                mMapClickPoiLayout.hidePoiInfoWindow();
                return true;
            } else if (mMapLocateLayout.isLocationShow()) {
                mMapLocateLayout.hideLocation(false);
                return true;
            }else if(mMapLongPressLayout.isLongPressInfoShow()) {
                mMapLongPressLayout.hideLongPressInfo(true);
                return true;
            }
            else if(mMapLayerLayout.isWebPoiInfoShow()) {
                mMapLayerLayout.hideInfoWindow();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 截屏返回的Bitmap
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result is dropped before dispatch, including results meant for the voice
        // layout.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RQ_SCREEN_SHOT:
                mScreenShotHelper.handlerScreenBitmap(resultCode,data);
                break;
            case RQ_POI_SCREENCAP:
                if (mCardView!=null)
                    mCardView.handlerScreenBitmap(requestCode,resultCode,data);
                break;
            default:
                mVoiceRouterMapLayout.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request code 2, a "RECORD_AUDIO" string is stored in the "Permissions" preferences:
        // "false" when nothing was denied, after which voice input starts, and "true" when any
        // permission was denied. commit writes the value synchronously.
        switch (requestCode) {
            case 2:
                SharedPreferences permissionsSP = getActivity().getSharedPreferences("Permissions", 0);
                SharedPreferences.Editor editor = permissionsSP.edit();
                boolean hasDeniedPermission = PermissionChecker.hasDeniedPermission(grantResults);
                if (!hasDeniedPermission) {
                    editor.putString("RECORD_AUDIO", "false");
                    mVoiceRouterMapLayout.makeVoiceInput();
                } else {
                    editor.putString("RECORD_AUDIO", "true");
                }
                editor.commit();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * 初始化界面参数
     */
    private void initData(Bundle bundle) {
        // mPoiList is set only when the stored value is a PoiList; otherwise it stays null, as
        // with the title-and-bus factory.
        Serializable serializable = bundle.getSerializable(BUNDLE_POIS);
        if (serializable!=null && serializable instanceof PoiList)
            mPoiList = (PoiList)bundle.getSerializable(BUNDLE_POIS);
        mTitle = bundle.getString(BUNDLE_TITLE, "");
        mIndex = bundle.getInt(BUNDLE_INDEX, -1);
        mSearchParams = bundle.getParcelable(BUNDLE_SEARCHPARAMS);
        mBus = (Bus[])bundle.getSerializable(BUNDLE_BUS_KEY);
        mZoom = bundle.getFloat(BUNDLE_ZOOM,mZoom);
        // Only overwritten when the key is present, so fragments built without it keep detail mode
        // off.
        if (bundle.containsKey(BUNDLE_KEY_POI_DETAIL) )
        {
            mISShowDetail = bundle.getBoolean(BUNDLE_KEY_POI_DETAIL);
        }
        if (bundle.containsKey(BUNDLE_BUS_STATION))
            mStationBean = (BusStationBean)bundle.getSerializable(BUNDLE_BUS_STATION);
        if (bundle.containsKey(BUNDLE_KEY_RESULTBEAN))
        {
            // A null bean falls back to the default instance, so mPoiResultBean is never null
            // after this step.
            PoiResultBean poiResultBean = bundle.getParcelable(BUNDLE_KEY_RESULTBEAN);
            if (poiResultBean == null) {
                poiResultBean = mPoiResultBean;
            }
            mPoiResultBean = poiResultBean;
        }
        if (bundle.containsKey(BUNDLE_VOICE))
        {
            mIsVoice = bundle.getBoolean(BUNDLE_VOICE,mIsVoice);
        }
        // Falls back to the current value (true) when the argument is absent.
        mCanCloseMe = bundle.getBoolean(BUNDLE_CANCLOSE,mCanCloseMe);
        // Voice mode relies on mPoiList being set, which the voice factory always does. Each POI
        // whose name equals the title is spoken as "name located at address, distance from you",
        // with a multiple-results prefix when the list holds more than one POI.
        if (mIsVoice && mPoiList.size() > 0) {
            for (int i = 0; i < mPoiList.size(); i++) {
                if (mPoiList.get(i).getmName().equals(mTitle)) {
                    POI poi = mPoiList.get(i);
                    String addr = poi.getmAddr();
                    String distance = miterTranstoKMiters(String.valueOf(poi.getDistance()));
                    String text = "";
                    if (mPoiList.size() > 1) {
                        text = "找到多个结果";
                    }
                    PlaySoundThread playSoundThread = new PlaySoundThread(
                            getActivity());
                    // The sound thread is started before playSound is called on it.
                    playSoundThread.start();
                    playSoundThread.playSound(text + ","+ poi.getmName() + "位于" + addr
                            + "距离您" + distance, null);
                }
            }
        }

    }

    /**
     * The text must parse as an int, or Integer.parseInt throws NumberFormatException. Values
     * above 1000 are shown in kilometres with one decimal: 1234 gives 12.34, which rounds to 12
     * and yields "1.2". A value of exactly 1000 stays in metres.
     */
    private String miterTranstoKMiters(String miters){
        int m = Integer.parseInt(miters);
        if (m > 1000){
            double dm = (Math.round((m / 100.0)))/10.0;
            return String.valueOf(dm) + "公里";
        } else {

            return miters+"米";
        }
    }

    /**
     * 初始化控件
     */
    private void initView(View root){
        ((PoiBackTitleView)root.findViewById(R.id.poititleview)).toggleClose(mCanCloseMe);
        // The feedback button is the only view routed to onClick.
        root.findViewById(R.id.btn_feedback).setOnClickListener(this);
        mCardView = (ScrollPoiInMapSingleCardView) root.findViewById(R.id.poicardview);
        // The card is given the map here, before the base setup that creates the layouts sharing
        // it.
        mCardView.setAmap(getMap());
        mCardView.setOnScrollBottomCallback(new ScrollPoiInMapSingleCardView.OnScrollBottomCallback() {
            @Override
            public void onShowMenu(boolean isShowed) {

            }
        });
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // POIs are placed only after the map has loaded, so the layout can move the camera and add
        // markers.
        showPois();
    }

    /**
     * The start index is 0 for the favourites title or a single POI, and -1 otherwise. Example:
     * five search results give -1 and one result gives 0. A null or empty list calls setPois with
     * null and -1. Bus lines are set only when the array is non-empty.
     */
    private void showPois(){
        mMapPoisLayout.setTitle(mTitle);
        mMapPoisLayout.setSearchParams(mSearchParams);
        if (mBus != null && mBus.length != 0)
            mMapPoisLayout.setBus(mBus);
        if (mPoiList != null && mPoiList.size() != 0){
            if ("我的收藏".equals(mTitle) || mPoiList.size() == 1){
                mMapPoisLayout.setPois(mPoiList.toArray(), 0, mZoom,mPoiResultBean);
            }else {
                mMapPoisLayout.setPois(mPoiList.toArray(), -1, mZoom,mPoiResultBean);
            }
        }else {
            mMapPoisLayout.setPois(null, -1, mZoom,mPoiResultBean);
        }
        mMapPoisLayout.setStationBean(mStationBean);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_mappois;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feedback:
                // Starts a capture whose result comes back in onActivityResult under
                // RQ_SCREEN_SHOT.
                mScreenShotHelper.startShot(RQ_SCREEN_SHOT);
                break;
        }
    }


    @Override
    public void onShootStart() {
        Toast.makeText(getActivity(),R.string.screenshoting, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShootEnd(int resultCode, Bitmap compressScreenShot, String path) {
        // Sends the screenshot path, the search keyword (or "" when there are no search params)
        // and the last recorded request info to the feedback search entry.
        ServerConfigEntryHelper.instance().enterSearchEntry(this,path,mSearchParams != null ? mSearchParams.getKeyword() : "",
                LastSearchRequest.instance().getRequestInfo());
    }

    /**
     * Hides the other marks, then sets the marker's item as the tapped point. Saved items are
     * converted from SaveOverlay.Item, and every other marker is cast to POIOverlay.Item. Any
     * exception, such as a ClassCastException from a marker of another overlay, is swallowed and
     * no point is set. The base handler's result is returned in every case.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        mMapLayerLayout.hideInfoWindow();
        mMapLongPressLayout.hideLongPressInfo(true);
        try {
            if (marker.getObject() instanceof SaveOverlay.Item) {
                SaveOverlay.Item saveItem = (SaveOverlay.Item) marker.getObject();
                mMapClickPoiLayout.setPoi(saveItem.toPoi(), false);
            } else {
                POIOverlay.Item item = (POIOverlay.Item) marker.getObject();
                mMapClickPoiLayout.setPoi(item.toPoi(), false);
            }
        } catch (Exception e) {

        }

        return super.onMarkerClick(marker);
    }


    @Override
    public void onMapClick(LatLng latlng) {
        super.onMapClick(latlng);
        if (mMapLayerLayout.isVisible() || mMapClickPoiLayout.isVisible() || mMapLongPressLayout.isVisible()) {

        }
        // With several POIs, a map tap collapses the list to one item and clears every info
        // window; with one or zero POIs, only the base handling runs.
        if(mPoiList!= null && mPoiList.size() > 1) {
            mMapPoisLayout.showOneItem();
            mMapLayerLayout.hideInfoWindow();
            mMapClickPoiLayout.hidePoiInfoWindow();
            mMapLongPressLayout.hideLongPressInfo(true);
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        super.onTouch(motionEvent);
        // With several POIs, any touch clears the info windows and switches to the full map.
        if (mPoiList!= null && mPoiList.size() > 1) {
            mMapLayerLayout.hideInfoWindow();
            mMapClickPoiLayout.hidePoiInfoWindow();
            mMapLongPressLayout.hideLongPressInfo(true);
            mMapPoisLayout.showFullMap();
        }
    }

    @Override
    public void onMapLongClick(LatLng latlng) {
        super.onMapLongClick(latlng);
        // The other two marks are hidden before the long-press point is set, so only that one
        // shows.
        mMapLayerLayout.hideInfoWindow();
        mMapClickPoiLayout.hidePoiInfoWindow();
        mMapLongPressLayout.setPoint(latlng);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        super.onCameraChangeFinish(cameraPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The notifier is added in onStart and removed in onPause.
        AutoNaviSettingConfig.instance().addNotifier(mInChinaNotifier);
    }



    @Override
    public void onPause() {
        super.onPause();
        AutoNaviSettingConfig.instance().removeNotifier(mInChinaNotifier);
    }

    private AutoNaviSettingConfig.Notifier mInChinaNotifier = new AutoNaviSettingConfig.Notifier() {

        @Override
        public void onMapInChinaChanged() {

            getRootView().findViewById(R.id.btn_feedback);
        }
    };

    @Override
    public void onPolylineClick(com.obnofen.api.maps.model.Polyline polyline, LatLng latLng) {

    }

    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void onDetailShow(POI bean) {

    }

    /**
     * Hides the layer window whether the long-press info opens or closes.
     */
    @Override
    public void onLongPressInfoShow(boolean show) {
        mMapLayerLayout.hideInfoWindow();
    }

    /**
     * Only an opening tapped-point window hides the layer window; closing it leaves the layer
     * window as it is.
     */
    @Override
    public void onMapClickInfoShow(boolean show) {
        if (show) {
            mMapLayerLayout.hideInfoWindow();
        }
    }

    /**
     * A POI from the map library's own base map is passed with true, unlike this fragment's POI
     * objects, which are passed with false. The list then switches to the full map.
     */
    @Override
    public void onPOIClick(com.obnofen.api.maps.model.Poi poi) {
        super.onPOIClick(poi);
        mMapLayerLayout.hideInfoWindow();
        mMapLongPressLayout.hideLongPressInfo(true);
        mMapClickPoiLayout.setPoi(poi,true);
        mMapPoisLayout.onPoiClickShowFullMap();
    }

    @Override
    public void onPoiInfoShow(boolean show) {

    }
}
