/*
 * Runs navigation along a recorded track: it loads track points from preferences or the local
 * track database, converts them to TrackPoint values and starts the TrackNavi engine towards the
 * track's start or end, or just draws the whole track. TrackNavi reports back through the
 * TrackListener callbacks, which move the car icon, redraw a dotted line to the track target and
 * pass status and guidance text to the status layout and the voice queue. Map events, lifecycle
 * calls and key presses are fanned out to the mOverlays and mLayouts lists that initOverlays and
 * initLayouts fill in onCreate. Voice prompts go through a small stack in pushNaviInfo, so one
 * prompt plays at a time and only the newest waiting one is spoken next. After the user drags the
 * map, a RestoreRunnable posted on the shared handler returns the camera to the car after ten
 * seconds.
 */
package com.bridevex.minimap.track;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapUtils;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.baselib.os.TelephonyManagerEx;
import com.bridevex.birdmap.NaviFeedbackService;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.config.NaviMileageDialogConfig;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.log.LogcatUtil;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.menu_util.PreferencesUtil;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchListenner;
import com.bridevex.birdmap.roadlive.view.ShareHelpe;
import com.bridevex.birdmap.roadlive.view.shareHelpLisener;
import com.bridevex.birdmap.routeplan.request.RouteRequesterUtil;
import com.bridevex.birdmap.ui.CmccOverLay;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.fragment.util.GoFragmentHelper;
import com.bridevex.birdmap.util.NaviSettingUtil;
import com.bridevex.birdmap.util.QualityMonitoringRecorder;
import com.bridevex.dataset.dao.navifeedback.FeedbackListBean;
import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntry;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.CitySuggestion;
import com.bridevex.minimap.data.Distance;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.map.IMapLayout;
import com.bridevex.minimap.map.MapInroomOverlay;
import com.bridevex.minimap.map.MapLayerLayout;
import com.bridevex.minimap.map.MapParkingPoisLayout;
import com.bridevex.minimap.map.Overlay;
import com.bridevex.minimap.map.OverlayMarker;
import com.bridevex.minimap.map.POIOverlay;
import com.bridevex.minimap.map.SaveOverlay;
import com.bridevex.minimap.navi.MultiRouteNaviOverlay;
import com.bridevex.minimap.navi.NaviArriveLayout;
import com.bridevex.minimap.navi.NaviCameraLayout;
import com.bridevex.minimap.navi.NaviCompassLayout;
import com.bridevex.minimap.navi.NaviControlLayout;
import com.bridevex.minimap.navi.NaviHudLayout;
import com.bridevex.minimap.navi.NaviLayerLayout;
import com.bridevex.minimap.navi.NaviOverlay;
import com.bridevex.minimap.navi.NaviPlayer;
import com.bridevex.minimap.navi.NaviReviewLayout;
import com.bridevex.minimap.navi.NaviRouteRequester;
import com.bridevex.minimap.navi.NaviScaleLayout;
import com.bridevex.minimap.navi.NaviStatusBarLayout;
import com.bridevex.minimap.navi.NaviStatusLayout;
import com.bridevex.minimap.navi.NaviTrackRecorder;
import com.bridevex.minimap.navi.PhoneListenerService;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.save.helper.TrackPointDataBaseHelper;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.MapUtil;
import com.bridevex.minimap.util.ResUtil;
import com.bridevex.navi.NaviInfoRecorder;
import com.bridevex.navi.PlaySoundThread;
import com.bridevex.navi.naviwidget.NaviStatusBar;
import com.bridevex.navi.tools.NaviUtilTools;
import com.lanraria.TrackListener;
import com.lanraria.TrackNavi;
import com.lanraria.api.TrackNaviErrorCode;
import com.lanraria.api.TrackNaviInfo;
import com.lanraria.api.TrackNaviMode;
import com.lanraria.api.TrackPoint;
import com.lanraria.api.TrackRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the single listener for the map, several layouts, the overlays and the track engine, so
 * most callbacks here do little more than forward to the matching overlay or layout field.
 */
