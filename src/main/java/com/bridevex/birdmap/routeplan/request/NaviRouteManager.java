/*
 * Keeps one shared navigation engine and one pending route request, and passes the engine's route
 * results to the caller's RouteRequestKey. init binds the engine and registers a single internal
 * listener. Each request method converts its points to NaviLatLng, starts a walk or drive
 * calculation and stores the key as the current listener. When a result arrives, the listener
 * reports it only if the computed path's start, end and way points each lie within a distance of
 * 100 of the stored request, as measured by MapUtils.calculateLineDistance. While the
 * home-and-company flag is set, requests are only recorded as paused, and clearing the flag
 * replays the recorded one from the stored listener.
 */
package com.bridevex.birdmap.routeplan.request;

import android.content.Context;

import com.obnofen.api.maps.MapUtils;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.MapNaviListener;
import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviCross;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapServiceAreaInfo;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.NaviDescriptionHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used as a process-wide singleton through instance(); the engine and context are static, so every
 * caller shares them.
 */
public class NaviRouteManager {

    private Logger naviLogger = LoggerFactory.getLogger("NaviRouteManager");

    /**
     * Null until init runs, and every request method and result callback reads it, so init must be
     * called first.
     */
    private static MapNavi naviManager;

    private static NaviRouteManager self = new NaviRouteManager();

    /**
     * Returns the instance created at class load; init still has to be called on it before any
     * request.
     */
    public static NaviRouteManager instance() {
        return self;
    }

    private static Context mContext;

    /**
     * The request whose result is awaited. A newer request replaces it, and the result callbacks
     * compare the engine's path against its start, end and way points.
     */
    private RouteRequestKey mListener = null;

    /**
     * Set when a calculation is sent to the engine, and cleared by each success or failure
     * callback that is not dropped by the pause check.
     */
    private boolean isRequesting = false;

    /**
     * While true, the request methods record the call instead of sending it to the engine.
     */
    private boolean isHomeAndCompanyRequesting = false;

    /**
     * 0 means nothing is paused, 1 a paused drive request and 2 a paused walk request;
     * setisHomeAndCompanyRequesting reads it to choose which request to replay.
     */
    private int isPauseRequesting = 0;

