/*
 * Plans and shows car, walk and bus routes on the map screen. Each request method stores the start
 * and destination, clears the overlays and sends a route request. When the answer arrives while
 * the planning screen is still on top and the same mode is still current, the result is drawn and
 * the navigation controls are shown. Car and walk results come through NaviRouteManager callbacks
 * and go to the drive and walk overlays, while bus results come from an HTTP task and fill a list
 * through BusItemAdapter. After a successful car plan, a once-per-second timer may start path
 * finding when GPS speed stays above 15 km/h, and some destination type codes trigger nearby
 * searches that become tappable tips and POI markers. Clicks, check boxes, the route panel and the
 * bus pickers all feed back into these methods, which share mCurrentRequestMode, mStartPoint and
 * mDestPoint.
 */
package com.bridevex.birdmap.routeplan.layouts;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.CoordinateConverter;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.menu_util.PreferencesUtil;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.group_poilist_search.GroupPoiSearchBuilder;
import com.bridevex.birdmap.net.ap.builder.realtime_bus.CalcBusRouteRequestBuilder;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.routeplan.fragments.MapBusOverviewFragment;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.routeplan.interfaces.IRoutePlanController;
import com.bridevex.birdmap.routeplan.interfaces.OnRouteControlListener;
import com.bridevex.birdmap.routeplan.interfaces.OnRoutePlanListener;
import com.bridevex.birdmap.routeplan.model.BusDescItem;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.routeplan.model.ROUTE_MODE;
import com.bridevex.birdmap.routeplan.overlays.AroundPoiOverlay;
import com.bridevex.birdmap.routeplan.request.NaviRouteManager;
import com.bridevex.birdmap.routeplan.utils.BusPathConverter;
import com.bridevex.birdmap.routeplan.utils.PointUtil;
import com.bridevex.birdmap.routeplan.views.NaviPathFinderPop;
import com.bridevex.birdmap.routeplan.views.RoutePannelView;
import com.bridevex.birdmap.ui.AutoLinefeedLayout;
import com.bridevex.birdmap.ui.BusDatePickerView;
import com.bridevex.birdmap.ui.BusStrategySelectView;
import com.bridevex.birdmap.ui.DriveDetailFragment;
import com.bridevex.birdmap.ui.MapClickOfRoutePlanningActivity;
import com.bridevex.birdmap.ui.MyCollectionCFragment;
import com.bridevex.birdmap.ui.PositionSearchFragment;
import com.bridevex.birdmap.ui.WalkDetailFragment;
import com.bridevex.birdmap.ui.fragment.MapDriveRouteDetailFragment;
import com.bridevex.birdmap.ui.fragment.MapWalkRouteDetailFragment;
import com.bridevex.birdmap.ui.util.BusRouteUtil;
import com.bridevex.birdmap.util.QualityHelp;
import com.bridevex.birdmap.util.QualityMonitoringRecorder;
import com.bridevex.birdmap.util.ScreenUtil;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.chama.ChaMaUtil;
import com.bridevex.minimap.data.BusPaths;
import com.bridevex.minimap.data.LatLngPoint;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.launch_record.LaunchRecorder;
import com.bridevex.minimap.map.MapLayout;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.route.drive.MultiDriveRouteOverlay;
import com.bridevex.minimap.route.walk.WalkRouteOverlay;
import com.bridevex.minimap.util.CustomKeywordQueryUtil;
import com.bridevex.navi.tools.NaviUtilTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registered as the listener for every control wired in initView, and for the route panel and the
 * drive overlay, so all UI events for this screen arrive in one instance. The two onCheckedChanged
 * overloads are told apart by parameter type: one takes a RadioGroup with a checked id, the other
 * a CompoundButton with a boolean.
 */
