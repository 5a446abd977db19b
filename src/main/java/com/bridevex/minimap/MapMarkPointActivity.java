/*
 * Shows a full-screen map that moves to one marked POI passed in the intent, with scale, zoom,
 * locate, title and mark-point controls layered on top. onCreate builds the map and registers the
 * activity for camera, touch and load events. It then creates two overlays and five layouts. Map
 * events and most lifecycle calls are fanned out to those two lists in the order they were added,
 * with overlays before layouts. The intent extras are read last, once the title and mark layouts
 * exist, and may move the camera to the POI at zoom 18.
 */
package com.bridevex.minimap;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.autonavi.minimap.map.CDPoint;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.ui.CmccOverLay;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapLayout;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.MapMarkPointLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.MapTitleLayout;
import com.bridevex.minimap.map.MapZoomLayout;
import com.bridevex.minimap.map.Overlay;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图标识点
 */
public class MapMarkPointActivity  extends BaseActivity implements  Map.OnCameraChangeListener,Map.OnMapLoadedListener
																	   , Map.OnMapTouchListener{
	/**
	 * Receive camera and touch callbacks; filled by initOverlays and emptied in onDestroy after
	 * each overlay is cleared.
	 */
	private List<Overlay> mOverlays=new ArrayList<Overlay>();
	/**
	 * Receive lifecycle, camera, touch and map-loaded callbacks in the order initLayouts added
	 * them.
	 */
	private List<MapLayout> mLayouts=new ArrayList<MapLayout>();
	
	private MapView mMapView;
	private Map mMap;
	
	//图层
	private CmccOverLay mCmccOverLay;//中移动图层
	private LocationOverlay mLocationOverlay;//定位图层
	
	//布局
	private MapTitleLayout mMapTitleLayout;
	private MapZoomLayout mMapZoomLayout;
	private MapScaleLayout mMapScaleLayout;
	private MapLocateLayout mMapLocateLayout;
	private MapMarkPointLayout mMapMarkLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_markpoint);
		mMapView = (MapView) findViewById(R.id.atmapsView);
		// The map view gets the saved state here and the matching onResume, onPause,
		// onSaveInstanceState and onDestroy calls in the methods below.
		mMapView.onCreate(savedInstanceState);
		mMap=mMapView.getMap();
		
		initMapViewUi();
		initMapEvent();
		// Overlays must be created before layouts because MapLocateLayout is built with
		// mLocationOverlay; swapping these calls would hand it null.
		initOverlays();
		initLayouts();
		
		for(MapLayout layout:mLayouts)
			layout.onCreate();
		
		// Runs last since it configures mMapMarkLayout and mMapTitleLayout, which exist only after
		// initLayouts.
		initData(getIntent());
	}
	@Override
	protected void handleIntent(Intent intent) {
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view resumes before the layouts and pauses after them in onPause, so layouts
		// resume and pause while the map view is active.
		mMapView.onResume();
		for(MapLayout layout:mLayouts)
			layout.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		for(MapLayout layout:mLayouts)
			layout.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for(MapLayout layout:mLayouts)
			layout.onDestroy();
		// Layouts and overlays are released before the map view they were built on is destroyed.
		cleanOverlays();
		mMapView.onDestroy();
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Overlays see each camera move before the layouts do.
		for(Overlay overlay:mOverlays)
			overlay.onCameraChange(cameraPosition);
		
		for(MapLayout layout:mLayouts)
			layout.onCameraChange(cameraPosition);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		for(Overlay overlay:mOverlays)
			overlay.onCameraChangeFinish(cameraPosition);
		
		for(MapLayout layout:mLayouts)
			layout.onCameraChangeFinish(cameraPosition);
	}

	@Override
	public void onTouch(MotionEvent event) {
		for(Overlay overlay:mOverlays)
			overlay.onTouch(event);
		for(MapLayout layout:mLayouts)
			layout.onTouch(event);
	}
	@Override
	public void onMapLoaded() {
		for(MapLayout layout:mLayouts)
			layout.onMapLoaded();
		
		// Replays the current camera position so overlays and layouts get a finished-move state
		// without waiting for a user gesture.
		onCameraChangeFinish(mMap.getCameraPosition());
		
		LogUpdateManager.sendOnlineMapDownload(this, 0, mMap.getCameraPosition().zoom);
	}
	
	@Override
	public void onMapLoadFailure() {
		
	}
	
	/**
	 * Turns off the map's own compass, scale and zoom controls and keeps all gestures on; scale
	 * and zoom are provided by MapScaleLayout and MapZoomLayout instead.
	 */
	private void initMapViewUi(){
		mMap.getUiSettings().setCompassEnabled(false);//设置指南针禁用
		mMap.getUiSettings().setScaleControlsEnabled(false);//设置比例尺禁用
		mMap.getUiSettings().setZoomControlsEnabled(false);//设置缩放按钮禁用
		mMap.getUiSettings().setZoomGesturesEnabled(true);//设否地图可缩放
		mMap.getUiSettings().setTiltGesturesEnabled(true);//设否地图可倾斜
		mMap.getUiSettings().setScrollGesturesEnabled(true);//设否地图可平移
		mMap.getUiSettings().setRotateGesturesEnabled(true);//设否地图可旋转
		mMap.getUiSettings().setLogoPosition(2);//设置logo位置
	}
	
	/**
	 * Only camera, touch and load events are registered, so this screen handles no map, marker or
	 * POI clicks.
	 */
	private void initMapEvent(){
		mMap.setOnCameraChangeListener(this);
		mMap.setOnMapTouchListener(this);
		mMap.setOnMapLoadedListener(this);
	}
	
	private void initOverlays(){
		mCmccOverLay=new CmccOverLay(this, mMapView, mMap);
		mOverlays.add(mCmccOverLay);
		
		mLocationOverlay=new LocationOverlay(this, mMapView, mMap);
		mOverlays.add(mLocationOverlay);
		
	}
	
	/**
	 * Each overlay clears itself before the list is emptied, so a second call finds nothing left
	 * to clear.
	 */
	private void cleanOverlays(){
		for(Overlay overlay:mOverlays)
			overlay.clear();
		mOverlays.clear();
	}
	
	private void initLayouts(){
		mMapScaleLayout=new MapScaleLayout(this, mMapView, mMap);
		mLayouts.add(mMapScaleLayout);
		
		mMapZoomLayout=new MapZoomLayout(this, mMapView, mMap);
		mLayouts.add(mMapZoomLayout);
		
		mMapLocateLayout=new MapLocateLayout(this, mMapView, mMap, mLocationOverlay, false, false);
		mMapLocateLayout.setIsLocationOnce(true);
		mLayouts.add(mMapLocateLayout);
		
		mMapTitleLayout=new MapTitleLayout(this, mMapView, mMap);
		mLayouts.add(mMapTitleLayout);
		
		mMapMarkLayout=new MapMarkPointLayout(this, mMapView, mMap);
		mLayouts.add(mMapMarkLayout);
	}
	
	/**
	 * Requires the starting intent to carry extras; follow_mark defaults to false when absent,
	 * while a missing title is passed on as null.
	 */
	private void initData(Intent intent){
		Bundle bundle=intent.getExtras();
		
		boolean followMark=bundle.getBoolean("follow_mark", false);
		mMapMarkLayout.setFollowMark(followMark);
		
		String title=bundle.getString("title");
		mMapTitleLayout.setTitle(title);
		
		POI poi=(POI) bundle.getSerializable("poi");
		if(poi!=null){
			// The POI point is converted as pixel coordinates at projection level 20; LatLng takes
			// latitude first, so the result's y goes first, e.g. x=116.4, y=39.9 becomes
			// LatLng(39.9, 116.4).
			CDPoint latLng=VirtualEarthProjection.PixelsToLatLong(poi.getPoint().x, poi.getPoint().y, 20);
			LatLng point=new LatLng(latLng.y, latLng.x);
			// Jumps without animation to zoom 18; with no POI the camera keeps its starting
			// position.
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 18));
		}
		
	}
}
