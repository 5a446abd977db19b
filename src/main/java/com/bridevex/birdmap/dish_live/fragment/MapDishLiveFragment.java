/*
 * Map screen that adds a location overlay, a dish-live overlay and zoom, locate, compass, scale
 * and dish-live controls on top of the base map fragment, and wires up a photo button and a POI
 * title bar. Tapping the photo button forces a login, asks for camera permission if needed, then
 * starts the camera through TakePhotoHelper and keeps the returned output path in mLastPicPath.
 * That path is saved to and restored from instance state, so it is still there if the fragment is
 * recreated while the camera runs. A successful camera result opens DishLiveShareFragment with the
 * path, and the title bar opens search or goes back.
 */
package com.bridevex.birdmap.dish_live.fragment;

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
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.dish_live.GetRestaurantByNameDishLiveRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetRestaurantByNameDishLiveResultBean;
import com.bridevex.birdmap.net.ap.listenner.ApHandlerListener;
import com.bridevex.birdmap.ui.PoiTitleView;
import com.bridevex.birdmap.ui.fragment.MapHandLayoutBaseFragment;
import com.bridevex.birdmap.util.TakePhotoHelper;
import com.bridevex.minimap.map.DishLiveOverlay;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.MapCompassLayout;
import com.bridevex.minimap.map.MapDishLiveLayout;
import com.bridevex.minimap.map.MapLocateLayout;
import com.bridevex.minimap.map.MapScaleLayout;
import com.bridevex.minimap.map.MapZoomLayout;

import java.io.IOException;

