/*
 * Runs the turn-by-turn navigation screen on top of a MapView. onCreate reads the launch Intent
 * into mode flags (simulation, walking, path finder, show route), builds the overlays and then the
 * layouts that wrap them, and onMapLoaded starts guidance either directly or through
 * NaviRouteRequester. The MapNavi singleton reports progress through mAMapNaviListener, which
 * passes each event to the overlays, the layouts and the spoken-prompt queue in pushNaviInfo. A
 * map touch pauses camera following, and a RestoreRunnable posted TIME_LEN later brings it back. A
 * location broadcast receiver starts guidance once a GPS fix arrives after a route is calculated
 * or refreshed, and onDestroy tears down timers, receivers, recorders and the service binding.
 */
package com.bridevex.minimap.navi;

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
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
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
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.MapNaviListener;
import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviCross;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapServiceAreaInfo;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;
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
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.net.ap.listenner.group_poilist_search.OnPoiSearchListenner;
import com.bridevex.birdmap.net.ap.utils.RgeocodeHelper;
import com.bridevex.birdmap.relation_care.util.TimeInfoUtil;
import com.bridevex.birdmap.roadlive.view.ShareHelpe;
import com.bridevex.birdmap.roadlive.view.shareHelpLisener;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.routeplan.request.RouteRequesterUtil;
import com.bridevex.birdmap.ui.CmccOverLay;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.ui.fragment.FeedBackListFragment;
import com.bridevex.birdmap.ui.fragment.util.GoFragmentHelper;
import com.bridevex.birdmap.util.NaviSettingUtil;
import com.bridevex.birdmap.util.QualityMonitoringRecorder;
import com.bridevex.dataset.dao.navifeedback.FeedbackListBean;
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
import com.bridevex.minimap.map.POIOverlay;
import com.bridevex.minimap.map.SaveOverlay;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.MapUtil;
import com.bridevex.navi.NaviInfoRecorder;
import com.bridevex.navi.PlaySoundThread;
import com.bridevex.navi.naviwidget.NaviStatusBar;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * 地图导航界面 
 */  
