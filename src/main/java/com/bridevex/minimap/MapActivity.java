/*
 * Hosts one shared map view and decides, from the integer mode extra on the launching intent,
 * which fragment to push into the container first. Each map callback is forwarded to the topmost
 * fragment in the container, but only if that fragment is a MapBaseFragment. BusinessLogic4MapAct
 * receives lifecycle calls only while the mode is the default one; onDestroy also covers the
 * shortcut-route mode, which builds the default main map as well. Camera state is saved on pause
 * and restored when search mode opens. Each camera move updates the stored map center, the traffic
 * layer and the zoom limit. Load timing, launch delay and map load counts are reported through
 * ChaMaUtil.
 */
package com.bridevex.minimap;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.obnofen.api.maps.model.Polyline;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.PermissionInitProcessor;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSaveViaContent;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchResultWithUiListenner;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.birdmap.net.ap.requester.push.PushBindUserRequester;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.roadlive.fragment.RoadLiveNoticFragment;
import com.bridevex.birdmap.routeplan.fragments.MapBusOverviewFragment;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.PositionSearchFragment;
import com.bridevex.birdmap.ui.dialog.CustomDoubleTextDialog;
import com.bridevex.birdmap.ui.dialog.IpV6NetTipDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.ui.fragment.MapBaseFragment;
import com.bridevex.birdmap.ui.fragment.MapBusFragment;
import com.bridevex.birdmap.ui.fragment.MapLayoutBaseFragment;
import com.bridevex.birdmap.ui.fragment.MapMainFragment;
import com.bridevex.birdmap.ui.fragment.MapPoisFragment;
import com.bridevex.birdmap.ui.fragment.PoiDetailFragment;
import com.bridevex.birdmap.ui.fragment.PoiResultFragment;
import com.bridevex.birdmap.ui.fragment.util.GoFragmentHelper;
import com.bridevex.birdmap.ui.interfaces.IMapPosInterface;
import com.bridevex.birdmap.ui.interfaces.IMapViewInterface;
import com.bridevex.birdmap.ui.interfaces.IOnPoiShowListener;
import com.bridevex.birdmap.util.CommonUtils;
import com.bridevex.birdmap.util.QualityMonitoringRecorder;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.dataset.dao.routeline.RouteLineSaveBean;
import com.bridevex.minimap.beans.PoiResultBean;
import com.bridevex.minimap.beans.SearchParams;
import com.bridevex.minimap.busline.BuslineDetailFragment;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.fromto.BusFromToResultFragment;
import com.bridevex.minimap.intent.ThirdIntent;
import com.bridevex.minimap.launch_record.LaunchRecorder;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.update.OfflineAutoDownloadRecevier;
import com.bridevex.minimap.util.SearchParamsUtil;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers itself as every listener on the map in initMapEvent, so taps, markers, info windows,
 * camera moves and load events all arrive here before being handed to the current top fragment. It
 * also serves as the IMapPosInterface/IMapViewInterface provider for fragments that need the map,
 * and as the callback target for the bus line detail and bus route result fragments.
 */