public class MapDishLiveFragment extends MapHandLayoutBaseFragment
        implements View.OnClickListener, PoiTitleView.OnPoiTitleViewActionListener {

    public final static String TAG_FRAGMENT = "MapDishLiveFragment";
    private View mTakePhoto = null;
    /**
     * Request code for the camera permission request; onRequestPermissionsResult matches on it
     * before taking the photo.
     */
    private static final int REQUEST_CAMERA = 1;

    private MapDishLiveLayout mMapDishLiveLayout;
    private PoiTitleView mPoiTitleView;

    private MapZoomLayout mMapZoomLayout;
    private MapLocateLayout mMapLocateLayout;
    private MapCompassLayout mMapCompassLayout;
    private MapScaleLayout mMapScaleLayout;

    private LocationOverlay mLocationOverlay;
    private DishLiveOverlay mDishLiveOverlay;

    //记录一下最后生成的照片路径
    private String mLastPicPath = null;

    public MapDishLiveFragment() {
        // Required empty public constructor
    }

    public static MapDishLiveFragment newInstance() {
        MapDishLiveFragment fragment = new MapDishLiveFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle is present only on recreation; it holds the path that onSaveInstanceState wrote
        // under the same key.
        if (savedInstanceState != null) {
            mLastPicPath = savedInstanceState.getString("mLastPicPath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must stay identical to the one read in onCreate, or the photo path is lost
        // across recreation and the share screen gets null.
        outState.putString("mLastPicPath", mLastPicPath);
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        super.initializeView(view, savedInstanceState);
        init(view);
    }

    @Override
    protected void initOverlays() {
        MapView mapView = getMapView();
        Map map = getMap();
        // The location overlay must exist before initLayouts runs, because MapLocateLayout is
        // built with mLocationOverlay as an argument.
        mLocationOverlay = new LocationOverlay(getActivity(), mapView, map);
        mDishLiveOverlay = new DishLiveOverlay(getActivity(), mapView, map);
        registerOverLay(mDishLiveOverlay);
        registerOverLay(mLocationOverlay);
    }

    @Override
    protected void initLayouts() {
        MapView mapView = getMapView();
        Map map = getMap();
        mMapZoomLayout = new MapZoomLayout(getActivity(), mapView, map, getRootView(), R.id.zoomview);

        mMapLocateLayout = new MapLocateLayout(getActivity(), mapView, map, getRootView(), R.id.gpslocation,R.id.poicardview, mLocationOverlay, false, false);

        mMapCompassLayout = new MapCompassLayout(getActivity(), mapView, map, getRootView(), R.id.compass);

        mMapScaleLayout = new MapScaleLayout(getActivity(), mapView, map, getRootView(), R.id.scrollLine);

        mMapScaleLayout.setDock(true, true);

        // The dish-live layout gets the same mDishLiveOverlay instance that initOverlays
        // registered, so both work on one overlay.
        mMapDishLiveLayout = new MapDishLiveLayout(getActivity(), mapView, map, mDishLiveOverlay);
        registerMapLayout(mMapDishLiveLayout);
        registerMapLayout(mMapLocateLayout);
        registerMapLayout(mMapZoomLayout);
        registerMapLayout(mMapScaleLayout);
        registerMapLayout(mMapCompassLayout);
    }

    private void init(View view) {
        initView(view);
    }

    private void initView(View rootView) {
        mTakePhoto = rootView.findViewById(R.id.btn_tkphoto);

        mPoiTitleView = (PoiTitleView)rootView.findViewById(R.id.poititleview);

        // The fragment itself is the listener; onClick reacts only to the btn_tkphoto id.
        mTakePhoto.setOnClickListener(this);
        mPoiTitleView.setOnPoiTitleViewClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_tkphoto){
            // The photo flow continues only in onLoginSuccess; a failed login ends it silently
            // because onLoginFailed is empty.
            CMLoginManager.instance().forceLogin(new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    // 检查动态权限
                    if (PermissionRequestor.requestPermissionsIfNeeded(MapDishLiveFragment.this,
                            new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA)) {
                        // A true result stops here, and takePhoto then runs only from
                        // onRequestPermissionsResult once the grant result arrives.
                        return;
                    }
                    takePhoto();

                }

                @Override
                public void onLoginFailed(LogInStatus status) {
                }
            });

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The photo is taken only for REQUEST_CAMERA when no entry in grantResults is a denial;
        // any denial drops the request without feedback.
        if (requestCode == REQUEST_CAMERA && !PermissionChecker.hasDeniedPermission(grantResults)) {
            takePhoto();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the camera request goes on; a cancelled capture leaves
        // mLastPicPath set but unused.
        if (requestCode == TakePhotoHelper.REQUEST_TAKE_PHOTO  &&  resultCode == Activity.RESULT_OK){
            // The intent data is not read; the share screen gets the output path stored before the
            // camera started.
            goFragment(DishLiveShareFragment.newInstance(mLastPicPath) , "DishLiveShareFragment" , "DishLiveShareFragment");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void takePhoto(){
        try {
            // With no attached activity nothing happens and mLastPicPath keeps its previous value.
            if (getActivity() != null)
                mLastPicPath = TakePhotoHelper.getInstance().takePhoto(this );
        } catch (IOException e) {
            // Failure to create the picture file is reported with a toast, and the camera is not
            // started.
            Toast.makeText(getActivity() , R.string.rdlv_create_picfile_error , Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBack() {
        goBack();
    }

    @Override
    public void onEditTap(boolean isSearch) {
        // The isSearch flag is ignored; every edit tap opens the search screen.
        goFragment(DishLiveSearchFragment.newInstance()  , "DishLiveSearchFragment" , "DishLiveSearchFragment");
    }

    @Override
    public void onGoList() {

    }

    public void requestPoiByName(){
        GetRestaurantByNameDishLiveRequesterBuilder builder = new GetRestaurantByNameDishLiveRequesterBuilder(getContext());
        // The restaurant name sent is whatever text the title view shows at call time.
        builder.setPoiName(mPoiTitleView.getTitle());
        builder.build().request(new ApHandlerListener<MapDishLiveFragment , GetRestaurantByNameDishLiveResultBean>(this) {
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<GetRestaurantByNameDishLiveResultBean> ap) {
                GetRestaurantByNameDishLiveResultBean bean = ap.getInput();
            }

            @Override
            public void onUIError(Exception e, int apstatus) {

            }

            @Override
            public void onUIEnd() {

            }
        });
    }

    @Override
    public int getLayoutResource() {
        // This layout must contain every id looked up here: btn_tkphoto, poititleview, zoomview,
        // gpslocation, poicardview, compass and scrollLine.
        return R.layout.frag_mapdishlive;
    }
}
