/*
 * Shows the candidate bus routes for one trip on a map, with a pager to switch between them.
 * newInstance packs the routes, the selected index and the start and destination points into the
 * arguments, and onCreate unpacks them. The base fragment's hooks build the map overlays and
 * layouts, and once the map has loaded the routes go to MapBusOverViewLayout for drawing. The
 * feedback button starts a screenshot; the capture result comes back through onActivityResult, and
 * onShootEnd sends the image path, trip endpoints and last bus request to the feedback entry.
 */
package com.bridevex.birdmap.routeplan.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Polyline;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.feedback.requestrecord.LastBusRequest;
import com.bridevex.birdmap.locversion.view.dataentry.JSFeedBackDataBean;
import com.bridevex.birdmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.fragment.MapLayoutBaseFragment;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.map.BusRouteOverlay;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapBusOverViewLayout;
import com.bridevex.minimap.map.MapCompassLayout;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.MapTrafficLayout;
import com.bridevex.minimap.map.MapZoomLayout;
import com.bridevex.minimap.widget.DotIndicatorView;

public class MapBusOverviewFragment extends MapLayoutBaseFragment implements
        View.OnClickListener,ScreenShotHelper.OnScreenStateListener {
    public static final String TAG_FRAGMENT = "MapBusOverview";

    /**
     * Argument keys that newInstance writes and handleArgument reads back, so both sides must use
     * these same constants.
     */
    private static final String DATA_KEY_INDEX = "data.index";
    private static final String DATA_KEY_BUS = "data.bus";
    private static final String DATA_KEY_START = "data.start";
    private static final String DATA_KEY_DEST = "data.dest";
    /**
     * Request code given to startShot and checked in onActivityResult, so only this capture's
     * result reaches the screenshot helper.
     */
    private static final int RQ_REQUEST_PIC = 0x01;

    /**
     * The route array is stored as Serializable and the endpoints as Parcelable, and this bundle
     * is the one onCreate passes to handleArgument.
     */
    public static final MapBusOverviewFragment newInstance(busPath[] bgBusPaths, int selectIndex,
                                                            NaviPoint start, NaviPoint dest) {
        MapBusOverviewFragment fragment = new MapBusOverviewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(DATA_KEY_INDEX, selectIndex);
        bundle.putSerializable(DATA_KEY_BUS, bgBusPaths);
        bundle.putParcelable(DATA_KEY_START, start);
        bundle.putParcelable(DATA_KEY_DEST, dest);
        fragment.setArguments(bundle);
        return fragment;
    }

    private MapBusOverViewLayout mMapBusOverViewLayout = null ;
    private LocationOverlay mLocationOverlay;
    private MapLocateLayout mMapLocateLayout;
    private MapCompassLayout mMapCompassLayout;
    private MapScaleLayout mMapScaleLayout;
    private MapZoomLayout mMapZoomLayout;
    private BusRouteOverlay mBusRouteOverlay;
    private MapTrafficLayout mMapTrafficLayout;
    /**
     * Created in onCreate with this fragment as listener, so the screenshot callbacks arrive at
     * onShootStart and onShootEnd.
     */
    ScreenShotHelper mScreenShotHelper = null;
    /**
     * Filled from the arguments in handleArgument and handed to the overview layout in
     * onMapLoaded.
     */
    private busPath[] mBusPaths;
    private int mIndex;
    private NaviPoint mStartPoint;
    private NaviPoint mDestPoint;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so the routes and endpoints are ready before any view or map callback uses
        // them.
        handleArgument(getArguments());
        mScreenShotHelper = ScreenShotHelper.newInstance(getActivity(), this);
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        super.initializeView(rootView,savedInstanceState);
        initView(rootView);
    }

    @Override
    protected void initOverlays() {
        MapView mapView = getMapView();
        Map aMap = getMap();
        // The location overlay has to exist before initLayouts runs, because MapLocateLayout takes
        // it as an argument.
        mLocationOverlay = new LocationOverlay(getContext(), mapView, aMap);
        // This overlay is also handed to MapBusOverViewLayout, which draws the chosen route
        // through it.
        mBusRouteOverlay = new BusRouteOverlay(getActivity(), mapView, aMap);

        registerOverLay(mLocationOverlay);
        registerOverLay(mBusRouteOverlay);
    }

    @Override
    protected void initLayouts() {
        MapView mapView = getMapView();
        Map aMap = getMap();
        mMapZoomLayout = new MapZoomLayout(getActivity(), mapView, aMap, getRootView(),
                R.id.zoomview);;
        mMapLocateLayout = new MapLocateLayout(getActivity(), mapView, aMap, getRootView(),
                R.id.gpslocation, null, mLocationOverlay, false,false);
        mMapCompassLayout = new MapCompassLayout(getActivity(), mapView, aMap, getRootView(),
                R.id.compass);
        mMapScaleLayout = new MapScaleLayout(getActivity(), mapView, aMap, getRootView(),
                R.id.scrollLine);
        mMapTrafficLayout = new MapTrafficLayout(getActivity(), mapView, aMap,
                (CompoundButton) getRootView().findViewById(R.id.switch_traffic));

        // Ties the route overlay to the view pager and dot indicator, so paging through routes
        // changes the drawn route.
        mMapBusOverViewLayout = new MapBusOverViewLayout(getActivity(),mapView,aMap,mBusRouteOverlay,
        getRootView().findViewById(R.id.viewpager),(DotIndicatorView)getRootView().findViewById(R.id.dot_indicator));
        // Registration puts each layout under the base fragment's management.
        registerMapLayout(mMapZoomLayout);
        registerMapLayout(mMapLocateLayout);
        registerMapLayout(mMapCompassLayout);
        registerMapLayout(mMapScaleLayout);
        registerMapLayout(mMapTrafficLayout);
        registerMapLayout(mMapBusOverViewLayout);
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        super.onCameraChange(position);
        // Camera changes can arrive before initLayouts has created the traffic layout, so nothing
        // happens until it exists.
        if(null != mMapTrafficLayout) {
            LatLng locLatLng = position.target;
            CoordinateConverter converter = new CoordinateConverter(getContext());
            // Visibility depends on whether AMap data covers the destination point, not the camera
            // target, so the traffic switch and the feedback button show or hide together.
            if(converter.isAMapDataAvailable(mDestPoint.getLatitude(), mDestPoint.getLongitude())) {
                mMapTrafficLayout.setVisible(View.VISIBLE) ;
                getRootView().findViewById(R.id.btn_feedback).setVisibility(View.VISIBLE);
            } else {
                mMapTrafficLayout.setVisible(View.GONE) ;
                getRootView().findViewById(R.id.btn_feedback).setVisibility(View.GONE);
            }
        }
    }

    /**
     * A map load failure is left unhandled here.
     */
    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // The routes are handed over only after the map has loaded, so the overlay draws on a
        // ready map with the pre-selected index.
        mMapBusOverViewLayout.setBusPaths(mBusPaths,mIndex,mStartPoint,mDestPoint);
    }

    /**
     * Endpoint names with a caret after the first character are rewritten: "Central^Exit A"
     * becomes "Central Exit A". Only the first two parts are kept, so "A^B^C" becomes "A B", and a
     * leading caret (index 0) is left as is.
     */
    private void handleArgument(Bundle arguments){
        mBusPaths = (busPath[]) arguments.getSerializable(DATA_KEY_BUS);
        // getInt yields 0 when the key is absent, so the first route is selected by default.
        mIndex = arguments.getInt(DATA_KEY_INDEX);
        mStartPoint = arguments.getParcelable(DATA_KEY_START);
        if(mStartPoint != null && mStartPoint.getName()!=null && mStartPoint.getName().length()>0){
            if(mStartPoint.getName().indexOf("^")>0){
                // The limit of -1 keeps trailing empty parts, so "A^" splits to "A" and "", which
                // makes tmp[1] valid and gives "A ".
                String[] tmp = mStartPoint.getName().split("\\^", -1);
                mStartPoint.setName(tmp[0]+" "+tmp[1]);
            }
        }
        mDestPoint = arguments.getParcelable(DATA_KEY_DEST);
        if(mDestPoint != null && mDestPoint.getName()!=null && mDestPoint.getName().length()>0){
            if(mDestPoint.getName().indexOf("^")>0){
                String[] tmp = mDestPoint.getName().split("\\^", -1);
                mDestPoint.setName(tmp[0]+" "+tmp[1]);
            }
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_map_bus_overview;
    }

    /**
     * Clicks on route polylines are ignored in this view.
     */
    @Override
    public void onPolylineClick(Polyline polyline, LatLng latlng) {

    }



    private void initView(View view){
        // Both buttons share onClick, which picks the action by view id.
        view.findViewById(R.id.btn_feedback).setOnClickListener(this);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture with this fragment's request code goes to the helper; super is
        // called in every case.
        if(resultCode == Activity.RESULT_OK && requestCode ==RQ_REQUEST_PIC) {
            mScreenShotHelper.handlerScreenBitmap(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onShootStart() {
        Toast.makeText(getActivity(), R.string.screenshoting, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShootEnd(int errorCode, Bitmap savedBitmap, String filePath) {
        // An empty NaviInfo is the fallback when either endpoint is missing, so feedback is still
        // submitted without trip data.
        JSFeedBackDataBean.NaviInfo info = new JSFeedBackDataBean.NaviInfo();
        if(mStartPoint != null && mDestPoint != null){
            info = new JSFeedBackDataBean.NaviInfo(
                    mStartPoint.getName(),mStartPoint.getLongitude(),mStartPoint.getLatitude(),
                    mDestPoint.getName(),mDestPoint.getLongitude(),mDestPoint.getLatitude());
        }
        // Opens the bus-route feedback entry with the screenshot path, the trip endpoints and the
        // last recorded bus request.
        ServerConfigEntryHelper.instance().enterBusCalcEntry(this, filePath, info
                , LastBusRequest.instance().getRequestInfo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feedback:
                // Starts the capture; its result comes back through onActivityResult under
                // RQ_REQUEST_PIC.
                mScreenShotHelper.startShot(RQ_REQUEST_PIC);
                break;
            case R.id.back_btn:
                goBack();
                break;
        }
    }
}
