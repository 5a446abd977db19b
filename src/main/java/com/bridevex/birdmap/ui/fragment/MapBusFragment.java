/*
 * Shows one bus line on the map, with a route panel, an optional bus image layer and a screenshot
 * feedback button. newInstance stores a Bus and an index in the arguments, and initializeView
 * reads them back and creates the screenshot helper. initOverlays builds the overlays, and
 * initLayouts wires the map controls and the two bus layouts to them. When the map loads, three
 * posted tasks fill those layouts. An index of -1 gives the plain route view with the optional
 * image layer; any other index is passed on to the route layout. The feedback path starts a
 * capture, gets the result in onActivityResult, and sends the saved image path on from onShootEnd.
 */
package com.bridevex.birdmap.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.feedback.ServerConfigEntryHelper;
import com.bridevex.birdmap.html.feedback.requestrecord.LastSearchRequest;
import com.bridevex.birdmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.map.BusLineOverlay;
import com.bridevex.minimap.map.BusOverlay;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapBusRealTimeImageLayout;
import com.bridevex.minimap.map.MapBusRealTimeRouteLayout;
import com.bridevex.minimap.map.MapCompassLayout;
import com.bridevex.minimap.map.MapInroomOverlay;
import com.bridevex.minimap.map.MapLayerLayout;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.MapZoomLayout;
import com.bridevex.minimap.map.SaveOverlay;
import com.bridevex.minimap.map.WebPOIOverlay;

public class MapBusFragment extends MapHandLayoutBaseFragment implements View.OnClickListener ,ScreenShotHelper.OnScreenStateListener{
    private LocationOverlay mLocationOverlay;
    private MapZoomLayout mMapZoomLayout;
    private MapCompassLayout mMapCompassLayout;
    private MapLocateLayout mMapLocateLayout;
    private MapScaleLayout mMapScaleLayout;
    private MapLayerLayout mMapLayerLayout;

    private MapBusRealTimeRouteLayout mMapBusRealTimeRouteLayout=null;
    private MapBusRealTimeImageLayout mMapBusRealTimeImageLayout=null;

    private MapInroomOverlay mInroomOverlay;
    private SaveOverlay mSaveOverlay;
    private WebPOIOverlay mRuntimeParkOverlay;
    private WebPOIOverlay mViewGuideOverlay;
    private WebPOIOverlay mSichuanFoodOverlay;
    private WebPOIOverlay mRoadVideoOverlay;
    private BusLineOverlay mBusLineOverlay;
    private BusOverlay mBusOverlay;
    private Bus mBus;
    /**
     * Is -1 when no index was given in the arguments. Its value decides which of the show methods
     * takes effect.
     */
    private int mIndex;

    /**
     * Request code that onActivityResult checks to tell the screenshot result apart from other
     * activity results.
     */
    private static final int RQ_SCREEN_SHOT = 0x101;
    ScreenShotHelper mScreenShotHelper = null;
    public static final String BUNDLE_BUS = "MapBusFragment.bus";
    public static final String BUNDLE_INDEX = "MapBusFragment.index";

    public static final String TAG_FRAGMENT = "MapBusFragment";

    public static MapBusFragment newInstance(Bus bus , int index ) {
        MapBusFragment transit = new MapBusFragment();
        Bundle b = new Bundle();
        b.putSerializable(BUNDLE_BUS,bus);
        b.putInt(BUNDLE_INDEX,index);
        transit.setArguments(b);
        return transit;
    }
    @Override
    protected void initializeView(View rootView, Bundle savedInstanceState) {
        super.initializeView(rootView, savedInstanceState);
        initData(getArguments());
        initView(rootView);
        // The helper gets this fragment as its listener, so onShootStart and onShootEnd come back
        // here.
        mScreenShotHelper = ScreenShotHelper.newInstance(getActivity(), this);
    }

    private void initData(Bundle arguments) {
        mBus=(Bus)arguments.getSerializable(BUNDLE_BUS);
        // Defaults to -1 when the key is missing, which selects the mode handled by showBus and
        // showBusImage.
        mIndex=arguments.getInt(BUNDLE_INDEX,-1);
    }

    private void initView(View rootView) {
        rootView.findViewById(R.id.btn_feedback).setOnClickListener(this);
    }

    @Override
    protected void initOverlays() {
        MapView mapView = getMapView();
        Map map = getMap();

        mLocationOverlay = new LocationOverlay(getActivity(), mapView, map);
        mInroomOverlay = new MapInroomOverlay(getActivity(), mapView,map);
        mSaveOverlay = new SaveOverlay(getActivity(), mapView, map);
        mRuntimeParkOverlay = new WebPOIOverlay(getActivity(), mapView, map);
        mBusLineOverlay = new BusLineOverlay(getActivity(), mapView, map);
        mRoadVideoOverlay = new WebPOIOverlay(getActivity(), mapView, map);
        mViewGuideOverlay = new WebPOIOverlay(getActivity(), mapView, map);
        mSichuanFoodOverlay = new WebPOIOverlay(getActivity(), mapView, map);
        mBusOverlay = new BusOverlay(getActivity(),mapView, map);

        registerOverLay(mRoadVideoOverlay);
        registerOverLay(mViewGuideOverlay);
        registerOverLay(mSichuanFoodOverlay);
        registerOverLay(mInroomOverlay);
        registerOverLay(mLocationOverlay);
        registerOverLay(mSaveOverlay);
        registerOverLay(mRuntimeParkOverlay);
        registerOverLay(mBusLineOverlay);
        registerOverLay(mBusOverlay);
    }

