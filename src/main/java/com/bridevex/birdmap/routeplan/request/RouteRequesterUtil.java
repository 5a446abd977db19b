/*
 * Issues one-shot walk and drive route calculations through static methods and forwards the first
 * result to the caller's OnRouteRequestListener. Each request converts its points to NaviLatLng,
 * registers one shared MapNaviListenner on the engine and then starts the calculation. That
 * listener removes itself and clears the static reference on success, multi-route success or
 * failure, so the next request creates a fresh one. A request made while another is pending reuses
 * the pending listener and sends its result to the newer caller instead.
 */
package com.bridevex.birdmap.routeplan.request;

import android.content.Context;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.NaviLatLng;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.NaviDescriptionHelper;
import com.bridevex.navi.BaseMapNaviListenner;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RouteRequesterUtil {

    static Logger naviLogger = LoggerFactory.getLogger("RouteRequesterUtil");

    /**
     * Non-null only while a request is pending; each of the listener's result callbacks sets it
     * back to null.
     */
    private static MapNaviListenner mMapNaviListenner;

    /**
     * onStart is called after the calculation has been started; onEnd receives errorInfo 0 on
     * success, and null paths on failure.
     */
    public static interface OnRouteRequestListener {

        public void onStart();

        public void onEnd(boolean isSuccess, int errorInfo, MapNaviPath naviPath,
                List<MapNaviPath> naviPaths, List<MapNaviGuide> naviGuides);
    }

    public static final void requestWalkRoute(Context context, NaviPoint start,
            NaviPoint end, List<NaviPoint> wayPoints, OnRouteRequestListener listener) {
        requestWalkRoute(context, new NaviLatLng(start.getLatitude(), start.getLongitude()),new NaviLatLng(end.getLatitude(),
                        end.getLongitude()), convertNaviPointList(wayPoints), listener);
    }

    public static final void requestWalkRoute(Context context, NaviLatLng start,
            NaviLatLng end, List<NaviLatLng> wayPoints, OnRouteRequestListener listener) {
        MapNavi naviManager = MapNavi.getInstance(context);
        // A pending listener is removed and added back rather than replaced, so it is never
        // registered twice. It takes the callback of the latest request.
        if (mMapNaviListenner != null) {
            naviManager.removeMapNaviListener(mMapNaviListenner);
            mMapNaviListenner.mListener = listener;
        } else {
            mMapNaviListenner = new MapNaviListenner(context, listener);
        }
        // Registered before calculateWalkRoute so the listener is in place when the engine
        // reports.
        naviManager.addMapNaviListener(mMapNaviListenner);
        naviManager.calculateWalkRoute(start, end, wayPoints);
        if (listener != null) {
            listener.onStart();
        }
    }

    public static final void requestCarDriveRoute(Context context, NaviPoint start,
            NaviPoint end, List<NaviPoint> wayPoints,int strategy, OnRouteRequestListener listener) {
        requestCarDriveRoute(context, new NaviLatLng(start.getLatitude(), start.getLongitude()), new NaviLatLng(end.getLatitude(),
        		end.getLongitude()), convertNaviPointList(wayPoints),strategy,listener);
    }

    public static final void requestCarDriveRoute(Context context, LatLng start,
    		LatLng end, List<LatLng> wayPoints, int strategy,OnRouteRequestListener listener) {
        requestCarDriveRoute(context, new NaviLatLng(start.latitude, start.longitude), new NaviLatLng(end.latitude, end.longitude), convertLatlngToNaviPointList(wayPoints),strategy, listener);
    }

    public static final void requestWalkDriveRoute(Context context, LatLng start,
            LatLng end,List<LatLng> wayPoints, OnRouteRequestListener listener) {
        requestWalkRoute(context, new NaviLatLng(start.latitude, start.longitude), new NaviLatLng(end.latitude, end.longitude),convertLatlngToNaviPointList(wayPoints), listener);
    }

    public static final void requestCarDriveRoute(Context context, NaviLatLng start,
            NaviLatLng end, List<NaviLatLng> wayPoints,int strategy, OnRouteRequestListener listener) {
        MapNavi naviManager = MapNavi.getInstance(context);
        // Same listener reuse as in requestWalkRoute, so an earlier pending caller gets no onEnd.
        if (mMapNaviListenner != null) {
            naviManager.removeMapNaviListener(mMapNaviListenner);
            mMapNaviListenner.mListener = listener;
        } else {
            mMapNaviListenner = new MapNaviListenner(context, listener);
        }
        naviManager.addMapNaviListener(mMapNaviListenner);

        // Start and end become single-element lists, and null way points are dropped before the
        // drive calculation.
        final List<List<NaviLatLng>> requestPoints = processNaviRequestPoints(start, end, wayPoints);

        naviManager.calculateDriveRoute(requestPoints.get(0), requestPoints.get(1), requestPoints.get(2), strategy);
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Null or empty input gives an empty list; null entries are skipped.
     */
    private static List<NaviLatLng> convertLatlngToNaviPointList(List<LatLng> points) {
        List<NaviLatLng> naviPoints = new ArrayList<NaviLatLng>();
        if (points != null && points.size() > 0) {
            for (LatLng location : points) {
                if (location != null) {
                    naviPoints.add(new NaviLatLng(location.latitude, location.longitude));
                }
            }
        }
        return naviPoints;
    }

    private static List<NaviLatLng> convertNaviPointList(List<NaviPoint> points) {
        List<NaviLatLng> naviPoints = new ArrayList<NaviLatLng>();
        if (points != null && points.size() > 0) {
            for (NaviPoint location : points) {
                if (location != null) {
                    naviPoints.add(new NaviLatLng(location.getLatitude(), location.getLongitude()));
                }
            }
        }
        return naviPoints;
    }

    /**
     * Returns [[start], [end], [way points]] in the index order passed to calculateDriveRoute;
     * null way points are left out.
     */
    private static final List<List<NaviLatLng>> processNaviRequestPoints(NaviLatLng start, NaviLatLng end, List<NaviLatLng> wayPoints) {
        List<NaviLatLng> processedStart = new ArrayList<NaviLatLng>();
        processedStart.add(start);
        List<NaviLatLng> processedEnd = new ArrayList<NaviLatLng>();
        processedEnd.add(end);
        List<NaviLatLng> processedWayPoints = new ArrayList<NaviLatLng>();
        if (wayPoints != null && wayPoints.size() > 0) {
            for (NaviLatLng location : wayPoints) {
                if (location != null) {
                    processedWayPoints.add(location);
                }
            }
        }
        List<List<NaviLatLng>> processedRequestPoints = new ArrayList<List<NaviLatLng>>();
        processedRequestPoints.add(processedStart);
        processedRequestPoints.add(processedEnd);
        processedRequestPoints.add(processedWayPoints);
        return processedRequestPoints;
    }

    /**
     * Holds the caller for one pending request; mListener is reassigned when a new request reuses
     * this object.
     */
    static class MapNaviListenner extends BaseMapNaviListenner {

        private OnRouteRequestListener mListener;
        private Context mContext;

        public MapNaviListenner(Context context, OnRouteRequestListener listener) {
            this.mContext = context;
            this.mListener = listener;
        }

        @Override
        public void onCalculateMultipleRoutesSuccess(int routeId) {
            // Unregisters itself and clears the static slot before calling back, so a request
            // issued from inside onEnd builds a new listener.
            MapNavi.getInstance(mContext).removeMapNaviListener(this);
            mMapNaviListenner = null;
            if (mListener != null) {
                mListener.onEnd(true, 0, MapNavi.getInstance(mContext).getNaviPath(), MapNavi
                        .getInstance(mContext).getNaviPaths(), NaviDescriptionHelper
                        .mergeMapNaviGuide(MapNavi.getInstance(mContext).getNaviPath(),
                                MapNavi.getInstance(mContext).getNaviGuideList()));
            }
            naviLogger.debug("walk onCalculateMultipleRoutesSuccess:" + routeId);
        }

        @Override
        public void onCalculateRouteSuccess() {
            MapNavi.getInstance(mContext).removeMapNaviListener(this);
            mMapNaviListenner = null;
            if (mListener != null && MapNavi.getInstance(mContext) != null) {
                mListener.onEnd(true, 0, MapNavi.getInstance(mContext).getNaviPath(), MapNavi
                        .getInstance(mContext).getNaviPaths(), NaviDescriptionHelper
                        .mergeMapNaviGuide(MapNavi.getInstance(mContext).getNaviPath(),
                                MapNavi.getInstance(mContext).getNaviGuideList()));
            }
            naviLogger.debug("walk onCalculateRouteSuccess");
        }

        @Override
        public void onCalculateRouteFailure(int errorInfo) {
            // Failure cleans up the same way, then passes errorInfo through with null paths and
            // guides.
            MapNavi.getInstance(mContext).removeMapNaviListener(this);
            mMapNaviListenner = null;
            if (mListener != null) {
                mListener.onEnd(false, errorInfo, null, null, null);
            }
            naviLogger.debug("walk onCalculateRouteFailure:" + errorInfo);
        }
    }
}
