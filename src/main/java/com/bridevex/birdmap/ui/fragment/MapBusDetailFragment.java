/*
 * Shows the step-by-step details of one transit route that is handed in through the fragment
 * arguments. newInstance packs the path, a node value and the start and destination points into a
 * Bundle. initData unpacks them into fields; both the title-bar setup and showBusLine call it, so
 * the fields are filled whichever of them runs first. Once the map loads, showBusLine passes the
 * path, the points, the node value and the text steps built by getSegmentBusLineData to the route
 * detail layout, which works with the BusRouteOverlay registered in initOverlays.
 */
package com.bridevex.birdmap.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.minimap.data.busPath;
import com.bridevex.minimap.data.busPathSection;
import com.bridevex.minimap.map.BusRouteOverlay;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapBusRouteDetailLayout;
import com.bridevex.minimap.map.MapCompassLayout;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.MapTrafficLayout;
import com.bridevex.minimap.map.MapZoomLayout;

import java.util.ArrayList;
import java.util.List;

public class MapBusDetailFragment extends MapHandLayoutBaseFragment implements MineTitleBarLayout.OnBackClickListener{
	private LocationOverlay mLocationOverlay;
	private MapZoomLayout mMapZoomLayout;
	private MapCompassLayout mMapCompassLayout;
	private MapLocateLayout mMapLocateLayout;
	private MapScaleLayout mMapScaleLayout;
	private MapTrafficLayout mTrafficLayout;
	
	private MapBusRouteDetailLayout mMapBusRouteDetailLayout = null;
	private BusRouteOverlay mBusRouteOverlay;

	
	private NaviPoint mStartPoint;
	private NaviPoint mDestPoint;
	private busPath mBusPaths;
	private int mNode;
	
	/**
	 * Argument keys. The path is stored as Serializable and the two points as Parcelable, so
	 * initData must read each one back with the matching getter.
	 */
	public static final String BUNDLE_BUSPATHS = "MapBusDetailFragment.navipath";
	public static final String BUNDLE_STARTPOI = "MapBusDetailFragment.startPOI";
	public static final String BUNDLE_ENDPOI = "MapBusDetailFragment.endPOI";
	public static final String BUNDLE_NODE = "MapBusDetailFragment.node";

	public static final String TAG_FRAGMENT = "MapBusDetailFragment";
	
	public static MapBusDetailFragment newInstance(busPath bpaths , 
			int node ,NaviPoint startPoint, NaviPoint destPoint) {
		MapBusDetailFragment transit = new MapBusDetailFragment();

		Bundle b = new Bundle();
		b.putSerializable(BUNDLE_BUSPATHS, bpaths);
		b.putInt(BUNDLE_NODE, node);
		b.putParcelable(BUNDLE_STARTPOI, startPoint);
		b.putParcelable(BUNDLE_ENDPOI, destPoint);

		transit.setArguments(b);

		return transit;
	}
	
	@Override
	public void onRootViewLayoutDone(View root, Bundle savedInstanceState) {
		super.onRootViewLayoutDone(root, savedInstanceState);
		initData(getArguments());
		MineTitleBarLayout titlebar = (MineTitleBarLayout) root.findViewById(R.id.minetitle_bar);
		titlebar.setOnBackClickListener(this);
		// The title is the start name and the destination name joined by '>'. This needs both
		// points to be present in the arguments.
		titlebar.setTitleName(mStartPoint.getName()+">"+mDestPoint.getName());
	}
	
	@Override
	protected void initOverlays() {
		MapView mapView = getMapView();
		Map map = getMap();
		map.setPointToCenter(0.5f, 0.5f);

		mLocationOverlay = new LocationOverlay(getActivity(), mapView, map);
		mBusRouteOverlay = new BusRouteOverlay(getActivity(), mapView,map);

		registerOverLay(mLocationOverlay);
		registerOverLay(mBusRouteOverlay);
	}

