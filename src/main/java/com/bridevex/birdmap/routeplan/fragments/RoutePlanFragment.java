/*
 * Runs a route-planning screen that holds a start, a destination and up to three way points, shows
 * them in input rows, and asks RoutePlanLayout for a car, bus or walk route depending on the
 * selected tab (mode 0, 1 or 2). Edits arrive through clicks, tab changes, POI search results in
 * onActivityResult and POI overlay callbacks, and most of these paths end in processNaviDisplay.
 * That method redraws the rows and, when the points can be planned, posts requestRoute and saves
 * the trip to history. Driving preferences are kept as one strategy code in AutoNaviSettingConfig,
 * mirrored by the fragment's toggles and by the strategy popup's toggles. When no route can be
 * planned, onStart instead chains MapNavi calculations from the current position to home and
 * company, one at a time, and feeds the results to the tab pages.
 */
package com.bridevex.birdmap.routeplan.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapTrafficStatus;
import com.obnofen.api.navi.model.NaviLatLng;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.NaviSettingFragment;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.global.CMNetWorkTools;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.feedback.requestrecord.LastBusRequest;
import com.bridevex.birdmap.locversion.view.dataentry.JSFeedBackDataBean;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.DriveRouteShortcutBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.net.ap.requester.aboard_record.AboardRecordRequester;
import com.bridevex.birdmap.net.ap.requester.routeplan.GetDriverouteShortcutRequester;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.routeplan.interfaces.OnRoutePlanListener;
import com.bridevex.birdmap.routeplan.layouts.RoutePlanLayout;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.routeplan.overlays.AroundPoiOverlay;
import com.bridevex.birdmap.routeplan.request.NaviRouteManager;
import com.bridevex.birdmap.routeplan.views.GridPop;
import com.bridevex.birdmap.routeplan.views.GridPopDriveStrategy;
import com.bridevex.birdmap.routeplan.views.GridViewAdapter;
import com.bridevex.birdmap.routeplan.views.GridViewDriveStrategyAdapter;
import com.bridevex.birdmap.routeplan.views.RoutePannelView;
import com.bridevex.birdmap.routeplan.views.RoutePlanInput;
import com.bridevex.birdmap.ui.BusFormDetailFragment;
import com.bridevex.birdmap.ui.DriveFormDetailFragment;
import com.bridevex.birdmap.ui.PositionSearchFragment;
import com.bridevex.birdmap.ui.SlidingTabLayout;
import com.bridevex.birdmap.ui.WalkFormDetailFragment;
import com.bridevex.birdmap.ui.fragment.MapLayoutBaseFragment;
import com.bridevex.birdmap.util.NaviSettingUtil;
import com.bridevex.dataset.dao.navifromto.NaviFromToBean;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.fromto.NaviFromToHistoryRecorder;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapCompassLayout;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.MapTrafficLayout;
import com.bridevex.minimap.map.MapZoomLayout;
import com.bridevex.minimap.route.drive.MultiDriveRouteOverlay;
import com.bridevex.minimap.route.walk.WalkRouteOverlay;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.ResUtil;
import com.bridevex.minimap.util.ToastUtil;
import com.bridevex.navi.BaseMapNaviListenner;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Listens to its own pager, its clicks, the screenshot helper, the route plan layout and the POI
 * overlay, so all of those callbacks land on this one instance and share its fields.
 */
