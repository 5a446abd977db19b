/*
 * Keeps a map's device-location display in step with a GPS button and a single POI card. Fixes
 * come from GpsController, either pulled directly or after a broadcast whose receiver is
 * registered in onStart and removed in onStop. Every fix goes through onLocationOk, which updates
 * the button and LocationOverlay and, when the adjust-map flag is set, moves the camera. A GPS
 * button tap runs onLocate, which uses the button's last state to recenter and to set direction
 * mode, tilt and keep-screen-on. When the overlay shows its marker, the card is filled with that
 * POI, and an inner listener sends card actions to fragments or to the screenshot helper that
 * onCreate creates.
 */
package com.bridevex.minimap.map;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.ChoicesLayout;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.feedback.requestrecord.LastLocationRequest;
import com.bridevex.birdmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.bridevex.birdmap.relation_care.RelationCareLocationActivity;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.ui.ScrollPoiInMapSingleCardView;
import com.bridevex.birdmap.ui.fragment.ForeignAroundSearchFragment;
import com.bridevex.birdmap.ui.fragment.MoreCategoryFragment;
import com.bridevex.birdmap.ui.fragment.PoiDetailFragment;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.base.FragmentRouterActivity;
import com.bridevex.minimap.base.SensorHelper;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.intent.MessageShared;

