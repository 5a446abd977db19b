/*
 * Shows a list of POIs from the intent on a map and highlights one of them. Users can tap,
 * long-press and open info windows, with compass, scale, zoom, locate, layer, title and mark
 * controls on top. The activity registers itself for every map event. Touch and camera events go
 * to its overlays and layouts, map taps go to all overlays, and marker and info-window events go
 * to the first overlay that claims the marker. POIs are read in onCreate but drawn only in
 * onMapLoaded, and between onStart and onStop the shared runtime-park order status is passed to
 * the POI overlay and the task manager.
 */
package com.bridevex.minimap;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.net.ap.utils.runtime_park.RuntimeParkTaskManager;
import com.bridevex.birdmap.net.msp.IOrderNotifier;
import com.bridevex.birdmap.net.msp.RuntimeParkOrderStatus;
import com.bridevex.birdmap.ui.CmccOverLay;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapClickPointOverlay;
import com.bridevex.minimap.map.MapCompassLayout;
import com.bridevex.minimap.map.MapInroomOverlay;
import com.bridevex.minimap.map.MapLayerLayout;
import com.bridevex.minimap.map.MapLayout;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.MapLongPressPointOverlay;
import com.bridevex.minimap.map.MapMarkLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.MapTitleLayout;
import com.bridevex.minimap.map.MapZoomLayout;
import com.bridevex.minimap.map.Overlay;
import com.bridevex.minimap.map.POIOverlay;
import com.bridevex.minimap.map.SaveOverlay;
import com.bridevex.minimap.map.WebPOIOverlay;
import com.bridevex.minimap.stackmanager.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * POI地图Activity
 *
 */