public class TrackNaviActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, Map.InfoWindowAdapter,
        Map.OnCameraChangeListener, Map.OnMapClickListener, Map.OnMapLoadedListener, Map.OnMapTouchListener,
        Map.OnMarkerClickListener, Map.OnMarkerDragListener, Map.OnPolylineClickListener,
        ScreenShotHelper.OnScreenStateListener,
        MapLayerLayout.OnMapWebPoiInfoShowListener, MapParkingPoisLayout.OnMapPoiInfoShowListener,
        MapParkingPoisLayout.OnRouteReNaviListener, NaviOverlay.OnRecoverNaviCameraListener,
        NaviRouteRequester.OnGpsSignalChangedListener, NaviStatusLayout.OnEndPointNearListener, TrackListener {
    /**
     * Receives touch, click, camera and marker events in the order initOverlays adds them;
     * cleanOverlays clears each overlay and then empties the list in onDestroy.
     */
    private List<Overlay> mOverlays = new ArrayList<Overlay>();
    /**
     * Gets every lifecycle call plus touch, camera, key and dialog events; for keys and dialogs
     * the first layout in list order that handles the event wins.
     */
    private List<IMapLayout> mLayouts = new ArrayList<IMapLayout>();
    private MapView mMapView;
    private Map mMap;
    private boolean isShowRoadButton;
    /**
     * Hidden when a touch pauses following the car; restoreCenter sets it back from
     * isShowRoadButton.
     */
    private ImageButton mRoadButton;
    View allLay;

    private MultiRouteNaviOverlay mNaviOverlay;
    private CmccOverLay mCmccOverLay;
    private MapInroomOverlay mInroomOverlay;
    private SaveOverlay mSaveOverlay;

    /**
     * Set in initData to the track point nearest the first location when that location is off the
     * track; handed to NaviRouteRequester in onResume and used as the target of onRefreshNavi.
     */
    private LatLng mEndPoint;
    private LatLng mWayPoints[];
    private LatLng mRemainWayPoints[];
    /**
     * Speaks guidance text; it is initialised again in onResume and whenever pushNaviInfo finds
     * too many queued prompts.
     */
    private NaviPlayer mNaviPlayer = new NaviPlayer();
    private boolean mbisStartNavi = false;
    private boolean mIsBindservice = false;
    private boolean isPlayMil = false;/** 是否播报里程信息 */
    private boolean isFinishNaviing = false;/** 是否导航完成 */
    public boolean mIsFinder;/** 是否为探路模式 */
    private boolean mIsSimMode;/** 是否模拟导航 */
    private boolean mIsWalkNavi;/** 是否步行导航 */
    /**
     * Cleared before each reroute request in onRefreshNavi and onRouteRenavi.
     */
    private boolean mIsNaviStarted;/** 导航是否开启 */
    private boolean mIsShowRoute; /** 是否显示路线 */
    private NaviReviewLayout mNaviReviewLayout;
    private NaviStatusLayout mNaviStatusLayout;
    private NaviHudLayout mNaviHudLayout;
    private NaviControlLayout mNaviControlLayout;
    private NaviCameraLayout mNaviCameraLayout;
    private NaviArriveLayout mNaviArriveLayout;
    private NaviRouteRequester mNaviRouteRequester;
    private NaviLayerLayout mNaviLayerLayout;
    private NaviCompassLayout mMapCompassLayout;
    /**
     * Assigned at the end of initData and read when onResume builds the NaviRouteRequester, so it
     * holds its final value by then.
     */
    private int mStrategy;
    private int mRouteId;
    /**
     * Static, so the list is shared by every instance of this activity; onDestroy empties it.
     */
    public static List<FeedbackListBean> mFeedbackBeanLists = new ArrayList<>();
    //放大比例尺控件
    private NaviScaleLayout mMapScaleLayout;
    /**
     * Set when a touch pauses car following and cleared by restoreCenter once the camera is back
     * on the car.
     */
    private boolean mIsStopNavi;
    /**
     * Raised on touch down and up; onCameraChangeFinish reads it to schedule one restore per
     * gesture and then lowers it.
     */
    private boolean mIsTouochStopNavi;

    //停车场相关
    private MapParkingPoisLayout mapParkingPoisLayout;
    /**
     * Parking results left after screenParking filters them to 500; null when none are in range.
     */
    private POI mPoiList[];
    private POIOverlay mPoiOverlay;
    /**
     * While false, each finished camera change stores its zoom as the user's chosen zoom.
     */
    private boolean mIsInTurn;

    private AudioManager mAudioManager;
    private View mNaviLayout;

    private boolean mIsChangeEndNavi = false;

    /**
     * Blocks a second onRefreshNavi while a route request is still running; the request's onEnd
     * clears it.
     */
    private boolean mIsRefreshingNavi = false;

    private int mNaviAllLength = 0;

    private NaviStatusBarLayout naviStatusBarLayout;

    /**
     * Delay in milliseconds before the camera returns to the car after the user moves the map, and
     * before the zoom timer fires.
     */
    private static final int TIME_LEN = 10000;
    /**
     * Message code that closePopHandler treats as "dismiss the reroute popup".
     */
    private static final int CLOSE_POPUP = 2;
    /**
     * Message code TimeChangeReceiver sends to handler on the hour so the hourly time prompt is
     * spoken.
     */
    private static final int TIME_PLAY = 1;
    /**
     * Points read from preferences; used only when the intent carries no track id.
     */
    private List<TrackPointEntry> points = new ArrayList<TrackPointEntry>();
    /**
     * Points initData actually converts: the preference points when the track id is empty,
     * otherwise the database rows for that id.
     */
    List<TrackPointEntry> locaPoints = new ArrayList<TrackPointEntry>();

    private String destination;
    /**
     * Filled in initData in the same order as locaPoints, with type 1 for points that carry a
     * mileage number and 0 for the rest.
     */
    List<TrackPoint> mTrackPointList = new ArrayList<TrackPoint>();//所有路径点

    /**
     * Compared with the absolute latitude and longitude differences separately, so the test is a
     * box, not a circle; one degree of latitude is about 111 km, so this is roughly 10 m north to
     * south.
     */
    private double XUNJI_POS_DEVIATION = 0.00009d;//偏离距离
    private String currentTrackID;
    private TrackPointDataBaseHelper mPointDataBaseHelper;

    private Polyline allTrackLinPolyline;
    private Polyline actualTimeDotted;
    private TrackNavi mTrackNavi;
    /**
     * Becomes true if any single track point lies inside the deviation box around firstLocation;
     * it selects the branch in initData.
     */
    private boolean isAboveTrack = false;//是否在轨迹上
    /**
     * Starts far above any real distance so the first computed distance replaces it.
     */
    private float minDistance = 10000000;
    private TrackPointEntry nearestPoint;
    private LocationManager locationManager;
    private boolean isOverCalculate = false;
    private List<Marker> mDistanceMarkers = new ArrayList<Marker>();//公里点
    private List<TrackPoint> mileagePointList = new ArrayList<TrackPoint>();
    /**
     * Last known location taken from GpsController in onCreate; when null, initData skips the
     * nearest-point search, the on-track test and the dotted lines.
     */
    private Location firstLocation;

    /**
     * Time of the last GPS-provider location seen by mLocationBr; the GPS watchdog runnable
     * compares it with the clock.
     */
    private long mLocationTime = 0;

    /**
     * Switches to the UI thread before touching the status view; a NAVI_RENAME status also raises
     * isYaw so the next info update can announce the return to the track.
     */
    @Override
    public void onNaviStatus(final TrackNaviErrorCode trackNaviErrorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNaviStatusLayout.displayYawing(trackNaviErrorCode);
                if (trackNaviErrorCode == TrackNaviErrorCode.NAVI_RENAME) {
                    isYaw = true;
                }
            }
        });
    }

    /**
     * Raised by onNaviStatus and consumed once by the next onTrackNaviInfo, so the "back on track"
     * prompt is spoken once per NAVI_RENAME.
     */
    private boolean isYaw = false;
    @Override
    public void onTrackNaviInfo(final TrackNaviInfo trackNaviInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isYaw) {
                    isYaw = false;
                    // Goes through onGetNavigationText, which posts another runnable, so the
                    // prompt is queued after this update finishes.
                    onGetNavigationText("您已回到轨迹,请按导航指示行驶");
                }
                mNaviOverlay.updateTrackInfo(trackNaviInfo);
                mNaviStatusLayout.updateTrackInfo(trackNaviInfo);
            }
        });
    }

    @Override
    public void onTrackNaviLocation(final double longitude, final double latitude, int speed, int bearing, boolean below) {
        mNaviStatusLayout.updateTrackLocation(speed);
        mNaviOverlay.updateTrackLocation(latitude, longitude);
        mNaviOverlay.updateTrackCarBearing(bearing);
        // The old line is removed first; without this each location would leave another dotted
        // line on the map.
        if (actualTimeDotted != null) {
            actualTimeDotted.remove();
            actualTimeDotted = null;
        }
        drawingDottedLine(new LatLng(latitude, longitude), trackDestation);
    }
    @Override
    public void onGetNavigationText(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pushNaviInfo(s);
            }
        });
    }
    @Override
    public void onArriveDestination() {
        mTrackNavi.stopNavi();
        finish();
    }

    @Override
    public void onTrackLoaded() {
    }

    @Override
    public void onTrackFailure(TrackNaviErrorCode trackNaviErrorCode) {
    }

    @Override
    public void onNaviInitSuccess() {
    }

    @Override
    public void onNaviInitFailure(TrackNaviErrorCode trackNaviErrorCode) {
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (mNaviOverlay != null) {
            return mNaviOverlay.getInfoWindow(marker);
        }
        return null;
    }

    /**
     * Handler that runs the GPS watchdog runnable; onDestroy removes the runnable from it.
     */
    Handler gpsHandler = new Handler();
    /**
     * Each run compares now with mLocationTime and then reposts itself one second later. Example:
     * last GPS location at 12.0 s and a run at 18.0 s gives 6000 ms, more than 5000, so the signal
     * is reported lost; onGpsSingnalChanged acts only when the state changes.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - mLocationTime > 5000) {
                onGpsSingnalChanged(false);
            } else {
                onGpsSingnalChanged(true);
            }
            gpsHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // APP_STATUS is set before super.onCreate, and only when this activity is the root of its
        // task.
        if (isTaskRoot()) {
            MapStatic.APP_STATUS = 1;
        }
        super.onCreate(savedInstanceState);
        AutoNaviSettingConfig.isFinder = false;
        APPLICATION_CLOSED = false;
        setStopGps(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);/** 设置媒体音效 */
        setContentView(R.layout.activity_track_navi);

        // The location is read once here; initData uses it to find the nearest track point and
        // whether the user is on the track.
        if (GpsController.instance() != null) {
            firstLocation = GpsController.instance().getLastLocation();
        }
        mMapView = (MapView) this.findViewById(R.id.autonaviMapView);

        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();//获取地图
        mTrackNavi = TrackNavi.getInstance();
        // The engine must be initialised before initData calls startTrackNavi.
        mTrackNavi.initEngine(this);
        // Stored feedback entries from an earlier session are removed; onDestroy does the same.
        NaviFeedbackService.newInstance().deleteAll();
        // mIsFinder is read before initData runs, so this branch uses the field's current value at
        // creation.
        if (!mIsFinder) {
            AutoNaviSettingConfig.instance().setIsNaviing(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initMapViewUi();
        initMapEvent();
        initOverlays();
        initLayouts();

        mNaviPlayer.registerPhoneReciver(this);
        mAudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // serviceConnection records the bound state in mIsBindservice, which onDestroy checks
        // before unbinding.
        bindService(new Intent(this, PhoneListenerService.class), serviceConnection,
                        Context.BIND_AUTO_CREATE);
        // Resource sampling starts here and is stopped by the matching calls in onDestroy under
        // the same mIsSimMode test.
        if (!mIsSimMode) {
            //u采集导航过程cpu
            ChaMaUtil.instance().cpuCollectStart(this);
            ChaMaUtil.instance().memoryCollectStart(this);
            ChaMaUtil.instance().fluxCollectStart(this);
            ChaMaUtil.instance().batteryCollectStart(this);
        }

        findViewById(R.id.btn_feedback).setOnClickListener(this);
        findViewById(R.id.btn_feedback_land).setOnClickListener(this);
        // The activity is both context and listener, so screenshot progress arrives in
        // onShootStart and onShootEnd.
        mShotHelper = ScreenShotHelper.newInstance(this, this);
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        mStartTime = System.currentTimeMillis();

        // Registered for ACTION_TIME_TICK, which the system sends every minute; onDestroy
        // unregisters it.
        timeChangeReceiver = new TimeChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        this.registerReceiver(timeChangeReceiver, filter);
        AutoNaviSettingConfig.instance().setIsRefreshRoute(false);

        // Layout onCreate runs only after every layout is in mLayouts.
        for (IMapLayout layout : mLayouts) {
            layout.onCreate();
        }

        // Must follow initLayouts, because initView calls mNaviStatusLayout.
        initView();
        // Runs last, so the track polylines and markers go onto a fully set up map and the engine
        // listener is this finished activity.
        initData(getIntent());

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mNaviOverlay.setNorthMode(isChecked);
    }

    StringBuffer sb = new StringBuffer();
    private AudioManager mAudioMgr;
    /**
     * Tracks whether PhoneListenerService is bound, so onDestroy does not unbind a service that
     * never connected.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIsBindservice = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIsBindservice = true;
        }
    };
    private boolean mISNorthMode = true;
    private boolean overStartNaviVoice = false;
    private IntentFilter intentFilter;

    /**
     * Wires the road button and north checkbox, shows or hides the navi panel by mIsFinder, and
     * builds the reroute popup 60 px narrower than the screen, for example 1020 px on a 1080 px
     * wide display.
     */
    public void initView() {
        allLay = findViewById(R.id.navi);
        mRoadButton = (ImageButton) findViewById(R.id.main_road);
        mRoadButton.setOnClickListener(this);
        CheckBox cbNorth = (CheckBox) findViewById(R.id.walk_switch_check_box);
        cbNorth.setOnCheckedChangeListener(this);
        mNaviStatusLayout.setTmcBarVisible(View.INVISIBLE);
        cbNorth.setVisibility(View.GONE);

        mNaviLayout = findViewById(R.id.navi_layout);
        if (mIsFinder) {
            mNaviLayout.setVisibility(View.INVISIBLE);
        } else {
            mNaviLayout.setVisibility(View.VISIBLE);
        }

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        changeRouteAllLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.popup_navi_change_route, null);
        remindChangeRoutePop = new PopupWindow(changeRouteAllLayout,screenWidth - 60, ViewGroup.LayoutParams.WRAP_CONTENT);
        remindChangeRoutePop.setAnimationStyle(R.style.mypopwindow_anim_style);
        if (changeRouteAllLayout != null) {
            roads_name = (TextView) changeRouteAllLayout.findViewById(R.id.roads_name);
            ((ImageView) changeRouteAllLayout.findViewById(R.id.close_popup)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pending CLOSE_POPUP messages are dropped so a later delayed dismiss does not
                    // act after the user closed the popup.
                    closePopHandler.removeCallbacksAndMessages(null);
                    if (remindChangeRoutePop != null) {
                        remindChangeRoutePop.dismiss();
                    }
                }
            });
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || mIsWalkNavi) {
            mMap.setPointToCenter(0.5f, 0.66f);
        } else {
            mMap.setPointToCenter(0.66f, 0.66f);
        }
        for (IMapLayout layout : mLayouts) {
            layout.onConfigurationChanged(newConfig);
        }

    }

    private TimeChangeReceiver timeChangeReceiver;
    @Override
    protected void onStart() {
        super.onStart();
        for (IMapLayout layout : mLayouts) {
            layout.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        for (IMapLayout layout : mLayouts) {
            layout.onResume();
        }
        mSoundStrStack.clear();

        mNaviPlayer.init(this);
        mNaviRouteRequester = new NaviRouteRequester(this, mNaviPlayer, mNaviOverlay, mNaviStatusLayout,
                mEndPoint, mStrategy, mIsWalkNavi);
        mNaviRouteRequester.setWayPoints(mWayPoints);
        mNaviPlayer.resume();
        mNaviStatusLayout.onDayAndNightChange();
        mNaviControlLayout.onDayAndNightChange();
        // The status bar layout is refreshed only outside simulation mode.
        if (!mIsSimMode) {
            naviStatusBarLayout.onDayAndNightChange();
        }
        mNaviStatusLayout.updateTime();
        mNaviStatusLayout.updateRouteReady(true, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (IMapLayout layout : mLayouts) {
            layout.onPause();
        }
        mMapView.onPause();
        NaviSettingUtil.updateNaviSetting(this);
    }

    /**
     * 和地图继续
     */
    public void pause() {
        TelephonyManagerEx instance = TelephonyManagerEx.instance();
        if ((null == instance) || isFinishing()) {
            return;
        }
        if (mIsFinder) {
            pushNaviInfo("和地图继续为您探索前方路线");
        } else if (!isFinishNaviing) {
            pushNaviInfo("和地图继续为您导航");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RQ_SCREEN_SHOT:
                if (resultCode == RESULT_OK) {
                    mShotHelper.handlerScreenBitmap(resultCode, data);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 处理点击深度设置返回事件
     */
    public void onNaviMoreSettingBack() {
        mNaviStatusLayout.onDayAndNightChange();
        mNaviStatusLayout.onPanelChange();
        naviStatusBarLayout.onDayAndNightChange();
        NaviSettingUtil.updateNaviSetting(this);
        mNaviControlLayout.onDayAndNightChange();
        mNaviCameraLayout.onDayAndNightChange();
        mNaviReviewLayout.onDayAndNightChange();
        mNaviOverlay.changeDayNightRoadColor();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSoundStrStack.clear();
        pause();
        for (IMapLayout layout : mLayouts) {
            layout.onStop();
        }
    }
    @Override
    protected void onDestroy() {
        gpsHandler.removeCallbacks(runnable);
        AutoNaviSettingConfig.instance().setIsNaviing(false);
        mSoundStrStack.clear();
        mFeedbackBeanLists.clear();
        NaviFeedbackService.newInstance().deleteAll();
        mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
        if (restoreRunnable != null) {
            this.handler.removeCallbacks(restoreRunnable);
        }
        this.handler.removeCallbacksAndMessages(null);
        NaviSettingUtil.updateNaviSetting(this);
        if (!mIsSimMode) {
            //结束u采集
            ChaMaUtil.instance().cpuCollectEnd(this);
            ChaMaUtil.instance().memoryCollectEnd(this);
            ChaMaUtil.instance().fluxCollectEnd(this);
            ChaMaUtil.instance().batteryCollectEnd(this);
        }
        mTrackNavi.stopNavi();
        NaviInfoRecorder.instance().interruptTimer();
        NaviTrackRecorder.instance().stop();
        if (mNaviRouteRequester != null) {
            mNaviRouteRequester.destroy();
        }

        if (mNaviPlayer != null) {
            mNaviPlayer.clean();
        }
        for (IMapLayout layout : mLayouts) {
            layout.onDestroy();
        }
        cleanOverlays();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mIsBindservice) {
            unbindService(serviceConnection);
        }
        mNaviPlayer.unregisterPhoneReciver();
        if (mTimerMove != null) {
            mTimerMove.cancel();
            mTimerMove = null;
        }

        if (mTimerZoom != null) {
            mTimerZoom.cancel();
            mTimerZoom = null;
        }

        if (mTimerTaskZoom != null) {
            mTimerTaskZoom.cancel();
            mTimerTaskZoom = null;
        }

        if (mTimerTaskMove != null) {
            mTimerTaskMove.cancel();
            mTimerTaskMove = null;
        }
        if(timeChangeReceiver != null){
            unregisterReceiver(timeChangeReceiver);
        }
        // mLocationBr is registered only after a successful reroute and unregisters itself, so it
        // may not be registered here; the IllegalArgumentException from unregistering it is
        // swallowed.
        try {
            unregisterReceiver(mLocationBr);
        } catch (IllegalArgumentException e) {
            // not registered
        }
        if (remindChangeRoutePop != null) {
            remindChangeRoutePop.dismiss();
        }
        // Kilometre markers added by initData are removed from the map one by one before the list
        // is cleared.
        if (mDistanceMarkers.size() > 0) {
            for (int i = 0; i < mDistanceMarkers.size(); i++) {
                mDistanceMarkers.get(i).remove();
            }
            mDistanceMarkers.clear();
        }
        if (allTrackLinPolyline != null) {
            allTrackLinPolyline.remove();
            allTrackLinPolyline = null;
        }
        if (actualTimeDotted != null) {
            actualTimeDotted.remove();
            actualTimeDotted = null;
        }
        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(int id) {

        for (IMapLayout layout : mLayouts) {
            Dialog dlg = layout.onCreateDialog(id);
            if (dlg != null) {
                return dlg;
            }
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (remindChangeRoutePop != null && remindChangeRoutePop.isShowing()) {
                    remindChangeRoutePop.dismiss();
                    closePopHandler.removeCallbacksAndMessages(null);
                }
                // Only the first back event of a press reaches the fragment and layout handling;
                // held-key repeats go straight to the base class.
                if (event.getRepeatCount() == 0) {
                    FragmentManager fm = getSupportFragmentManager();
                    if (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStackImmediate();
                        return true;
                    }
                    for (IMapLayout layout : mLayouts) {
                        if (layout.onKeyDown(keyCode, event)) {
                            return true;
                        }
                    }
                }
                return super.onKeyDown(keyCode, event);
            }
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (naviStatusBarLayout != null) {
                    return naviStatusBarLayout.onKeyDown(keyCode, event);
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onTouch(MotionEvent ev) {
        for (Overlay overlay : mOverlays) {
            overlay.onTouch(ev);
        }
        for (IMapLayout layout : mLayouts) {
            layout.onTouch(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !mNaviStatusLayout.isNaviBtnShow()) {
            mRoadButton.setVisibility(View.GONE);
            mIsTouochStopNavi = true;
            mIsStopNavi = true;
            mNaviOverlay.setStopNavi(true);
            mNaviStatusLayout.showPauseNavi();
            if (restoreRunnable != null) {
                handler.removeCallbacks(restoreRunnable);
                restoreRunnable = null;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            mIsTouochStopNavi = true;
        }
        // In the draw-only "track" mode, touching the map hides the track info panel and the
        // mNaviReviewLayout panel.
        if ("track".equals(destination)) {
            mNaviStatusLayout.notShowTrackNaviInfo();
            mNaviReviewLayout.notShowReview();
        }
    }

    /**
     * Drops any pending restore and starts a fresh ten-second countdown.
     */
    public void startRestoreMapCenter() {
        if (restoreRunnable != null) {
            handler.removeCallbacks(restoreRunnable);
            restoreRunnable = null;
        }
        updateMapZoomAndCenter();
    }

    /**
     * Cancels a pending restore without scheduling another.
     */
    public void stopRestoreMapCenter() {
        if (restoreRunnable != null) {
            handler.removeCallbacks(restoreRunnable);
            restoreRunnable = null;
        }
    }

    @Override
    public void onMapClick(LatLng point) {
        for (Overlay overlay : mOverlays) {
            overlay.onMapClick(point);
        }
        resumeMapRouteMode();
    }

    @Override
    public void onPolylineClick(Polyline polyline, LatLng point) {
        if (!mIsWalkNavi) {
            mNaviOverlay.selectItemByPolyline(polyline);
        }
        mNaviOverlay.setTrafficMarkerVisible(mMap.getCameraPosition().zoom);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        for (Overlay overlay : mOverlays) {
            overlay.onCameraChange(cameraPosition);
        }
        for (IMapLayout layout : mLayouts) {
            layout.onCameraChange(cameraPosition);
        }
    }

    /** 恢复地图中心点显示的Runnable */
    private RestoreRunnable restoreRunnable;

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        for (Overlay overlay : mOverlays) {
            overlay.onCameraChangeFinish(cameraPosition);
        }
        for (IMapLayout layout : mLayouts) {
            layout.onCameraChangeFinish(cameraPosition);
        }

        if (mIsTouochStopNavi) {
            if (!mNaviReviewLayout.isReview()) {
                updateMapZoomAndCenter();
                mIsTouochStopNavi = false;
            }
        }
        // Zoom changes made during a turn are not stored as the user's zoom.
        if (!mIsInTurn) {
            mNaviOverlay.setUserZoom(cameraPosition.zoom);
        }

        mNaviOverlay.setTrafficMarkerVisible(cameraPosition.zoom);

    }

    private Timer mTimerZoom;
    private Timer mTimerMove;
    private TimerTask mTimerTaskZoom;
    private TimerTask mTimerTaskMove;

    public void updateMapZoomAndCenter() {
        if (mMap.getCameraPosition().zoom < 15) {
            mTimerTaskZoom = new TimerTask() {

                @Override
                public void run() {
                }
            };

            if (mTimerZoom != null) {
                mTimerZoom.cancel();
                mTimerZoom = null;
            }
            mTimerZoom = new Timer();
            mTimerZoom.schedule(mTimerTaskZoom, TIME_LEN);
        } else {
            if (mTimerZoom != null) {
                mTimerZoom.cancel();
                mTimerZoom = null;
            }
        }

        // Any pending restore is removed before posting a new one, so at most one is waiting and
        // each new gesture pushes the ten-second deadline back.
        if (restoreRunnable != null) {
            handler.removeCallbacks(restoreRunnable);
            restoreRunnable = null;
        }
        restoreRunnable = new RestoreRunnable();
        handler.postDelayed(restoreRunnable, TIME_LEN);

    }

    /**
     * Runs on handler after the delay and resumes car following: finder mode moves the camera to
     * the path-finder view, otherwise both the overlay and restoreCenter bring the car back into
     * view.
     */
    class RestoreRunnable implements Runnable {

        @Override
        public void run() {
            // Skipped when the screen is closing or the overlay is gone, since the camera calls
            // need both.
            if (isFinishing() || (mNaviOverlay == null)) {
                return;
            }
            mNaviOverlay.setStopNavi(false);
            if (mIsFinder) {
                mNaviOverlay.adjustMapPathFinderCamera();
            } else {
                mNaviOverlay.restoreCenter();
                restoreCenter();
            }
            Log.e("MEN", "RestoreRunnable");
            handler.removeCallbacks(this);
            // Clearing the field tells the start and stop methods that no restore is pending.
            restoreRunnable = null;
        }

    }

    @Override
    public void onMapLoaded() {
        loadMapState();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mMap.setPointToCenter(0.5f, 0.66f);
        } else {
            mMap.setPointToCenter(0.66f, 0.66f);
        }
        for (IMapLayout layout : mLayouts) {
            layout.onMapLoaded();
        }
        onCameraChangeFinish(mMap.getCameraPosition());

        // The start-of-navigation work is delayed 200 ms after the map has loaded.
        mMapView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 调整摄像机位置
                if (mIsFinder) {
                    mNaviOverlay.adjustMapPathFinderCenter();
                }

                fullscreen(!mIsFinder);
                // mIsShowRoute is set true in initData, so this path is drawn and the
                // mNaviReviewLayout is told the route is ready.
                if (mIsShowRoute) {
                    mNaviOverlay.updateXunjiPath(mIsSimMode, mRouteId);
                    mNaviReviewLayout.updateRouteReady(true);
                }

                // Outside simulation the status panel reads its first data from the engine, the
                // start is recorded and, unless in finder mode, a route request is sent.
                if (!mIsSimMode) {
                    mNaviStatusLayout.initTrackNaviInfo(mTrackNavi);
                    QualityMonitoringRecorder.instance().recordNaviStart();
                    if (!mIsFinder) {
                        mNaviRouteRequester.request(mIsShowRoute);
                    }
                }
                // The start prompt needs an engine path; Distance splits the total length into a
                // number and unit string, and the total time is formatted by RouteHelper.
                if(mTrackNavi != null && mTrackNavi.getPath() != null) {
                    Distance dis = MapUtil.getColorLengDesc(mTrackNavi.getPath().getTotalDistance());
                    if (!mIsFinder) {
                        if (!mIsWalkNavi) {
                            pushNaviInfo(getString(R.string.start_navi_play,
                                    dis.getmNUM() + dis.getmUNIT(),
                                    RouteHelper.formatTime(mTrackNavi.getPath().getTotalTime())));
                        } else {
                            pushNaviInfo(getString(R.string.start_walk_navi_play,
                                    dis.getmNUM() + dis.getmUNIT(),
                                    RouteHelper.formatTime(mTrackNavi.getPath().getTotalTime())));
                        }
                    }
                }
            }
        }, 200);
        LogUpdateManager.sendOnlineMapDownload(this, 0, mMap.getCameraPosition().zoom);

    }

    /**
     * A saved camera whose target has zero latitude or zero longitude is treated as unset, and the
     * map zooms out to level 4 instead; with no saved state the camera is left as it is.
     */
    private void loadMapState() {
        CameraPosition pos = MapViewConfig.getMapState();
        if (pos == null) {
            return;
        }
        if (pos.target.latitude != 0 && pos.target.longitude != 0) {
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(pos));
        } else {
            mMap.moveCamera(CameraUpdateFactory.zoomTo(4));
        }
    }

    /**
     * The map's own compass, scale and zoom buttons are turned off because initLayouts adds the
     * activity's own compass and scale layouts; all gestures stay on.
     */
    private void initMapViewUi() {
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setScaleControlsEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(true);
        mMap.getUiSettings().setLogoPosition(2);
        mMap.showBuildings(false);
    }

    /**
     * The activity registers itself for every map event that it later passes on to overlays and
     * layouts.
     */
    private void initMapEvent() {
        mMap.setOnMapTouchListener(this);
        mMap.setOnMapClickListener(this);
        mMap.setOnMarkerDragListener(this);

        mMap.setOnCameraChangeListener(this);
        mMap.setOnMapLoadedListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnPolylineClickListener(this);
        mMap.setInfoWindowAdapter(this);
    }

    /**
     * Insertion order decides which overlay gets the first chance to claim a marker in
     * onMarkerClick. The navi overlay is built from the mode flags as they stand now, before
     * initData runs.
     */
    private void initOverlays() {
        mCmccOverLay = new CmccOverLay(this, mMapView, mMap);
        mOverlays.add(mCmccOverLay);
        mInroomOverlay = new MapInroomOverlay(this, mMapView, mMap);
        mOverlays.add(mInroomOverlay);
        mSaveOverlay = new SaveOverlay(this, mMapView, mMap);
        mOverlays.add(mSaveOverlay);
        mNaviOverlay = new MultiRouteNaviOverlay(this, mMapView, mMap, mIsWalkNavi, mIsFinder, mRouteId, true,
                mIsSimMode, true);
        mNaviOverlay.setOnRecoverNaviListener(this);
        mOverlays.add(mNaviOverlay);

        mPoiOverlay = new POIOverlay(this, mMapView, mMap);
        mOverlays.add(mPoiOverlay);
    }
    /**
     * Each overlay removes its map objects first; the list is then emptied so later events reach
     * no overlay.
     */
    private void cleanOverlays() {
        for (Overlay o : mOverlays) {
            o.clear();
        }

        if (mOverlays != null) {
            mOverlays.clear();
        }
    }

    public void onClickCompassView() {
        mNaviControlLayout.onNorthModeChange();
    }

    /**
     * Layouts that need the navi overlay, the status layout or the HUD layout are built after
     * those objects, and the list order here is the order of every forwarded event.
     */
    private void initLayouts() {
        mMapCompassLayout = new NaviCompassLayout(this, mMapView, mMap);
        mLayouts.add(mMapCompassLayout);
        // 比例尺
        mMapScaleLayout = new NaviScaleLayout(this, mMapView, mMap, mIsWalkNavi);
        mLayouts.add(mMapScaleLayout);
        mNaviLayerLayout = new NaviLayerLayout(this, mMapView, mMap, mSaveOverlay, mInroomOverlay);
        mLayouts.add(mNaviLayerLayout);
        // 导航相机
        mNaviCameraLayout = new NaviCameraLayout(this, mMapView, mMap, mNaviOverlay, mIsSimMode, true);
        mLayouts.add(mNaviCameraLayout);
        // 导航状态
        mNaviStatusLayout = new NaviStatusLayout(this, mMapView, mMap, mIsSimMode, mIsWalkNavi, true);
        mNaviStatusLayout.setOnEndPointNearListener(this);
        mLayouts.add(mNaviStatusLayout);
        // 导航HUD
        mNaviHudLayout = new NaviHudLayout(this, mMapView, mMap);
        mLayouts.add(mNaviHudLayout);
        // 导航回顾
        mNaviReviewLayout = new NaviReviewLayout(this, mMapView, mMap, mNaviOverlay, mNaviStatusLayout, mIsSimMode,
                mIsSimMode);
        mLayouts.add(mNaviReviewLayout);
        // 导航到达
        mNaviArriveLayout = new NaviArriveLayout(this, mMapView, mMap, mNaviOverlay, mNaviStatusLayout, mIsSimMode);
        mLayouts.add(mNaviArriveLayout);
        // 操作按钮
        mNaviControlLayout =
                new NaviControlLayout(this, mMapView, mMap, mNaviOverlay, mNaviHudLayout, mIsSimMode, mIsWalkNavi,
                        true);
        mLayouts.add(mNaviControlLayout);
        View mainLayout = findViewById(R.id.navi);
        // The parking list is hosted in the same R.id.navi container that goFragment uses.
        mapParkingPoisLayout =
                new MapParkingPoisLayout(this, mMapView, mMap, true, mPoiOverlay, mainLayout, R.id.poilistcontainer,
                        R.id.poilist);
        mapParkingPoisLayout.setOnMapPoiInfoShowListener(this);
        mapParkingPoisLayout.setmOnParkingRouteReNaviListener(this);
        mLayouts.add(mapParkingPoisLayout);

        NaviStatusBar statusBar = (NaviStatusBar) findViewById(R.id.status_bar);
        naviStatusBarLayout = new NaviStatusBarLayout(this, mMapView, mMap, statusBar);
        mLayouts.add(naviStatusBarLayout);

    }

    LatLng trackDestation;
    /**
     * Loads the track points, converts them, finds the nearest point to the first location and
     * whether it is on the track, then handles the destination extra: "begin" drives the track
     * backwards to its start, "end" forward to its end, and "track" only draws it.
     */
    private void initData(Intent intent) {
        // The intent must carry extras; with no bundle, the first getString call throws a
        // NullPointerException.
        Bundle bundle = intent.getExtras();
        mIsShowRoute = true;
        mIsSimMode = false;
        destination = bundle.getString("destination");
        points = PreferencesUtil.getHttpPoints(this);
        currentTrackID = bundle.getString("currentTrackID");
        mPointDataBaseHelper = TrackPointDataBaseHelper.newInstance();
        locaPoints.clear();
        // An empty or null track id selects the preference points; otherwise the points are read
        // from the database for that id.
        if (TextUtils.isEmpty(currentTrackID)) {
            locaPoints.addAll(points);
        } else {
            locaPoints.addAll(mPointDataBaseHelper.queryCurrentTrackPoints(currentTrackID));
        }//判断是云端导航过来的还是本地导航过来的数据
        int size = locaPoints.size();//轨迹点的个数
        for (int i = 0; i < size; i++) {
            TrackPoint trackPoint;
            // A point with a mileage number becomes type 1 and is also kept in mileagePointList
            // for the kilometre markers.
            if (StringUtils.isEmpty(locaPoints.get(i).getPointMileagePointNum())) {
                trackPoint = new TrackPoint(
                        Double.valueOf(locaPoints.get(i).getLongitude()),
                        Double.valueOf(locaPoints.get(i).getLatitude()), 0);
            } else {
                trackPoint = new TrackPoint(
                        Double.valueOf(locaPoints.get(i).getLongitude()),
                        Double.valueOf(locaPoints.get(i).getLatitude()), 1);
                mileagePointList.add(trackPoint);
            }
            mTrackPointList.add(trackPoint);

            if (firstLocation != null) {
                float h = MapUtils.calculateLineDistance(new LatLng(firstLocation.getLatitude(), firstLocation.getLongitude()), new LatLng(Double.valueOf(locaPoints.get(i).getLatitude()), Double.valueOf(locaPoints.get(i).getLongitude())));
                // A strictly smaller distance is needed to replace the nearest point, so on a tie
                // the earlier point is kept.
                if (h < minDistance) {
                    //更新距离
                    minDistance = h;
                    nearestPoint = locaPoints.get(i);
                }
                // Both differences must be under the tolerance. Example: first location (30.00000,
                // 120.00000) and point (30.00005, 120.00010) give 0.00005 and 0.00010, so the
                // point does not count because the longitude difference is too large.
                if (Math.abs(firstLocation.getLatitude() - Double.valueOf(locaPoints.get(i).getLatitude())) < XUNJI_POS_DEVIATION && Math.abs(firstLocation.getLongitude() - Double.valueOf(locaPoints.get(i).getLongitude())) < XUNJI_POS_DEVIATION) {
                    isAboveTrack = true;
                }
            }
        }
        // "begin" and "end" need at least one track point; with none, get(0) or get(size - 1)
        // throws IndexOutOfBoundsException.
        if (isAboveTrack) {
            if ("begin".equals(destination)) {
                trackDestation = new LatLng(mTrackPointList.get(0).getLatitude(), mTrackPointList.get(0).getLongitude());
                if (firstLocation != null) {
                    drawingDottedLine(new LatLng(firstLocation.getLatitude(), firstLocation.getLongitude()), trackDestation);
                }
                List<TrackPoint> list = new ArrayList<TrackPoint>();
                // Reverses the track to drive back to its start. The loop runs down to index 0, so
                // 5 points give indices 4, 3, 2, 1 and 0.
                for (int i = mTrackPointList.size() - 1; i >= 0; i--) {
                    list.add(mTrackPointList.get(i));
                }
                startTrackNavi(list);
            } else if ("end".equals(destination)) {
                trackDestation = new LatLng(mTrackPointList.get(mTrackPointList.size() - 1).getLatitude(), mTrackPointList.get(mTrackPointList.size() - 1).getLongitude());
                if (firstLocation != null) {
                    drawingDottedLine(new LatLng(firstLocation.getLatitude(), firstLocation.getLongitude()), trackDestation);
                }
                startTrackNavi(mTrackPointList);
            } else if ("track".equals(destination)) {
                drawingAllLine();
            }
        } else {
            // nearestPoint stays null when firstLocation is null or there are no points; mEndPoint
            // is then left unchanged.
            if (nearestPoint != null) {
                mEndPoint = new LatLng(Double.valueOf(nearestPoint.getLatitude()), Double.valueOf(nearestPoint.getLongitude()));
            }
            if ("begin".equals(destination)) {
                trackDestation = new LatLng(mTrackPointList.get(0).getLatitude(), mTrackPointList.get(0).getLongitude());
                if (firstLocation != null) {
                    drawingDottedLine(new LatLng(firstLocation.getLatitude(), firstLocation.getLongitude()), trackDestation);
                }
                List<TrackPoint> list = new ArrayList<TrackPoint>();
                for (int i = mTrackPointList.size() - 1; i >= 0; i--) {
                    list.add(mTrackPointList.get(i));
                }
                startTrackNavi(list);
            } else if ("end".equals(destination)) {
                trackDestation = new LatLng(mTrackPointList.get(mTrackPointList.size() - 1).getLatitude(), mTrackPointList.get(mTrackPointList.size() - 1).getLongitude());
                if (firstLocation != null) {
                    drawingDottedLine(new LatLng(firstLocation.getLatitude(), firstLocation.getLongitude()), trackDestation);
                }
                startTrackNavi(mTrackPointList);
            } else if ("track".equals(destination)) {
                mNaviStatusLayout.notShowTrackNaviInfo();
                mNaviReviewLayout.notShowReview();
                drawingAllLine();
            }
            // Markers are numbered by their position in mileagePointList, so the third mileage
            // point is labelled 3 km. They are anchored at bottom centre so the label sits above
            // the point, and drawn at zIndex 6 above the track line.
            if (mileagePointList.size() != 0) {
                int i = 0;
                while (i < mileagePointList.size()) {
                    View view = getLayoutInflater().inflate(R.layout.map_walk_distance_window, null);
                    TextView start = (TextView) view.findViewById(R.id.time_end);
                    start.setText((i + 1) + "公里");
                    Marker marker = mMap.addMarker(new MarkerOptions().position(new LatLng(mileagePointList.get(i).getLatitude(), mileagePointList.get(i).getLongitude()))
                            .anchor(0.5f, 1.0f)
                            .icon(BitmapDescriptorFactory.fromView(view))
                            .zIndex(6)
                            .visible(true));
                    mDistanceMarkers.add(marker);
                    i++;
                }
            }
        }
        // These values are set after the overlays, layouts and startTrackNavi have run, so they
        // reach later readers such as onResume's route requester and the delayed task in
        // onMapLoaded.
        mRouteId = 0;
        mIsWalkNavi = false;
        mIsFinder = false;
        mStrategy = 32769;
    }
    /**
     * Adds a two-point orange dotted line and stores it in actualTimeDotted; a caller that draws
     * again must remove the old line first, as onTrackNaviLocation does.
     */
    private void drawingDottedLine(LatLng start, LatLng end) {
        List<LatLng> latlngs1 = new ArrayList<LatLng>();
        latlngs1.add(start);
        latlngs1.add(end);
        actualTimeDotted = mMap.addPolyline(new PolylineOptions()
                .width(ResUtil.dipToPixel(this, 4)).setDottedLine(true)
                .addAll(latlngs1).draggable(false).visible(true).setLineNameVisible(true)
                .color(getResources().getColor(R.color.orange)));
    }

    /**
     * 去起点
     */
    private void drawingToBegin(int position) {
        List<TrackPoint> list = new ArrayList<TrackPoint>();
        for (int i = position; i > 0; i--) {
            list.add(mTrackPointList.get(i));
        }
        startTrackNavi(list);
    }

    /**
     * 去终点
     */
    private void drawingToEnd(int position) {
        List<TrackPoint> list = new ArrayList<TrackPoint>();
        for (int i = position; i < mTrackPointList.size(); i++) {
            list.add(mTrackPointList.get(i));
        }
        startTrackNavi(list);
    }

    private void drawingAllLine() {
        List<LatLng> latlngs1 = new ArrayList<LatLng>();
        for (int i = 0; i < mTrackPointList.size(); i++) {
            latlngs1.add(new LatLng(mTrackPointList.get(i).getLatitude(), mTrackPointList.get(i).getLongitude()));
        }
        //画出TMC线路
        allTrackLinPolyline = mMap.addPolyline((new PolylineOptions()).setCustomTextureList(RouteHelper.getTmcBitmapDescriptor()).setCustomTexture(BitmapDescriptorFactory.fromResource(OverlayMarker.getIcon(17))).width((float) ResUtil.dipToPixel(this, 14)).addAll(latlngs1).zIndex(1.1f).setUseTexture(true));
        if (latlngs1.size() != 0) {
            mMap.addMarker(new MarkerOptions().position(latlngs1.get(0)).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_start_icon)));
            mMap.addMarker(new MarkerOptions().position(latlngs1.get(latlngs1.size() - 1)).icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_end_icon)));
        }
    }

    /**
     * The listener is set before the path is added and navigation starts, so every engine callback
     * reaches this activity; navigation runs in GPS mode.
     */
    private void startTrackNavi(List<TrackPoint> list) {
        TrackPoint[] trackPoints = list.toArray(new TrackPoint[list.size()]);
        mTrackNavi.setListener(this);
        mTrackNavi.addPath(new TrackRequest(trackPoints, trackPoints.length));
        mTrackNavi.startNavi(TrackNaviMode.TRACK_MODE_GPSNAVI);
    }

    @Override
    public void finishActivity() {
        exit(false);
    }

    public void setOverview(boolean isShown) {
        mNaviStatusLayout.setOverview(isShown);
    }
    /**
     * Unlocks the car icon, optionally stops speech, stops the MapNavi engine, stores that no
     * navigation is running, stops mileage counting when the mileage dialog applies, and then lets
     * the base class finish.
     */
    public void exit(boolean stopNaviPlay) {

        mNaviOverlay.setCarLock(false);
        if (stopNaviPlay) {
            mNaviPlayer.stopPlay();
        }
        MapNavi.getInstance(this).stopNavi();
        setmHasRuntime(false);
        if (isShowMileageDialog()) {
            NaviInfoRecorder.instance().stopCalculateMileage();
        }
        super.finishActivity();
    }
    private void exitToHome() {
        if (!mIsSimMode) {
            Intent intent = new Intent(this, MapActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Only onPoiReceived does anything: it keeps parking results within 500 and shows them.
     */
    class ParkSearchPoiListenner extends OnPoiSearchListenner {
        public ParkSearchPoiListenner(Context context) {
            super(context);
        }

        @Override
        public void onPoiReceived(POI[] poiList, Bus[] busList, GroupPoiResultBean searchResult) {
            mPoiList = screenParking(poiList);
            showPois();
        }
        @Override
        public void onUIStart() {
        }

        @Override
        public void onWordSuggesstion(String[] wordList) {
        }

        @Override
        public void onCitySuggesstion(CitySuggestion[] citySuggestionList) {
        }

        @Override
        public void onUIError(Exception e, int pos) {
        }

        @Override
        public void onUIEnd() {
        }

        @Override
        public void onEmptyResult() {
        }
    }

    private void startParkSearch(LatLng pos) {
        GeoPoint point = null;
        if (pos != null) {
            point = NaviUtilTools.latLongToPixels(pos.latitude, pos.longitude);
        }
        if (point == null) {
            return;
        }
        new GroupPoiSearchBuilder(this).setKeyword("停车场")
                .setCustom("EX003:1")
                .setCenterPoint(point)
                .setCitysuggestion(false)
                .setPageNum(5)
                .setRange(500)
                .setLocation(point).build().request(new ParkSearchPoiListenner(this));
        ChaMaUtil.instance().monEvent(this, "SBC", "一框搜", "", "", "", "", "", "");
    }

    /**
     * Both feedback buttons start the same screenshot request, whose result comes back in
     * onActivityResult under RQ_SCREEN_SHOT.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feedback:
                mShotHelper.startShot(RQ_SCREEN_SHOT);
                break;
            case R.id.btn_feedback_land:
                mShotHelper.startShot(RQ_SCREEN_SHOT);
                break;
        }
    }

    /** 待播报的TTS文本 */
    Stack<String> mSoundStrStack = new Stack<>();
    ScreenShotHelper mShotHelper = null;

    private static final int RQ_SCREEN_SHOT = 1;
    /**
     * Shared by the hourly prompt and the camera restore; onDestroy removes all its callbacks and
     * messages.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == TIME_PLAY) {
                // The hour arrives boxed in msg.obj and is unboxed by the cast.
                int hour = (int) msg.obj;
                if (mNaviStatusLayout != null && TrackNaviActivity.this != null && !isFinishing() && !mIsFinder) {
                    pushNaviInfo("现在是北京时间" + hour + "点整,预计到达目的地还需" + mNaviStatusLayout.getRetainTime());
                }
            }
        }
    };
    RelativeLayout changeRouteAllLayout;
    TextView roads_name;
    private PopupWindow remindChangeRoutePop;
    /**
     * Dismisses the reroute popup when a CLOSE_POPUP message arrives.
     */
    Handler closePopHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == CLOSE_POPUP) {
                if (remindChangeRoutePop != null) {
                    remindChangeRoutePop.dismiss();
                }
            }
        }
    };

    Logger naviLogger = LoggerFactory.getLogger("Navi");
    private boolean mGpsEnable = false;
    private boolean mIsOpenGps = false;

    @Override
    public void onShootStart() {
        Toast.makeText(this, R.string.screenshoting, Toast.LENGTH_SHORT).show();
    }

    private boolean isShare = false;

    @Override
    public void onShootEnd(int result, Bitmap bitmap, final String string) {
        if (isShare) {
            ShareHelpe shareHelpe = new ShareHelpe(this, null, null, null, string, null);
            shareHelpe.showSelectDialog();
            shareHelpe.setListerer(new shareHelpLisener() {
                @Override
                public void returnResult(String result) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TrackNaviActivity.this.exit(false);
                        }
                    }, 1000);
                }
            });
        }
    }

    public void notifyBottomView() {
        mNaviControlLayout.notifyBottomView();
    }

    /**
     * Keeps POIs whose distance is between 0 and 500 inclusive, so distances 120, -1 and 640 leave
     * only the 120 entry; returns null when none remain, and showPois then shows nothing.
     */
    private POI[] screenParking(POI[] list) {
        PoiList plist = new PoiList();

        for (int i = 0; i < list.length; i++) {
            if ((list[i].mDistance >= 0) && list[i].mDistance <= 500) {
                plist.add(list[i]);
            }
        }

        if (plist.size() <= 0) {
            return null;
        }

        return plist.toArray();
    }


    /**
     * Only logs focus changes; playback itself is handled by NaviPlayer.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        // Pause playback
                        Log.d("NAVI", "Pause playback");

                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        // Stop playback
                        Log.d("NAVI", "Stop playback");
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        // Lower the volume
                        Log.d("NAVI", "Lower the volume");
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        // Resume playback or Raise it back to normal
                        Log.d("NAVI", "Resume playback or Raise it back to normal");
                    }
                }
            };

    public void stopNaviPlayer() {
        mNaviPlayer.play("", null);
        mSoundStrStack.clear();

    }
    /**
     * Queues and plays one prompt: muted walk navigation drops it, more than three waiting prompts
     * reset the stack and player, an empty stack starts playback at once, and a busy one only
     * stores the text.
     */
    public void pushNaviInfo(String naviInfo) {
        if (mIsWalkNavi && mNaviControlLayout != null && !mNaviControlLayout.getWalkPlaySound()) {
            return;
        }

        // A size of four or more triggers the reset, so a backlog is discarded instead of being
        // read out late.
        if (mSoundStrStack.size() > 3) {
            mSoundStrStack.clear();
            mNaviPlayer.init(this);
        }

        if (mSoundStrStack.isEmpty()) {
            mSoundStrStack.push(naviInfo);
        } else {
            mSoundStrStack.push(naviInfo);
            return;
        }

        // Example: A plays with stack [A], then B and C arrive giving [A, B, C]; when A ends, C is
        // popped, the stack cleared and C spoken, so B is dropped.
        play(naviInfo, new PlaySoundThread.PlaySoundListener() {

            @Override
            public void onPlaySoundFinished(String naviInfo) {
                // Audio focus is released after every prompt and asked for again by play for the
                // next one.
                mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
                LogcatUtil.saveLogChunk("TTS-end:" + naviInfo, "");
                if (mSoundStrStack.size() <= 1) {
                    mSoundStrStack.clear();
                    return;
                } else {
                    naviInfo = mSoundStrStack.pop();
                    mSoundStrStack.clear();
                    pushNaviInfo(naviInfo);
                }
            };

            @Override
            public void SpeechSynthesizerError(int code) {
                // For error code 21001 the dialog is shown at most once per activity, guarded by
                // isShowDialog; other codes are ignored.
                if (code == 21001 && !isShowDialog) {
                    isShowDialog = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(TrackNaviActivity.this);
                            dialog.setMessage(R.string.voice_error_tip);

                            dialog.setSureButton(R.string.exit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming the dialog quits the whole app through MapStatic.
                                    MapStatic.exitApp();
                                }
                            });
                            dialog.setCancelText(R.string.cancel_jalnovio);
                            dialog.show();
                        }

                    });
                }
            }
        });
    }
    private boolean isShowDialog;/** 判断是否已经有窗口弹出了 */
    /**
     * Plays only when the electronicEyePlay setting is on; naviMusicCommand 0 asks for transient
     * focus that lets other audio duck, 1 for plain transient focus, and other values ask for
     * none.
     */
    private void play(String naviInfo, PlaySoundThread.PlaySoundListener playSoundListener) {
        if (!AutoNaviSettingConfig.instance().electronicEyePlay()) {
            return;
        }

        if (AutoNaviSettingConfig.instance().naviMusicCommand() == 0) {
            mAudioMgr.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        } else if (AutoNaviSettingConfig.instance().naviMusicCommand() == 1) {
            mAudioMgr.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        LogcatUtil.saveLogChunk("TTS-start:" + naviInfo, "");
        mNaviPlayer.play(naviInfo, playSoundListener);
    }

    class TimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int hour;
            Calendar cal = Calendar.getInstance();
            hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            if (minute == 0) {

                int remaindistance = MapNavi.getInstance(TrackNaviActivity.this).getNaviPath().getAllLength();
                Distance dist = MapUtil.getColorLengDesc(remaindistance);
                if (!mIsFinder) {
                    pushNaviInfo("现在是北京时间" + hour + "点整,距离目的地还有" + dist + dist.getmUNIT());
                }
            }
        }
    }

    /**
     * On every minute tick it updates the clock and day and night colours; at minute zero it sends
     * TIME_PLAY with the hour, so at 14:00 handler speaks a prompt with 14 and the remaining time.
     */
    public class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_TIME_TICK:
                    mNaviStatusLayout.updateTime();
                    mNaviStatusLayout.onDayAndNightChange();
                    naviStatusBarLayout.onDayAndNightChange();
                    mNaviControlLayout.onDayAndNightChange();
                    mNaviCameraLayout.onDayAndNightChange();
                    mNaviReviewLayout.onDayAndNightChange();
                    int hour;
                    Calendar cal = Calendar.getInstance();
                    hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);
                    if (minute == 0) {
                        Message message = handler.obtainMessage();
                        message.what = TIME_PLAY;
                        message.obj = hour;
                        handler.sendMessage(message);
                    }
                    break;
                // Time zone and clock changes refresh the same views as a tick but send no hourly
                // prompt.
                case Intent.ACTION_TIMEZONE_CHANGED:
                    mNaviStatusLayout.updateTime();
                    mNaviStatusLayout.onDayAndNightChange();
                    naviStatusBarLayout.onDayAndNightChange();
                    mNaviControlLayout.onDayAndNightChange();
                    mNaviCameraLayout.onDayAndNightChange();
                    mNaviReviewLayout.onDayAndNightChange();
                    break;
                case Intent.ACTION_TIME_CHANGED:
                    mNaviStatusLayout.updateTime();
                    mNaviStatusLayout.onDayAndNightChange();
                    naviStatusBarLayout.onDayAndNightChange();
                    mNaviControlLayout.onDayAndNightChange();
                    mNaviCameraLayout.onDayAndNightChange();
                    mNaviReviewLayout.onDayAndNightChange();
                    break;
            }


        }

    }

    @Override
    public void onDetailShow(POI poi) {
    }

    @Override
    public void onPoiInfoShow(boolean show) {
        if (show) {
            findViewById(R.id.navi_bottom_buttons).setVisibility(View.GONE);
            findViewById(R.id.scrollLine).setVisibility(View.GONE);
        } else {
            findViewById(R.id.navi_bottom_buttons).setVisibility(View.VISIBLE);
            findViewById(R.id.scrollLine).setVisibility(View.VISIBLE);
        }
    }
    private long mStartTime;
    /**
     * Shows the parking list with the nearest result selected, keeping the list view expanded if
     * it already was.
     */
    private void showPois() {
        if ((mPoiList != null) && (mPoiList.length > 0)) {
            int firstPos = getNearParking(mPoiList);

            if (mapParkingPoisLayout.getParkListViewVisibilty()) {
                mapParkingPoisLayout.setPois(mPoiList, 1, 1, firstPos, mPoiList[0], true);
            } else {
                mapParkingPoisLayout.setPois(mPoiList, 1, 1, firstPos, mPoiList[0], false);
            }
        }
    }

    /**
     * Linear search for the smallest distance; ties keep the earlier index and null entries are
     * skipped, so distances 300, 120, 120 give index 1. If the first entry is null the result
     * stays 0.
     */
    private int getNearParking(POI[] pois) {
        if (pois.length <= 0) {
            return 0;
        }

        POI p = pois[0];
        int index = 0;
        for (int i = 0; i < pois.length; i++) {
            if ((pois[i] != null) && (p != null) && (pois[i].mDistance < p.mDistance)) {
                p = pois[i];
                index = i;
            }
        }

        return index;
    }

    @Override
    public void OnEndPointNear(boolean isNear) {
        if ((mPoiList == null) || (mPoiList.length <= 0)) {
            return;
        }

        if (isNear) {
            if (mapParkingPoisLayout.getParkListViewVisibilty()) {
                mapParkingPoisLayout.setPoiListViewVisiable(false);
            }
        } else {
            mapParkingPoisLayout.setPoiListViewVisiable(true);
            mNaviStatusLayout.setCheckIndex(false);
            showPois();
        }
    }

    /**
     * Requests a new driving route from the car's current position to mEndPoint with the overlay's
     * way points and the saved strategy; walk navigation sends no request.
     */
    public void onRefreshNavi() {
        if (mIsRefreshingNavi) {
            return;
        }
        mIsRefreshingNavi = true;
        mIsNaviStarted = false;
        LatLng startLatLng = mNaviOverlay.getCurPosition();
        LatLng endLatLng = mEndPoint;
        Toast.makeText(this, "正在刷新路线，请稍后", Toast.LENGTH_SHORT).show();
        if (!mIsWalkNavi) {
            RouteRequesterUtil.requestCarDriveRoute(this, startLatLng, endLatLng,
                            Arrays.asList(mNaviOverlay.getWayPoints()),
                            AutoNaviSettingConfig.instance().getPathStrategy(),
                            new RouteRequesterUtil.OnRouteRequestListener() {

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onEnd(boolean result, int errorCode,
                                                MapNaviPath mapNaviPath,
                                                List<MapNaviPath> mapNaviPaths,
                                                List<MapNaviGuide> mapNaviGuides) {
                                    // The guard is cleared when the request ends, whether or not
                                    // it succeeded.
                                    mIsRefreshingNavi = false;
                                    if (result) {
                                        mNaviOverlay.updatePath(mIsSimMode, 0);
                                        resumeMapRouteMode();

                                        mNaviStatusLayout.setCheckIndex(true);
                                        mNaviStatusLayout.updateTmcBar();
                                        setmHasRuntime(true);
                                        // After a successful reroute, mLocationBr is registered
                                        // for the location ok and fail broadcasts.
                                        IntentFilter filter = new IntentFilter();
                                        filter.addAction("jalnovio.autonavi.location.ok");
                                        filter.addAction("jalnovio.autonavi.location.fail");
                                        registerReceiver(mLocationBr, filter);
                                    }
                                }
                            });
        }
    }

    /**
     * Waits for one location broadcast after a reroute: a GPS-provider location updates
     * mLocationTime, other providers are ignored and the receiver stays registered, and a fail
     * broadcast unregisters it.
     */
    private BroadcastReceiver mLocationBr = new BroadcastReceiver() {
        private boolean mLocationReady;
        private boolean mRouteRequested;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("jalnovio.autonavi.location.ok")) {
                Location loc = GpsController.instance().getLocation();
                if (loc == null || loc.getProvider() == null
                        || !loc.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                    return;
                }
                mLocationTime = System.currentTimeMillis();
                if (mIsNaviStarted) {
                } else {
                }
                unregisterReceiver(mLocationBr);
            } else if (intent.getAction().equals("jalnovio.autonavi.location.fail")) {
                unregisterReceiver(mLocationBr);
                return;
            }

        }
    };

    /**
     * True only when the mileage dialog config is false and the login bind type is billing.
     */
    private boolean isShowMileageDialog() {
        RequestInfo.BindType bindType = CMLoginManager.instance().getRequestInfo().getBindType();
        return NaviMileageDialogConfig.getInstance().getConfig() == false
                        && bindType == RequestInfo.BindType.billing;
    }

    @Override
    public void onRouteRenavi(final POI endpoi) {
        CmccDialogBuilder.buildCommonDialog(this, R.string.caution, R.string.is_turn_endpoint_desc,
                        R.string.cancel, R.string.sure, null,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mIsNaviStarted = false;
                                LatLng startLatLng = mNaviOverlay.getCurPosition();
                                LatLng endLatLng =
                                                new LatLng(endpoi.getLatitude(),
                                                                endpoi.getLongitude());
                                mIsChangeEndNavi = true;
                                RouteRequesterUtil.requestCarDriveRoute(TrackNaviActivity.this, startLatLng,
                                        endLatLng,
                                        Arrays.asList(mNaviOverlay.getWayPoints()),
                                        AutoNaviSettingConfig.instance().getPathStrategy(),
                                        new RouteRequesterUtil.OnRouteRequestListener() {

                                                        @Override
                                                        public void onStart() {

                                                        }

                                                        @Override
                                                        public void onEnd(boolean result,
                                                                        int errorCode,
                                                                        MapNaviPath mapNaviPath,
                                                                        List<MapNaviPath> mapNaviPaths,
                                                                        List<MapNaviGuide> mapNaviGuides) {

                                                            if (result) {
                                                                resumeMapRouteMode();
                                                                mNaviStatusLayout.setCheckIndex(true);

                                                                setmHasRuntime(true);
                                                                IntentFilter filter = new IntentFilter();
                                                                filter.addAction("jalnovio.autonavi.location.ok");
                                                                filter.addAction("jalnovio.autonavi.location.fail");
                                                                registerReceiver(mLocationBr, filter);
                                                            }
                                                        }
                                                    });
                            }
                        }).show();
    }

    @Override
    public void onWebPoiInfoShow(boolean show) {
        if (show) {
            mapParkingPoisLayout.disActiveOverlay();
        } else {
            mapParkingPoisLayout.resumePoiListView();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        for (Overlay overlay : mOverlays) {
            if (overlay.checkEventMarker(marker)) {
                return overlay.onMarkerClick(marker);
            }
        }

        return true;
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    /**
     * Leaves parking display: hides the parking list and deactivates its overlay.
     */
    private void resumeMapRouteMode() {
        if (mapParkingPoisLayout != null) {
            mapParkingPoisLayout.setPoiListViewVisiable(false);
            mapParkingPoisLayout.disActiveOverlay();
        }
    }

    /**
     * Writes the flag to the "SharedPreferences" file with commit, which stores it before
     * returning.
     */
    private void setmHasRuntime(boolean mHasRuntime) {
        SharedPreferences.Editor editor =
                        getSharedPreferences("SharedPreferences", MODE_PRIVATE).edit();
        editor.putBoolean("mHasRuntime", mHasRuntime);
        editor.commit();
    }

    @Override
    public void goFragment(Fragment fragment, String fragmentTag, String fragmentName) {
        GoFragmentHelper.goFragment(getSupportFragmentManager(), R.id.navi, fragment, fragmentTag,
                fragmentName);
    }

    @Override
    public void onMapLoadFailure() {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onGpsSingnalChanged(boolean hasSignal) {

        if (mGpsEnable != hasSignal) {
            mNaviOverlay.setGPS(hasSignal);
            mNaviStatusLayout.updateGpsOpenStatus(hasSignal);
            naviStatusBarLayout.setGPS(hasSignal);
            mGpsEnable = hasSignal;
        }
    }

    @Override
    public void onRecoverNavi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNaviCameraLayout.onRecoverCamera();
                mNaviReviewLayout.onRecoverCamera();
                mNaviStatusLayout.onRecoverCamera();
                mNaviStatusLayout.updateRouteReady(true, "");
            }
        });
    }

    /**
     * On the UI thread, resumes car following, closes the mNaviReviewLayout panel, clears the stop
     * flag and sets the road button from isShowRoadButton.
     */
    public void restoreCenter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNaviOverlay.setStopNavi(false);
                mNaviOverlay.restoreCenter();
                mNaviReviewLayout.onCloseReview();
                mIsStopNavi = false;
                if (isShowRoadButton) {
                    mRoadButton.setVisibility(View.VISIBLE);
                } else {
                    mRoadButton.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Marks the next screenshot for sharing, so onShootEnd opens the share dialog.
     */
    public void onShare() {
        isShare = true;
        mShotHelper.startShot(RQ_SCREEN_SHOT);
    }
    /**
     * Turns fullscreen and layout-without-limits on or off together; onMapLoaded enables them when
     * not in finder mode.
     */
    private void fullscreen(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