public class MapLocateLayout extends MapLayout implements
        View.OnClickListener, ScreenShotHelper.OnScreenStateListener,
        SensorHelper.SensorHelperListener,
        LocationOverlay.OnLocateMarkerShowListener {

    private static final String LOG_TAG = "MapLocateLayout";
    /**
     * Zoom level used every time the camera is moved to the fix; shared by onCreate, initLocation,
     * onLocate and onLocationOk.
     */
    private static final float LOCATED_ZOOM = 16;
    /**
     * Request code given to the screenshot helper in onFeedBack; callers hand results back through
     * handlerScreenBitmap.
     */
    public static final int RQ_LOCATION_SCREEN_SHOT = 17;
    private GPSButton mGpsView;
    private ScrollPoiInMapSingleCardView mPoiInMapSingleCardView = null;

    private static final String LOCATE_TAG = "location";
    /**
     * Set by a GPS button tap and consumed by onCameraChangeFinish, which, for
     * RelationCareLocationActivity only, shows all tracked locations once and then clears it.
     */
    private boolean mIsLocation;
    private boolean mIsShowTip;
    /**
     * When true, fixes may move the camera and request a city switch; onLocate forces it true on
     * any button tap.
     */
    private boolean mIsAjustMap;
    /**
     * Set in onMapLoaded; onStart compares the camera target with the fix only after this.
     */
    private boolean mIsMapLoaded;

    private boolean mDianziyanIsOpen = false;
    /**
     * Set in onDestroy so onLocationOk ignores fixes that arrive after the overlay was cleared.
     */
    private boolean isDestroyed = false;

    /**
     * When set, the unlocated-overlay camera move in onLocationOk happens only for the first
     * counted fix.
     */
    private boolean mIsLocationOnce = false;
    /**
     * Counts non-null fixes handled by onLocationOk; it drives both the city-switch window and the
     * location-once check.
     */
    private int mLocationTimes = 0;
    /**
     * Latest usable fix, written by showLocationInOverLay and onLocationOk; also set as the card's
     * tag so isLocationShow can recognise the location card.
     */
    private Location mLocation = null;

    private LocationOverlay mLocationOverlay;

    ScreenShotHelper mShotHelper = null;

    /**
     * Finds the GPS button and POI card in the activity by id. The overlay and flags are stored
     * before init because init runs initLocation, which reads both.
     */
    public MapLocateLayout(FragmentActivity activity, MapView mapView,
                           Map map, int gpsViewId, int poiCardViewId,
                           LocationOverlay locationOverlay, boolean isAdjustMap,
                           boolean isShowTip) {
        super(activity, mapView, map);
        mLocationOverlay = locationOverlay;
        mIsAjustMap = isAdjustMap;
        mIsShowTip = isShowTip;
        GPSButton  gpsButton = (GPSButton)activity.findViewById(gpsViewId);
        ScrollPoiInMapSingleCardView scrollPoiInMapSingleCardView = (ScrollPoiInMapSingleCardView) activity.findViewById(poiCardViewId);
        init(gpsButton,scrollPoiInMapSingleCardView);
    }

    /**
     * Same flow, but both views are looked up in the fragment's root view instead of the activity.
     */
    public MapLocateLayout(FragmentActivity activity, MapView mapView,
                           Map map, View fragmentView, int gpsViewId, int poiCardViewId,
                           LocationOverlay locationOverlay, boolean isAdjustMap,
                           boolean isShowTip) {
        super(activity, mapView, map);
        mLocationOverlay = locationOverlay;
        mIsAjustMap = isAdjustMap;
        mIsShowTip = isShowTip;
        mDianziyanIsOpen = false;

        GPSButton  gpsButton = (GPSButton)fragmentView.findViewById(gpsViewId);
        ScrollPoiInMapSingleCardView scrollPoiInMapSingleCardView = (ScrollPoiInMapSingleCardView) fragmentView.findViewById(poiCardViewId);
        init(gpsButton,scrollPoiInMapSingleCardView);
    }

    /**
     * The card is passed in directly; only the GPS button is looked up by id in the fragment view.
     */
    public MapLocateLayout(FragmentActivity activity, MapView mapView,
                           Map map, View fragmentView, int gpsViewId,
                           ScrollPoiInMapSingleCardView scrollPoiInMapSingleCardView,
                           LocationOverlay locationOverlay, boolean isAdjustMap,
                           boolean isShowTip) {
        super(activity, mapView, map);
        mLocationOverlay = locationOverlay;
        mIsAjustMap = isAdjustMap;
        mIsShowTip = isShowTip;
        mDianziyanIsOpen = false;
        GPSButton  gpsButton = (GPSButton)fragmentView.findViewById(gpsViewId);
        init(gpsButton,
                scrollPoiInMapSingleCardView);
    }

    /**
     * Optional; when present, its point follows near-list clicks on the card and is cleared by
     * hideLocation.
     */
    private MapLongPressPointOverlay mLongPressPointOverlay = null;

    /**
     * The long-press overlay is stored before init, after the field initializer has already run
     * following super.
     */
    public MapLocateLayout(FragmentActivity activity, MapView mapView,
                           Map map, View fragmentView, int gpsViewId,
                           ScrollPoiInMapSingleCardView scrollPoiInMapSingleCardView,
                           LocationOverlay locationOverlay, boolean isAdjustMap,
                           boolean isShowTip, MapLongPressPointOverlay longPressPointOverlay) {
        super(activity, mapView, map);
        mLocationOverlay = locationOverlay;
        mIsAjustMap = isAdjustMap;
        mIsShowTip = isShowTip;
        mDianziyanIsOpen = false;
        mLongPressPointOverlay = longPressPointOverlay;
        GPSButton  gpsButton = (GPSButton)fragmentView.findViewById(gpsViewId);
        init(gpsButton,
                scrollPoiInMapSingleCardView);
    }

    /**
     * Uses views that are already resolved; mDianziyanIsOpen keeps its field default of false.
     */
    public MapLocateLayout(FragmentActivity activity, MapView mapView,
                           Map map, GPSButton gpsButton,
                           ScrollPoiInMapSingleCardView scrollPoiInMapSingleCardView,
                           LocationOverlay locationOverlay, boolean isAdjustMap,
                           boolean isShowTip) {
        super(activity, mapView, map);
        mLocationOverlay = locationOverlay;
        mIsAjustMap = isAdjustMap;
        mIsShowTip = isShowTip;
        init(gpsButton,scrollPoiInMapSingleCardView);
    }

    /**
     * Looks the views up in the activity with the fixed ids R.id.gpslocation and R.id.poicardview.
     */
    public MapLocateLayout(FragmentActivity activity, MapView mapView,
                           Map map, LocationOverlay locationOverlay,
                           boolean isAdjustMap, boolean isShowTip) {
        super(activity, mapView, map);
        mLocationOverlay = locationOverlay;
        mIsAjustMap = isAdjustMap;
        mIsShowTip = isShowTip;
        init();
    }

    @Override
    public void onShootStart() {
        Toast.makeText(mActivity, R.string.screenshoting, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the location feedback entry with the screenshot path, or an empty string when no path
     * came back, plus the last location request info. The activity must be a
     * FragmentRouterActivity or the cast throws.
     */
    @Override
    public void onShootEnd(int resultCode, Bitmap bitmap, String imagePath) {
        String tempShowPos = (null == imagePath) ? "" : imagePath;
        ServerConfigEntryHelper.instance().enterLocationEntry((FragmentRouterActivity) getActivity(), tempShowPos, LastLocationRequest.instance().getRequestInfo());
    }

    /**
     * Forwards activity results to the screenshot helper, which exists only after onCreate.
     */
    public void handlerScreenBitmap(int requestCode, Intent data) {
        mShotHelper.handlerScreenBitmap(requestCode, data);
    }

    /**
     * Used only on the RelationCareLocationActivity path; the constructor below sets it after
     * delegating.
     */
    private RelationCareTrackOverlay mTrackOverlay;

    /**
     * Delegates to the id-based constructor, so init and initLocation have already run before the
     * track overlay is stored.
     */
    public MapLocateLayout(FragmentActivity activity, MapView mapView,
                           Map map, int gpsViewId, int poiCardViewId,
                           LocationOverlay locationOverlay,
                           RelationCareTrackOverlay trackOverlay, boolean isAdjustMap,
                           boolean isShowTip) {
        this(activity, mapView, map, gpsViewId, poiCardViewId,
                locationOverlay, isAdjustMap, isShowTip);
        mTrackOverlay = trackOverlay;
    }

    /**
     * Only the GPS button's visibility changes, not the overlay or the card.
     */
    @Override
    public void setVisible(int visible) {
        mGpsView.setVisibility(visible);
    }

    @Override
    public boolean isVisible() {
        return mGpsView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mGpsView)) {
            mIsLocation = true;
            onLocate();
        }
    }

    /**
     * Whenever the camera is tilted and the button is in state 6 or 7, lockStatus switches the
     * overlay to direction mode 1. For RelationCareLocationActivity, a pending button tap turns
     * into one showAllLocations call.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        super.onCameraChangeFinish(cameraPosition);
        if (cameraPosition == null) {
            return;
        }
        if (cameraPosition.tilt > 0) {
            if (mGpsView.getGpsState() == 6
                    || mGpsView.getGpsState() == 7) {
                lockStatus();
            }
        }
        if (mActivity instanceof RelationCareLocationActivity) {
            if (mIsLocation) {
                mTrackOverlay.showAllLocations();
                mIsLocation = false;
            }
        }
    }

    /**
     * Pulls the current fix once the map is ready, so the camera can move even before any
     * broadcast arrives; onLocationOk ignores a null fix.
     */
    @Override
    public void onMapLoaded() {
        mIsMapLoaded = true;
        if (GpsController.instance() != null) {
            Location mLocation = GpsController.instance().getLocation();
            onLocationOk(mLocation);
        }
    }

    /**
     * Reapplies a fix collected during construction to the overlay. It also creates the screenshot
     * helper that onFeedBack and handlerScreenBitmap depend on.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (mLocation != null) {
            mLocationOverlay.setLocation(mLocation);
            if (mIsAjustMap) {
                mLocationOverlay.moveAndZoomToMapCenter(LOCATED_ZOOM);
            }
        }
        mShotHelper = ScreenShotHelper.newInstance(mActivity, this);
    }

    public void setTrackRecordLocateMarker() {
        mLocationOverlay.setTrackMarker();
    }

    /**
     * Registers for orientation updates while resumed; sensorChanged passes the azimuth to the
     * overlay, and onPause stops the sensor.
     */
    @Override
    public void onResume() {
        SensorHelper.getInstance(mActivity).setSensorListener(this);
        SensorHelper.getInstance(mActivity).startSensor(1);
    }

    @Override
    public void onPause() {
        SensorHelper.getInstance(mActivity).stopSensor();
    }

    /**
     * Prevents double registration and unregistering a receiver that was never registered; it
     * becomes true only when registerReceiver succeeds.
     */
    private boolean isRegisted = false;

    /**
     * Registers the receiver, shows the overlay unless mDianziyanIsOpen is set, and fills the
     * overlay from GpsController if it has no fix yet.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isRegisted) {
            try {
                registerReceiver();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        if (!mDianziyanIsOpen) {
            mLocationOverlay.setVisible(true);
        }

        if (!mLocationOverlay.isLocated()) {
            showLocationInOverLay();
        }
        // With no camera target, or a target that differs from the last fix in either coordinate,
        // the button is reset to state 1. Double.compare is exact, so any tiny offset counts as
        // off-centre.
        if (mIsMapLoaded) {
            LatLng targetLatLng = mMap.getCameraPosition() == null ? null
                    : mMap.getCameraPosition().target;
            if (mLocation == null) {
                return;
            }
            if (targetLatLng == null || mLocation == null
                    || Double.compare(targetLatLng.latitude, mLocation
                    .getLatitude()) != 0 || Double.compare(targetLatLng.longitude,
                    mLocation.getLongitude()) != 0) {
                mGpsView.setGpsState(1);
            }
        }
    }

    /**
     * Hides the overlay and unregisters the receiver; onStart re-registers on the next start.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mLocationOverlay != null) {
            mLocationOverlay.setVisible(false);
        }

        if (isRegisted) {
            cleanReceiver();
        }
    }

    /**
     * Any drag ends the locked state: button to state 1, direction mode 0 and keep-screen-on
     * released.
     */
    @Override
    public void onTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            removeLockStatus();
        }
    }

    @Override
    public void sensorChanged(float azimuth, float pitch, float roll) {
        mLocationOverlay.setSensorAngle(azimuth);
    }

    /**
     * Marks the layout destroyed before clearing the overlay, so later fixes are dropped by
     * onLocationOk.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        mLocationOverlay.clear();
    }

    /**
     * Fills the card from the marker's LocationOverlay.Item. With no card or no item attached, the
     * card is left alone and the listener is not told.
     */
    @Override
    public void onMarkerShow(int type, Marker marker,
                             Overlay.OnMarkerShowListener.SHOW_TYPE show_type) {
        if (mPoiInMapSingleCardView != null) {
            LocationOverlay.Item locItem = (LocationOverlay.Item) marker.getObject();
            if (locItem != null) {
                POI poi = locItem.toPoi();
                mPoiInMapSingleCardView.setVisibility(View.VISIBLE);
                mPoiInMapSingleCardView.clearInfo();
                mPoiInMapSingleCardView.setPoiObj(poi);
                mPoiInMapSingleCardView.setPoiName(locItem.getTitle());
                mPoiInMapSingleCardView.setNearList(locItem.getNearList());
                // Shows the text after the first 省 when one splits the address: "A省B" gives "B".
                // With no 省, or text only before it ("A省" splits to one piece), the full address
                // is shown.
                String[] addr = poi.getmAddr().split("省");
                if (addr.length > 1) {
                    mPoiInMapSingleCardView.setPoiAddress(addr[1]);
                } else {
                    mPoiInMapSingleCardView.setPoiAddress(poi.getmAddr());
                }
                // The Location tag lets isLocationShow and hideLocation tell this card apart from
                // other POI content.
                mPoiInMapSingleCardView.setTag(mLocation);
                // Navigation and route buttons are hidden for the device location.
                mPoiInMapSingleCardView.resetUI().setNaviVisible(false).setRouteVisble(false);
                mPoiInMapSingleCardView.setOnPoiInteractionListener(new OnLocationPoiInteractListener(poi));
                mPoiInMapSingleCardView.setFeedBackVisibity(View.VISIBLE);

                if (null != mLocationShowListenner) {
                    mLocationShowListenner.onLocationShow(true);
                }
                return;
            }
        }
    }

    /**
     * When a reverse-geocoded address arrives later, only the address line is updated, and only
     * while the card is showing the location. The same 省 split applies.
     */
    @Override
    public void onAddressGetted(Marker marker) {
        if (mPoiInMapSingleCardView != null && isLocationShow()) {
            LocationOverlay.Item locItem = (LocationOverlay.Item) marker.getObject();
            POI poi = locItem.toPoi();
            String[] addr = poi.getmAddr().split("省");
            if (addr.length > 1) {
                mPoiInMapSingleCardView.setPoiAddress(addr[1]);
            } else {
                mPoiInMapSingleCardView.setPoiAddress(poi.getmAddr());
            }
        }
    }

    /**
     * Sends card actions for the location POI. Most handlers use the POI captured at construction,
     * while onNearby, onPoiDetailShow and onNearListClick use the argument.
     */
    class OnLocationPoiInteractListener extends ScrollPoiInMapSingleCardView.BaseOnPoiItemSinageInteractionListener {

        private POI mLocPoi = null;

        public OnLocationPoiInteractListener(POI poi) {
            this.mLocPoi = poi;
        }

        @Override
        public void onPoiNavi(POI poi) {

        }

        @Override
        public void onPoiClicked(POI poi) {
            goFragment(PoiDetailFragment.newInstance(mLocPoi.getmName(), mLocPoi, 0, 0, null), "PoiDetailFragment", "PoiDetailFragment");
        }

        /**
         * Marks the POI abroad when the converter reports no map data for its coordinates, then
         * opens the foreign or the domestic around-search.
         */
        @Override
        public void onNearby(POI poi) {
            CoordinateConverter converter = new CoordinateConverter(getActivity());
            boolean isAbroad = !converter.isAMapDataAvailable(poi.getLatitude(),
                    poi.getLongitude());
            poi.setAbroad(isAbroad);
            if (poi.isAbroad) {
                goFragment(ForeignAroundSearchFragment.newInstance(poi), "ForeignAroundSearchFragment", "ForeignAroundSearchFragment");
            } else {
                goFragment(MoreCategoryFragment.newInstance(poi), "AroundSearchFragment", "AroundSearchFragment");
            }
        }

        @Override
        public void onLines(POI poi) {
            goFragment(RoutePlanFragment.newInstance(mLocPoi), "RoutePlan", "RoutePlan");
        }

        @Override
        public void onDetail(POI poi) {
            goFragment(PoiDetailFragment.newInstance(mLocPoi.getmName(), mLocPoi,
                    0, 0, null), "PoiDetailFragment", "PoiDetailFragment");
        }

        /**
         * The choices dialog opens only when requestPermissionsIfNeeded for READ_CONTACTS returns
         * false and the SIM card check passes.
         */
        @Override
        public void onPoiShare(POI poi) {
            if (!PermissionRequestor.requestPermissionsIfNeeded(mActivity, new String[]{Manifest.permission.READ_CONTACTS}, 1)) {
                MessageShared share = new MessageShared(mActivity);
                if (!share.checkSIMCard()) {
                    return;
                }
                new ChoicesLayout(mActivity).showChoicesDialog(
                        mLocPoi, null);
            }
        }

        /**
         * Starts a screenshot; the result comes back through onShootEnd via handlerScreenBitmap.
         */
        @Override
        public void onFeedBack(POI poi) {
            mShotHelper.startShot(RQ_LOCATION_SCREEN_SHOT);
        }

        /**
         * After the base handling, opens route planning without a preset POI.
         */
        @Override
        public void onRoute(POI poi, boolean isYaw) {
            super.onRoute(poi, isYaw);
            goFragment(RoutePlanFragment.newInstance(), "RoutePlan", "RoutePlan");
        }

        /**
         * Replaces any current detail fragment in R.id.poi_detail_fragment with a new one for the
         * given POI. It returns the fragment so the caller can pass it back for removal next time.
         */
        @Override
        public PoiDetailFragment onPoiDetailShow(POI poi, PoiDetailFragment currentPoiDetailFragment, boolean showDirect) {
            PoiDetailFragment fragment =
                    PoiDetailFragment.newInstance(poi.getmName(), poi, 0, 0, null, showDirect);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (null != currentPoiDetailFragment) {
                ft.remove(currentPoiDetailFragment);
            }
            ft.add(R.id.poi_detail_fragment, fragment);
            ft.commit();
            return fragment;
        }

        /**
         * Also moves the long-press point to the clicked item when that overlay was supplied.
         */
        @Override
        public void onNearListClick(POI poi) {
            super.onNearListClick(poi);
            if (null != mLongPressPointOverlay) {
                mLongPressPointOverlay.setPoint(new LatLng(poi.getLatitude(), poi.getLongitude()), false);
            }
        }
    }

    /**
     * Direction mode is set to 0 before screenKeepOn(false), because screenKeepOn only clears the
     * flag when the mode isn't 1.
     */
    public void removeLockStatus() {
        mGpsView.setGpsState(1);
        mLocationOverlay.setDirectionMode(0);
        screenKeepOn(false);
    }

    /**
     * Changes only the overlay's direction mode; the button state and screen flag stay as they
     * are.
     */
    public void lockStatus() {
        mLocationOverlay.setDirectionMode(1);
    }

    public void setIsAjustMap(boolean isAjustMap) {
        mIsAjustMap = isAjustMap;
    }

    private void init() {
        init(R.id.gpslocation, R.id.poicardview);
    }

    private void init(int gpsviewid, int poicardviewid) {
        GPSButton gpsButton = (GPSButton)mActivity.findViewById(gpsviewid);
        ScrollPoiInMapSingleCardView scrollPoiInMapSingleCardView = (ScrollPoiInMapSingleCardView) mActivity.findViewById(poicardviewid);
        init(gpsButton, scrollPoiInMapSingleCardView);
    }

    /**
     * Every constructor reaches this: it sets the GPS button that later callbacks dereference,
     * makes this layout its click listener, and runs initLocation.
     */
    private void init(GPSButton gpsButton,
                      ScrollPoiInMapSingleCardView scrollPoiInMapSingleCardView) {
        mGpsView = gpsButton;
        mGpsView.setOnClickListener(this);
        mPoiInMapSingleCardView = scrollPoiInMapSingleCardView;
        initLocation();
    }

    /**
     * With adjust-map on and a usable fix already available, that fix is handled at once. If the
     * user is in the located city, the city info is restored and the camera move is posted to the
     * map view so it runs later. The marker-show listener is registered in every case.
     */
    private void initLocation() {
        if (mIsAjustMap && showLocationInOverLay()) {
            onLocationOk(mLocation);
            if (SwitchedCurrentCityHelp.getInstance().isInLocationCity()) {
                SwitchedCurrentCityHelp.getInstance().restoreLocatedCityInfo();
                mMapView.post(new Runnable() {
                    @Override
                    public void run() {
                        mLocationOverlay.moveAndCheckZoomToMapCenter(LOCATED_ZOOM);
                    }
                });
            }
        }
        mLocationOverlay.setPoiMarkerShowListener(this);
    }

    /**
     * Returns true only for a non-null fix with non-zero latitude and longitude. A fix exactly at
     * 0 in either coordinate counts as no fix, and mLocation is left unchanged.
     */
    private boolean showLocationInOverLay() {
        if (GpsController.instance() == null) {
            return false;
        }
        boolean located = false;
        Location loc = GpsController.instance().getLocation();
        if (loc != null) {
            if (loc.getLatitude() != 0 && loc.getLongitude() != 0) {
                mLocationOverlay.setLocation(loc);
                mLocation = loc;
                located = true;
            }
        }
        return located;
    }

    /**
     * Listens for the two location actions. A failed registration leaves isRegisted false, so
     * onStop won't unregister.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jalnovio.autonavi.location.ok");
        intentFilter.addAction("jalnovio.autonavi.location.fail");
        try {
            mActivity.registerReceiver(mLocationBr, intentFilter);
            isRegisted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cleanReceiver() {
        mActivity.unregisterReceiver(mLocationBr);
        isRegisted = false;
    }

    /**
     * Without a fix it shows tips only if enabled. If MapStatic.getAPNType() returns -1, it shows
     * a data error toast. Otherwise it shows a wait toast, then a failure toast 5000 ms later if
     * still unlocated.
     */
    private void onLocate() {
        mIsAjustMap = true;
        if (!mLocationOverlay.isLocated()) {
            if (mIsShowTip) {
                if (-1 == MapStatic.getAPNType()) {
                    Toast.makeText(mActivity, R.string.data_error,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mActivity, R.string.ic_loc_wait_position,
                            Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!mLocationOverlay.isLocated()) {
                                Toast.makeText(mActivity, R.string.ic_loc_fail,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, 5000);
                }
            }
            return;
        } else {
            // With a fix, the button's last state chooses the action. State 5 tilts to 45 degrees,
            // sets direction mode 1 and keeps the screen on. State 7 flattens the tilt, sets mode
            // 0 and releases the screen. Other states recenter and mark state 6 when the camera is
            // tilted.
            switch (mGpsView.getLastState()) {
                case 5:
                    mLocationOverlay.moveAndCheckZoomToMapCenter(LOCATED_ZOOM);
                    mLocationOverlay
                            .setDirectionMode(1);
                    mMap.moveCamera(CameraUpdateFactory.changeTilt(
                            45f));
                    screenKeepOn(true);
                    break;
                case 7:
                    mLocationOverlay.moveAndCheckZoomToMapCenter(LOCATED_ZOOM);
                    mLocationOverlay
                            .setDirectionMode(0);
                    mMap.moveCamera(CameraUpdateFactory.changeTilt(0f));
                    screenKeepOn(false);
                    break;
                default:
                    mLocationOverlay.moveAndCheckZoomToMapCenter(LOCATED_ZOOM);
                    if (mMap.getCameraPosition().tilt != 0) {
                        mGpsView.setGpsState(6);
                    }

                    if (mIsShowTip && mLocationOverlay.isLocated()) {
                        showLocationZoom(LOCATED_ZOOM);
                    }
                    break;
            }
        }
        // Reached only when a fix exists, because the unlocated branch returns early.
        SwitchedCurrentCityHelp.getInstance().restoreLocatedCityInfo();
    }

    /**
     * Release is skipped while direction mode is 1, so the screen stays on as long as the overlay
     * remains in that mode.
     */
    private void screenKeepOn(boolean isOn) {
        if (isOn) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (mLocationOverlay.getDirectionMode() != 1) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public boolean checkMarker(Marker marker) {
        return mLocationOverlay.checkEventMarker(marker);
    }

    /**
     * Shows the overlay's location and tells the listener it is shown.
     */
    public void showLocation() {
        mLocationOverlay.showLocation();
        if (null != mLocationShowListenner) {
            mLocationShowListenner.onLocationShow(true);
        }
    }

    /**
     * The listener is told before the overlay zooms to the given level.
     */
    public void showLocationZoom(float zoom) {
        if (null != mLocationShowListenner) {
            mLocationShowListenner.onLocationShow(true);
        }
        mLocationOverlay.showLocationZoom(zoom);
    }

    /**
     * The overlay is hidden only when cleanOverlay is true. If a card exists, it is hidden, its
     * Location tag cleared, the listener told false and the long-press point cleared.
     */
    public void hideLocation(boolean cleanOverlay) {
        if (cleanOverlay) {
            mLocationOverlay.setVisible(false);
        }
        if (null == mPoiInMapSingleCardView) {
            return;
        }
        mPoiInMapSingleCardView.setVisibility(View.GONE);
        mPoiInMapSingleCardView.setTag(null);
        if (null != mLocationShowListenner) {
            mLocationShowListenner.onLocationShow(false);
        }
        if (null != mLongPressPointOverlay) {
            mLongPressPointOverlay.clear();
        }
    }

    /**
     * True only when the card is visible and tagged with a Location, which onMarkerShow sets and
     * hideLocation clears.
     */
    public boolean isLocationShow() {
        if (null == mPoiInMapSingleCardView) {
            return false;
        }
        if (mPoiInMapSingleCardView.getVisibility() != View.VISIBLE) {
            return false;
        }
        Object tag = mPoiInMapSingleCardView.getTag();
        if (null != tag && tag instanceof Location) {
            return true;
        }
        return false;
    }

    /**
     * Drops null intents and actions; on success it reads the fix from GpsController rather than
     * from the intent.
     */
    private BroadcastReceiver mLocationBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("jalnovio.autonavi.location.ok")) {
                Location location = GpsController.instance().getLocation();
                onLocationOk(location);
            } else if (intent.getAction().equals("jalnovio.autonavi.location.fail")) {
                onLocationFail();
            }
        }

    };

    /**
     * Told true when the location card or zoomed location is shown, and false when hideLocation
     * hides the card.
     */
    public interface OnLocationShowListenner {
        void onLocationShow(boolean isShow);
    }

    private OnLocationShowListenner mLocationShowListenner;

    public OnLocationShowListenner getLocationShowListenner() {
        return mLocationShowListenner;
    }

    public void setLocationShowListenner(
            OnLocationShowListenner mLocationShowListenner) {
        this.mLocationShowListenner = mLocationShowListenner;
    }

    /**
     * Drops null fixes and any fix after onDestroy. located is read before setLocation, so it
     * reflects whether the overlay already had a fix. The last-fix state is applied only when
     * neither centre lock is active.
     */
    private void onLocationOk(Location location) {
        if (isDestroyed) {
            return;
        }
        if (location != null) {
            mLocationTimes++;
            mLocation = location;
            boolean located = mLocationOverlay.isLocated();
            mGpsView.setGpsOn(true);
            mGpsView.setLocation(location);
            if (!mGpsView.isGpsCenterLocked()
                    && !mGpsView.isGpsCenter3DLocked()) {
                mGpsView.setLastFixState();
            }
            // Example with adjust-map on: fixes 1 to 4 always request a city switch, while fix 5
            // onward requests one only if the overlay still had no location.
            if ((!located || mLocationTimes < 5) && mIsAjustMap) {
                SwitchedCurrentCityHelp.getInstance().requestSwitchCityInfo(
                        SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_LOCATION,
                        new LatLng(location.getLatitude(), location.getLongitude()));
            }
            mLocationOverlay.setLocation(location);

            // On a fix for an unlocated overlay, the camera centres and zooms, unless
            // location-once mode is set and this is past the first counted fix. Once located, the
            // camera follows only while a centre lock is on.
            if (!located) {
                if (mIsAjustMap) {
                    if (mIsLocationOnce) {
                        if (mLocationTimes > 1) {
                            return;
                        }
                    }
                    mLocationOverlay.moveAndZoomToMapCenter(LOCATED_ZOOM);
                }
            } else {
                if ((mGpsView.isGpsCenterLocked() || mGpsView
                        .isGpsCenter3DLocked())
                        && mIsAjustMap) {
                    mLocationOverlay.moveToMapCenter();
                }
            }
        }
    }

    /**
     * Clears the overlay and resets the button to off with state 0.
     */
    private void onLocationFail() {
        mLocationOverlay.clear();
        mGpsView.setGpsOn(false);
        mGpsView.setGpsState(0);
    }

    /**
     * Read only by onLocationOk when the overlay is not yet located, so it must be set before that
     * fix arrives.
     */
    public void setIsLocationOnce(boolean isLocationOnce) {
        mIsLocationOnce = isLocationOnce;
    }

    /**
     * Read by onStart: when true, the overlay isn't made visible there.
     */
    public void setDianziyanIsOpen(boolean dianziyanIsOpen) {
        mDianziyanIsOpen = dianziyanIsOpen;
    }

    public boolean getDianziyanIsOpen() {
        return mDianziyanIsOpen;
    }

    @Override
    public void onMapLoadFailure() {

    }

}