	@Override
	protected void initLayouts() {
		MapView mapView = getMapView();
		Map map = getMap();

		mMapZoomLayout = new MapZoomLayout(getActivity(), mapView, map, getRootView(), R.id.zoomview);
		mMapLocateLayout = new MapLocateLayout(getActivity(), mapView, map, getRootView(), R.id.gpslocation, R.id.poicardview, mLocationOverlay, false, false);
		mMapCompassLayout = new MapCompassLayout(getActivity(), mapView, map, getRootView(), R.id.compass);
		mMapScaleLayout = new MapScaleLayout(getActivity(), mapView, map, getRootView(), R.id.scrollLine);
		// Receives the same BusRouteOverlay instance that initOverlays registered, so it depends
		// on mBusRouteOverlay having been set there first.
		mMapBusRouteDetailLayout=new MapBusRouteDetailLayout(getActivity(), mapView,map, mBusRouteOverlay, getRootView(), R.id.buslinecontainer ,R.id.buslinesegment,R.id.dot_indicator);
		mTrafficLayout = new MapTrafficLayout(getActivity(), mapView, map, (CompoundButton)getRootView().findViewById(R.id.btn_switch_traffic));

		registerMapLayout(mMapZoomLayout);
		registerMapLayout(mMapLocateLayout);
		registerMapLayout(mMapCompassLayout);
		registerMapLayout(mMapScaleLayout);
		registerMapLayout(mMapBusRouteDetailLayout);
	}
	private void initData(Bundle arguments) {
		mStartPoint = (NaviPoint)arguments.getParcelable(BUNDLE_STARTPOI);
		mDestPoint = (NaviPoint)arguments.getParcelable(BUNDLE_ENDPOI);
		mBusPaths=(busPath)arguments.getSerializable(BUNDLE_BUSPATHS);
		// Bundle.getInt gives 0 when the node key is missing.
		mNode=arguments.getInt(BUNDLE_NODE);
	}
	
	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		showBusLine();

	}
	private void showBusLine() {
		// A map loaded before this page opens calls this from initializeViewDone, ahead of onRootViewLayoutDone.
		initData(getArguments());
		mMapBusRouteDetailLayout.setBusLineSegmentDate(mBusPaths ,mStartPoint, mDestPoint, mNode, getSegmentBusLineData(mBusPaths));
	}
	private String[] getSegmentBusLineData(busPath bp) {
		// Reads only the first mSectionNum entries of mPathSections, so that count must not exceed
		// the array length. The output order is: a departure line; then, for each section, an
		// optional walk line and a ride line naming the line, its stop count and the exit stop;
		// then an optional final walk line and the arrival line. Example: two sections with a walk
		// only before the first give five strings (departure, walk, ride, ride, arrival).
		busPathSection mPaths[] = bp.mPathSections;
		int num = bp.mSectionNum;
		List<String> data = new ArrayList<String>();
		int time = 0;
		data.add("从" + mStartPoint.getName() + "出发");
		for (int i = 0; i < num; i++) {
			if (mPaths[i].mWalkLength != null
					&& !mPaths[i].mWalkLength.equals("")) {
				// The walk line is added only when a walk length is present; the walk time itself
				// is not checked. The time is divided by 60 with integer division, so 150 shows as
				// 2 minutes. A non-numeric time makes Integer.parseInt throw
				// NumberFormatException.
				time = Integer.parseInt(mPaths[i].mWalkTime.toString()) / 60;
				data.add("步行" + mPaths[i].mWalkLength + "米 "
						+ "约" + time + "分钟" + "到达"
						+ mPaths[i].mStartName);
			}
			data.add(mPaths[i].mStartName + "上车"+"<" + "乘坐"
					+ mPaths[i].mSectionName + "经过" + mPaths[i].mStationNum
					+ "站" + ">" + mPaths[i].mEndName + "下车");
		}
		if (bp.mWalkLength != null && !bp.mWalkLength.equals("")) {
			// The walk after the last section follows the same rule, using the path-level walk
			// length and walk time.
			time = Integer.parseInt(bp.mWalktime) / 60;
			data.add("步行" + bp.mWalkLength + "米 " +"约"+ time + "分钟");
		}
		// The arrival line is always last, even when there are zero sections.
		data.add("到达" + mDestPoint.getName());
		return data.toArray(new String[data.size()]);
	}

	@Override
	public void onGoBack() {
		goBack();
	}

	@Override
	public int getLayoutResource() {
		return R.layout.frag_busroutedetail;
	}
}
