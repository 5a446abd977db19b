/*
 * Lets the user pick a map point for route planning: the fixed center marker shows the candidate,
 * and each time the camera stops the point-fetch overlay is asked to look up that spot and its
 * nearby places, which fill a selectable list. Intent extras choose the mode (a route view with
 * map clicks off, or point picking) and which pass-point slot is being edited. The picked point
 * goes back to the caller as a "POI" result and may also be stored as home, company, start or end.
 * Lifecycle calls go to the map view and the layouts in mLayouts, and camera and touch events go
 * to every overlay in mOverlayList, while isNeedRequest, shared by touch and list clicks, decides
 * whether the next camera stop starts a new lookup.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.location.CoordinateConverter;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeDetailBean;
import com.bridevex.birdmap.net.ap.requester.aboard_record.AboardRecordRequester;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.adapter.SelectPointAdapter;
import com.bridevex.birdmap.ui.interfaces.IMapViewInterface;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.data.LatLngPoint;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.map.IMapLayout;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapCompassLayout;
import com.bridevex.minimap.map.MapFetchPointOverlay;
import com.bridevex.minimap.map.MapInroomOverlay;
import com.bridevex.minimap.map.MapLayerLayout;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.MapZoomLayout;
import com.bridevex.minimap.map.Overlay;
import com.bridevex.minimap.map.SaveOverlay;
import com.bridevex.minimap.map.WebPOIOverlay;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.MapUtil;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Map screen that picks one point, and is the single listener for the map, title bar and
 * city-switch events it registers.
 */
