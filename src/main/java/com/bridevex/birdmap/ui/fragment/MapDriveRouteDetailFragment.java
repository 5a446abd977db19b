/*
 * Shows one planned driving route on the map with a segmented route preview, map controls and a
 * button that starts navigation. newInstance packs the route into the fragment arguments, and
 * initData reads them back into fields, both when the root view is laid out and when the map
 * finishes loading. The inherited view setup calls initOverlays before initLayouts, so the
 * location and route overlays already exist when MapLocateLayout and DriveSegmentedPreviewLayout
 * are built from them. After the map loads, the route data goes to the segmented preview layout.
 * The close button leaves the screen, and the navigation button starts guidance toward the end
 * point.
 */
package com.bridevex.birdmap.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.amap.api.location.CoordinateConverter;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Polyline;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.routeplan.utils.PointUtil;
import com.bridevex.minimap.map.DriveSegmentedPreviewLayout;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapCompassLayout;
import com.bridevex.minimap.map.MapInroomOverlay;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.MapTrafficLayout;
import com.bridevex.minimap.map.MapZoomLayout;
import com.bridevex.minimap.map.SaveOverlay;
import com.bridevex.minimap.map.WebPOIOverlay;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.route.drive.DriveRouteOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线详情界面
 */
public class MapDriveRouteDetailFragment extends MapHandLayoutBaseFragment implements View.OnClickListener {
    public static final String TAG_FRAGMENT = "MapDriveRouteFragment";
    /**
     * These keys are private and used only by newInstance and initData. A key renamed in one must
     * be renamed in the other, or its value reads back as null or as the default.
     */
    private static final String BUNDLE_START_POINT = "START_POINT";
    private static final String BUNDLE_END_POINT = "END_POINT";
    private static final String BUNDLE_WAY_POINTS = "WAY_POINT";
    private static final String BUNDLE_NODE = "BUNDLE_NODE";
    private static final String BUNDLE_ROUTEID = "BUNDLE_ROUTE_ID";

    private static final String BUNDLE_TEXTS = "BUNDLE_TEXTS";
    private MapLocateLayout mMapLocateLayout;
    private MapCompassLayout mMapCompassLayout;
    private MapScaleLayout mMapScaleLayout;
    private MapZoomLayout mMapZoomLayout;
    private DriveSegmentedPreviewLayout mDriveSegmentedPreviewLayout;
    private MapTrafficLayout mMapTrafficLayout;
    /**
     * Route node passed through to the preview layout. It is -1 when the arguments carry no node.
     */
    private int mNode;
    private LocationOverlay mLocationOverlay;
    private MapInroomOverlay mInroomOverlay;
    private SaveOverlay mSaveOverlay;
    private WebPOIOverlay mRuntimeParkOverlay;

    private DriveRouteOverlay mDriveOverlay;

    private WebPOIOverlay mRoadVideoOverlay;
    private WebPOIOverlay mViewGuideOverlay;
    private WebPOIOverlay mSichuanFoodOverlay;

    private NaviPoint mStartPoint;
    private NaviPoint mEndPoint;
    private List<NaviPoint> mWayPoints;
    /**
     * Route texts handed unchanged to the preview layout. They are stored in the bundle as a
     * Serializable and cast back to String[] in initData.
     */
    private String[] mTexts;
    /**
     * Read without a default, so it is 0 when the arguments carry no route id.
     */
    private int mRouteId;