public class MapActivity extends BaseActivity implements
        Map.InfoWindowAdapter, Map.OnCameraChangeListener,
        Map.OnInfoWindowClickListener, Map.OnMapClickListener, Map.OnMapLoadedListener,
        Map.OnMapLongClickListener, Map.OnMapTouchListener, Map.OnMarkerClickListener,
        Map.OnPOIClickListener, Map.OnPolylineClickListener,
        IMapPosInterface, IMapViewInterface, IOnPoiShowListener,
        BuslineDetailFragment.OnBusLineDetailListener, BusFromToResultFragment.OnBusRouteSelectedListener {

    private static final String LOG_TAG = "MapActivity";
    private static final Logger LOGGER = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Static flag that onResume reads once: when set, onResume records a launch success and a
     * launch event, then clears the flag so later resumes do not count again.
     */
    public static boolean map_Launch = false;

    /**
     * Sub-modes used only by the shortcut-route mode (Map_Mode.MAP_MODE_SHORT_CUT_ROUTE) and read
     * from BUNDLE_KEY_ROUTE_MODE: 0 starts a keyword POI search and 1 opens a web page from
     * BUNDLE_KEY_URL.
     */
    public static final class Route_Mode{
        public static final int MAP_MODE_SEARCH = 0;   //普通的页面跳转
        public static final int MAP_MODE_OPEN_NEW_PAGE = 1;    //普通的页面跳转
    }

    /**
     * Values carried in the BUNDLE_KEY_MAP_MODE extra and switched on in processMapMode. Values
     * with no case of their own, such as MAP_MODE_TRACK_DETAIL, fall through to the default
     * main-map handling. The two values above 100 sit outside the 0–15 run and are matched only by
     * exact value.
     */
    public static final class Map_Mode{
        public static final int MAP_MODE_DEFAULT =                  0;
        public static final int MAP_MODE_SEARCH_POI =               1;
        public static final int MAP_MODE_SHOW_POI =                 2;
        public static final int MAP_MODE_SHOW_POI_DETAIL =          3;
        public static final int MAP_MODE_SHOW_BUS_LINE =            4;
        public static final int MAP_MODE_SHOW_BUS_ALERT_SET =       5;
        public static final int MAP_MODE_SHOW_PUNCTUATION        = 6;
        public static final int MAP_MODE_SHOW_POI_PUNCTUATION = 7;
        public static final int MAP_MODE_ROADLIVE_FOLLOW = 8;
        public static final int MAP_MODE_SWITCH_CITY             = 9;
        public static final int MAP_MODE_MAIN_MAP = 10;
        public static final int MAP_MODE_ROUTELINE_MAP = 11;
        public static final int MAP_MODE_CAR_MAP = 12;
        public static final int MAP_MODE_WALK_MAP = 13;
        public static final int MAP_MODE_CENTER = 14;
        public static final int MAP_MODE_SHORT_CUT_ROUTE             = 101;
        public static final int MAP_MODE_REDENVELOPE_H5 = 102;
        public static final int MAP_MODE_TRACK_DETAIL = 15;
    }

    private int homeOrCompany;
    private boolean isComeFromAddr;
    public static final String ROADLIVENOTIFICATIONID ="notificationid";
    public static final int NAVI_PAGER_REQUESTCODE = 257;
    public static final int NAVI_PAGER_EXIT_RESULTCODE = 258;
    /**
     * Current page mode, overwritten by processMapMode whenever the intent has extras and kept as
     * is when it has none. The lifecycle methods compare it against the default mode to decide
     * whether mBusinessManager should see the callback.
     */
    public int mMapMode = Map_Mode.MAP_MODE_DEFAULT;

    public static final int MapFromNote = 1;
    public static final int MapFromFetchPoint = 3 ;
    public static final int MapFromPoiDetail = 4 ;
    public static final int MapFromBusDetail = 5;
    public static final int MapFromLocVersion = 14 ;

    public static final String MAPLEVEL_ALL_POINT = "maplevel_show_allpoints";
    /**
     * 封装了Intent参数传递的关键字
     */
    public static final String BUNDLE_KEY_WALKLINE           = "MapActivity.walkline";
    public static final String BUNDLE_KEY_CARLINE            = "MapActivity.carline";
    public static final String BUNDLE_KEY_BUSLINE            = "MapActivity.busline";
    public static final String BUNDLE_KEY_POI                = "MapActivity.poi";
    public static final String BUNDLE_KEY_ROUTElINE          = "MapActivity.routeline";
    public static final String BUNDLE_KEY_BUS                = "MapActivity.bus";
    public static final String BUNDLE_KEY_POILIST            = "MapActivity.poilist";
    public static final String BUNDLE_KEY_POI_DETAIL         = "MapActivity.poi.detail";
    public static final String BUNDLE_KEY_INDEX              = "MapActivity.index";
    public static final String BUNDLE_KEY_TITLE              = "MapActivity.title";
    public static final String BUNDLE_KEY_ZOOM               = "MapActivity.zoom";

    public static final String BUNDLE_KEY_CUSTOM             = "MapActivity.custom";
    public static final String BUNDLE_KEY_KEYWORD            = "MapActivity.keyword";
    public static final String BUNDLE_KEY_CITYCODE           = "MapActivity.citycode";
    public static final String BUNDLE_KEY_ROUTE_MODE            = "MapActivity.routemode";
    public static final String BUNDLE_CENTER = "MapActivity.center";
    public static final String BUNDLE_KEY_URL            = "MapActivity.url";
    public static final String BUNDLE_KEY_MAP_MODE        = "MapActivity.mapmode";

    private MapView mMapView;
    private Map mMap;
    private BaseActivity mActivity;
    /**
     * Kept in a field so the feedback button's click listener, created before the dialog exists,
     * can dismiss the same dialog later.
     */
    CustomDoubleTextDialog doubleTextDialog = null;
    private long mapStartTime;

    // 保证自动更新广播只注册一次
    private boolean mReceiverTag = false;

    /**
     * Set from the "isbird" extra in processShowMode, with "0" as the default.
     * onCameraChangeFinish compares it with "1" to decide whether a low zoom is raised to 16.
     */
    private String isBirdPoi = "";

    public static final String SEARCH_BAR = "search_bar";
    public static final String SEARCH_AROUND = "around_search";

    private GroupPoiSearchRequester mSearchNetWork = null;

    private OfflineAutoDownloadRecevier mOfflineAutoDownloadRecevier;

    /**
     * Owns the main-map business logic. Only processDefaultMode and processRedenvelopeMode call
     * its onCreate, and its other lifecycle hooks are gated on mMapMode.
     */
    private BusinessLogic4MapAct mBusinessManager = new BusinessLogic4MapAct();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // For the root activity of the task, a missing permission stops setup right after
        // super.onCreate. In that case no layout, map or receiver is created, which is why later
        // callbacks check mMapView and mMap for null.
        if (isTaskRoot()) {
            if (!checkNecessaryPermission()) {
                super.onCreate(savedInstanceState);
                return;
            } else {
                MapStatic.APP_STATUS = 1;
            }
        }
        super.onCreate(savedInstanceState);

        // The layout must be inflated before findViewById can locate the map view below.
        setContentView(R.layout.home_page);

        //绑定
        PushBindUserRequester.bindPushUser(getBaseContext());
        mBusinessManager.init(this);
        mActivity = this;

        // The MapView lifecycle calls are mirrored from this activity's own callbacks, and
        // onCreate must run before getMap is used.
        mMapView = (MapView) findViewById(R.id.atmapsView);
        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);
            mMap = mMapView.getMap();
        }

        // Start of the interval reported as the load delay in onMapLoaded.
        mapStartTime = System.currentTimeMillis();

        Log.i("Stack", MapActivity.this+ "onCreate");
        initMapViewUi();
        initMapEvent();

        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

        // When the fragment manager already holds fragments (for example after the system
        // recreates the activity), it has restored them itself, so the method returns here to
        // avoid stacking a second initial fragment. That early return also skips the launch
        // recording, the IPv6 toast and the receiver registration below, so mReceiverTag stays
        // false and onDestroy does not unregister anything.
        if (fragmentList != null && fragmentList.size() > 0) {
            return;
        }

        //设置在不同的Intent中传入不同的参数，显示相应的fragment
        processMapMode(getIntent(), false);

        // 地图主页面
        ChaMaUtil.instance().monEvent(this,
                "MC",
                "地图主页面",
                "", "", "", "",
                "", "");

        // 加载次数监测
        ChaMaUtil.instance().monEvent(this,
                "JZZS",
                "地图加载次数",
                "", "", "", "",
                "", "");

        // Only reports a launch delay for MAIN-action launches; see processLaunchRecord.
        processLaunchRecord();

        showIpV6Toast();

        // 自动下载接收
        if (!mReceiverTag) {
            // The flag is set before registering so onDestroy knows a matching unregisterReceiver
            // is due. The receiver listens for connectivity changes and for a location-ready
            // broadcast.
            mReceiverTag = true;
            IntentFilter inetFilter = new IntentFilter();
            inetFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            inetFilter.addAction("jalnovio.autonavi.location.ok");
            mOfflineAutoDownloadRecevier = new OfflineAutoDownloadRecevier();
            this.registerReceiver(mOfflineAutoDownloadRecevier, inetFilter);
        }
    }

    /**
     * 检查必要权限
     */
    private boolean checkNecessaryPermission(){
        // Collects the grant state of each permission in PermissionInitProcessor.INIT_PERMISSONS;
        // one denied entry is enough to make the check fail.
        int[] permissionsResult = PermissionChecker.getPermissionStates(this, PermissionInitProcessor.INIT_PERMISSONS);

        for (int result : permissionsResult) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * 针对双栈弹出提示框
     */
    private void showIpV6Toast() {
        // isFirst is the static flag inherited from BaseActivity, so the toast appears at most
        // once until onExitApp's confirm handler sets it back to true.
        if (CommonUtils.isHasV6() && isFirst) {
            Toast.makeText(MapActivity.this, getString(R.string.ipv6_toast), Toast.LENGTH_LONG).show();
            isFirst = false;
        }
    }

    /**
     * 针对第三方intent进行的判断
     */
    private boolean isThirdIntent(Intent intent) {
        // Calls equals on the action, so the intent is expected to carry one.
        String action = intent.getAction();
        String dataStr = intent.getDataString();

        if (!action.equals(ThirdIntent.ACTION)) {
            return false;
        } else {
            if (TextUtils.isEmpty(dataStr)) {
                return false;
            } else {
                // A data string without a scheme gives a null scheme; the equals call then throws,
                // and the catch returns false. Any non-null scheme returns true, whether or not it
                // is one of the three listed.
                String scheme = Uri.parse(dataStr).getScheme();

                try {
                    if (scheme.equals("geo") || scheme.equals("content") || scheme.equals("http")) {
                        return true;
                    }

                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
    }

    /**
     * 针对双栈弹出提示框
     */
    private void showIpV6dialog() {
        if (CommonUtils.isHasV6() && isFirst) {
            // Dialog form of the IPv6 notice that shows the device's IPv6 address, guarded by the
            // same shared isFirst flag as showIpV6Toast.
            IpV6NetTipDialog dialog = new IpV6NetTipDialog.Builder(MapActivity.this).setPositiveButton(
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.setAddress(CommonUtils.getIpV6Address());
            dialog.show();
            isFirst = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent carrying this marker extra runs the confirmed-exit path directly, with no
        // confirmation dialog.
        if ("RegisterActivity_Exit_App".equals(intent.getStringExtra("RegisterActivity"))) {
            onExitAppConfirmed();
        }
        super.onNewIntent(intent);

        // The mode checked here is the one left by the previous intent, because processMapMode
        // below has not yet read the new extras.
        if (mMapMode == Map_Mode.MAP_MODE_DEFAULT) {
            mBusinessManager.onNewIntent(intent);
        }

        // Passes getIntent() with isNewIntent set to true. In the default mode, if MapMainFragment
        // is already on top, that intent is forwarded to it instead of pushing another instance.
        processMapMode(getIntent(), true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // In every non-default mode the business logic is skipped.
        if (mMapMode == Map_Mode.MAP_MODE_DEFAULT) {
            mBusinessManager.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mMapView != null){
            mMapView.onResume();
        }
        // mBusinessManager only sees onResume while the page is in the default mode.
        if (mMapMode == Map_Mode.MAP_MODE_DEFAULT) {
            mBusinessManager.onResume();
        }
        // Consumes the launch flag so the success event is recorded only once per launch.
        if (map_Launch) {
            QualityMonitoringRecorder.instance().recordLauchSuccess();
            // 添加启动成功事件
            ChaMaUtil.instance().monEvent(this,
                    "SST",
                    "启动成功",
                    "", "", "", "",
                    "", "");
            map_Launch = false;
        }
        // A pending push URL is stored in settings. It opens in a web fragment after a 1000 ms
        // delay and is then cleared, so it shows only once.
        if(!AutoNaviSettingConfig.instance().getPushUrl("").equals("")){
            // The Handler is created on the main thread, so the fragment transaction in run also
            // executes there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PoiWebFragment hotActWebFragment = PoiWebFragment.newInstance(
                            AutoNaviSettingConfig.instance().getPushUrl(""), "和地图", "yes");
                    goFragment(hotActWebFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
                    Log.e("getPushUrl", "run: "+AutoNaviSettingConfig.instance().getPushUrl(""));
                    AutoNaviSettingConfig.instance().setPushUrl("");
                }
            }, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the camera before the map view pauses, so loadMapState can restore it later.
        saveMapState();
        if(mMapView != null){
            mMapView.onPause();
        }
        if (mMapMode == Map_Mode.MAP_MODE_DEFAULT) {
            mBusinessManager.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMapMode == Map_Mode.MAP_MODE_DEFAULT) {
            mBusinessManager.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mMapView != null){
            mMapView.onDestroy();
        }

        // The shortcut-route mode also built the main map through processDefaultMode, which called
        // mBusinessManager.onCreate, so it is torn down here as well.
        if (mMapMode == Map_Mode.MAP_MODE_DEFAULT||mMapMode == Map_Mode.MAP_MODE_SHORT_CUT_ROUTE) {
            mBusinessManager.onDestroy();
        }

        // Unregisters only when onCreate got far enough to register; the flag is cleared first so
        // a repeated call does nothing.
        if (mReceiverTag) {
            mReceiverTag = false;
            if ( mOfflineAutoDownloadRecevier !=null) {
                MapActivity.this.unregisterReceiver(mOfflineAutoDownloadRecevier);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(mMapView != null){
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        MapBaseFragment mapBaseFragment = getCurrentTopMapFragment();
        if (mapBaseFragment != null) {
            mapBaseFragment.onTouch(event);
        }
    }

    @Override
    public CameraPosition getCurrentMapCamera() {
        // Requires mMap to be non-null, which fails if onCreate returned before getting the map.
        return mMap.getCameraPosition();
    }

    @Override
    public LatLng getCurrentMapCenterPoint() {
        CameraPosition position = mMap.getCameraPosition();
        // Returns 0,0 instead of null when the camera has no target, so callers always receive a
        // point.
        if (position.target == null) {
            return new LatLng(0, 0);
        }
        return position.target;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Map events are ignored whenever the top container fragment is not a MapBaseFragment.
        MapBaseFragment mapBaseFragment = getCurrentTopMapFragment();
        if (mapBaseFragment != null) {
            mapBaseFragment.onMapClick(latLng);
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        MapBaseFragment mapBaseFragment = getCurrentTopMapFragment();
        if (mapBaseFragment != null) {
            mapBaseFragment.onMapLongClick(latLng);
        }
    }

    @Override
    public void onPOIClick(Poi poi) {
        MapBaseFragment mapBaseFragment = getCurrentTopMapFragment();
        if (mapBaseFragment != null) {
            mapBaseFragment.onPOIClick(poi);
        }
    }

    @Override
    public void onPolylineClick(Polyline polyline, LatLng latLng) {
        MapBaseFragment mapBaseFragment = getCurrentTopMapFragment();
        if (mapBaseFragment != null) {
            mapBaseFragment.onPolylineClick(polyline,latLng);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        MapBaseFragment mapBaseFragment = getCurrentTopMapFragment();
        if (mapBaseFragment != null) {
            return mapBaseFragment.onMarkerClick(marker);
        }
        // Returning true with no map fragment on top consumes the marker click, so the map does
        // not apply its own default handling.
        return true;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        MapBaseFragment mapBaseFragment = getCurrentTopMapFragment();
        if (mapBaseFragment != null) {
            return mapBaseFragment.getInfoWindow(marker);
        }
        // A null view lets the map draw its default info window.
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        MapBaseFragment mapBaseFragment = getCurrentTopMapFragment();
        if (mapBaseFragment != null) {
            mapBaseFragment.onInfoWindowClick(marker);
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        MapBaseFragment mapBaseFragment = getCurrentTopMapFragment();
        if (mapBaseFragment != null) {
            mapBaseFragment.onCameraChange(position);
        }
    }


    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        MapBaseFragment mapBaseFragment = getCurrentTopMapFragment();
        if (mapBaseFragment != null) {
            mapBaseFragment.onCameraChangeFinish(position);
        }
        // Assumes position.target is non-null, since latitude is read from it without a check.
        final LatLng target = position.target;
        AutoNaviSettingConfig.instance().setString("map_center_latitude",target.latitude+"");
        AutoNaviSettingConfig.instance().setString("map_center_longitude",target.longitude+"");
        // The converter's static availability check tells whether map data covers the target
        // point; the result is named isInChina.
        new CoordinateConverter(this);
        boolean isInChina = CoordinateConverter.isAMapDataAvailable(target.latitude,target.longitude);
        // The stored flag is written only when it changes.
        if(isInChina != AutoNaviSettingConfig.instance().mapInChina()){
            AutoNaviSettingConfig.instance().setMapInChina(isInChina);
        }
        // Traffic is always off outside the covered area; inside it, the user's saved traffic
        // setting applies.
        if(!isInChina){
            getMap().setTrafficEnabled(false);
        }else{
            getMap().setTrafficEnabled(AutoNaviSettingConfig.instance().getTrafficState());
        }
        // Zoom limit: above level 5, a point where checkIsOrder returns false is pulled back to
        // level 5. Example: a zoom of 12 on such a point moves to 5. The next camera callback then
        // sees zoom 5, which is not above 5, so it takes the else branch instead of moving again.
        if (position.zoom > 5){
            if(!AboardOrderManager.instance().checkIsOrder(this,target.latitude,target.longitude)){
                getMap().moveCamera(CameraUpdateFactory.zoomTo(5f));
            }
        }else {
            // At level 5 or below, a page opened with isbird "1" over a point that passes
            // checkIsOrder jumps to street level 16.
            if(("1").equals(isBirdPoi)
                    && AboardOrderManager.instance().checkIsOrder(this,target.latitude,target.longitude)){
                getMap().moveCamera(CameraUpdateFactory.zoomTo(16f));
            }
        }
    }

    @Override
    public void onMapLoaded() {

        long mapLoadedTime = System.currentTimeMillis();
        // Milliseconds since onCreate; for example, a start at 1000 and a load at 2350 report
        // "1350".
        long mapLoadDelay = mapLoadedTime-mapStartTime;
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("map_load_delay", String.valueOf(mapLoadDelay));
        ChaMaUtil.instance().monKVEvent(this,
                "DTJZ",
                "地图插码加载时延",
                hashMap,
                "", "", "",
                "", "", "");
        // 地图加载成功次数
        ChaMaUtil.instance().monEvent(this,
                "JZCGS",
                "地图加载成功次数",
                "", "", "", "",
                "", "");


        if (mMapView != null) {
            // Marks the view as loaded through a tag key, so code holding the MapView can read
            // whether loading has finished.
            mMapView.setTag(R.integer.tag_map_loaded, true);
        }

        MapBaseFragment mapBaseFragment = getCurrentTopMapFragment();
        if (mapBaseFragment != null) {
            mapBaseFragment.onMapLoaded();
        }
        mBusinessManager.onMapLoaded();

        // 地图版本监测
        String version = mMap.getMapContentApprovalNumber();
        // commit writes the map content approval number synchronously under "MapVersion" in the
        // preferences file named "SharedPreferences".
        SharedPreferences.Editor sp = getSharedPreferences("SharedPreferences", 0).edit();
        sp.putString("MapVersion", version);
        sp.commit();

        // 从线上地图加载完的监测
        LogUpdateManager.sendOnlineMapDownload(this, 0, mMap.getCameraPosition().zoom);
    }

    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the top fragment only, and to the activity's own handling only
        // when the container is empty.
        Fragment fragment = getCurrentTopFragment();
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The top fragment sees the result first, then the activity.
        Fragment fragment = getCurrentTopFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        // Returning from the navigation page with the exit result code pops the back stack back to
        // MapMainFragment, using mode 3 of backFragmentByBackStack.
        super.onActivityResult(requestCode, resultCode, data);
        // 从导航页退出时回到地图主页面
        if (requestCode == NAVI_PAGER_REQUESTCODE&&  resultCode == NAVI_PAGER_EXIT_RESULTCODE ) {
            backFragmentByBackStack("MapMainFragment", 3);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A fragment that intercepts key events may consume the key before the activity sees it.
        BaseFragment baseFragment = getCurrentTopBaseFragment();
        if (baseFragment != null
                && baseFragment.isInterceptKeyEvent()) {
            if (baseFragment.onKeyDown(keyCode, event)) {
                return true;
            }
        }

        // With more than one back-stack entry, the default key handling pops a fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            return super.onKeyDown(keyCode, event);
        }

        // At the last fragment, back in the default or shortcut mode asks whether to exit the app;
        // in any other mode it just closes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMapMode == Map_Mode.MAP_MODE_DEFAULT||mMapMode == Map_Mode.MAP_MODE_SHORT_CUT_ROUTE) {
                onExitApp();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onExitApp() {
        // The third button opens the feedback entry after dismissing the dialog, and the confirm
        // button runs the exit.
        doubleTextDialog = CmccDialogBuilder.buildeDoubleTextDialog(
                this,
                R.string.caution,
                R.string.is_menu_quit_desc,
                R.string.feedback_exit,
                R.drawable.fb_poi_icon,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (doubleTextDialog != null) {
                            doubleTextDialog.dismiss();
                        }
                        //反馈
                        ServerConfigEntryHelper.instance().enterHomeEntry(MapActivity.this);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resets the shared flag, so the IPv6 notice can show again on the next
                        // start.
                        BaseActivity.isFirst = true;
                        dialog.dismiss();
                        MapActivity.this.onExitAppConfirmed();
                    }
                });

        doubleTextDialog.show();
        return;
    }


    @Override
    public void onExitAppConfirmed() {
        // The business manager and the top fragment each get a chance to clean up before the base
        // class ends the app.
        mBusinessManager.onAppExit();
        BaseFragment baseFragment = getCurrentTopBaseFragment();
        if (baseFragment != null) {
            baseFragment.onAppExit();
        }
        super.onExitAppConfirmed();
    }

    @Override
    public MapView getMapView() {
        return mMapView;
    }

    @Override
    public Map getMap() {
        return mMap;
    }

    @Override
    public void onShowPoi(POI[] poiList, String title,
            SearchParams searchParams, PoiResultBean poiResultBean) {
        // A null list is ignored. Otherwise the results open in MapPoisFragment with index -1,
        // meaning no POI selected.
        if (poiList != null) {
            MapPoisFragment poisFragment = MapPoisFragment
                    .newInstance(poiList, -1, null, title, searchParams,
                            poiResultBean);
            goFragment(poisFragment, "MapPoisFragment", "MapPoisFragment");
        }
    }

    @Override
    public void onShowPoi(POI[] poiList, int poiIndex, String title,
            SearchParams searchParams, PoiResultBean poiResultBean) {
        if (poiList != null) {
            MapPoisFragment poisFragment = MapPoisFragment
                    .newInstance(poiList, poiIndex, null, title, searchParams,
                            poiResultBean);
            goFragment(poisFragment, "MapPoisFragment", "MapPoisFragment");
        }
    }

    @Override
    public void onShowPoi(POI[] poiList, int poiIndex, Bus[] busList,
            String title, SearchParams searchParams, PoiResultBean poiResultBean) {
        if (poiList != null) {
            MapPoisFragment poisFragment = MapPoisFragment
                    .newInstance(poiList, poiIndex, busList, title,
                            searchParams, poiResultBean);
            goFragment(poisFragment, "MapPoisFragment", "MapPoisFragment");
        }
    }

    @Override
    public void onBusRouteSelected(POI mStartFromToPoi,POI mEndFromToPoi,busPath[] busPaths, int busTimes, String[] busAllTraffic,
                                   String[] walkDistance, String[] totalTime, String[] startName, String[] endName, String[] companyEngName) {
        // Runs if either busPaths or startName is present, and in that case both endpoint POIs
        // must be non-null because their fields are read directly.
        if ( busPaths != null || startName != null ){
            MapBusOverviewFragment busOverview = MapBusOverviewFragment.newInstance( busPaths, busTimes,
                    new NaviPoint(mStartFromToPoi.mName, mStartFromToPoi.getAmapTypeCode(), mStartFromToPoi.getLatitude(), mStartFromToPoi.getLongitude()),
                    new NaviPoint(mEndFromToPoi.mName, mEndFromToPoi.getAmapTypeCode(), mEndFromToPoi.getLatitude(), mEndFromToPoi.getLongitude()) );
            goFragment(busOverview, "MapBusOverview", "MapBusOverview");
        }

    }
    @Override
    public void onBusLineListener(Bus bus, int busLinePosition) {
        // Pushes the line view, handing on the line position chosen in the detail list.
        MapBusFragment busFragment = MapBusFragment.newInstance( bus , busLinePosition );
        goFragment(busFragment, "MapBusFragment", "MapBusFragment");
    }

    /**
     * 根据各种不同的Intent选择模式，显示不同的fragment
     * @param intent intent
     * @param isNewIntent 是否是一个新的Intent
     */
    private void processMapMode(Intent intent, boolean isNewIntent) {
        // With no extras, mMapMode keeps its previous value instead of resetting to default.
        Bundle data = intent.getExtras();
        if (data != null) {
            mMapMode = data.getInt(BUNDLE_KEY_MAP_MODE,Map_Mode.MAP_MODE_DEFAULT);
        }
        // Each mode has its own handler. Most handlers call finish when their extras are missing,
        // so the activity never stays on screen with an empty container.
        switch (mMapMode) {
            case Map_Mode.MAP_MODE_SEARCH_POI:
                processSearchMode(data);
                break;

            case Map_Mode.MAP_MODE_SHOW_POI:
                processShowMode(data);
                break;

            case Map_Mode.MAP_MODE_SHOW_POI_DETAIL:
                processDetailMode(data);
                break;

            case Map_Mode.MAP_MODE_SHOW_BUS_LINE:
                processShowBusMode(data);
                break;
            case Map_Mode.MAP_MODE_SHOW_BUS_ALERT_SET:
                processShowBusAlertSetMode(data);
                break;
            case Map_Mode.MAP_MODE_SHOW_PUNCTUATION:
                processPunctuationMode(data);
                break;
            case Map_Mode.MAP_MODE_SHOW_POI_PUNCTUATION:
                processShowPuncMode(data);
                break;
            //路况追踪启动
            case Map_Mode.MAP_MODE_ROADLIVE_FOLLOW:
                processRoadFollowMode(data);
                break;
            case Map_Mode.MAP_MODE_SWITCH_CITY:
                processSwitchCityMode(data);
                break;
            case Map_Mode.MAP_MODE_MAIN_MAP:
                // Pops back to the existing MapMainFragment using mode 2 of the helper instead of
                // pushing a new one.
                GoFragmentHelper.backFragmentByBackStack(mActivity.getSupportFragmentManager(), "MapMainFragment", 2);
                break;

            case Map_Mode.MAP_MODE_ROUTELINE_MAP:
                processShowBusDetileSetMode(data);
                break;
            case Map_Mode.MAP_MODE_CAR_MAP:
                processCarRouteLineMode(data);
                break;
            case Map_Mode.MAP_MODE_WALK_MAP:
                processWalkRouteLineMode(data);
                break;
            case Map_Mode.MAP_MODE_CENTER:
                processGoToMapCenter(data);
                break;
            case Map_Mode.MAP_MODE_SHORT_CUT_ROUTE:
                processRouteMode(intent);
                break;
            case Map_Mode.MAP_MODE_REDENVELOPE_H5:
                processRedenvelopeMode(data);
                break;
            default:
                processDefaultMode(intent, isNewIntent);
                break;
        }
    }
    private void processSwitchCityMode(Bundle data) {
        // Requires extras holding a "switch_city" entry, since data is used without a null check.
        MapMainFragment mapMainFragment = MapMainFragment.newSwitchCityInstance( (City) data.getSerializable("switch_city") ) ;
        goFragment(mapMainFragment, "MapMainFragment", "MapMainFragment");
    }
    private void processCarRouteLineMode(Bundle data) {
        if(data != null){
            // Saved routes store coordinates as integer strings in millionths of a degree.
            RouteLineSaveBean mNaviPointList = (RouteLineSaveBean) data.getSerializable(BUNDLE_KEY_CARLINE);
            if(mNaviPointList != null){
                List<NaviPoint> viaPointList = new ArrayList<NaviPoint>();
                for(RouteLineSaveViaContent via : mNaviPointList.getVia()){
                    // Example: a latitude string of "39908692" parses to 39908692 and divides to
                    // 39.908692. A string that is not an integer makes parseInt throw
                    // NumberFormatException.
                    NaviPoint viaPoint = new NaviPoint(via.getViaPointName(),Integer.parseInt(via.getViaPointLat())/1e6,Integer.parseInt(via.getViaPointLon())/1e6);
                    viaPointList.add(viaPoint);
                }
                NaviPoint startPoint = new NaviPoint(mNaviPointList.getStartPointName(),Integer.parseInt(mNaviPointList.getStartPointLat())/1e6,Integer.parseInt(mNaviPointList.getStartPointLon())/1e6);
                NaviPoint endPoint = new NaviPoint(mNaviPointList.getEndPointName() ,Integer.parseInt(mNaviPointList.getEndPointLat())/1e6,Integer.parseInt(mNaviPointList.getEndPointLon())/1e6);
                RoutePlanFragment carRoutePlanFragment = RoutePlanFragment.newInstance(startPoint,endPoint,viaPointList,false,0);
                goFragment(carRoutePlanFragment, "RoutePlan", "RoutePlan");
                return;
            }
        }
        // Missing extras or a missing car-line bean closes the activity.
        finish();
    }
    private void processWalkRouteLineMode(Bundle data) {
        if(data != null){
            RouteLineSaveBean mNaviPointList = (RouteLineSaveBean) data.getSerializable(BUNDLE_KEY_WALKLINE);
            if(mNaviPointList != null){
                List<NaviPoint> viaPointList = new ArrayList<NaviPoint>();
                for(RouteLineSaveViaContent via : mNaviPointList.getVia()){
                    NaviPoint viaPoint = new NaviPoint(via.getViaPointName() ,Integer.parseInt(via.getViaPointLat())/1e6,Integer.parseInt(via.getViaPointLon())/1e6);
                    viaPointList.add(viaPoint);
                }
                NaviPoint startPoint = new NaviPoint(mNaviPointList.getStartPointName(),Integer.parseInt(mNaviPointList.getStartPointLat())/1e6,Integer.parseInt(mNaviPointList.getStartPointLon())/1e6);
                NaviPoint endPoint = new NaviPoint(mNaviPointList.getEndPointName() ,Integer.parseInt(mNaviPointList.getEndPointLat())/1e6,Integer.parseInt(mNaviPointList.getEndPointLon())/1e6);
                // Same conversion as the car route; only the bundle key and the final argument
                // passed to RoutePlanFragment differ.
                RoutePlanFragment carRoutePlanFragment = RoutePlanFragment.newInstance(startPoint,endPoint,viaPointList,false,2);
                goFragment(carRoutePlanFragment, "RoutePlan", "RoutePlan");
                return;
            }
        }
        finish();
    }

    private void processShowBusDetileSetMode(Bundle data) {
        if(data != null){
            // Only a null bundle leads to finish, so whenever extras exist they must hold a
            // RouteLineSaveBean under BUNDLE_KEY_BUSLINE. The single saved path becomes a
            // one-element array shown at index 0.
            RouteLineSaveBean mNaviPointList = (RouteLineSaveBean) data.getSerializable(BUNDLE_KEY_BUSLINE);
            MapBusOverviewFragment busOverview = MapBusOverviewFragment.newInstance( new busPath[]{mNaviPointList.getPath()}, 0,
                    new NaviPoint(mNaviPointList.getStartPointName(), Integer.parseInt(mNaviPointList.getStartPointLat())/1e6, Integer.parseInt(mNaviPointList.getStartPointLon())/1e6),
                    new NaviPoint(mNaviPointList.getEndPointName()  , Integer.parseInt(mNaviPointList.getEndPointLat())  /1e6, Integer.parseInt(mNaviPointList.getEndPointLon())  /1e6) );
            goFragment(busOverview, "MapBusOverview", "MapBusOverview");
        }else{
            finish();
        }
    }
    private void processRedenvelopeMode(Bundle data){
        // The whole extras bundle becomes the fragment's arguments, and the main-map business
        // logic starts just as in the default mode.
        MapMainFragment mapMainFragment = MapMainFragment.newInstance() ;
        mapMainFragment.setArguments(data);
        goFragment(mapMainFragment, "MapMainFragment", "MapMainFragment");
        mBusinessManager.onCreate();
    }

    private void processRouteMode(Intent intent) {
        Bundle data = intent.getExtras();
        // Extras must exist here; a missing route mode reads as -1 and matches no case.
        int mapMode = data.getInt(BUNDLE_KEY_ROUTE_MODE, -1);

        // The main map is always set up first, so the search result or web page is pushed on top
        // of it and back returns to the map.
        processDefaultMode(intent, false);

        switch (mapMode) {

            case Route_Mode.MAP_MODE_SEARCH:

                String keyword = data.getString(BUNDLE_KEY_KEYWORD, "");
                String custom = data.getString(BUNDLE_KEY_CUSTOM, "");
                String city = data.getString(BUNDLE_KEY_CITYCODE, "");
                // The title falls back to the keyword when no title extra is given.
                String title = data.getString(BUNDLE_KEY_TITLE, keyword);
                startPoiSearch(title, keyword, custom, city);

                break;

            case Route_Mode.MAP_MODE_OPEN_NEW_PAGE:
                title = data.getString(BUNDLE_KEY_TITLE,"");
                String url = data.getString(BUNDLE_KEY_URL,"");
                // A URL that is empty or only spaces opens nothing, leaving just the main map.
                if (!StringUtils.isEmptyOrSpaces(url, true)) {
                    PoiWebFragment hotActWebFragment = PoiWebFragment.newInstance(
                            url, title, "no");

                    goFragment(hotActWebFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
                }
                break;
        }
    }

    private void processPunctuationMode(Bundle data) {
        if (data != null) {
            // Opens the detail page for the single POI passed in; without one, the activity
            // finishes.
            POI poi = (POI) data.getSerializable(BUNDLE_KEY_POI);
            if (poi != null) {
                PoiDetailFragment fragment = PoiDetailFragment
                        .newInstance(poi
                                .getmName(), poi, 0, 0, null);
                goFragment(fragment, "PoiDetailFragment", "PoiDetailFragment");

                return;
            }
        }

        finish();
    }

    private void processDefaultMode(Intent intent, boolean isNewIntent) {
        // If MapMainFragment is already on top, no second copy is added. A repeated intent is
        // forwarded to it only when it arrived through onNewIntent.
        Fragment fragment = getCurrentTopFragment();
        if (fragment != null
                && "MapMainFragment".equals(fragment.getTag())) {
            if (isNewIntent) {
                ((BaseFragment) fragment).onNewIntent(intent);
            }

            return;
        }

        // Otherwise a fresh main fragment is pushed and the business logic starts, matching the
        // lifecycle forwarding that the default mode enables.
        MapMainFragment mapMainFragment = MapMainFragment.newInstance();

        goFragment(mapMainFragment, "MapMainFragment", "MapMainFragment");

        // Runs only when a main fragment was just pushed, never on the early return above.
        mBusinessManager.onCreate();
    }

    /**
     * Restores the last saved camera before anything else, so leaving search returns to the
     * previous main-map view. A missing "mCategory" extra reads as 0. Values other than 0, 1 and 2
     * push nothing but still do not call finish.
     */
    private void processSearchMode(Bundle data) {
        // 如果是从初始页面 点击搜索进入的界面 ，返回时 地图回到 主页面上次的位置
        loadMapState();
        if (data != null) {
            // 点击搜索来此  类别搜索状态 先置为false
            if (data.getInt("mCategory") == 0) {
                PositionSearchFragment fragment = PositionSearchFragment
                        .newInstance(0, false);
                goFragment(fragment, "PositionSearchFragment", "PositionSearchFragment");
            } else if (data.getInt("mCategory") == 1) {
                PositionSearchFragment fragment = PositionSearchFragment
                        .newInstance(1, false);
                goFragment(fragment, "PositionSearchFragment", "PositionSearchFragment");
            } else if (data.getInt("mCategory") == 2) {
                PositionSearchFragment fragment = PositionSearchFragment
                        .newInstance(false);
                goFragment(fragment, "PositionSearchFragment", "PositionSearchFragment");
            }
            return;
        }

        finish();
    }

    private void processShowMode(Bundle data) {
        if (data != null) {
            // Sets the flag that onCameraChangeFinish reads when deciding on the zoom-16 jump.
            isBirdPoi = data.getString("isbird","0");
            String title = data.getString(BUNDLE_KEY_TITLE, "收藏");
            // The zoom defaults to 16 when the caller gives none.
            float zoom = data.getFloat(BUNDLE_KEY_ZOOM, 16);
            // Only the presence of the detail key matters; its value is never read.
            boolean showDetail = data
                    .containsKey(BUNDLE_KEY_POI_DETAIL);

            // The single-POI key takes priority. If it is present but holds null, the list key is
            // not tried and the activity finishes.
            if (data.containsKey(BUNDLE_KEY_POI)) {
                POI poi = (POI) data.getSerializable(BUNDLE_KEY_POI);
                if (poi != null) {
                    MapPoisFragment poisFragment = MapPoisFragment
                            .newInstance(new POI[]{poi}, 0,
                                    zoom, title, showDetail);
                    goFragment(poisFragment, "MapPoisFragment", "MapPoisFragment");
                    return;
                }
            } else if (data.containsKey(BUNDLE_KEY_POILIST)) {
                PoiList poiList = (PoiList) data
                        .getSerializable(BUNDLE_KEY_POILIST);
                int index = data.getInt(BUNDLE_KEY_INDEX, 0);
                if (poiList != null) {
                    MapPoisFragment poisFragment = MapPoisFragment
                            .newInstance(poiList.toArray(), index,
                                    zoom, title, showDetail);
                    goFragment(poisFragment, "MapPoisFragment", "MapPoisFragment");
                    return;
                }
            }
        }
        // Reached when extras are missing or neither key yields data.
        finish();
    }

    private void processShowPuncMode(Bundle data) {
        if (data != null) {
            // Same key priority as processShowMode, with fixed zero values and no search context
            // passed to MapPoisFragment.
            String title = data.getString(BUNDLE_KEY_TITLE, "地点标注");

            if (data.containsKey(BUNDLE_KEY_POI)) {
                POI poi = (POI) data.getSerializable(BUNDLE_KEY_POI);
                if (poi != null) {
                    // Both the single POI and a list use MapPoisFragment, so the punctuation view
                    // shares the POI map behaviour.
                    MapPoisFragment poisFragment = MapPoisFragment
                            .newInstance(new POI[]{poi}, 0, 0, 0, title,
                                    null);

                    goFragment(poisFragment, "MapPoisFragment", "MapPoisFragment");
                    return;
                }
            } else if (data.containsKey(BUNDLE_KEY_POILIST)) {
                PoiList poiList = (PoiList) data
                        .getSerializable(BUNDLE_KEY_POILIST);
                int index = data.getInt(BUNDLE_KEY_INDEX, 0);
                if (poiList != null) {
                    MapPoisFragment poisFragment = MapPoisFragment
                            .newInstance(poiList.toArray(), index,
                                    0, 0, null, title,
                                    null);

                    goFragment(poisFragment, "MapPoisFragment", "MapPoisFragment");
                    return;
                }
            }
        }
        finish();
    }


    private void processRoadFollowMode(Bundle data) {
        // Requires extras. A missing or non-positive notification id does nothing and leaves the
        // container as it was.
        int noticId = data.getInt(ROADLIVENOTIFICATIONID, 0);
        // Cancels the notification that launched this intent before showing the road-live page.
        if (noticId > 0) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(noticId);
            RoadLiveNoticFragment liveFragment = RoadLiveNoticFragment.newInstance();
            goFragment(liveFragment, "RoadLiveNoticFragment", "RoadLiveNoticFragment");

        }
    }

    private void processDetailMode(Bundle data) {
        if (data != null) {
            // Same key priority as the show modes, opening the detail page at the given index,
            // which defaults to 0.
            String title = data.getString(BUNDLE_KEY_TITLE, "地图");
            if (data.containsKey(BUNDLE_KEY_POI)) {
                POI poi = (POI) data.getSerializable(BUNDLE_KEY_POI);
                if (poi != null) {
                    PoiDetailFragment fragment = PoiDetailFragment
                            .newInstance(title, new POI[]{poi}, 0);

                    goFragment(fragment, "PoiDetailFragment", "PoiDetailFragment");
                    return;
                }
            } else if (data.containsKey(BUNDLE_KEY_POILIST)) {
                PoiList poiList = (PoiList) data
                        .getSerializable(BUNDLE_KEY_POILIST);
                int index = data.getInt(BUNDLE_KEY_INDEX, 0);
                if (poiList != null) {
                    PoiDetailFragment fragment = PoiDetailFragment
                            .newInstance(title, poiList.toArray(), index);
                    goFragment(fragment, "PoiDetailFragment", "PoiDetailFragment");
                    return;
                }
            }
        }
        finish();
    }

    private void processShowBusMode(Bundle data) {
        if (data != null && data.containsKey(BUNDLE_KEY_BUS)) {
            Bus bus = (Bus) data.getSerializable(BUNDLE_KEY_BUS);
            // A missing index reads as -1 and is passed on as is.
            int index = data.getInt(BUNDLE_KEY_INDEX, -1);
            if (bus != null) {
                MapBusFragment busFragment = MapBusFragment.newInstance(bus,
                        index);
                goFragment(busFragment, "MapBusFragment", "MapBusFragment");
                return;
            }
        }

        finish();
    }

    private void processShowBusAlertSetMode(Bundle data) {
        // Any non-null bundle simply returns with no fragment pushed; only a null bundle finishes
        // the activity.
        if (data != null) {
            return;
        }

        finish();
    }

    private void initMapViewUi(){
        // Skipped when the map view was not found or has no UI settings yet.
        if (mMap == null || mMap.getUiSettings() == null) {
            return;
        }
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setScaleControlsEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setLogoPosition(2);
    }

    /**
     * Makes this activity the single receiver for all map callbacks, which it then forwards to the
     * top fragment.
     */
    private void initMapEvent() {
        if (mMap == null) {
            return;
        }
        mMap.setOnMapTouchListener(this);
        mMap.setOnMapClickListener(this);
        mMap.setOnMapLongClickListener(this);
        mMap.setOnPOIClickListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setInfoWindowAdapter(this);
        mMap.setOnCameraChangeListener(this);
        mMap.setOnMapLoadedListener(this);
        mMap.setOnPolylineClickListener(this);
    }

    /**
     * Reads back the camera stored by saveMapState; nothing happens if none was stored.
     */
    protected void loadMapState() {
        CameraPosition position = MapViewConfig.getMapState();
        if (position == null) {
            return;
        }

        // A stored center with a zero latitude or longitude is treated as having no real position,
        // and only zooms out to level 4.
        if (position.target.latitude != 0 && position.target.longitude != 0) {
            getMap().moveCamera(CameraUpdateFactory.newCameraPosition(position));
        } else {
            getMap().moveCamera(CameraUpdateFactory.zoomTo(4));
        }
    }

    private void processGoToMapCenter (Bundle data) {
        if (data != null) {
            String location = data.getString(BUNDLE_CENTER);
            MapMainFragment mapMainFragment = MapMainFragment.newGoToMapCenter(location);
            goFragment(mapMainFragment, "MapMainFragment", "MapMainFragment");
        }
    }

    /**
     * 保存上次地图状态
     */
    private void saveMapState() {
        // The center is stored as pixel coordinates at projection level 20, together with zoom,
        // bearing and tilt, so MapViewConfig can rebuild the CameraPosition.
        if (mMap != null) {
            CameraPosition cameraPosition = mMap.getCameraPosition();
            if (cameraPosition == null) {
                return;
            }
            // Assumes the camera target is non-null once a position exists.
            Point point = VirtualEarthProjection.LatLongToPixels(
                    cameraPosition.target.latitude, cameraPosition.target.longitude,
                    20);
            MapViewConfig.saveMapState(point.x, point.y,
                    cameraPosition.zoom, cameraPosition.bearing,
                    cameraPosition.tilt);
        }
    }

    /**
     * The top fragment is whatever currently occupies R.id.container, which may be null when
     * nothing has been added.
     */
    public Fragment getCurrentTopFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(
                R.id.container);
        return fragment;
    }

    public BaseFragment getCurrentTopBaseFragment() {
        Fragment fragment = getCurrentTopFragment();
        // Each getter narrows the previous one, returning null when the top fragment is not of the
        // required type, so callers only need a null check.
        if (fragment != null && fragment instanceof BaseFragment) {
            return (BaseFragment) fragment;
        }

        return null;
    }

    public MapBaseFragment getCurrentTopMapFragment() {
        BaseFragment baseFragment = getCurrentTopBaseFragment();
        if (baseFragment != null && baseFragment instanceof MapBaseFragment) {
            return (MapBaseFragment) baseFragment;
        }

        return null;
    }

    /**
     * 获取当前地图最上层的fragment
     * @return
     */
    public MapLayoutBaseFragment getCurrentTopMapLayoutFragment() {
        MapBaseFragment mapBaseFragment = getCurrentTopMapFragment();
        if (mapBaseFragment != null
                && mapBaseFragment instanceof MapLayoutBaseFragment) {
            return (MapLayoutBaseFragment) mapBaseFragment;
        }

        return null;
    }

    /**
     * Only MAIN-action launches end the launch timer and report its duration.
     */
    private void processLaunchRecord() {
        if (getIntent() != null) {
            String action = getIntent().getAction();
            if (StringUtils.isBlank(action))
                return;
            // Other actions, such as deep links, are not timed.
            if (action.equals("android.intent.action.MAIN")) {
                LaunchRecorder.getInstance().endRecord();
                long lastLauchTime = LaunchRecorder.getInstance()
                        .getLastLauchTime();
                // A non-positive value means no usable measurement, so nothing is reported.
                if (lastLauchTime > 0) {
                    java.util.Map<String, String> param = new HashMap<String, String>();
                    param.put("delay", lastLauchTime + "");
                    ChaMaUtil.instance().monKVEvent(this,
                            "LAL",
                            "和地图启动延时",
                            param,
                            "", "", "",
                            "", "", "");
                    Log.d("LAL", lastLauchTime + "");
                }
            }
        }
    }

    public float getZoomLevel() {
        return mMap.getCameraPosition().zoom;
    }

    /**
     * Each call replaces mSearchNetWork with a new requester, so onCancelSearch aborts the most
     * recent search. The listener keeps the title, keyword, custom value and city so that
     * follow-up searches reuse them.
     */
    private void startPoiSearch(String title, String keyword, String custom, String city) {
        ChaMaUtil.instance().monEvent(this,
                "SBC",
                "一框搜",
                "", "", "", "",
                "", "");
        // The same builder feeds the requester and SearchParamsUtil, so the result page receives
        // the parameters that were actually requested.
        GroupPoiSearchBuilder builder = new GroupPoiSearchBuilder(this);
        mSearchNetWork = builder.setKeyword(keyword)
                .setCustom(custom)
                .setCitycode(city)
                .build();
        mSearchNetWork.request(new MapPageSearchPoiListenner(this,title,keyword,custom,city,
                SearchParamsUtil.buildParamsBySearchBuilder(builder)));
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    /**
     * Inner class, so it can call startPoiSearch and goFragment and reach mSearchNetWork on the
     * enclosing activity.
     */
    class MapPageSearchPoiListenner extends OnPoiSearchResultWithUiListenner {

        private String title = "";
        private String mKeyword = "";
        private String mCustom = "";
        private String mCityCode = null;
        private SearchParams mSearchParams;

        public MapPageSearchPoiListenner(Context c, String title, String mKeyword, String mCustom, String mCityCode, SearchParams mSearchParams ) {
            super(c);
            this.title = title;
            this.mKeyword = mKeyword;
            this.mCustom = mCustom;
            this.mCityCode = mCityCode;
            this.mSearchParams = mSearchParams;
        }

        @Override
        public void onCancelSearch() {
            // Aborts the activity's current requester, which is the latest one created by
            // startPoiSearch.
            if (mSearchNetWork != null) {
                mSearchNetWork.abort();
            }
        }

        @Override
        public void onCitySelected(CitySuggestion city) {
            // Stores the chosen city and reruns the search with the same title, keyword and custom
            // value.
            mCityCode = city.citycode;
            startPoiSearch(title, mKeyword, mCustom, mCityCode);
        }

        @Override
        public void onPoiReceived(POI[] lines, Bus[] busList, GroupPoiResultBean bean) {

            // Copies paging and area codes from the network result and turns off auto mix place
            // before pushing the result list.
            PoiResultBean poiResultBean = new PoiResultBean();
            poiResultBean.setCurPage(bean.getCurPage())
                    .setAdCode(bean.getAdCode())
                    .setCityCode(bean.getCityCode())
                    .setTotalPage(bean.getTotalPage())
                    .setIsAutoMixPlace(false);
            goFragment(PoiResultFragment.newInstance(title,
                    mSearchParams, new PoiList(lines), busList,
                    poiResultBean), "PoiResultFragment",
                    "PoiResultFragment",
                    2);
        }

        @Override
        public void onSuggestWordSelected(String sug) {
            // The chosen suggestion replaces the keyword and the search runs again in the same
            // city.
            mKeyword = sug;
            startPoiSearch(title, mKeyword, mCustom, mCityCode);
        }

    }
}