public class RoutePlanFragment extends MapLayoutBaseFragment
        implements ViewPager.OnPageChangeListener
        , View.OnClickListener
        , ScreenShotHelper.OnScreenStateListener
        , OnRoutePlanListener
        , AroundPoiOverlay.AroundPoiListener {
    public static final String TAG_FRAGMENT = "RoutePlan";
    /**
     * Bundle keys. handleArguments reads start, destination, the way point list and show. The
     * history result in onActivityResult reads start, destination and the way point array.
     */
    public static final String DATA_KEY_START = "RoutePlan.start";
    public static final String DATA_KEY_WAYPT = "RoutePlan.WAYPT";
    public static final String DATA_KEY_WAYPT_FA = "RoutePlan.WAYPT.FA";
    public static final String DATA_KEY_DEST = "RoutePlan.dest";
    public static final String DATA_KEY_SHOW = "RoutePlan.SHOW";

    /**
     * Private, so only the five-argument factory sets it; handleArguments reads it with 0 as the
     * default.
     */
    private static final String DATA_KEY_MODE = "RoutePlan.mode";

    /**
     * Request codes for search and history results. Way point searches use 101 to 103
     * (REQUEST_START plus one plus the slot index), which reach the default branch of
     * onActivityResult.
     */
    private static final int REQUEST_START = 100;
    private static final int REQUEST_DEST = 200;
    public static final int REQUEST_HISTORY = 300;
    public static final int REQUEST_ROUTE = 301;
    public static final int REQUEST_HOME_SET = 201;
    public static final int REQUEST_COMPANY_SET = 202;
    /**
     * Screenshot request code given to ScreenShotHelper and handled by case RQ_SCREEN_SHOT in
     * onActivityResult.
     */
    private static final int RQ_SCREEN_SHOT = 1;

    /**
     * Number of way point slots; also the count at which refreshWayPointLayout hides the add
     * button in drive mode.
     */
    private static final int MOST_WAY_COUNT = 3;

    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingLayout;

    private View mGoBack;
    private View mAddWayPoint;
    private ViewGroup mWayWrapper;
    private ViewGroup mWayPointLayout;

    private RoutePlanInput mStartInput;
    private RoutePlanInput mDestInput;
    private View mWrapperPreference;
    private View mBtnPreference;
    private RoutePannelView mRoutePannel;
    private View mBusWrapper;
    private View mPlanRouteWrapper;
    private View mBtnComplete;
    private View mWrapperRouteSwitcher;
    private View mBtnSwitchPos;

    private CompoundButton mToggleJam;
    private CompoundButton mToggleFee;
    private CompoundButton mToggleHightWay;
    private CompoundButton mToggleNotHighway;
    private View mBtnFeedback;
    private View mBoxView;

    private NaviPoint mStartPosition;
    private NaviPoint mDestPosition;
    /**
     * Fixed-size way point slots, where null means empty. Row positions in mWayWrapper are used as
     * slot indexes, so code that edits rows keeps the points packed at the front.
     */
    private NaviPoint[] mWayPoints = new NaviPoint[MOST_WAY_COUNT];
    /**
     * Current drive strategy code, in the encoding built by processPathCalcType, stored in
     * AutoNaviSettingConfig and passed to requestCarRoute.
     */
    private int mStrategy;
    /**
     * Selected tab: 0 requests a car route, 1 a bus route, 2 a walk route (see requestRoute).
     */
    private int mRouteMode = 0;

    MultiDriveRouteOverlay mDriveOverlay;
    private AroundPoiOverlay mPoiOverlay;
    WalkRouteOverlay mWalkOverlay;
    private LocationOverlay mLocationOverlay;
    RoutePlanLayout mRoutePlanLayout;

    private MapZoomLayout mMapZoomLayout;
    private MapLocateLayout mMapLocateLayout;
    private MapCompassLayout mMapCompassLayout;
    private MapScaleLayout mMapScaleLayout;
    private MapTrafficLayout mMapTrafficLayout;
    /**
     * Hotwords from the last successful shortcut request; null until one arrives, then replayed to
     * each newly registered listener.
     */
    List<DriveRouteShortcutBean.Hotword> mUrlListBeen = null;
    /**
     * May hold null entries, since registration does not filter them; every loop over it skips
     * nulls.
     */
    List<OnRoutePlanFragmentListener> mRoutePlanFragmentListenners = new ArrayList<OnRoutePlanFragmentListener>();

    /**
     * Set once onPageSelected has run; initializeView checks it to skip its own processNaviDisplay
     * call.
     */
    private boolean mIsPageChange;
    /**
     * False when the arguments ask for a bare route view: the inputs and tabs are hidden, and
     * processNaviDisplay posts a route request without the usual checks.
     */
    private boolean isShow = true;

    private View back_btn;

    private RouteFragmentAdapter mRouteFragmentAdapter = null;

    private ScreenShotHelper mScreenShotHelper = null;
    private GridPop gridpop;
    private GridPopDriveStrategy gridpopDrive;
    private GridView gv;
    private GridView gvDrive;
    private View mBtnRefresh;
    private View mWrapperMapControl;
    private View mWrapperInput;

    private LinearLayout mDriveStrategyView;
    private TextView mDriveStrategyViewText;
    private View mNaviControlPannel;

    private GridViewDriveStrategyAdapter driveStrategyAdapter;
    /**
     * Set by processPathCalcType when the popup toggles give a code different from mStrategy; the
     * popup's dismiss handler replans only then.
     */
    boolean mPopStrategyChange = false;
    /**
     * Shared MapNavi from the application context, used by the home and company calculations and
     * stopped in onDestroy.
     */
    private MapNavi mMapNavi = null;

    /**
     * Listeners that the home and company requests attached to mMapNavi, kept so cleanNaviListener
     * can detach them all.
     */
    private List<RouteStatusListenner> mRouteStatusListenners = new ArrayList<RouteStatusListenner>();

    public static final RoutePlanFragment newInstance() {
        return new RoutePlanFragment();
    }

    /**
     * Updates the traffic switch, menu box and feedback button after each camera move. The
     * reference point is the destination, else the start. With neither, inAmap stays true and only
     * mapInChina decides. Outside coverage the traffic layout and box are hidden and feedback is
     * shown. Inside coverage both are shown, and feedback appears only in walk mode (2).
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        super.onCameraChangeFinish(cameraPosition);
        NaviPoint navi;
        boolean inAmap = true;
        if(mDestPosition != null) {
            navi = this.mDestPosition;
        } else if(mStartPosition != null) {
            navi = this.mStartPosition;
        } else {
            navi = null;
        }

        if(navi != null) {
            new CoordinateConverter(getActivity());
            inAmap = CoordinateConverter.isAMapDataAvailable(navi.getLatitude(), navi.getLongitude());
        }

        if(!AutoNaviSettingConfig.instance().mapInChina() || !inAmap) {
            if(mMapTrafficLayout.isVisible()) {
                mMapTrafficLayout.setVisible(View.GONE);
            }

            if(mBoxView.getVisibility() == View.VISIBLE) {
                mBoxView.setVisibility(View.GONE);
            }
            mBtnFeedback.setVisibility(View.VISIBLE);

        } else {
            if(!mMapTrafficLayout.isVisible()) {
                mMapTrafficLayout.setVisible(View.VISIBLE);
            }
            if(mBoxView.getVisibility() == View.GONE) {
                mBoxView.setVisibility(View.VISIBLE);
            }

            if (mRouteMode == 2) {
                if(mBtnFeedback.getVisibility() == View.GONE) {
                    mBtnFeedback.setVisibility(View.VISIBLE);
                }
            } else {
                mBtnFeedback.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Destination-only factory. processStartNaviData then fills the start from the last GPS fix,
     * if there is one.
     */
    public static final RoutePlanFragment newInstance(NaviPoint dest) {
        RoutePlanFragment fragment = newInstance();
        Bundle data = new Bundle();
        data.putParcelable(DATA_KEY_DEST, dest);
        fragment.setArguments(data);
        return fragment;
    }

    public static final RoutePlanFragment newInstance(NaviPoint start, NaviPoint dest) {
        RoutePlanFragment fragment = newInstance();
        Bundle data = new Bundle();
        data.putParcelable(DATA_KEY_START, start);
        data.putParcelable(DATA_KEY_DEST, dest);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * The POI becomes the destination, because the one-point factory stores it under
     * DATA_KEY_DEST. The NaviPoint takes the POI's name, type code, latitude and longitude.
     */
    public static RoutePlanFragment newInstance(POI start) {
        return newInstance(new NaviPoint(start.mName, start.getAmapTypeCode(), start.getLatitude(), start.getLongitude()));
    }


    public static RoutePlanFragment newInstance(POI start, POI dest) {
        return newInstance(new NaviPoint(start.mName, start.getAmapTypeCode(), start.getLatitude(), start.getLongitude())
                , new NaviPoint(dest.mName, dest.getAmapTypeCode(), dest.getLatitude(), dest.getLongitude()));
    }

    /**
     * way must be an ArrayList or null, because it is cast before being stored; handleArguments
     * keeps at most MOST_WAY_COUNT of its entries. is sets DATA_KEY_SHOW and mode sets
     * DATA_KEY_MODE.
     */
    public static final RoutePlanFragment newInstance
            (NaviPoint start, NaviPoint dest, List<NaviPoint> way, boolean is, int mode) {
        RoutePlanFragment fragment = newInstance();
        Bundle data = new Bundle();
        data.putParcelable(DATA_KEY_START, start);
        data.putParcelable(DATA_KEY_DEST, dest);
        data.putParcelableArrayList(DATA_KEY_WAYPT_FA, (ArrayList) way);
        data.putBoolean(DATA_KEY_SHOW, is);
        data.putInt(DATA_KEY_MODE, mode);
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * The order of steps matters. The strategy is read before anything is displayed. The
     * NaviRouteManager flags are reset so a stale requesting flag does not make
     * requestRouteStateInfo return early. The arguments are read before processStartNaviData can
     * replace the start with the GPS fix.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStrategy = AutoNaviSettingConfig.instance().getPathStrategy();
        mScreenShotHelper = ScreenShotHelper.newInstance(getActivity(), this);
        NaviRouteManager.instance().cleanListener();
        NaviRouteManager.instance().setIsRequesting(false);
        NaviRouteManager.instance().setisHomeAndCompanyRequesting(false);
        handleArguments(getArguments());
        processStartNaviData();
        AutoNaviSettingConfig.instance().setCarNaviRouteId(0);
        mMapNavi = MapNavi.getInstance(getActivity().getApplicationContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void initializeView(View view, Bundle state) {
        mViewPager = (ViewPager) view.findViewById(R.id.rout_plan_pager);
        mSlidingLayout = (SlidingTabLayout) view.findViewById(R.id.plan_switcher);
        mStartInput = (RoutePlanInput) view.findViewById(R.id.start_input);
        mDestInput = (RoutePlanInput) view.findViewById(R.id.dest_input);
        mGoBack = view.findViewById(R.id.go_back);
        mAddWayPoint = view.findViewById(R.id.add_waypoint);
        mWayWrapper = (ViewGroup) view.findViewById(R.id.wrapper_way);
        mWayPointLayout = (ViewGroup) view.findViewById(R.id.layout_waypoint);
        mWrapperPreference = view.findViewById(R.id.wrapper_preference);
        mBtnPreference = view.findViewById(R.id.btn_setting_preference);
        mRoutePannel = (RoutePannelView) view.findViewById(R.id.route_info);
        mBusWrapper = view.findViewById(R.id.bus_layout);
        mPlanRouteWrapper = view.findViewById(R.id.wrapper_route_detail);
        mBtnComplete = view.findViewById(R.id.btn_complete);
        mWrapperRouteSwitcher = view.findViewById(R.id.wrapper_route_plans);
        mBtnSwitchPos = view.findViewById(R.id.btn_switch_pos);
        mToggleJam = (CompoundButton) view.findViewById(R.id.toggle_jam);
        mToggleFee = (CompoundButton) view.findViewById(R.id.toggle_fee);
        mToggleHightWay = (CompoundButton) view.findViewById(R.id.toggle_highway);
        mToggleNotHighway = (CompoundButton) view.findViewById(R.id.toggle_not_highway);
        mBtnFeedback = view.findViewById(R.id.btn_feedback);
        mWrapperMapControl = view.findViewById(R.id.group_wrapper);
        mWrapperInput = view.findViewById(R.id.route_input);
        mBoxView = view.findViewById(R.id.box_view);
        mNaviControlPannel = view.findViewById(R.id.wrapper_ctrl);
        mDriveStrategyView = (LinearLayout) view.findViewById(R.id.car_route_stry_btn);
        mBtnRefresh = view.findViewById(R.id.route_refresh_btn);
        mBtnRefresh.setOnClickListener(this);
        mDriveStrategyViewText = (TextView) view.findViewById(R.id.car_route_stry);
        // Labels the strategy button from the stored code before any calculation; onRouteCalcDone
        // refreshes the label after each successful route.
        mDriveStrategyViewText.setText(this.processPathCalcString());
        back_btn = view.findViewById(R.id.back_btn);
        mBoxView.setOnClickListener(this);

        super.initializeView(view, state);
        AutoNaviSettingConfig.instance().setIsRefreshRoute(false);
        mStartInput.setHint(R.string.choose_start_point);
        mDestInput.setHint(R.string.choose_end_point);
        mDestInput.setIcon(R.drawable.ic_dest);
        mDestInput.setContentColor(getContext().getResources().getColor(R.color.history_gray));

        mRouteFragmentAdapter = new RouteFragmentAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mRouteFragmentAdapter);
        // A limit equal to the page count (3) keeps every page alive next to the current one.
        mViewPager.setOffscreenPageLimit(mRouteFragmentAdapter.getCount());

        mSlidingLayout.setCustomTabView(R.layout.custom_route_view, R.id.tabtext, R.id.tab_img);
        mSlidingLayout.setIndicatorRoundRect(true);
        mSlidingLayout.setSelectedIndicatorColors(
                getResources().getColor(R.color.common_sky_blue));
        mSlidingLayout.setCustomTextViewColor(getResources().getColor(R.color.white),
                getResources().getColor(R.color.txt_black));
        mSlidingLayout.setTextBold(true);
        mSlidingLayout.setCustomBottomColors(getResources().getColor(R.color.common_sky_blue));

        mSlidingLayout.setViewPager(mViewPager);
        mSlidingLayout.setOnPageChangeListener(this);

        // Opens on the mode that requestRoute last saved.
        mRouteMode = AutoNaviSettingConfig.instance().getLastRouteCalcMode();
        mViewPager.setCurrentItem(mRouteMode);

        mGoBack.setOnClickListener(this);
        mAddWayPoint.setOnClickListener(this);
        mStartInput.setOnClickListener(this);
        mDestInput.setOnClickListener(this);
        mBtnComplete.setOnClickListener(this);
        mBtnSwitchPos.setOnClickListener(this);
        mBtnFeedback.setOnClickListener(this);
        mDriveStrategyView.setOnClickListener(this);

        mToggleJam.setOnClickListener(this);
        mToggleFee.setOnClickListener(this);
        mToggleNotHighway.setOnClickListener(this);
        mToggleHightWay.setOnClickListener(this);
        // Runs before driveStrategyAdapter exists, so only the fragment's own toggles are set
        // here; the adapter created below is seeded from them.
        refreshDriveStrategy();
        requestHtmlConfig();
        requestHtmlConfig();
        if (isShow) {
            mWrapperInput.setVisibility(View.VISIBLE);
            mRouteMode = AutoNaviSettingConfig.instance().getLastRouteCalcMode();
            back_btn.setVisibility(View.GONE);
            // Skipped once onPageSelected has run, because that path has already called
            // processNaviDisplay.
            if (!mIsPageChange) {
                processNaviDisplay();
            }
        } else {
            // Bare route view: the inputs and tabs are hidden, a back button is offered, and the
            // route is shown directly.
            mWrapperRouteSwitcher.setVisibility(View.GONE);
            mWrapperInput.setVisibility(View.GONE);
            back_btn.setVisibility(View.VISIBLE);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoutePlanFragment.this.goBack();
                }
            });
            processNaviDisplay();
        }

        // Menu popup. Item positions follow the order of names and icons, so position 0 starts a
        // screenshot for feedback and position 1 opens the navigation settings.
        gridpop = new GridPop(getActivity(), R.layout.pop_list);
        gv = gridpop.getAllItemGrid();
        ArrayList<String> names = new ArrayList<String>();
        names.add("反馈");
        names.add("设置");
        int[] icons = new int[]{R.drawable.icon_box_feedback, R.drawable.icon_box_setting};
        GridViewAdapter youhuiactivity = new GridViewAdapter(getActivity(), names, icons);
        gv.setAdapter(youhuiactivity);

        // cover_view is shown when a popup opens in onClick and hidden here when it closes.
        gridpop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                RoutePlanFragment.this.getRootView().findViewById(R.id.cover_view).setVisibility(View.GONE);
            }
        });

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (gridpop.isShowing()) {
                    gridpop.dismiss();
                }
                if (position == 0) {
                    mScreenShotHelper.startShot(RQ_SCREEN_SHOT);
                } else if (position == 1) {
                    goFragment(
                            NaviSettingFragment.newInstance()
                            , NaviSettingFragment.TAG_FRAGMENT
                            , NaviSettingFragment.TAG_FRAGMENT
                    );

                }
            }
        });

        gridpopDrive = new GridPopDriveStrategy(getActivity(), R.layout.pop_list_navi_strategy);
        gvDrive = gridpopDrive.getAllItemGrid();
        boolean jam = mToggleJam.isChecked();
        boolean feet = mToggleFee.isChecked();
        boolean notHigh = mToggleNotHighway.isChecked();
        boolean high = mToggleHightWay.isChecked();
        // Toggle states in the order jam, fee, not-highway, highway, the same order onClick uses
        // when it reopens the popup.
        boolean[] checkedArray = new boolean[]{jam, feet, notHigh, high};
        driveStrategyAdapter = new GridViewDriveStrategyAdapter(getActivity(), checkedArray);
        gvDrive.setAdapter(driveStrategyAdapter);

        // On close, processPathCalcType turns the popup toggles into a strategy code and saves it.
        // The route and the label are redone only when the code changed, while the settings sync
        // runs on every close.
        gridpopDrive.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                RoutePlanFragment.this.getRootView().findViewById(R.id.cover_view).setVisibility(View.GONE);

                String total = RoutePlanFragment.this.processPathCalcType();
                if(RoutePlanFragment.this.mPopStrategyChange) {
                    RoutePlanFragment.this.processNaviDisplay();
                    RoutePlanFragment.this.mDriveStrategyViewText.setText(total);
                }
                NaviSettingUtil.updateNaviSetting(RoutePlanFragment.this.getActivity());
            }
        });
    }

    /**
     * Tapping a drawn route selects the matching alternative in the multi-route overlay.
     */
    @Override
    public void onPolylineClick(Polyline polyline, LatLng clickPoint) {
        mDriveOverlay.selectItemByPolyline(polyline);
    }

    /**
     * Creates the four overlays on the shared map and registers them. initLayouts passes the
     * drive, walk and POI overlays into RoutePlanLayout, so this must run first.
     */
    @Override
    protected void initOverlays() {
        MapView mapView = getMapView();
        Map aMap = getMap();

        mDriveOverlay = new MultiDriveRouteOverlay(getContext(), mapView, aMap);
        mWalkOverlay = new WalkRouteOverlay(getActivity(), mapView, aMap);
        mLocationOverlay = new LocationOverlay(getContext(), mapView, aMap);
        mPoiOverlay = new AroundPoiOverlay(getContext(), mapView, aMap);
        mPoiOverlay.setPoiListener(this);

        registerOverLay(mDriveOverlay);
        registerOverLay(mWalkOverlay);
        registerOverLay(mLocationOverlay);
        registerOverLay(mPoiOverlay);
    }

    /**
     * When start, destination or a drive way point cannot be planned, the tabs stay on screen.
     * After 600 ms the home and company summaries are fetched for those tabs instead of a route.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!checkRequestRoute()) {
            if (mRouteFragmentAdapter != null) {
                postUIThreadRunnable(new Runnable() {
                    @Override
                    public void run() {
                        requestRouteHomeAndCompany();
                    }
                }, 600);
            }
        }
    }

    /**
     * Detaches the home and company listeners before stopping the shared MapNavi, so their
     * callbacks no longer reach this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanNaviListener();
        mMapNavi.stopNavi();
    }

    /**
     * Wires RoutePlanLayout to the overlays from initOverlays and to the panels found in
     * initializeView, then registers it and the map controls with the base class.
     */
    @Override
    protected void initLayouts() {
        MapView mapView = getMapView();
        Map aMap = getMap();

        mRoutePlanLayout = new RoutePlanLayout(getActivity(), mapView, aMap
                , mDriveOverlay, mWalkOverlay, mPoiOverlay, mRoutePannel, mPlanRouteWrapper
                , mBusWrapper, getRootView().findViewById(R.id.wrapper_around)
                , getRootView().findViewById(R.id.wrapper_toptip)
                , mNaviControlPannel
                );
        mRoutePlanLayout.setRoutePlanListener(this);
        mMapZoomLayout = new MapZoomLayout(getActivity(), mapView, aMap, getRootView(), R.id.zoomview);
        mMapLocateLayout = new MapLocateLayout(getActivity(), mapView, aMap, getRootView(), R.id.gpslocation, null, mLocationOverlay, false,false);
        mMapCompassLayout = new MapCompassLayout(getActivity(), mapView, aMap, getRootView(), R.id.compass);
        mMapScaleLayout = new MapScaleLayout(getActivity(), mapView, aMap, getRootView(), R.id.scrollLine);
        mMapTrafficLayout = new MapTrafficLayout(getActivity(), mapView, aMap, (CompoundButton) getRootView().findViewById(R.id.switch_traffic));

        registerMapLayout(mRoutePlanLayout);
        registerMapLayout(mMapZoomLayout);
        registerMapLayout(mMapLocateLayout);
        registerMapLayout(mMapCompassLayout);
        registerMapLayout(mMapScaleLayout);
        registerMapLayout(mMapTrafficLayout);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_routeplan;
    }

    @Override
    protected int getSoftMode() {
        // The window keeps its size when the soft keyboard opens.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
    }

    /**
     * Settings can change while another page is on top, such as the settings page opened from the
     * menu. The toggles are therefore reloaded from the stored code, and the route is redone if
     * the code changed or the refresh flag is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshDriveStrategy();

        if(mStrategy != AutoNaviSettingConfig.instance().getPathStrategy()) {
            mStrategy = AutoNaviSettingConfig.instance().getPathStrategy();
            processNaviDisplay();
        } else if(AutoNaviSettingConfig.instance().isRefreshRoute()) {
            processNaviDisplay();
        }

		// Restores the traffic switch from the saved traffic state.
		CompoundButton mTrafficStateCheckBox = (CompoundButton) this.getRootView().findViewById(R.id.switch_traffic);
		if(mTrafficStateCheckBox != null) {
			mTrafficStateCheckBox.setChecked(AutoNaviSettingConfig.instance().getTrafficState());
		}
    }

    /**
     * The two popup buttons return early. Other views go through one chain of equality checks, and
     * any view not matched there is handled by id as a preference toggle.
     */
    @Override
    public void onClick(View v) {
        if(v.equals(mDriveStrategyView)) {
            if( gridpopDrive != null ) {
                if (gridpopDrive.isShowing()) {
                    gridpopDrive.dismiss();
                } else {
                    // If the adapter has already bound its toggles, their current states are
                    // written back into it. Otherwise (the first open) the fragment's toggles seed
                    // it.
                    if(driveStrategyAdapter != null && driveStrategyAdapter.getmToggleFee() != null) {
                        boolean jam1 = driveStrategyAdapter.getmToggleJam().isChecked();
                        boolean feet1 = driveStrategyAdapter.getmToggleFee().isChecked();
                        boolean notHigh1 = driveStrategyAdapter.getmToggleNotHighway().isChecked();
                        boolean high1 = driveStrategyAdapter.getmToggleHightWay().isChecked();
                        boolean[] checkedArray1 = new boolean[]{jam1, feet1, notHigh1, high1};
                        driveStrategyAdapter.setChecked(checkedArray1);
                    } else {
                        boolean jam1 = mToggleJam.isChecked();
                        boolean feet1 = mToggleFee.isChecked();
                        boolean notHigh1 = mToggleNotHighway.isChecked();
                        boolean high1 = mToggleHightWay.isChecked();
                        boolean[] checkedArray1 = new boolean[]{jam1, feet1, notHigh1, high1};
                        driveStrategyAdapter.setChecked(checkedArray1);
                    }

                    // Lifts the popup by 65 dp converted to pixels and rounded: at density 2.0 the
                    // offset is -(int)(130.5) = -130.
                    float dpi = getResources().getDisplayMetrics().density;
                    gridpopDrive.showAsDropDown(v, 0, -(int)(dpi * 65.0f + 0.5f));
                    this.getRootView().findViewById(R.id.cover_view).setVisibility(View.VISIBLE);
                }
            }
            return;
        } else if(v.equals(mBoxView)) {
            if( gridpop != null ) {
                if (gridpop.isShowing()) {
                    gridpop.dismiss();
                } else {
                    // Offsets here are raw pixels, not dp. The cover view is hidden again by the
                    // dismiss listener.
                    gridpop.showAsDropDown(v, -210, -120);
                    this.getRootView().findViewById(R.id.cover_view).setVisibility(View.VISIBLE);
                }
            }
            return;
        }

        // Adding a way point hides the around-POI tip first so it does not overlap the new row.
        if (v.equals(mAddWayPoint)) {
            mRoutePlanLayout.hideTipWrapper();
            addNewWayInput();
        } else if (v.equals(mBtnFeedback)) {
            mScreenShotHelper.startShot(RQ_SCREEN_SHOT);
        } else if (v.equals(mGoBack)) {
            goBack();
        } else if (v.equals(mBtnPreference)) {
            boolean isShowing = mWrapperPreference.getVisibility() == View.VISIBLE;
            int showPreference = isShowing ? View.GONE : View.VISIBLE;
            mWrapperMapControl.setVisibility(isShowing ? View.VISIBLE : View.GONE);
            mWrapperPreference.setVisibility(showPreference);
            if (isShowing) {
                processPathCalcType();
                processNaviDisplay();
                NaviSettingUtil.updateNaviSetting(getActivity());
            }


        } else if (v.equals(mStartInput)) {
            openPoiSearch(REQUEST_START);
            mRoutePlanLayout.hideTipWrapper();
        } else if (v.equals(mDestInput)) {
            openPoiSearch(REQUEST_DEST);
            mRoutePlanLayout.hideTipWrapper();
        } else if (v.equals(mBtnComplete)) {
            // A way point equal (by NaviPoint.equals) to the destination or the start aborts with
            // a message, and editing stays open.
            for (NaviPoint oneWayPoint : mWayPoints) {
                if (null != oneWayPoint) {
                    if (oneWayPoint.equals(mDestPosition)) {
                        Toast.makeText(getContext(), R.string.way_point_same_to_dest, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (oneWayPoint.equals(mStartPosition)) {
                        Toast.makeText(getContext(), R.string.way_point_same_to_start, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            mBtnComplete.setVisibility(View.GONE);
            mWrapperRouteSwitcher.setVisibility(View.VISIBLE);
            // Slots that cannot be navigated become empty and the rest are packed to the front, so
            // that planning skips them.
            int k = 0;
            // For example [A, empty, C] becomes [A, C, null].
            for (int i = 0, j = mWayPoints.length; i < j; i++) {
                NaviPoint point = mWayPoints[i];
                mWayPoints[i] = null;
                if (checkNaviPointCanNavi(point)) {
                    mWayPoints[k++] = point;
                }
            }
            this.processNaviDisplay();
        } else if (v.equals(mBtnSwitchPos)) {
            // Disabled, when a calculation will run, until onRouteCalcDone re-enables it, so swaps
            // cannot pile up while a calculation runs.
            if(this.mStartPosition != null && this.mDestPosition != null
                    && !this.mStartPosition.equals(this.mDestPosition)
                    && (!isShow || (mBtnComplete.getVisibility() != View.VISIBLE && checkRequestRoute()))) {
                mBtnSwitchPos.setEnabled(false);
            }
            mRoutePlanLayout.hideTipWrapper();
            // switchPosition also reverses the drive way points; processNaviDisplay then redraws
            // and replans.
            switchPosition();
            this.processNaviDisplay();
        }else if (v.equals(mBtnRefresh)) {
            this.processNaviDisplay();
        }else {
            // Keeps the fragment's toggles consistent: fee or not-highway clears highway, and
            // highway clears both fee and not-highway. Jam conflicts with nothing.
            switch (v.getId()) {
                case R.id.toggle_fee:
                    if (mToggleFee.isChecked()) {
                        mToggleHightWay.setChecked(false);
                    }
                    break;

                case R.id.toggle_not_highway:
                    if (mToggleNotHighway.isChecked()) {
                        mToggleHightWay.setChecked(false);
                    }
                    break;

                case R.id.toggle_highway:
                    if (mToggleHightWay.isChecked()) {
                        mToggleNotHighway.setChecked(false);
                        mToggleFee.setChecked(false);
                    }

                    break;
            }
        }
    }

    @Override
    public boolean isInterceptKeyEvent() {
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The tab position becomes the route mode, the display refreshes (and replans if the points
     * allow), and the add button follows the new mode's limit. Outside drive mode the preference
     * button is hidden.
     */
    @Override
    public void onPageSelected(int position) {
        mRouteMode = position;
        this.processNaviDisplay();
        mIsPageChange = true;
        refreshWayPointLayout();
        if (mRouteMode != 0) {
            mWrapperPreference.getVisibility();
            mBtnPreference.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Both POI overlay callbacks make the chosen POI the new destination through reRoute.
     */
    @Override
    public void onRoute(int routType, POI poi) {
        reRoute(poi);
    }

    @Override
    public void onRouteCalc(POI poi) {
        reRoute(poi);
    }

    @Override
    public void onMapLoadFailure() {

    }

    /**
     * Cancelled results are ignored. Cases fall through on purpose: REQUEST_ROUTE resets the start
     * to the GPS fix and continues into the destination handling. REQUEST_DEST passes both the
     * home and company checks. The home and company cases notify listeners and return without
     * replanning.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_START:
                // The start object is created if missing and filled in place.
                if (mStartPosition == null) {
                    mStartPosition = new NaviPoint();
                }
                convertPoiSearchResult(data, mStartPosition);
                processNaviDisplay();
                break;
            case RQ_SCREEN_SHOT:
                mScreenShotHelper.handlerScreenBitmap(resultCode, data);
                break;
            case REQUEST_ROUTE: {
                Location loc = GpsController.instance().getLastLocation();
                if (loc != null) {
                    mStartPosition = new NaviPoint("我的位置", loc.getLatitude(), loc.getLongitude());
                }
                // the destination is taken from the result as well
            }
            case REQUEST_DEST:
            case REQUEST_HOME_SET:
                // Only the home request stops here; REQUEST_DEST and REQUEST_ROUTE go on to the
                // company check and then to the destination code.
                if (requestCode == REQUEST_HOME_SET) {
                    POI home = (POI) data.getSerializableExtra("POI");
                    for (OnRoutePlanFragmentListener listener : mRoutePlanFragmentListenners) {
                        if (listener != null)
                            listener.onSetHome(home);
                    }
                    ToastUtil.showShortToast(getActivity(), R.string.setting_home_success);
                    return;
                }
            case REQUEST_COMPANY_SET:
                if (requestCode == REQUEST_COMPANY_SET) {
                    POI company = (POI) data.getSerializableExtra("POI");
                    for (OnRoutePlanFragmentListener listener : mRoutePlanFragmentListenners) {
                        if (listener != null)
                            listener.onSetCompany(company);
                    }
                    ToastUtil.showShortToast(getActivity(), R.string.setting_company_success);
                    return;
                }
                // The destination object is created if missing and filled in place; the replan
                // runs 100 ms later on a Handler.
                if (mDestPosition == null) {
                    mDestPosition = new NaviPoint();
                }
                convertPoiSearchResult(data, mDestPosition);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        processNaviDisplay();
                    }
                }, 100);
                break;
            // Loads a whole trip from history. It leaves edit mode, takes start, destination and
            // way points from the result, and moves a current-location start to the GPS fix. All
            // slots are cleared first so a shorter array leaves no old points. An array longer
            // than MOST_WAY_COUNT makes arraycopy throw.
            case REQUEST_HISTORY:
                mBtnComplete.setVisibility(View.GONE);
                mStartPosition = data.getParcelableExtra(DATA_KEY_START);
                if (mStartPosition.getName().equals("我的位置") && GpsController.instance() != null) {
                    Location loc = GpsController.instance().getLastLocation();
                    if (loc != null) {
                        mStartPosition = new NaviPoint("我的位置", loc.getLatitude(), loc.getLongitude());
                    }
                }
                mDestPosition = data.getParcelableExtra(DATA_KEY_DEST);
                NaviPoint[] wayPoints = (NaviPoint[]) data.getParcelableArrayExtra(DATA_KEY_WAYPT);

                int length = mWayPoints.length;
                for (int i = 0; i < length; i++) {
                    mWayPoints[i] = null;
                }

                if (wayPoints != null) {
                    System.arraycopy(wayPoints, 0, mWayPoints, 0, wayPoints.length);
                }
                processNaviDisplay();
                break;
            default:
                // Way point search results. Code 103 gives index 103 - 1 - 100 = 2, the last slot.
                // The slot is filled in place, so it must already hold a NaviPoint, as
                // addNewWayInput ensures for new rows. An index beyond the slots is skipped, but
                // the display still refreshes.
                if (requestCode > REQUEST_START) {
                    int index = requestCode - 1 - REQUEST_START;
                    if (index < mWayPoints.length) {
                        convertPoiSearchResult(data, mWayPoints[index]);
                    }
                    processNaviDisplay();
                }
        }
    }

    @Override
    public void onShootStart() {
        Toast.makeText(getActivity(), R.string.screenshoting, Toast.LENGTH_SHORT).show();
    }

    /**
     * Attaches start and destination (name, longitude, latitude, in that order) when both exist,
     * otherwise an empty NaviInfo. The feedback entry is chosen by mode, and the bus entry also
     * receives the last bus request; any other mode does nothing.
     */
    @Override
    public void onShootEnd(int requestCode, Bitmap bitmap, String path) {
        JSFeedBackDataBean.NaviInfo naviInfoBean = new JSFeedBackDataBean.NaviInfo();
        if(mStartPosition != null && mDestPosition != null) {
            naviInfoBean = new JSFeedBackDataBean.NaviInfo(
                    mStartPosition.getName()
                    , mStartPosition.getLongitude()
                    , mStartPosition.getLatitude()
                    , mDestPosition.getName()
                    , mDestPosition.getLongitude()
                    , mDestPosition.getLatitude());
        }

        switch (mRouteMode) {
            case 0:
                ServerConfigEntryHelper.instance().enterCarCalcEntry(this, path, naviInfoBean);
                break;

            case 1:
                ServerConfigEntryHelper.instance().enterBusCalcEntry(this, path
                        , naviInfoBean
                        , LastBusRequest.instance().getRequestInfo());
                break;

            case 2:
                ServerConfigEntryHelper.instance().enterWalkCalcEntry(this, path, naviInfoBean);
                break;
        }
    }

    /**
     * Re-enables the swap button that onClick disabled. On failure the scale line is shown. On
     * success the strategy label is refreshed from the stored code, the strategy button that
     * requestRoute hid comes back, and the scale line is hidden.
     */
    @Override
    public void onRouteCalcDone(boolean ok, int errCode) {
        mBtnSwitchPos.setEnabled(true);
        if(errCode != 0 || !ok) {
            this.getRootView().findViewById(R.id.scrollLine).setVisibility(View.VISIBLE);
        } else {
            this.mDriveStrategyViewText.setText(this.processPathCalcString());
            this.mDriveStrategyView.setVisibility(View.VISIBLE);
            this.getRootView().findViewById(R.id.scrollLine).setVisibility(View.GONE);
        }
    }

    /**
     * Clears the around-POI tip and markers, then makes the POI the destination. A POI with a
     * blank type code that has runtime parking gets the fixed type code 999.
     */
    private void reRoute(POI poi){
        mRoutePlanLayout.hideTipAndClearMarker();
        String cate = poi.getAmapTypeCode();
        if(StringUtils.isBlank(cate) && poi.hasRuntimePark()) {
            cate = "999";
        }

        mDestPosition = new NaviPoint(poi.getmName(), cate, poi.getLatitude(), poi.getLongitude());
        this.processNaviDisplay();
    }

    /**
     * Maps the stored code to a label by exact match, so at most one branch adds text. Codes are
     * the base 32769 plus 4 for jam, 8 for fee, 16 for not-highway and 32 for highway (see
     * processPathCalcType). For example 32781 = 32769 + 4 + 8 is jam plus fee and shows the jam
     * label with an ellipsis. Unlisted codes, including the bare base, give the default label.
     */
    private String processPathCalcString() {
        int strategy = AutoNaviSettingConfig.instance().getPathStrategy();
        String total = "";
        if (strategy == 32773) {
            total= total + "躲避拥堵";
        }

        if (strategy == 32777) {
            total= total + "躲避收费";
        }

        if (strategy == 32785) {
            total= total + "不走高速";
        }

        if (strategy == 32801) {
            total= total + "高速优先";
        }

        if (strategy == 32781) {
            total= total + "躲避拥堵...";
        }

        if (strategy == 32789) {
            total= total + "躲避拥堵...";
        }

        if (strategy == 32805) {
            total= total + "躲避拥堵...";
        }

        if (strategy == 32793) {
            total= total + "躲避收费...";
        }

        if (strategy == 32797) {
            total= total + "躲避拥堵...";
        }

        if( total.length() == 0){
            total = "智能推荐";
        }
        return total;
    }

    /**
     * Builds the strategy code and label from the popup's toggles, so those views must exist. Each
     * checked toggle adds its value to 32769. The label keeps the first matching name, each four
     * characters long; a second match appends an ellipsis, and later ones see length 7 and add
     * nothing. Example: jam and highway give 32769 + 4 + 32 = 32805 and the jam label plus an
     * ellipsis. The code is saved on every call.
     */
    private String processPathCalcType() {
        boolean jam = driveStrategyAdapter.getmToggleJam().isChecked();
        boolean fee = driveStrategyAdapter.getmToggleFee().isChecked();
        boolean highway = driveStrategyAdapter.getmToggleHightWay().isChecked();
        boolean nohighway = driveStrategyAdapter.getmToggleNotHighway().isChecked();
        int strategy = 32769;
        String total = "";
        if (jam) {
            strategy += 4;
            total= total + "躲避拥堵";
        }

        if (fee) {
            strategy += 8;
            if( total.length() == 0){
                total= total + "躲避收费";
            } else if( total.length() == 4){
                total= total + "...";
            }
        }

        if (highway) {
            strategy += 32;
            if( total.length() == 0){
                total= total + "高速优先";
            } else if( total.length() == 4){
                total= total + "...";
            }
        }

        if (nohighway) {
            strategy += 16;
            if( total.length() == 0){
                total= total + "不走高速";
            } else if( total.length() == 4){
                total= total + "...";
            }
        }

        if( total.length() == 0){
            total = "智能推荐";
        }

        // mPopStrategyChange tells the caller whether the code differs from mStrategy, which is
        // then updated.
        if(mStrategy == strategy) {
            mPopStrategyChange = false;
        } else {
            mPopStrategyChange = true;
            mStrategy = strategy;
        }
        AutoNaviSettingConfig.instance().setPathStrategy(mStrategy);
        return total;
    }


    /**
     * Copies the POI extra into the given point in place, so the object already held by a field or
     * a way point slot sees the new values. data must carry a POI under the key "POI".
     */
    private void convertPoiSearchResult(Intent data, NaviPoint input) {
        POI poi = (POI) data.getSerializableExtra("POI");
        input.setName(poi.getmName());
        input.setType(poi.getAmapTypeCode());
        input.setLatitude(poi.getLatitude());
        input.setLongitude(poi.getLongitude());
    }

    /**
     * Way points beyond MOST_WAY_COUNT are dropped, and isShow defaults to true when the key is
     * absent.
     */
    private void handleArguments(Bundle b) {
        if (b != null) {
            mStartPosition = b.getParcelable(DATA_KEY_START);
            mDestPosition = b.getParcelable(DATA_KEY_DEST);
            mRouteMode = b.getInt(DATA_KEY_MODE, 0);
            ArrayList<NaviPoint> way = b.getParcelableArrayList(DATA_KEY_WAYPT_FA);
            if (way != null) {
                for (int i = 0; i < way.size() && i < mWayPoints.length; i++) {
                    mWayPoints[i] = way.get(i);
                }
            }
            isShow = b.getBoolean(DATA_KEY_SHOW, true);
        }
    }

    /**
     * A missing start, or one carrying the current-location marker name, is replaced by the last
     * GPS fix. With no fix the start is left as it was, which may be null.
     */
    private void processStartNaviData() {
        if (mStartPosition == null || "我的位置".equals(mStartPosition.getName())) {
            Location loc = GpsController.instance() == null ? null : GpsController.instance().getLastLocation();
            if (loc != null) {
                mStartPosition = new NaviPoint("我的位置", loc.getLatitude(), loc.getLongitude());
            }
        }
    }

    /**
     * del true gives an editable row with the close icon and the hint, used while editing. false
     * gives the read-only summary row built by processNaviDisplay. Both kinds get the same top
     * margin.
     */
    private RoutePlanInput createWayInput(boolean del) {
        RoutePlanInput input = new RoutePlanInput(getContext());
        if (del){
            input.setIcon(R.drawable.ic_waypt_close);

            input.setHint(R.string.choose_way_point);
        }else {
            input.setIcon(R.drawable.ic_waypt);
        }
        input.setContentColor(getContext().getResources().getColor(R.color.history_gray));
        LinearLayout.LayoutParams input_params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        input_params.setMargins(0, (int) getResources().getDimension(R.dimen.route_way_input_mgt), 0, 0);
        input.setLayoutParams(input_params);
        return input;
    }

    /**
     * Swaps start and destination. In drive mode the first and last slots are also swapped, and
     * the non-null points are then packed to the front. With [A, B, null] the swap gives [null, B,
     * A], which packs to [B, A, null], so the order of travel reverses. Other modes keep slot
     * order.
     */
    private void switchPosition() {
        NaviPoint start = mStartPosition;
        mStartPosition = mDestPosition;
        mDestPosition = start;

        int length = mWayPoints.length;
        NaviPoint tempRemove = mWayPoints[0];

        if(mRouteMode == 0 ){
            mWayPoints[0] = mWayPoints[length-1];
            mWayPoints[length-1] = tempRemove;
        }
        List<NaviPoint> realWayPoints = new LinkedList<NaviPoint>();
        for (int i = 0; i < length; i ++) {
            if (mWayPoints[i] != null) realWayPoints.add(mWayPoints[i]);
        }
        mWayPoints = realWayPoints.toArray(new NaviPoint[MOST_WAY_COUNT]);
    }

    /**
     * Enters edit mode if needed (expandWayPoint builds rows for the existing points), then
     * appends an empty editable row. With two rows already present the new row is child 2, so slot
     * 2 gets a fresh NaviPoint and the row searches with code 103.
     */
    private void addNewWayInput() {
        if (mBtnComplete.getVisibility() != View.VISIBLE) {
            expandWayPoint();
        }

        RoutePlanInput input = createWayInput(true);
        mWayWrapper.addView(input, ViewGroup.LayoutParams.MATCH_PARENT);
        // When there are more rows than slots, no slot is created for the extra row.
        if (mWayWrapper.getChildCount() - 1 < mWayPoints.length) {
            mWayPoints[mWayWrapper.getChildCount() - 1] = new NaviPoint();
        }
        refreshWayPointLayout();

        mBtnComplete.setVisibility(View.VISIBLE);
        mWrapperRouteSwitcher.setVisibility(View.GONE);
        input.setOnClickListener(new InputClickListener(mWayWrapper.getChildCount() - 1));
        input.setIconActionListener(new DelClickListener(input));
    }

    /**
     * Counts non-null slots, including fresh empty points from addNewWayInput, to set button and
     * layout visibility, and returns whether any exist. Bus mode hides the add button and returns
     * false without touching the layout. Drive hides the button once three slots are used, walk
     * once one is. Example: drive with [A, B, null] counts 2 and keeps the button visible.
     */
    private boolean refreshWayPointLayout() {
        if (mRouteMode == 1) {
            mAddWayPoint.setVisibility(View.INVISIBLE);
            return false;
        } else {
            int length = mWayPoints.length;
            int count = 0;
            for (int i = 0; i < length; i++) {
                if (mWayPoints[i] != null) {
                    count++;
                }
            }

            int btnShow = View.VISIBLE;
            if(mRouteMode == 0) {
                if (count >= MOST_WAY_COUNT) {
                    btnShow = View.INVISIBLE;
                }

                mAddWayPoint.setVisibility(btnShow);
            }

            if (mRouteMode == 2) {
                if (count >= 1) {
                    btnShow = View.INVISIBLE;
                }

                mAddWayPoint.setVisibility(btnShow);
            }

            int pointShow = View.VISIBLE;
            if (count <= 0) {
                pointShow = View.GONE;
            }

            mWayPointLayout.setVisibility(pointShow);
            return count <= 0 ? false : true;
        }
    }

    /**
     * Moves a point that carries the current-location marker name to the last GPS fix, in place,
     * so the caller's reference sees the change. Other points, or a missing fix, leave it
     * unchanged.
     */
    private void updateMyLocation(NaviPoint navi) {
        if(navi != null && "我的位置".equals(navi.getName())) {
            Location loc = GpsController.instance().getLastLocation();
            if(loc != null) {
                navi.setLatitude(loc.getLatitude());
                navi.setLongitude(loc.getLongitude());
            }
        }
    }

    /**
     * Clears the fragment's four toggles, then checks those that match the stored code by exact
     * value. Combinations follow the additive layout of processPathCalcType: 32797 = 32769 + 4 + 8
     * + 16 checks jam, fee and not-highway. The adapter's toggles are set only once it has bound
     * them, and this method never clears them.
     */
    private void refreshDriveStrategy() {
        mToggleJam.setChecked(false);
        mToggleFee.setChecked(false);
        mToggleNotHighway.setChecked(false);
        mToggleHightWay.setChecked(false);
        int strategy = AutoNaviSettingConfig.instance().getPathStrategy();
        if (strategy == 32773) {
            mToggleJam.setChecked(true);
            if(driveStrategyAdapter != null && driveStrategyAdapter.getmToggleJam() != null) {
                driveStrategyAdapter.getmToggleJam().setChecked(true);
            }
        }

        if (strategy == 32777) {
            mToggleFee.setChecked(true);
            if(driveStrategyAdapter != null && driveStrategyAdapter.getmToggleFee() != null) {
                driveStrategyAdapter.getmToggleFee().setChecked(true);
            }
        }

        if (strategy == 32785) {
            mToggleNotHighway.setChecked(true);
            if(driveStrategyAdapter != null && driveStrategyAdapter.getmToggleNotHighway() != null) {
                driveStrategyAdapter.getmToggleNotHighway().setChecked(true);
            }
        }

        if (strategy == 32801) {
            mToggleHightWay.setChecked(true);
            if(driveStrategyAdapter != null && driveStrategyAdapter.getmToggleHightWay() != null) {
                driveStrategyAdapter.getmToggleHightWay().setChecked(true);
            }
        }

        if (strategy == 32781) {
            mToggleJam.setChecked(true);
            mToggleFee.setChecked(true);
            if(driveStrategyAdapter != null && driveStrategyAdapter.getmToggleJam() != null  && driveStrategyAdapter.getmToggleFee() != null) {
                driveStrategyAdapter.getmToggleJam().setChecked(true);
                driveStrategyAdapter.getmToggleFee().setChecked(true);
            }
        }

        if (strategy == 32789) {
            mToggleJam.setChecked(true);
            mToggleNotHighway.setChecked(true);
            if(driveStrategyAdapter != null && driveStrategyAdapter.getmToggleJam() != null  && driveStrategyAdapter.getmToggleNotHighway() != null) {
                driveStrategyAdapter.getmToggleJam().setChecked(true);
                driveStrategyAdapter.getmToggleNotHighway().setChecked(true);
            }
        }

        if (strategy == 32805) {
            mToggleJam.setChecked(true);
            mToggleHightWay.setChecked(true);
            if(driveStrategyAdapter != null && driveStrategyAdapter.getmToggleJam() != null  && driveStrategyAdapter.getmToggleHightWay() != null) {
                driveStrategyAdapter.getmToggleJam().setChecked(true);
                driveStrategyAdapter.getmToggleHightWay().setChecked(true);
            }
        }

        if (strategy == 32793) {
            mToggleFee.setChecked(true);
            mToggleNotHighway.setChecked(true);
            if(driveStrategyAdapter != null && driveStrategyAdapter.getmToggleFee() != null  && driveStrategyAdapter.getmToggleNotHighway() != null) {
                driveStrategyAdapter.getmToggleFee().setChecked(true);
                driveStrategyAdapter.getmToggleNotHighway().setChecked(true);
            }
        }

        if (strategy == 32797) {
            mToggleJam.setChecked(true);
            mToggleFee.setChecked(true);
            mToggleNotHighway.setChecked(true);
            if(driveStrategyAdapter != null && driveStrategyAdapter.getmToggleJam() != null  && driveStrategyAdapter.getmToggleFee() != null && driveStrategyAdapter.getmToggleNotHighway() != null) {
                driveStrategyAdapter.getmToggleJam().setChecked(true);
                driveStrategyAdapter.getmToggleFee().setChecked(true);
                driveStrategyAdapter.getmToggleNotHighway().setChecked(true);
            }
        }
    }

    /**
     * Central refresh. It redraws the start, destination and way point rows, then decides whether
     * to plan. With the inputs shown, a route is requested only outside edit mode and when
     * checkRequestRoute passes; otherwise the tab pager is shown. With the inputs hidden, a route
     * request is posted without those checks. An identical start and destination stop it after the
     * rows are drawn.
     */
    private void processNaviDisplay() {
        mRoutePlanLayout.setRefreshRoute(true);

        if (mStartPosition != null) {
            if(!TextUtils.isEmpty(mStartPosition.getName())) {
                // A current-location start is rebuilt from the GPS fix so the row and the request
                // use a fresh position.
                if(mStartPosition.getName().equals("我的位置") && GpsController.instance() != null) {
                    Location loc = GpsController.instance().getLastLocation();
                    if (loc != null) {
                        mStartPosition = new NaviPoint("我的位置", loc.getLatitude(), loc.getLongitude());
                    }
                }
            }

            // A name with ^ after its first character is shown on two lines, split at the first ^:
            // "Mall^Gate 3" becomes Mall, newline, Gate 3. Text after a second ^ is dropped, and a
            // name whose first ^ is at position 0 is shown unchanged.
            if(mStartPosition.getName().indexOf("^") > 0) {
                String[] arr = mStartPosition.getName().split("\\^", -1);
                String strPoint = arr[0] + "\n" + arr[1];
                mStartInput.setContent(strPoint);
            } else {
                mStartInput.setContent(mStartPosition.getName());
            }

            // While the refresh flag is set, the start keeps its coordinates; otherwise a
            // current-location start is moved to the GPS fix.
            if(!AutoNaviSettingConfig.instance().isRefreshRoute()) {
                updateMyLocation(mStartPosition);
            }
        } else {
            mStartInput.setContent("");
        }

        if (mDestPosition != null) {
            if(mDestPosition.getName().indexOf("^") > 0) {
                String[] arr = mDestPosition.getName().split("\\^", -1);
                String strPoint = arr[0] + "\n" + arr[1];
                mDestInput.setContent(strPoint);
            } else {
                mDestInput.setContent(mDestPosition.getName());
            }
            updateMyLocation(mDestPosition);
        } else {
            mDestInput.setContent("");
        }

        if (mRouteMode == 0 || mRouteMode == 2) {
            mWayPointLayout.setVisibility(View.VISIBLE);
            mRoutePannel.setVisibility(View.VISIBLE);
            mNaviControlPannel.setVisibility(View.VISIBLE);
            mRoutePlanLayout.setNaviCtrlVisibility(View.VISIBLE);
            if (isShow) {
                // Outside edit mode the rows collapse into one read-only summary: valid names
                // joined by a separator, walk mode keeping only the first. One name is shown
                // alone. Two or more use the route_way_tip string with the count and the names.
                // Tapping the summary reopens editing.
                if (mBtnComplete.getVisibility() != View.VISIBLE) {
                    mWayWrapper.removeAllViews();
                    StringBuilder buffer = new StringBuilder();
                    int count = 0;
                    for (NaviPoint oneWayPoint : mWayPoints) {
                        if (checkNaviPointCanNavi(oneWayPoint)) {
                            count++;
                            buffer.append(oneWayPoint.getName() + "、");
                            if(mRouteMode == 2) {
                                break;
                            }
                        }
                    }

                    if (count > 0) {
                        String content = "";
                        if (buffer.length() > 0) {
                            // Drops the separator that follows the last name.
                            content = buffer.substring(0, buffer.length() - 1);
                        }

                        RoutePlanInput input = createWayInput(false);
                        if (count == 1) {
                            input.setContent(content);
                        } else {
                            input.setContent(getString(R.string.route_way_tip, count, content));
                        }
                        input.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                expandWayPoint();
                            }
                        });
                        mWayWrapper.addView(input);
                    }

                    refreshWayPointLayout();
                } else {
                    // In edit mode the existing rows keep their listeners and only their text
                    // changes, row i taking slot i. An empty or invalid slot blanks its row.
                    int j = mWayPoints.length;
                    for (int index = 0; index < j; index++) {
                        NaviPoint oneWayPoint = mWayPoints[index];
                        RoutePlanInput wayInput = (RoutePlanInput) mWayWrapper.getChildAt(index);
                        if (null != wayInput) {
                            if (checkNaviPointCanNavi(oneWayPoint)) {
                                wayInput.setContent(oneWayPoint.getName());
                            } else {
                                wayInput.setContent("");
                            }
                        }
                    }
                }
            } else {
                // Bare route view in drive or walk mode: the way point area and route panels stay
                // hidden.
                mWayPointLayout.setVisibility(View.GONE);
                mRoutePlanLayout.hideTipAndClearMarker();
                mRoutePannel.setVisibility(View.GONE);
                mRoutePlanLayout.setNaviCtrlVisibility(View.GONE);
            }

        } else {
            // Bus mode has no way points or navigation panel.
            mWayPointLayout.setVisibility(View.GONE);
            mRoutePlanLayout.hideTipAndClearMarker();
            mRoutePannel.setVisibility(View.GONE);
            mRoutePlanLayout.setNaviCtrlVisibility(View.GONE);
        }

        // An identical start and destination show a message and stop before any request or history
        // save.
        if(mDestPosition != null && mStartPosition != null) {
            if(mStartPosition.equals(mDestPosition)) {
                Toast.makeText(getContext(), R.string.act_frposconfirm_error_sampleposition, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (isShow) {
            // Plans only outside edit mode and with plannable points, so mDestPosition is non-null
            // and valid below. The order manager's check can cancel the request. A destination
            // outside the map data is first reported to the record requester for the current mode,
            // and planning then continues.
            if (mBtnComplete.getVisibility() != View.VISIBLE && checkRequestRoute()) {
                if(!AboardOrderManager.instance().checkIsOrder(getActivity(), mDestPosition.getLatitude(), mDestPosition.getLongitude())) {
                    return;
                }

                new CoordinateConverter(getActivity());
                if (!CoordinateConverter.isAMapDataAvailable(mDestPosition.getLatitude(), mDestPosition.getLongitude())) {
                    if (mRouteMode == 0) {
                        AboardRecordRequester.aboardRecordRouteDrive(getActivity(), mDestPosition.getLatitude(), mDestPosition.getLongitude());
                    } else if (mRouteMode == 1) {
                        AboardRecordRequester.aboardRecordRouteBus(getActivity(), mDestPosition.getLatitude(), mDestPosition.getLongitude());
                    } else {
                        AboardRecordRequester.aboardRecordRouteWalk(getActivity(), mDestPosition.getLatitude(), mDestPosition.getLongitude());
                    }
                }

                mViewPager.setVisibility(View.GONE);
                mRoutePlanLayout.setVisible(View.VISIBLE);
                // Bus results use their own layout, so the navigation panels are hidden.
                if(mRouteMode != 1) {
                    mNaviControlPannel.setVisibility(View.VISIBLE);
                    mRoutePannel.setVisibility(View.VISIBLE);
                } else {
                    mNaviControlPannel.setVisibility(View.GONE);
                    mRoutePannel.setVisibility(View.GONE);
                }
                mWrapperRouteSwitcher.setVisibility(View.VISIBLE);
                // Posted to the UI thread; requestRoute reads view heights to set the overlay
                // padding.
                postUIThreadRunnable(new Runnable() {
                    @Override
                    public void run() {
                        requestRoute();
                    }
                });

                // History stores the slots as a list, null entries included.
                NaviFromToHistoryRecorder.instance().saveHistory(mStartPosition, mDestPosition, Arrays.asList(mWayPoints));
            } else {
                // Points are missing or still being edited, so the tab pager with its home and
                // company summaries is shown instead of a route.
                mViewPager.setVisibility(View.VISIBLE);
                mRoutePlanLayout.setVisible(View.GONE);
                mNaviControlPannel.setVisibility(View.GONE);
                mRoutePannel.setVisibility(View.GONE);
            }
        } else {
            // Bare route view: hides the pager and switcher and posts the request directly.
            mViewPager.setVisibility(View.GONE);
            mWrapperRouteSwitcher.setVisibility(View.GONE);
            postUIThreadRunnable(new Runnable() {
                @Override
                public void run() {
                    requestRoute();
                }
            });

        }
    }

    /**
     * Enters edit mode: one editable row for each valid way point, in slot order (walk stops after
     * the first), and each row's listener gets its row position. That position is used as the slot
     * index for search results, so it matches the slot only while valid points are packed at the
     * front.
     */
    private void expandWayPoint() {
        mWayWrapper.removeAllViews();
        for (NaviPoint oneWayPoint : mWayPoints) {
            if (checkNaviPointCanNavi(oneWayPoint)) {
                RoutePlanInput input = createWayInput(true);
                mWayWrapper.addView(input, ViewGroup.LayoutParams.MATCH_PARENT);
                input.setOnClickListener(new InputClickListener(mWayWrapper.getChildCount() - 1));
                input.setIconActionListener(new DelClickListener(input));
                input.setContent(oneWayPoint.getName());
                if(mRouteMode == 2) {
                    break;
                }
            }
        }
        refreshWayPointLayout();
        mBtnComplete.setVisibility(View.VISIBLE);
        mWrapperRouteSwitcher.setVisibility(View.GONE);
        mRoutePlanLayout.hideTipWrapper();
    }

    /**
     * Encodes the row position as request code position + 101 (1 + REQUEST_START). The default
     * branch of onActivityResult subtracts the same amount, so row 0 maps to 101 and back to slot
     * 0.
     */
    class InputClickListener implements View.OnClickListener {
        private int mIndex;

        public InputClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            int requestCode = mIndex + 1 + REQUEST_START;
            openPoiSearch(requestCode);
        }
    }

    /**
     * Removes its row and the matching slot. In drive mode later slots shift down by one, so
     * deleting row 0 from [A, B, C] leaves [B, C, null]. In other modes every slot is cleared. If
     * no slot remains, edit mode ends, and the display is refreshed afterwards.
     */
    class DelClickListener implements View.OnClickListener {
        RoutePlanInput mWayInput = null;

        public DelClickListener(RoutePlanInput input) {
            mWayInput = input;
        }

        @Override
        public void onClick(View v) {
            int childCount = mWayWrapper.getChildCount();
            int find = -1;
            for (int i = 0; i < childCount; i++) {
                View input = mWayWrapper.getChildAt(i);
                if (input.equals(mWayInput)) {
                    mWayPoints[i] = null;
                    if(mRouteMode == 0) {
                        if(i < mWayPoints.length - 1) {
                            System.arraycopy(mWayPoints, i + 1, mWayPoints, i, mWayPoints.length - i -1);
                            mWayPoints[mWayPoints.length-1] = null;
                        }
                    }
                    else{
                        for( int k = 0; k < mWayPoints.length; k++){
                            mWayPoints[k] = null;
                        }
                    }

                    find = i;
                } else {
                    // Rows after the deleted one get a listener for their new position, keeping
                    // request codes in line with the shifted slots. find stays -1 for rows before
                    // it.
                    if (find != -1 && find < i) {
                        input.setOnClickListener(new InputClickListener(i - 1));
                    }
                }
            }
            mWayWrapper.removeView(mWayInput);
            if (!refreshWayPointLayout()) {
                mBtnComplete.setVisibility(View.GONE);
            }
            processNaviDisplay();
        }
    }

    /**
     * Replays any cached hotwords first, then queries the shortcut service with the latest GPS
     * location and the map center. With error code 0 the list is cached and sent to every
     * listener. Errors are ignored, leaving the previous list in place.
     */
    private void requestHtmlConfig() {
        if (mUrlListBeen != null && mUrlListBeen.size() > 0) {
            triggerRoutePlanHtmlGetListenner();
        }

        new GetDriverouteShortcutRequester(
                getActivity(), GpsController.instance().getLatestLocation(), MapViewConfig.getMapCenter())
                .request(new ApHandlerListener<Activity, DriveRouteShortcutBean>(getActivity()) {
                    @Override
                    public void onUIFinished(HttpResponseAp<DriveRouteShortcutBean> httpResponseAp) {
                        if (httpResponseAp.getErrorCode() == 0) {
                            DriveRouteShortcutBean cutBean = httpResponseAp.getInput();
                            mUrlListBeen = cutBean.getHotwords();
                            triggerRoutePlanHtmlGetListenner();
                        }
                    }

                    @Override
                    public void onUIError(Exception e, int requestCode) {
                    }

                    @Override
                    public void onUIStart() {
                    }

                    @Override
                    public void onUIEnd() {
                    }
                });
    }

    private void triggerRoutePlanHtmlGetListenner() {
        if (mUrlListBeen == null) {
            return;
        }
        for (OnRoutePlanFragmentListener listener : mRoutePlanFragmentListenners) {
            if (listener != null) {
                listener.onGetRoutePlanHtml(mUrlListBeen);
            }
        }
    }

    /**
     * Adds the listener, even a null one, and gives it the cached hotwords at once if they have
     * arrived, so a late registrant does not wait for the next request.
     */
    public void registerRoutePlanListenner(OnRoutePlanFragmentListener listenner) {
        mRoutePlanFragmentListenners.add(listenner);
        if (listenner != null && mUrlListBeen != null) {
            listenner.onGetRoutePlanHtml(mUrlListBeen);
        }
    }

    public List<NaviFromToBean> fetchNaviHistory() {
        // Reads the same history store that processNaviDisplay writes.
        return NaviFromToHistoryRecorder.instance().loadHistory();
    }

    public void unregisterRoutePlanListenner(OnRoutePlanFragmentListener listenner) {
        mRoutePlanFragmentListenners.remove(listenner);
    }

    /**
     * Callbacks for the host: hotwords from requestHtmlConfig, and the POI chosen for home or
     * company in onActivityResult.
     */
    public interface OnRoutePlanFragmentListener {
        void onGetRoutePlanHtml(List<DriveRouteShortcutBean.Hotword> mUrlListBeen);

        void onSetHome(POI poi);

        void onSetCompany(POI poi);
    }

    /**
     * Hides the strategy button until onRouteCalcDone. Sets the overlays' top padding to the input
     * area's measured height plus the switcher height plus 48 dp, for example 300 + 100 + 96 = 496
     * px at density 2.0. Drive passes every valid way point and mStrategy, walk at most the first
     * valid one, and bus ignores way points. The mode is saved so initializeView reopens on the
     * same tab.
     */
    private void requestRoute() {
        mDriveStrategyView.setVisibility(View.GONE);
        int padddingTop = mWrapperInput.getMeasuredHeight() + mWrapperRouteSwitcher.getHeight() + ResUtil.dipToPixel(getContext(), 48);
        mDriveOverlay.setPaddingTop(padddingTop);
        mWalkOverlay.setPaddingTop(padddingTop);
        if (mRouteMode == 0) {
            ArrayList<NaviPoint> wayPoints = new ArrayList<NaviPoint>();
            for (NaviPoint oneWayPoint : mWayPoints) {
                if (null != oneWayPoint) {
                    if (checkNaviPointCanNavi(oneWayPoint)) {
                        // Current-location way points are moved to the last GPS fix before the
                        // request.
                        updateMyLocation(oneWayPoint);
                        wayPoints.add(oneWayPoint);
                    }
                }
            }
            this.mRoutePlanLayout.requestCarRoute(mStartPosition, mDestPosition, wayPoints, mStrategy);
            mBoxView.setVisibility(View.VISIBLE);
            mBtnFeedback.setVisibility(View.GONE);
        } else if (1 == mRouteMode) {
            mBoxView.setVisibility(View.GONE);
            mBtnFeedback.setVisibility(View.GONE);
            mRoutePlanLayout.initBusCalState();
            this.mRoutePlanLayout.requestBusRoute(mStartPosition, mDestPosition, AutoNaviSettingConfig.instance().getBusCalcMode(), "");
        } else if (2 == mRouteMode) {
            ArrayList<NaviPoint> wayPoints = new ArrayList<NaviPoint>();
            for (NaviPoint oneWayPoint : mWayPoints) {
                if (null != oneWayPoint) {
                    if (checkNaviPointCanNavi(oneWayPoint)) {
                        updateMyLocation(oneWayPoint);
                        wayPoints.add(oneWayPoint);
                        break;
                    }
                }
            }

            this.mRoutePlanLayout.requestWalkRoute(mStartPosition, mDestPosition, wayPoints);
            mBoxView.setVisibility(View.GONE);
            mBtnFeedback.setVisibility(View.VISIBLE);
        }

        AutoNaviSettingConfig.instance().setLastRouteCalcMode(mRouteMode);
    }

    /**
     * True when start and destination are valid and, in drive mode, every non-null slot passes
     * isValid. Walk and bus ignore the slots here.
     */
    private boolean checkRequestRoute() {
        if (checkNaviPointCanNavi(mStartPosition) && checkNaviPointCanNavi(mDestPosition)) {
            if(mRouteMode == 0) {
                for (NaviPoint point : mWayPoints) {
                    if (point != null) {
                        if (!checkNaviPointCanNavi(point)) {
                            return false;
                        }
                    }
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * A null point counts as not plannable.
     */
    private boolean checkNaviPointCanNavi(NaviPoint point1) {
        if (point1 != null) {
            return point1.isValid();
        }
        return false;
    }

    /**
     * Uses the request code both as an argument to the search page and as its target request code,
     * and passes the destination and the slots. The chosen POI returns through onActivityResult
     * under that code.
     */
    private void openPoiSearch(int requestCode) {
        PositionSearchFragment fragment = PositionSearchFragment.newInstance
                (2, true, requestCode, mDestPosition, mWayPoints);
        fragment.setTargetFragment(this, requestCode);
        goFragment(fragment, "PositionSearchFragment", "PositionSearchFragment");
    }

    /**
     * Back first collapses an expanded route list and consumes the key; otherwise the base class
     * handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rtn = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(mRoutePlanLayout.isExpand()) {
                mRoutePlanLayout.shrinkList();
                rtn = true;
            }
        }

        return rtn ? rtn : super.onKeyDown(keyCode, event);
    }

    /**
     * Starts a four-step chain on the shared MapNavi: drive to home, drive to company, walk to
     * home, walk to company. Each step starts the next from both its success and failure
     * callbacks, so only one calculation runs at a time, and a missing home or company skips that
     * step. Without network a step only reports this to the pages, and the chain stops there.
     */
    private void requestRouteHomeAndCompany() {
        if(getActivity() == null) { return;}

        final POI me = getMyPosition();
        POI homePoi = BaseActivity.getMyHome(getActivity());
        // Detaches listeners left from an earlier chain before starting.
        cleanNaviListener();
        if(me == null) {
            return;
        } else if(homePoi == null) {
            requestDriveCompany(me, BaseActivity.getMyCompany(getActivity()));
            return;
        }

        // The CDPoint's y goes into latitude and its x into longitude.
        CDPoint startPos = NaviUtilTools.pixelsToLatLong(me.getPoint());
        CDPoint toPos = NaviUtilTools.pixelsToLatLong(homePoi.getPoint());
        LatLng startLatlng = new LatLng(startPos.y, startPos.x);
        LatLng endLatlng = new LatLng(toPos.y, toPos.x);

        if(CMNetWorkTools.isNetWorkAvailable(MapStatic.app)) {
            requestRouteStateInfo(startLatlng, endLatlng,
                    new OnNaviRouteStatusListenner() {
                        @Override
                        public void onNaviRouteStatusSucceed(int allLength, int allTime, List<MapTrafficStatus> list) {
                            cleanNaviListener();
                            // Drive results go to the drive tab's fragment.
                            mRouteFragmentAdapter.driveFormDetailFragment.onNaviHomeRouteStatusSucceed(allLength, allTime, list);
                            requestDriveCompany(me, BaseActivity.getMyCompany(getActivity()));
                        }

                        @Override
                        public void onNaviRouteStatusFailed(int errorInfo) {
                            cleanNaviListener();
                            mRouteFragmentAdapter.driveFormDetailFragment.onHomeNaviHomeRouteStatusFailed();
                            requestDriveCompany(me, BaseActivity.getMyCompany(getActivity()));
                        }
                    });
        } else {
            mRouteFragmentAdapter.driveFormDetailFragment.isHomeNetWorkUnAvailable();
        }
    }

    /**
     * Second step: drive to company. It falls through to the walk steps when no company is set.
     */
    private void requestDriveCompany(final POI me, POI companyPOI) {
        if(companyPOI == null) {
            requestWalkHome();
            return;
        }

        CDPoint startPos = NaviUtilTools.pixelsToLatLong(me.getPoint());
        CDPoint toPos = NaviUtilTools.pixelsToLatLong(companyPOI.getPoint());
        LatLng startLatlng = new LatLng(startPos.y, startPos.x);
        LatLng endLatlng = new LatLng(toPos.y, toPos.x);

        if(CMNetWorkTools.isNetWorkAvailable(MapStatic.app)) {
            requestRouteStateInfo(startLatlng, endLatlng, new OnNaviRouteStatusListenner() {
                @Override
                public void onNaviRouteStatusSucceed(int allLength, int allTime, List<MapTrafficStatus> list) {
                    cleanNaviListener();
                    mRouteFragmentAdapter.driveFormDetailFragment.onNaviCompanyRouteStatusSucceed(allLength, allTime, list);
                    requestWalkHome();
                }

                @Override
                public void onNaviRouteStatusFailed(int errorInfo) {
                    cleanNaviListener();
                    mRouteFragmentAdapter.driveFormDetailFragment.onCompanyNaviHomeRouteStatusFailed();
                    requestWalkHome();
                }
            });
        } else {
            mRouteFragmentAdapter.driveFormDetailFragment.isCompanyNetWorkUnAvailable();
        }
    }

    /**
     * Walk half of the chain. It looks up the position and home again, and gives each result to
     * both the walk and bus pages.
     */
    private void requestWalkHome() {
        final POI me = getMyPosition();
        POI homePoi = BaseActivity.getMyHome(getActivity());
        if(me == null) {
            return;
        } else if(homePoi == null) {
            requestWalkCompany(me, BaseActivity.getMyCompany(getActivity()));
            return;
        }

        CDPoint startPos = NaviUtilTools.pixelsToLatLong(me.getPoint());
        CDPoint toPos = NaviUtilTools.pixelsToLatLong(homePoi.getPoint());
        LatLng startLatlng = new LatLng(startPos.y, startPos.x);
        LatLng endLatlng = new LatLng(toPos.y, toPos.x);

        if(CMNetWorkTools.isNetWorkAvailable(MapStatic.app)) {
            requestWalkRouteStateInfo(startLatlng, endLatlng, new OnNaviRouteStatusListenner() {
                @Override
                public void onNaviRouteStatusSucceed(int allLength, int allTime, List<MapTrafficStatus> list) {
                    cleanNaviListener();
                    mRouteFragmentAdapter.walkFormDetailFragment.onNaviHomeRouteStatusSucceed(allLength, allTime, list);
                    mRouteFragmentAdapter.busFormDetailFragment.onNaviHomeRouteStatusSucceed(allLength, allTime, list);
                    requestWalkCompany(me, BaseActivity.getMyCompany(getActivity()));
                }

                @Override
                public void onNaviRouteStatusFailed(int errorInfo) {
                    cleanNaviListener();
                    mRouteFragmentAdapter.walkFormDetailFragment.onHomeNaviHomeRouteStatusFailed();
                    mRouteFragmentAdapter.busFormDetailFragment.onHomeNaviHomeRouteStatusFailed();
                    requestWalkCompany(me, BaseActivity.getMyCompany(getActivity()));
                }
            });
        } else {
            mRouteFragmentAdapter.walkFormDetailFragment.isHomeNetWorkUnAvailable();
            mRouteFragmentAdapter.busFormDetailFragment.isHomeNetWorkUnAvailable();
        }
    }

    /**
     * Last step, so its callbacks only report and detach.
     */
    private void requestWalkCompany(POI me, POI companyPOI) {
        if(me == null || companyPOI == null) {
            return;
        }

        CDPoint startPos = NaviUtilTools.pixelsToLatLong(me.getPoint());
        CDPoint toPos = NaviUtilTools.pixelsToLatLong(companyPOI.getPoint());
        LatLng startLatlng = new LatLng(startPos.y, startPos.x);
        LatLng endLatlng = new LatLng(toPos.y, toPos.x);

        if(CMNetWorkTools.isNetWorkAvailable(MapStatic.app)) {
            requestWalkRouteStateInfo(startLatlng, endLatlng, new OnNaviRouteStatusListenner() {
                @Override
                public void onNaviRouteStatusSucceed(int allLength, int allTime, List<MapTrafficStatus> list) {
                    cleanNaviListener();
                    mRouteFragmentAdapter.walkFormDetailFragment.onNaviCompanyRouteStatusSucceed(allLength, allTime, list);
                    mRouteFragmentAdapter.busFormDetailFragment.onNaviCompanyRouteStatusSucceed(allLength, allTime, list);
                }

                @Override
                public void onNaviRouteStatusFailed(int errorInfo) {
                    mRouteFragmentAdapter.walkFormDetailFragment.onCompanyNaviHomeRouteStatusFailed();
                    mRouteFragmentAdapter.busFormDetailFragment.onCompanyNaviHomeRouteStatusFailed();
                    cleanNaviListener();
                }
            });
        } else {
            mRouteFragmentAdapter.walkFormDetailFragment.isCompanyNetWorkUnAvailable();
            mRouteFragmentAdapter.busFormDetailFragment.isCompanyNetWorkUnAvailable();
        }
    }

    /**
     * Returns a POI with the current-location marker name at the latest GPS point, or null when
     * the controller, its location or the latest point is missing. A null ends the chain.
     */
    private POI getMyPosition() {
        POI poi = null;

        if(GpsController.instance() != null && GpsController.instance().getLocation() != null) {
            //获取定位成功！
            GeoPoint geoPoint = GpsController.instance().getLatestLocation();
            if(geoPoint != null) {
                poi = new POI();
                poi.mName = "我的位置";
                poi.setPoint(geoPoint);
            }
        }

        return poi;
    }

    /**
     * Detaches every tracked listener from mMapNavi and empties the list.
     */
    private void cleanNaviListener() {
        if(mMapNavi != null && mRouteStatusListenners != null && mRouteStatusListenners.size() > 0) {
            for(RouteStatusListenner listner : mRouteStatusListenners) {
                mMapNavi.removeMapNaviListener(listner);
            }
            mRouteStatusListenners.clear();
        }
    }

    /**
     * Returns without calling listenner when NaviRouteManager reports a request in progress, so
     * the chain stops at this step. Otherwise it attaches a one-shot RouteStatusListenner to the
     * shared MapNavi, tracks it for cleanNaviListener, starts a drive calculation between the two
     * points with no way points, and raises the home/company flag that the listener clears when a
     * result arrives.
     */
    private void requestRouteStateInfo(final LatLng start, final LatLng end , final OnNaviRouteStatusListenner listenner) {
        if(NaviRouteManager.instance().getIsRequesting()) {
            return;
        }

        NaviLatLng nvStart = new NaviLatLng(start.latitude, start.longitude);
        List<NaviLatLng> tempStart = new ArrayList<NaviLatLng>();
        tempStart.add(nvStart);

        NaviLatLng nvEnd = new NaviLatLng(end.latitude, end.longitude);
        List<NaviLatLng> tempEnd = new ArrayList<NaviLatLng>();
        tempEnd.add(nvEnd);

        RouteStatusListenner routeStatus = new RouteStatusListenner(getActivity(), listenner, mMapNavi) {
            @Override
            public void onCalculateRouteSuccess() {
                super.onCalculateRouteSuccess();
            }
        };

        mMapNavi.addMapNaviListener(routeStatus);
        mRouteStatusListenners.add(routeStatus);
        mMapNavi.calculateDriveRoute(tempStart, tempEnd, new ArrayList<NaviLatLng>(), 1);
        NaviRouteManager.instance().setisHomeAndCompanyRequesting(true);
    }

    /**
     * Walk version of requestRouteStateInfo, with the same busy check, tracking and flag handling.
     */
    private void requestWalkRouteStateInfo(final LatLng start, final LatLng end , final OnNaviRouteStatusListenner listenner) {
        if(NaviRouteManager.instance().getIsRequesting()) {
            return;
        }

        NaviLatLng nvStart = new NaviLatLng(start.latitude, start.longitude);
        NaviLatLng nvEnd = new NaviLatLng(end.latitude, end.longitude);

        RouteStatusListenner routeStatus = new RouteStatusListenner(getActivity(), listenner, mMapNavi) {
            @Override
            public void onCalculateRouteSuccess() {
                super.onCalculateRouteSuccess();
            }
        };

        mMapNavi.addMapNaviListener(routeStatus);
        mRouteStatusListenners.add(routeStatus);
        mMapNavi.calculateWalkRoute(nvStart, nvEnd, new ArrayList<NaviLatLng>());
        NaviRouteManager.instance().setisHomeAndCompanyRequesting(true);
    }

    /**
     * Pages in the order drive, bus, walk, so pager positions equal route modes 0, 1 and 2. The
     * three fragments are created once and kept in fields, which the home and company chain uses
     * to deliver its results.
     */
    static class RouteFragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * Tab titles, in the same order as the pages.
         */
        public String[] name = {"驾车", "公交", "步行"};
        List<Fragment> mFragments = new ArrayList<Fragment>();
        private DriveFormDetailFragment driveFormDetailFragment = DriveFormDetailFragment.newInstance();
        private WalkFormDetailFragment walkFormDetailFragment = WalkFormDetailFragment.newInstance();
        private BusFormDetailFragment busFormDetailFragment = BusFormDetailFragment.newInstance();

        public RouteFragmentAdapter(FragmentManager fm) {
            super(fm);
            mFragments.add(driveFormDetailFragment);
            mFragments.add(busFormDetailFragment);
            mFragments.add(walkFormDetailFragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return name[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * Result of one home or company calculation: total length, total time and traffic statuses, or
     * an error value.
     */
    static interface OnNaviRouteStatusListenner {
        public void onNaviRouteStatusFailed(int errorInfo);

        public void onNaviRouteStatusSucceed(int allLength, int allTime, List<MapTrafficStatus> list);
    }


    /**
     * Turns one MapNavi calculation into one OnNaviRouteStatusListenner call and detaches itself
     * on success or failure. Success reports the path's total length and time, with traffic
     * statuses read using fixed range arguments. A null path reports nothing, which ends the
     * chain.
     */
    static class RouteStatusListenner extends BaseMapNaviListenner {
        private OnNaviRouteStatusListenner mNaviRouteStatusListenner = null;
        private MapNavi mMapNavi = null;
        Context mContext = null;

        public RouteStatusListenner(Context context, OnNaviRouteStatusListenner listenner, MapNavi navi) {
            mNaviRouteStatusListenner = listenner;
            mMapNavi = navi;
            mContext = context;
        }

        @Override
        public void onCalculateRouteSuccess() {
            NaviRouteManager.instance().setisHomeAndCompanyRequesting(false);
            mMapNavi.removeMapNaviListener(this);
            MapNaviPath routePlanResultLine = mMapNavi.getNaviPath();
            List<MapTrafficStatus> trafficStatuses = mMapNavi.getTrafficStatuses(-1, 0, 20000);
            if(routePlanResultLine == null) { return;}
            if(mNaviRouteStatusListenner != null) {
                mNaviRouteStatusListenner.onNaviRouteStatusSucceed(routePlanResultLine.getAllLength(), routePlanResultLine.getAllTime(), trafficStatuses);
            }
        }

        /**
         * A multi-route result only clears the flag; it neither reports nor detaches.
         */
        @Override
        public void onCalculateMultipleRoutesSuccess(int routeCount) {
            NaviRouteManager.instance().setisHomeAndCompanyRequesting(false);
        }

        /**
         * Clears the flag and detaches before reporting, so the next step in the chain starts from
         * a clean state.
         */
        @Override
        public void onCalculateRouteFailure(int errorInfo) {
            NaviRouteManager.instance().setisHomeAndCompanyRequesting(false);
            super.onCalculateRouteFailure(errorInfo);
            mMapNavi.removeMapNaviListener(this);
            if(mNaviRouteStatusListenner != null) {
                mNaviRouteStatusListenner.onNaviRouteStatusFailed(errorInfo);
            }
        }
    }
}
