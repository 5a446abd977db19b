/*
 * Opens the navigation screen (NaviActivity) for driving, walking or path finding, after first
 * checking that the device has GPS and that location is switched on. Each start method stores the
 * destination, waypoints, strategy and route id in fields, then hands off to one of the launch
 * methods, which pack those fields into the intent extras. When route calculation is on, driving
 * first asks for a car route from the last known location and opens the screen once the request
 * ends, whatever its outcome. If the GPS check fails, onResume reuses the stored fields to start
 * again once location becomes available, until a launch sets mIsStarted.
 */
package com.bridevex.minimap.navi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.NaviLatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.routeplan.request.RouteRequesterUtil;
import com.bridevex.birdmap.ui.dialog.CustomSimpleDialog;
import com.bridevex.birdmap.ui.dialog.factory.CmccDialogBuilder;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.layout.BaseLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout with no visible content of its own that turns a navigation request into an activity
 * launch for the hosting activity.
 */
public class NaviStartLayout extends BaseLayout {

    /**
     * Destination of the trip; every launch method sends it as "end_point".
     */
    private LatLng mEndPoint;
    private int mStrategy;
    /**
     * Full destination point, set only by the NaviPoint overloads and sent as "end_navi_point" for
     * driving and path finding.
     */
    private NaviPoint mEndNaviPoint;
    private boolean mIsSimMode;
    private LatLng[] mLatLngWayPoints;
    /**
     * Chooses between asking for a car route first (true) and opening the screen directly without
     * showing a route (false).
     */
    private boolean mIsCalcRoute;
    private int mRouteId;
    private boolean mIsWalkNavi;

    /**
     * Set by every launch method so that onResume does not open the screen a second time; nothing
     * in this class clears it.
     */
    private boolean mIsStarted;

    public NaviStartLayout(Context context) {
        super(context);
        // With this constructor, a driving start always asks for a route before opening the
        // screen.
        mIsCalcRoute = true;
    }

    public NaviStartLayout(Context context, boolean isCalcRoute) {
        super(context);
        this.mIsCalcRoute = isCalcRoute;
    }

    /**
     * Retries a start that the GPS check blocked. It uses isGpsAvail, which shows no dialog, so
     * coming back from the location settings screen either continues quietly or does nothing.
     * Simulation starts are skipped because they never wait on GPS.
     */
    @Override
    public void onResume() {
        if (!mIsStarted && !mIsSimMode && isGpsAvail()) {
            if (mIsWalkNavi) {
                doWalkNavi(true);
            } else if (mIsCalcRoute) {
                calcRoute();
            } else {
                // Without route calculation the screen opens with show_route false; a direct start
                // passes true.
                doNavi(false);
            }
        }
    }

    /**
     * Simulation overloads skip the GPS check and open the screen at once with show_route true.
     */
    public void start(LatLng endPoint, boolean isSimMode) {
        mIsSimMode = isSimMode;
        mEndPoint = endPoint;
        //只显示路线
        doNavi(true);
    }

    public void start(NaviPoint endNaviPoint, boolean isSimMode) {
        mIsSimMode = isSimMode;
        mEndNaviPoint = endNaviPoint;
        mEndPoint = new LatLng(endNaviPoint.getLatitude(), endNaviPoint.getLongitude());
        //只显示路线
        doNavi(true);
    }

    public void start(int routeId, NaviPoint endNaviPoint, boolean isSimMode) {
        mIsSimMode = isSimMode;
        mEndNaviPoint = endNaviPoint;
        mEndPoint = new LatLng(endNaviPoint.getLatitude(), endNaviPoint.getLongitude());
        mRouteId = routeId;
        //只显示路线
        doNavi(true);
    }

    public void start(LatLng endPoint) {
        start(endPoint, null);
    }

    public void start(NaviPoint endNaviPoint) {
        start(endNaviPoint, null);
    }

    public void start(LatLng endPoint, LatLng[] latLngWayPoints) {
        start(endPoint, latLngWayPoints, AutoNaviSettingConfig.instance().getPathStrategy());
    }

    public void start(NaviPoint endNaviPoint, LatLng[] latLngWayPoints) {
        start(endNaviPoint, latLngWayPoints, AutoNaviSettingConfig.instance().getPathStrategy(), 0);
    }