public class MapClickOfRoutePlanningActivity extends BaseActivity implements
		View.OnClickListener, Map.InfoWindowAdapter, Map.OnCameraChangeListener,
		Map.OnInfoWindowClickListener, Map.OnMapClickListener, Map.OnMapLoadedListener,
		Map.OnMapLongClickListener, Map.OnMapTouchListener, Map.OnMarkerClickListener,
		Map.OnPOIClickListener, MineTitleBarLayout.OnBackClickListener, IMapViewInterface {
	
	/**
	 * Minimum gap in milliseconds between two lookups started from onCameraChangeFinish; a camera
	 * stop less than 500 ms after the last lookup that went through returns early.
	 */
	private static final int FAST_CLICK_DELAY_TIME = 500;

	private MapView mMapView;
	private Map mMap;
	private SaveOverlay mSaveOverlay;
	private MapInroomOverlay mInroomOverlay;
	private MapScaleLayout mMapScaleLayout;
	private MapCompassLayout mMapCompassLayout;
	private MapLayerLayout mMapLayerLayout;
	private MapZoomLayout mMapZoomLayout;
	private MapLocateLayout mMapLocateLayout;
	private LocationOverlay mLocationOverlay;
	/**
	 * Does the point lookup and reports back through OnPoiSelected; it also receives the
	 * destination and pass points from initIntent, and being added first to mOverlayList it is the
	 * first overlay asked about any marker.
	 */
	private MapFetchPointOverlay mMapFetchPointOverlay;
	/**
	 * Fixed center marker; initIntent sets its icon from fromCode, and it moves up 50 px on every
	 * camera stop while isNeedRequest is true.
	 */
	private ImageView centerPoint;

	private MineTitleBarLayout mMineTitle;
	private TextView request_error;
	private Button mConfirm;
	/**
	 * Last point reported by the overlay, set together with mPoi; a new lookup nulls it, and the
	 * confirm paths then fall back to mPoi.
	 */
	private POI poi;
	/**
	 * Backing list shared with mSelectPointAdapter by reference, so it is cleared and refilled in
	 * place rather than replaced.
	 */
	List<RGeoCodeDetailBean> recycleDisplayDatas = new ArrayList<RGeoCodeDetailBean>();
	private RelativeLayout bootom_layout;
	private RecyclerView mRecyclerView;
	private SelectPointAdapter mSelectPointAdapter;

	/**
	 * Order of adding is the order in which lifecycle and camera events reach the layouts.
	 */
	private List<IMapLayout> mLayouts = new ArrayList<IMapLayout>();
	/**
	 * Order of adding is the dispatch order; marker and info-window events stop at the first
	 * overlay that claims the marker.
	 */
	private List<Overlay> mOverlayList = new ArrayList<Overlay>();

	private WebPOIOverlay mRuntimeParkOverlay;
	private WebPOIOverlay mViewGuideOverlay;
	private WebPOIOverlay mSichuanFoodOverlay;
	private WebPOIOverlay mRoadVideoOverlay;
	private View mCorderlayout;
	private View mDetailLayout,mMapclicklayout,mRoutelayout;
	private ToggleButton mDtn_layer;

	/**
	 * Moves the view from its own position to 50 px above; duration is set just before each start
	 * in onCameraChangeFinish.
	 */
	TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -50);
	/**
	 * True after any map touch, false after a list row is tapped, so the camera move to that row
	 * does not start a lookup that would replace the list.
	 */
	public boolean isNeedRequest = true;
	/**
	 * Point from the latest OnPoiSelected; unlike poi it is not cleared when a new lookup starts.
	 */
	private POI mPoi;
	/**
	 * Role flags copied from the overlay callback; the confirm paths test them in the order home,
	 * company, start, end, so only the first true one acts.
	 */
	private boolean mIsHome;
	private boolean mIsCompany;
	private boolean mIsStart;
	private boolean mIsEnd;
	CoordinateConverter converter;

	private NaviPoint mDestPosition; //目的地的坐标
	/**
	 * From the "fromCode" extra, 0 when absent; picks the center icon and which pass-point slot,
	 * if any, is being edited.
	 */
	private int fromCode=0;
	/**
	 * From the "diffCenterCode" extra; only read when fromCode is 200, to choose between two
	 * center icons.
	 */
	private int diffCenterCode=0;
	/**
	 * Replaced in initIntent by the "passPoints" extra whenever extras exist, so it can become
	 * null.
	 */
	private ArrayList<NaviPoint> mPassPoint = new ArrayList<NaviPoint>();
	//经过点数量
	private int truePassPointNum =0;
	/**
	 * One LatLng per pass-point slot in order, with (0,0) for a slot that holds no point.
	 */
	List<LatLng> passWays=new ArrayList<LatLng>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps run in a fixed order: mMap must exist before the UI settings, init creates the
		// overlays and layouts that initListener and the layout onCreate loop use, and initIntent
		// needs centerPoint and mMapFetchPointOverlay from init.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_click_of_route_planning);
		mMapView = (MapView) findViewById(R.id.mcmapsView);
		mMapView.onCreate(savedInstanceState);
		mMap = mMapView.getMap();
		initMapViewUi();
		init();
		initListener();
		for (IMapLayout layout : mLayouts) {
			layout.onCreate();
		}
		addSwitchCityNotifier();
		initIntent();
		converter = new CoordinateConverter(this);
	}
	
	/**
	 * Reads the launch extras, builds passWays, sets the center icon, centers the camera on the
	 * slot being edited, hands destination and pass points to the overlay, then turns on route
	 * mode or point-picking mode.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		boolean defaultFrom = false;
		// Route mode when "isRoute" is true; it defaults to false.
		defaultFrom = intent.getBooleanExtra("isRoute", defaultFrom);

		boolean defaultFrom1 = true;
		// Defaults to true, so without the extra map and POI clicks are listened to.
		defaultFrom1 = intent.getBooleanExtra("isMapclick", defaultFrom1);
		POI poi=null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// This replaces the initial empty list and is null when the extra is absent, hence the
			// check below. Null entries keep their slot as (0,0), and truePassPointNum counts only
			// real points.
			mPassPoint = extras
					.getParcelableArrayList("passPoints");
		}
		if (mPassPoint != null) {
			for (NaviPoint mTempStore : mPassPoint) {
				if (mTempStore != null) {
					LatLng mLatLngTempStore = new LatLng(mTempStore.getLatitude(),
							mTempStore.getLongitude());
					passWays.add(mLatLngTempStore);
					truePassPointNum++;
				} else {
					passWays.add(new LatLng(0, 0));
				}
			}
		}
		if(extras != null && extras.containsKey("POI")){
			poi = (POI) extras.get("POI");
		}

		// Bundle.getInt returns 0 for a missing key, so absent codes fall to the no-icon case
		// below.
		if (extras != null) {
			mDestPosition = (NaviPoint) extras
					.getParcelable("DESTPOSITION");
			fromCode = extras.getInt("fromCode");
			diffCenterCode = extras.getInt("diffCenterCode");
		}
		// fromCode 200 uses diffCenterCode for its icon; 100 sets the start icon; 101, 102 and 103
		// edit pass-point slot 0, 1 and 2.
		if (fromCode == 200) {
			if (diffCenterCode == 11) {
				centerPoint.setBackgroundResource(R.drawable.map_icon_default_p);
			} else {
				centerPoint.setBackgroundResource(R.drawable.bus_end_icon);
			}
		} else if (fromCode == 100) {
			centerPoint.setBackgroundResource(R.drawable.bus_start_icon);

		} else if (fromCode == 101) {
			// A pass point not yet set gets its slot as (0,0), as a null entry does.
			while (passWays.size() < 1) passWays.add(new LatLng(0, 0));
			// The icon for slot 0 depends on whether exactly one real pass point was passed in.
			if (truePassPointNum == 1) {
				centerPoint.setBackgroundResource(R.drawable.mk_waypt);
			} else {
				centerPoint
						.setBackgroundResource(R.drawable.map_icon_biaoji_a_p);
			}
			// A zero latitude marks an unset slot, so the camera only moves when the slot already
			// holds a point.
			if (passWays.get(0) != null && passWays.get(0).latitude != 0) {
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(passWays.get(0),
						mMap.getCameraPosition().zoom));
			}
			// The slot being edited goes to setPassPoints as (0,0), the same value as an unset
			// slot.
			passWays.set(0, new LatLng(0, 0));
		} else if (fromCode == 102) {
			centerPoint.setBackgroundResource(R.drawable.map_icon_biaoji_b_p);
			while (passWays.size() < 2) passWays.add(new LatLng(0, 0));
			if (passWays.get(1) != null && passWays.get(1).latitude != 0) {
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(passWays.get(1),
						mMap.getCameraPosition().zoom));
			}
			passWays.set(1, new LatLng(0, 0));
		} else if (fromCode == 103) {
			centerPoint.setBackgroundResource(R.drawable.map_icon_biaoji_c_p);
			while (passWays.size() < 3) passWays.add(new LatLng(0, 0));
			if (passWays.get(2) != null && passWays.get(2).latitude != 0) {
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(passWays.get(2),
						mMap.getCameraPosition().zoom));
			}
			passWays.set(2, new LatLng(0, 0));
		}
		if(mMapFetchPointOverlay != null)
		{
			if (mDestPosition != null) {
				// Except for fromCode 200 the destination goes to the overlay; for 200 the camera
				// centers on it instead.
				if (fromCode != 200)
					mMapFetchPointOverlay.setDestinationPoint(new LatLng(mDestPosition.getLatitude(), mDestPosition.getLongitude()));
				else {
					LatLng latLng_destif = new LatLng(mDestPosition.getLatitude(), mDestPosition.getLongitude());
					mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng_destif,
							mMap.getCameraPosition().zoom));
				}
			}
			mMapFetchPointOverlay.setPassPoints(passWays);
		}
		// Route mode: the map-click, POI-click and long-click listeners are cleared and the route
		// and detail layouts shown.
		if (defaultFrom) {
			mMap.setOnMapClickListener(null);
			mMap.setOnPOIClickListener(null);
			mMap.setOnMapLongClickListener(null);
			mMapclicklayout.setVisibility(View.GONE);
			mRoutelayout.setVisibility(View.VISIBLE);
			mDetailLayout.setVisibility(View.VISIBLE);//设置精简界面
		}else {
			if (defaultFrom1) {
				mMap.setOnMapClickListener(this);
				mMap.setOnPOIClickListener(this);
				mMap.setOnMapLongClickListener(this);
			}else {
				mMap.setOnMapClickListener(null);
				mMap.setOnPOIClickListener(null);
				mMap.setOnMapLongClickListener(null);
				// With the click listeners cleared, a point passed in the "POI" extra is shown
				// right away, but only when a network is active.
				if(chechInternetState()) {
					if (mMapFetchPointOverlay != null && poi != null) {
						mMapFetchPointOverlay.setPoint(poi);
					}
					setMapCLickDate();

				}else{
					Toast.makeText(this,R.string.data_error,Toast.LENGTH_SHORT).show();
				}
			}
			mRoutelayout.setVisibility(View.GONE);
			mMapclicklayout.setVisibility(View.VISIBLE);
			mDetailLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the views, wires the nearby list to its adapter, then creates overlays before
	 * layouts, since the layout constructors take mLocationOverlay and the other overlays as
	 * arguments.
	 */
	private void init() {
		centerPoint=(ImageView) findViewById(R.id.is_center_point);
		request_error=(TextView)findViewById(R.id.request_error);
		mMapclicklayout=findViewById(R.id.mapclicklayout);
		mRoutelayout=findViewById(R.id.routellayout);
		mMineTitle = (MineTitleBarLayout) findViewById(R.id.mminetitle);
		bootom_layout=(RelativeLayout) findViewById(R.id.bootom_layout);
		mRecyclerView = (RecyclerView) findViewById(R.id.recycle_nearby_pois);
		mRecyclerView
				.setLayoutManager(new LinearLayoutManager(MapClickOfRoutePlanningActivity.this));
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());

		mRecyclerView.setFocusableInTouchMode(false);
		mRecyclerView.setFocusable(false);
		mRecyclerView.setHasFixedSize(false);
		mSelectPointAdapter = new SelectPointAdapter(MapClickOfRoutePlanningActivity.this,
				recycleDisplayDatas);
		mSelectPointAdapter.setOnItemClickListener(new SelectPointAdapter.OnRecyclerViewItemClickListener() {

			@Override
			public void onItemClick(View view, Object data, int position) {
				// Highlights the tapped row and centers the camera on it; Double.parseDouble
				// throws NumberFormatException if a row holds a non-numeric coordinate.
				mSelectPointAdapter.setThisPosition(position);
				mSelectPointAdapter.notifyDataSetChanged();
				LatLng latlng = new LatLng(Double.parseDouble(recycleDisplayDatas.get(position)
						.getPoiLatitude()),
						Double.parseDouble(recycleDisplayDatas.get(position).getPoiLongitude()));
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, mMap
						.getCameraPosition().zoom));
				isNeedRequest = false;
			}
		});
		mSelectPointAdapter
				.setOnRecyclerViewSelectedPointListener(new SelectPointAdapter.OnRecyclerViewSelectedPointListener() {
					@Override
					public void onSelectedPoint(View view, Object data, int position) {
						// Builds a POI from the chosen row and confirms it; the "[位置]" row added
						// in OnPoiSelected stands for the picked point itself, so its address is
						// used as the name.
						LatLng curLatlng = new LatLng(Double.parseDouble(recycleDisplayDatas
								.get(position).getPoiLatitude()), Double
								.parseDouble(recycleDisplayDatas.get(position).getPoiLongitude()));
						LatLngPoint mLatLngPont = new LatLngPoint(curLatlng);
						POI mPoi = new POI();
						mPoi.setmId(recycleDisplayDatas.get(position).getPoiId());
						mPoi.setmAddr(recycleDisplayDatas.get(position).getAddress(), true);
						if ("[位置]".equals(recycleDisplayDatas.get(position)
								.getName())) {
							mPoi.setmName(recycleDisplayDatas.get(position).getAddress(), true);
						} else {
							mPoi.setmName(recycleDisplayDatas.get(position).getName(), true);
						}
						mPoi.setPoint(NaviUtilTools
								.latLongToPixels(
										Double.parseDouble(recycleDisplayDatas.get(position)
												.getPoiLatitude()),
										Double.parseDouble(recycleDisplayDatas.get(position)
												.getPoiLongitude())));
						mPoi.setmLatLngPoint(mLatLngPont);
						confirmPoint(mPoi);
					}

				});
		mRecyclerView.setAdapter(mSelectPointAdapter);
		mCorderlayout= findViewById(R.id.mcorderlayout);
		mDetailLayout  = findViewById(R.id.detaillayout);
		mDetailbtn = (Button) findViewById(R.id.detailbtn);
		mDtn_layer = (ToggleButton) findViewById(R.id.btn_mctogglelayer);
		mMineTitle.setOnBackClickListener(this);
		mMineTitle.setTitleName(R.string.MapPoint);
		initOverlay();
		initLayout();
		// Restores the saved camera after the overlays and layouts exist.
		loadMapState();
	}
	/**
	 * Needs init to have run, since mDetailbtn and mMapFetchPointOverlay are dereferenced here.
	 */
	private void initListener() {
		mMap.setOnInfoWindowClickListener(this);//详情页的取消，确定等按钮监听
		mMap.setInfoWindowAdapter(this);
		mMap.setOnMapTouchListener(this);
		mMap.setOnMarkerClickListener(this);
		mMap.setOnCameraChangeListener(this);
		mMap.setOnMapLoadedListener(this);
        mDetailbtn.setOnClickListener(this);

		mMapFetchPointOverlay.setListener(new MapFetchPointOverlay.OnRequestOverListener() {
			@Override
			public void OnPoiSelected(POI poi, boolean isHome, boolean isCompany,
									  boolean isStart, boolean isEnd, RGeoCodeBean bean) {
				// Stores the reported point and role flags, then rebuilds the nearby list from
				// bean.
				MapClickOfRoutePlanningActivity.this.poi = poi;
				mPoi = poi;
				mIsHome = isHome;
				mIsCompany = isCompany;
				mIsStart = isStart;
				mIsEnd = isEnd;
				String mPoi_name = mPoi.mName.toString();
				String mPoi_address = "";
				String mPoi_name_address = "";
				// indexOf greater than 0 needs a caret after the first character; for "A^B" the
				// split with limit -1 gives ["A","B"], so the combined text is "A\nB".
				if (mPoi_name.indexOf("^") > 0) {
					String[] temp = mPoi_name.split("\\^", -1);
					mPoi_address = temp[0];
					mPoi_name_address = mPoi_address + "\n" + temp[1];
				}
				recycleDisplayDatas.clear();
				// A null bean, a null list or an empty list all show the "nothing nearby" text
				// instead of the list.
				if (bean == null || bean.getNearlist() == null
						|| bean.getNearlist().size() == 0) {
					mRecyclerView.setVisibility(View.GONE);
					request_error.setVisibility(View.VISIBLE);
					request_error.setText("附近没有其他地点");
				} else {
					Iterator<RGeoCodeDetailBean> it = bean.getNearlist()
							.iterator();
					while (it.hasNext()) {
						RGeoCodeDetailBean mRGeoCodeDetailBean = it.next();
						recycleDisplayDatas.add(mRGeoCodeDetailBean);
					}
					// The picked point itself is put first as a row named "[位置]", so the list is
					// never empty in this branch.
					RGeoCodeDetailBean mCurBean = new RGeoCodeDetailBean();
					mCurBean.setAdcode(mPoi.getmAdcode());
					mCurBean.setAddress(mPoi.getmAddr());
					mCurBean.setDistance(String.valueOf(mPoi.getDistance()));
					mCurBean.setName("[位置]");
					mCurBean.setPoiId(mPoi.getmId());
					mCurBean.setPoiLatitude(String.valueOf(mPoi.getLatitude()));
					mCurBean.setPoiLongitude(String.valueOf(mPoi.getLongitude()));
					recycleDisplayDatas.add(0, mCurBean);
					mRecyclerView.setVisibility(View.VISIBLE);
					request_error.setVisibility(View.GONE);
				}
				if (mSelectPointAdapter != null) {
					// Selection returns to row 0, the picked point, after each refill.
					mSelectPointAdapter.setThisPosition(0);
					mSelectPointAdapter.notifyDataSetChanged();
				}
				mRecyclerView.scrollToPosition(0);
				initDistance(mPoi);
				// In the no-nearby branch the list is empty, so the list stays hidden.
				if (!recycleDisplayDatas.isEmpty()) {
					mRecyclerView.setVisibility(View.VISIBLE);
				}
			}

		});
	}
	
	/**
	 * Built-in compass, scale and zoom controls are turned off; zoom, tilt, scroll and rotate
	 * gestures stay on.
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
	}
	
	/**
	 * Restores the saved camera; with nothing saved the camera is left unchanged, and a saved
	 * target with either coordinate exactly 0 is taken as unset, so only zoom level 4 is applied.
	 */
	private void loadMapState() {
		CameraPosition cameraPosition = MapViewConfig.getMapState();
		if (cameraPosition == null) return;
		if (cameraPosition.target.latitude == 0 || cameraPosition.target.longitude == 0){
			getMap().moveCamera(CameraUpdateFactory.zoomTo(4));
		} else {
		getMap().moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
	}
	
	/**
	 * Every overlay shares mMapView and mMap; mMapFetchPointOverlay is added first, so it is asked
	 * first about each marker.
	 */
	private void initOverlay() {
		mMapFetchPointOverlay = new MapFetchPointOverlay(this, mMapView, mMap);
		mOverlayList.add(mMapFetchPointOverlay);
		mLocationOverlay = new LocationOverlay(this, mMapView, mMap);
		mOverlayList.add(mLocationOverlay);
		mInroomOverlay = new MapInroomOverlay(this, mMapView, mMap);
		mOverlayList.add(mInroomOverlay);
		mSaveOverlay = new SaveOverlay(this, mMapView, mMap);
		mOverlayList.add(mSaveOverlay);
		mRuntimeParkOverlay = new WebPOIOverlay(this, mMapView, mMap);
		mOverlayList.add(mRuntimeParkOverlay);
		mViewGuideOverlay = new WebPOIOverlay(this, mMapView, mMap);
		mOverlayList.add(mViewGuideOverlay);
		mSichuanFoodOverlay = new WebPOIOverlay(this, mMapView, mMap);
		mOverlayList.add(mSichuanFoodOverlay);
		mRoadVideoOverlay = new WebPOIOverlay(this, mMapView, mMap);
		mOverlayList.add(mRoadVideoOverlay);
	}
	
	/**
	 * The layout objects bind to view ids in the layout file; the locate layout gets
	 * mLocationOverlay, which initOverlay must have created.
	 */
	private void initLayout() {
		View containerView = findViewById(R.id.container);
		mMapScaleLayout = new MapScaleLayout(this, mMapView, mMap, containerView, R.id.scrollLine);
		mMapZoomLayout = new MapZoomLayout(this, mMapView, mMap, R.id.mczoomview);
		mMapLocateLayout = new MapLocateLayout(this, mMapView, mMap, R.id.gpslocation,
				R.id.poicardview, mLocationOverlay, false, false);
		// The locate control is set to locate once.
		mMapLocateLayout.setIsLocationOnce(true);
	mMapLayerLayout= new MapLayerLayout(this, mMapView, mMap, null, R.id.container, R.id.btn_mctogglelayer,
			R.id.poilist, mSaveOverlay, mInroomOverlay, mRuntimeParkOverlay, mViewGuideOverlay,
		mSichuanFoodOverlay, mRoadVideoOverlay,false);
		mMapCompassLayout = new MapCompassLayout(this, mMapView, mMap, R.id.mccompass);
		
		mLayouts.add(mMapScaleLayout);
		mLayouts.add(mMapCompassLayout);
		mLayouts.add(mMapLayerLayout);
		mLayouts.add(mMapZoomLayout);
		mLayouts.add(mMapLocateLayout);
	}
	
	private void initDistance(POI mPoi) {
		GpsController gpsController = GpsController.instance();
		if (gpsController != null && gpsController.getLocation() != null
				&& gpsController.getLatestLocation() != null) {
			String distStr = MapUtil.getColorLengDesc(mPoi.mDistance).getmNUM();
			String distUnitStr = MapUtil.getColorLengDesc(mPoi.mDistance).getmUNIT();
			distStr.equals("-100");
		}
	}
	
	private Button mDetailbtn;
	
	/**
	 * Registered in onCreate and removed in onDestroy; the two calls must stay paired so the
	 * notifier does not stay registered after the activity is gone.
	 */
	private void addSwitchCityNotifier() {
		SwitchedCurrentCityHelp.getInstance().addNotifier(mSwitchCityNotifier);
	}

	private void removeSwitchCityNotifier() {
		SwitchedCurrentCityHelp.getInstance().removeNotifier(mSwitchCityNotifier);
	}

	/**
	 * Acts only on a non-null city chosen by hand: animates to it at zoom 10, clears the locate
	 * layout's lock status and shows the city name; fromCode must not be null, as equals is called
	 * on it.
	 */
	private void processSwitchCity(City city, SwitchedCurrentCityHelp.SWITCH_FROM_CODE fromCode) {
		if (city != null && fromCode.equals(SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE)) {
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(city.getLatitude(),
					city.getLongitude()), 10.0f), new Map.CancelableCallback() {

				@Override
				public void onFinish() {
				}

				@Override
				public void onCancel() {
				}
			});
			mMapLocateLayout.removeLockStatus();
			Toast.makeText(this, getString(R.string.switch_center_hint) + city.getCity(),
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Only onCityChanged does anything; position changes are ignored.
	 */
	private SwitchedCurrentCityHelp.Notifier mSwitchCityNotifier = new SwitchedCurrentCityHelp.Notifier() {

		@Override
		public void onCityChanged(City city, SwitchedCurrentCityHelp.SWITCH_FROM_CODE fromCode) {
			processSwitchCity(city, fromCode);
		}

		@Override
		public void onPositionChanged(String name, long lat, long lon, float acc) {
		}
	};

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
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		for (IMapLayout layout : mLayouts) {
			layout.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (IMapLayout layout : mLayouts) {
			layout.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (IMapLayout layout : mLayouts) {
			layout.onDestroy();
		}
		
		removeSwitchCityNotifier();
		mMapView.onDestroy();
		if(mMapFetchPointOverlay != null)
		{
			mMapFetchPointOverlay.dissmissDialog();
		}
	}
	
	/**
	 * Reads "EventCategory", 64 when absent; only when "FromActivity" is 3 and the category is 65,
	 * 67 or 71 does the overlay get category 2, 3 or 4, and any other value leaves the overlay's
	 * category unchanged.
	 */
	private void setMapCLickDate() {
		
		Bundle bundle = getIntent().getExtras();
		mEventCategory = getIntent().getIntExtra("EventCategory", 64);
		if (bundle != null){
			if (bundle.getInt("FromActivity") == 3){
				// map the requested event category to the overlay's point category
				switch (mEventCategory){
				case 65:
					mMapFetchPointOverlay.setCategory(2);
					break;
				case 67:
					mMapFetchPointOverlay.setCategory(3);
					break;
				case 71:
					mMapFetchPointOverlay.setCategory(4);
					break;
				}
			}
		}

	}

	  /**
	   * 功能描述: 检查是否有网络连接
	   *
	   * @return: boolean
	   */
	  private boolean chechInternetState() {
		  // No active network, or one not available, counts as offline.
		  ConnectivityManager connectivityManager = (ConnectivityManager) this
				  .getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		  if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			  return true;
		  }
		  return false;
	  }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean goBack() {
		return super.goBack();
	}

	@Override
	protected void handleIntent(Intent intent) {
	}

	@Override
	public View getInfoWindow(Marker marker) {
		for (Overlay overlay : mOverlayList) {
			if (overlay.checkEventMarker(marker)) {
				return overlay.getInfoWindow(marker);
			}
		}
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		for (Overlay overlay : mOverlayList) {
			if (overlay.checkEventMarker(marker)) {
				overlay.onInfoWindowClick(marker);
				break;
			}
		}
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
	public void onCameraChange(CameraPosition position) {
		for (Overlay overlay : mOverlayList) {
			overlay.onCameraChange(position);
		}
		for (IMapLayout layout : mLayouts) {
			layout.onCameraChange(position);
		}
	}
 
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		for (Overlay overlay : mOverlayList) {
			overlay.onCameraChangeFinish(position);
		}
		for (IMapLayout layout : mLayouts) {
			layout.onCameraChangeFinish(position);
		}
		
		if(isNeedRequest){
			animation.setDuration(500);
			centerPoint.startAnimation(animation);
			
			if (chechInternetState()) {
			boolean isInternal = CoordinateConverter.isAMapDataAvailable(position.target.latitude,
					position.target.longitude);
			
			LatLng innerLatLng = new LatLng(position.target.latitude,
					position.target.longitude);
			 
			// When the converter reports the target outside its data area, the move is recorded
			// through AboardRecordRequester.
			if(!isInternal) {
				 AboardRecordRequester.aboardRecordMapMove(this,
						position.target.latitude, position.target.longitude);
			 }
			
			boolean  isAboard = AboardOrderManager.instance().checkIsOrder(this,
					position.target.latitude, position.target.longitude);
			  
			if(isAboard){
				bootom_layout.setVisibility(View.VISIBLE);
				poi = null;
				// Runs before the throttle, so it happens even when the lookup below is skipped.
				mMapFetchPointOverlay.onMapClick(innerLatLng);

				if (mMapFetchPointOverlay != null) {
					// skip repeated requests that follow each other too quickly
					if (System.currentTimeMillis() - lastDoubleClickMap < FAST_CLICK_DELAY_TIME){
						return;
					}
					lastDoubleClickMap = System.currentTimeMillis();
					mMapFetchPointOverlay.setPoint(innerLatLng);
				}
               // Not reached when the throttle returns early.
               setMapCLickDate();

			}else{
				bootom_layout.setVisibility(View.GONE);
			}
			}else{
				// Offline: the list is hidden and the error text and a toast are shown instead.
				mRecyclerView.setVisibility(View.GONE);
				request_error.setVisibility(View.VISIBLE);
				Toast.makeText(this,R.string.data_error,Toast.LENGTH_SHORT).show();
			}
		}
	}
    /**
     * Time of the last lookup that passed the throttle; starting at 0 lets the first one through.
     */
    private long lastDoubleClickMap = 0;

	@Override
	public void onMapLoaded() {
		for (IMapLayout layout : mLayouts) {
			layout.onMapLoaded();
		}
		onCameraChangeFinish(mMap.getCameraPosition());
		LogUpdateManager.sendOnlineMapDownload(this, 0, mMap.getCameraPosition().zoom);
	}

	@Override
	public void onMapLoadFailure() {
	}

	@Override
	public void onMapClick(LatLng point) {
	}

	@Override
	public void onMapLongClick(LatLng point) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		 if(chechInternetState() && marker != null && marker.getPosition() != null) {
			 poi = null;
			 mMapFetchPointOverlay.onMapClick(marker.getPosition());

			 if (mMapFetchPointOverlay != null) {
				 mMapFetchPointOverlay.setPoint(marker.getPosition());
			 }
			 setMapCLickDate();
		 }else{
			 Toast.makeText(this,R.string.data_error,Toast.LENGTH_SHORT).show();
		 }
		if (marker == null || marker.getPosition() == null) {
			return false;
		}
		
		for (Overlay overlay : mOverlayList) {
			if (overlay.checkEventMarker(marker)) {
				return overlay.onMarkerClick(marker);
			}
		}
		
		return false;
	}

	@Override
	public void onTouch(MotionEvent event) {
		for (Overlay overlay : mOverlayList) {
			overlay.onTouch(event);
		}
		for (IMapLayout layout : mLayouts) {
			layout.onTouch(event);
		}

		isNeedRequest = true;
	}

	@Override
	public void onGoBack() {
		finish();
	}

	@Override
	public void onPOIClick(Poi poi) {
	}
	/**
	 * Sets mDestPosition from poi, with a blank type code and a runtime park giving the code
	 * "999", then returns poi and stores it for the first true role flag; with no flag set the
	 * result also carries "isBack" true. A null poi falls back to mPoi, where only home and
	 * company are checked.
	 */
	private void confirmPoint(POI poi) {
		if (poi != null) {
			String adcode=poi.getAmapTypeCode();
			if(StringUtils.isBlank(adcode) && poi.hasRuntimePark())
				adcode = "999";
			mDestPosition=new NaviPoint(poi.getmName(), adcode, poi.getLatitude(), poi.getLongitude());
			if(mIsHome){ //设置家
				BaseActivity.SetMyHome(MapClickOfRoutePlanningActivity.this,poi);
				Bundle bundle= new Bundle();
				bundle.putSerializable("POI",poi);
				Intent intent= new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				finishActivity();
			}else if(mIsCompany){//设置公司
				BaseActivity.SetMyCompany(MapClickOfRoutePlanningActivity.this,poi);
				Bundle bundle= new Bundle();
				bundle.putSerializable("POI",poi);
				Intent intent= new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				finishActivity();
			}else if(mIsStart){
				BaseActivity.SetStartPoint(MapClickOfRoutePlanningActivity.this,poi);
				Bundle bundle= new Bundle();
				bundle.putSerializable("POI",poi);
				Intent intent= new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				finishActivity();
			}else if(mIsEnd ){
				BaseActivity.SetEndPoint(MapClickOfRoutePlanningActivity.this,poi);
				Bundle bundle= new Bundle();
				bundle.putSerializable("POI",poi);
				Intent intent= new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK,intent);
				finishActivity();
			}else {
				Bundle bundle= new Bundle();
				bundle.putSerializable("POI",poi);
				Intent intent= new Intent();
				intent.putExtras(bundle);
				intent.putExtra("isBack",true);
				setResult(RESULT_OK,intent);
				finishActivity();
			}
		} else {
			if (mPoi != null) {
				if(mIsHome){//设置家的地址
					BaseActivity.SetMyHome(MapClickOfRoutePlanningActivity.this,mPoi);
					Bundle bundle= new Bundle();
					bundle.putSerializable("POI",mPoi);
					Intent intent= new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK,intent);
					finishActivity();
				}else if(mIsCompany){//设置公司的地址
					BaseActivity.SetMyCompany(MapClickOfRoutePlanningActivity.this,mPoi);
					Bundle bundle= new Bundle();
					bundle.putSerializable("POI",mPoi);
					Intent intent= new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK,intent);
					finishActivity();
				}else{
					Bundle bundle= new Bundle();
					bundle.putSerializable("POI",mPoi);
					Intent intent= new Intent();
					intent.putExtras(bundle);
					intent.putExtra("isBack",true);
					setResult(RESULT_OK,intent);
					finishActivity();
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mpoiok:
			// Same order of role flags as confirmPoint, but mDestPosition is not updated.
			if(poi != null){
				if(mIsHome){//设置家的位置
					BaseActivity.SetMyHome(MapClickOfRoutePlanningActivity.this,poi);
					Bundle bundle= new Bundle();
					bundle.putSerializable("POI",poi);
					Intent intent= new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK,intent);
				    finishActivity();
				}else if(mIsCompany){//设置公司位置
					BaseActivity.SetMyCompany(MapClickOfRoutePlanningActivity.this,poi);
					Bundle bundle= new Bundle();
					bundle.putSerializable("POI",poi);
					Intent intent= new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK,intent);
					finishActivity();
				}else if(mIsStart){//设置起点
					BaseActivity.SetStartPoint(MapClickOfRoutePlanningActivity.this,poi);
					Bundle bundle= new Bundle();
					bundle.putSerializable("POI",poi);
					Intent intent= new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK,intent);
					finishActivity();
				}else if(mIsEnd ){//设置终点
					BaseActivity.SetEndPoint(MapClickOfRoutePlanningActivity.this,poi);
					Bundle bundle= new Bundle();
					bundle.putSerializable("POI",poi);
					Intent intent= new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK,intent);
					finishActivity();
				}else {
					Bundle bundle= new Bundle();
					bundle.putSerializable("POI",poi);
					Intent intent= new Intent();
					intent.putExtras(bundle);
					intent.putExtra("isBack",true);
					setResult(RESULT_OK,intent);
					finishActivity();
				}
			} else {
				if (mPoi != null) {
					if(mIsHome){//设置家的位置
						BaseActivity.SetMyHome(MapClickOfRoutePlanningActivity.this,mPoi);
						Bundle bundle= new Bundle();
						bundle.putSerializable("POI",mPoi);
						Intent intent= new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK,intent);
						finishActivity();
					}else if(mIsCompany){//设置公司的位置
						BaseActivity.SetMyCompany(MapClickOfRoutePlanningActivity.this,mPoi);
						Bundle bundle= new Bundle();
						bundle.putSerializable("POI",mPoi);
						Intent intent= new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK,intent);
						finishActivity();
					}else{
						Bundle bundle= new Bundle();
						bundle.putSerializable("POI",mPoi);
						Intent intent= new Intent();
						intent.putExtras(bundle);
						intent.putExtra("isBack",true);
						setResult(RESULT_OK,intent);
						finishActivity();
					}
				}
			}
			break;
			default:
				break;
		}
	}
}
