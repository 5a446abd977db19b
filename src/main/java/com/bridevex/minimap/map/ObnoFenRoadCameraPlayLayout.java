/*
 * Runs the road camera mode between openCameraRoadPlay and closeCameraRoadPlay, and mPlaying makes
 * a repeated open or close do nothing. Opening creates an EyeServiceOperator around a NaviPlayer,
 * starts the service, registers the location receiver and starts the camera data update. From then
 * on each fix goes to both overlays and to the operator. The operator answers through this class's
 * EyeServiceDataListener methods, which refresh the camera overlay and forward the data to the
 * listener given to the constructor. Closing unregisters the receiver, stops the service and
 * clears the cameras, and onDestroy closes before the base class cleans up.
 */
package com.bridevex.minimap.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.roadcamera.CMRoadCameraDataPrepareListener;
import com.bridevex.birdmap.roadcamera.CMRoadCameraDataTool;
import com.bridevex.birdmap.roadcamera.CMRoadCameraOverlay;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.navi.NaviPlayer;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.zenvivio.entity.geo.EyeLocation;
import com.zenvivio.surveillanceservice.EyeServiceOperator;

import java.util.ArrayList;

/**
 * Electronic-eye (road camera) mode: loads the current city's camera data, starts the eye data
 * service, feeds it the device's fixes
 * (GpsController's location broadcasts), shows the cameras it reports near the position on the
 * road camera overlay and passes the data on. Tells its listener whether a GPS fix is there.
 */
public class ObnoFenRoadCameraPlayLayout extends MapLayout implements EyeServiceOperator.EyeServiceDataListener {

    /**
     * Called only when the GPS-fix state changes, not on every fix.
     */
    public interface OnDianZiYanModListener {
        void onGpsLocationSuc(boolean isSuc);
    }

    private final CMRoadCameraOverlay mCameraOverlay;
    private final LocationOverlay mLocationOverlay;
    private final ObnoFenRoadCameraStatusListenner mStatusListener;
    /**
     * Optional; each EyeServiceDataListener callback is forwarded to it only when it is not null.
     */
    private final EyeServiceOperator.EyeServiceDataListener mDataListener;
    private OnDianZiYanModListener mModListener;
    private EyeServiceOperator mOperator;
    /**
     * True between open and close; the data update callback checks it so that an update finishing
     * after a close prepares nothing.
     */
    private boolean mPlaying = false;
    /**
     * Whether the last location broadcast carried a fix from the GPS provider; new broadcasts are
     * compared with it to detect a change.
     */
    private boolean mGpsFix = false;