    public void start(int routeId, NaviPoint endNaviPoint, LatLng[] latLngWayPoints) {
        start(endNaviPoint, latLngWayPoints, AutoNaviSettingConfig.instance().getPathStrategy(), routeId);
    }

    /**
     * Walking always opens the screen directly, without asking for a route first.
     */
    public void startWalk(LatLng endPoint, boolean isSimMode) {
        mIsSimMode = isSimMode;
        mIsWalkNavi = true;
        mEndPoint = endPoint;
        if(checkGpsAvail()) {
            doWalkNavi(true);
        }
    }

    /**
     * Sends only the destination, strategy and mode flags; walking carries no waypoints, route id
     * or end_navi_point. Its request code is 48 instead of MapActivity.NAVI_PAGER_REQUESTCODE, so
     * the result comes back under its own code.
     */
    private void doWalkNavi(boolean showRoute) {
        Intent intent = new Intent(mActivity, NaviActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_route", showRoute);
        bundle.putBoolean("is_sim_mode", mIsSimMode);
        bundle.putBoolean("is_walk_navi", true);
        bundle.putParcelable("end_point", mEndPoint);
        bundle.putInt("strategy", mStrategy);
        bundle.putInt("engine_type", 1);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity) mActivity).startActivityForResult(intent, 48);

