/*
 * Base map fragment that owns a MapView, configures its gestures and built-in controls, and sets
 * itself as the listener for every map event it implements. onViewCreated finds the MapView
 * through getMapViewId and restores it from saved state. It then calls initOverlays and
 * initLayouts and sends onCreate to each layout in mLayouts. The lifecycle methods forward to the
 * MapView where it needs them and to each layout, and onDestroy also clears every overlay in
 * mOverlayList. The map event handlers here take no action of their own.
 */
package com.bridevex.birdmap.ui.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.bridevex.minimap.map.IMapLayout;
import com.bridevex.minimap.map.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Map Fragment基类
 */

public abstract class MapFragment extends Fragment implements Map.InfoWindowAdapter, Map.OnCameraChangeListener, Map.OnInfoWindowClickListener, Map.OnMapClickListener, Map.OnMapLoadedListener, Map.OnMapLongClickListener, Map.OnMapTouchListener, Map.OnMarkerClickListener, Map.OnPOIClickListener {
    protected Map mMap;
    protected MapView mMapView;
    private List<IMapLayout> mLayouts = new ArrayList<>();
    private List<Overlay> mOverlayList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layouts hear onCreateView before the view exists. On a first creation this runs ahead of
        // initLayouts in onViewCreated, so only layouts already in the list receive it.
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onCreateView();
        }
        // The view comes from super. A subclass must return a view that contains getMapViewId(),
        // because onViewCreated casts that lookup to MapView and uses it at once.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMapView = (MapView) view.findViewById(getMapViewId());
        // The saved state is passed on so the MapView can restore what onSaveInstanceState wrote
        // into the same bundle.
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();
        // The SDK's own compass, scale bar and zoom buttons are turned off, while zoom, tilt and
        // scroll gestures stay on.
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setScaleControlsEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);//是否允许地图手势滑动
        mMap.getUiSettings().setLogoPosition(2);

        mMap.setOnMapTouchListener(this);
        mMap.setOnMapClickListener(this);
        mMap.setOnMapLongClickListener(this);
        mMap.setOnPOIClickListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setInfoWindowAdapter(this);
        mMap.setOnCameraChangeListener(this);
        mMap.setOnMapLoadedListener(this);
        // Overlays are created before layouts so that a layout can be given an overlay that is
        // already built.
        initOverlays();
        initLayouts();

        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onCreate();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView is destroyed before the layouts are told, and the overlays are cleared last.
        mMapView.onDestroy();
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onDestroy();
        }
        cleanOverlays();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onDestroyView();
        }
    }

    /**
     * Clears each overlay's content and then empties the list, so a second call does nothing.
     */
    private void cleanOverlays() {
        for (Overlay overlay : mOverlayList) {
            overlay.clear();
        }
        mOverlayList.clear();
    }

    @Override
    public void onTouch(MotionEvent e) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onPOIClick(Poi poi) {

    }

    /**
     * Returns false, so marker clicks are left unhandled at this level.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
    }

    @Override
    public void onMapLoaded() {
    }

    /**
     * **************************************抽象方法***********************************
     */
    protected abstract void initLayouts();

    protected abstract void initOverlays();

    @IdRes
    protected abstract int getMapViewId();
}
