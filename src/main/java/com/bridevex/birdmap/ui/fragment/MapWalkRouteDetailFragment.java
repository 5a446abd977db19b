/*
 * Shows the detail screen for a walking route on a map. A static factory packs the start point,
 * end point, a node index, text lines and way points into the fragment arguments. Once the root
 * view is laid out, those values are read back, joined with the path and guide list held by the
 * shared MapNavi instance, and passed to the segmented preview layout. Overlays and map widgets
 * are built in initOverlays and initLayouts and registered with the base fragment. initData and
 * onRootViewLayoutDone use widgets built in initLayouts, so those widgets must exist before the
 * layout-done callback runs.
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
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.routeplan.utils.PointUtil;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.NaviDescriptionHelper;
import com.bridevex.birdmap.ui.RightBtnTitleBar;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapCompassLayout;
import com.bridevex.minimap.map.MapInroomOverlay;
import com.bridevex.minimap.map.MapLayerLayout;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.MapTrafficLayout;
import com.bridevex.minimap.map.MapZoomLayout;
import com.bridevex.minimap.map.SaveOverlay;
import com.bridevex.minimap.map.WalkSegmentedPreviewLayout;
import com.bridevex.minimap.map.WebPOIOverlay;
import com.bridevex.minimap.navi.NaviStartLayout;
import com.bridevex.minimap.route.walk.WalkRouteOverlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The back button leads to goBack, and the right title button starts walking navigation to the end
 * point. Location-shown callbacks are accepted but ignored.
 */