    @Override
    protected void initLayouts() {
        MapView mapView = getMapView();
        Map map = getMap();

        mMapZoomLayout = new MapZoomLayout(getActivity(), mapView, map, getRootView(), R.id.zoomview);
        mMapLocateLayout = new MapLocateLayout(getActivity(), mapView, map, getRootView(), R.id.gpslocation, R.id.poicardview, mLocationOverlay, false, false);
        // The layer layout receives the saved, indoor and four web POI overlays, so all of them
        // must already exist from initOverlays. The bus line and bus overlays go to the two bus
        // layouts below instead.
        mMapLayerLayout = new MapLayerLayout(getActivity(), mapView, map, getRootView(), null, R.id.container, R.id.btn_togglelayer, R.id.buslinesegment,
                mSaveOverlay, mInroomOverlay, mRuntimeParkOverlay, mViewGuideOverlay, mSichuanFoodOverlay, mRoadVideoOverlay,false);
        mMapCompassLayout = new MapCompassLayout(getActivity(), mapView, map, getRootView(), R.id.compass);
        mMapScaleLayout = new MapScaleLayout(getActivity(), mapView, map, getRootView(), R.id.scrollLine);

        mMapBusRealTimeRouteLayout=new MapBusRealTimeRouteLayout(getActivity(), mapView,map, mBusLineOverlay, getRootView(), R.id.minetitle_bar,R.id.buslinecontainer ,R.id.buslinesegment);
        // The image layout shares mBusOverlay, which showBusImage fills only in the -1 mode.
        mMapBusRealTimeImageLayout=new MapBusRealTimeImageLayout(getActivity(), mapView,map, mBusOverlay);

        registerMapLayout(mMapZoomLayout);
        registerMapLayout(mMapLocateLayout);
        registerMapLayout(mMapLayerLayout);
        registerMapLayout(mMapCompassLayout);
        registerMapLayout(mMapScaleLayout);
        registerMapLayout(mMapBusRealTimeRouteLayout);
        registerMapLayout(mMapBusRealTimeImageLayout);
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        showBus();
        showBusRealTime();
        showBusImage();
    }

    private void showBus() {
        postUIThreadRunnable(new Runnable() {
            @Override
            public void run() {
                if(mBus!=null && mIndex==-1){
                    mMapBusRealTimeRouteLayout.setOnPOiToBus(mBus,-1);
                    int endcontext=mBus.name.indexOf("(");
                    // names without a bracketed suffix are shown whole
                    if (endcontext < 0) {
                        endcontext = mBus.name.length();
                    }
                    mMapBusRealTimeRouteLayout.setTitle(mBus.name.substring(0,endcontext));
                }
            }
        });

    }

    private void showBusRealTime() {
        postUIThreadRunnable(new Runnable() {
            @Override
            public void run() {
                // The counterpart of showBus: with a non-null bus, exactly one of the two tasks
                // takes effect. This one passes the stored index to the route layout and cuts the
                // title the same way.
                if (mBus != null && mIndex != -1) {
                    mMapBusRealTimeRouteLayout.setOnPOiToBus(mBus,mIndex);
                    int endcontext=mBus.name.indexOf("(");
                    // names without a bracketed suffix are shown whole
                    if (endcontext < 0) {
                        endcontext = mBus.name.length();
                    }
                    mMapBusRealTimeRouteLayout.setTitle(mBus.name.substring(0,endcontext));
                }

            }
        });
    }
    private void showBusImage() {
        postUIThreadRunnable(new Runnable() {
            @Override
            public void run() {
                // The image layer is filled only in the -1 mode, and only when isSupportRuntime
                // returns true for the bus.
                if(mBus!=null && mIndex==-1 &&mBus.isSupportRuntime()){
                    mMapBusRealTimeImageLayout.setOnPOiToBusImage(mBus);
                }
            }
        });

    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_feedback){
            // The capture result comes back later through onActivityResult under this request
            // code.
            mScreenShotHelper.startShot(RQ_SCREEN_SHOT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and results for other request codes are ignored. Only an OK result
        // carrying RQ_SCREEN_SHOT reaches the helper.
        if (resultCode == Activity.RESULT_OK
                && requestCode == RQ_SCREEN_SHOT) {
            mScreenShotHelper.handlerScreenBitmap(resultCode, data);
        }
    }

    @Override
    public void onShootStart() {
        Toast.makeText(getActivity(), R.string.screenshoting, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShootEnd(int resultCode, Bitmap imageBitmap, String path) {
        // The saved screenshot path and the last search request info go to the bus route entry,
        // with this fragment passed as the caller.
        ServerConfigEntryHelper.instance().enterBusRouteEntry(MapBusFragment.this, path, LastSearchRequest.instance().getRequestInfo());
    }

    @Override
    public int getLayoutResource() {
        return R.layout.busrealtime;
    }
}
