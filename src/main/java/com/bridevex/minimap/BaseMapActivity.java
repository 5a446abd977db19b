/*
 * Base activity that owns one map view, sets its controls, registers itself for every map callback
 * including polyline clicks, and lets subclasses supply overlays and map layouts during onCreate.
 * Map events are dispatched to overlays and layouts in list order, and lifecycle calls are
 * forwarded to the layouts and the MapView. The map and view fields are private, so subclasses
 * reach them through getMap and getMapView. On destroy, the superclass runs first and the overlay
 * list is not cleared.
 */
package com.bridevex.minimap;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.obnofen.api.maps.model.Polyline;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.ui.interfaces.IMapPosInterface;
import com.bridevex.birdmap.ui.interfaces.IMapViewInterface;
import com.bridevex.minimap.base.FragmentRouterActivity;
import com.bridevex.minimap.map.IMapLayout;
import com.bridevex.minimap.map.Overlay;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMapActivity extends FragmentRouterActivity implements Map.InfoWindowAdapter,
        Map.OnCameraChangeListener, Map.OnInfoWindowClickListener, Map.OnMapClickListener,
        Map.OnMapLoadedListener, Map.OnMapLongClickListener, Map.OnMapTouchListener,
        Map.OnMarkerClickListener, Map.OnPOIClickListener, Map.OnPolylineClickListener, IMapPosInterface, IMapViewInterface {

    /**
     * Private and null before onCreate; getMap and getMapView return these same references.
     */
    private Map mMap;
    private MapView mMapView;

    /**
     * Filled only by the subclass through addMapLayouts and addOverlays; the list order decides
     * which entry receives each event first.
     */
    private List<IMapLayout> mMapLayouts = new ArrayList<>();
    private List<Overlay> mOverlays = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById and must hold a MapView with id mapview; the
        // MapView's own onCreate must precede getMap.
        setContentView(getLayoutResource());
        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.onCreate(savedInstanceState);
        mMap = mMapView.getMap();
        initMapViewUi();
        initMapEvent();
        // Overlays are gathered before layouts, and the layouts' onCreate runs once after both
        // lists are complete; anything added to the list later misses it.
        addOverlays(mOverlays, mMapView, mMap);
        addMapLayouts(mMapLayouts, mMapView, mMap);

        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onCreate();
        }
    }

    public abstract int getLayoutResource();

    public abstract void addOverlays(List<Overlay> overlays, MapView mapView, Map map);

    public abstract void addMapLayouts(List<IMapLayout> layouts, MapView mapView, Map map);

    /**
     * Buttons for the compass, scale and zoom are hidden while every gesture stays on; the logo
     * position value is passed as given.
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
     * Besides the usual callbacks, polyline clicks are routed here, which is what feeds
     * onPolylineClick.
     */
    private void initMapEvent() {
        mMap.setOnMapTouchListener(this);
        mMap.setOnMapClickListener(this);
        mMap.setOnMapLongClickListener(this);
        mMap.setOnPOIClickListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnInfoWindowClickListener(this);
        mMap.setInfoWindowAdapter(this);
        mMap.setOnCameraChangeListener(this);
        mMap.setOnMapLoadedListener(this);
        mMap.setOnPolylineClickListener(this);
    }

    /**
     * Without saved state nothing moves. A target with nonzero latitude and longitude is restored
     * whole, while, for example, (0, 116.4) only sets zoom level 4.
     */
    private void loadMapState() {
        CameraPosition mapState = MapViewConfig.getMapState();
        if (null == mapState) {
            return;
        }
        if (0 != mapState.target.latitude && 0 != mapState.target.longitude) {
            getMap().moveCamera(CameraUpdateFactory.newCameraPosition(mapState));
        } else {
            getMap().moveCamera(CameraUpdateFactory.zoomTo(4));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView resumes before the layouts and pauses after them in onPause, so layouts
        // always work against a running map.
        mMapView.onResume();
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onResume();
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
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onPause();
        }
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Here the superclass is destroyed first, then the layouts, then the MapView; overlays
        // receive no clear call.
        super.onDestroy();
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onDestroy();
        }
        mMapView.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Every overlay receives each click, and layouts receive none.
        for (Overlay overlay : mOverlays) {
            overlay.onMapClick(latLng);
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The first overlay that claims the marker through checkEventMarker builds the window;
        // with no claimant, null is returned.
        for (Overlay overlay : mOverlays) {
            if (overlay.checkEventMarker(marker)) {
                return overlay.getInfoWindow(marker);
            }
        }
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Only the first claiming overlay handles the click, and the loop stops there.
        for (Overlay overlay : mOverlays) {
            if (overlay.checkEventMarker(marker)) {
                overlay.onInfoWindowClick(marker);
                return;
            }
        }
    }

    @Override
    public MapView getMapView() {
        return mMapView;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Overlays come before layouts, each in list order; onCameraChangeFinish keeps the same
        // order.
        for (Overlay overlay : mOverlays) {
            overlay.onCameraChange(position);
        }
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onCameraChange(position);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        for (Overlay overlay : mOverlays) {
            overlay.onCameraChangeFinish(position);
        }
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onCameraChangeFinish(position);
        }
    }

    @Override
    public void onMapLoaded() {
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onMapLoaded();
        }

        // Replaying the current camera hands overlays and layouts a starting position without a
        // camera move, and the zoom is then reported to LogUpdateManager.
        onCameraChangeFinish(mMap.getCameraPosition());
        LogUpdateManager.sendOnlineMapDownload(this, 0, mMap.getCameraPosition().zoom);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The claiming overlay decides the return value; false when no overlay claims the marker.
        for (Overlay overlay : mOverlays) {
            if (overlay.checkEventMarker(marker)) {
                return overlay.onMarkerClick(marker);
            }
        }
        return false;
    }

    @Override
    public void onPOIClick(Poi poi) {
    }

    //线被点击后回调此方法
    @Override
    public void onPolylineClick(Polyline polyline, LatLng latLng) {
        // Unlike marker dispatch, every overlay whose checkPolyLine accepts the line is notified,
        // not just the first.
        for (Overlay overlay : mOverlays) {
            if (overlay.checkPolyLine(polyline)) {
                overlay.onPolylineClick(polyline, latLng);
            }
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Touches go to all overlays, then all layouts, with no way for one to stop the rest.
        for (Overlay overlay : mOverlays) {
            overlay.onTouch(motionEvent);
        }
        for (IMapLayout mapLayout : mMapLayouts) {
            mapLayout.onTouch(motionEvent);
        }
    }

    @Override
    public Map getMap() {
        return mMap;
    }

    @Override
    public CameraPosition getCurrentMapCamera() {
        return mMap.getCameraPosition();
    }

    @Override
    public LatLng getCurrentMapCenterPoint() {
        CameraPosition cp = mMap.getCameraPosition();
        // A camera without a target yields (0, 0), never null.
        return (null == cp.target) ? new LatLng(0, 0) : cp.target;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        for (IMapLayout mapLayout : mMapLayouts) {
            // A layout returning true consumes the result and skips the superclass; otherwise the
            // superclass handles it.
            if (true == mapLayout.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
