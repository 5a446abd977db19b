/*
 * Waits for GPS location broadcasts and, on the first GPS fix, issues exactly one route action
 * through MapNavi: a walk route, a drive route, or a direct navigation start. request registers
 * the broadcast receiver at most once and starts a one-second tick that reports GPS signal
 * freshness to the host activity; destroy unregisters the receiver and stops the tick. The
 * receiver converts each GPS fix from WGS-84 to GCJ-02 coordinates, stores it together with its
 * timestamp, and sets mRouteRequested. That flag keeps the route action to a single call and also
 * gates the tick's reports. The host activity must implement OnGpsSignalChangedListener.
 */
package com.bridevex.minimap.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.NaviLatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.birdmap.util.PositionUtil;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.route.RouteHelper;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.track.TrackNaviActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NaviRouteRequester {
    /**
     * True while the receiver is registered; this prevents double registration and makes destroy
     * unregister only when needed.
     */
    private boolean mIsLocateInit;
    private Location mLocation;
    private NaviPlayer mNaviPlayer;
    private MultiRouteNaviOverlay mNaviOverlay;
    private NaviStatusLayout mNaviStatusLayout;
    private LatLng mEndPoint;
    private int mStrategy;
    private boolean mIsWalkNavi;
    /**
     * Set on the first accepted GPS fix and not reset here, so only that fix triggers a route
     * action; until it is set the tick reports nothing.
     */
    private boolean mRouteRequested;

    private ArrayList<NaviLatLng> wayNaviPoints = new ArrayList<>();
    private BaseActivity mActivity;
    /**
     * Set only by request(boolean); request() keeps whatever value it had, which starts as false.
     */
    private boolean mIsShowRoute;
    /**
     * Wall-clock milliseconds of the last accepted GPS fix, starting at 0; the tick compares it
     * against a 5000 ms window.
     */
    private long mLocationTime = 0;
    private OnGpsSignalChangedListener mOnGpsSignalChangedListener;

    public NaviRouteRequester(BaseActivity activity, NaviPlayer naviPlayer, MultiRouteNaviOverlay naviOverlay,
                              NaviStatusLayout naviStatusLayout, LatLng endPoint, int strategy, boolean isWalkNavi) {
        mActivity = activity;
        mNaviPlayer = naviPlayer;
        mNaviOverlay = naviOverlay;
        mNaviStatusLayout = naviStatusLayout;
        mEndPoint = endPoint;
        mStrategy = strategy;
        mIsWalkNavi = isWalkNavi;
        // The cast throws ClassCastException if the activity does not implement the listener.
        mOnGpsSignalChangedListener = (OnGpsSignalChangedListener) activity;
    }

    /**
     * Marks GPS as not ready before listening; any exception thrown while registering or posting
     * is discarded.
     */
    public void request(boolean isShowRoute) {
        mIsShowRoute = isShowRoute;
        mNaviStatusLayout.updateGpsReady(false);
        try {
            startLocate();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the overload, this keeps the current show-route mode and the GPS-ready indicator.
     */
    public void request() {
        try {
            startLocate();
        } catch (Exception e) {
        }
    }

    public void requestAgain() {
        // Marks the route ready with empty text, then offers the retry-or-exit dialog.
        mNaviStatusLayout.updateRouteReady(true, "");
        showFailedTip();
    }

    /**
     * Replaces the waypoints: a null array leaves the list empty, and null entries are dropped.
     */
    public void setWayPoints(LatLng[] latLngs) {
        wayNaviPoints.clear();
        if (latLngs != null) {
            List<NaviLatLng> naviLatLngs = convertLatlngToNaviPointList(Arrays.asList(latLngs));
            for (NaviLatLng lng : naviLatLngs) {
                if (lng != null) {
                    wayNaviPoints.add(lng);
                }
            }
        }
    }

    public void destroy() {
        if (mIsLocateInit) {
            mIsLocateInit = false;
            mActivity.unregisterReceiver(mLocationBr);
        }
        // The tick reposts itself, so removing callbacks here is what ends the chain.
        handler.removeCallbacks(runnable);
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this object must be
     * created on a thread that has one.
     */
    Handler handler = new Handler();
    /**
     * Once a route is requested, reports no signal when the last fix is more than 5000 ms old;
     * with a fix at 10,000 ms, a tick at 14,000 reports true and one at 15,001 reports false. The
     * chain continues only while the listener is non-null.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mOnGpsSignalChangedListener != null) {
                if (mRouteRequested) {
                    long time = System.currentTimeMillis();
                    if (time - mLocationTime > 5000) {
                        mOnGpsSignalChangedListener.onGpsSingnalChanged(false);
                    } else {
                        mOnGpsSignalChangedListener.onGpsSingnalChanged(true);
                    }
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void startLocate() {
        if (!mIsLocateInit) {
            mIsLocateInit = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("jalnovio.autonavi.location.ok");
            filter.addAction("jalnovio.autonavi.location.fail");
            mActivity.registerReceiver(mLocationBr, filter);
        }
        // Each call posts the runnable again, and every posted copy reposts itself, so repeated
        // requests add further one-second chains.
        handler.postDelayed(runnable, 1000);
    }

    private void showRouteNotReadyTip() {
    }

    private void showGpsNotReadyTip() {
        // The spoken prompt says that the GPS signal is being acquired and that GPS positioning
        // must be done outdoors.
        mNaviPlayer.play("正在获取GPS信号，GPS定位需要在室外完成");
        mNaviStatusLayout.updateGpsReady(false);
        mNaviStatusLayout.updateGpsNotReadyHintInfo();
    }

    /**
     * Continue asks the host activity to refresh navigation and Exit asks it to exit; touching
     * outside the dialog does not dismiss it.
     */
    private void showFailedTip() {
        final CustomSimpleDialog dialog = CmccDialogBuilder.buildCommonDialog(mActivity, mActivity.getString(R.string.caution), mActivity.getString(R.string.navi_linefailed),
                mActivity.getString(R.string.Continue), mActivity.getString(R.string.exit), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showRouteNotReadyTip();
                        if (mActivity instanceof NaviActivity) {
                            ((NaviActivity) mActivity).onRefreshNavi();
                        } else if (mActivity instanceof TrackNaviActivity) {
                            ((TrackNaviActivity) mActivity).onRefreshNavi();
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mActivity instanceof NaviActivity) {
                            ((NaviActivity) mActivity).exit(true);
                        } else if (mActivity instanceof TrackNaviActivity) {
                            ((TrackNaviActivity) mActivity).exit(true);
                        }
                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private BroadcastReceiver mLocationBr = new BroadcastReceiver() {
        // Scoped to this receiver, so the first accepted fix updates the overlay and marks GPS
        // ready exactly once.
        private boolean mLocationReady;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("jalnovio.autonavi.location.ok")) {
                Location location = GpsController.instance().getLocation();
                // Only fixes from the GPS provider are accepted; other providers neither refresh
                // the timestamp nor trigger routing.
                if (location != null && location.getProvider() != null &&
                        location.getProvider().equals(LocationManager.GPS_PROVIDER)) {

                    // The converter takes longitude then latitude and returns them in the same
                    // order, so xy[1] is the latitude and xy[0] the longitude.
                    double[] xy = PositionUtil.gps84_To_Gcj02(location.getLongitude(), location.getLatitude());
                    location.setLatitude(xy[1]);
                    location.setLongitude(xy[0]);

                    mLocation = location;
                    mLocationTime = System.currentTimeMillis();
                    if (!mLocationReady) {
                        mNaviOverlay.updateLocation(mLocation);
                        mNaviStatusLayout.updateGpsReady(true);
                        mLocationReady = true;
                    }
                    if (!mIsShowRoute) {
                        if (mIsWalkNavi) {
                            // The walk branch sets the flag before calculating and the drive
                            // branch sets it after, but both set it within this call.
                            if (!mRouteRequested) {
                                mRouteRequested = true;
                                showRouteNotReadyTip();
                                calcWalkRoute(location);
                            }
                        } else {
                            if (!mRouteRequested) {
                                showRouteNotReadyTip();
                                calcRoute(location);
                                mRouteRequested = true;
                            }
                        }
                    } else {
                        if (!mRouteRequested) {
                            // In show-route mode the first fix starts navigation directly instead
                            // of calculating a route.
                            MapNavi.getInstance(mActivity).startNavi(1);
                            mRouteRequested = true;
                        }
                    }
                }
            } else if (intent.getAction().equals("jalnovio.autonavi.location.fail")) {
            }
        }
    };

    /**
     * Wraps the start and end in single-element lists for the drive call; walk routing takes
     * single points, and a null location does nothing.
     */
    private void calcRoute(Location location) {
        if (location == null) {
            return;
        }
        NaviLatLng startNaviPoint = new NaviLatLng(location.getLatitude(), location.getLongitude());
        List<NaviLatLng> startPoints = new ArrayList<>();
        startPoints.add(startNaviPoint);
        List<NaviLatLng> endPoints = new ArrayList<>();
        endPoints.add(RouteHelper.convertToNaviLatLng(mEndPoint));
        if (mIsWalkNavi) {
            MapNavi.getInstance(mActivity).calculateWalkRoute(startNaviPoint, RouteHelper.convertToNaviLatLng(mEndPoint),wayNaviPoints);
        } else {
            MapNavi.getInstance(mActivity).calculateDriveRoute(startPoints, endPoints, wayNaviPoints, mStrategy);
        }
    }

    // 从给定的起点到终点计算驾车路线
    public void calcRoute(LatLng endPoint){
        // Uses the given point as the route start and mEndPoint as the destination, always with
        // drive routing, mStrategy and the current waypoints.
        NaviLatLng endNaviPoint = new NaviLatLng(endPoint.latitude, endPoint.longitude);
        List<NaviLatLng> startPoints = new ArrayList<>();
        startPoints.add(endNaviPoint);
        List<NaviLatLng> endPoints = new ArrayList<>();
        endPoints.add(RouteHelper.convertToNaviLatLng(mEndPoint));
        MapNavi.getInstance(mActivity).calculateDriveRoute(startPoints, endPoints, wayNaviPoints, mStrategy);
    }

    private void calcWalkRoute(Location location) {
        if(location != null) {
            NaviLatLng startLatLng = new NaviLatLng(location.getLatitude(), location.getLongitude());
            NaviLatLng endLatLng = RouteHelper.convertToNaviLatLng(mEndPoint);
            MapNavi.getInstance(mActivity).calculateWalkRoute(startLatLng,endLatLng, wayNaviPoints);
        }
    }

    /**
     * Null or empty input yields an empty list, and null entries are skipped.
     */
    private List<NaviLatLng> convertLatlngToNaviPointList(List<LatLng> midPoint) {
        List<NaviLatLng> list = new ArrayList<>();
        if (midPoint != null && midPoint.size() > 0) {
            for (LatLng latlng : midPoint) {
                if (latlng != null) {
                    NaviLatLng point = new NaviLatLng(latlng.latitude, latlng.longitude);
                    list.add(point);
                }
            }
        }
        return list;
    }

    /**
     * The host activity receives this call on every tick after a route has been requested.
     */
    public interface OnGpsSignalChangedListener {
        void onGpsSingnalChanged(boolean isGpsSignal);
    }
}