    /**
     * Puts every route value into the fragment arguments rather than into fields, so Android can
     * hand the values back when it recreates the fragment.
     */
    public static MapDriveRouteDetailFragment newInstance(int routeId, NaviPoint startPoint, NaviPoint endPoint, ArrayList<NaviPoint> wayPoints, int node, String[] texts) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_START_POINT, startPoint);
        bundle.putParcelable(BUNDLE_END_POINT, endPoint);
        bundle.putParcelableArrayList(BUNDLE_WAY_POINTS, wayPoints);
        bundle.putInt(BUNDLE_NODE, node);
        bundle.putInt(BUNDLE_ROUTEID, routeId);
        bundle.putSerializable(BUNDLE_TEXTS, texts);
        MapDriveRouteDetailFragment fragment = new MapDriveRouteDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onRootViewLayoutDone(View rootView, Bundle savedInstanceState) {
        super.onRootViewLayoutDone(rootView, savedInstanceState);

        // initData only assigns fields from the arguments, so running it here and again in
        // onMapLoaded leaves the same values.
        initData(getArguments());

        View closeBtn = rootView.findViewById(R.id.close_btn);
        View naviBtn = rootView.findViewById(R.id.btn_navi);
        closeBtn.setOnClickListener(this);
        naviBtn.setOnClickListener(this);

        //如果在非国内不显示导航按钮和路况按钮
        new CoordinateConverter(getContext());
        // Only the end point decides coverage. Outside AMap data coverage, the navigation button
        // is hidden and the traffic toggle is set to GONE; inside, the toggle is made visible.
        // This needs a non-null end point and an mMapTrafficLayout already built by initLayouts.
        boolean inner = CoordinateConverter.isAMapDataAvailable(mEndPoint.getLatitude(), mEndPoint.getLongitude());
        if (!inner) {
            naviBtn.setVisibility(View.GONE);
        }
        if(inner){
            mMapTrafficLayout.setVisible(View.VISIBLE);
        }else{
            mMapTrafficLayout.setVisible(View.GONE);
        }
    }

    private void initData(Bundle bundle) {
        // Missing values come back as null, except mNode, which falls back to -1, and mRouteId,
        // which falls back to 0.
        mStartPoint = bundle.getParcelable(BUNDLE_START_POINT);
        mEndPoint = bundle.getParcelable(BUNDLE_END_POINT);
        mNode = bundle.getInt(BUNDLE_NODE, -1);
        mTexts = (String[]) bundle.getSerializable(BUNDLE_TEXTS);
        mWayPoints = bundle.getParcelableArrayList(BUNDLE_WAY_POINTS);
        mRouteId = bundle.getInt(BUNDLE_ROUTEID);
    }


    @Override
    public void initOverlays() {
        // MapLayoutBaseFragment offers touch, map-click and marker events to overlays in the order
        // they are registered below. So the three POI overlays registered first get the first
        // chance to claim a marker, and the drive route overlay gets the last.
        MapView mapView = getMapView();
        Map map = getMap();
        mLocationOverlay = new LocationOverlay(getActivity(), mapView, map);
        mInroomOverlay = new MapInroomOverlay(getActivity(), mapView, map);
        mSaveOverlay = new SaveOverlay(getActivity(), mapView, map);
        mRuntimeParkOverlay = new WebPOIOverlay(getActivity(), mapView, map);
        mDriveOverlay = new DriveRouteOverlay(getActivity(), mapView, map);

        mRoadVideoOverlay = new WebPOIOverlay(getActivity(), mapView, map);
        mViewGuideOverlay = new WebPOIOverlay(getActivity(), mapView, map);
        mSichuanFoodOverlay = new WebPOIOverlay(getActivity(), mapView, map);

        registerOverLay(mRoadVideoOverlay);
        registerOverLay(mViewGuideOverlay);
        registerOverLay(mSichuanFoodOverlay);
        registerOverLay(mInroomOverlay);
        registerOverLay(mLocationOverlay);
        registerOverLay(mSaveOverlay);
        registerOverLay(mRuntimeParkOverlay);
        registerOverLay(mDriveOverlay);
    }

    @Override
    public void initLayouts() {
        MapView mapView = getMapView();
        Map map = getMap();
        // Each layout is bound to view ids in frag_driveroute. The locate layout receives
        // mLocationOverlay and the segmented preview receives mDriveOverlay, both built in
        // initOverlays.
        mMapZoomLayout = new MapZoomLayout(getActivity(), mapView, map, getRootView(), R.id.zoomview);
        mMapLocateLayout = new MapLocateLayout(getActivity(), mapView, map, getRootView(), R.id.gpslocation, R.id.poicardview, mLocationOverlay, false, false);
        mMapCompassLayout = new MapCompassLayout(getActivity(), mapView, map, getRootView(), R.id.compass);
        mMapScaleLayout = new MapScaleLayout(getActivity(), mapView, map, getRootView(), R.id.scrollLine);
        mDriveSegmentedPreviewLayout = new DriveSegmentedPreviewLayout(getActivity(), mapView, map, mDriveOverlay, getRootView(), R.id.segpoilistcontainer, R.id.routesegment, R.id.dot_indicator);
        mMapTrafficLayout = new MapTrafficLayout(getActivity(), mapView, map, (CompoundButton) getRootView().findViewById(R.id.btn_togglelayer));

        // Lifecycle, camera and key callbacks reach the layouts in this order. For key presses,
        // the first layout that returns true stops the rest.
        registerMapLayout(mMapZoomLayout);
        registerMapLayout(mMapLocateLayout);
        registerMapLayout(mMapCompassLayout);
        registerMapLayout(mMapScaleLayout);
        registerMapLayout(mDriveSegmentedPreviewLayout);
        registerMapLayout(mMapTrafficLayout);
    }


    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // The route is handed to the preview layout only after the map has loaded and super has
        // notified the registered layouts. On a loaded map this runs from onCreateView, before
        // onRootViewLayoutDone, so the arguments are read here too.
        initData(getArguments());
        mDriveSegmentedPreviewLayout.setDetailResult(mRouteId, mStartPoint, mEndPoint, mWayPoints, mNode, mTexts);
    }

    /**
     * Nothing is shown or retried when the map fails to load.
     */
    @Override
    public void onMapLoadFailure() {
        //地图加载失败
    }

    @Override
    public void onPolylineClick(Polyline polyline, LatLng latLng) {

    }

    @Override
    public int getLayoutResource() {
        // This layout must hold every id looked up here and in the base classes, including
        // left_group, mid_group and right_group. Without those three groups,
        // MapHandLayoutBaseFragment throws UnsupportedOperationException.
        return R.layout.frag_driveroute;
    }


    /**
     * Only the end point and the way points are passed, each converted to LatLng by PointUtil;
     * mStartPoint is not used. A new NaviStartLayout is created for each press.
     */
    private void startNavi() {
        NaviStartLayout naviStartLayout = new NaviStartLayout(getActivity(), false);
        naviStartLayout.start(PointUtil.naviPointToLatlng(mEndPoint), PointUtil.convertNaviPointToLatLngList(mWayPoints));
    }

    @Override
    public void onClick(View v) {
        // Only the close and navigation buttons register this listener here, and a click from any
        // other view does nothing.
        switch (v.getId()) {
            case R.id.close_btn:
                goBack();
                break;
            case R.id.btn_navi:
                startNavi();
                break;
        }
    }
}
