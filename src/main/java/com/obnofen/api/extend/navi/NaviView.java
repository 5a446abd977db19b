/*
 * Hosts a full-screen MapView with a stack of overlay layouts and ties them to the shared MapNavi
 * engine, so navigation callbacks update the route, status, lane, cross and progress displays. The
 * host activity must call onCreate first, because init builds the map, the overlays and the engine
 * wiring that every later lifecycle call and setter relies on. Map load, touch and camera events
 * fan out to every layout in mLayouts. AutoLocker lock and unlock switch the control overlays
 * between a locked following view and an interactive one. Settings live in mViewOptions and are
 * pushed to the engine or RouteLayout, while a battery receiver toggles the keep-screen-on flag in
 * power-save mode.
 */
package com.obnofen.api.extend.navi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.MapNaviListener;
import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviCross;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapServiceAreaInfo;
import com.obnofen.api.navi.model.NaviInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航界面布局
 *
 */
public final class NaviView extends RelativeLayout {

    /**
     * The view's context cast to Activity in init; used for the window flag, receiver
     * registration, dialogs, vibration and finishing.
     */
    private Activity mActivity;

    private Listener mListener;

    private Map mMap;

    private MapNavi mMapNavi;

    /**
     * Its listener hides or shows the control overlays; touches, compass restore, overview and
     * configuration changes unlock it, and "continue" relocks it.
     */
    private AutoLocker mAutoLocker;

    private MapView mMapView;

    private CompassLayout mCompassLayout;

    /**
     * Traffic, camera, lane, TMC bar and cross layouts are created only when the engine type is 0,
     * so they stay null otherwise and every use checks for null.
     */
    private TrafficLayout mTrafficLayout;

    private CameraLayout mCameraLayout;

    private CloseLayout mCloseLayout;

    private OverviewLayout mOverviewLayout;

    private MenuLayout mMenuLayout;

    private ZoomLayout mZoomLayout;

    private IndicateLayout mIndicateLayout;

    private StatusLayout mStatusLayout;

    private LaneLayout mLaneLayout;

    private TmcBarLayout mTmcBarLayout;

    private CrossLayout mCrossLayout;

    private RouteLayout mRouteLayout;

    /**
     * Every overlay in creation order; map, configuration and cross events are forwarded to them
     * in this order.
     */
    private List<MapLayout> mLayouts = new ArrayList<MapLayout>();

    /**
     * Defaults apply unless setViewOptions replaces this before onCreate; init reads it once to
     * configure the engine and overlays.
     */
    private NaviViewOptions mViewOptions = new NaviViewOptions();

    public NaviView(Context context) {
        super(context);
    }

    public NaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only swaps the reference; values already applied in init are not re-pushed, so a later call
     * affects only the getters and later reads.
     */
    public void setViewOptions(NaviViewOptions naviViewOptions) {
        this.mViewOptions = naviViewOptions;
    }

    /**
     * init must run before mMapView.onCreate because it is what creates mMapView; calling any
     * other lifecycle method before this one dereferences a null map view.
     */
    public void onCreate(Bundle savedInstanceState) {
        init();
        mMapView.onCreate(savedInstanceState);
        isNaviPause = false;
    }

    public void onResume() {
        mMapView.onResume();
        isNaviPause = false;
    }