        mIsStarted = true;
    }

    /**
     * Clears the walking flag so that a later onResume retry takes the driving path.
     */
    public void start(LatLng endPoint, LatLng[] latLngWayPoints, int strategy) {
        mEndPoint = endPoint;
        mIsWalkNavi = false;
        mStrategy = strategy;
        mLatLngWayPoints = latLngWayPoints;
        if(checkGpsAvail()) {
            if (mIsCalcRoute) {
                calcRoute();
            } else {
                doNavi(true);
            }
        }

    }

    public void start(NaviPoint endNaviPoint, LatLng[] latLngWayPoints, int strategy, int routeId) {
        mEndPoint = new LatLng(endNaviPoint.getLatitude(), endNaviPoint.getLongitude());
        mEndNaviPoint = endNaviPoint;
        mIsWalkNavi = false;
        mStrategy = strategy;
        mRouteId = routeId;
        mLatLngWayPoints = latLngWayPoints;
        if(checkGpsAvail()) {
            if (mIsCalcRoute) {
                calcRoute();
            } else {
                doNavi(true);
            }
        }

    }

    /**
     * Path finding skips route calculation and always takes the strategy from the saved settings.
     */
    public void startFindPath(NaviPoint endNaviPoint, LatLng[] latLngWayPoints, int routeId) {
        mEndPoint = new LatLng(endNaviPoint.getLatitude(), endNaviPoint.getLongitude());
        mEndNaviPoint = endNaviPoint;
        mStrategy = AutoNaviSettingConfig.instance().getPathStrategy();
        mIsWalkNavi = false;
        mRouteId = routeId;
        mLatLngWayPoints = latLngWayPoints;
        if(checkGpsAvail()) {
            doFindPath();
        }
    }

    /**
     * Silent form of checkGpsAvail: the same two conditions, but no dialog.
     */
    private boolean isGpsAvail() {
        if (MapStatic.hasGPSDevice(mActivity.getApplicationContext())
                && GpsController.instance().isProviderEnabled()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false and shows a dialog when a GPS check fails. With no GPS hardware the dialog
     * only informs the user. With location switched off, its confirm button opens the system
     * location settings, and onResume picks the start up again after the user returns.
     */
    private boolean checkGpsAvail() {
        if (!MapStatic.hasGPSDevice(mActivity.getApplicationContext())) {
            CustomSimpleDialog customSimpleDialog = CmccDialogBuilder.buildSimpleDialogWithOneButton(mActivity,
                    R.string.caution,
                    R.string.no_gps_alert,
                    R.string.sns_checkin_ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    });
            customSimpleDialog.show();
            return false;
        }
        if (!GpsController.instance().isProviderEnabled()) {
            CustomSimpleDialog customSimpleDialog = CmccDialogBuilder.buildCommonDialog(mActivity,
                    R.string.caution,
                    R.string.open_gps,
                    R.string.cancel,
                    R.string.sure,
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // The start goes through mActivity from inside a dialog listener, so
                            // NEW_TASK is set for this launch.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(intent);
                        }
                    });
            customSimpleDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Driving launch: packs every stored field, including a null waypoint array or end point when
     * none was given.
     */
    private void doNavi(boolean showRoute) {
        Intent intent = new Intent(mActivity, NaviActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_route", showRoute);
        bundle.putBoolean("is_sim_mode", mIsSimMode);
        bundle.putParcelable("end_point", mEndPoint);
        bundle.putParcelableArray("way_point", mLatLngWayPoints);
        bundle.putInt("strategy", mStrategy);
        bundle.putParcelable("end_navi_point", mEndNaviPoint);
        bundle.putBoolean("is_walk_navi", false);
        bundle.putInt("routeId", mRouteId);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity) mActivity).startActivityForResult(intent, MapActivity.NAVI_PAGER_REQUESTCODE);

        mIsStarted = true;
    }

    /**
     * Route request step: it needs a location fix, then reports through
     * mDriveRouteRequestNotifier, which opens the screen.
     */
    private void calcRoute() {
        Location loc = GpsController.instance().getLastLocation();
        // A latitude or longitude of exactly 0 counts as having no fix, the same as a null
        // location. The user gets an error dialog and no route request is made.
        if (loc == null || loc.getLatitude() == 0 || loc.getLongitude() == 0) {
            CustomSimpleDialog errorDialog = CmccDialogBuilder.buildDialog(mActivity);
            errorDialog.setMessage(R.string.navi_by_location_error);
            errorDialog.setSureButton(R.string.i_see, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            errorDialog.show();
            return;
        }
        RouteRequesterUtil.requestCarDriveRoute(mActivity,
                new NaviLatLng(loc.getLatitude(), loc.getLongitude()),
                new NaviLatLng(mEndPoint.latitude, mEndPoint.longitude),
                convertLatLngToNaviLatLngList(mLatLngWayPoints),
                mStrategy,
                mDriveRouteRequestNotifier);
    }

    /**
     * Turns the waypoint array into the list type the route request needs. A null array stays null
     * and null entries are dropped, so {A, null, B} becomes [A, B].
     */
    private List<NaviLatLng> convertLatLngToNaviLatLngList(LatLng[] oldWayPoints) {
        if (oldWayPoints == null)
            return null;
        List<NaviLatLng> wayPoints = new ArrayList<NaviLatLng>();
        for (LatLng ll : oldWayPoints) {
            if (ll == null)
                continue;
            wayPoints.add(new NaviLatLng(ll.latitude, ll.longitude));
        }
        return wayPoints;
    }

    /**
     * Whatever the result, the screen opens; only show_route changes, true on success and false on
     * failure. The route data passed in is not used here.
     */
    private RouteRequesterUtil.OnRouteRequestListener mDriveRouteRequestNotifier = new RouteRequesterUtil.OnRouteRequestListener() {
        public void onStart() {
        }

        public void onEnd(boolean isSuccess, int errorCode, MapNaviPath mainRoute, List<MapNaviPath> backupRoutes, List<MapNaviGuide> naviGuideList) {
            if (isSuccess) {
                doNavi(true);
            }else {
                doNavi(false);
            }
        }
    };

    /**
     * Same extras as doNavi, except that show_route is always true, simulation is always off and
     * "isFinder" is added.
     */
    private void doFindPath() {
        Intent intent = new Intent(mActivity, NaviActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_route", true);
        bundle.putBoolean("is_sim_mode", false);
        bundle.putParcelable("end_point", mEndPoint);
        bundle.putParcelableArray("way_point", mLatLngWayPoints);
        bundle.putInt("strategy", mStrategy);
        bundle.putParcelable("end_navi_point", mEndNaviPoint);
        bundle.putBoolean("is_walk_navi", false);
        bundle.putInt("routeId", mRouteId);
        bundle.putBoolean("isFinder", true);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity) mActivity).startActivityForResult(intent, MapActivity.NAVI_PAGER_REQUESTCODE);

        mIsStarted = true;
    }
}