public class MapPoiActivity extends BaseActivity implements Map.InfoWindowAdapter, Map.OnCameraChangeListener,
		Map.OnInfoWindowClickListener, Map.OnMapClickListener, Map.OnMapLoadedListener, Map.OnMapLongClickListener,
		Map.OnMapTouchListener, Map.OnMarkerClickListener, Map.OnPOIClickListener, IOrderNotifier{
	/**
	 * Order here sets dispatch priority: marker and info-window events go to the first overlay
	 * whose checkEventMarker accepts the marker.
	 */
	private List<Overlay> mOverlays=new ArrayList<Overlay>();
	/**
	 * Layouts get lifecycle, camera, touch and load callbacks but no click events.
	 */
	private List<MapLayout> mLayouts=new ArrayList<MapLayout>();
	
	//图层
	private CmccOverLay mCmccOverLay;//中移动图层
	private LocationOverlay mLocationOverlay;//定位图层

	private POIOverlay mPoiOverlay;//poi图
	private MapInroomOverlay mInroomOverlay;//室内图
	private SaveOverlay mSaveOverlay;//收藏图
	private WebPOIOverlay mSichuanFoodOverlay;//川菜馆
	private WebPOIOverlay mRuntimeParkOverlay;//分时租赁
	private WebPOIOverlay mViewGuideOverlay;//景点推荐
	private WebPOIOverlay mCrossVideoOverlay;//远程导购
	private MapLongPressPointOverlay mMapLongPressOverlay;//地图长按点
	private MapClickPointOverlay mMapPoiOverlay;//地图点击点
	
	//布局
	private MapCompassLayout mMapCompassLayout;
	private MapTitleLayout mMapTitleLayout;
	private MapZoomLayout mMapZoomLayout;
	private MapScaleLayout mMapScaleLayout;
	private MapLocateLayout mMapLocateLayout;
	private MapLayerLayout mMapLayerLayout;
	private MapMarkLayout mMapMarkLayout;
	
	//地图组件
	private MapView mMapView;
	private Map mMap;

	/**
	 * Read from the intent in initData and drawn in onMapLoaded; null when the intent has none,
	 * which makes changePoiOrderStatus do nothing.
	 */
	private PoiList mPoiList;
	/**
	 * Index of the POI to highlight; -1 when the intent gives none.
	 */
	private int mPoiIndex;
	/**
	 * Zoom read from the intent, 16 when not given.
	 */
	private float mZoom;

	@Override
	protected void handleIntent(Intent intent) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_map);
		mMapView = (MapView) findViewById(R.id.atmapsView);
		mMapView.onCreate(savedInstanceState);
		mMap=mMapView.getMap();
		

		
		initMapUi();
		initMapViewUi();
		initMapEvent();
		initOverlays();
		// initOverlays must come first because MapLocateLayout and MapLayerLayout are built with
		// overlays it creates.
		initLayouts();
		
		for(MapLayout layout:mLayouts)
			layout.onCreate();
		
		// Extras are read only after mMapTitleLayout exists.
		initData(getIntent());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Listens only while started; the immediate isOrdered call picks up any change made while
		// the activity was stopped.
		RuntimeParkOrderStatus.instance().addNotifier(this);
		changePoiOrderStatus(RuntimeParkOrderStatus.instance().isOrdered());
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		RuntimeParkOrderStatus.instance().removeNotifier(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for(MapLayout layout:mLayouts)
			layout.onDestroy();
		cleanOverlays();
		// Layouts and overlays are released before the map view that hosts them is destroyed.
		mMapView.onDestroy();
	}
	
	@Override
	public void onTouch(MotionEvent event) {
		for(Overlay overlay:mOverlays)
			overlay.onTouch(event);
		for(MapLayout layout:mLayouts)
			layout.onTouch(event);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Every overlay sees each tap, unlike long presses and POI taps below, which each go to a
		// single overlay.
		for(Overlay overlay:mOverlays)
			overlay.onMapClick(latLng);
		
	}

	@Override
	public void onMapLongClick(LatLng latLng) {
		// The long-pressed point goes only to mMapLongPressOverlay.
		if(mMapLongPressOverlay!=null)
			mMapLongPressOverlay.setPoint(latLng,true);
		
	}
	@Override
	public void onPOIClick(Poi poi) {
		// A tapped map POI is shown by mMapPoiOverlay with its coordinate and name.
		if(mMapPoiOverlay!=null)
			mMapPoiOverlay.setPoint(poi.coordinate, poi.name, true, 0);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only the first overlay that claims the marker handles the click and supplies the return
		// value; when none claims it, the method returns true.
		for(Overlay overlay:mOverlays){
			if(overlay.checkEventMarker(marker))
				return overlay.onMarkerClick(marker);
		}
		
		return true;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returns the claiming overlay's view, or null when no overlay claims the marker.
		for(Overlay overlay:mOverlays){
			if(overlay.checkEventMarker(marker))
				return overlay.getInfoWindow(marker);
		}
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		for(Overlay overlay:mOverlays){
			if(overlay.checkEventMarker(marker)){
				overlay.onInfoWindowClick(marker);
				// Stops after the first match so one click never reaches two overlays.
				break;
			}
		}
	}
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		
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
			layout.onCameraChangeFinish(cameraPosition);;
	}

	@Override
	public void onMapLoaded() {
		for(MapLayout layout:mLayouts)
			layout.onMapLoaded();
		
		// Replays the current camera so overlays and layouts start from a finished-move state
		// without waiting for a gesture.
		onCameraChangeFinish(mMap.getCameraPosition());
		
		// The POI list comes from the intent and may be absent.
		if(mPoiList!=null && !mPoiList.isEmpty()){
			mPoiOverlay.setPois(mPoiList);
			// Highlights the item at mPoiIndex, which is -1 when the intent gave no index.
			mPoiOverlay.showItem(mPoiIndex);
			boolean hasRuntimePark = false;
			// Stops at the first POI with runtime park; for a list of three where only the second
			// has one, the loop ends at index 1 and the status is applied once.
			for (POI poi : mPoiList) {
				if (poi.hasRuntimePark()) {
					hasRuntimePark = true;
					break;
				}
			}
			if (hasRuntimePark) {
				// Applies the current order status to the POIs just handed to the overlay.
				changePoiOrderStatus(RuntimeParkOrderStatus.instance().isOrdered());
			}
		}
		
		LogUpdateManager.sendOnlineMapDownload(this, 0, mMap.getCameraPosition().zoom);
	}

	@Override
	public void onMapLoadFailure() {
		
	}
	
	//创建dialog对象
	@Override
	protected Dialog onCreateDialog(int id){
		// Only DIALOG_LAYER yields a dialog, the one owned by mMapLayerLayout; any other id
		// returns null.
		Dialog dialog=null;
		switch (id) {
		case DIALOG_LAYER:
			dialog=mMapLayerLayout.getDialog();
			break;
		}

		return dialog;
	}
	
	private static final int DIALOG_LAYER=99999;
	
	/**
	 * Extra keys read by initData; a caller starting this activity puts the title, POI list, index
	 * and zoom under these names.
	 */
	public static final class BUNDLE_KEY {
		public static final String POIINDEX="poiindex";
		public static final String POILIST="poilist";
		public static final String TITLE="title";
		public static final String ZOOM="zoom";
	}
	
	@Override
	public void notifierOrderStatusChanged(boolean isOrder) {
		// Called by RuntimeParkOrderStatus while this activity is registered, between onStart and
		// onStop.
		changePoiOrderStatus(isOrder);
	}

	/**
	 * When ordered, the POIs are registered as runtime-park tasks, otherwise unregistered, and the
	 * POI overlay gets the paid state either way; nothing happens without a POI list.
	 */
	private void changePoiOrderStatus(boolean isOrder) {
		if (mPoiList == null) {
			return;
		}
		if (isOrder) {
			registerRuntimeParkTask(mPoiList);
		}else{
			unregisterRuntimeParkTask(mPoiList);
		}
		mPoiOverlay.setPaid(isOrder);
	}

	private void unregisterRuntimeParkTask(List<POI> list) {
		if (list == null) {
			return;
		}
		// Hands the list's POIs, as one array, to a task manager obtained from newInstance.
		RuntimeParkTaskManager.newInstance().unregisterTask(list.toArray(new POI[1]));
	}

	private void registerRuntimeParkTask(List<POI> list) {
		if (list == null) {
			return;
		}
	}

	/**
	 * Adapts the show_map layout to this screen: res_head and place_mark are shown, while head,
	 * the side view, the traffic button and the menu are hidden.
	 */
	private void initMapUi(){
		findViewById(R.id.head).setVisibility(View.GONE);
		findViewById(R.id.res_head).setVisibility(View.VISIBLE);
		findViewById(R.id.life_side_view).setVisibility(View.GONE);
		findViewById(R.id.trafficButtonBottom).setVisibility(View.GONE);
		findViewById(R.id.menuView).setVisibility(View.GONE);
		
		findViewById(R.id.place_mark).setVisibility(View.VISIBLE);
	}
	
	/**
	 * The map's own compass, scale and zoom controls are turned off because MapCompassLayout,
	 * MapScaleLayout and MapZoomLayout are added instead; all gestures stay on.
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
	private void initMapEvent(){
		//注册map事件
		mMap.setOnMapTouchListener(this);
		mMap.setOnMapClickListener(this);
		mMap.setOnMapLongClickListener(this);
		mMap.setOnPOIClickListener(this);
		mMap.setOnMarkerClickListener(this);
		mMap.setOnInfoWindowClickListener(this);
		// The activity supplies info windows itself and picks the overlay per marker in
		// getInfoWindow.
		mMap.setInfoWindowAdapter(this);
		mMap.setOnCameraChangeListener(this);
		mMap.setOnMapLoadedListener(this);
	}
	
	private void initOverlays(){
		mCmccOverLay=new CmccOverLay(this, mMapView, mMap);
		mOverlays.add(mCmccOverLay);
		
		mLocationOverlay=new LocationOverlay(this, mMapView, mMap);
		mOverlays.add(mLocationOverlay);
		
		mInroomOverlay=new MapInroomOverlay(this, mMapView, mMap);
		mOverlays.add(mInroomOverlay);
		
		mSaveOverlay=new SaveOverlay(this, mMapView, mMap);
		mOverlays.add(mSaveOverlay);
		
		mSichuanFoodOverlay=new WebPOIOverlay(this, mMapView, mMap);
		mOverlays.add(mSichuanFoodOverlay);
		
		mRuntimeParkOverlay=new WebPOIOverlay(this, mMapView, mMap);
		mOverlays.add(mRuntimeParkOverlay);
		
		mViewGuideOverlay=new WebPOIOverlay(this, mMapView, mMap);
		mOverlays.add(mViewGuideOverlay);
		
		mCrossVideoOverlay=new WebPOIOverlay(this, mMapView, mMap);
		mOverlays.add(mCrossVideoOverlay);
		
		mMapPoiOverlay=new MapClickPointOverlay(this, mMapView, mMap);
		mOverlays.add(mMapPoiOverlay);
		
		mMapLongPressOverlay=new MapLongPressPointOverlay(this, mMapView, mMap);
		mOverlays.add(mMapLongPressOverlay);
		
		// Added last, so in marker dispatch the POI overlay is checked after all others.
		mPoiOverlay=new POIOverlay(this, mMapView, mMap);
		mOverlays.add(mPoiOverlay);
	}
	
	private void cleanOverlays(){
		for(Overlay overlay:mOverlays)
			overlay.clear();
		mOverlays.clear();
	}
	
	private void initLayouts(){
		mMapCompassLayout=new MapCompassLayout(this, mMapView, mMap);
		mLayouts.add(mMapCompassLayout);
		
		mMapScaleLayout=new MapScaleLayout(this, mMapView, mMap);
		mLayouts.add(mMapScaleLayout);
		
		mMapZoomLayout=new MapZoomLayout(this, mMapView, mMap);
		mLayouts.add(mMapZoomLayout);
		
		mMapLocateLayout=new MapLocateLayout(this, mMapView, mMap, mLocationOverlay, false, true);
		mLayouts.add(mMapLocateLayout);
		
		// Receives null followed by the saved, indoor and four web POI overlays, so it depends on
		// initOverlays having run; its dialog is what onCreateDialog returns for DIALOG_LAYER.
		mMapLayerLayout=new MapLayerLayout(this, mMapView, mMap,null, mSaveOverlay, mInroomOverlay, 
				mSichuanFoodOverlay, mRuntimeParkOverlay, mViewGuideOverlay, mCrossVideoOverlay,true);
		mLayouts.add(mMapLayerLayout);
		
		mMapTitleLayout=new MapTitleLayout(this, mMapView, mMap);
		mLayouts.add(mMapTitleLayout);
		
		mMapMarkLayout=new MapMarkLayout(this, mMapView, mMap);
		mLayouts.add(mMapMarkLayout);
	}

	/**
	 * Requires extras on the intent; a missing title reaches setTitle as null and a missing list
	 * leaves mPoiList null.
	 */
	private void initData(Intent intent) {
		Bundle bundle = intent.getExtras();

		String title=bundle.getString(BUNDLE_KEY.TITLE);//使用常量
		mMapTitleLayout.setTitle(title);

		mPoiList=(PoiList)bundle.getSerializable(BUNDLE_KEY.POILIST);
		mPoiIndex=bundle.getInt(BUNDLE_KEY.POIINDEX,-1);
		mZoom=bundle.getFloat(BUNDLE_KEY.ZOOM, 16);
	}
}