    /**
     * The single listener registered on the engine in init; only the route-calculation callbacks
     * act, and the others are empty.
     */
    private MapNaviListener mMapNaviListenner = new MapNaviListener() {
        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onInitNaviSuccess() {

        }

        @Override
        public void onStartNavi(int type) {

        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void onLocationChange(MapNaviLocation mapNaviLocation) {

        }

        @Override
        public void onGetNavigationText(int type, String text) {

        }

        @Override
        public void onEndEmulatorNavi() {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void showLaneInfo(MapLaneInfo[] laneInfos) {

        }

        @Override
        public void onArrivedWayPoint(int wayID) {

        }

        @Override
        public void onArriveDestination() {

        }

        @Override
        public void onGetRadarFindPathTipsText(int waynum, String msg) {

        }

        @Override
        public void onCalculateRouteSuccess() {
        	// results are ignored while a request is paused
        	if (isPauseRequesting != 0){
        		// Returning here also leaves isRequesting unchanged.
        		return;
        	}
            // With no listener, or a listener without an end point, no onEnd is called and only
            // isRequesting is cleared.
            if (mListener != null) {

                // only report the path if it matches the requested start, end and way points
                if (mListener.endPoint != null) {
                    // With no current path on the engine the match cannot be checked, so the else
                    // branch passes the result on without the distance checks.
                    if (naviManager.getNaviPath() != null) {
                        // Straight-line distances between the requested and computed end and start
                        // points; both must be under 100 for the path to be reported.
                        float endDistance = MapUtils.calculateLineDistance(new LatLng(mListener.endPoint.getLatitude(),
                                mListener.endPoint.getLongitude()), new LatLng(
                                naviManager.getNaviPath().getEndPoint().getLatitude(),
                                naviManager.getNaviPath().getEndPoint().getLongitude()));
                        float startDistance = MapUtils.calculateLineDistance(new LatLng(mListener.startPoint.getLatitude(),
                                mListener.startPoint.getLongitude()), new LatLng(
                                naviManager.getNaviPath().getStartPoint().getLatitude(),
                                naviManager.getNaviPath().getStartPoint().getLongitude()));
                        // A null way-point list on either side counts as empty, so a request
                        // without way points matches a path without them.
                        List<NaviLatLng> wayPoints = null;
                        if (naviManager.getNaviPath().getWayPoint() == null) {
                            wayPoints = new ArrayList<NaviLatLng>();
                        } else {
                            wayPoints = naviManager.getNaviPath().getWayPoint();
                        }
                        List<NaviLatLng> wayPointsListener = null;
                        if (mListener.wayPoints == null) {
                            wayPointsListener = new ArrayList<NaviLatLng>();
                        } else {
                            wayPointsListener = mListener.wayPoints;
                        }
                        boolean checkWayPoints = true;
                        // Way points are compared pairwise by index, and a count mismatch fails
                        // the check. Example: request [A, B] against path [A', B'], with A' at 40
                        // from A and B' at 150 from B, gives checkWayPoints false, so onEnd is not
                        // called even though start and end match.
                        if (wayPointsListener.size() == wayPoints.size()) {
                            for (int i = 0; i < wayPointsListener.size(); i++) {
                                NaviLatLng wayPointLine = wayPointsListener.get(i);
                                NaviLatLng wayPointPath = wayPoints.get(i);
                                float wayPointDistance = MapUtils.calculateLineDistance(new LatLng(
                                        wayPointLine.getLatitude(), wayPointLine.getLongitude()), new LatLng(
                                        wayPointPath.getLatitude(), wayPointPath.getLongitude()));
                                if (wayPointDistance > 100f) {
                                    checkWayPoints = false;
                                }
                            }
                        } else {
                            checkWayPoints = false;
                        }
                        // A path that fails the match produces no onEnd call at all, yet
                        // isRequesting is still cleared below.
                        if ((endDistance < 100f && startDistance < 100f && checkWayPoints)) {
                            mListener.onEnd(true, 0, naviManager.getNaviPath(), naviManager.getNaviPaths(),
                                    NaviDescriptionHelper.mergeMapNaviGuide(naviManager.getNaviPath(),
                                            naviManager.getNaviGuideList()));
                        }
                    } else {
                        mListener.onEnd(true, 0, naviManager.getNaviPath(), naviManager.getNaviPaths(),
                                NaviDescriptionHelper.mergeMapNaviGuide(naviManager.getNaviPath(),
                                        naviManager.getNaviGuideList()));
                    }
                }
            }
            // Reached for every result that the pause check did not drop, whether it matched or
            // not.
            isRequesting = false;
        }

        @Override
        public void onReCalculateRouteForTrafficJam() {

        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviinfo) {

        }

        @Override
        public void onServiceAreaUpdate(MapServiceAreaInfo[] infoList) {

        }

        @Override
        public void showCross(MapNaviCross Cross) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void onCalculateMultipleRoutesSuccess(int routeId) {
        	
        	// results are ignored while a request is paused
        	if (isPauseRequesting != 0){
        		// Same pause rule as onCalculateRouteSuccess; this callback repeats that method's
        		// matching logic for multi-route results.
        		return;
        	}
            if (mListener != null) {

                // only report the path if it matches the requested start, end and way points
                if (mListener.endPoint != null) {
                    if (naviManager.getNaviPath() != null) {
                        // The start, end and way-point checks mirror onCalculateRouteSuccess, with
                        // the same threshold of 100.
                        float endDistance = MapUtils.calculateLineDistance(new LatLng(mListener.endPoint.getLatitude(),
                                mListener.endPoint.getLongitude()), new LatLng(
                                naviManager.getNaviPath().getEndPoint().getLatitude(),
                                naviManager.getNaviPath().getEndPoint().getLongitude()));
                        float startDistance = MapUtils.calculateLineDistance(new LatLng(mListener.startPoint.getLatitude(),
                                mListener.startPoint.getLongitude()), new LatLng(
                                naviManager.getNaviPath().getStartPoint().getLatitude(),
                                naviManager.getNaviPath().getStartPoint().getLongitude()));
                        List<NaviLatLng> wayPoints = null;
                        if (naviManager.getNaviPath().getWayPoint() == null) {
                            wayPoints = new ArrayList<NaviLatLng>();
                        } else {
                            wayPoints = naviManager.getNaviPath().getWayPoint();
                        }
                        List<NaviLatLng> wayPointsListener = null;
                        if (mListener.wayPoints == null) {
                            wayPointsListener = new ArrayList<NaviLatLng>();
                        } else {
                            wayPointsListener = mListener.wayPoints;
                        }
                        boolean checkWayPoints = true;
                        if (wayPointsListener.size() == wayPoints.size()) {
                            for (int i = 0; i < wayPointsListener.size(); i++) {
                                NaviLatLng wayPointLine = wayPointsListener.get(i);
                                NaviLatLng wayPointPath = wayPoints.get(i);
                                float wayPointDistance = MapUtils.calculateLineDistance(new LatLng(
                                        wayPointLine.getLatitude(), wayPointLine.getLongitude()), new LatLng(
                                        wayPointPath.getLatitude(), wayPointPath.getLongitude()));
                                if (wayPointDistance > 100f) {
                                    checkWayPoints = false;
                                }
                            }
                        } else {
                            checkWayPoints = false;
                        }
                        if ((endDistance < 100f && startDistance < 100f && checkWayPoints)) {
                            mListener.onEnd(true, 0, naviManager.getNaviPath(), naviManager.getNaviPaths(),
                                    NaviDescriptionHelper.mergeMapNaviGuide(naviManager.getNaviPath(),
                                            naviManager.getNaviGuideList()));
                        }

                    } else {
                        mListener.onEnd(true, 0, naviManager.getNaviPath(), naviManager.getNaviPaths(),
                                NaviDescriptionHelper.mergeMapNaviGuide(naviManager.getNaviPath(),
                                        naviManager.getNaviGuideList()));
                    }
                }
            }
            // Cleared whether or not the path matched.
            isRequesting = false;

        }

        @Override
        public void notifyParallelRoad(int i) {

        }

        @Override
        public void onCalculateRouteFailure(int errorInfo) {
            // Failure is reported without the pause check or any match check; errorInfo is passed
            // through and all path arguments are null.
            if (mListener != null) {
                mListener.onEnd(false, errorInfo, null, null, null);
            }
            isRequesting = false;
        }

        @Override
        public void refreshMapNaviPath(int[] selectMapPathId) {

        }

        @Override
        public void hideMapNaviPath(int[] largress) {

        }

        @Override
        public void onReCalculateRouteForYaw() {

        }

        @Override
        public void roadMatchStatus(int status) {

        }

        @Override
        public void fasterroad(boolean isClickOk) {

        }

        @Override
        public void onSectionSpeedUpdate(int achieveType, int speed, int limitSpeed) {

        }

        @Override
        public void onSectionSpeedStart(int achieveType, int maxSpeed) {

        }

        @Override
        public void onSectionSpeedEnd(int achieveType, int maxSpeed) {

        }
    };

    /**
     * Must run before any request: it fills the static engine reference and adds the listener on
     * each call.
     */
    public void init(Context context) {
        mContext = context;
        naviManager = MapNavi.getInstance(mContext);
        naviManager.addMapNaviListener(mMapNaviListenner);
    }

    public MapNavi getNaviManager() {
        return naviManager;
    }

    public boolean getIsRequesting(){
    	return isRequesting;
    }
    
    /**
     * The request methods set this to true and the result callbacks clear it; callers can also
     * change it directly here.
     */
    public void setIsRequesting(boolean isRequesting){
    	this.isRequesting = isRequesting;
    }

    public boolean getisHomeAndCompanyRequesting(){
    	return isHomeAndCompanyRequesting;
    }
    
    /**
     * Clearing the flag replays the paused request from the stored listener's start, end, way
     * points and strategy; setting it to true does nothing else.
     */
    public void setisHomeAndCompanyRequesting(boolean isRequesting){
    	this.isHomeAndCompanyRequesting = isRequesting;
    	// The flag is already false at this point, so the replayed call goes to the engine instead
    	// of being paused again.
    	if (isHomeAndCompanyRequesting == false){
    		if (isPauseRequesting == 1 && mListener != null){
    			// mListener.startPoint is a NaviLatLng, so this picks the NaviLatLng overload,
    			// which stores the same listener again and sets isRequesting.
    			requestCarDriveRoute(mListener.startPoint, mListener.endPoint, mListener.wayPoints, mListener.strategy, mListener);
    		}
    		if (isPauseRequesting == 2 && mListener != null){
    			requestWalkRoute(mListener.startPoint, mListener.endPoint, mListener.wayPoints, mListener);
    		}
    		// Reset after the replay so that a later clear of the flag does not send the same
    		// request a second time.
    		isPauseRequesting = 0;
    	}
    }

    /**
     * onStart runs synchronously when a request is issued or paused, and onEnd runs when the
     * engine reports; on success errorInfo is 0.
     */
    public static interface OnRouteRequestListener {

        public void onStart();

        public void onEnd(boolean isSuccess, int errorInfo, MapNaviPath naviPath,
                List<MapNaviPath> naviPaths, List<MapNaviGuide> naviGuides);
    }

    /**
     * A callback that also carries the request parameters, which the result callbacks use for
     * matching and setisHomeAndCompanyRequesting uses for replay. The outer class reads its
     * private fields directly.
     */
    public abstract static class RouteRequestKey implements OnRouteRequestListener {
        private NaviLatLng endPoint;
        private NaviLatLng startPoint;

        private List<NaviLatLng> wayPoints;
        private int strategy;

        public RouteRequestKey(NaviLatLng startPoint, NaviLatLng endPoint, List<NaviLatLng> wayPoints, int strategy) {
            this.endPoint = endPoint;
            this.wayPoints = wayPoints;
            this.strategy = strategy;
            this.startPoint = startPoint;
        }

        /**
         * Converts NaviPoint coordinates to NaviLatLng; null way points are skipped and a null
         * list becomes an empty one.
         */
        public RouteRequestKey(NaviPoint startPoint, NaviPoint endPoint, List<NaviPoint> wayPoints, int strategy) {
            this.endPoint = new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude());
            this.wayPoints = convertNaviPointList(wayPoints);
            this.strategy = strategy;
            this.startPoint = new NaviLatLng(startPoint.getLatitude(), startPoint.getLongitude());
        }
    }

    /**
     * After this, success and failure results reach no caller, though isRequesting is still
     * cleared.
     */
    public void cleanListener() {
        if (mListener != null) {
            mListener = null;
        }
    }

    /**
     * Converts each point to NaviLatLng and delegates; null way-point entries are dropped and a
     * null list becomes empty.
     */
    public void requestWalkRoute(NaviPoint startPoint, NaviPoint endPoint,List<NaviPoint> wayPoints, RouteRequestKey listener) {
        requestWalkRoute(new NaviLatLng(startPoint.getLatitude(), startPoint.getLongitude()),new NaviLatLng(endPoint.getLatitude(),
                        endPoint.getLongitude()), convertNaviPointList(wayPoints), listener);
    }

    public void requestCarDriveRoute(NaviPoint startPoint, NaviPoint endPoint, List<NaviPoint> wayPoints,int strategy, RouteRequestKey listener) {
        requestCarDriveRoute(new NaviLatLng(startPoint.getLatitude(), startPoint.getLongitude()), new NaviLatLng(endPoint.getLatitude(),
        		endPoint.getLongitude()), convertNaviPointList(wayPoints),strategy,listener);
    }

    public void requestCarDriveRoute(LatLng start, LatLng end, List<LatLng> wayPoints, int strategy,RouteRequestKey listener) {
        requestCarDriveRoute(new NaviLatLng(start.latitude, start.longitude), new NaviLatLng(end.latitude, end.longitude), convertLatlngToNaviPointList(wayPoints),strategy, listener);
    }

    /**
     * Delegates to requestWalkRoute after converting LatLng points to NaviLatLng.
     */
    public void requestWalkDriveRoute(LatLng start, LatLng end,List<LatLng> wayPoints, RouteRequestKey listener) {
        requestWalkRoute(new NaviLatLng(start.latitude, start.longitude), new NaviLatLng(end.latitude, end.longitude),convertLatlngToNaviPointList(wayPoints), listener);
    }

    /**
     * When paused, onStart is still called and the listener stored so the request can be replayed
     * later, but no calculation starts and isRequesting is not set. If listener is null, the
     * previously stored listener stays and is the one a later replay uses.
     */
    public void requestCarDriveRoute(NaviLatLng start, NaviLatLng end, List<NaviLatLng> wayPoints,int strategy, RouteRequestKey listener) {
        if (isHomeAndCompanyRequesting){
        	isPauseRequesting = 1;
            if (listener != null) {
                listener.onStart();
                mListener = null;
                mListener = listener;
            }
        	return;
        }
    	// Start and end go in as single-element lists, and way points with nulls removed.
    	final List<List<NaviLatLng>> requestPoints = processNaviRequestPoints(start, end, wayPoints);
        naviManager.calculateDriveRoute(requestPoints.get(0), requestPoints.get(1), requestPoints.get(2), strategy);
    	System.out.println("strategy= requestCarDriveRoute ="+strategy);

        // From here on, results are matched against this request's key.
        if (listener != null) {
            listener.onStart();
            mListener = null;
            mListener = listener;
        }
        isRequesting = true;
    }

    /**
     * Same pause handling as requestCarDriveRoute, recorded as 2 so the replay picks
     * requestWalkRoute. Way points go to the engine as given, without null filtering.
     */
    public void requestWalkRoute(NaviLatLng start, NaviLatLng end, List<NaviLatLng> wayPoints, RouteRequestKey listener) {
        if (isHomeAndCompanyRequesting){
            if (listener != null) {
                listener.onStart();
                mListener = null;
                mListener = listener;
            }
        	isPauseRequesting = 2;
        	return;
        }

        naviManager.calculateWalkRoute(start, end, wayPoints);
    	System.out.println("strategy= requestWalkRoute =");
        if (listener != null) {
            listener.onStart();
            mListener = null;
            mListener = listener;
        }
        isRequesting = true;
    }

    /**
     * Returns a new list that is empty for null or empty input, with null entries skipped;
     * example: [p1, null, p2] gives two NaviLatLng.
     */
    private List<NaviLatLng> convertLatlngToNaviPointList(List<LatLng> points) {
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

    /**
     * Static so the RouteRequestKey constructor can use it; null handling is the same as in
     * convertLatlngToNaviPointList.
     */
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
     * Packs the arguments as [[start], [end], [way points]], matching the index order used in the
     * calculateDriveRoute call. Example: way points [A, null, B] give [[start], [end], [A, B]],
     * and a null list gives an empty third entry.
     */
    private final List<List<NaviLatLng>> processNaviRequestPoints(NaviLatLng start, NaviLatLng end, List<NaviLatLng> wayPoints) {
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
}