public class MapWalkRouteDetailFragment extends MapHandLayoutBaseFragment
    implements MineTitleBarLayout.OnBackClickListener,
    MineTitleBarLayout.OnRightBtnClickedListener,
    MapLocateLayout.OnLocationShowListenner {

    public static final String TAG_FRAGMENT = "MapWalkRouteDetailFragment";
    /**
     * These keys must stay the same in newInstance and initData, because each value is written
     * under one key and read back under the same one.
     */
    private   static final String BUNDLE_START_POINT = "BUNDLE_WALK_START_POINT";
    private   static final String BUNDLE_END_POINT = "BUNDLE_WALK_END_POINT";
    private   static final String BUNDLE_NODE = "BUNDLE_NODE";
    private   static final String BUNDLE_TEXTS = "BUNDLE_TEXTS";
    private   static final String BUNDLE_WAY_POINTS = "WAY_POINT";
    private NaviPoint mStartPoint;
    private NaviPoint mEndPoint;
    /**
     * Set to -1 when the arguments carry no node value.
     */
    private int mNode;
    private String[] mTexts;
    private List<NaviPoint> mWayPoints;
    private MapNaviPath mPath;
    private List<MapNaviGuide> mGuides;
    private LocationOverlay mLocationOverlay;
    private MapInroomOverlay mInroomOverlay;
    private SaveOverlay mSaveOverlay;
    private WebPOIOverlay mRuntimeParkOverlay;
    private WalkRouteOverlay mWalkOverlay;
    private WebPOIOverlay mRoadVideoOverlay;
    private WebPOIOverlay mViewGuideOverlay;
    private WebPOIOverlay mSichuanFoodOverlay;
    private MapZoomLayout mMapZoomLayout;
    private MapLocateLayout mMapLocateLayout;
    private MapTrafficLayout mMapTrafficLayout;
    private MapCompassLayout mMapCompassLayout;
    private MapScaleLayout mMapScaleLayout;
    private MapLayerLayout mMapLayerLayout;
    private WalkSegmentedPreviewLayout mWalkSegmentedPreviewLayout;
    /**
     * Start and end must be present, because onRootViewLayoutDone reads their names and the end
     * point's coordinates without a null check. Texts are stored as a CharSequence array and
     * copied back to String[] in initData.
     */
    public static MapWalkRouteDetailFragment newInstance(
        NaviPoint start, NaviPoint end, int node,
        String[] texts, ArrayList<NaviPoint> wayPoints) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_START_POINT, start);
        bundle.putParcelable(BUNDLE_END_POINT, end);
        bundle.putInt(BUNDLE_NODE, node );
        bundle.putCharSequenceArray(BUNDLE_TEXTS, texts);
        bundle.putParcelableArrayList(BUNDLE_WAY_POINTS, wayPoints);
        MapWalkRouteDetailFragment walkFragment = new MapWalkRouteDetailFragment();
        walkFragment.setArguments(bundle);
        return walkFragment;
    }


    @Override
    public void onRootViewLayoutDone(View container, Bundle savedInstanceState) {
        super.onRootViewLayoutDone(container, savedInstanceState);
        Bundle args = getArguments();
        initData(args);
        RightBtnTitleBar titleBarFragment = (RightBtnTitleBar)container.findViewById(R.id.minetitle_bar);
        // The title joins the two point names with ">", so "Home" and "Park" give "Home>Park".
        titleBarFragment.setTitleName(mStartPoint.getName() + ">" + mEndPoint.getName());
        CoordinateConverter converter = new CoordinateConverter(getContext());
        // This one check decides two things: whether the navigation button is shown and whether
        // the traffic toggle is shown. A destination outside the converter's data coverage hides
        // both.
        boolean canConver =  converter.isAMapDataAvailable(mEndPoint.getLatitude(), mEndPoint.getLongitude());
        if(canConver){
            titleBarFragment.setRightBtnText(R.string.py_daohang);
            titleBarFragment.setRightBtnVisibility(View.VISIBLE);
        }else{
            titleBarFragment.setRightBtnVisibility(View.GONE);
        }
        // Listeners are attached whether or not the right button is visible. A hidden button
        // simply can't be pressed.
        titleBarFragment.setBtnOnclickListenner(this);
        titleBarFragment.setOnBackClickListener(this);
        if(canConver) {
            mMapTrafficLayout.setVisible(View.VISIBLE);
        } else {
            mMapTrafficLayout.setVisible(View.GONE);
        }
    }

    @Override
    public void onLocationShow(boolean success) {

    }

    @Override
    public void onRightBtnClicked(View v) {
        // The end point is converted to a LatLng and handed to a new NaviStartLayout built on the
        // hosting activity. The start point and way points are not passed here.
        new NaviStartLayout(getActivity()).startWalk(PointUtil.naviPointToLatlng(mEndPoint),false);
    }

    private void initData(Bundle args) {
        mStartPoint = args.getParcelable(BUNDLE_START_POINT);
        mEndPoint = args.getParcelable(BUNDLE_END_POINT);
        // Missing way points or texts come back as null. The texts case is handled on the next
        // lines, but way points are passed on as they are.
        mNode = args.getInt(BUNDLE_NODE, -1);
        mWayPoints = args.getParcelableArrayList(BUNDLE_WAY_POINTS);
        // The array read back may be a CharSequence[] after restore, so its elements are copied
        // into a String[].
        CharSequence[] texts = args.getCharSequenceArray(BUNDLE_TEXTS);
        mTexts = texts == null ? null : Arrays.copyOf(texts, texts.length, String[].class);
        // The path and guides come from the navigator's current state, not from the arguments, so
        // they match whatever route MapNavi last holds.
        MapNavi mapNavi = MapNavi.getInstance(getActivity());
        mPath = mapNavi.getNaviPath();
        mGuides = mapNavi.getNaviGuideList();
        // The raw guide list is replaced by the merged one from NaviDescriptionHelper.
        mGuides = NaviDescriptionHelper.mergeMapNaviGuide(mGuides);
        // This depends on initLayouts having created mWalkSegmentedPreviewLayout, or the call
        // fails with a null reference.
        mWalkSegmentedPreviewLayout.setDetailResult(mStartPoint, mEndPoint, mNode,  mTexts,  mWayPoints);
    }
    @Override
    protected void initOverlays() {
        final MapView mapView = getMapView();
        final Map map = getMap();
        mLocationOverlay = new LocationOverlay(getActivity(), mapView, map);
        mInroomOverlay =  new MapInroomOverlay(getActivity(), mapView, map);
        mSaveOverlay = new SaveOverlay(getActivity(), mapView, map);
        // Four separate WebPOIOverlay instances are created, one for each field, and each is
        // registered on its own below.
        mRuntimeParkOverlay = new WebPOIOverlay(getActivity(), mapView, map);
        mWalkOverlay = new WalkRouteOverlay(getActivity(), mapView, map);
        mRoadVideoOverlay = new WebPOIOverlay(getActivity(), mapView, map);
        mViewGuideOverlay = new WebPOIOverlay(getActivity(), mapView, map);
        mSichuanFoodOverlay = new WebPOIOverlay(getActivity(), mapView, map);
        // Every overlay built above is registered, so the base fragment can manage all eight of
        // them, including the walk route overlay.
        registerOverLay(mRoadVideoOverlay);
        registerOverLay(mViewGuideOverlay);
        registerOverLay(mSichuanFoodOverlay);
        registerOverLay(mInroomOverlay);
        registerOverLay(mLocationOverlay);
        registerOverLay(mSaveOverlay);
        registerOverLay(mRuntimeParkOverlay);
        registerOverLay(mWalkOverlay);
    }

    @Override
    protected void initLayouts() {
        final MapView mapView = getMapView();
        final Map map = getMap();
        mMapZoomLayout = new MapZoomLayout(getActivity(), mapView, map, getRootView(), R.id.zoomview);
        // This receives mLocationOverlay, so initOverlays has to run before initLayouts, or a null
        // overlay is passed in.
        mMapLocateLayout = new MapLocateLayout(getActivity(), mapView, map, getRootView(), R.id.gpslocation, R.id.poicardview,mLocationOverlay,false,false);
        mMapLocateLayout.setLocationShowListenner(this);
        // The locate widget is set to locate only once, not to keep following the position.
        mMapLocateLayout.setIsLocationOnce(true);
        // The traffic toggle is a CompoundButton found in the root view. onRootViewLayoutDone
        // later shows or hides it based on the converter check.
        mMapTrafficLayout = new MapTrafficLayout(getActivity(), mapView, map, (CompoundButton) getRootView().findViewById(R.id.btn_togglelayer));
        mMapCompassLayout = new MapCompassLayout(getActivity(), mapView, map, getRootView(), R.id.compass);
        mMapScaleLayout = new MapScaleLayout(getActivity(), mapView, map, getRootView(), R.id.scrollLine);
        // The preview layout gets mWalkOverlay, which links the route drawing to the segment list
        // shown in the two containers.
        mWalkSegmentedPreviewLayout
            = new WalkSegmentedPreviewLayout(getActivity(), mapView, map, mWalkOverlay,
                                             getRootView(), R.id.segpoilistcontainer, R.id.routesegment);
        registerMapLayout(mMapZoomLayout);
        registerMapLayout(mMapLocateLayout);
        registerMapLayout(mMapTrafficLayout);
        registerMapLayout(mMapCompassLayout);
        registerMapLayout(mMapScaleLayout);
        registerMapLayout(mWalkSegmentedPreviewLayout);

    }

    @Override
    public void onMapLoadFailure() {

    }

    /**
     * This adds nothing to the base behaviour beyond calling it.
     */
    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
    }

    @Override
    public void onPolylineClick(Polyline polyline, LatLng publicLatLng) {

    }

    @Override
    public void onGoBack() {
        // Pressing back in the title bar leaves through the same path as goBack.
        goBack();
    }

    @Override
    public int getLayoutResource() {
        // This layout must hold every view id looked up in this class, such as minetitle_bar,
        // zoomview, btn_togglelayer and routesegment.
        return R.layout.frag_walkroute;
    }


}
