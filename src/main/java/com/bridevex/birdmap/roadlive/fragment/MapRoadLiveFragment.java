/*
 * Shows a map for road-live reporting. It registers the location and road-live overlays, plus
 * zoom, locate, compass, scale and road-live layouts, with the base class. It then wires a photo
 * button and a title bar whose right button opens the notice screen. Both buttons force a login
 * through CMLoginManager first. The photo path runs login, then camera permission, then camera
 * capture, and opens RoadLiveShareFragment with the saved picture path. On each resume the title
 * bar's red point shows whether a stored road-live id is non-empty.
 */
package com.bridevex.birdmap.roadlive.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.RightImageBtnTitleBar;
import com.bridevex.birdmap.ui.fragment.MapHandLayoutBaseFragment;
import com.bridevex.birdmap.util.TakePhotoHelper;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapCompassLayout;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.MapRoadLiveLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.MapZoomLayout;
import com.bridevex.minimap.map.RoadLiveOverlay;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 路况播报地图Fragment
 */
public class MapRoadLiveFragment extends MapHandLayoutBaseFragment implements View.OnClickListener,
        MineTitleBarLayout.OnBackClickListener,MineTitleBarLayout.OnRightBtnClickedListener{
    private static final Logger logger = LoggerFactory.getLogger("MapRoadLiveFragment.aoisdk");

    public static final String TAG_FRAGMENT="MapRoadLiveFragment";
    /**
     * Request code for the camera permission, matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;
    private    static final String SHAREDPREFERENCE_NUMBER = "usernumber";
    private static final String SHAREDPREFERENCE_TOKEN = "aoisdktoken";
    private MapRoadLiveLayout mMapRoadLiveLayout;

    private LocationOverlay mLocationOverlay;
    private RoadLiveOverlay mRoadLiveOverlay;

    private RightImageBtnTitleBar mTitleBar = null;
    private MapZoomLayout mMapZoomLayout;
    private MapLocateLayout mMapLocateLayout;
    private MapCompassLayout mMapCompassLayout;
    private MapScaleLayout mMapScaleLayout;

    private View mTakePhoto = null;

    /**
     * Path of the file handed to the camera. onActivityResult needs it, so it is saved in
     * onSaveInstanceState and restored in onCreate in case the fragment is recreated while the
     * camera is in front.
     */
    private String mLastPicPath = null;
    private   boolean mNeedshowPoint = false;

    public static MapRoadLiveFragment newInstance(){
        MapRoadLiveFragment fragment = new MapRoadLiveFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mLastPicPath = savedInstanceState.getString("mLastPicPath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mLastPicPath", mLastPicPath);
    }

    @Override
    protected void initOverlays() {
        MapView mapView = getMapView();
        Map aMap = getMap();
        // initLayouts passes mLocationOverlay and mRoadLiveOverlay into its layouts, so both
        // overlays must be created here before that method runs.
        mLocationOverlay=new LocationOverlay(getActivity(),mapView,aMap);
        mRoadLiveOverlay= new RoadLiveOverlay(getActivity(), mapView, aMap);
        registerOverLay(mRoadLiveOverlay)  ;
        registerOverLay(mLocationOverlay)  ;
    }

    @Override
    protected void initLayouts() {
        MapView mapView = getMapView();
        Map aMap = getMap();

        mMapZoomLayout = new MapZoomLayout(getActivity(), mapView,aMap,getRootView(),R.id.zoomview);
        mMapLocateLayout = new MapLocateLayout(getActivity(), mapView,aMap,getRootView(),R.id.gpslocation,R.id.poicardview,mLocationOverlay,false,false);
        mMapCompassLayout = new MapCompassLayout(getActivity(), mapView,aMap,getRootView(),R.id.compass);
        mMapScaleLayout=new MapScaleLayout(getActivity(), mapView, aMap, getRootView(), R.id.scrollLine);

        mMapScaleLayout.setDock(true, true);

       mMapRoadLiveLayout= new MapRoadLiveLayout(getActivity(), mapView, aMap, mRoadLiveOverlay);



        registerMapLayout(mMapRoadLiveLayout);
        registerMapLayout(mMapLocateLayout);
        registerMapLayout(mMapZoomLayout);
        registerMapLayout(mMapScaleLayout);
        registerMapLayout(mMapCompassLayout);
    }

    @Override

    public int getLayoutResource() {
        return R.layout.frag_maproadlive;
    }

    @Override
    protected void initializeViewDone(View view, Bundle savedInstance) {
        super.initializeViewDone(view, savedInstance);

        initView(view);

    }
    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onRightBtnClicked(View view) {
        // Login is forced before opening the notice screen; a failed login does nothing, so the
        // user stays on the map.
        CMLoginManager.instance().forceLogin(new LoginListener() {
            @Override
            public void onLoginSuccess() {
                goFragment(
                        RoadLiveNoticFragment.newInstance(),"RoadLiveNoticFragment","RoadLiveNoticFragment");
            }

            @Override
            public void onLoginFailed(LogInStatus status) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.btn_tkphoto) {
            processTakePhoto();
        }
    }

    private void processTakePhoto() {
        CMLoginManager.instance().forceLogin(new LoginListener() {
            @Override
            public void onLoginSuccess() {
                // With login done, the camera permission is requested. A false return goes
                // straight to takePhoto, and any other return leaves the capture to
                // onRequestPermissionsResult.
                boolean getPermission = PermissionRequestor.requestPermission(MapRoadLiveFragment.this,
                        new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                if (!getPermission) {
                    takePhoto();
                }
            }

            @Override
            public void onLoginFailed(LogInStatus status) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // Any denied entry in grantResults means no photo is taken; other request codes skip
            // this and go only to super.
            boolean gotPermission = !PermissionChecker.hasDeniedPermission(grantResults);
            if (gotPermission) {
                takePhoto();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only a RESULT_OK capture opens the share screen, using the path takePhoto stored; a
            // cancelled capture does nothing.
            case TakePhotoHelper.REQUEST_TAKE_PHOTO: {
                if (resultCode == Activity.RESULT_OK) {
                    goFragment(RoadLiveShareFragment.newInstance(mLastPicPath),"RoadLiveShareFragment","RoadLiveShareFragment");
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void takePhoto() {
        try {
            // mLastPicPath is replaced only when the helper returns. If creating the picture file
            // throws IOException, the previous path stays and an error toast is shown.
            if (getActivity() != null) {
                mLastPicPath = TakePhotoHelper.getInstance().takePhoto(this);
            }
        } catch (IOException e) {
            Toast.makeText(getActivity(), R.string.rdlv_create_picfile_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void initView(View view) {
        mTakePhoto = view.findViewById(R.id.btn_tkphoto);
        mTakePhoto.setOnClickListener(this);
        mTitleBar = (RightImageBtnTitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setOnBackClickListener(this);
        mTitleBar.setImageBtnOnclickListenner(this);
        mTitleBar.setImageBtnSrc(R.drawable.btn_right_notic);

        initData();
    }

    /**
     * Rereads the stored id on every call. Any non-empty value shows the red point, and an empty
     * or missing value hides it.
     */
    private void updateTitleState(){
        getRoadliveUpdate();
        if (mNoticRoadid != null &&!mNoticRoadid.equals("")){
            mTitleBar.setRedPointVisible(View.VISIBLE);
        }else {
            mTitleBar.setRedPointVisible(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up a value changed while another screen was in front.
        updateTitleState();
    }

    /**
     * Holds the last value read by getRoadliveUpdate; it starts empty, so the red point stays
     * hidden until a non-empty value is read.
     */
    private String mNoticRoadid = "";

    private void getRoadliveUpdate(){
        // With the empty-string default, a missing key counts the same as no new road-live item.
        mNoticRoadid = AutoNaviSettingConfig.instance().getString("newroadlive", "");

    }

    private void initData() {
    }
}