    private final BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A failure broadcast counts as no location and so clears the GPS-fix state. A fix
            // from another provider, such as the network, is still shown but does not count as a
            // GPS fix.
            boolean ok = GpsController.INTENAL_ACTION_LOCATION_OK.equals(intent.getAction());
            Location location = ok ? GpsController.instance().getLocation() : null;
            if (location != null) {
                onLocation(location);
            }
            boolean gps = location != null && LocationManager.GPS_PROVIDER.equals(location.getProvider());
            // Only a change is reported, e.g. two GPS fixes in a row call the listener once with
            // true.
            if (gps != mGpsFix) {
                mGpsFix = gps;
                if (mModListener != null) {
                    mModListener.onGpsLocationSuc(gps);
                }
            }
        }
    };

    public ObnoFenRoadCameraPlayLayout(FragmentActivity activity, MapView mapView, Map map,
                                       CMRoadCameraOverlay cameraOverlay, LocationOverlay locationOverlay,
                                       ObnoFenRoadCameraStatusListenner statusListener,
                                       EyeServiceOperator.EyeServiceDataListener dataListener) {
        super(activity, mapView, map);
        mCameraOverlay = cameraOverlay;
        mLocationOverlay = locationOverlay;
        mStatusListener = statusListener;
        mDataListener = dataListener;
    }

    public void setOnDianZiYanModListener(OnDianZiYanModListener listener) {
        mModListener = listener;
    }

    public void openCameraRoadPlay() {
        if (mPlaying) {
            return;
        }
        mPlaying = true;
        NaviPlayer player = new NaviPlayer();
        player.init(mActivity);
        mOperator = new EyeServiceOperator(mActivity, player);
        mOperator.setDataListener(this);
        // mOperator is already set before the receiver is registered, so the first fix that
        // arrives reaches the service.
        mOperator.startEyeService();
        IntentFilter filter = new IntentFilter();
        filter.addAction(GpsController.INTENAL_ACTION_LOCATION_OK);
        filter.addAction(GpsController.INTENAL_ACTION_LOCATION_FAIL);
        mActivity.registerReceiver(mLocationReceiver, filter);
        mStatusListener.setRoadCameraSelected(true);
        mCameraOverlay.setVisible(true);
        loadCameraData();
        // Feeds the last known fix at once, so the overlays and the service do not wait for the
        // next broadcast.
        Location location = GpsController.instance() == null ? null : GpsController.instance().getLocation();
        if (location != null) {
            onLocation(location);
        }
    }

    public void closeCameraRoadPlay() {
        if (!mPlaying) {
            return;
        }
        mPlaying = false;
        // The receiver was registered by open, which the mPlaying check above guarantees.
        mActivity.unregisterReceiver(mLocationReceiver);
        mOperator.stopEyeService();
        mOperator = null;
        mCameraOverlay.clearEyeLocation();
        mStatusListener.setRoadCameraSelected(false);
        // Resetting here means the first GPS fix after the next open is reported as a change.
        mGpsFix = false;
    }

    /**
     * Brings the camera index up to date, prepares the current city's cameras and has the eye
     * service load them.
     */
    private void loadCameraData() {
        // Read once when loading starts. An empty code, the default asked for, means no city, and
        // then nothing is prepared after the update.
        final String city = AutoNaviSettingConfig.instance().getCurrentLocateCityCode("");
        // Both listeners are given the main looper, the same thread that runs the location
        // receiver, which is registered without a handler.
        CMRoadCameraDataTool.instance().updateDB(new CMRoadCameraDataTool.DBUpdateListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onComplete() {
                // The update may finish after a close or without a city, and then nothing is
                // prepared.
                if (!mPlaying || TextUtils.isEmpty(city)) {
                    return;
                }
                CMRoadCameraDataTool.instance().prepareRoadCameraData(city, new CMRoadCameraDataPrepareListener() {
                    @Override
                    public void onPrepared(String[] files) {
                        // mOperator is null after a close. Otherwise the service is told to
                        // reload; the file names are not passed on.
                        if (mOperator != null) {
                            mOperator.sendCommand("reload");
                        }
                    }

                    @Override
                    public void onPreparedFailed(Exception e) {
                    }
                }, Looper.getMainLooper());
            }
        }, Looper.getMainLooper());
    }

    private void onLocation(Location location) {
        mCameraOverlay.setLocation(location);
        mLocationOverlay.setLocation(location);
        if (mOperator != null) {
            mOperator.reportLocation(location);
        }
    }

    @Override
    public void onServiceStart() {
        if (mDataListener != null) {
            mDataListener.onServiceStart();
        }
    }

    /**
     * The cameras near the position replace those shown.
     */
    @Override
    public void onNearByData(ArrayList<EyeLocation> list) {
        // Clearing first removes the cameras that are no longer reported, so an empty list leaves
        // none shown.
        mCameraOverlay.clearEyeLocation();
        for (EyeLocation eye : list) {
            mCameraOverlay.addEyeLocation(eye);
        }
        if (mDataListener != null) {
            mDataListener.onNearByData(list);
        }
    }

    @Override
    public void onCurData(EyeLocation location) {
        if (mDataListener != null) {
            mDataListener.onCurData(location);
        }
    }

    @Override
    public boolean isVisible() {
        // The status listener holds the visibility, and setVisible makes the overlay follow it.
        return mStatusListener.getRoadCameraVisibility() == View.VISIBLE;
    }

    @Override
    public void setVisible(int visibility) {
        mStatusListener.setRoadCameraVisibility(visibility);
        mCameraOverlay.setVisible(visibility == View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        // Closing unregisters the receiver and stops the service; it does nothing if the mode is
        // not open.
        closeCameraRoadPlay();
        super.onDestroy();
    }
}
