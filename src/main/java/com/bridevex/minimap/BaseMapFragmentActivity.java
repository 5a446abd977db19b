/*
 * Hosts one MapView, taken from the subclass layout, and passes the activity lifecycle on to it.
 * Each map event (touch, click, long click, POI, marker, info window, camera move, load) is handed
 * to whatever fragment is in the container at that moment, but only if that fragment is a
 * MapBaseFragment. onCreate must run first, because it sets the layout, creates the MapView, gets
 * the Map, applies the UI settings and registers this activity as the listener for every map
 * event. The camera is saved on stop and restored once the map has loaded.
 */
package com.bridevex.minimap;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.ui.fragment.BaseFragment;
import com.bridevex.birdmap.ui.fragment.MapBaseFragment;
import com.bridevex.birdmap.ui.fragment.MapLayoutBaseFragment;
import com.bridevex.birdmap.ui.interfaces.IMapPosInterface;
import com.bridevex.birdmap.ui.interfaces.IMapViewInterface;
import com.bridevex.minimap.base.FragmentRouterActivity;
import com.bridevex.minimap.util.VirtualEarthProjection;

public abstract class BaseMapFragmentActivity  extends FragmentRouterActivity implements
        Map.InfoWindowAdapter ,
        Map.OnCameraChangeListener,
        Map.OnInfoWindowClickListener,
        Map.OnMapClickListener,
        Map.OnMapLoadedListener,
        Map.OnMapLongClickListener,
        Map.OnMapTouchListener,
        Map.OnMarkerClickListener,
        Map.OnPOIClickListener,
        IMapPosInterface,
        IMapViewInterface{

    /**
     * Layout set in onCreate. It must contain a MapView with id mapview, because onCreate casts
     * that view and uses it with no null check.
     */
    public abstract int getLayoutResource();

    /**
     * Taken from the MapView in onCreate. The UI settings, listener registration and camera save
     * and load all go through it, so it must not be used before onCreate.
     */
    private Map mMap;
    private MapView mMapView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        // The content view must be set before this lookup, and mMapView.onCreate must run before
        // getMap. The settings and listeners are applied only once mMap exists.
        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();
        initMapViewUi();
        initMapEvent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The camera is saved each time the activity stops, so the last view is kept even if the
        // process ends later.
        saveMapState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle callback below is passed on to the MapView after the super call, so the
        // map follows the activity's own state.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    //==========================================MapEvent Callback Implement=================================================
    @Override
    public void onTouch(MotionEvent motionEvent) {
        // The target fragment is looked up each time an event arrives, so whichever fragment is
        // currently in the container receives it. If that fragment is not a MapBaseFragment, the
        // event is dropped.
        MapBaseFragment top = getCurrentTopMapFragment();
        if (top != null)
            top.onTouch(motionEvent);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        MapBaseFragment top = getCurrentTopMapFragment();
        if (top != null)
            top.onMapClick(latLng);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        MapBaseFragment fragment = getCurrentTopMapFragment();
        if (fragment != null)
            fragment.onMapLongClick(latLng);
    }

    @Override
    public void onPOIClick(Poi poi) {
        MapBaseFragment top = getCurrentTopMapFragment();
        if (top != null)
            top.onPOIClick(poi);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        MapBaseFragment top = getCurrentTopMapFragment();
        if (top != null)
            return top.onMarkerClick(marker);
        // With no map fragment on top, the marker click is reported as handled.
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        MapBaseFragment top = getCurrentTopMapFragment();
        if (top != null)
            top.onInfoWindowClick(marker);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        MapBaseFragment top = getCurrentTopMapFragment();
        if (top != null)
            return top.getInfoWindow(marker);
        // Returning null gives the map no custom info window when no map fragment is on top.
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        MapBaseFragment top = getCurrentTopMapFragment();
        if (top != null)
            top.onCameraChange(cameraPosition);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        MapBaseFragment top = getCurrentTopMapFragment();
        if (top != null)
            top.onCameraChangeFinish(cameraPosition);
    }

    @Override
    public void onMapLoaded() {
        // The saved camera is restored before the loaded tag is set and before the fragment is
        // told. The fragment's onMapLoaded therefore already sees the restored position.
        loadMapState();
        // Other code can read this tag on the MapView to tell whether the map has finished
        // loading.
        mMapView.setTag(R.integer.tag_map_loaded, true);//标记地图已加载完成
        MapBaseFragment top = getCurrentTopMapFragment();
        if (top != null)
            top.onMapLoaded();
    }


    //=============================IMapViewInterface Implement================================================================
    @Override
    public CameraPosition getCurrentMapCamera() {
        return mMap.getCameraPosition();
    }

    @Override
    public LatLng getCurrentMapCenterPoint() {
        CameraPosition cp = getCurrentMapCamera();
        // A camera with no target gives (0, 0) instead of null. The CameraPosition itself is not
        // null-checked.
        return  cp.target == null ? new LatLng(0d, 0d) : cp.target;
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The top BaseFragment gets the key first, but only when it opts in through
        // isInterceptKeyEvent. If it returns true the key is consumed. Otherwise the key falls
        // through to the default activity handling.
        BaseFragment baseFragment = getCurrentTopBaseFragment();
        if (baseFragment != null && baseFragment.isInterceptKeyEvent()){//由顶层Fragment自行处理按键.
            if (baseFragment.onKeyDown(keyCode, event)){
                return true;
            }
        }
        int ct = getSupportFragmentManager().getBackStackEntryCount();
        if (ct > 0)
            return super.onKeyDown(keyCode, event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission result goes unchanged to the fragment in the container, whatever its
        // type. If the container is empty, nothing is done.
        Fragment fragment = getCurrentTopFragment();
        if (fragment != null)
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //===========================Self implement================================================================
    private void initMapViewUi(){
        // Compass, scale bar and zoom buttons are hidden. Zoom, tilt, scroll and rotate gestures
        // are all enabled, so the map is driven by touch alone.
        mMap.getUiSettings().setCompassEnabled(false);//指南针显示状态的关闭
        mMap.getUiSettings().setScaleControlsEnabled(false);//比例尺显示状态 关闭
        mMap.getUiSettings().setZoomControlsEnabled(false);//缩放控制按钮->设置缩放按钮的状态，关闭。
        mMap.getUiSettings().setZoomGesturesEnabled(true);//开启双指缩放
        mMap.getUiSettings().setTiltGesturesEnabled(true);//开启双指下滑倾斜
        mMap.getUiSettings().setScrollGesturesEnabled(true);//开启拖动移动屏幕
        mMap.getUiSettings().setRotateGesturesEnabled(true);//开启双指旋转
        mMap.getUiSettings().setLogoPosition(2);
    }

    private void initMapEvent(){
        // This activity is registered as every listener, so all map events come into the callback
        // methods above and are forwarded from there.
        mMap.setOnMapTouchListener(this);
        mMap.setOnMapClickListener(this);//地图的点击事件，回调接口
        mMap.setOnMapLongClickListener(this);//地图的长按事件，长按回调接口
        mMap.setOnPOIClickListener(this);//地图的poi点击事件，回调接口

        mMap.setOnMarkerClickListener(this);//Marker点击事件回调接口
        mMap.setOnInfoWindowClickListener(this);//点击气泡窗时回调，OnInfoWindowClickListener
        mMap.setInfoWindowAdapter(this);//接口提供自定义气泡窗样式

        mMap.setOnCameraChangeListener(this);//地图视角变化时的回调接口。
        mMap.setOnMapLoadedListener(this);//地图初始化完成后回调接口
    }

    protected void loadMapState(){
        // A null result means no saved state, and the camera is left as it is.
        CameraPosition cp = MapViewConfig.getMapState();
        if (cp == null)
            return;
        // If either coordinate is exactly 0, the saved center is treated as unset and only the
        // zoom is set to 4, keeping the current center. For example, a saved target of (0, 116.4)
        // gives a zoom-only move. Any other saved position is applied whole, including zoom,
        // bearing and tilt.
        if (cp.target.latitude == 0 || cp.target.longitude == 0) {
            getMap().moveCamera(CameraUpdateFactory.zoomTo(4));
        } else {
            getMap().moveCamera(CameraUpdateFactory.newCameraPosition(cp));
        }

    }
    private void saveMapState(){
        CameraPosition cp = mMap.getCameraPosition();
        if (cp == null)
            return;
        // The center is stored as pixel x/y at projection level 20, not as latitude/longitude. The
        // zoom, bearing and tilt are stored next to it.
        Point pixel20 = VirtualEarthProjection.LatLongToPixels(cp.target.latitude, cp.target.longitude, 20);
        MapViewConfig.saveMapState(pixel20.x, pixel20.y, cp.zoom, cp.bearing, cp.tilt);
    }


    public Fragment getCurrentTopFragment(){
        // Returns whatever fragment currently occupies R.id.container, or null if it is empty.
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.findFragmentById(R.id.container);
    }

    public BaseFragment getCurrentTopBaseFragment(){
        // Each of these getters narrows one level further, from Fragment to BaseFragment to
        // MapBaseFragment to MapLayoutBaseFragment. Each returns null when the top fragment is
        // missing or not of that type, so callers need only a null check.
        Fragment fragment = getCurrentTopFragment();
        if (fragment != null && fragment instanceof BaseFragment){
            return (BaseFragment) fragment;
        }
        return null;
    }

    public MapBaseFragment getCurrentTopMapFragment(){
        BaseFragment baseFragment = getCurrentTopBaseFragment();
        if (baseFragment != null && baseFragment instanceof MapBaseFragment){
            return (MapBaseFragment) baseFragment;
        }
        return null;
    }

    public MapLayoutBaseFragment getCurrentTopMapLayoutFragment(){
        MapBaseFragment mapBaseFragment = getCurrentTopMapFragment();
        if (mapBaseFragment != null && mapBaseFragment instanceof MapLayoutBaseFragment){
            return (MapLayoutBaseFragment) mapBaseFragment;
        }
        return null;
    }
}