public class NaviActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		Map.InfoWindowAdapter, Map.OnCameraChangeListener, Map.OnMapClickListener, Map.OnMapLoadedListener,
		Map.OnMapTouchListener, Map.OnMarkerClickListener, Map.OnMarkerDragListener, Map.OnPolylineClickListener,
		ScreenShotHelper.OnScreenStateListener,
        MapLayerLayout.OnMapWebPoiInfoShowListener, MapParkingPoisLayout.OnMapPoiInfoShowListener,
        MapParkingPoisLayout.OnRouteReNaviListener,
		MultiRouteNaviOverlay.Notifier, NaviOverlay.OnRecoverNaviCameraListener, NaviRouteRequester.OnGpsSignalChangedListener, NaviStatusLayout.OnEndPointNearListener {
	/**
	 * Set once the voice-error dialog has been shown, so repeated synthesizer errors with code
	 * 21001 do not open more dialogs.
	 */
	private boolean isShowDialog;
	// 地图
	private MapView mMapView;
	private Map mMap;
	/**
	 * MapNavi singleton. Its listener is added in onCreate and removed in onDestroy; onRefreshNavi
	 * and onRouteRenavi fetch it again if it is null.
	 */
	private MapNavi mNavi;
	// 控制台 覆盖层
	private List<Overlay> mOverlays = new ArrayList<Overlay>();
	/**
	 * Layouts get lifecycle, touch, key, dialog and camera callbacks in list order, which is the
	 * order initLayouts adds them in. For keys and dialogs the first layout to consume or return a
	 * value wins.
	 */
	private List<IMapLayout> mLayouts = new ArrayList<IMapLayout>();
	// 巡航覆盖层
	private MultiRouteNaviOverlay mNaviOverlay;
	private POIOverlay mPoiOverlay;
	private CmccOverLay mCmccOverLay;
	private SaveOverlay mSaveOverlay;
	private MapInroomOverlay mInroomOverlay;
	// 导航覆盖层
	private NaviCompassLayout mMapCompassLayout;
	private NaviScaleLayout mMapScaleLayout;
	private NaviLayerLayout mNaviLayerLayout;
	private NaviCameraLayout mNaviCameraLayout;
	private NaviStatusLayout mNaviStatusLayout;
	private NaviHudLayout mNaviHudLayout;
	private NaviReviewLayout mNaviReviewLayout;
	private NaviArriveLayout mNaviArriveLayout;
	private NaviControlLayout mNaviControlLayout;
	private MapParkingPoisLayout mapParkingPoisLayout;//停车场列表布局
	private NaviStatusBarLayout naviStatusBarLayout;//巡航状态栏
	private PathFinderNaviStatusLayout mPathFinderNaviStatusLayout;
	/**
	 * Navigation and finder panels: initView shows one of them according to mIsFinder, and
	 * switchNaviMode swaps them.
	 */
	private View mNaviLayout;
	private View mFinderLayout;
	/**
	 * Destination. It is set from the third-party invoker or the bundle, and is replaced only when
	 * onRouteRenavi's new route succeeds.
	 */
	private LatLng mEndPoint;
	/**
	 * Way points from the launch bundle. Stays null when the extra is absent or empty, and is
	 * passed to each NaviRouteRequester built in onResume.
	 */
	private LatLng[] mWayPoints;
	private LatLng[] mRemainWayPoints;
	/**
	 * Parking results that already passed screenParking's 0..500 filter; null when nothing passed.
	 */
	private POI[] mPoiList;
	View allLay;
	//变化路线
	private PopupWindow remindChangeRoutePop;
	RelativeLayout changeRouteAllLayout;
	TextView roads_name;
	// 巡航播报器
	private NaviPlayer mNaviPlayer = new NaviPlayer();
	// 巡航路线计算器
	private NaviRouteRequester mNaviRouteRequester;
	/**
	 * Route strategy from the invoker or the bundle's "strategy" int, which reads 0 when absent.
	 * It goes to NaviRouteRequester and to route-calculation logging.
	 */
	private int mStrategy;
	// 巡航路径显示ID
	private int mRouteId;
	// 模拟导航
	private boolean mIsSimMode;
	// 步行导航
	private boolean mIsWalkNavi;
	// 巡航路径显示
	private boolean mIsShowRoute;
	// 探路模式
	public boolean mIsFinder;
	// 巡航是否开始
	private boolean mbisStartNavi = false;
	// 导航服务绑定状态
	private boolean mIsBindservice = false;

	// 巡航播报完成状态  
	private boolean isPlayMil = false;
	/**
	 * True once arrival or the end of simulation is reported, and false again on onStartNavi.
	 * While it is true, pause() skips the navigation-mode resume prompt.
	 */
	private boolean isFinishNaviing =false;
	ScreenShotHelper mShotHelper = null;
	Logger naviLogger = LoggerFactory.getLogger("Navi");

	/**
	 * Speech queue used by pushNaviInfo. The bottom entry is the string being played and later
	 * entries wait; when playback ends, only the newest waiting entry is played.
	 */
	Stack<String> mSoundStrStack = new Stack<String>();
	
	/**
	 * Mirrors GPS readiness, but onGpsSingnalChanged updates it only after onStartNavi has set
	 * mbisStartNavi. Until then it stays false, so a route success before the first start waits
	 * for mLocationBr instead of starting guidance directly.
	 */
	private boolean mGpsEnable = false;
	private boolean mIsOpenGps = false;
	private boolean mIsChangeEndNavi = false;
	// 开始时间
	private long mStartTime;
	/**
	 * Total path length, captured in onCreate and again on the first route success. showMillDialog
	 * divides it by 1000 and reports the results as km and km/h.
	 */
	private int mNaviAllLength = 0;
	/**
	 * Carries TIME_PLAY messages as well as RestoreRunnable posts, which is why onDestroy removes
	 * all of its callbacks and messages.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			// TIME_PLAY holds the hour as an Integer in obj, sent by TimeChangeReceiver at minute
			// zero. For example, at 14:00 hour 14 is announced together with the status layout's
			// remaining time; finder mode stays silent.
			if (msg.what == TIME_PLAY) {
				int hour = (Integer) msg.obj;
				if (mNaviStatusLayout != null && NaviActivity.this != null && !NaviActivity.this.isFinishing()) {
					if(!mIsFinder){
						pushNaviInfo("现在是北京时间" + hour + "点整,预计到达目的地还需"
								+ mNaviStatusLayout.getRetainTime());
					}
				}
			}
		}
	};
	/**
	 *画面在最低的位置触摸变化路线，在定时关闭  
	 */
	private static final int CLOSE_POPUP = 2;
	/**
	 * Only CLOSE_POPUP is handled. onSelected posts it 5000 ms after showing the route popup and
	 * first removes any pending one, so the countdown restarts with each route switch.
	 */
	Handler closePopHandler = new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == CLOSE_POPUP) {
				if (remindChangeRoutePop!=null) {
					remindChangeRoutePop.dismiss();
				}
			}
		}
	};
	/**
	 * Info windows are delegated to the route overlay; this returns null before initOverlays has
	 * created it.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		if(mNaviOverlay != null){
			return mNaviOverlay.getInfoWindow(marker);
		}
		return null;
	}
	/**
	 * Called when the multi-route overlay selects a route. The prompt is pushed before the path
	 * check, so it is spoken even when the early return below shows no popup. In navigation mode,
	 * main roads A and B build "途经-A-B", and replaceFirst removes the first dash to give "途经A-B".
	 */
	@Override
	public void onSelected(int selectedIndex, int routeCount) {
		pushNaviInfo("路线切换成功");
		if (mIsFinder) {
			Toast.makeText(NaviActivity.this, "路线切换成功", Toast.LENGTH_SHORT).show();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("途经");
            if (mNavi.getNaviPath() == null
                    || mNavi.getNaviPath().getMainRoads() == null) {
                return;
            }
			// Dismissing a visible popup and removing its pending close first means the
			// five-second timer restarts for the new route.
			if (remindChangeRoutePop.isShowing()) {
				remindChangeRoutePop.dismiss();
				closePopHandler.removeCallbacksAndMessages(null);
			}
			for (String road : mNavi.getNaviPath().getMainRoads()) {
				sb.append("-" + road);
			}
			roads_name.setText(sb.toString().replaceFirst("-", ""));
			// 在底部显示，5秒后自动消失
			remindChangeRoutePop.showAtLocation(allLay, Gravity.BOTTOM, 5, 45);
			Message message = closePopHandler.obtainMessage();
			// The 5000 ms delay matches the five-second auto-close noted above.
			message.what = CLOSE_POPUP;
			closePopHandler.sendMessageDelayed(message, 5000);
		}
	}
	
	/**
	 * Leaves path-finder mode for normal navigation. The global and local finder flags are
	 * cleared, guidance stops, the panels swap, and a new route is requested through
	 * mNaviRouteRequester, which onResume must already have created. Orientation is unlocked
	 * again, and every themed view is refreshed for day or night.
	 */
	public void switchNaviMode() {
		AutoNaviSettingConfig.isFinder = false;
		pushNaviInfo("您已进入导航模式");
		mIsFinder = false;
		mNavi.stopNavi();
		mNaviLayout.setVisibility(View.VISIBLE);
		mFinderLayout.setVisibility(View.GONE);
		mNaviOverlay.setReviewMode(false);
		mNaviOverlay.switchNaviMode();
		restoreCenter();
		fullscreen(true);
		mNaviRouteRequester.request(mIsShowRoute);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		mNaviStatusLayout.onDayAndNightChange();
		naviStatusBarLayout.onDayAndNightChange();
		mNaviControlLayout.onDayAndNightChange();
		mNaviCameraLayout.onDayAndNightChange();
		mNaviReviewLayout.onDayAndNightChange();
		mNaviOverlay.onDayAndNightChange();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // APP_STATUS is set before super.onCreate, and only when this activity is the root of its
        // task.
        if (isTaskRoot()) {
            MapStatic.APP_STATUS = 1;
        }
        super.onCreate(savedInstanceState);
		// Finder state is reset before initData, so the Intent's isFinder extra, read there, can
		// set it again.
		AutoNaviSettingConfig.isFinder = false;
		APPLICATION_CLOSED = false;
		setStopGps(false);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.finalautonavilayout);
        mMapView = (MapView) findViewById(R.id.autonaviMapView);

        // 加载地图
        mMapView.onCreate(savedInstanceState);
        // getMap is called only after mMapView.onCreate has received the saved state.
        mMap = mMapView.getMap();
	
		mNavi = MapNavi.getInstance(this);
		mNavi.addMapNaviListener(mAMapNaviListener);
		NaviFeedbackService.newInstance().deleteAll();
		// initData must run before anything that reads the mode flags. Orientation, multi-route
		// mode, the overlays and the layouts all depend on mIsFinder, mIsSimMode, mIsWalkNavi and
		// mRouteId.
		initData(getIntent());
		if (mIsFinder) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			AutoNaviSettingConfig.instance().setIsNaviing(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		MapNaviPath path = mNavi.getNaviPath();
		// Paths longer than 80000 always use single-route guidance; shorter ones use multi-route
		// mode except in simulation. initOverlays passes the same 80000 test to
		// MultiRouteNaviOverlay.
		if ((path != null && path.getAllLength() > 80000)) {
			mNavi.setMultipleRouteNaviMode(false);
		} else {
			mNavi.setMultipleRouteNaviMode(!mIsSimMode);
		}
		// 初始化地图UI
		initMapViewUi();
		// 初始化地图事件
		initMapEvent();
		// 初始化覆盖层
		initOverlays();
		// 初始化地图布局.对地图覆盖的事件进行重写
		initLayouts();//地图控制
		// Layouts get onCreate only after every overlay and layout exists, because the
		// constructors above link them to one another.
		for (IMapLayout overlay : mLayouts) {
			overlay.onCreate();
		}

		mNaviPlayer.registerPhoneReciver(this);
		// play() uses mAudioMgr to request focus; the speech-finished callback and onDestroy use
		// it to give focus back.
		mAudioMgr = ((AudioManager) getSystemService(AUDIO_SERVICE));

	    // mIsBindservice becomes true once the bind request is accepted, and onDestroy unbinds only
	    // then.
	    mIsBindservice = this.bindService(new Intent(this, PhoneListenerService.class), serviceConnection, BIND_AUTO_CREATE);
	    // Performance collection starts only for real guidance. onDestroy ends the same four
	    // collectors under the same mIsSimMode check.
	    ChaMaUtil.instance().monEvent(this, "NAC", "导航页面访问", "", "", "", "", "", "");
	    if (!mIsSimMode) {
		    ChaMaUtil.instance().cpuCollectStart(this);
		    ChaMaUtil.instance().memoryCollectStart(this);
		    ChaMaUtil.instance().fluxCollectStart(this);
		    ChaMaUtil.instance().batteryCollectStart(this);
	    }
		
		findViewById(R.id.btn_feedback).setOnClickListener(this);
		findViewById(R.id.btn_feedback_land).setOnClickListener(this);
		
	    // The activity is both the context and the screen-state listener, so it receives
	    // onShootStart and onShootEnd.
	    mShotHelper = ScreenShotHelper.newInstance(this, this);
	    intentFilter = new IntentFilter();
	    intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		locationManager = ((LocationManager)getSystemService(Context.LOCATION_SERVICE));
		// mStartTime and mNaviAllLength are set here and reset on the first route success, so
		// showMillDialog measures from route calculation when one happens.
		mStartTime = System.currentTimeMillis();
		if(mNavi != null && mNavi.getNaviPath() != null){
			mNaviAllLength = mNavi.getNaviPath().getAllLength();
		}
		// initView needs mNaviOverlay and mNaviStatusLayout, so it must run after initOverlays and
		// initLayouts.
		initView();
		timeChangeReceiver = new TimeChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
		// TimeChangeReceiver gets TIME_TICK once a minute until onDestroy unregisters it.
		registerReceiver(timeChangeReceiver,intentFilter);
		AutoNaviSettingConfig.instance().setIsRefreshRoute(false);
    }

	/**
	 * Only the walk-mode checkbox registers this listener; checking it turns on north-up
	 * orientation in the route overlay.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		mNaviOverlay.setNorthMode(isChecked);
	}

	public void initView() {
		allLay = findViewById(R.id.navi);
		mRoadButton = (ImageButton) findViewById(R.id.main_road);
		mRoadButton.setOnClickListener(this);

		CheckBox walkSwitchCheckBox = (CheckBox) findViewById(R.id.walk_switch_check_box);
		walkSwitchCheckBox.setOnCheckedChangeListener(this);
		// Walking starts north-up, with the checkbox mirroring the overlay state. In both branches
		// the traffic bar stays invisible.
		if (mIsWalkNavi) {
			mNaviOverlay.setNorthMode(true);
			walkSwitchCheckBox.setChecked(mNaviOverlay.isNorthMode());
			walkSwitchCheckBox.setVisibility(View.VISIBLE);
			mNaviStatusLayout.setTmcBarVisible(View.INVISIBLE);
		} else {
			mNaviStatusLayout.setTmcBarVisible(View.INVISIBLE);
			walkSwitchCheckBox.setVisibility(View.GONE);
		}

		mNaviLayout = findViewById(R.id.navi_layout);
		mFinderLayout = findViewById(R.id.finder_layout);
		mNaviLayout.setVisibility(mIsFinder ? View.INVISIBLE : View.VISIBLE);
		mFinderLayout.setVisibility(mIsFinder ? View.VISIBLE : View.INVISIBLE);
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		changeRouteAllLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.popup_navi_change_route, null);
		// The popup is 60 px narrower than the display and wraps its height; onSelected fills it
		// and shows it.
		remindChangeRoutePop = new PopupWindow(changeRouteAllLayout, width - 60, ViewGroup.LayoutParams.WRAP_CONTENT);
		remindChangeRoutePop.setAnimationStyle(R.style.mypopwindow_anim_style);
		if (changeRouteAllLayout != null) {
			roads_name = (TextView) changeRouteAllLayout.findViewById(R.id.roads_name);
			ImageView closePop = (ImageView)changeRouteAllLayout.findViewById(R.id.close_popup);
			closePop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A manual close also removes the pending auto-close message.
					closePopHandler.removeCallbacksAndMessages(null);
					if (remindChangeRoutePop!=null) {
						remindChangeRoutePop.dismiss();
					}
				}

			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 当前窗口的一些信息：在当前Activity调用如下代码获得
		// 获得屏幕显示信息
		// 创建DisplayMetrics, attaches to the default Display
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Portrait, and walking navigation in any orientation, anchor the map at (0.5, 0.66);
		// driving in landscape uses (0.66, 0.66). onMapLoaded makes the same choice but checks
		// orientation only.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT || mIsWalkNavi) {
			mMap.setPointToCenter(0.5f, 0.66f);
		} else {
			mMap.setPointToCenter(0.66f, 0.66f);
		}
		for (IMapLayout overlay : mLayouts) {
			overlay.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (IMapLayout overlay : mLayouts) {
			overlay.onStart();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		for (IMapLayout overlay : mLayouts) {
			overlay.onResume();
		}
		// Pending prompts are dropped and the player is re-initialised on each resume.
		mSoundStrStack.clear();
		mNaviPlayer.init(this);
		// A fresh requester is built on every resume from the current end point, strategy and walk
		// flag. onMapLoaded's delayed start and switchNaviMode both use this field.
		mNaviRouteRequester = new NaviRouteRequester(
				this,
				mNaviPlayer,
				mNaviOverlay,
				mNaviStatusLayout,
				mEndPoint,
				mStrategy,
				mIsWalkNavi
				);
		mNaviRouteRequester.setWayPoints(mWayPoints);
		mNaviPlayer.resume();
		mNaviOverlay.onDayAndNightChange();
		mNaviStatusLayout.onDayAndNightChange();
		mNaviControlLayout.onDayAndNightChange();
		// The status bar is refreshed only for real guidance.
		if(!mIsSimMode){
			naviStatusBarLayout.onDayAndNightChange();
		}
		mNaviStatusLayout.updateTime();
        mNaviStatusLayout.updateRouteReady(true, "");

	}

	@Override
	protected void onPause() {
		super.onPause();
		for (IMapLayout overlay : mLayouts) {
			overlay.onPause();
		}
		mMapView.onPause();
		// Navigation settings are saved on every pause, as well as in onNaviMoreSettingBack and
		// onDestroy.
		NaviSettingUtil.updateNaviSetting(this);
	}

	/**
	 * Spoken when the activity stops, and only while no call is active and the activity is not
	 * finishing. Finder mode uses its own phrase; in navigation mode nothing is said once
	 * isFinishNaviing is set.
	 */
	public void pause() {
	    TelephonyManagerEx tm = TelephonyManagerEx.instance();
		if (tm != null && tm.getCallState() == TelephonyManager.CALL_STATE_IDLE && !isFinishing()) {
		    if(mIsFinder){
                pushNaviInfo("和地图继续为您探索前方路线");
            } else if (!isFinishNaviing) {
				pushNaviInfo("和地图继续为您导航");
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for RQ_SCREEN_SHOT is passed to the screenshot helper.
		if (resultCode == RESULT_OK && requestCode == RQ_SCREEN_SHOT) {
			mShotHelper.handlerScreenBitmap(resultCode, data);
		}
	}

	/**
	 * Refreshes every themed view after returning from settings and saves the settings. The
	 * overlay recolours its roads before its own day/night update.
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
		mNaviOverlay.onDayAndNightChange();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the queue first lets pause()'s prompt play at once instead of waiting behind
		// older strings.
		mSoundStrStack.clear();
		pause();
		for (IMapLayout overlay : mLayouts) {
			overlay.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		AutoNaviSettingConfig.instance().setIsNaviing(false);
		mSoundStrStack.clear();
		// The feedback list is static, so it is cleared here; otherwise the next NaviActivity
		// would start with this session's entries.
		mFeedbackBeanLists.clear();
		NaviFeedbackService.newInstance().deleteAll();
		mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
		// 取消定时恢复中心点
		if (restoreRunnable != null) {
			handler.removeCallbacks(restoreRunnable);
		}
		// Removes the hourly TIME_PLAY messages and any other pending posts on handler.
		handler.removeCallbacksAndMessages(null);
		NaviSettingUtil.updateNaviSetting(this);

		if(!mIsSimMode){
			ChaMaUtil.instance().cpuCollectEnd(this);
			ChaMaUtil.instance().memoryCollectEnd(this);
			ChaMaUtil.instance().fluxCollectEnd(this);
			ChaMaUtil.instance().batteryCollectEnd(this);
		}
		// GPS is stopped only for real guidance, matching where it is used.
		if (!mIsSimMode) {
			mNavi.stopGPS();
		}
		mNavi.removeMapNaviListener(mAMapNaviListener);
		NaviInfoRecorder.instance().interruptTimer();
		NaviTrackRecorder.instance().stop();

		if (mNaviRouteRequester != null) {
			mNaviRouteRequester.destroy();
		}
		if (mNaviPlayer != null) {
			mNaviPlayer.clean();
		}
		for (IMapLayout overlay : mLayouts) {
			overlay.onDestroy();
		}
		// Overlays are cleared after the layouts' onDestroy, and the MapView is destroyed after
		// both.
		cleanOverlays();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (mIsBindservice) {
			// Unbinding happens only if the bind request was accepted.
			NaviActivity.this.unbindService(serviceConnection);
		}
		mNaviPlayer.unregisterPhoneReciver();
		// Timers are cancelled and set to null so no scheduled task runs after destruction.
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
		if(timeChangeReceiver !=null){
			unregisterReceiver(timeChangeReceiver);
		}
		// mLocationBr is registered only while waiting for a fix and unregisters itself on a
		// usable broadcast, so it may not be registered here. unregisterReceiver throws
		// IllegalArgumentException in that case.
		try {
			unregisterReceiver(mLocationBr);
		} catch (IllegalArgumentException e) {
			// 未注册时忽略
		}
		if(remindChangeRoutePop != null){
			remindChangeRoutePop.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public android.app.Dialog onCreateDialog(int id) {
		// Asks each layout in list order and returns the first non-null dialog; the framework
		// default is used when no layout handles the id.
		for (IMapLayout overlay : mLayouts) {
			android.app.Dialog dialog = overlay.onCreateDialog(id);
			if (dialog != null) {
				return dialog;
			}
		}
		return super.onCreateDialog(id);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:

			// Volume keys go to the status bar layout; without it they are consumed by returning
			// true.
			if (naviStatusBarLayout != null) {
				return naviStatusBarLayout.onKeyDown(keyCode, event);
			} else {
				return true;
			}
		case KeyEvent.KEYCODE_BACK:
			// 关闭底部的路线切换提示框
			if (remindChangeRoutePop != null) {
				if (remindChangeRoutePop.isShowing()) {
					remindChangeRoutePop.dismiss();
					closePopHandler.removeCallbacksAndMessages(null);
				}
			}
			// Only the first press of a held back key acts. The fragment back stack is popped
			// first, then each layout gets the key in order; an unconsumed press falls through to
			// super.
			if (event.getRepeatCount() == 0) {
				FragmentManager fm = getSupportFragmentManager();
				if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStackImmediate();
					return true;
				} else {
					for (IMapLayout overlay : mLayouts) {
						if (overlay.onKeyDown(keyCode, event)) {
							return true;
						}
					}
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// 地图触摸事件
	@Override
	public void onTouch(MotionEvent event) {
		// Overlays, then layouts, see every touch before the pause logic below.
		for (Overlay overlay : mOverlays) {
			overlay.onTouch(event);
		}
		for (IMapLayout overlay : mLayouts) {
			overlay.onTouch(event);
		}
		// A press while the navigation button is hidden pauses camera following: the road button
		// is hidden, the stop flags are set, the pause UI is shown and any pending restore is
		// cancelled. Releasing the finger sets mIsTouochStopNavi, so the next onCameraChangeFinish
		// schedules the restore.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !mNaviStatusLayout.isNaviBtnShow()) {
			mRoadButton.setVisibility(View.GONE);
			mIsTouochStopNavi = true;
			mIsStopNavi = true;
			mNaviOverlay.setStopNavi(true);
			mNaviStatusLayout.showPauseNavi();
			if (restoreRunnable != null) {
				handler.removeCallbacks(restoreRunnable);
				restoreRunnable = null;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mIsTouochStopNavi = true;
		}
		
	}

	/**
	 * Restarts the countdown: the pending restore is removed and updateMapZoomAndCenter posts a
	 * new one TIME_LEN (10000 ms) later.
	 */
	public void startRestoreMapCenter() {
		if (restoreRunnable != null) {
			handler.removeCallbacks(restoreRunnable);
			restoreRunnable = null;
		}

		updateMapZoomAndCenter();
		
	}
	
	/**
	 * Cancels a pending restore without scheduling another one.
	 */
	public void stopRestoreMapCenter() {
		if (restoreRunnable != null) {
			handler.removeCallbacks(restoreRunnable);
			restoreRunnable = null;
		}
	}
	
	@Override
	public void onMapClick(LatLng point) {
		// Overlays see the click first; then the parking list is closed and its overlay
		// deactivated.
		for (Overlay overlay : mOverlays) {
			overlay.onMapClick(point);
		}
		resumeMapRouteMode();
	}

	// 地图 Marker 拖放中
	@Override
	public void onMarkerDrag(Marker marker) {
	}

	// 地图 Marker 拖放事件结束
	@Override
	public void onMarkerDragEnd(Marker marker) {
	}

	// 地图 Marker 拖放事件开始
	@Override
	public void onMarkerDragStart(Marker marker) {
	}
	
	@Override
    public void onPolylineClick(Polyline polyline, LatLng latLng) {
        // Walking routes cannot be switched by tapping a line. Traffic markers and the finder
        // panel are refreshed in every case.
        if(!mIsWalkNavi){
            mNaviOverlay.selectItemByPolyline(polyline);  
        }
        mNaviOverlay.setTrafficMarkerVisible(mMap.getCameraPosition().zoom);
        mPathFinderNaviStatusLayout.initNaviInfo(mNavi);
		Log.e("MEN","onPolylineClick");
    }

	// 地图镜头转动
	@Override
	public void onCameraChange(CameraPosition position) {
		for (Overlay overlay : mOverlays) {
			overlay.onCameraChange(position);
		}
		for (IMapLayout overlay : mLayouts) {
			overlay.onCameraChange(position);
		}
	}

	// 地图镜头停止转动
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		for (Overlay overlay : mOverlays) {
			overlay.onCameraChangeFinish(position);

		}
		for (IMapLayout overlay : mLayouts) {
			overlay.onCameraChangeFinish(position);
		}
		// After a drag ends the restore is scheduled once, and the flag is cleared. In review mode
		// the camera stays where the user left it.
		if (mIsTouochStopNavi && !mNaviReviewLayout.isReview()) {
			updateMapZoomAndCenter();
			mIsTouochStopNavi = false;
		}
		// Zoom changes made while mIsInTurn is set (100 or less left on the current step) are not
		// stored as the user's zoom.
		if(!mIsInTurn){
			mNaviOverlay.setUserZoom(position.zoom);
		}
		mNaviOverlay.setTrafficMarkerVisible(position.zoom);
	}

	/**
	 * Replaces any pending RestoreRunnable with one posted TIME_LEN later, so repeated calls only
	 * delay the restore. Below zoom 15 a new Timer also schedules mTimerTaskZoom after the same
	 * delay and cancels the previous one; at zoom 15 or above that timer is only cancelled.
	 */
	public void updateMapZoomAndCenter() {
		if (mMap.getCameraPosition().zoom < 15) {
			mTimerTaskZoom = new TimerTask() {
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
		if (restoreRunnable != null) {
			handler.removeCallbacks(restoreRunnable);
			restoreRunnable = null;
		}
		restoreRunnable = new RestoreRunnable();
		handler.postDelayed(restoreRunnable, TIME_LEN);
	}

	@Override
	public void onMapLoaded() {
		// The saved camera is restored before the centre anchor is chosen and before layouts get
		// onMapLoaded.
		loadMapState();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mMap.setPointToCenter(0.5f, 0.66f);
		} else {
			mMap.setPointToCenter(0.66f, 0.66f);
		}
		for (IMapLayout overlay : mLayouts) {
			overlay.onMapLoaded();
		}
		// Feeding the current camera through onCameraChangeFinish brings overlays, layouts and
		// traffic markers in line with the restored position.
		onCameraChangeFinish(mMap.getCameraPosition());
		// Guidance starts 200 ms later from the MapView's message queue. It uses
		// mNaviRouteRequester, which onResume creates.
		mMapView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mIsFinder) {
					mNaviOverlay.adjustMapPathFinderCenter();
				}
				fullscreen(!mIsFinder);
				if (mIsShowRoute) {
					mNaviOverlay.updatePath(mIsSimMode, mRouteId);
                    mNaviReviewLayout.updateRouteReady(true);
				}
				// In simulation the ternary always gives 2. Real guidance starts at once with 3 in
				// finder mode; otherwise it waits for the requester's route, and
				// onCalculateRouteSuccess then starts it.
				if (mIsSimMode) {
					mNavi.startNavi(mIsSimMode ? 2 : 1);
				} else {
					mNaviStatusLayout.initNaviInfo(mNavi);
                    QualityMonitoringRecorder.instance().recordNaviStart();
                    if (mIsFinder) {
                        mNavi.startNavi(3);
                    } else {
                        mNaviRouteRequester.request(mIsShowRoute);
                    }
				}
				// The opening announcement uses the path's total length, formatted by MapUtil, and
				// its total time. Walking has its own wording, and finder mode announces nothing.
				if((mNavi!=null)&&(mNavi.getNaviPath() != null)){
					Distance  colorLengDesc = MapUtil.getColorLengDesc(mNavi.getNaviPath().getAllLength());
					if (!mIsFinder) {
						if (!mIsWalkNavi) {
							pushNaviInfo(getString(R.string.start_navi_play, colorLengDesc.getmNUM() + colorLengDesc.getmUNIT(),
									RouteHelper.formatTime(mNavi.getNaviPath().getAllTime())));
						} else {
							pushNaviInfo(getString(R.string.start_walk_navi_play, colorLengDesc.getmNUM() + colorLengDesc.getmUNIT(),
									RouteHelper.formatTime(mNavi.getNaviPath().getAllTime())));
						}
					}
				}
			}
		}, 200);
		LogUpdateManager.sendOnlineMapDownload(this, 0, mMap.getCameraPosition().zoom);
	}

	private void loadMapState() {
        CameraPosition mapState = MapViewConfig.getMapState();
        // No saved state leaves the camera alone. A zero latitude or longitude is treated as no
        // position and zooms out to level 4 instead.
        if (mapState == null) {
            return;
        }
		if (mapState.target.latitude == 0 || mapState.target.longitude == 0) {
			mMap.moveCamera(CameraUpdateFactory.zoomTo(4f));
		} else {
			mMap.moveCamera(CameraUpdateFactory.newCameraPosition(mapState));
		}
	}
		
	@Override
	protected void handleIntent(Intent intent) {
	}
	
	private void initMapViewUi() {
		// The map's built-in compass, scale and zoom controls are off, while initLayouts adds
		// NaviCompassLayout and NaviScaleLayout. All four gesture types stay enabled.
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

	private void initMapEvent() {
		// The activity handles every map callback itself and passes the events on to overlays and
		// layouts.
		mMap.setOnMapTouchListener(this);
		mMap.setOnMapClickListener(this);
		mMap.setOnMarkerDragListener(this);
		mMap.setOnCameraChangeListener(this);
		mMap.setOnMapLoadedListener(this);
		mMap.setOnMarkerClickListener(this);
        mMap.setOnPolylineClickListener(this);
		mMap.setInfoWindowAdapter(this);
	}
	
	private void initOverlays() {
		// Overlay order is event order: touches, clicks, camera events and marker checks go
		// through mOverlays in this order. MultiRouteNaviOverlay gets the same 80000 path-length
		// test as onCreate's multi-route switch.
		mCmccOverLay = new CmccOverLay(this, mMapView, mMap);
		mOverlays.add(mCmccOverLay);
		mInroomOverlay = new MapInroomOverlay(this, mMapView, mMap);
		mOverlays.add(mInroomOverlay);
		mSaveOverlay = new SaveOverlay(this, mMapView, mMap);
		mOverlays.add(mSaveOverlay);
		mNaviOverlay = new MultiRouteNaviOverlay(this, mMapView, mMap, mIsWalkNavi, mIsFinder, mRouteId,
                MapNavi.getInstance(this).getNaviPath() != null && MapNavi.getInstance(this).getNaviPath().getAllLength()>80000,
				mIsSimMode, false);
		mNaviOverlay.setOnRecoverNaviListener(this);
		mNaviOverlay.setNotifier(this);//多路线
		mOverlays.add(mNaviOverlay);
		mPoiOverlay = new POIOverlay(this, mMapView, mMap);
		mOverlays.add(mPoiOverlay);
	}
	
	private void cleanOverlays() {
		// Each overlay clears its own map objects before the list is emptied.
		for (Overlay overlay : mOverlays) {
			overlay.clear();
		}
		if (mOverlays != null) {
			mOverlays.clear();
		}
	}
	
	public void onClickCompassView() {
		mNaviControlLayout.onNorthModeChange();
	}

	private void initLayouts() {
		// Construction order matters. NaviLayerLayout, NaviCameraLayout, NaviReviewLayout,
		// NaviArriveLayout and NaviControlLayout take overlays or layouts built earlier, and
		// PathFinderNaviStatusLayout gets mEndNaviPoint from initData.
		mMapCompassLayout = new NaviCompassLayout(this, mMapView, mMap);
		mLayouts.add(mMapCompassLayout);
		
		mMapScaleLayout = new NaviScaleLayout(this, mMapView, mMap, mIsWalkNavi);
		mLayouts.add(mMapScaleLayout);
		
		mNaviLayerLayout = new NaviLayerLayout(this, mMapView, mMap, mSaveOverlay, mInroomOverlay);
		mLayouts.add(mNaviLayerLayout);

		mNaviCameraLayout = new NaviCameraLayout(this, mMapView, mMap, mNaviOverlay, mIsSimMode);
		mLayouts.add(mNaviCameraLayout);
		
		mNaviStatusLayout = new NaviStatusLayout(this, mMapView, mMap, mIsSimMode, mIsWalkNavi, false);
		mNaviStatusLayout.setOnEndPointNearListener(this);
		mLayouts.add(mNaviStatusLayout);
		
		mNaviHudLayout = new NaviHudLayout(this, mMapView, mMap);
		mLayouts.add(mNaviHudLayout);

		mNaviReviewLayout = new NaviReviewLayout(this, mMapView, mMap, mNaviOverlay, mNaviStatusLayout, mIsSimMode,
                mIsSimMode);
		mLayouts.add(mNaviReviewLayout);

		mNaviArriveLayout = new NaviArriveLayout(this, mMapView, mMap, mNaviOverlay, mNaviStatusLayout, mIsSimMode);
		mLayouts.add(mNaviArriveLayout);

        mNaviControlLayout = new NaviControlLayout(this, mMapView, mMap, mNaviOverlay, mNaviHudLayout, mIsSimMode,mIsWalkNavi);
        mLayouts.add(mNaviControlLayout);

		View allContainer = findViewById(R.id.navi);
        mapParkingPoisLayout = new MapParkingPoisLayout(this, mMapView, mMap, true, mPoiOverlay, allContainer,
                R.id.poilistcontainer,R.id.poilist);
        mapParkingPoisLayout.setOnMapPoiInfoShowListener(this);
        mapParkingPoisLayout.setmOnParkingRouteReNaviListener(this);
		mLayouts.add(mapParkingPoisLayout);
		//导航顶部状态栏
		NaviStatusBar statusBar = (NaviStatusBar)findViewById(R.id.status_bar);
		naviStatusBarLayout = new NaviStatusBarLayout(this, mMapView,
                mMap, statusBar);
		mLayouts.add(naviStatusBarLayout);

        mPathFinderNaviStatusLayout = new PathFinderNaviStatusLayout(this,mMapView, mMap, mNaviOverlay, mEndNaviPoint);
        mLayouts.add(mPathFinderNaviStatusLayout);
	}

	private void initData(Intent intent) {
		NaviThirdInvoker invoker = new NaviThirdInvoker();
		// The invoker's result picks the source: 1 takes the end point and strategy from it, 2
		// exits, and 0 reads the Intent extras. Any other result leaves every field at its
		// default.
		int result = invoker.invoke(this, intent);
		if (result == 1) {
			mEndPoint = invoker.getEndPoint();
			mStrategy = invoker.getStrategy();
		} else if (result == 2) {
			exit(false);
		} else if (result == 0){
			Bundle bundle = intent.getExtras();
			// Absent booleans read false and a missing strategy reads 0. routeId, end_navi_point
			// and isFinder are set only when present.
			mIsShowRoute = bundle.getBoolean("show_route");
			mIsSimMode = bundle.getBoolean("is_sim_mode");
			mEndPoint = (LatLng) bundle.getParcelable("end_point");
			mIsWalkNavi = bundle.getBoolean("is_walk_navi");

			if (bundle.containsKey("routeId")) {
				mRouteId = bundle.getInt("routeId");
			}

			if (bundle.containsKey("end_navi_point")) {
				mEndNaviPoint = (NaviPoint) bundle.getParcelable("end_navi_point");
			}
			
			Parcelable[] wayPoints = bundle.getParcelableArray("way_point");
			// A missing or empty way_point array leaves mWayPoints null; otherwise each element is
			// cast to LatLng.
			if (wayPoints != null && wayPoints.length > 0) {
				mWayPoints = new LatLng[wayPoints.length];
				for (int i = 0, len = wayPoints.length; i < len; i++) {
					mWayPoints[i] = (LatLng) wayPoints[i];
				}
			}

			if (bundle.containsKey("isFinder")) {
				mIsFinder = bundle.getBoolean("isFinder");
				AutoNaviSettingConfig.isFinder = mIsFinder;
			}		
			mStrategy = bundle.getInt("strategy");
		}
	}
	
	@Override
	public void finishActivity() {
		exit(false);
	}
	
	public void setOverview(boolean show) {
        mNaviStatusLayout.setOverview(show);
	}
	
	/**
	 * Ends guidance: releases the car lock, optionally silences the player, stops MapNavi, clears
	 * the saved run flag, stops mileage counting when it is in use, and finishes through
	 * BaseActivity.
	 */
	public void exit(boolean playerSound) {
		if (mNaviOverlay != null) { // a refused request (initData) exits before the overlays exist
			mNaviOverlay.setCarLock(false);
		}
		if (playerSound) {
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
		// Returns to MapActivity with CLEAR_TOP for real guidance only; in simulation nothing
		// happens.
		if (!mIsSimMode) {
			Intent intent = new Intent(this, MapActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}
	
	// 一框搜停车场
	private void startParkSearch(LatLng point) {
		// Searches for parking within range 500 of the point, five per page, using the pixel
		// GeoPoint the builder takes. Results go to ParkSearchPoiListenner, which filters them
		// through screenParking and shows them. A null point or failed conversion ends the call
		// silently.
		GeoPoint location = null;
		if (point != null) {
			location = NaviUtilTools.latLongToPixels(point.latitude, point.longitude);
		}
		if(location == null){
			return ;
		}
		GroupPoiSearchBuilder groupPoiSearchBuilder = new GroupPoiSearchBuilder(this);
		groupPoiSearchBuilder.setKeyword("停车场")
				.setCustom("EX003:1")
				.setCenterPoint(location)
				.setCitysuggestion(false)
				.setPageNum(5)
				.setRange(500)
				.setLocation(location)
				.build()
				.request(new ParkSearchPoiListenner(this));
		ChaMaUtil.instance().monEvent(this, "SBC", "一框搜", "", "", "", "", "", "");
	}

	@Override
	public void onClick(View v) {
		// The portrait and landscape feedback buttons take the same screenshot; the road button
		// calls MapNavi.switchParallelRoad.
		switch (v.getId()) {
		case R.id.btn_feedback:
			mShotHelper.startShot(RQ_SCREEN_SHOT);
			break;
		case R.id.btn_feedback_land:
			mShotHelper.startShot(RQ_SCREEN_SHOT);
			break;
		case R.id.main_road:
			mNavi.switchParallelRoad();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onShootStart() {
		Toast.makeText(this, R.string.screenshoting, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onShootEnd(int resultCode, Bitmap bitmap, String path) {
		// isShare picks the outcome. Feedback shots are reverse-geocoded and stored; share shots
		// open the share dialog.
		if (!isShare) {
			requestReGeo(bitmap, path);			
		}else{
			ShareHelpe helpe = new ShareHelpe(this, null, null, null, path, null);
			helpe.showSelectDialog();
			helpe.setListerer(new shareHelpLisener() {
				@Override
				public void returnResult(String path) {
					// The activity exits one second after the share dialog reports a result.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							exit(false);
						}
					}, 1000);
				}
			});
		}
	}

	/**
	 * Reverse-geocodes the last GPS fix; the description of the first result becomes the feedback
	 * entry's start text.
	 */
	private synchronized void requestReGeo(final Bitmap bitmap, final String path){
		RgeocodeHelper.newInstance().request(
				this,
				new LatLng(GpsController.instance().getLastLocation().getLatitude(),
						GpsController.instance().getLastLocation().getLongitude()), new RgeocodeHelper.OnRgeocodeListenner() {

			@Override
			public void onReqStart() {

			}

			@Override
			public void onReqError() {
				Toast.makeText(NaviActivity.this, R.string.feedback_error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onReqRecived(RGeoCodeResultBean rGeoCodeResultBean) {
				// Only the first reverse-geocode result is used; a missing or null one is handled
				// as an error.
				RGeoCodeBean rgeoCodeBean = rGeoCodeResultBean.getResult().isEmpty() ? null
						: rGeoCodeResultBean.getResult().get(0);
				if (rgeoCodeBean != null) {
					addList(bitmap,path,rgeoCodeBean.getDesc());
					Toast.makeText(NaviActivity.this, R.string.shoot_success, Toast.LENGTH_SHORT).show();
				}else{
					onReqError();
				}
			}

			@Override
			public void onReqEnd() {

			}
		});

	}

	private void addList(Bitmap bitmap,String path,String start) {
		// The entry is written both to NaviFeedbackService and to the static list that
		// goFeedbackList shows. The destination name falls back to an empty string.
		FeedbackListBean bean = new FeedbackListBean();
		bean.setPath(path);
		bean.setDestination(mEndNaviPoint != null ? mEndNaviPoint.getName() : "");
		bean.setDesLatitude(mEndPoint.latitude);
		bean.setDesLongitude(mEndPoint.longitude);
		bean.setStart(start);
		bean.setLatitude(GpsController.instance().getLastLocation().getLatitude());
		bean.setLongitude(GpsController.instance().getLastLocation().getLongitude());
		bean.setTime(TimeInfoUtil.generateChinaSecondTime(new Date()));
		NaviFeedbackService.newInstance().insert(bean);
		mFeedbackBeanLists.add(bean);
	}
	// 重新启动或者恢复巡航界面
	public void notifyBottomView(){
		mNaviControlLayout.notifyBottomView();
	}

	/**
	 * Keeps POIs whose distance lies in 0..500 inclusive, the same as the search range; for
	 * example, distances 120, 640 and -1 keep only 120. Returns null rather than an empty array
	 * when nothing passes, which showPois and OnEndPointNear treat as no list.
	 */
	private POI[] screenParking(POI[] pois) {
		PoiList poiList = new PoiList();
		for (int i = 0; i < pois.length; i++) {
			if (pois[i].mDistance >= 0 && pois[i].mDistance <= 500) {
				poiList.add(pois[i]);
			}
		}
		if (poiList.size() <= 0) {
			return null;
		}
		return poiList.toArray();
	}
    
    /**
     * Gives the player an empty string with no listener and empties the queue, so no finished
     * callback replays a waiting prompt.
     */
    public void stopNaviPlayer() {
    	mNaviPlayer.play("", null);
		mSoundStrStack.clear();
    }

	/**
	 * Focus changes are only logged here; playback is not paused or ducked by this listener.
	 */
	private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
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

	/**
	 * Walking prompts are dropped when the control layout's walk sound is off. With an empty queue
	 * the string is pushed and played at once; otherwise it waits. When playback ends only the
	 * newest waiting string is replayed: with A playing and B and C queued, C plays next and B is
	 * dropped.
	 */
	public void pushNaviInfo(String str) {
		if (mIsWalkNavi && mNaviControlLayout != null && !mNaviControlLayout.getWalkPlaySound()) {
			return;
		}
		// More than three entries means speech is backed up, so the queue is reset and the player
		// re-initialised, and the new string plays at once. For example, A playing with B, C and D
		// queued gives size 4, and E clears them and plays.
		if (mSoundStrStack.size() > 3) {
			mSoundStrStack.clear();
			mNaviPlayer.init(this);
		}
		if (mSoundStrStack.isEmpty()) {
			mSoundStrStack.push(str);
			play(str, new PlaySoundThread.PlaySoundListener() {
				@Override
				public void onPlaySoundFinished(String playingSoundStr) {
					// Audio focus requested in play() is given back after every prompt.
					mAudioMgr.abandonAudioFocus(mAudioFocusChangeListener);
					LogcatUtil.saveLogChunk("TTS-end:" + playingSoundStr, "");
					if (mSoundStrStack.size() > 1) {
						// 只播报最新的一条，其余丢弃
						String nextStr = mSoundStrStack.pop();
						mSoundStrStack.clear();
						pushNaviInfo(nextStr);
					} else {
						mSoundStrStack.clear();
					}
				}

				@Override
				public void SpeechSynthesizerError(int errorCode) {
					// The dialog for error 21001 is shown at most once per activity and is posted
					// through runOnUiThread. Its exit button closes the whole app through
					// MapStatic.exitApp.
					if (errorCode == 21001 && !isShowDialog) {
						isShowDialog = true;
						runOnUiThread(new Runnable() {
							public void run() {
								CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(NaviActivity.this);
								dialog.setMessage(R.string.voice_error_tip);
								dialog.setSureButton(R.string.exit, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogInterface, int which) {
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
		} else {
			mSoundStrStack.push(str);
		}
	}

	/**
	 * Nothing is spoken when electronicEyePlay() is false. naviMusicCommand 0 requests transient
	 * focus that allows ducking, 1 requests plain transient focus, and other values request none.
	 * The string is then logged and passed to NaviPlayer.
	 */
	private void play(String str, PlaySoundThread.PlaySoundListener listener) {
		if (!AutoNaviSettingConfig.instance().electronicEyePlay()) {
			return;
		}
		if (AutoNaviSettingConfig.instance().naviMusicCommand() == 0) {
			mAudioMgr.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
		} else if (AutoNaviSettingConfig.instance().naviMusicCommand() == 1) {
			mAudioMgr.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
		LogcatUtil.saveLogChunk("TTS-start:" + str, "");
		mNaviPlayer.play(str, listener);
	}

	/**
	 * True only when the mileage-dialog config flag is off and the login bind type is billing. It
	 * controls starting and stopping mileage counting and the mileage text added to the end
	 * prompt.
	 */
	private boolean isShowMileageDialog() {
		RequestInfo.BindType bindType = CMLoginManager.instance().getRequestInfo().getBindType();
		return !NaviMileageDialogConfig.getInstance().getConfig() && bindType == RequestInfo.BindType.billing;
	}

	/**
	 * Stops guidance, then fills the arrival view in real mode. Elapsed hours: 30 minutes gives
	 * 0.5. timeAvg is recorded mileage divided by hours, and distanceAvg is path length / 1000
	 * divided by hours. With mileage 60, path 45000 and max speed 100, timeAvg is 120 and
	 * distanceAvg 90; since 120 exceeds both, 90 is shown. With mileage 40, timeAvg is 80 and is
	 * kept. The distance shown is the larger of mileage and path km (45).
	 */
	public void showMillDialog() {
		mNavi.stopNavi();
        if (mIsSimMode) {
            return;
        }
		long mEndTime = System.currentTimeMillis();
		double style=1000*60*60;
		double timeLength = (mEndTime - mStartTime) / style;
		String distanceTime = NaviUtilTools.getDistanceTime(mStartTime,mEndTime);
		int timeAvg = 0;
		// A zero or negative elapsed time leaves both averages at 0 instead of dividing by zero.
		if(timeLength >0) {
			timeAvg = (int) (NaviInfoRecorder.instance().getNaviMileage() / timeLength);
		}
		int distanceAvg = 0;
		if (timeLength > 0) {
			distanceAvg = (int) (mNaviAllLength / 1000f / timeLength);
		}
		//计算平均车速时，若是时间计算有误，平均车速过大,和平均车速计算取较小值
		int averageSpeed = (timeAvg > distanceAvg ) && (timeAvg > mNaviStatusLayout.getMaxSpeed()) ?  distanceAvg : timeAvg;
		int distances = (int)(mNaviAllLength/1000f);
		//计算作怪效果，小于实际的行车距离，取实际行车轨迹
		int drivingMileage = NaviInfoRecorder.instance().getNaviMileage();
		int distanceDrive = (drivingMileage > distances) ? drivingMileage : distances;
		mNaviArriveLayout.onOpenArriveView(distanceDrive + "",distanceTime, averageSpeed + "km/h", mNaviStatusLayout.getMaxSpeed() + "km/h");
        mNaviStatusLayout.setIsArrive(true);
	}
	
	@Override
	public void onPoiInfoShow(boolean isShow) {
		// The bottom buttons and scroll line are hidden while a POI detail is shown and restored
		// afterwards.
		if (isShow) {
			findViewById(R.id.navi_bottom_buttons).setVisibility(View.GONE);
			findViewById(R.id.scrollLine).setVisibility(View.GONE);
		} else {
			findViewById(R.id.navi_bottom_buttons).setVisibility(View.VISIBLE);
			findViewById(R.id.scrollLine).setVisibility(View.VISIBLE);
		}
	}

	private void showPois() {
		// Opens the parking list with the nearest entry's index and the first POI; the last
		// argument passes on whether the list view is already visible.
		if ((mPoiList != null) && (mPoiList.length > 0)) {
			int mMaxIndex = getNearParking(mPoiList);
			if (mapParkingPoisLayout.getParkListViewVisibilty()) {
				mapParkingPoisLayout.setPois(mPoiList, 1, 1, mMaxIndex, mPoiList[0], true);
			} else {
				mapParkingPoisLayout.setPois(mPoiList, 1, 1, mMaxIndex, mPoiList[0], false);
			}
		}
	}

	// 获取最近的停车场
	private int getNearParking(POI[] pois) {
		// Returns the index of the smallest mDistance, keeping the earliest on ties and skipping
		// null entries; distances 300, 120, 120 give 1. A null first entry leaves the result at 0.
		if (pois.length <= 0) {
			return 0;
		}
		POI disPOI = pois[0];
		int maxIndex = 0;// 最近停车场的index
		for (int i = 0; i < pois.length; i++) {
			if (pois[i] != null && disPOI != null) {
				if (pois[i].mDistance < disPOI.mDistance) {
					disPOI = pois[i];// 寻找最近的停车场
					maxIndex = i;
				}
			}
		}
		return maxIndex;
	}
	
	@Override
	public void OnEndPointNear(boolean show) {
		// Acts only when a non-empty parking list exists. true hides the list if it is visible;
		// false shows it, resets the status layout's check index and refreshes the entries.
		if (mPoiList != null && mPoiList.length > 0) {
			if (show) {
				if (mapParkingPoisLayout.getParkListViewVisibilty()) {
					mapParkingPoisLayout.setPoiListViewVisiable(false);
				}
			} else {
				mapParkingPoisLayout.setPoiListViewVisiable(true);
				mNaviStatusLayout.setCheckIndex(false);
				showPois();
			}
		}
	}

	/**
	 * Prevents overlapping refresh requests; it is cleared in both outcomes of the route callback.
	 */
	private boolean mIsRefreshingNavi = false;
	/**
	 * Recalculates from the car's current overlay position to mEndPoint through the remaining way
	 * points, by car with the configured strategy or on foot. mIsNaviStarted is cleared so that
	 * the re-registered mLocationBr starts guidance on the next GPS fix. On failure the stopped
	 * guidance is resumed.
	 */
	public void onRefreshNavi() {
		if (mIsRefreshingNavi) {
			return;
		}
		mIsRefreshingNavi = true;
		mNavi.stopNavi();
		mIsNaviStarted = false;
		LatLng startPoint = mNaviOverlay.getCurPosition();
		LatLng endPoint = mEndPoint;
		Toast.makeText(this, "正在刷新路线，请稍后", Toast.LENGTH_SHORT).show();
		if (!mIsWalkNavi) {// 刷新车行路线
			RouteRequesterUtil.requestCarDriveRoute(
					NaviActivity.this,
					startPoint,
					endPoint,
					Arrays.asList(mNaviOverlay.getWayPoints()),
                    AutoNaviSettingConfig.instance().getPathStrategy(),
					new RouteRequesterUtil.OnRouteRequestListener() {
                        @Override
                        public void onEnd(boolean success, int code, MapNaviPath defaultPath,
                                          List<MapNaviPath> otherPaths, List<MapNaviGuide> naviGuides) {
							mIsRefreshingNavi = false;
							if (success) {
								if (mNavi == null) {
									mNavi = MapNavi.getInstance(NaviActivity.this);
								}
								// Route 0 is selected and drawn, the parking list is closed and
								// the run flag saved before waiting for a fix.
								mNavi.selectRoute(0);
								mNaviOverlay.updatePath(mIsSimMode, 0);
								resumeMapRouteMode();
								mNaviStatusLayout.setCheckIndex(true);
								mNaviStatusLayout.updateTmcBar();
								setmHasRuntime(true);
								IntentFilter filter = new IntentFilter();
								filter.addAction("jalnovio.autonavi.location.ok");
								filter.addAction("jalnovio.autonavi.location.fail");
								registerReceiver(mLocationBr, filter);
							}else{
								if (mNavi != null) {
                                    mNavi.resumeNavi();
                                }
							}
						}

                        @Override
                        public void onStart() {
                        }
                    });
		} else {
			RouteRequesterUtil.requestWalkDriveRoute(
					NaviActivity.this,
					startPoint,
					endPoint,
					Arrays.asList(mNaviOverlay.getWayPoints()),
					new RouteRequesterUtil.OnRouteRequestListener() {
                        @Override
                        public void onEnd(boolean success, int code, MapNaviPath defaultPath,
                                          List<MapNaviPath> otherPaths, List<MapNaviGuide> naviGuides) {
							mIsRefreshingNavi = false;
							if (success) {
								if (mNavi == null) {
									mNavi = MapNavi.getInstance(NaviActivity.this);
								}
								mNavi.selectRoute(0);
                                mNaviOverlay.updatePath(mIsSimMode, 0);
								resumeMapRouteMode();
								mNaviStatusLayout.setCheckIndex(true);
								setmHasRuntime(true);
								IntentFilter filter = new IntentFilter();
								filter.addAction("jalnovio.autonavi.location.ok");
								filter.addAction("jalnovio.autonavi.location.fail");
								registerReceiver(mLocationBr, filter);
							}else{
								if (mNavi != null) {
									mNavi.resumeNavi();
								}
							}
						}

                        @Override
                        public void onStart() {
                        }
                    });
		}
	}
	
	@Override
	public void onRouteRenavi(final POI poi) {
		// After confirmation, guidance stops and a car route to the chosen POI is requested.
		// mEndPoint changes only when the request succeeds; on failure the old guidance resumes.
		CmccDialogBuilder.buildCommonDialog(NaviActivity.this,
				R.string.caution,
				R.string.is_turn_endpoint_desc,
				R.string.cancel,
				R.string.sure,
				null,
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mNavi.stopNavi();
						mIsNaviStarted = false;
						LatLng startPoint = mNaviOverlay.getCurPosition();
						final LatLng endPoint = new LatLng(poi.getLatitude(), poi.getLongitude());
						mIsChangeEndNavi = true;
						RouteRequesterUtil.requestCarDriveRoute(
								NaviActivity.this,
								startPoint,
								endPoint,
								Arrays.asList(mNaviOverlay.getWayPoints()),
								AutoNaviSettingConfig.instance().getPathStrategy(),
								new RouteRequesterUtil.OnRouteRequestListener() {
									@Override
									public void onEnd(boolean success, int code, MapNaviPath defaultPath,
													  List<MapNaviPath> otherPaths, List<MapNaviGuide> naviGuides) {
										if (success) {
											if (mNavi == null) {
												mNavi = MapNavi.getInstance(NaviActivity.this);
											}
											mEndPoint = endPoint;
											resumeMapRouteMode();
											mNaviStatusLayout.setCheckIndex(true);
											setmHasRuntime(true);
											IntentFilter filter = new IntentFilter();
											filter.addAction("jalnovio.autonavi.location.ok");
											filter.addAction("jalnovio.autonavi.location.fail");
											registerReceiver(mLocationBr, filter);
										}else{
											if (mNavi != null) {
                                                mNavi.resumeNavi();
                                            }
										}
									}

									@Override
									public void onStart() {

									}
								});
					}
				}).show();
	}
	
	@Override
	public void onWebPoiInfoShow(boolean isShow) {
		// While a web POI detail is open the parking overlay is deactivated; closing it restores
		// the parking list.
		if (isShow) {
			mapParkingPoisLayout.disActiveOverlay();
		} else {
			mapParkingPoisLayout.resumePoiListView();
		}
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// The first overlay that claims the marker decides the return value. Unclaimed markers
		// refresh both info panels and are consumed.
		for (Overlay overlay : mOverlays) {
			if (overlay.checkEventMarker(marker)) {
				return overlay.onMarkerClick(marker);
			}
		}
		mNaviStatusLayout.initNaviInfo(mNavi);
		mPathFinderNaviStatusLayout.initNaviInfo(mNavi);
		return true;
	}
	
	/**
	 * Closes the parking list and deactivates its overlay; it does nothing when called before
	 * initLayouts.
	 */
	private void resumeMapRouteMode() {
		if (mapParkingPoisLayout != null) {
			mapParkingPoisLayout.setPoiListViewVisiable(false);
			mapParkingPoisLayout.disActiveOverlay();
		}
	}
	
	/**
	 * Only onPoiReceived acts: the results replace mPoiList after the 0..500 filter and are shown.
	 * The other callbacks are empty.
	 */
	class ParkSearchPoiListenner extends OnPoiSearchListenner {

		public ParkSearchPoiListenner(Context context) {
			super(context);
		}

		@Override
		public void onPoiReceived(POI[] poiList, Bus[] buses, GroupPoiResultBean result) {
			mPoiList = screenParking(poiList);
			showPois();
		}

		@Override
        public void onUIStart() {
		}

		@Override
        public void onEmptyResult() {
		}

		@Override
        public void onCitySuggesstion(CitySuggestion[] citySuggestion) {
		}

		@Override
        public void onWordSuggesstion(String[] suggestion) {
		}

		@Override
        public void onUIEnd() {
		}

		@Override
        public void onUIError(Exception exception, int stateCode) {
		}
		
	}
	
	
	private LocationManager locationManager;//缺省定位设备
	/**
	 * True while the current step has 100 or less left, as set by onNaviInfoUpdate.
	 */
	private boolean mIsInTurn;//是否在转弯
	/**
	 * Set by onStartNavi and cleared before each refresh or re-route. Route success and
	 * mLocationBr start guidance only while it is false.
	 */
	private boolean mIsNaviStarted;//导航开始
	private AudioManager mAudioManager;
	private AudioManager mAudioMgr;
	/**
	 * True while a touch has paused camera following; notifyParallelRoad keeps the road button
	 * hidden then, and restoreCenter clears it.
	 */
	private boolean mIsStopNavi;
	/**
	 * Set on each touch press or release; onCameraChangeFinish uses it up to schedule a single
	 * restore.
	 */
	private boolean mIsTouochStopNavi;
	/**
	 * Records whether notifyParallelRoad offered a road switch, so that restoreCenter can show the
	 * button again.
	 */
	private boolean isShowRoadButton;
	private ImageButton mRoadButton;
	/**
	 * The single pending restore post on handler; null when none is pending.
	 */
	private RestoreRunnable restoreRunnable;
    
	class TimeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Calendar c = Calendar.getInstance();
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int min = c.get(Calendar.MINUTE);
			if (min == 0) {
				Distance colorLengDesc = MapUtil.getColorLengDesc(MapNavi.getInstance(NaviActivity.this).getNaviPath().getAllLength());
				if (!mIsFinder) {
				pushNaviInfo("现在是北京时间" + hour + "点整,距离目的地还有"
								+ colorLengDesc + colorLengDesc.getmUNIT());
				}
			}
		}
	}

	/**
	 * Saves the flag as mHasRuntime in the preferences file named "SharedPreferences" with a
	 * synchronous commit. It is true after a successful refresh or re-route and false on exit.
	 */
	private void setmHasRuntime(boolean mhasrun) {
		SharedPreferences local = getSharedPreferences("SharedPreferences", 0);
		SharedPreferences.Editor edit = local.edit();
		edit.putBoolean("mHasRuntime", mhasrun);
		edit.commit();
	}
	
	@Override
	public void goFragment(Fragment fragec, String tag, String baInfo) {
		// Fragments are placed in the navi container; the back key pops them before any layout
		// sees the key.
		GoFragmentHelper.goFragment(getSupportFragmentManager(), R.id.navi, fragec, tag, baInfo);
	}
	
	private IntentFilter intentFilter;
	/**
	 * Waits for a location broadcast once a route is ready. An ok broadcast whose fix comes from
	 * the gps provider starts guidance (3 in finder mode, 2 in simulation, 1 otherwise) unless it
	 * has already started, then unregisters. A fix from another provider keeps the receiver
	 * waiting. A fail broadcast unregisters without starting.
	 */
	private BroadcastReceiver mLocationBr = new BroadcastReceiver() {
		private boolean mLocationReady;
		private boolean mRouteRequested;

		@Override
		public void onReceive(Context context, Intent intent) {
			if ((intent == null) || (intent.getAction() == null)) {// 如果没有
				return;
			}
			if (intent.getAction().equals("jalnovio.autonavi.location.ok")) {// 定位
				Location location = GpsController.instance().getLocation();
				if (location != null && location.getProvider() != null && location.getProvider().equals("gps")) {
					if (!mIsNaviStarted) {
						mNavi.startNavi(mIsFinder ? 3
								: mIsSimMode ? 2 : 1);
					}
					unregisterReceiver(mLocationBr);
				}
			} else if (intent.getAction().equals("jalnovio.autonavi.location.fail")) {
				unregisterReceiver(mLocationBr);
			}
		}
	};
	
	/**
	 * Ends a touch pause: following resumes, finder mode refits its camera, and navigation mode
	 * re-centres both the overlay and the UI. It does nothing once the activity is finishing, and
	 * it clears restoreRunnable itself so later calls see nothing pending.
	 */
	class RestoreRunnable implements Runnable {
		@Override
		public void run() {
			if (isFinishing() || mNaviOverlay == null) {
				return;
			}
			mNaviOverlay.setStopNavi(false);
			if (mIsFinder) {
				mNaviOverlay.adjustMapPathFinderCamera();
			} else {
				mNaviOverlay.restoreCenter();
				restoreCenter();
			}
			Log.e("MEN","RestoreRunnable");
			handler.removeCallbacks(this);
			restoreRunnable = null;
		}
	}
	
	public class TimeChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each minute tick refreshes the clock and every themed layout. At minute zero it
			// posts TIME_PLAY with the hour to handler; for example, 09:00 sends 9.
			switch (action) {
			case "android.intent.action.TIME_TICK":
				mNaviStatusLayout.updateTime();
				mNaviStatusLayout.onDayAndNightChange();
				naviStatusBarLayout.onDayAndNightChange();
				mNaviControlLayout.onDayAndNightChange();
				mNaviCameraLayout.onDayAndNightChange();
				mNaviReviewLayout.onDayAndNightChange();
				Calendar c = Calendar.getInstance();
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int min = c.get(Calendar.MINUTE);
				//分钟为0，每个整点播报一次
				if (min == 0) {
					Message message = handler.obtainMessage();
					message.what = TIME_PLAY;
					message.obj = hour;
					handler.sendMessage(message);
				}

				break;
			// Time and time-zone changes also refresh the route overlay's day/night look, which
			// the tick branch leaves alone.
			case "android.intent.action.TIME_SET":
				mNaviStatusLayout.updateTime();
				mNaviStatusLayout.onDayAndNightChange();
				naviStatusBarLayout.onDayAndNightChange();
				mNaviControlLayout.onDayAndNightChange();
				mNaviCameraLayout.onDayAndNightChange();
				mNaviReviewLayout.onDayAndNightChange();
				mNaviOverlay.onDayAndNightChange();
				break;
			case "android.intent.action.TIMEZONE_CHANGED":
				mNaviStatusLayout.updateTime();
				mNaviStatusLayout.onDayAndNightChange();
				naviStatusBarLayout.onDayAndNightChange();
				mNaviControlLayout.onDayAndNightChange();
				mNaviCameraLayout.onDayAndNightChange();
				mNaviReviewLayout.onDayAndNightChange();
				mNaviOverlay.onDayAndNightChange();
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Posted to the UI thread. Resumes following, closes review, clears the touch-pause flag, and
	 * shows the road button only if notifyParallelRoad last offered one.
	 */
	public void restoreCenter() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mNaviOverlay.setStopNavi(false);
				mNaviOverlay.restoreCenter();
                mNaviReviewLayout.onCloseReview();
				mIsStopNavi = false;
				if(isShowRoadButton){
					mRoadButton.setVisibility(View.VISIBLE);
				}else{
					mRoadButton.setVisibility(View.GONE);
				}
			}
		});
	}

    private TimeChangeReceiver timeChangeReceiver;
	private NaviPoint mEndNaviPoint;// 巡航终点
	/**
	 * bindService's result in onCreate already sets mIsBindservice. A connection sets it again,
	 * and a disconnect leaves it unchanged so onDestroy still unbinds.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		// 当连接断开时，调用该方法
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// The binding stays in place until onDestroy unbinds it.
		}
		// 当连接建立后，调用该方法
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			mIsBindservice = true;
		}
	};
	
    
	public static List<FeedbackListBean> mFeedbackBeanLists = new ArrayList<FeedbackListBean>();// 界面关闭需要清空，界面打开需要更新列表数据，
	private boolean mISNorthMode = true;
	private boolean overStartNaviVoice = false;// 巡航播报
	/**
	 * 巡航事件监听
	 */
	private MapNaviListener mAMapNaviListener = new MapNaviListener() {

		@Override
		public void onInitNaviFailure() {
			naviLogger.info("init navi failed");
		}

		@Override
		public void onInitNaviSuccess() {
			naviLogger.info("init navi success");
		}

		// Marks guidance as running, which also lets onGpsSingnalChanged track GPS changes through
		// mbisStartNavi. Simulation redraws its path, real guidance records success, and mileage
		// counting starts when isShowMileageDialog allows it.
		@Override
		public void onStartNavi(int type) {
			isFinishNaviing = false;
			mIsNaviStarted = true;
			if (mIsSimMode) {
				mNaviOverlay.updatePath(mIsSimMode, mRouteId);
			}else {
				QualityMonitoringRecorder.instance().recordNaviSuccess();
			}
			naviStatusBarLayout.setGPS(true);
			mNaviOverlay.setGPS(true);
			mbisStartNavi = true;
			naviLogger.info("start navi");
			mNaviStatusLayout.updateGpsOpenStatus(true);
			Log.e("MEN","onStartNavi");
			if (isShowMileageDialog()) {
				NaviInfoRecorder.instance().startCalculateMileage();
			}
			mPathFinderNaviStatusLayout.initNaviInfo(mNavi);
		}

		@Override
		public void onTrafficStatusUpdate() {
			naviLogger.info("onTrafficStatusUpdate");
		}

		@Override
		public void onLocationChange(MapNaviLocation location) {
	        // Only real guidance passes positions to the layouts and the overlay; simulated
	        // positions are only logged.
	        if (!mIsSimMode) {
	        	mNaviStatusLayout.updateLocation(location);
				mNaviOverlay.updateLocation(location);
				mPathFinderNaviStatusLayout.updateLocation(location);
			}
			Log.e("MEN", "onLocationChange" + location.getCoord().toString());
			naviLogger.info("onLocationChange：" + location.getCoord().toString() + "  speed:" + location.getSpeed());
		}

		@Override
		public void onGetNavigationText(int type, String text) {

			// In real guidance for billing users, the total mileage is added to the
			// end-of-navigation prompt. Prompts that start with the four-character start phrase or
			// the six-character walking start phrase are cut to that phrase, dropping the route
			// details, and then go through pushNaviInfo.
			if (text.contains("本次导航结束") && isShowMileageDialog() && !mIsSimMode) {
				text = text + "," + "累计" + NaviInfoRecorder.instance().getNaviMileage() + "里程";
				isPlayMil = true;
			}
			//"开始导航，全程约.***公里,时间约.***小时，请沿盛夏裔路向南行驶，行人和非机动车请注意安全" 过长,去掉后面的路线检索字样
			if(text.startsWith("开始导航")){
				text = text.substring(0, 4);
			}
			// 去掉我非机动车的开始导航的部分
			if (text.startsWith("步行导航开始")) {
				text = text.substring(0, 6);
			}
			
			LogcatUtil.saveLogChunk("SDK回调 - "+text, "");
			pushNaviInfo(text);
			naviLogger.info("onGetNavigationText:[" + text + "]");
		}

		@Override
		public void onEndEmulatorNavi() {
			// End of simulation: isFinishNaviing is set at once and exit follows one second later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					exit(false);
				}
			}, 1000);
			isFinishNaviing = true;
			naviLogger.info("onEndEmulatorNavi");
		}

		@Override
		public void onArriveDestination() {
            // Finder mode shows an alert and exits after 2 s, walking exits at once, and driving
            // shows the arrival summary from showMillDialog.
            mNaviStatusLayout.hideCrossImg();
            isFinishNaviing = true;
            mNaviOverlay.setCarLock(false);
            if (mIsFinder) {
                mPathFinderNaviStatusLayout.showAlertInfo(-1, "您已到达目的地附近，即将退出探路模式");
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						exit(false);
					}
				}, 2000);
			}else if(mIsWalkNavi){
				exit(false);
            } else {
				showMillDialog();
			}
            naviLogger.info("onArriveDestination");
        }

		@Override
		public void onCalculateRouteFailure(int code) {
			// Asks the requester to retry, then logs the failure with its start and end points.
			// These come from the current path when one exists, otherwise from the last GPS fix
			// and mEndPoint; the log is sent only when both are known.
			mNaviRouteRequester.requestAgain();
			NaviLatLng start = null;
			NaviLatLng end = null;
			if (mNavi.getNaviPath() == null) {
				if (GpsController.instance() != null) {
					Location location = GpsController.instance().getLastLocation();
					if (location != null) {
						start = new NaviLatLng();
						start.setLatitude(location.getLatitude());
						start.setLongitude(location.getLongitude());
					}
				}
				if (mEndPoint != null) {
					end = new NaviLatLng();
					end.setLongitude(mEndPoint.longitude);
					end.setLatitude(mEndPoint.latitude);
				}
			} else {
				start = mNavi.getNaviPath().getStartPoint();
				end = mNavi.getNaviPath().getEndPoint();
			}

			if(start!=null&&end!=null){
				if(mIsWalkNavi){
					LogUpdateManager.sendWalkRouteCalc(NaviActivity.this, code, start, end);
				}else{
					LogUpdateManager.sendNaviRouteCalc(NaviActivity.this, code, mStrategy, start, end);
				}
			}
			mNaviStatusLayout.updateRouteReady(false, "路线计算失败 请刷新");
			naviLogger.info("Calc Route Failed !" + code);
			Log.e("MEN","onCalculateRouteFailure");
		}

		@Override
		public void onReCalculateRouteForYaw() {
			// Off-route: both layouts show the route as not ready, and the info and track
			// recorders stop until a route success restarts them.
			mNaviReviewLayout.updateRouteReady(false);
			mNaviStatusLayout.updateRouteReady(false, "偏离路线 重新计算");
			Toast.makeText(NaviActivity.this.getBaseContext(),"偏离路线 重新计算", Toast.LENGTH_SHORT).show();
			NaviInfoRecorder.instance().interruptTimer();
			NaviTrackRecorder.instance().stop();
			naviLogger.info("ReCalculate Route for Yam");
			AutoNaviSettingConfig.instance().setIsRefreshRoute(true);
		}

		@Override
		public void onReCalculateRouteForTrafficJam() {
			// Same handling for a re-route caused by traffic, with its own message.
			Toast.makeText(NaviActivity.this.getBaseContext(),"路况拥堵 正在规避重算", Toast.LENGTH_SHORT).show();
			mNaviStatusLayout.updateRouteReady(false, "路况拥堵 正在规避重算");
			mNaviReviewLayout.updateRouteReady(false);
			NaviInfoRecorder.instance().interruptTimer();
			NaviTrackRecorder.instance().stop();
			naviLogger.info("ReCalculate Route for TrafficJam");
			AutoNaviSettingConfig.instance().setIsRefreshRoute(true);
		}

		@Override
		public void onArrivedWayPoint(int id) {
			naviLogger.info("onArrivedWayPoint:" + id);
			// The reached way point is removed from the overlay and the requester gets the
			// remaining list for later recalculations.
			mNaviOverlay.removeWayPoint(id);
			mNaviRouteRequester.setWayPoints(mNaviOverlay.getWayPoints());
		}

		@Override
		public void onServiceAreaUpdate(MapServiceAreaInfo[] serviceArea) {
			// A null or empty array marks service-area info as unavailable.
			if (serviceArea != null && serviceArea.length > 0) {
				mNaviStatusLayout.updateServiceAreaInfoReady(true);
				mNaviStatusLayout.updateServiceAreaInfo(serviceArea);
			} else {
				mNaviStatusLayout.updateServiceAreaInfoReady(false);
			}
		}

		@Override
		public void roadMatchStatus(int state) {
		}

		@Override
		public void hideMapNaviPath(int[] Json) {
			mNaviOverlay.clearPath(Json);
			String path = "";
			for (int i = 0; i < Json.length; i++) {
				path += i + ",";
			}
			Log.e("MEN","hideMapNaviPath"+path);
		}

		@Override
		public void refreshMapNaviPath(int[] Json) {
			mNaviOverlay.refreshPath(Json);

			String path = "";
			for (int i = 0; i < Json.length; i++) {
				path += i + ",";
			}
			Log.e("MEN","refreshMapNaviPath"+path);
		}

		@Override
		public void onGetRadarFindPathTipsText(int type, String text) {
            mPathFinderNaviStatusLayout.showAlertInfo(type,text);
		}

		@Override
		public void onSectionSpeedStart(int i, int speed) {
			mNaviStatusLayout.updateSectionSpeed(true, speed);
		}

		@Override
		public void onSectionSpeedEnd(int i, int speed) {
			mNaviStatusLayout.updateSectionSpeed(false, speed);
		}

		@Override
		public void onSectionSpeedUpdate(int i, int speed, int remainDistance) {
			mNaviStatusLayout.setSelecttionSpeed(speed, remainDistance);
		}

		@Override
		public void fasterroad(boolean isShow) {

		}

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {
            // Recorders get data only in real guidance. mIsInTurn turns on at 100 or less left on
            // the current step: 150 gives false, 80 gives true.
            mNaviOverlay.updateInfo(naviInfo);
            mNaviStatusLayout.updateInfo(naviInfo);
            mNaviHudLayout.updateInfo(naviInfo);
            if (mIsFinder) {
                mPathFinderNaviStatusLayout.updateInfo(naviInfo);
            }
            if (!mIsSimMode) {
                NaviInfoRecorder.instance().upadteCurData(naviInfo);
                NaviTrackRecorder.instance().put(naviInfo);
            }
			if(naviInfo.getCurStepRetainDistance()>100){
				mIsInTurn = false;
			}else {
				mIsInTurn = true;
			}
            naviLogger.info("onNaviInfoUpdate naviInfo");
			Log.e("MEN","onNaviInfoUpdate" + naviInfo.toString());
        }

		@Override
		public void showCross(MapNaviCross aMapNaviCross) {
            naviLogger.info("showCross aMapNaviCross");
			System.out.println("showCross aMapNaviCross");
			// Cross type 5 hides the cross image instead of showing it.
			if (aMapNaviCross.getType() != 5) {
                mNaviStatusLayout.showCrossImg(aMapNaviCross.getBitmap());
            }
            else {
                mNaviStatusLayout.hideCrossImg();
            }
		}

		@Override
		public void hideCross() {
            naviLogger.info("hideCross");
            mNaviStatusLayout.hideCrossImg();
		}

		@Override
		public void showLaneInfo(MapLaneInfo[] laneInfos) {
			// Lane info goes to both the navigation and finder panels.
			mNaviStatusLayout.showLaneInfo(laneInfos);
            mPathFinderNaviStatusLayout.showLaneInfo(laneInfos);
            naviLogger.info("showLaneInfo");
		}

		@Override
		public void hideLaneInfo() {
			mNaviStatusLayout.hideLaneInfo();
            mPathFinderNaviStatusLayout.hideLaneInfo();
            naviLogger.info("hideLaneInfo");
		}
		@Override
		public void onCalculateRouteSuccess() {
			// Draws route 0 and marks it ready. Before guidance has started, it starts at once if
			// GPS is known to be ready; otherwise mLocationBr is registered to start it on the
			// next fix. Start time and path length for showMillDialog are reset at that point.
			// Logging, the record timer and track recording start on every success.
			mNaviOverlay.updatePath(mIsSimMode, 0);
			mNaviReviewLayout.updateRouteReady(true);
			mNaviStatusLayout.updateRouteReady(true, "");

			if (!mIsNaviStarted) {
                if (mGpsEnable) {
                    mNavi.startNavi(mIsFinder ? 3
                            : mIsSimMode ? 2 : 1);
                } else {
					if(mLocationBr !=null){
						IntentFilter filter = new IntentFilter();
						filter.addAction("jalnovio.autonavi.location.ok");
						filter.addAction("jalnovio.autonavi.location.fail");
						registerReceiver(mLocationBr, filter);
					}
                }
                mStartTime = System.currentTimeMillis();
				// A missing path leaves the length at 0 instead of failing.
				try {
					mNaviAllLength = mNavi.getNaviPath().getAllLength();
				}catch (Exception e){
					mNaviAllLength = 0;
				}
            }

            if (mIsWalkNavi) {
                LogUpdateManager.sendWalkRouteCalc(NaviActivity.this, 0,
                        mNavi.getNaviPath().getStartPoint(),
                        mNavi.getNaviPath().getEndPoint());
            } else {
                LogUpdateManager.sendNaviRouteCalc(NaviActivity.this, 0, mStrategy,
                        mNavi.getNaviPath().getStartPoint(),
                        mNavi.getNaviPath().getEndPoint());
            }

            NaviInfoRecorder.instance().startRecordTimer();
            NaviTrackRecorder.instance().start();
            naviLogger.info("Calc Route Single Successfully");
			Log.e("MEN","onCalculateRouteSuccess");
			AutoNaviSettingConfig.instance().setIsRefreshRoute(true);
		}

		@Override
		public void onCalculateMultipleRoutesSuccess(int routeCount) {
            // Same flow as the single-route success, without the catch around the path length.
            mNaviOverlay.updatePath(mIsSimMode, 0);
			mNaviReviewLayout.updateRouteReady(true);
			mNaviStatusLayout.updateRouteReady(true, "");

            if (!mIsNaviStarted) {
                if (mGpsEnable) {
                    mNavi.startNavi(mIsFinder ? 3
                            : mIsSimMode ? 2 : 1);
                } else {
					if(mLocationBr !=null){
						IntentFilter filter = new IntentFilter();
						filter.addAction("jalnovio.autonavi.location.ok");
						filter.addAction("jalnovio.autonavi.location.fail");
						registerReceiver(mLocationBr, filter);
					}
                }
                mStartTime = System.currentTimeMillis();
                mNaviAllLength = mNavi.getNaviPath().getAllLength();
            }

            if (mIsWalkNavi) {
                LogUpdateManager.sendWalkRouteCalc(NaviActivity.this, 0,
                        mNavi.getNaviPath().getStartPoint(),
                        mNavi.getNaviPath().getEndPoint());
            } else {
                LogUpdateManager.sendNaviRouteCalc(NaviActivity.this, 0, mStrategy,
                        mNavi.getNaviPath().getStartPoint(),
                        mNavi.getNaviPath().getEndPoint());
            }
            NaviInfoRecorder.instance().startRecordTimer();
            NaviTrackRecorder.instance().start();
            naviLogger.info("Calc Route Multiple Successfully:" + routeCount);
			Log.e("MEN","Calc Route Multiple Successfully:" + routeCount);
		}

		@Override
		public void notifyParallelRoad(int state) {
            // State 0 hides the road button, 1 shows the main-road icon and 2 the relief-road
            // icon; simulation and walking always hide it. During a touch pause the icon changes
            // but stays hidden until restoreCenter.
            if (mIsSimMode || mIsWalkNavi) {
                mRoadButton.setVisibility(View.GONE);
				isShowRoadButton = false;
			} else {
                if (state == 0) {
                    mRoadButton.setVisibility(View.GONE);
					isShowRoadButton = false;
				}
				if (state == 1) {
					if (!mIsStopNavi) {
						mRoadButton.setVisibility(View.VISIBLE);
					}
					mRoadButton.setImageResource(R.drawable.main_road_change);
					isShowRoadButton = true;
				}
				if (state == 2) {
					if (!mIsStopNavi) {
						mRoadButton.setVisibility(View.VISIBLE);
					}
					mRoadButton.setImageResource(R.drawable.relief_road_change);
					isShowRoadButton = true;
				}
			}
			naviLogger.info("notifyParallelRoad :" + state);
		}

	};
	@Override
	public void onGpsSingnalChanged(boolean isGPSReady) {
		// Ignored until guidance has started and when the state has not changed; otherwise the
		// overlay, status layout and status bar all follow the new state.
		if (mbisStartNavi && mGpsEnable != isGPSReady) {
			mNaviOverlay.setGPS(isGPSReady);
			mNaviStatusLayout.updateGpsOpenStatus(isGPSReady);
			naviStatusBarLayout.setGPS(isGPSReady);
			mGpsEnable = isGPSReady;
		}
	}
	
	@Override
	public void onRecoverNavi() {
		// Posted to the UI thread. Returns the camera, review and status layouts to following mode
		// and marks the route ready.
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

	public void goFeedbackList() {
		// Resets isShare so later screenshots feed the list. The list fragment gets a fixed start
		// label and the destination name or an empty string.
		isShare = false;
		goFragment(FeedBackListFragment.newInstance("我的位置",(mEndNaviPoint != null && !TextUtils.isEmpty(mEndNaviPoint.getName())) ? mEndNaviPoint.getName(): "", mFeedbackBeanLists), "FeedBackListFragment.tag",
				 "FeedBackListFragment.tag");
	}
	private boolean isShare;
	public void onShare() {
		// The next screenshot goes to the share dialog in onShootEnd.
		isShare = true;
		mShotHelper.startShot(RQ_SCREEN_SHOT);
	}
	
	/**
	 * Sets or clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together. onMapLoaded turns it on
	 * except in finder mode, and switchNaviMode turns it on.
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

	@Override
	public void onDetailShow(POI poi) {
	}

	@Override
	public void onMapLoadFailure() {
	}

	 /**
	  * RQ_SCREEN_SHOT is the screenshot request code checked in onActivityResult, TIME_LEN is the
	  * 10000 ms delay before a restore or zoom task, and TIME_PLAY is handler's message for the
	  * hourly prompt. RQ_SCREEN_SHOT and TIME_PLAY share the value 1 but are used in separate
	  * places.
	  */
	 private static final int RQ_SCREEN_SHOT = 1 , TIME_LEN  = 10000 , TIME_PLAY = 1;
	    /**
	     * The zoom timer and task are set in updateMapZoomAndCenter; onDestroy cancels all four
	     * fields.
	     */
	    private TimerTask mTimerTaskZoom , mTimerTaskMove;
	    private Timer mTimerMove , mTimerZoom;
}