public class RoutePlanLayout extends MapLayout implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, OnRouteControlListener,
		RoutePannelView.onScrollChangedListener, BusDatePickerView.OnBusDateSelectedCallback,
        BusStrategySelectView.OnBusStrategySelectedCallback, MultiDriveRouteOverlay.Notifier, RadioGroup.OnCheckedChangeListener {

	/**
	 * Row inside the top tip bar that addTipItem fills with one TextView per nearby POI category;
	 * emptied by hideTipWrapper and at the start of every showAroundPoiTip.
	 */
	private ViewGroup mTipWrapper;
	private ListView mLstViewBus;
	private View mBusWrapper;
	private View mPlanRouteWrapper;
	private View mWrapperPois;
	private View mWrapperTopTip;
	private ProgressBar mWattingBarBus;

	/**
	 * Time and strategy check boxes in the bus panel; onCheckedChanged keeps at most one of them
	 * checked and shows the matching picker only while its box is checked.
	 */
	private CheckBox mTimeCb;
	private CheckBox mStrategyCb;
	private BusDatePickerView mBusSelectLayout;
    private BusStrategySelectView mBusStrategyLayout;
	private TextView mBusTxtInfo;
	private View mWrapperWaitingBus;
	private View mModeLayout;

	private View mAroundWrapper;
	private View mAroundClose;
	private View mBtnCancel;

	/**
	 * Overlays come from the caller; onStart shows them, onStop hides them, and clearOverLay
	 * empties them before every new request.
	 */
	MultiDriveRouteOverlay mCarDriveOverlay;
	WalkRouteOverlay mWalkRouteOverlay;
	AroundPoiOverlay mAroundPoiOverlay;

	/**
	 * Bus request in flight; a new bus request aborts it if it has not yet been aborted, and
	 * onDestroy aborts it as well.
	 */
	private HttpTaskAp mBusRequester;
	/**
	 * Nearby search requests; abortAroundSearch cancels whichever of these three exist each time
	 * the tip area is hidden.
	 */
	HttpTaskAp mParkRequester;
	HttpTaskAp mTrainRequester;
	HttpTaskAp mAirportRequester;
	private TextView navi_path_finder_num;
	/**
	 * Set when the first-time popup's own button starts path finding, so a still-pending message
	 * 123 does nothing; gotoPathFinderActivity sets it back to false.
	 */
	private boolean has_skip;
	/**
	 * Handler created with the constructing thread's looper. Message 123 is posted three seconds
	 * after the first-time path finder popup appears, and it starts path finding unless has_skip
	 * shows the user already did. Any other message is reported as unhandled by returning false.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 123) {
				if(!has_skip) {
					gotoPathFinderActivity();
				}
				return true;
			}
			return false;
		}
	});

	private Runnable mAutoPathFinderRunnanle;// 自动路径诊断计时器
	private Handler mAutoPathFinderHandler;// 自动路径诊断计时器Handler
	private int mAutoPathFinderTime;// 自动路径诊断计时
	/**
	 * Set in onResume and cleared in onStop; the auto timer only starts path finding while this is
	 * true.
	 */
	private boolean mOnResume;// 是否处在Resume状态
	/**
	 * Reset to false at the start of every request and in onDestroy; setNaviCtrlVisibility shows
	 * the navi bar only while this is true.
	 */
	private boolean isCalSuccess;// 路径计算是否成功

	/**
	 * Shared result list: the train station and airport searches clear it and fill it, the park
	 * search appends to it, and processAroundPoi reads from it.
	 */
	private List<POI> mAroundSearchPoiList = new ArrayList<>();// 周边搜索结果
	private List<POI> mTrainEntrancePoiList = new ArrayList<>();// 进火车站
	private List<POI> mTrainExitPoiList = new ArrayList<>();// 出火车站
	private List<POI> mAireportDepartPoiList = new ArrayList<>();// 机场出发
	/**
	 * processAroundPoi trims this list to at most five entries by replacing it with a copy of its
	 * first five.
	 */
	private List<POI> mParkPoiList = new ArrayList<>();// 停车场

	/**
	 * Last bus result array. It is sorted in place for busMode 3 and passed whole to
	 * MapBusOverviewFragment together with the tapped row position.
	 */
	private busPath[] mBusPaths;
	/**
	 * Waypoints of the last car request. Walk requests leave this unchanged, yet onNavi, path
	 * finding and DriveDetailFragment all read it.
	 */
	ArrayList<NaviPoint> mWayPoints;
	BusItemAdapter mBusItemAdapter = null;
	private ListView mLstViewPois = null;

	private NaviPoint mStartPoint;
	private NaviPoint mDestPoint;

	/**
	 * Route index and route id from the last onSwitched call. The navi button and path finding use
	 * these values, and both stay 0 until a switch happens.
	 */
	private int mCurrentIndex;
	private int mRouteId;
	/**
	 * Car strategy from the last requestCarRoute call, forwarded to DriveDetailFragment when
	 * details are opened.
	 */
	private int mCarStrategy = 0;
	/**
	 * Set to 0 for a car request, 1 for bus and 2 for walk. Each callback compares this with its
	 * own mode and drops results from a request that a newer one has replaced, and
	 * showAroundPoiTip only acts in mode 0.
	 */
	private int mCurrentRequestMode = 0;

	RoutePannelView mPlanController;
	/**
	 * Bottom bar with the navi button, fee text, path finder button and list/map switch. Car and
	 * walk requests hide it at the start and show it again only on success.
	 */
	private final View mNaviControlLayout;
	private TextView mTxtFee;
	private TextView mPathFinder;
	private CheckBox mSwitchCb;
	private View mBtnNavi;
    private View mTrafficBtn;
	NaviStartLayout mNaviStartLayout = null;
    /**
     * At most one end tip marker exists at a time; addEndTipsMarker removes the previous one
     * before adding a new one.
     */
    private Marker mEndTipsMarker = null;

	OnRoutePlanListener mRoutePlanListener = null;

	/**
	 * Text of the time check box. The literal 现在出发 stands for no chosen time: bus requests then
	 * send an empty date, and requestBusRoute replaces it with the current time.
	 */
	private String dateStr = "现在出发";

	private NaviPathFinderPop naviPathFinderPop;

	/**
	 * mNaviControlLayout has to be assigned before initView, because initView looks up the navi
	 * button, fee text, path finder button and switch inside it. mPlanController has to be
	 * assigned before bindListener registers this instance on it.
	 */
	public RoutePlanLayout(FragmentActivity activity, MapView mapView,
			Map map, MultiDriveRouteOverlay driveRouteOverlay,
			WalkRouteOverlay walkRouteOverlay,AroundPoiOverlay aroundOverlay,
			IRoutePlanController routePlanController, View carDrive,
			View busDrive, View aroundSearch, View topTipWrapper, View naviControlLayout) {
		super(activity, mapView, map);

		this.mCarDriveOverlay = driveRouteOverlay;
		this.mWalkRouteOverlay = walkRouteOverlay;
		this.mPlanController = (RoutePannelView) routePlanController;
		this.mPlanController.setonScrollChangedListener(this);
		this.mNaviControlLayout = naviControlLayout;

		this.mAroundPoiOverlay = aroundOverlay;

		bindListener();
		initView(carDrive, busDrive, aroundSearch, topTipWrapper);
	}

	/**
	 * For a RadioGroup whose ids are strategy_btn and time_btn: time_btn shows the date picker and
	 * strategy_btn hides it. Any other id changes nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.strategy_btn:
			// 公交策略
			mBusSelectLayout.setVisibility(View.GONE);
			break;
		case R.id.time_btn:
			// 出行时间
			mBusSelectLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Serves two lists. A tapped bus row opens the bus overview at that row's position. A tapped
	 * nearby POI row is handed to the route plan listener as a new route target, and then the tip
	 * area is closed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent.equals(mLstViewBus)) {
			goFragment(MapBusOverviewFragment.newInstance(mBusPaths, position, mStartPoint, mDestPoint), "MapBusOverview", "MapBusOverview");
		} else if (parent.equals(mLstViewPois)) {
			// The tag holds the adapter's own copy of the list, set in AroundPoiClickListener, so
			// position indexes the rows actually shown.
			List<POI> datas = (List<POI>) mLstViewPois.getTag();
			if (null != mRoutePlanListener) {
				mRoutePlanListener.onRouteCalc(datas.get(position));
			}
			hideTipWrapper();
		}
	}

	/**
	 * The auto path finder handler is created here; onRouteCalcDone posts its timer only when this
	 * handler is non-null.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		mAutoPathFinderHandler = new Handler();
	}

	/**
	 * Shows the overlays again and re-centres the map on the walk and car routes they already
	 * hold.
	 */
	@Override
	public void onStart() {
		super.onStart();
		mWalkRouteOverlay.setVisible(true);
		mCarDriveOverlay.setVisible(true);
		mAroundPoiOverlay.setVisible(true);
		mWalkRouteOverlay.adjustMapCenter();
		mCarDriveOverlay.adjustMapCenter();
	}

	@Override
	public void onResume() {
		super.onResume();
		mOnResume = true;
	}

	/**
	 * Hides the overlays and clears mOnResume, so a pending auto timer trigger will not start path
	 * finding while stopped.
	 */
	@Override
	public void onStop() {
		super.onStop();
		mWalkRouteOverlay.setVisible(false);
		mCarDriveOverlay.setVisible(false);
		mAroundPoiOverlay.setVisible(false);
		mOnResume = false;
	}

	@Override
	public boolean isVisible() {
		return mPlanRouteWrapper.getVisibility() == View.VISIBLE;
	}

	/**
	 * Called by the route panel when another route is picked. The route is highlighted in the
	 * drive overlay, made the selected route in MapNavi, saved as the car navigation route id in
	 * settings, and the fee line is refreshed for it.
	 */
	@Override
	public void onSwitched(int index, int item) {
		mCurrentIndex = index;
		mRouteId = item;
		mCarDriveOverlay.selectItem(index, false);
		MapNavi.getInstance(getActivity()).selectRoute(item);
		AutoNaviSettingConfig.instance().setCarNaviRouteId(item);
		showNaviInfo();
	}

	private void showNaviInfo() {
		showFee(mPlanController.getRouteMode());
	}

	/**
	 * Shows the taxi cost and the path finder button only in car mode, and only when MapNavi holds
	 * a calculated path. In every other case the fee, the button and its badge are hidden.
	 */
	public void showFee(ROUTE_MODE mode) {
		if (mode.equals(ROUTE_MODE.CAR) && MapNavi.getInstance(getActivity()).getNaviPath() != null) {
			int taxiCost = MapNavi.getInstance(getActivity()).getNaviPath().getTaxiCost();
			// A taxi cost of zero or less hides the fee line, but the path finder button is still
			// evaluated below.
			if (taxiCost > 0) {
				mTxtFee.setVisibility(View.VISIBLE);
				SpannableString fee=new SpannableString(getActivity().getResources().getString(R.string.navi_fee_taxi,taxiCost));
				// Colours the text from character 4 up to, but not including, the last character.
				// For a 12-character text that covers characters 4 to 10. The formatted string
				// must be at least 5 characters long for this range to be valid.
				fee.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.common_sky_blue)),4,fee.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				mTxtFee.setText(fee);
			} else {
				mTxtFee.setVisibility(View.GONE);
			}
			CoordinateConverter mCoordinateConvert = new CoordinateConverter(getActivity()); 
            // The path finder button appears only when the destination lies within AMap data
            // coverage, as reported by CoordinateConverter.isAMapDataAvailable.
            if (CoordinateConverter.isAMapDataAvailable(mDestPoint.getLatitude(), mDestPoint.getLongitude())) {
                mPathFinder.setVisibility(View.VISIBLE);
                // The badge stays visible until this preference is "true"; onClick writes that
                // value the first time the path finder button is tapped.
                String flag=PreferencesUtil.getStringPreferences(getActivity(), "navi_path_finder_num");
            	if(flag.equals("true")) {
                	navi_path_finder_num.setVisibility(View.GONE);
            	}else {
                	navi_path_finder_num.setVisibility(View.VISIBLE);
            	}
            }else {
                mPathFinder.setVisibility(View.GONE);
                navi_path_finder_num.setVisibility(View.GONE);
            }
		} else {
			mTxtFee.setVisibility(View.GONE);
			mPathFinder.setVisibility(View.GONE);
			navi_path_finder_num.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes the old marker first, then inflates the bubble layout and fills it with the expected
	 * travel time of currentPath; when currentPath is null, the time text is left as the layout
	 * defines it. The view becomes a bitmap icon placed at the destination.
	 */
	private void addEndTipsMarker(MapNaviPath currentPath) {
        if (null != mEndTipsMarker) {
            mEndTipsMarker.remove();
            mEndTipsMarker = null;
        }

        View view = getActivity().getLayoutInflater().inflate(R.layout.map_tips_info_window, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView timeTv = (TextView) view.findViewById(R.id.time_end);

        if (currentPath != null) {
            timeTv.setText(NaviUtilTools.getExpectedTime(currentPath.getAllTime()));
        }


        // An anchor y of -0.5 places the bubble offset from the destination point instead of
        // centred on it, and zIndex 12 sets its draw order relative to other map items.
        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(mDestPoint.getLatitude(), mDestPoint.getLongitude()))
                                        .anchor(0.5f, -0.5f)
                                        .icon(BitmapDescriptorFactory.fromView(view))
                                        .zIndex(12)
                                        .visible(true);
        mEndTipsMarker = mMap.addMarker(markerOptions);
    }

	/**
	 * Car details get the route id, both endpoints, the waypoints and the car strategy. Walk
	 * details get only the endpoints and reuse the DriveDetailFragment tag. Any other mode does
	 * nothing.
	 */
	@Override
	public void onDetail(int index, int item, ROUTE_MODE mode) {
		if (mode.equals(ROUTE_MODE.CAR)) {
			goFragment(DriveDetailFragment.newInstance(item, mStartPoint, mDestPoint, mWayPoints, mCarStrategy), "DriveDetailFragment", "DriveDetailFragment");
		} else if (mode.equals(ROUTE_MODE.WALK)) {
			goFragment(WalkDetailFragment.newInstance(mStartPoint, mDestPoint), "DriveDetailFragment", "DriveDetailFragment");            
		}
	}

    /**
     * Car navigation first makes item the selected route in MapNavi and saves it, so navigation
     * starts on the route shown. Walk navigation starts toward the destination only. Bus mode does
     * nothing here.
     */
    @Override
    public void onNavi(int index, int item, ROUTE_MODE mode) {
        if (mode.equals(ROUTE_MODE.CAR)) {
        	MapNavi.getInstance(getActivity()).selectRoute(item);
        	AutoNaviSettingConfig.instance().setCarNaviRouteId(item);
        	mNaviStartLayout.start(item, mDestPoint, PointUtil.convertNaviPointToLatLngList(mWayPoints));
        }
        if (mode.equals(ROUTE_MODE.WALK)) {
        	mNaviStartLayout.startWalk(new LatLng(mDestPoint.getLatitude(), mDestPoint.getLongitude()),false);
        }
    }

	/**
	 * Opens a step-by-step detail view: the car version receives the given start and end points,
	 * while the walk version uses the stored mStartPoint and mDestPoint.
	 */
	@Override
	public void onSubsectionLine(int index, NaviPoint startPoint,
			NaviPoint endPoint, ArrayList<NaviPoint> pointsList,
			int selectedIndex, String[] res, ROUTE_MODE mode) {
		if (mode.equals(ROUTE_MODE.CAR)) {
			goFragment(MapDriveRouteDetailFragment
					.newInstance(index, startPoint, endPoint, pointsList,
							selectedIndex, res), "MapDriveRouteFragment",
					"MapDriveRouteFragment");
		} else if (mode.equals(ROUTE_MODE.WALK)) {
			goFragment(MapWalkRouteDetailFragment.newInstance(mStartPoint, mDestPoint,selectedIndex,res, pointsList), "MapWalkRouteDetailFragment", "MapWalkRouteDetailFragment");
		}
	}

	/**
	 * Clears the overlays and end marker, then removes message 123 so path finding cannot start
	 * after destroy. It also dismisses the popup and aborts any bus request still running.
	 */
	@Override
	public void onDestroy() {
		clearOverLay();
		handler.removeMessages(123);
		if (naviPathFinderPop != null && naviPathFinderPop.isShowing()) {
			naviPathFinderPop.dismiss();
		}
		if (mBusRequester != null) {
			mBusRequester.abort();
		}
		isCalSuccess = false;
		super.onDestroy();
	}

	@Override
	public void setVisible(int visible) {
		mPlanRouteWrapper.setVisibility(visible);
	}

	/**
	 * Handles the navi button, the path finder button and the two buttons that close the nearby
	 * tips. The navi button uses the route index and id from the last switch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navi:
			onNavi(mCurrentIndex, mRouteId, mPlanController.getRouteMode());
			break;
		case R.id.btn_cancel:
			hideTipWrapper();
			break;
		// The first tap stores the preference, shows the intro popup and schedules message 123
		// three seconds later. Both the popup's button and that message lead to
		// gotoPathFinderActivity, and has_skip plus removeMessages stop it from running twice.
		// Every later tap goes straight to path finding.
		case R.id.btn_detial:
                // The badge is hidden on every tap, before the preference is checked.
                navi_path_finder_num.setVisibility(View.GONE);
                String flag=PreferencesUtil.getStringPreferences(getActivity(), "navi_path_finder_num");
            	if(flag.equals("true")) {
            		gotoPathFinderActivity();
            	}else {
                    PreferencesUtil.setPreferences(getActivity(), "navi_path_finder_num", "true");
                    naviPathFinderPop = new NaviPathFinderPop(getActivity(),new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							has_skip = true;
							gotoPathFinderActivity();
							handler.removeMessages(123);
						}
					});

                    handler.sendEmptyMessageDelayed(123,3*1000);
                    naviPathFinderPop.showAsDropDown(v,0,0);
            	}
			break;
		case R.id.close_around:
			hideTipWrapper();
			break;
		default:
			break;
		}
	}

	/**
	 * Stops the auto timer and drops both the handler and the runnable. After this, only
	 * setRefreshRoute can create a handler again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mAutoPathFinderHandler != null) {
			mAutoPathFinderHandler.removeCallbacks(mAutoPathFinderRunnanle);
			mAutoPathFinderHandler = null;
		}
		if (mAutoPathFinderRunnanle != null) {
			mAutoPathFinderRunnanle = null;
		}
	}

	/**
	 * Stops the auto timer and drops its handler, so later car plans do not start the timer until
	 * setRefreshRoute creates a new handler. It then starts path finding for the destination,
	 * waypoints and current route id, resets has_skip and closes any popup.
	 */
	private void gotoPathFinderActivity() {

		if (mAutoPathFinderHandler != null) {
			mAutoPathFinderHandler.removeCallbacks(mAutoPathFinderRunnanle);
			mAutoPathFinderHandler = null;
		}
        mNaviStartLayout.startFindPath(mDestPoint, PointUtil.convertNaviPointToLatLngList(mWayPoints), mRouteId);
		has_skip=false;
		if(naviPathFinderPop != null) {
			if(naviPathFinderPop.isShowing()) {
				naviPathFinderPop.dismiss();
			}
		naviPathFinderPop = null;
		}
	}

	/**
	 * Notice from the drive overlay: the item is activated in the panel, and the end marker moves
	 * to show that path's time. The marker changes only when item is below the size of MapNavi's
	 * path list.
	 */
	@Override
	public void onSelected(int index, int item) {
		mPlanController.active(item);
        MapNavi mapNavi = MapNavi.getInstance(getActivity());
        if (null != mapNavi && null != mapNavi.getNaviPaths() && mapNavi.getNaviPaths().size() > item) {
            addEndTipsMarker(mapNavi.getNaviPaths().get(item));
        }
    }

	/**
	 * Looks up every child view in the containers the caller passed and in the activity, then
	 * registers this instance as their listener. initBusCalState runs after mTimeCb and
	 * mStrategyCb are found, because it sets their labels.
	 */
	private void initView(View carDrive, View busDrive, View aroundSearch,
			View topTipWrapper) {
		mPlanRouteWrapper = carDrive;
		mBusWrapper = busDrive;
		mModeLayout = mBusWrapper.findViewById(R.id.layout_mode);
		mTimeCb = (CheckBox) mBusWrapper.findViewById(R.id.time_btn);
		mStrategyCb = (CheckBox) mBusWrapper.findViewById(R.id.strategy_btn);
		mBusSelectLayout = (BusDatePickerView) mBusWrapper.findViewById(R.id.bus_select);
        mBusStrategyLayout = (BusStrategySelectView) mBusWrapper.findViewById(R.id.bus_strategy);

        mLstViewBus = (ListView) mBusWrapper.findViewById(R.id.list_bus);
		mWattingBarBus = (ProgressBar) mBusWrapper
				.findViewById(R.id.waiting_bar);
		mWrapperWaitingBus = mBusWrapper.findViewById(R.id.wrapper_watting);
		mBusTxtInfo = (TextView) mBusWrapper.findViewById(R.id.txt_info);

		mWrapperTopTip =  topTipWrapper;
		mAroundClose = mWrapperTopTip.findViewById(R.id.close_around);
		mTipWrapper = (ViewGroup) mWrapperTopTip
				.findViewById(R.id.wrapper_tip);

		mAroundWrapper = aroundSearch;
		mLstViewPois = (ListView) mAroundWrapper
				.findViewById(R.id.list_around_poi);
		mWrapperPois = mAroundWrapper.findViewById(R.id.wrapper_pois);
		mBtnCancel = mAroundWrapper.findViewById(R.id.btn_cancel);

		mNaviStartLayout = new NaviStartLayout(getActivity(),false);
        mTrafficBtn = mActivity.findViewById(R.id.switch_traffic);

		initBusCalState();

        // Tints the indeterminate spinner with the app's blue colour, drawn through SRC_IN.
        mWattingBarBus.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.common_sky_blue),
                                                                    PorterDuff.Mode.SRC_IN);
		mLstViewBus.setOnItemClickListener(this);
		mAroundClose.setOnClickListener(this);
		mLstViewPois.setOnItemClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mCarDriveOverlay.setNotifier(this);

		mTimeCb.setOnCheckedChangeListener(this);
		mStrategyCb.setOnCheckedChangeListener(this);
        mBusStrategyLayout.setOnBusStrategySelectedCallback(this);
        mBusSelectLayout.setOnBusDateSelectedCallback(this);

		mBtnNavi = mNaviControlLayout.findViewById(R.id.btn_navi);
		mTxtFee = (TextView) mNaviControlLayout.findViewById(R.id.txt_fee);
		mPathFinder = (TextView) mNaviControlLayout.findViewById(R.id.btn_detial);
		mSwitchCb = (CheckBox) mNaviControlLayout.findViewById(R.id.route_switch_check_box);
		navi_path_finder_num = (TextView) mNaviControlLayout.findViewById(R.id.navi_path_finder_num);

		mBtnNavi.setOnClickListener(this);
		mSwitchCb.setOnCheckedChangeListener(this);
		mPathFinder.setOnClickListener(this);
		if(naviPathFinderPop != null) {
			if(naviPathFinderPop.isShowing()) {
				naviPathFinderPop.dismiss();
			}
		naviPathFinderPop = null;
		}
	}

	/**
	 * Common ending for every request. The navi button is shown only when the destination is
	 * within AMap coverage, and the route plan listener is told the outcome. Only a successful car
	 * plan (type 0) goes on to the auto timer and the nearby searches. Bus calls this with type 1
	 * and walk with type 2, so for them it ends after the listener.
	 */
	public void onRouteCalcDone(boolean success, int type) {
		CoordinateConverter converter = new CoordinateConverter(getActivity());
		boolean inChina = converter.isAMapDataAvailable(mDestPoint.getLatitude(), mDestPoint.getLongitude());
		if(!inChina) {
			mBtnNavi.setVisibility(View.GONE);
		}else {
			mBtnNavi.setVisibility(View.VISIBLE);
		}
		if (null != mRoutePlanListener) {
			mRoutePlanListener.onRouteCalcDone(success, type);
		}
		if (type == 0 && success) {
			// Removes any earlier timer before a new runnable replaces it, so only one chain of
			// ticks runs.
			if (inChina && AutoNaviSettingConfig.instance().autoPathFinder()) { // 自动路径偏离诊断
				mAutoPathFinderTime = 0;
				if (null != mAutoPathFinderHandler) {
					mAutoPathFinderHandler.removeCallbacks(mAutoPathFinderRunnanle);
				}
				mAutoPathFinderRunnanle = null;
				// Each tick adds 1 to the score, and another 1 when GPS speed in km/h is above 15;
				// a slower reading resets the score to 0. The timer fires once the score exceeds
				// 10. At a steady 18 km/h the score goes 2, 4, 6, 8, 10, 12, so the sixth tick
				// fires. Ticks with no location add 1 and keep posting, so that count carries into
				// the first fast reading.
				mAutoPathFinderRunnanle = new Runnable() {
					@Override
					public void run() {
						mAutoPathFinderTime += 1;
						if (GpsController.instance().getLastLocation() != null) {
							double speed = GpsController.instance().getLastLocation().getSpeed() * 3.6;// 当前车速
							// The cast truncates, so 4.2 m/s gives 15.12 km/h, becomes 15, and
							// counts as slow.
							if ((int) speed > 15) {
								mAutoPathFinderTime += 1;
							} else {
								mAutoPathFinderTime = 0;
							}
                            // Returning here ends the chain whether or not the screen is resumed;
                            // only the next successful car plan starts a new one.
                            if (mAutoPathFinderTime > 10) {
                                mAutoPathFinderTime = 0;
                                if (mOnResume) {
									gotoPathFinderActivity();

                                }
                                return;
                            }
						}
                        // Reposts itself every second while the handler exists; onDestroyView and
                        // gotoPathFinderActivity set the handler to null, which stops the chain.
                        if (null != mAutoPathFinderHandler) {
                            mAutoPathFinderHandler.postDelayed(this, 1000);
                        }
					}
				};
				if (null != mAutoPathFinderHandler) {
					mAutoPathFinderHandler.post(mAutoPathFinderRunnanle);
				}
			}

			// The destination type code decides the nearby search. The codes 150105 and 999 and
			// the train station entrance and exit codes get no search. Airport and train station
			// codes start their own search. Any other code only empties the shared result list.
			String typeCode = mDestPoint.getType();
			if ("150105".equals(typeCode) || "999".equals(typeCode)) {
				return;
			} else if ("150202".equals(typeCode) || "150203".equals(typeCode)) {
			    // 进出火车站
			    return;
			} else if ("150104".equals(mDestPoint.getType())) {
				// 机场
				searchAroundAirPort();
			} else if ("150200".equals(mDestPoint.getType())) {
				// 火车站
				searchAroundTrainStation();
			} else {
			    mAroundSearchPoiList.clear();
			}
		}
	}

	public void setRoutePlanListener(OnRoutePlanListener routePlanListener) {
		this.mRoutePlanListener = routePlanListener;
	}

	private void bindListener() {
		if (mPlanController != null) {
			mPlanController.setRouteControlListener(this);
		}
	}

	/**
	 * Draws all car paths with currentItem highlighted. The end marker uses MapNavi's current
	 * path, not paths.get(currentItem).
	 */
	public void updateCarPath(NaviPoint startPoint, NaviPoint endPoint,
			List<NaviPoint> pointsList, List<MapNaviPath> paths,
			int currentItem) {
		mCarDriveOverlay.setItem(startPoint, endPoint, paths, currentItem, true, pointsList);

        // 显示终点详情气泡
        addEndTipsMarker(MapNavi.getInstance(getActivity()).getNaviPath());
	}

    /**
     * Draws the walk path with its guide points and places the end marker with that path's time.
     */
    public void updateWalkPath(NaviPoint startPoint, NaviPoint endPoint,
                               MapNaviPath naviPath, List<MapNaviGuide> guides,
                               List<NaviPoint> pointsList) {
        mWalkRouteOverlay.setItem(startPoint, endPoint,
                naviPath, guides,
                true, pointsList);
        addEndTipsMarker(naviPath);
    }

	/**
	 * Empties all three overlays and takes the end tip marker off the map; the field keeps its
	 * reference until addEndTipsMarker replaces it.
	 */
	private void clearOverLay() {
		mCarDriveOverlay.clear();
		mWalkRouteOverlay.clear();
        mAroundPoiOverlay.clear();
        if (mEndTipsMarker != null) {
            mEndTipsMarker.remove();
        }
	}

	/**
	 * Key of the car or walk request in flight. Each new request replaces it, and the request's
	 * callback sets it to null when it ends.
	 */
	private NaviRouteManager.RouteRequestKey listener = null;

	/**
	 * Sets mode 2 before sending, so any car or bus callback that arrives later drops its result.
	 * The walk request passes -1 as strategy, and bindNaviData receives the current mRouteId.
	 */
	public void requestWalkRoute(NaviPoint startPoint, NaviPoint endPoint, ArrayList<NaviPoint> pointsList) {
		hideTipWrapper();
		mCurrentRequestMode = 2;
		clearOverLay();
		isCalSuccess = false;
		mNaviControlLayout.setVisibility(View.GONE);
		mStartPoint = startPoint;
		mDestPoint = endPoint;
		mBusWrapper.setVisibility(View.GONE);
		ChaMaUtil.instance().monEvent(getActivity(), "BXZS", "步行规划总次数", "", "", "", "", "", "");
		listener = null;
		listener = new NaviRouteManager.RouteRequestKey(startPoint, endPoint,
				pointsList, -1) {
			@Override
			public void onStart() {
				mPlanController.watting();
			    LaunchRecorder.getInstance().startRecord();
			}

			@Override
			public void onEnd(boolean success, int errorCode,
					MapNaviPath currentPath, List<MapNaviPath> paths,
					List<MapNaviGuide> guides) {
				// The key is cleared first. The result is then dropped if the planning screen is
				// no longer on top or another mode was requested since.
				listener = null;
				if (!isCurrentFragment()
                        || 2 != mCurrentRequestMode) {
					return;
				}
				LaunchRecorder.getInstance().endRecord();
				long launch_delay = LaunchRecorder.getInstance().getLastLauchTime();
				HashMap<String, String> param = new HashMap<String, String>();
				// The delay is recorded under the key bus_guide_delay in both the walk and car
				// callbacks.
				param.put("bus_guide_delay", launch_delay + "");
				ChaMaUtil.instance().monKVEvent(getActivity(), "BXLX", "步行线路规划延时", param, "", "", "", "", "", "");
				onRouteCalcDone(success, 2);
				if (success) {
					mPlanController.bindNaviData(mRouteId, startPoint, endPoint,
							pointsList, -1, guides);
					mPlanController.updateWalkPath(currentPath);
					updateWalkPath(startPoint, endPoint,
							currentPath, guides, pointsList);
                    showFee(ROUTE_MODE.WALK);
					isCalSuccess = true;
					mNaviControlLayout.setVisibility(View.VISIBLE);
					ChaMaUtil.instance().monEvent(getActivity(),"BXCGS","步行规划成功次数","","","","","","");
				} else {
					mPlanController.error(errorCode);
				}
			}
		};
		NaviRouteManager.instance().requestWalkRoute(startPoint, endPoint, pointsList, listener);
	}

	/**
	 * Values below 10 get a leading zero, so 7 gives "07" while 12 stays "12".
	 */
	private String formatTimeUnit(int time) {
		return time < 10 ? "0" + String.valueOf(time) : String.valueOf(time);
	}

	/**
	 * Sets mode 1, shows the bus panel and aborts an earlier bus request that is still running.
	 * When the start point is outside AMap coverage, the mode row is hidden and method 99 is sent
	 * instead of busMode.
	 */
	public void requestBusRoute(NaviPoint startPoint, NaviPoint endPoint, int busMode, String date) {
		isCalSuccess = false;
		mCurrentRequestMode = 1;
		clearOverLay();
		mStartPoint = startPoint;
		mDestPoint = endPoint;
		mBusWrapper.setVisibility(View.VISIBLE);
        CoordinateConverter converter = new CoordinateConverter(mActivity);
        boolean inChina=converter.isAMapDataAvailable(mStartPoint.getLatitude(), mStartPoint.getLongitude());
        mModeLayout.setVisibility(inChina?View.VISIBLE:View.GONE);

		if (null != mBusRequester && !mBusRequester.isAborted()) {
			mBusRequester.abort();
		}

		CalcBusRouteRequestBuilder builder = new CalcBusRouteRequestBuilder(
				getActivity());
        // An empty or null date is replaced by the current local time in the pattern yyyyMMddHHmm,
        // a 12-digit string of year, month, day, hour and minute.
        if (TextUtils.isEmpty(date)) {
            Date currentDate = new Date();
            SimpleDateFormat requestFormatter = new SimpleDateFormat("yyyyMMddHHmm");
            date = requestFormatter.format(currentDate);
        }
		mBusRequester = builder
				.useSwitchedCode()
				.setMethod(inChina?busMode:99)
				.setStartPoint(
						new LatLng(mStartPoint.getLatitude(), mStartPoint
								.getLongitude()))
				.setEndPoint(
						new LatLng(mDestPoint.getLatitude(), mDestPoint
								.getLongitude())).setStartTime(date)
				.build();
		mBusRequester
				.request(new ApHandlerListener<Activity, BusPaths>(
                        getActivity()) {
					@Override
					public void onUIStart() {
						mWrapperWaitingBus.setVisibility(View.VISIBLE);
						mWattingBarBus.setVisibility(View.VISIBLE);
						mBusTxtInfo
								.setText(R.string.calc_routing);
						mLstViewBus.setVisibility(View.GONE);
					}

					@Override
					public void onUIFinished(HttpResponseAp<BusPaths> response) {
						// Results are dropped if the planning screen is no longer on top or
						// another mode was requested since. Missing BusPaths go to onUIError with
						// -1 and a null response with -2.
						if (!isCurrentFragment()
                                || 1 != mCurrentRequestMode) {
							return;
						}
						if (response != null) {
							BusPaths busPaths = response.getInput();
							if (busPaths != null) {
								mBusPaths = busPaths.mBusPaths;
                                // With busMode 3 and at least two results, paths are sorted by
                                // walking length, shortest first, before they are shown.
                                if (mBusPaths.length > 1 && busMode == 3) {
                                    Arrays.sort(mBusPaths, new BusWalkFeetLengthComparator());
                                }
								mWrapperWaitingBus.setVisibility(View.GONE);
								mLstViewBus.setVisibility(View.VISIBLE);
                                updateBusPath(mBusPaths);
                                onRouteCalcDone(true, 1);
							} else {
								onUIError(null, -1);
							}
                            String qualityTime=QualityHelp.instance().getQualityTime(2) + "ms";
                            QualityMonitoringRecorder.instance().putQualityInfo(2,
                                    0, qualityTime);
						} else {
							onUIError(null, -2);
                            QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");
						}
					}

					@Override
					public void onUIEnd() {
						mWattingBarBus.setVisibility(View.GONE);
					}

					// Reports the failure to onRouteCalcDone. A RuntimeException with a non-empty
					// message shows that message; any other failure shows the generic text. The
					// list stays hidden, as onUIStart left it.
					@Override
					public void onUIError(Exception exp, int errorCode) {
						onRouteCalcDone(false, 1);
						if (null != exp && null != exp.getMessage()
								&& exp instanceof RuntimeException
								&& exp.getMessage().length() > 0) {
							mBusTxtInfo
									.setText(exp.getMessage());
						} else {
							mBusTxtInfo
									.setText(R.string.route_request_null);
						}
					}
				});
	}

	/**
	 * Copies only the coordinates and the name of the point; other POI fields keep their defaults.
	 */
	private POI transNaviPoint2POI(NaviPoint naviPoint) {
		POI poi = new POI();
		poi.setmLatLngPoint(new LatLngPoint(naviPoint.getLatitude(), naviPoint
				.getLongitude()));
		poi.setmName(naviPoint.getName(), false);
		return poi;
	}

	/**
	 * busMode here is the car strategy: it is saved in mCarStrategy and sent with the request.
	 * Setting mode 0 makes pending walk or bus callbacks drop their results.
	 */
	public void requestCarRoute(NaviPoint startPoint, NaviPoint endPoint, ArrayList<NaviPoint> pointsList, int busMode) {
		isCalSuccess = false;
		mNaviControlLayout.setVisibility(View.GONE);
		mCurrentRequestMode = 0;
		clearOverLay();
		mStartPoint = startPoint;
		mDestPoint = endPoint;
		mWayPoints = pointsList;
		mCarStrategy = busMode;
		mBusWrapper.setVisibility(View.GONE);
		ChaMaUtil.instance().monEvent(mActivity, "DRC", "驾车路线", "", "", "",
				"", "", "");
		Log.i("RoutePlan", "RoutePlan oncreate");
		listener = null;
		listener = new NaviRouteManager.RouteRequestKey(startPoint, endPoint,
				pointsList, busMode) {
			@Override
			public void onStart() {
				mPlanController.watting();
				Log.i("RoutePlan", "RoutePlan onstart");
			    LaunchRecorder.getInstance().startRecord();
			}

			@Override
			public void onEnd(boolean success, int errorCode,
					MapNaviPath currentPath, List<MapNaviPath> paths,
					List<MapNaviGuide> guides) {
				listener = null;
				if (!isCurrentFragment()
                        || 0 != mCurrentRequestMode) {
					return;
				}
				LaunchRecorder.getInstance().endRecord();
				long launch_delay=LaunchRecorder.getInstance().getLastLauchTime();
				HashMap<String,String> param=new HashMap<String, String>();
				param.put("bus_guide_delay", launch_delay+"");
				ChaMaUtil.instance().monKVEvent(getActivity(), "DRL", "驾车路线规划延时", param, "", "", "", "", "", "");
				onRouteCalcDone(success, 0);
				if (success) {
					Log.i("RoutePlan", "RoutePlan onsuccess");
					ChaMaUtil.instance().monEvent(mActivity, "DRSC", "驾车路线",
							"", "", "", "", "", "");
					mPlanController.bindNaviData(mRouteId, startPoint, endPoint,
							pointsList, busMode, guides);
					mPlanController.updateDrivePath(paths);
					// Every new car plan highlights route index 0 in the overlay.
					updateCarPath(startPoint, endPoint,
							pointsList, paths, 0);
					mNaviControlLayout.setVisibility(View.VISIBLE);
                    showFee(ROUTE_MODE.CAR);
					isCalSuccess = true;
					// Reports the plan only when MapNavi holds a current path, using that path's
					// start, end, length and time.
					if (MapNavi.getInstance(mActivity).getNaviPath() != null) {
						LogUpdateManager.sendDriveRouteCalc(
										mActivity,
										success ? 0
												: errorCode,
										busMode,
										MapNavi.getInstance(mActivity)
												.getNaviPath().getStartPoint(),
										MapNavi.getInstance(mActivity)
												.getNaviPath().getEndPoint(),
										MapNavi.getInstance(mActivity)
												.getNaviPath().getAllLength(),
										MapNavi.getInstance(mActivity)
												.getNaviPath().getAllTime());
					}
				} else {
					mPlanController.error(errorCode);
				}
			}
		};
		NaviRouteManager.instance().requestCarDriveRoute(startPoint, endPoint,
				pointsList, busMode, listener);
	}

	/**
	 * True when the activity's top fragment is the route plan, position search or collection
	 * fragment. It is also true when MapStatic.activityList holds a
	 * MapClickOfRoutePlanningActivity that is not finishing; if there are several, the last one in
	 * the list decides. mActivity must be a MapActivity, or the cast throws.
	 */
	private boolean isCurrentFragment() {
		MapClickOfRoutePlanningActivity mapClickOfRoutePlanningActivity = null;
		for (int i = 0; i < MapStatic.activityList.size(); i++) {
			if (MapStatic.activityList.get(i) instanceof MapClickOfRoutePlanningActivity) {
				mapClickOfRoutePlanningActivity = (MapClickOfRoutePlanningActivity) MapStatic.activityList.get(i);
			}
		}
		return (((MapActivity) mActivity).getCurrentTopBaseFragment() instanceof RoutePlanFragment)
				|| ((MapActivity) mActivity).getCurrentTopBaseFragment() instanceof PositionSearchFragment
				|| ((MapActivity) mActivity).getCurrentTopBaseFragment() instanceof MyCollectionCFragment
				|| (mapClickOfRoutePlanningActivity != null && (!mapClickOfRoutePlanningActivity.isFinishing()));
	}

	public void hideTipAndClearMarker(){
		mAroundPoiOverlay.clear();
		hideTipWrapper();
	}
	
	/**
	 * Aborts running nearby searches before emptying the tip row, so a late result cannot refill a
	 * hidden tip bar. Then it hides the tip bar, the POI list and their container.
	 */
	public void hideTipWrapper() {
		abortAroundSearch();
		mTipWrapper.removeAllViews();
		mAroundWrapper.setVisibility(View.GONE);
		mWrapperTopTip.setVisibility(View.GONE);
		mWrapperPois.setVisibility(View.GONE);
	}

	private void abortAroundSearch() {
		if (mParkRequester != null) {
			mParkRequester.abort();
		}
		if (mTrainRequester != null) {
			mTrainRequester.abort();
		}
		if (mAirportRequester != null) {
			mAirportRequester.abort();
		}
	}



	/**
	 * The adapter is created once. The coverage flag is refreshed from the start point before every
	 * later updateData call.
	 */
	private void updateBusPath(busPath[] busPaths) {
		// A reused adapter gets the coverage flag re-evaluated from the current start point before
		// new rows are bound. In both branches the list then scrolls back to its first row.
		List<BusDescItem> descItems = BusPathConverter.busPathToDesc(busPaths);
		if (mBusItemAdapter != null) {
			mBusItemAdapter.mInChina = new CoordinateConverter(mActivity).isAMapDataAvailable(
                            mStartPoint.getLatitude(),mStartPoint.getLongitude());
			mBusItemAdapter.updateData(descItems);
		} else {
			CoordinateConverter converter = new CoordinateConverter(mActivity);
			boolean inChina = converter.isAMapDataAvailable(
                            mStartPoint.getLatitude(),mStartPoint.getLongitude());
			mBusItemAdapter = new BusItemAdapter(descItems,inChina);
			mLstViewBus.setAdapter(mBusItemAdapter);
		}
		mLstViewBus.smoothScrollToPosition(0);

	}

	/**
	 * Searches with range 500 around the destination, page number 5, the custom code EX003:1 and
	 * the keyword CustomKeywordQueryUtil derives from it. On error code 0, results are appended to
	 * both the park list and the shared list, and the tips are rebuilt. Errors are ignored.
	 */
	private void searchAroundPark() {
		mParkPoiList.clear();
		LatLng center = new LatLng(mDestPoint.getLatitude(),
				mDestPoint.getLongitude());
		mParkRequester = new GroupPoiSearchBuilder(getActivity())
				.setCenterPoint(center).setLocation(center).setRange(500)
				.setPageNum(5).setCustom("EX003:1")
				.setKeyword(CustomKeywordQueryUtil.getKeywordByCustom("", "EX003:1")).build();
		mParkRequester.request(new ApHandlerListener<Context, GroupPoiResultBean>(getActivity()) {
			@Override
			public void onUIFinished(HttpResponseAp<GroupPoiResultBean> response) {
				if (response.getErrorCode() == 0) {
					GroupPoiResultBean grPoiResult = response.getInput();
					mParkPoiList.addAll(Arrays.asList(grPoiResult.getPoiResults()));
					mAroundSearchPoiList.addAll(mParkPoiList);
					processAroundPoi(mAroundSearchPoiList);
				}
			}

			@Override
			public void onUIError(Exception exp, int errorCode) {
			}

			@Override
			public void onUIEnd() {
			}

			@Override
			public void onUIStart() {
			}
		});
	}

	/**
	 * Empties the shared list, then searches by destination name for types 150202 and 150203 with
	 * range 500. On error code 0, processAroundPoi splits the results into the entrance and exit
	 * lists.
	 */
	private void searchAroundTrainStation() {
	    mAroundSearchPoiList.clear();
		LatLng center = new LatLng(mDestPoint.getLatitude(),
				mDestPoint.getLongitude());
		mTrainRequester = new GroupPoiSearchBuilder(getActivity())
		.setCenterPoint(center).setLocation(center).setRange(500)
		.setKeyword(mDestPoint.getName()).setTypes("150202|150203").build();
		mTrainRequester.request(new ApHandlerListener<Context, GroupPoiResultBean>(getActivity()) {
			@Override
			public void onUIFinished(HttpResponseAp<GroupPoiResultBean> response) {
				if (response.getErrorCode() == 0) {
					GroupPoiResultBean grPoiResult = response.getInput();
					mAroundSearchPoiList.addAll(Arrays
							.asList(grPoiResult.getPoiResults()));
					processAroundPoi(mAroundSearchPoiList);
				}
			}

			@Override
			public void onUIError(Exception exp, int errorCode) {
			}

			@Override
			public void onUIEnd() {
			}

			@Override
			public void onUIStart() {
			}
		});
	}

	/**
	 * Empties the shared list, then searches by destination name for type 150105 with range 500
	 * and page number 5. On error code 0, processAroundPoi keeps at most five of the results.
	 */
	private void searchAroundAirPort() {
	    mAroundSearchPoiList.clear();
		LatLng center = new LatLng(mDestPoint.getLatitude(),
				mDestPoint.getLongitude());
		mAirportRequester = new GroupPoiSearchBuilder(getActivity())
		.setCenterPoint(center).setLocation(center).setRange(500)
		.setPageNum(5).setKeyword(mDestPoint.getName()).setTypes("150105")
		.build();
		mAirportRequester.request(new ApHandlerListener<Context, GroupPoiResultBean>(getActivity()) {
			@Override
			public void onUIFinished(HttpResponseAp<GroupPoiResultBean> response) {
				if (response.getErrorCode() == 0) {
					GroupPoiResultBean grPoiResult = response.getInput();
					mAroundSearchPoiList.addAll(Arrays
							.asList(grPoiResult.getPoiResults()));
					processAroundPoi(mAroundSearchPoiList);
				}
			}

			@Override
			public void onUIError(Exception exp, int errorCode) {
			}

			@Override
			public void onUIEnd() {
			}

			@Override
			public void onUIStart() {
			}
		});
	}

	/**
	 * Rebuilds the category lists from pois, each holding at most five entries. For example, seven
	 * results of type 150202 keep the first five. A null or empty input returns before the park
	 * list is trimmed and before showAroundPoiTip, so tips already shown remain.
	 */
	private void processAroundPoi(List<POI> pois) {
		mAireportDepartPoiList.clear();
		mTrainEntrancePoiList.clear();
		mTrainExitPoiList.clear();
		if (pois == null || pois.size() <= 0) {
			return;
		}
		if ("150104".equals(mDestPoint.getType())) {
			// 选中poi类型为机场
			for (POI poi : pois) {
				if (poi.getAmapTypeCode().equals("150105")
						&& mAireportDepartPoiList.size() < 5) {
					mAireportDepartPoiList.add(poi);
				}
			}
		} else if ("150200".equals(mDestPoint.getType())) {
			// 选中poi类型为火车站
			for (POI poi : pois) {
				if (poi.getAmapTypeCode().equals("150202")
						&& mTrainEntrancePoiList.size() < 5) {
					mTrainEntrancePoiList.add(poi);
				} else if (poi.getAmapTypeCode().equals("150203")
						&& mTrainExitPoiList.size() < 5) {
					mTrainExitPoiList.add(poi);
				}
			}
		}
		// The park list keeps only its first five entries, so eight entries become entries 0 to 4.
		if (mParkPoiList.size() > 5) {
			mParkPoiList = new ArrayList<POI>(mParkPoiList.subList(0, 5));
		}
		showAroundPoiTip();
	}

	/**
	 * Acts only while a car request is current. For airport and train station destinations, each
	 * non-empty category adds a tappable tip, and its first POI joins the marker list; the bar is
	 * shown only if at least one tip was added. Any other destination only gets park markers, with
	 * no tip bar.
	 */
	private void showAroundPoiTip() {
		mTipWrapper.removeAllViews();
		if (mCurrentRequestMode != 0) {
			return;
		}
		List<POI> noticePOI = new ArrayList<POI>();
		TextView txtAirportDepart;
		TextView txtTrainEntrance;
		TextView txtTrainExit;
		TextView txtTipPark;
		if ("150104".equals(mDestPoint.getType()) || "150200".equals(mDestPoint.getType())) {
			if (!mAireportDepartPoiList.isEmpty()) {
				txtAirportDepart = addTipItem(R.string.airport_depart);
				txtAirportDepart
						.setOnClickListener(new AroundPoiClickListener(
								mAireportDepartPoiList));
				noticePOI.add(mAireportDepartPoiList.get(0));
			}
			if (!mTrainEntrancePoiList.isEmpty()) {
				txtTrainEntrance = addTipItem(R.string.train_entrance);
				txtTrainEntrance
						.setOnClickListener(new AroundPoiClickListener(
								mTrainEntrancePoiList));
				noticePOI.add(mTrainEntrancePoiList.get(0));
			}
			if (!mTrainExitPoiList.isEmpty()) {
				txtTrainExit = addTipItem(R.string.train_exit);
				txtTrainExit.setOnClickListener(new AroundPoiClickListener(
						mTrainExitPoiList));
				noticePOI.add(mTrainExitPoiList.get(0));
			}
			if (!mParkPoiList.isEmpty()) {
				txtTipPark = addTipItem(R.string.tip_park);
				txtTipPark.setOnClickListener(new AroundPoiClickListener(
						mParkPoiList));
				noticePOI.add(mParkPoiList.get(0));
			}
			if (mTipWrapper.getChildCount() > 0) {
                mAroundPoiOverlay.setItems(noticePOI);
				mAroundWrapper.setVisibility(View.VISIBLE);
				mWrapperTopTip.setVisibility(View.VISIBLE);
			}
		} else if(!mParkPoiList.isEmpty()) {
            mAroundPoiOverlay.setItems(mParkPoiList);
		}
	}

	/**
	 * Appends one styled tip to mTipWrapper and returns it, so the caller can attach a click
	 * listener. Text size 12 is in sp, the unit setTextSize(float) uses.
	 */
	private TextView addTipItem(@StringRes int text) {
		Resources resources = getActivity().getResources();
        int padding_side = (int)getActivity().getResources().getDimension(R.dimen.ctrl_margin_large);
        int padding_top = (int)getActivity().getResources().getDimension(R.dimen.ctrl_margin_mini);

        TextView view = new TextView(getActivity());
		view.setTextColor(resources.getColor(R.color.common_sky_blue));
		view.setTextSize(12);
        view.setBackgroundResource(R.drawable.slct_bkg_around_tip);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding_side, padding_top, padding_side, padding_top);
		view.setText(text);
		LinearLayout.LayoutParams lytParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lytParams.setMargins((int)resources.getDimension(R.dimen.ctrl_margin_big), 0, 0, 0);
        lytParams.gravity = Gravity.CENTER_VERTICAL;
        mTipWrapper.addView(view, lytParams);
		return view;
	}

	/**
	 * Fills the POI list with one category, tags the list with the adapter's copy for onItemClick,
	 * and swaps the tip bar for the list.
	 */
	class AroundPoiClickListener implements View.OnClickListener {
		List<POI> mAroundPoiList = null;

		public AroundPoiClickListener(List<POI> poiList) {
			mAroundPoiList = poiList;
		}

		@Override
		public void onClick(View v) {
			AroundPoiAdapter adapter = new AroundPoiAdapter(mAroundPoiList);
			mLstViewPois.setAdapter(adapter);
			mLstViewPois.setTag(adapter.mAroundPoiList);
			mWrapperPois.setVisibility(View.VISIBLE);
			mWrapperTopTip.setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the list when built, so later changes to the category lists do not reach a list
	 * already shown. getView inflates a new row each time and does not reuse convertView.
	 */
	static class AroundPoiAdapter extends BaseAdapter {
		List<POI> mAroundPoiList = new ArrayList<POI>();

		public AroundPoiAdapter(List<POI> aroundPoiList) {
			mAroundPoiList.addAll(aroundPoiList);
		}

		@Override
		public int getCount() {
			return mAroundPoiList.size();
		}

		@Override
		public POI getItem(int position) {
			return mAroundPoiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			View item = inflater.inflate(R.layout.item_list_around_poi, null);
			TextView txtName = (TextView) item.findViewById(R.id.txt_name);
			TextView txtAddress = (TextView) item.findViewById(R.id.txt_address);
			POI poi = getItem(position);
			txtName.setText(poi.getmName());
			txtAddress.setText(poi.getmAddr());
			return item;
		}

	}

	/**
	 * Forces the fee and path finder button visible without the cost and coverage checks that
	 * showFee applies.
	 */
	public void showCarFee() {
		if (mTxtFee.getVisibility() != View.VISIBLE) {
			mTxtFee.setVisibility(View.VISIBLE);
		}
		if (mPathFinder.getVisibility() != View.VISIBLE) {
			mPathFinder.setVisibility(View.VISIBLE);
		}
	}

	public void showWalkFee() {
		if (mTxtFee.getVisibility() == View.VISIBLE) {
			mTxtFee.setVisibility(View.GONE);
		}
		if (mPathFinder.getVisibility() == View.VISIBLE) {
			mPathFinder.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches the row's child views, plus the colours, paddings and route icons read once for each
	 * inflated row.
	 */
	static class BusItemViewHolder {
		TextView mTxtTime;
		TextView mTxtWalkDis;
		TextView mTxtCost;
		TextView mTxtAllDis;
		ViewGroup mTagWrapper;
		ImageView mImgBusSugType;
		private final int COLOR_BUS;
		private final int COLOR_SUBWAY;
		private final int DR_PADDING;
		private final int DR_NEXT_ARROW;
		private final Drawable DR_BUS;
		private final Drawable DR_SUBWAY;
		AutoLinefeedLayout mBusWrapper;

		public BusItemViewHolder(View convertView) {
			mTxtTime = (TextView) convertView.findViewById(R.id.txt_time);
			mTxtWalkDis = (TextView) convertView
					.findViewById(R.id.txt_walk_distance);
			mTxtCost = (TextView) convertView.findViewById(R.id.txt_cost);
			mTxtAllDis = (TextView) convertView
					.findViewById(R.id.txt_all_distance);
			mTagWrapper = ((ViewGroup) convertView
					.findViewById(R.id.wrapper_icon));
			mBusWrapper = (AutoLinefeedLayout) convertView
					.findViewById(R.id.bus_line_layout);
			mImgBusSugType = ((ImageView) convertView
					.findViewById(R.id.bussugtype));
			final Resources resources = convertView.getContext().getResources();
			COLOR_BUS = resources.getColor(R.color.tag_bus);
			COLOR_SUBWAY = resources.getColor(R.color.common_sky_blue);
			DR_PADDING = (int) resources
					.getDimension(R.dimen.ctrl_margin_small);
			DR_NEXT_ARROW = (int) resources.getDimension(R.dimen.ctrl_margin_default);
			DR_BUS = resources.getDrawable(R.drawable.bus_route_icon);
			DR_SUBWAY = resources.getDrawable(R.drawable.subway_route_icon);

		}

		/**
		 * Outside coverage, the total distance and cost are blank, and only the time and walk
		 * distance are shown. Inside coverage, the cost line combines station count, fare and
		 * first station name. In both cases a walk distance of 0 blanks the walk text.
		 */
		public void bindData(BusDescItem data, boolean inChina) {
			Resources resources = mTagWrapper.getContext().getResources();
			if (!inChina) {
				mTxtAllDis.setText("");
				mTxtWalkDis.setText(resources.getString(R.string.bus_walk_dis,
						NaviUtilTools.getRestDistance(data.getWalkDistance())));
				if (data.getWalkDistance() == 0) {
					mTxtWalkDis.setText("");
				}
				mTxtCost.setText("");
				mTxtTime.setText(resources
						.getString(R.string.bus_time, NaviUtilTools
								.getBusRestTime(data.getTimeCost())));
			} else {
				mTxtTime.setText(resources
						.getString(R.string.bus_time, NaviUtilTools
								.getBusRestTime(data.getTimeCost())));
				mTxtWalkDis.setText(resources.getString(R.string.bus_walk_dis,
						NaviUtilTools.getRestDistance(data.getWalkDistance())));
				mTxtCost.setText(resources.getString(R.string.bus_cost,
						data.getTotalStationNum(), data.getMoneyCost(),
						data.getStartStationName()));
				mTxtAllDis.setText(resources.getString(R.string.bus_all_dis,
						NaviUtilTools.getRestDistance(data.getAllDistance())));
				if (data.getWalkDistance() == 0) {
					mTxtWalkDis.setText("");
				}
			}
			// Suggestion types 1 to 4 each show their own badge. Any other value hides the badge,
			// which also clears one left over from a recycled row.
			switch (data.getSugType()) {
			case 1:
				mImgBusSugType.setVisibility(View.VISIBLE);
				mImgBusSugType.setImageResource(R.drawable.speedimage);
				break;
			case 2:
				mImgBusSugType.setVisibility(View.VISIBLE);
				mImgBusSugType.setImageResource(R.drawable.changeintolessimage);
				break;
			case 3:
				mImgBusSugType.setVisibility(View.VISIBLE);
				mImgBusSugType.setImageResource(R.drawable.walklessimage);
				break;
			case 4:
				mImgBusSugType.setVisibility(View.VISIBLE);
				mImgBusSugType.setImageResource(R.drawable.comfortable);
				break;
			default:
				mImgBusSugType.setVisibility(View.GONE);
				break;
			}
			// Rebuilt on every bind because rows are recycled. N segment names give N tags with
			// N-1 arrows between them, so 3 segments add 5 views. getType() must be at least as
			// long as getName().
			mBusWrapper.removeAllViews();
			final int N = data.getName().length;
			for (int i = 0; i < N; i++) {
				if (i > 0) {
					mBusWrapper.addView(createArrow());
				}
				mBusWrapper.addView(createBusTag(i, data.getName()[i],
						data.getType()[i]));
			}

		}

		/**
		 * Uses the subway icon for type 2, as the comment below states, and the bus icon
		 * otherwise. Every tag after the first gets a left margin.
		 */
		private TextView createBusTag(int pos, String text, int type) {
			TextView view = new TextView(mTagWrapper.getContext());
			LinearLayout.LayoutParams params;
			params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (pos > 0) {
                params.setMargins((int) mTagWrapper.getResources().getDimension(R.dimen.ctrl_margin_default), 0, 0, 0);
            }
			view.setCompoundDrawablePadding(DR_PADDING);
			view.setGravity(Gravity.CENTER_VERTICAL);
			// 2 表示地铁
			if (type == 2) {
				view.setCompoundDrawablesWithIntrinsicBounds(DR_SUBWAY, null,
						null, null);
			} else {
				view.setCompoundDrawablesWithIntrinsicBounds(DR_BUS, null, null,
						null);
			}
			view.setTextColor(Color.BLACK);
			view.setText(text);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			view.setLayoutParams(params);
			return view;
		}

		/**
		 * Wraps the arrow in a RelativeLayout 24dp tall, so it can be centred vertically in the
		 * row, with DR_NEXT_ARROW margin on both sides.
		 */
		private View createArrow() {
			RelativeLayout r = new RelativeLayout(mTagWrapper.getContext());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.height = ScreenUtil.dp2px(mTagWrapper.getContext(), 24);
			r.setLayoutParams(params);

			ImageView view = new ImageView(mTagWrapper.getContext());
			view.setImageResource(R.drawable.bus_route_arrow);
			RelativeLayout.LayoutParams paramsTwo = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsTwo.setMargins(DR_NEXT_ARROW, 0, DR_NEXT_ARROW, 0);
			paramsTwo.addRule(RelativeLayout.CENTER_VERTICAL);
			view.setLayoutParams(paramsTwo);
			r.addView(view);
			return r;
		}

	}

	/**
	 * For the switch box, checked shows the map and unchecked shows the route list, and its label
	 * changes to match. The time and strategy boxes exclude each other: checking one unchecks the
	 * other, which calls this method again for the other box.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.equals(mSwitchCb)) {
			buttonView.setText(isChecked ? "  路线详情" : "  显示地图");
			if (isChecked) {
				mPlanController.showMap();
			} else {
				mPlanController.showRoute();
			}
		} else if (buttonView.equals(mTimeCb)) {
			mBusSelectLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			if (isChecked) {
				mStrategyCb.setChecked(!isChecked);
			} else {
				// Unchecking the time box cancels any date choice in progress; unchecking the
				// strategy box only hides its picker.
				mBusSelectLayout.cancelSelect();
			}
		} else if (buttonView.equals(mStrategyCb)) {
			mBusStrategyLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			if(isChecked) {
				mTimeCb.setChecked(!isChecked);
			}
		}

	}

	/**
	 * The panel's scroll edges set the switch box, and its listener then calls showRoute or
	 * showMap.
	 */
	@Override
	public void onScrollTop() {
		mSwitchCb.setChecked(false);
	}

	@Override
	public void onScrollBottom() {
		mSwitchCb.setChecked(true);
	}

	/**
	 * Applies the given visibility only after a successful plan; otherwise the bar stays hidden.
	 */
	public void setNaviCtrlVisibility(int busModeCar) {
		if (isCalSuccess) {
			mNaviControlLayout.setVisibility(busModeCar);
		} else {
			mNaviControlLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The list counts as expanded while the switch box is unchecked, which is the state where the
	 * route list is shown.
	 */
	public boolean isExpand() {
		return !mSwitchCb.isChecked();
	}

	/**
	 * Calls showMap directly, and again through the switch listener if the box was unchecked
	 * before.
	 */
	public void shrinkList() {
		mPlanController.showMap();
		mSwitchCb.setChecked(true);
	}

	/**
	 * Orders bus paths by the walking length BusPathConverter computes, shortest first. For
	 * example, 300 against 800 returns -500, so the 300 path comes first.
	 */
	static class BusWalkFeetLengthComparator implements Comparator<busPath> {

		private BusWalkFeetLengthComparator() {
		}

		@Override
		public int compare(busPath lhs, busPath rhs) {
			return BusPathConverter.convertFeetLength(lhs)
                    - BusPathConverter.convertFeetLength(rhs);
		}

	}

	/**
	 * Keeps its own copy of the items. requestBusRoute's update path sets mInChina before
	 * updateData, and the flag applies to every row bound after that.
	 */
	static class BusItemAdapter extends BaseAdapter {
		List<BusDescItem> mBusDescItems = new ArrayList<BusDescItem>();
		boolean mInChina = true;

		public BusItemAdapter(List<BusDescItem> datas,boolean inChina) {
			mBusDescItems.addAll(datas);
			mInChina = inChina;
		}

		public void updateData(List<BusDescItem> datas) {
			mBusDescItems.clear();
			mBusDescItems.addAll(datas);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mBusDescItems.size();
		}

		@Override
		public BusDescItem getItem(int position) {
			return mBusDescItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row and its holder only when convertView is null; otherwise it reuses the
		 * holder stored in the view's tag and rebinds it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BusItemViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(parent
						.getContext());
				convertView = inflater.inflate(
						R.layout.from_to_buses_list_item, null);
				viewHolder = new BusItemViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (BusItemViewHolder) convertView.getTag();
			}
			viewHolder.bindData(getItem(position),mInChina);
			return convertView;
		}

	}

	/**
	 * Labels the strategy box for mode and unchecks it, then runs the bus request again with the
	 * chosen date. The strategy sent is the one stored in AutoNaviSettingConfig; mode only picks
	 * the label.
	 */
	@Override
	public void onBusStrategy(int mode) {
        mStrategyCb.setText(BusRouteUtil.strategy2DescriptionResId(mode));
        mStrategyCb.setChecked(false);
        int strategy = AutoNaviSettingConfig.instance().getBusCalcMode();
        String date=dateStr.equals("现在出发") ? "" : BusRouteUtil.formateDate(dateStr);
        requestBusRoute(mStartPoint, mDestPoint, strategy, date);
	}

	/**
	 * Called when the date picker closes; unchecking the time box makes onCheckedChanged hide the
	 * picker and cancel the selection.
	 */
	@Override
	public void onDismiss() {
		mTimeCb.setChecked(false);
	}

	/**
	 * The text shown on the time box becomes dateStr. The text 现在出发 sends an empty date; anything
	 * else goes through BusRouteUtil.formateDate before the bus request runs again.
	 */
	@Override
	public void onBusDate(String date) {
		mTimeCb.setText(date);
		dateStr = (String) mTimeCb.getText();
		int strategy = AutoNaviSettingConfig.instance().getBusCalcMode();
        String time=dateStr.equals("现在出发") ? "" : BusRouteUtil.formateDate(dateStr);
        requestBusRoute(mStartPoint, mDestPoint, strategy, time);
	}

	/**
	 * Resets the time label and sets the strategy label from the stored bus mode. Mode 99 matches
	 * the method requestBusRoute sends outside coverage, and a mode with no case, such as 0,
	 * leaves the label empty.
	 */
	public void initBusCalState() {
		mTimeCb.setText("现在出发");
		int navMode = AutoNaviSettingConfig.instance().getBusCalcMode();
		String description = "";
		switch (navMode) {
		case 11:
			description = getActivity().getString(R.string.no_subway);
			break;
		case 2:
			description = getActivity().getString(R.string.less_transfer);
			break;
		case 3:
			description = getActivity().getString(R.string.less_walk);
			break;
		case 10:
			description = getActivity().getString(R.string.subway_first);
			break;
		case 99:
			description = getActivity().getString(R.string.recommended_route);
			break;
		default:
			break;
		}
		mStrategyCb.setText(description);
	}

	/**
	 * Recreates the timer handler after gotoPathFinderActivity or onDestroyView dropped it, so the
	 * next successful car plan can start the timer. Passing false, or calling this while a handler
	 * exists, changes nothing.
	 */
	public void setRefreshRoute(boolean b) {
		if (b && mAutoPathFinderHandler == null) {
			mAutoPathFinderHandler = new Handler();
		}
	}

	/**
	 * Shows or hides the walk overlay's distance markers for the new zoom level.
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		super.onCameraChangeFinish(cameraPosition);
		mWalkRouteOverlay.setDistanceMarkerVisible(cameraPosition.zoom);
	}

	private void invalidateBusStrategy(){
	}

	@Override
	public void onMapLoadFailure() {
		
	}

}