    /**
     * Setting the pause flag first makes the battery receiver ignore broadcasts while the activity
     * is in the background.
     */
    public void onPause() {
        isNaviPause = true;
        mMapView.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * clean stops navigation and detaches the engine listener; the isRegister guard prevents
     * unregistering a receiver that was never registered, which Android rejects with an exception.
     */
    public void onDestroy() {
        clean();
        isNaviPause = true;
        if (isRegister) {
            mActivity.unregisterReceiver(mBatInfoReveiver);
            isRegister = false;
        }
        mMapView.onDestroy();

    }

    /**
     * Each overlay gets the new configuration, then unlocking makes the controls visible again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (MapLayout layout : mLayouts) {
            layout.onConfigurationChanged(newConfig);
        }
        mAutoLocker.unlock();
    }

    public Map getMap() {
        return mMap;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public boolean isNightMode() {
        return mViewOptions.isNightMode();
    }

    /**
     * Stored and applied to RouteLayout immediately, so this needs init to have created
     * mRouteLayout.
     */
    public void setNightMode(boolean enable) {
        mViewOptions.nightMode(enable);
        mRouteLayout.setNightMode(enable);
    }

    public boolean isNorthMode() {
        return mViewOptions.isNorthMode();
    }

    public void setNorthMode(boolean enable) {
        mViewOptions.northMode(enable);
        mRouteLayout.setNorthMode(enable);
    }

    public boolean isRecalcYaw() {
        return mViewOptions.isRecalcYaw();
    }

    /**
     * The re-route settings are stored and pushed to the engine right away; this and the following
     * setters need init to have set mMapNavi.
     */
    public void setRecalcYaw(boolean enable) {
        mViewOptions.recalcYaw(enable);
        mMapNavi.setReCalculateRouteForYaw(enable);
    }

    public boolean isRecalcJam() {
        return mViewOptions.isRecalcJam();
    }

    public void setRecalcJam(boolean enable) {
        mViewOptions.recalcJam(enable);
        mMapNavi.setReCalculateRouteForTrafficJam(enable);
    }

    public boolean isBroadcastTraffic() {
        return mViewOptions.isBroadcastTraffic();
    }

    public void setBroadcastTraffic(boolean enable) {
        mViewOptions.broadcastTraffic(enable);
        mMapNavi.setBroadcastTraffic(enable);
    }

    public boolean isBroadcastCamera() {
        return mViewOptions.isBroadcastCamera();
    }

    public void setBroadcastCamera(boolean enable) {
        mViewOptions.broadcastCamera(enable);
        mMapNavi.setBroadcastCamera(enable);
    }

    public boolean isKeepScreen() {
        return mViewOptions.isKeepScreen();
    }

    /**
     * Only records the preference; the window flag changes when KeepScreenOn_Off is called from
     * the menu, the battery receiver or setPawerSaveMode.
     */
    public void setKeepScreen(boolean enable) {
        mViewOptions.keepScreen(enable);
    }

    /**
     * Computes the charge as level*100/scale; at 30% or below, power-save mode releases the
     * screen-on flag, otherwise it forces it on; above 30% the flag follows the keep-screen
     * option. For example level 45 with scale 150 gives 30.0, which takes the low-battery path.
     * Missing extras default to level 0 and scale 100, giving 0; a scale of 0 with level 0 yields
     * NaN, which fails the test and takes the above-30 path.
     */
    private BroadcastReceiver mBatInfoReveiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isNaviPause) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                intLevel = intent.getIntExtra("level", 0);
                intScale = intent.getIntExtra("scale", 100);
                float size = (float) (intLevel * 100) / (float) intScale;
                Log.e("电量", "" + size);
                Log.e("intLevel", "" + intLevel);
                Log.e("intScale", "" + intScale);
                if (size <= 30f) {
                    if (mViewOptions.isPowerSaveMode()) {
                        if (isKeepScreenOn) {
                            KeepScreenOn_Off(false);
                            setShakeTurn(false);
                        }
                    } else {
                        if (!isKeepScreenOn) {
                            KeepScreenOn_Off(true);
                            setShakeTurn(true);
                        }
                    }
                } else {
                    if (!isKeepScreenOn && mViewOptions.isKeepScreen()) {
                        KeepScreenOn_Off(true);
                        setShakeTurn(true);
                    } else if (isKeepScreenOn && !mViewOptions.isKeepScreen()) {
                        KeepScreenOn_Off(false);
                        setShakeTurn(false);
                    }
                }
            }
        }
    };


    /**
     * Mirrors whether FLAG_KEEP_SCREEN_ON was last added, so the receiver only toggles on a real
     * change; shake-turn is switched alongside it.
     */
    boolean isKeepScreenOn = false;
    /**
     * True between onPause or onDestroy and the next onResume or onCreate.
     */
    boolean isNaviPause = false;

    /**
     * Records the new state before touching the window, so isKeepScreenOn always matches the last
     * flag change.
     */
    private void KeepScreenOn_Off(boolean isKeep) {
        isKeepScreenOn = isKeep;
        if (isKeepScreenOn) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Last battery extras seen by the receiver.
     */
    private int intLevel;
    private int intScale;
    /**
     * Whether the battery receiver is currently registered; it keeps registration and
     * unregistration paired.
     */
    boolean isRegister = false;

    public boolean isPowerSaveMode() {
        return mViewOptions.isPowerSaveMode();
    }

    /**
     * Enabling registers for ACTION_BATTERY_CHANGED once; as a sticky broadcast it delivers the
     * current level right after registering. Disabling restores the screen flag and shake-turn
     * from the keep-screen option, then unregisters the receiver.
     */
    public void setPawerSaveMode(boolean enable) {
        mViewOptions.pawerSaveMode(enable);
        if (mViewOptions.isPowerSaveMode()) {
            if (!isRegister) {
                mActivity.registerReceiver(mBatInfoReveiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                isRegister = true;
            }

        } else {
            if (mViewOptions.isKeepScreen()) {
                KeepScreenOn_Off(true);
                setShakeTurn(true);
            } else {
                KeepScreenOn_Off(false);
                setShakeTurn(false);
            }
            if (isRegister) {
                mActivity.unregisterReceiver(mBatInfoReveiver);
                isRegister = false;
            }
        }
    }

    /**
     * 震动
     */
    public boolean isShakeTurn() {
        return mViewOptions.isShakeTurn();
    }

    /**
     * Only stored; onNaviInfoUpdate reads it on each update to decide whether to vibrate.
     */
    public void setShakeTurn(boolean enable) {
        mViewOptions.shakeTurn(enable);
    }

    /**
     * Casting getContext to Activity throws ClassCastException if the view is inflated with a
     * non-activity context. STREAM_MUSIC makes the hardware volume keys control the navigation
     * audio.
     */
    private void init() {
        mActivity = (Activity) getContext();
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mMapNavi = MapNavi.getInstance(getContext());
        mMapNavi.addMapNaviListener(mMapNaviListener);
        // engine type 0 is driving
        boolean isDrive = mMapNavi.getEngineType() == 0;
        mAutoLocker = new AutoLocker(mAutoLockerListener);
        // The map view is added first, so it sits beneath the overlays and fills the parent.
        mMapView = new MapView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mMapView, params);
        mMap = mMapView.getMap();
        // The map's own compass and zoom controls are turned off because CompassLayout and
        // ZoomLayout supply these controls.
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setLogoPosition(2);
        mMap.setOnMapLoadedListener(mOnMapLoadedListener);
        mMap.setOnMapTouchListener(mOnMapTouchListener);
        mMap.setOnCameraChangeListener(mOnCameraChangeListener);
        // Any orientation other than portrait, including undefined, counts as landscape for the
        // overlays' initial layout.
        boolean isLandscape = mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
        // The order of these adds fixes the order in which every forwarded event reaches the
        // layouts.
        mLayouts.add(mCompassLayout = new CompassLayout(this, isLandscape, mMap, mCompassLayoutListener));
        if (isDrive) {
            mLayouts.add(mTrafficLayout = new TrafficLayout(this, isLandscape, mMap));
        }
        if (isDrive) {
            mLayouts.add(mCameraLayout = new CameraLayout(this, isLandscape, mMap));
        }
        mLayouts.add(mCloseLayout = new CloseLayout(this, isLandscape, mMap, mCloseLayoutListener));
        mLayouts.add(mOverviewLayout = new OverviewLayout(this, isLandscape, mMap, mOverviewLayoutListener));
        mLayouts.add(mMenuLayout = new MenuLayout(this, isLandscape, mMap, mMenuLayoutListener));
        mLayouts.add(mZoomLayout = new ZoomLayout(this, isLandscape, mMap));
        mLayouts.add(mIndicateLayout = new IndicateLayout(this, isLandscape, mMap));
        mLayouts.add(mStatusLayout = new StatusLayout(this, isLandscape, mMap, mStatusLayoutListener));
        if (isDrive) {
            mLayouts.add(mLaneLayout = new LaneLayout(this, isLandscape, mMap));
        }
        if (isDrive) {
            mLayouts.add(mTmcBarLayout = new TmcBarLayout(this, isLandscape, mMap));
        }
        if (isDrive) {
            mLayouts.add(mCrossLayout = new CrossLayout(this, isLandscape, mMap, mCrossLayoutListener));
        }
        mLayouts.add(mRouteLayout = new RouteLayout(this, isLandscape, mMap));

        requestLayout();
        // Pushes the stored options to the shared engine so a reused MapNavi instance matches this
        // view's settings.
        mMapNavi.setBroadcastTraffic(mViewOptions.isBroadcastTraffic());
        mMapNavi.setBroadcastCamera(mViewOptions.isBroadcastCamera());
        mMapNavi.setReCalculateRouteForYaw(mViewOptions.isRecalcYaw());
        mMapNavi.setReCalculateRouteForTrafficJam(mViewOptions.isRecalcJam());
        mMapNavi.setBroadcastTraffic(mViewOptions.isBroadcastTraffic());
        mMapNavi.setBroadcastCamera(mViewOptions.isBroadcastCamera());
        // Applies the keep-screen preference at start and seeds isKeepScreenOn for the battery
        // receiver.
        KeepScreenOn_Off(mViewOptions.isKeepScreen());
        mIndicateLayout.setThemeColor(mViewOptions.getThemeColor());
        mStatusLayout.setThemeColor(mViewOptions.getThemeColor());
        mCompassLayout.setBitmap(mViewOptions.getCompassBitmap());
        // Needed because the traffic layout exists only when driving.
        if (mTrafficLayout != null) {
            mTrafficLayout.setBitmap(mViewOptions.getTrafficBitmap(), mViewOptions.getTrafficBitmapSelected());
        }
        mZoomLayout.setBitmap(mViewOptions.getZoomInBitmap(), mViewOptions.getZoomInBitmapPressed(),
                mViewOptions.getZoomInBitmapDisabled(), mViewOptions.getZoomOutBitmap(),
                mViewOptions.getZoomOutBitmapPressed(), mViewOptions.getZoomOutBitmapDisabled());
        mMenuLayout.setBitmap(mViewOptions.getMenuBitmap(), mViewOptions.getMenuBitmapPressed());
        mOverviewLayout.setBitmap(mViewOptions.getOverviewBitmap(), mViewOptions.getOverviewBitmapSelected());
        mCloseLayout.setBitmap(mViewOptions.getCloseBitmap(), mViewOptions.getCloseBitmapPressed());
        mRouteLayout.setSimMode(mViewOptions.isSimMode());
        mRouteLayout.setNightMode(mViewOptions.isNightMode());
        mRouteLayout.setNorthMode(mViewOptions.isNorthMode());
        mRouteLayout.setCarBitmap(mViewOptions.getCarBitmap());
    }

    /**
     * Removing the listener after stopping keeps the engine from calling back into a destroyed
     * view.
     */
    private void clean() {
        mMapNavi.stopNavi();
        mMapNavi.removeMapNaviListener(mMapNaviListener);
    }


    /**
     * Locked state: the close, overview, menu and zoom controls are hidden, true is passed to the
     * status layout's continue setting, and the route layout enters lock mode.
     */
    private AutoLocker.Listener mAutoLockerListener = new AutoLocker.Listener() {
        @Override
        public void onLock() {
            mStatusLayout.setContinue(true);
            mCloseLayout.setVisibility(View.INVISIBLE);
            if (mOverviewLayout != null) {
                mOverviewLayout.setVisibility(View.INVISIBLE);
            }
            mMenuLayout.setVisibility(View.INVISIBLE);
            mZoomLayout.setVisibility(View.INVISIBLE);
            mRouteLayout.setLockMode(true);
        }

        @Override
        public void onUnlock() {
            mStatusLayout.setContinue(false);
            mCloseLayout.setVisibility(View.VISIBLE);
            if (mOverviewLayout != null) {
                mOverviewLayout.setVisibility(View.VISIBLE);
            }
            mMenuLayout.setVisibility(View.VISIBLE);
            mZoomLayout.setVisibility(View.VISIBLE);
            if (mCrossLayout != null) {
                mCrossLayout.setVisibility(View.GONE);
            }
            mRouteLayout.setLockMode(false);
        }
    };

    /**
     * The status layout's continue action relocks, returning from the interactive state to the
     * locked view.
     */
    private StatusLayout.Listener mStatusLayoutListener = new StatusLayout.Listener() {
        @Override
        public void onContinue() {
            mAutoLocker.lock();
        }
    };

    /**
     * A cross shown or hidden is broadcast to every layout, including the cross layout itself.
     */
    private CrossLayout.Listener mCrossLayoutListener = new CrossLayout.Listener() {
        @Override
        public void onShow(boolean show) {
            for (MapLayout layout : mLayouts) {
                layout.onShowCross(show);
            }
        }
    };

    /**
     * The host listener can consume the close tap by returning true; otherwise a confirmation
     * dialog appears, and its OK finishes the activity.
     */
    private CloseLayout.Listener mCloseLayoutListener = new CloseLayout.Listener() {
        @Override
        public void onClose() {
            if (mListener == null || !mListener.onBackClick()) {
                new CloseDialog(mActivity, mCloseDialogListener).show();
            }
        }
    };

    private CloseDialog.Listener mCloseDialogListener = new CloseDialog.Listener() {
        @Override
        public void onOk() {
            mActivity.finish();
        }
    };

    /**
     * false relocks; true unlocks the controls and switches the route layout into overview mode.
     */
    private OverviewLayout.Listener mOverviewLayoutListener = new OverviewLayout.Listener() {
        @Override
        public void onOverview(boolean flag) {
            if (!flag) {
                mAutoLocker.lock();
            } else {
                mAutoLocker.unlock();
                mRouteLayout.setOverviewMode(true);
            }
        }
    };

    /**
     * Same pattern as close: a host listener returning true replaces the built-in menu dialog.
     */
    private MenuLayout.Listener mMenuLayoutListener = new MenuLayout.Listener() {
        @Override
        public void onMenu() {
            if (mListener == null || !mListener.onMenuClick()) {
                new MenuDialog(mActivity, mMenuDialogListener).show();
            }
        }
    };

    /**
     * Bridges the menu dialog to this view's getters and setters, so the dialog shows and edits
     * the same options as the public API.
     */
    private MenuDialog.Listener mMenuDialogListener = new MenuDialog.Listener() {

        @Override
        public boolean isDriveMode() {
            // Engine type 0 is treated as driving, matching the check in init.
            return mMapNavi.getEngineType() == 0;
        }

        @Override
        public boolean isNightMode() {
            return NaviView.this.isNightMode();
        }

        @Override
        public void onNightMode(boolean enable) {
            NaviView.this.setNightMode(enable);
        }

        @Override
        public boolean isNorthMode() {
            return NaviView.this.isNorthMode();
        }

        @Override
        public void onNorthMode(boolean enable) {
            NaviView.this.setNorthMode(enable);
        }

        @Override
        public boolean isRecalcYaw() {
            return NaviView.this.isRecalcYaw();
        }

        @Override
        public void onRecalcYaw(boolean enable) {
            NaviView.this.setRecalcYaw(enable);
        }

        @Override
        public boolean isRecalcJam() {
            return NaviView.this.isRecalcJam();
        }

        @Override
        public void onRecalcJam(boolean enable) {
            NaviView.this.setRecalcJam(enable);
        }

        @Override
        public boolean isBroadcastTraffic() {
            return NaviView.this.isBroadcastTraffic();
        }

        @Override
        public void onBroadcastTraffic(boolean enable) {
            NaviView.this.setBroadcastTraffic(enable);
        }

        @Override
        public boolean isBroadcastCamera() {
            return NaviView.this.isBroadcastCamera();
        }

        @Override
        public void onBroadcastCamera(boolean enable) {
            NaviView.this.setBroadcastCamera(enable);
        }

        @Override
        public boolean isKeepScreen() {
            return NaviView.this.isKeepScreen();
        }

        // Unlike setKeepScreen, this also applies the window flag immediately.
        @Override
        public void onKeepScreen(boolean enable) {
            NaviView.this.setKeepScreen(enable);
            KeepScreenOn_Off(enable);
        }

        @Override
        public boolean isPowerSaveMode() {
            return NaviView.this.isPowerSaveMode();
        }

        @Override
        public void setPawerSaveMode(boolean enable) {
            NaviView.this.setPawerSaveMode(enable);
        }

        @Override
        public boolean isShakeTurn() {
            return NaviView.this.isShakeTurn();
        }

        @Override
        public void onShakeTurn(boolean enable) {
            NaviView.this.setShakeTurn(enable);
        }
    };

    /**
     * Restoring the compass unlocks the controls.
     */
    private CompassLayout.Listener mCompassLayoutListener = new CompassLayout.Listener() {
        @Override
        public void onRestore() {
            mAutoLocker.unlock();
        }
    };

    /**
     * Load success is forwarded to every layout; a load failure is ignored.
     */
    private Map.OnMapLoadedListener mOnMapLoadedListener = new Map.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {
            for (MapLayout layout : mLayouts) {
                layout.onMapLoaded();
            }
        }

        @Override
        public void onMapLoadFailure() {
        }
    };

    /**
     * Every layout sees the touch first, then the controls are unlocked, so any touch on the map
     * reveals them.
     */
    private Map.OnMapTouchListener mOnMapTouchListener = new Map.OnMapTouchListener() {
        @Override
        public void onTouch(MotionEvent event) {
            for (MapLayout layout : mLayouts) {
                layout.onTouch(event);
            }
            mAutoLocker.unlock();
        }
    };

    /**
     * Both camera events are forwarded unchanged to every layout in list order.
     */
    private Map.OnCameraChangeListener mOnCameraChangeListener = new Map.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            for (MapLayout layout : mLayouts) {
                layout.onCameraChange(cameraPosition);
            }
        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            for (MapLayout layout : mLayouts) {
                layout.onCameraChangeFinish(cameraPosition);
            }
        }
    };

    /**
     * Routes engine callbacks to the overlays; callbacks with empty bodies are ignored.
     */
    private MapNaviListener mMapNaviListener = new MapNaviListener() {


        @Override
        public void onInitNaviSuccess() {

        }

        @Override
        public void onStartNavi(int type) {

        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void fasterroad(boolean status) {

        }

        // Each position fix moves the car on the route layout.
        @Override
        public void onLocationChange(MapNaviLocation location) {
            mRouteLayout.updateLocation(location);
        }

        @Override
        public void onGetNavigationText(int type, String text) {
        }

        @Override
        public void onGetRadarFindPathTipsText(int type, String text) {

        }

        // A re-route invalidates the current lane hints and junction image, so both are cleared
        // until the engine sends new ones.
        @Override
        public void onReCalculateRouteForYaw() {
            if (mLaneLayout != null) {
                mLaneLayout.setLane(null);
            }
            if (mCrossLayout != null) {
                mCrossLayout.setBitmap(null, 0, 0);
            }
        }

        // Same clearing as the off-route case, for a re-route caused by traffic.
        @Override
        public void onReCalculateRouteForTrafficJam() {
            if (mLaneLayout != null) {
                mLaneLayout.setLane(null);
            }
            if (mCrossLayout != null) {
                mCrossLayout.setBitmap(null, 0, 0);
            }
        }

        @Override
        public void onArrivedWayPoint(int wayPointIndex) {
        }

        @Override
        public void onArriveDestination() {
        }

        @Override
        public void onCalculateRouteFailure(int error) {
        }

        // Redraws the route from the engine's current path after every successful calculation.
        @Override
        public void onCalculateRouteSuccess() {
            mRouteLayout.updatePath(mMapNavi, mMapNavi.getNaviPath());
        }

        @Override
        public void roadMatchStatus(int status) {

        }

        // Progress uses the total path length against the remaining distance. The TMC bar receives
        // the distance already travelled: with a 50000 length and 12000 remaining it gets 38000,
        // along with the 0 and 20000 arguments. With shake-turn on and engine type 1, it vibrates
        // for 300 ms once when the current step has under 10 left; mIsShaking stays latched until
        // the distance is 10 or more. For example 15 resets the latch, 8 vibrates, 5 does nothing,
        // and 200 on the next step resets it.
        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {
            mStatusLayout.setTotalRemainedDist(naviInfo.getPathRetainDistance());
            mStatusLayout.setTotalRemainedTime(naviInfo.getPathRetainTime());
            mIndicateLayout.setProgress(mMapNavi.getNaviPath().getAllLength(), naviInfo.getPathRetainDistance());
            mIndicateLayout.setSign(naviInfo.getIconType());
            mIndicateLayout.setNextRoad(naviInfo.getNextRoadName());
            mIndicateLayout.setNextDist(naviInfo.getCurStepRetainDistance());
            if (mCameraLayout != null) {
                mCameraLayout.setDistance(naviInfo.getCameraDistance());
            }
            if (mTmcBarLayout != null) {
                mTmcBarLayout.setTmc(mMapNavi.getTrafficStatuses(
                        0,
                        mMapNavi.getNaviPath().getAllLength() - naviInfo.getPathRetainDistance(), 20000));
            }
            mRouteLayout.updateInfo(mMapNavi.getNaviPath(), naviInfo);

            if (mViewOptions.isShakeTurn() && naviInfo != null
                    && mMapNavi.getEngineType() == 1) {
                if (naviInfo.getCurStepRetainDistance() < 10) {
                    if (!mIsShaking) {
                        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(300);
                        mIsShaking = true;
                    }
                } else
                    mIsShaking = false;
            }
        }

        @Override
        public void onEndEmulatorNavi() {

        }

        @Override
        public void onServiceAreaUpdate(MapServiceAreaInfo[] mapServiceAreaInfoList) {

        }

        @Override
        public void onSectionSpeedStart(int sectionid, int speed) {

        }

        @Override
        public void onSectionSpeedUpdate(int sectionid, int speed, int limit) {

        }

        @Override
        public void onSectionSpeedEnd(int sectionid, int speed) {

        }

        @Override
        public void onInitNaviFailure() {
        }

        @Override
        public void notifyParallelRoad(int i) {

        }

        // A null list from hideLaneInfo or a re-route clears the lane display.
        @Override
        public void showLaneInfo(MapLaneInfo[] mapLaneInfoList) {
            if (mLaneLayout != null) {
                mLaneLayout.setLane(mapLaneInfoList);
            }
        }

        @Override
        public void hideLaneInfo() {
            if (mLaneLayout != null) {
                mLaneLayout.setLane(null);
            }
        }

        @Override
        public void onCalculateMultipleRoutesSuccess(int routeCount) {

        }

        // The engine's junction bitmap and size go to the cross layout; hiding passes null with
        // zero size.
        @Override
        public void showCross(MapNaviCross naviCross) {
            if (mCrossLayout != null) {
                mCrossLayout.setBitmap(naviCross.getBitmap(), naviCross.getWidth(), naviCross.getHeight());
            }
        }

        @Override
        public void hideCross() {
            if (mCrossLayout != null) {
                mCrossLayout.setBitmap(null, 0, 0);
            }
        }

        @Override
        public void hideMapNaviPath(int[] pathIds) {

        }

        @Override
        public void refreshMapNaviPath(int[] pathIds) {

        }
    };

    /**
     * Latch that limits vibration to one per approach to a turn; it is reset when the step
     * distance rises to 10 or more.
     */
    private boolean mIsShaking = false;


    /**
     * Lets the host override the close and menu buttons; returning true consumes the tap and
     * suppresses the built-in dialog.
     */
    public interface Listener {

        /**
         * Return true if the host handled the close tap itself, which skips the confirmation
         * dialog.
         */
        boolean onBackClick();

        /**
         * Return true if the host handled the menu tap itself, which skips the settings dialog.
         */
        boolean onMenuClick();

    }

}
