/*
 * Base map fragment that passes lifecycle, input and map events on to the layouts and overlays its
 * subclasses register. initializeView calls initOverlays and then initLayouts, where subclasses
 * call registerOverLay and registerMapLayout, and then sends onCreate to each layout. Later
 * callbacks walk both lists in registration order. Marker and info-window events go only to the
 * first overlay that claims the marker, and key and permission results stop at the first layout
 * that returns true. When the camera stops, the map center is saved, traffic is set by whether the
 * center has AMap data, and zoom is capped when the order check fails.
 */
package com.bridevex.birdmap.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.CoordinateConverter;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.minimap.map.IMapLayout;
import com.bridevex.minimap.map.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 按照新的overlay和layout框架的基类
 */
public abstract class MapLayoutBaseFragment extends MapBaseFragment {

    private List<IMapLayout> mLayouts = new ArrayList<>();
    private List<Overlay> mOverlayList = new ArrayList<>();


    public MapLayoutBaseFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {

        // Without a map view nothing is created or registered, so both lists stay empty and every
        // loop below does nothing.
        if (getMapView() == null)
            return;

        initOverlays();
        initLayouts();

        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onCreate();
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onNewIntent(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onStart();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onCreateView();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onDestroyView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onPause() {
        super.onPause();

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

    protected abstract void initLayouts();

    protected abstract void initOverlays();


    @Override
    public void onDestroy() {
        super.onDestroy();
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onDestroy();
        }
        cleanOverlays();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first layout that returns true consumes the key, and later layouts are not asked. If
        // no layout returns true, the key goes to super.
        for (IMapLayout mapLayout : mLayouts) {
            if (mapLayout.onKeyDown(keyCode, event))
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Overlays see each touch before the layouts do.
        for (Overlay o : mOverlayList) {
            o.onTouch(event);
        }

        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onTouch(event);
        }
    }


    @Override
    public void onMapClick(LatLng latLng) {
        for (Overlay o : mOverlayList) {
            o.onMapClick(latLng);
        }
    }

    @Override
    public void onMapLongClick(LatLng latLng) {

    }

    @Override
    public void onPOIClick(Poi poi) {

    }

    /**
     * Only the first overlay whose checkEventMarker accepts the marker handles the click, and its
     * result is returned. A marker that no overlay claims still returns true.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        /** overlay只能处理属于自己的maker**/
        for (Overlay o : mOverlayList) {
            if (o.checkEventMarker(marker))
                return o.onMarkerClick(marker);
        }
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        for (Overlay o : mOverlayList) {
            if (o.checkEventMarker(marker)) {
                o.onInfoWindowClick(marker);
                return;
            }
        }
    }

    /**
     * The first overlay that claims the marker supplies the info window, and null is returned when
     * none does.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        for (Overlay o : mOverlayList) {
            if (o.checkEventMarker(marker))
                return o.getInfoWindow(marker);
        }
        return null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        for (Overlay o : mOverlayList) {
            o.onCameraChange(cameraPosition);
        }

        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onCameraChange(cameraPosition);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        for (Overlay o : mOverlayList) {
            o.onCameraChangeFinish(cameraPosition);
        }
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onCameraChangeFinish(cameraPosition);
        }

        //保存地图中心点，并按中心点是否在国内设置路况
        LatLng target = cameraPosition.target;
        // Latitude and longitude are saved as decimal strings built by concatenation; for example,
        // 39.9 becomes "39.9".
        AutoNaviSettingConfig.instance().setString("map_center_latitude", target.latitude + "");
        AutoNaviSettingConfig.instance().setString("map_center_longitude", target.longitude + "");
        CoordinateConverter mCoordinateConverter = new CoordinateConverter(getContext());
        // A new converter is made on each camera stop, and the result is stored in the settings
        // before traffic is set from it.
        boolean mapInChina = mCoordinateConverter.isAMapDataAvailable(target.latitude, target.longitude);
        AutoNaviSettingConfig.instance().setMapInChina(mapInChina);
        // Outside coverage, traffic is forced off whatever the stored choice. Inside coverage, the
        // stored traffic state is applied.
        if (!mapInChina) {
            getMap().setTrafficEnabled(false);
        } else {
            getMap().setTrafficEnabled(AutoNaviSettingConfig.instance().getTrafficState());
        }

        //中心点未通过订购检查时，缩放级别限制为5
        if (cameraPosition.zoom > 5 && !AboardOrderManager.instance().checkIsOrder(getActivity(), cameraPosition.target.latitude, cameraPosition.target.longitude)) {
            // Example: a camera that stops at zoom 12 over a point that fails AboardOrderManager's
            // check is moved to zoom 5. If that move reports another camera stop, zoom 5 fails the
            // greater-than-5 test, so the camera is not moved again.
            getMap().moveCamera(CameraUpdateFactory.zoomTo(5));
        }

    }

    /**
     * super is not called here, so only the registered layouts are told that the map has loaded.
     */
    @Override
    public void onMapLoaded() {
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onMapLoaded();
        }
    }

    /**
     * Uses the same first-true rule as onKeyDown. super sees the result only when no layout
     * consumes it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for (IMapLayout mapLayout : mLayouts) {
            if (true == mapLayout.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void cleanOverlays() {
        for (Overlay overlay : mOverlayList) {
            overlay.clear();
        }
        mOverlayList.clear();
    }

    //按照绘制图层排列的顺序
    protected void registerMapLayout(IMapLayout mapLayout) {
        // Duplicates are not checked, so a layout registered twice receives every callback twice.
        mLayouts.add(mapLayout);
    }

    protected void registerOverLay(Overlay overlay) {
        mOverlayList.add(overlay);
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }


    @Override
    public void onAppExit() {
        super.onAppExit();
        // Layouts hear onAppExit after the parent has handled it.
        for (IMapLayout mapLayout : mLayouts) {
            mapLayout.onAppExit();
        }
    }

}
