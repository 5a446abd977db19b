/*
 * Provides a process-wide navigation facade. It forwards route planning, guidance control and
 * status queries to one static VNaviDataManager, and converts the manager's results into the
 * external model types a NaviListener consumes. Each route or refresh request runs on a new
 * ThreadGetData thread, and the manager reports back by posting message codes to BaseHandler.
 * BaseHandler turns those codes into listener callbacks for success, failure, guidance info,
 * lanes, cross views, voice text and section speed. Several queries branch on the numeric
 * navigation mode: they read the walker's prebuilt data for modes 512 and 1024 and assemble guides
 * and NaviInfo from guide state and route blocks otherwise. After destroy() the manager is null,
 * and most methods then return a neutral value such as null, -1, 0 or false.
 */
package com.jalnovio.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.dataprocessing.RouteSegment;
import com.jalnovio.navi.dataprocessing.VNaviDataManager;
import com.jalnovio.navi.geo.CameraPoint;
import com.jalnovio.navi.geo.CityInfoPoint;
import com.jalnovio.navi.geo.GeoUtils;
import com.jalnovio.navi.geo.GuideState;
import com.jalnovio.navi.geo.ServiceArea;
import com.jalnovio.navi.result.LinkInfo;
import com.jalnovio.navi.plan.RouteLeg;
import com.jalnovio.navi.result.RouteResult;
import com.jalnovio.navi.plan.RouteStep;
import com.jalnovio.navi.model.CrossInfo;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.model.LaneInfo;
import com.jalnovio.navi.net.NetRequester;
import com.jalnovio.navi.route.RouteBlock;
import com.jalnovio.navi.route.RouteInfo;
import com.jalnovio.navi.route.RouteLine;
import com.jalnovio.navi.route.RouteNode;
import com.jalnovio.navi.route.RouteSummary;
import com.obnofen.api.navi.enums.EngineType;
import com.obnofen.api.navi.model.MapCameraPointInfo;
import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviCross;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.NaviCity;
import com.obnofen.api.navi.model.NaviDistrict;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;
import com.obnofen.api.navi.model.NaviMark;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 导航引擎对外接口
 */
public final class VNInterface {

    /**
     * Singleton built by getInstance and cleared by destroy.
     */
    private static VNInterface instance;

    /**
     * The Context of the first getInstance call; initDataManager passes it to the manager's init.
     */
    private Context context;
    /**
     * Static so ThreadGetData.run can read it. destroy sets it to null, and most methods then
     * return early with a neutral value.
     */
    private static VNaviDataManager dataManager;

    /**
     * calculateRoute sets 1. calculateRouteWithType, loadRoadData and loadTrafficData set 0.
     * setRequestType can store any value. BaseHandler case 1 compares it with 0.
     */
    public int routeRequestType = -1;  //0:车机 1：手机 -1：无请求

    /**
     * Returned unchanged by getSdkVersion.
     */
    private String sdkVersion = "2.1.3.20.177";
    /**
     * Given to the manager through both its constructor and setDataVersion, and returned by
     * getDataVersion.
     */
    private String dataVersion = "7.0";

    /**
     * run() copies it into dataManager.naviMode, and when it equals 256 also writes it over
     * stateFlags.
     */
    private static int routeMode;

    /**
     * Thread of the latest request. Each request replaces it with a new, already started thread;
     * earlier threads are neither stopped nor joined here.
     */
    private ThreadGetData routeThread = null;

    /**
     * 导航事件回调接口
     */
    private NaviListener listener = null;

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs this object, and its messages are handled there. The first getInstance call must
     * therefore run on a thread that has a Looper, or construction throws.
     */
    private Handler handler = new BaseHandler();

    /**
     * Only BaseHandler case 50 uses it, calling its handleMessage directly, so it must be set
     * before the manager posts message 50.
     */
    public Handler callbackHandler;

    /**
     * Receives x and y copied by getBindPosition and getCurrentPosition on each successful lookup.
     * The point those methods return is the manager's own object, not this one.
     */
    GemoPoint lastPoint = new GemoPoint();

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    /**
     * Creates the instance lazily. The Context of the first call is kept, and later arguments are
     * ignored until destroy clears the instance.
     */
    public static VNInterface getInstance(Context context) {
        if (instance == null) {
            instance = new VNInterface(context);
        }
        return instance;
    }

    private VNInterface(Context context) {
        this.context = context;
        // Assigns the static manager, so every later call and every ThreadGetData.run started
        // afterwards uses this manager.
        dataManager = new VNaviDataManager(dataVersion);
        instance = this;
        dataManager.setDataVersion(dataVersion);
        // Initialisation runs immediately with the stored Context, so the manager is initialised
        // before getInstance returns.
        initDataManager();
    }

    public void initDataManager() {
        // Does nothing after destroy, because the manager is then null.
        if (dataManager == null)
            return;

        dataManager.init(context);
    }

    /**
     * In order to realize event callbacks, The listener should be implemented
     * by the callers and registered by this mothod.
     */
    public void setListener(NaviListener listener) {
        // The callback handler is handed to the manager only for a non-null listener, so
        // BaseHandler receives no manager messages until one is set. Passing null later does not
        // unregister the handler.
        this.listener = listener;
        if (dataManager != null && listener != null) {
            dataManager.setCallbackHandler(handler);
        }
    }

    /**
     * 设置UpdateViewlistener事件监听器
     */
    public void setCallbackHandler(Handler updateViewlistener) {
        callbackHandler = updateViewlistener;
    }

    /**
     * 模拟导航的速度设置
     *
     * @param interval,模拟导航时间间隔
     */
    public void setSpeed(int interval) {
        // Reads the manager without a null check, so call it only between getInstance and destroy.
        dataManager.setSpeed(interval);
    }

    /**
     * 导航结束及与导航相关资源回收
     */
    public void destroy() {
        // Both references are dropped even on a second call. Clearing instance makes the next
        // getInstance build a fresh object and a fresh manager.
        if (dataManager != null) {
            dataManager.destroy();
        }

        dataManager = null;

        instance = null;
    }

    /**
     * 根据起终点坐标计算路径,这是手机端的路线计算
     */
    public boolean calculateRoute(GemoPoint startPoint, GemoPoint endPoint,
                                  int mode) {

        // Returns false with no callback when destroyed. An invalid endpoint instead reports
        // failure 3 for the start or 5 for the end through the listener, which must already be
        // set.
        if (dataManager == null) {
            return false;
        }
        // A point counts as valid only when its m_ierrorCode is -1; null or any other code rejects
        // it.
        if (startPoint == null
                || startPoint.m_ierrorCode != -1) {

            listener.onCalculateRouteFailure(3);
            return false;
        }
        if (endPoint == null || endPoint.m_ierrorCode != -1) {
            listener.onCalculateRouteFailure(5);
            return false;
        }

        // Marks request type 1 and starts a PLAN thread. run() takes the request branch, gets an
        // id from NetRequester, then calls planWalkRoute because the type equals PLAN. The true
        // result only means the thread started; the outcome arrives later as a BaseHandler
        // message.
        routeRequestType = 1;
        routeThread = new ThreadGetData(mode, startPoint, endPoint, ThreadGetData.PLAN);
        routeThread.start();

        return true;
    }


    /**
     * 根据起终点坐标计算路径
     */
    public boolean calculateRouteWithType(int naviType, GemoPoint startPoint,
                                          GemoPoint endPoint) {

        if (dataManager == null) {
            return false;
        }
        // Same endpoint rule as calculateRoute: m_ierrorCode must be -1, otherwise failure 3 for
        // the start or 5 for the end.
        if (startPoint == null
                || startPoint.m_ierrorCode != -1) {

            listener.onCalculateRouteFailure(3);
            return false;
        }
        if (endPoint == null
                || endPoint.m_ierrorCode != -1) {

            listener.onCalculateRouteFailure(5);
            return false;
        }

        if (dataManager != null)
        {

            // Checks all 16 via-point slots. An empty (null) slot or one with error code -1
            // passes. The first slot with any other code aborts with failure 4 before any thread
            // starts.
            for (int i = 0; i < 16; i++) {

                GemoPoint point = dataManager.getViaPoint(i);
                if (point == null || point.m_ierrorCode == -1) {


                } else {
                    listener.onCalculateRouteFailure(4);
                    return false;
                }
            }
        }

        // Uses thread type 0, which matches none of the named constants. run() therefore requests
        // a NetRequester id and, since 0 differs from PLAN, calls planRoute with type 0 and that
        // id. naviType becomes the static routeMode that run() writes into naviMode.
        routeRequestType = 0;

        NaviLogger.getInstance().writeNaviLog(" 开始路线计算  " + startPoint.x + "," + startPoint.y + "," + endPoint.x + "," + endPoint.y);
        routeThread = new ThreadGetData(naviType, startPoint, endPoint, 0);
        routeThread.start();
        return true;
    }

    public boolean loadRoadData() {

        // Starts a TRAFFIC thread whose run() only calls requestTrafficRefresh. It neither pauses
        // nor ends navigation, and routeMode stays unchanged.
        Log.e("LoadNaviTrafficRoadData", " VNInterfaceLoadNaviTrafficData : 1 ");
        if (dataManager == null) {
            return false;
        }

        routeRequestType = 0;

        routeThread = new ThreadGetData(ThreadGetData.TRAFFIC);

        Log.e("NaviTrace", " VN 6");

        routeThread.start();

        return true;
    }

    public boolean loadTrafficData() {
        Log.e("NaviTrace", " VN 1");
        if (dataManager == null) {
            return false;
        }

        routeRequestType = 0;
        // Starts a CROSS thread whose run() only calls requestCrossRefresh with the CROSS
        // constant.
        routeThread = new ThreadGetData(ThreadGetData.CROSS);

        Log.d("NaviTrace", " VN 6");
        routeThread.start();

        return true;
    }

    /**
     * 根据途径点坐标和索引，设置规划
     */
    public void setViaPoint(GemoPoint point, int index) {
        // Reads the manager without a null check. calculateRouteWithType later reads slots 0 to 15
        // back through getViaPoint and rejects the request if any holds a point whose error code
        // is not -1.
        dataManager.setViaPoint(point, index);
    }

    /**
     * 根据规划List<List<Point>>途经点，设置路线
     */
    public void addRoutePoints(List<List<GemoPoint>> routePoints) {
        dataManager.addRoutePoints(routePoints);

    }

    public void clearRoutePoints() {
        dataManager.clearRoutePoints();
    }

    public void addRouteNames(List<String> routeName) {
        dataManager.addRouteNames(routeName);

    }

    public void clearRouteNames() {
        dataManager.clearRouteNames();
    }

    /**
     * 清理途径点
     */
    public void clearViaPoints() {
        // Does nothing after destroy.
        if (dataManager != null)
            dataManager.clearViaPoints();
    }

    public boolean startNavi(int type) {
        if (dataManager == null) {
            return false;
        }

        // Unpauses first, so a pause left by stopNavi does not carry into the new session.
        setPaused(false);

        // Type 1 starts voice walk guidance; any other value starts the regular session. The
        // manager's result is returned either way.
        if (type == 1) {
            return dataManager.startVoiceWalk();
        } else {
            return dataManager.beginNavi();
        }
    }

    /**
     * 判断是否开启偏航重算
     */
    public boolean isAllowReroute() {
        if (dataManager == null) {
            return false;
        }

        // Reads the manager flag that setAllowReroute writes.
        return dataManager.allowReroute;
    }

    /**
     * 判断导航是否已经开始
     */
    public boolean hasStarted() {
        if (dataManager == null) {
            return false;
        }
        return dataManager.hasStarted;
    }

    /**
     * 结束导航，手动结束
     */
    public void stopNavi() {
        if (dataManager != null) {
            // Pauses before ending, the same order run() uses before planning a new route.
            setPaused(true);

            dataManager.endNavigation();

        }
    }

    /**
     * 设置导航暂停，不绑定
     *
     * @param paused
     */
    public void setPaused(boolean paused) {
        if (dataManager != null)
            dataManager.setPaused(paused);
    }

    public boolean setCurrentPosition(GemoPoint point) {
        // point must be non-null, because its fields are read for the log before the manager is
        // checked.
        Log.e("NaviEvent", "VNInterfaceSetLocation--1===" + point.y + "-------" + point.x);
        if (dataManager == null)
            return false;

        // Mode 512 feeds the walking position; every other mode, including 1024, goes through
        // setCurrentPos.
        if (dataManager.naviMode == 512) {
            dataManager.setCurrentWalkPosition(point);
            Log.e("NaviEvent", "VNInterfaceSetLocation--2====" + point.y + "-------" + point.x);
        } else {
            dataManager.setCurrentPos(point);
            Log.e("NaviEvent", "VNInterfaceSetLocation--2====" + point.y + "-------" + point.x);

        }
        return true;
    }

    public void updateSpeed(float speed) {
        if (dataManager != null) {
            dataManager.updateSpeed(speed);
        }
    }

    public GemoPoint getGuidePosition() {
        // Start point of the manager's guide, or null when there is no manager or no guide.
        return dataManager != null && dataManager.guide != null ? dataManager.guide.startPoint
                : null;
    }

    public GemoPoint getBindPosition() {
        Log.d("NaviEvent", "LocationBind--VNInterfaceGetBindPos--1");

        // Returns the projected point only while guidance is located, and copies it into lastPoint
        // first. Every other path returns null and leaves lastPoint unchanged.
        if (dataManager != null && dataManager.guidance != null) {
            if (dataManager.guidance.isLocated()) {
                lastPoint.x = dataManager.guidance.projectedPoint.x;
                lastPoint.y = dataManager.guidance.projectedPoint.y;
                Log.d("NaviEvent", "LocationBind--VNInterfaceGetBindPos--1");
                return dataManager.guidance.projectedPoint;
            }
        } else {
            return null;
        }
        return null;
    }

    public boolean isBound() {
        // Same located test as getBindPosition, without touching lastPoint.
        if (dataManager != null && dataManager.guidance != null) {
            if (dataManager.guidance.isLocated())
                return true;
            return false;
        } else {
            return false;
        }
    }

    public GemoPoint getCurrentPosition() {
        // Needs guidance to exist even though the point comes from getCurrentPoint. Its x and y
        // are copied into lastPoint before the point is returned.
        if (dataManager != null && dataManager.guidance != null) {
            lastPoint.x = dataManager.getCurrentPoint().x;
            lastPoint.y = dataManager.getCurrentPoint().y;
            return dataManager.getCurrentPoint();
        } else {
            return null;
        }
    }

    public void setRoadType(int trk_type) {
        if (dataManager != null)
            dataManager.setRoadType(trk_type);
    }

    /**
     * Returns 0 when destroyed. BaseHandler case 1 tests bit 0x8000 of this value, and
     * ThreadGetData sends it as text with each route request.
     */
    public int getRouteLength() {
        if (dataManager != null) {
            return dataManager.getRouteLength();
        }
        return 0;
    }

    /**
     * Writes the mode straight into the manager. Modes 512 and 1024 move getNaviInfo, getGuides,
     * getRouteCount, getCurrentRouteIndex, selectRoute and getEngineType onto the walker's data.
     */
    public void setNaviMode(int mode) {
        if (dataManager != null)
            dataManager.naviMode = (mode);
    }

    /**
     * Returns -1 after destroy. That value matches none of the mode tests, so callers take their
     * non-walker branch.
     */
    public int getNaviMode() {
        if (dataManager != null)
            return dataManager.naviMode;

        return -1;
    }

    public float getAverageSpeed() {
        if (dataManager != null)
            return dataManager.averageSpeed;

        return 0;
    }


    public int getRouteRequestType() {
        return routeRequestType;
    }

    /**
     * Null unless the route data's walker exists; otherwise the walker's naviInfo field is
     * returned directly.
     */
    public NaviInfo getNaviInfoFromRoute() {
        if (dataManager != null && dataManager.routeData != null && dataManager.routeData.primaryWalker != null) {
            return dataManager.routeData.primaryWalker.naviInfo;
        }
        return null;
    }

    public NaviInfo getNaviInfo() {

        // Modes 1024 and 512 read the walker's ready NaviInfo. Any other mode, including -1 after
        // destroy, assembles one from the guide state.
        int naviMode = getNaviMode();
        if (naviMode == 1024 || naviMode == 512) {

            return getNaviInfoFromRoute();

        } else {

            return buildNaviInfo();
        }
    }

    private NaviInfo buildNaviInfo() {

        // Without a guide state the result is null, and BaseHandler case 42 then returns without
        // calling the listener.
        GuideState guideState = getGuideState();

        if (guideState == null)
            return null;

        NaviInfo naviInfo = new NaviInfo();

        // The bound position is preferred, with DX and DY divided by 3.6E10. The fallback current
        // position uses x and y divided by 3600000.0, so DY 1.44E12 and y 144000000 both give
        // 40.0. In each NaviLatLng the y value goes first and the x value second.
        GemoPoint coord = getBindPosition();

        if (coord != null) {
            naviInfo.setCoord(new NaviLatLng(coord.DY / 3.6E10, coord.DX / 3.6E10));

        } else {
            GemoPoint currentPosition = getCurrentPosition();
            if (currentPosition != null) {
                naviInfo.setCoord(new NaviLatLng(currentPosition.y / 3600000.0, currentPosition.x / 3600000.0));
            }
        }

        // The near camera's coordinate is written first and the current camera's afterwards, so
        // when both exist the current camera's coordinate is kept.
        if (guideState.nearCamera != null) {

            if (guideState.nearCamera.position != null) {
                naviInfo.setCameraCoord(new NaviLatLng(guideState.nearCamera.position.y / 3600000.0, guideState.nearCamera.position.x / 3600000.0));
            }
        }

        if (guideState.curCamera != null) {
            if (guideState.curCamera.position != null) {
                naviInfo.setCameraCoord(new NaviLatLng(guideState.curCamera.position.y / 3600000.0, guideState.curCamera.position.x / 3600000.0));
            }
        }

        // Type, limit and distance come from the current camera, else from the near camera. With
        // neither, getCameraType(0) yields -1, the limit stays 0 and no distance is set.
        int cameraType = 0;
        int cameraLimitSpeed = 0;
        if (guideState.curCamera != null) {
            cameraType = guideState.curCamera.type;
            cameraLimitSpeed = guideState.curCamera.limitSpeed;

            naviInfo.setCameraDistance(guideState.curCamera.distance);
        } else {
            if (guideState.nearCamera != null) {
                cameraType = guideState.nearCamera.type;
                cameraLimitSpeed = guideState.nearCamera.limitSpeed;

                naviInfo.setCameraDistance(guideState.nearCamera.distance);
            }
        }

        naviInfo.setCameraType(getCameraType(cameraType));
        naviInfo.setLimitSpeed(cameraLimitSpeed);

        naviInfo.setCurPoint(getCurPoint());
        naviInfo.setCurLink(getCurLink());

        // A null or empty turn name falls back to the fixed placeholder road name; the next road
        // name below follows the same rule.
        String curRoadName = "无名道路";
        if (guideState.turnName != null && !TextUtils.isEmpty(guideState.turnName)) {
            curRoadName = guideState.turnName;
        }

        naviInfo.setCurrentRoadName(curRoadName);

        naviInfo.setCurStep(getCurStep());
        naviInfo.setCurStepDistance(getCurStepDistance());
        naviInfo.setCurStepRetainDistance((int) getCurStepRetainDistance());
        naviInfo.setCurStepRetainTime(getCurStepRetainTime());
        // The angle is truncated to an int, so 89.9 becomes 89.
        naviInfo.setDirection((int) guideState.angle);

        // Navigation type 2 is reported only in mode 128; every other mode reports 1.
        int type = 1;

        if (getNaviMode() == 128) {
            type = 2;
        }

        naviInfo.setNaviType(type);

        naviInfo.setIconType(getIconType(guideState.guideCode));
        String nextRoadName = "无名道路";
        if (guideState.targetName != null && !TextUtils.isEmpty(guideState.targetName))
            nextRoadName = guideState.targetName;

        naviInfo.setNextRoadName(nextRoadName);
        naviInfo.setPathRetainDistance((int) getPathRetainDistance());
        naviInfo.setPathRetainTime(getPathRetainTime());
        // Only the first service area is reported. -1 means an empty list or a null first entry.
        // serviceAreas itself must not be null, since its size is read directly.
        int serviceAreaDistance = -1;
        if (guideState.serviceAreas.size() > 0) {
            ServiceArea serviceArea = guideState.serviceAreas.get(0);
            if (serviceArea != null)
                serviceAreaDistance = serviceArea.distance;
        }

        naviInfo.setServiceAreaDistance(serviceAreaDistance);

        List<MapCameraPointInfo> cameraPoints = new ArrayList<>();

        // Loops cameraCount times, so cameras must hold at least that many entries, each with a
        // non-null position. Every type passes through getCameraType, while distance and limit are
        // copied unchanged.
        if (guideState.cameraCount > 0 && guideState.cameras != null) {

            for (int i = 0; i < guideState.cameraCount; i++) {
                CameraPoint cameraPoint = guideState.cameras.get(i);

                MapCameraPointInfo mapCameraPointInfo = new MapCameraPointInfo();

                int cameraType1 = getCameraType(cameraPoint.type);
                mapCameraPointInfo.setCameraType(cameraType1);

                mapCameraPointInfo.setCameraDistance(cameraPoint.distance);
                mapCameraPointInfo.setCameraLimitSpeed(cameraPoint.limitSpeed);
                mapCameraPointInfo.setCameraCoordinate(new NaviLatLng(cameraPoint.position.y / 3600000.0, cameraPoint.position.x / 3600000.0));

                cameraPoints.add(mapCameraPointInfo);
            }

        }

        naviInfo.setCameraPointInfoList(cameraPoints);

        // The traffic light's coordinate and distance are set together, and only when its position
        // exists.
        if (guideState.trafficLight != null) {
            if (guideState.trafficLight.position != null) {
                naviInfo.setTrafficLightCoord(new NaviLatLng(guideState.trafficLight.position.y / 3600000.0, guideState.trafficLight.position.x / 3600000.0));
                naviInfo.setTrafficLingtDistance(guideState.trafficLight.distance);
            }
        }

        return naviInfo;

    }


    public List<MapNaviGuide> getGuides() {
        // Walker modes read guides already built for the current route index. Other modes rebuild
        // the guides from route result and blocks on every call.
        int naviMode = getNaviMode();
        if (naviMode == 1024 || naviMode == 512)
            return getGuides(getCurrentRouteIndex());
        return buildGuides();
    }

    /**
     * Builds one MapNaviGuide per step of every leg of the current route's result, in leg then
     * step order. Road names come from the route blocks by shape point index, coordinates from
     * result.passPoints, and passed cities carry over from step to step within a leg. Returns null
     * when the current RouteLine, its guide or the result legs are missing.
     */
    private List<MapNaviGuide> buildGuides() {

        List<MapNaviGuide> mapNaviGuideList = new ArrayList<>();
        RouteResult result = getRouteResult();
        RouteLine curRoute = getRouteLine(getCurrentRouteIndex());

        if (curRoute == null || curRoute.getGuide() == null)
            return null;

        RouteInfo route = curRoute.getGuide();

        Vector<LinkInfo> list = route.links;
        Vector<CityInfoPoint> info = route.guides;
        RouteBlock blocks = curRoute.getBlockData();

        if (result == null || result.legs == null)
            return null;

        List<RouteLeg> routeLegList = result.legs;
        for (int i = 0; i < routeLegList.size(); i++) {

            List<RouteStep> routeNodeList = routeLegList.get(i).steps;

            // Recreated for each leg. buildPassedCities refills it, so a step with no city points
            // inherits the previous step's cities only inside the same leg.
            List<NaviCity> passedCities = new ArrayList<>();

            for (int j = 0; j < routeNodeList.size(); j++) {

                RouteStep currRouteNode = routeNodeList.get(j);

                RouteStep nextRouteNode = null;

                if (j != routeNodeList.size() - 1) {
                    nextRouteNode = routeNodeList.get(j + 1);
                }

                int endShapePosIndex = currRouteNode.endIndex;



                // The guide's name is the road at the shape point after the step's end, while
                // preName below is the road at endIndex itself. If blocks cover points 0 to 20 as
                // road A and 21 to 40 as road B, a step ending at 20 gets name B and preName A.
                String curRouteName = getRoadName(blocks, endShapePosIndex + 1);
                MapNaviGuide naviGuide = new MapNaviGuide();

                if (curRouteName == null)
                    curRouteName = "";
                naviGuide.setName(curRouteName);

                String roadName = getRoadName(blocks, currRouteNode.endIndex);
                if (roadName == null)
                    roadName = "";

                // An empty pre-name on the first step becomes null instead of an empty string.
                if (roadName.equals("") && j == 0) {
                    roadName = null;
                }
                // the departure (501) comes from no road, also when the start lies on one
                if (currRouteNode.iconCode == 501)
                    roadName = null;

                naviGuide.setPreName(roadName);

                // Marks of all segments that lie inside this step; the loop below only logs them.
                List<NaviMark> naviMarks = buildPassedMarks(list, currRouteNode);

                if (naviMarks != null) {

                    for (int k = 0; k < naviMarks.size(); k++) {
                        Log.e("NaviTrace", routeLegList.size() + " - " + routeNodeList.size() + " -  y = " + j + " x = " + i + naviMarks.get(k).toString());
                    }
                }

                naviGuide.setPassedMarks(naviMarks);

                // The guide point is the step's end shape point, so endIndex must be a valid
                // passPoints index.
                NaviLatLng guideCoord = new NaviLatLng(result.passPoints.get(currRouteNode.endIndex).y / 3600000.0, result.passPoints.get(currRouteNode.endIndex).x / 3600000.0);

                naviGuide.setCoord(guideCoord);

                naviGuide.setLength(currRouteNode.length);
                int iconType = getIconType(currRouteNode.iconCode);
                naviGuide.setIconType(iconType);

                // Orientation is the bearing from the step's first to its last shape point,
                // bucketed by angleToDirection; a bearing of 90 gives 0.
                double bearing = GeoUtils.bearing(result.passPoints.get(currRouteNode.startIndex), result.passPoints.get(currRouteNode.endIndex));
                int directionIndex = angleToDirection(bearing);
                naviGuide.setOrientation(directionIndex);

                List<NaviCity> naviCities1 = buildPassedCities(info, passedCities, currRouteNode);

                naviGuide.setPassedCities(naviCities1);

                // Each guide's time is the next step's time divided by 1000, and the last step of
                // a leg gets 0. For example, a next step time of 45000 gives 45.
                if (j != routeNodeList.size() - 1) {
                    naviGuide.setTime(routeNodeList.get(j + 1).time / 1000);

                } else {
                    naviGuide.setTime(0);
                }

                mapNaviGuideList.add(naviGuide);
            }
        }


        return mapNaviGuideList;

    }


    /**
     * Collects the markers of every segment whose fromIndex and toIndex both fall inside the
     * step's inclusive startIndex to endIndex range; segments that only overlap the step are
     * skipped. Returns null for a null step or an absent or empty link list, and an empty list
     * when links exist but no segment fits.
     */
    private List<NaviMark> buildPassedMarks(List<LinkInfo> list, RouteStep currRouteNode) {

        List<NaviMark> naviMarks = null;

        if (currRouteNode == null)
            return null;

        if (list != null && list.size() > 0) {

            naviMarks = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {

                List<RouteSegment> routeSegments = list.get(i).segments;

                if (routeSegments != null) {
                    for (int j = 0; j < routeSegments.size(); j++) {

                        RouteSegment routeSegment = routeSegments.get(j);

                        if (routeSegment.fromIndex >= currRouteNode.startIndex && routeSegment.toIndex <= currRouteNode.endIndex) {
                            List<RouteSummary> routeSummaries = routeSegment.markers;

                            if (routeSummaries != null) {
                                for (int k = 0; k < routeSummaries.size(); k++) {

                                    RouteSummary routeSummary = routeSummaries.get(k);

                                    NaviMark naviMark = new NaviMark();
                                    // The marker's laneCount is reported as the mark's side. Its
                                    // latitude and longitude are divided by 3600000.0 like the
                                    // other coordinates.
                                    naviMark.setSide(routeSummary.laneCount);

                                    naviMark.setDistance(routeSummary.distance);
                                    naviMark.setName(routeSummary.roadName);
                                    Log.e("getPassedMarks", "驾车---标志物:" + routeSummary.roadName);
                                    naviMark.setCoord(new NaviLatLng(routeSummary.latitude / 3600000.0, routeSummary.longitude / 3600000.0));

                                    naviMarks.add(naviMark);
                                }
                            }

                        }
                    }
                }
            }
        }

        return naviMarks;
    }

    /**
     * Returns the cities whose info points fall inside the step's inclusive index range, with
     * neighbours of the same city adcode merged into one city holding distinct districts. The
     * result also replaces the contents of passedCities. When no point falls in the step, the
     * contents of passedCities are returned instead, so the caller's list acts as running state
     * for one leg. The step must not be null.
     */
    @NonNull
    private List<NaviCity> buildPassedCities(List<CityInfoPoint> cityInfoPointList, List<NaviCity> passedCities, RouteStep
            currRouteNode) {
        List<NaviCity> naviCities = new ArrayList<>();

        if (cityInfoPointList != null) {

            for (int k = 0; k < cityInfoPointList.size(); k++) {

                CityInfoPoint cityInfoPoint = cityInfoPointList.get(k);

                if (cityInfoPoint != null) {

                    if (cityInfoPoint.pointIndex >= currRouteNode.startIndex && cityInfoPoint.pointIndex <= currRouteNode.endIndex) {

                        NaviCity naviCity = new NaviCity();

                        // Adcodes become strings so the merge below can compare them with equals;
                        // the city code is always empty.
                        naviCity.setAdcode(cityInfoPoint.cityAdcode + "");
                        naviCity.setCityCode("");
                        naviCity.setName(cityInfoPoint.cityName);

                        NaviDistrict naviDistrict = new NaviDistrict();

                        naviDistrict.setName(cityInfoPoint.districtName);
                        naviDistrict.setAdcode(cityInfoPoint.districtAdcode + "");
                        List<NaviDistrict> districts = new ArrayList<>();

                        districts.add(naviDistrict);
                        naviCity.setDistricts(districts);

                        naviCities.add(naviCity);
                    }
                }
            }
        }

        // Only adjacent entries merge. Points with city/district 1/11, 1/12, 2/21, 1/11 give three
        // cities: city 1 with districts 11 and 12, then city 2 with 21, then city 1 again with 11.
        List<NaviCity> cities1 = new ArrayList<>();
        for (int i = 0; i < naviCities.size(); i++) {
            NaviCity naviCity = naviCities.get(i);
            if (i == 0) {
                cities1.add(naviCity);
            } else {
                NaviCity naviCity1 = cities1.get(cities1.size() - 1);
                if (naviCity1.getAdcode().equals(naviCity.getAdcode())) {
                    List<NaviDistrict> districts1 = naviCity.getDistricts();
                    List<NaviDistrict> districts2 = naviCity1.getDistricts();

                    // Each freshly built city holds exactly one district, so index 0 is the one to
                    // add. It is appended only if its adcode is not already listed.
                    NaviDistrict naviDistrict = districts1.get(0);
                    boolean exists = false;

                    for (int k = 0; k < districts2.size(); k++) {

                        if (naviDistrict.getAdcode().equals(districts2.get(k).getAdcode())) {
                            exists = true;
                        }
                    }

                    if (!exists) {
                        districts2.add(naviDistrict);
                    }

                } else {
                    cities1.add(naviCity);
                }
            }
        }

        // A non-empty result replaces the caller's list. An empty one is filled with a copy of the
        // caller's list, so the returned list is never the caller's own object.
        if (cities1.size() > 0) {
            passedCities.clear();
            for (int k = 0; k < cities1.size(); k++) {
                passedCities.add(cities1.get(k));
            }
        } else {
            cities1.clear();
            for (int k = 0; k < passedCities.size(); k++) {
                cities1.add(passedCities.get(k));
            }
        }

        return cities1;
    }

    /**
     * Scans the block nodes in order; the first node whose inclusive start to end range holds
     * pointIdx wins. Missing blocks or an uncovered index give an empty string. The node's
     * shortName is returned as held, which is why callers still test for null.
     */
    public String getRoadName(RouteBlock blocks, int pointIdx) {
        String roadName = "";

        if (blocks == null || blocks.nodes == null)
            return "";

        for (int i = 0; i < blocks.nodes.size(); i++) {
            RouteNode node = blocks.nodes.get(i);

            if (pointIdx >= node.startIndex && pointIdx <= node.endIndex) {
                roadName = node.shortName;
                break;
            }
        }

        return roadName;
    }

    public MapNaviPath getPath(int index) {
        MapNaviPath mpath = null;
        // An index of -1 means the current route, resolved through getCurrentRouteIndex. Null when
        // there is no walker.
        if (dataManager != null && dataManager.routeData != null && dataManager.routeData.primaryWalker != null) {
            if (index != -1) {
                mpath = dataManager.routeData.primaryWalker.getMapPath(index);

            } else {
                mpath = dataManager.routeData.primaryWalker.getMapPath(getCurrentRouteIndex());
            }
        }
        return mpath;

    }

    public List<MapNaviGuide> getGuides(int index) {

        List<MapNaviGuide> mguide = null;

        if (dataManager != null && dataManager.routeData != null && dataManager.routeData.primaryWalker != null) {
            // Same -1 rule as getPath: -1 reads the guides of the current route index, and the
            // result is null without a walker.
            if (index != -1) {
                mguide = dataManager.routeData.primaryWalker.getMapGuides(index);

            } else {
                mguide = dataManager.routeData.primaryWalker.getMapGuides(getCurrentRouteIndex());
            }
        }
        return mguide;
    }

    /**
     * Only positive types take effect. The mode is set, bits 0x100 and 0x40 of stateFlags are
     * cleared, bind counters are zeroed and guidance, which must exist, is reset. Subtracting only
     * when a bit is set clears it: 0x140 (320) becomes 64, then 0.
     */
    public void restartNavi(int type) {
        if (dataManager == null)
            return;

        if (type > 0) {
            dataManager.naviMode = type;

            if ((dataManager.stateFlags & 0x100) > 0)
                dataManager.stateFlags -= 256;

            if ((dataManager.stateFlags & 0x40) > 0)
                dataManager.stateFlags -= 64;

            dataManager.bindFailCount = 0;
            dataManager.bindState = 0;
            dataManager.count150 = 0;
            dataManager.count500 = 0;
            dataManager.guidance.reset();
        }
    }


    //Get current navigation mode
    public int getNaviModeSafe() {
        // Same as getNaviMode, except it gives 0 instead of -1 after destroy.
        if (dataManager != null)
            return dataManager.naviMode;

        return 0;
    }

    public int getCurLink() {

        // This getter and those for step, retained distance, retained time and match index all
        // return -1 until guidance is located, and also when there is no manager or guidance.
        if (dataManager != null && dataManager.guidance != null) {
            if (dataManager.guidance.isLocated()) {
                return dataManager.guidance.curLink;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public int getCurStep() {
        if (dataManager != null && dataManager.guidance != null) {
            if (dataManager.guidance.isLocated()) {
                return dataManager.guidance.curStep;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public int getCurStepDistance() {
        if (dataManager != null && dataManager.guidance != null) {
            // Unlike its neighbours, this needs guidance only to exist, not to be located.
            return dataManager.getRemainingDistance();
        } else {
            return -1;
        }
    }

    /**
     * 返回与本次路线相关的数据
     *
     * @return
     */
    public double getCurStepRetainDistance() {

        if (dataManager != null && dataManager.guidance != null) {
            if (dataManager.guidance.isLocated()) {
                return dataManager.guidance.retainDistance;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * 返回与本次路线相关的数据
     *
     * @return
     */
    public int getCurStepRetainTime() {

        if (dataManager != null && dataManager.guidance != null) {
            if (dataManager.guidance.isLocated()) {
                // retainTime is truncated to an int.
                return (int) dataManager.guidance.retainTime;
            } else {
                return -1;
            }

        } else {
            return -1;
        }
    }

    public int getCurPoint() {

        if (dataManager != null && dataManager.guidance != null) {
            if (dataManager.guidance.isLocated()) {
                return dataManager.guidance.matchIndex;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public int[] getDistancePrefix(int routeId) {
        // Prefix distances of the given route's step info, or null when that info is missing.
        if (dataManager != null && (dataManager.routeData != null && dataManager.routeData.getStepInfo(routeId) != null)) {
            return dataManager.routeData.getStepInfo(routeId).distancePrefix;
        }
        return null;
    }

    public double getPathRetainDistance() {
        // getStepInfo(-1) reads the current route's info; a result of -1 here means no data.
        if (dataManager != null && dataManager.routeData != null && dataManager.routeData.getStepInfo(-1) != null) {
            return dataManager.routeData.getStepInfo(-1).remainDistance;
        } else {
            return -1;
        }
    }

    public int getPathRetainTime() {
        if (dataManager != null && dataManager.routeData != null && dataManager.routeData.getStepInfo(-1) != null) {
            // Remaining time is the route's planned total time scaled by the share of distance
            // left. 3000 left of 12000 with totalTime 1200 gives 0.25 × 1200 = 300. The current
            // route line and its guide must exist whenever step info does.
            RouteLine routeLine = getRouteLine(getCurrentRouteIndex());
            double curdis = getPathRetainDistance();
            int alldis = routeLine.getGuide().totalLength;

            double rate = curdis / alldis;
            Log.e("NaviTrace", "当前剩余距离比：" + rate + ",curDis=" + curdis + ",allDis=" + alldis);

            double time = rate * routeLine.getGuide().totalTime;

            Log.e("NaviTrace", "当前路线剩余时间：" + time);

            return (int) time;

        } else {
            return -1;
        }
    }

    public GuideState getGuideState() {
        if (dataManager != null && dataManager.guideState != null) {
            return dataManager.guideState;
        } else {
            return null;
        }
    }

    public RouteResult getRouteResult() {
        // Result for the current route index, taken from the current route's segment nodes.
        // routeData itself must not be null here.
        if (dataManager != null && (dataManager.routeData.getCurrentRoute() != null)) {
            return dataManager.routeData.getCurrentRoute().getSegmentNode(getCurrentRouteIndex());
        }
        return null;
    }

    public int getRouteCount() {
        // Walker modes count the walker's paths; other modes count the current route's segments.
        // Returns 0 when neither is available.
        if (getNaviMode() == 1024 || getNaviMode() == 512) {
            if (dataManager != null && dataManager.routeData.primaryWalker != null) {
                return dataManager.routeData.primaryWalker.getPathCount();
            }

        } else {
            if (dataManager != null && dataManager.routeData.getCurrentRoute() != null) {
                return dataManager.routeData.getCurrentRoute().getSegmentCount();
            }
        }
        return 0;
    }

    public RouteLine getRouteLine(int pathIndex) {
        if (dataManager != null && dataManager.routeData != null) {
            // getStep(-1) stands for the current route, as getCurrentRouteLine uses it.
            return dataManager.routeData.getStep(pathIndex);
        }
        return null;
    }

    public RouteLine getCurrentRouteLine() {
        if (dataManager != null && dataManager.routeData != null) {
            return dataManager.routeData.getStep(-1);
        }
        return null;
    }

    public int getCurrentRouteIndex() {
        // The flag passed to getCurrentStep and setCurrentStep is false for walker modes and true
        // otherwise, so a selection is read back with the same flag it was made with.
        if (getNaviMode() == 1024 || getNaviMode() == 512) {

            if (dataManager != null && dataManager.routeData != null) {
                return dataManager.routeData.getCurrentStep(false);
            }

        } else {
            if (dataManager != null && dataManager.routeData != null) {
                return dataManager.routeData.getCurrentStep(true);
            }
        }
        return -1;
    }

    public void selectRoute(int index) {
        if (getNaviMode() == 1024 || getNaviMode() == 512) {
            if (dataManager != null && dataManager.routeData != null) {
                dataManager.routeData.setCurrentStep(index, false);
            }
        } else {
            // After switching, the simulation is refreshed. In modes 16 and 128 the current point
            // is also passed through setCurrentPos again against the newly selected route.
            if (dataManager != null && dataManager.routeData != null) {
                dataManager.routeData.setCurrentStep(index, true);
                dataManager.refreshSimulation();

                if (dataManager.naviMode == 16 || dataManager.naviMode == 128) {
                    dataManager.setCurrentPos(dataManager.getCurrentPoint());
                }
            }
        }
    }

    public void pauseVoice() {
        if (dataManager == null)
            return;

        dataManager.pauseVoice();
    }

    public void resumeVoice() {
        if (dataManager == null)
            return;

        dataManager.resumeVoice();
    }

    public boolean isNavigating() {
        if (dataManager == null)
            return false;

        return dataManager.isNavigating;
    }

    /**
     * Returns the manager's refreshGuide result, so each query also makes that call.
     */
    public boolean isRefreshGuide() {
        if (dataManager == null)
            return false;

        return dataManager.refreshGuide();
    }

    public void setBroadcastStyle(int broadcastStyle) {
        if (dataManager == null)
            return;

        dataManager.setBroadcastStyle(broadcastStyle);
    }

    public int getVoiceMode() {
        // Returns 2 when the manager is gone or detail broadcast is on, and 1 otherwise.
        if (dataManager == null)
            return 2;


        return dataManager.isDetailBroadcast() ? 2 : 1;
    }

    public void setBroadcastEnabled(boolean enabled) {
        if (dataManager == null)
            return;

        dataManager.setBroadcastEnabled(enabled);
    }

    public void setAllowReroute(boolean allowReroute) {
        if (dataManager == null) {
            return;
        }

        dataManager.allowReroute = allowReroute;
    }

    public boolean isNaviStopSent() {
        if (dataManager == null)
            return false;

        // Returns the result of the manager's sendNaviStop, so each query also makes that call.
        return dataManager.sendNaviStop();
    }

    public int findPointIndex(int pathIdx, int geoPiontIndex) {

        if (dataManager != null && dataManager.routeData != null) {
            // Returns -1 when there is no route data; otherwise the route data's lookup decides.
            return dataManager.routeData.findPointIndex(pathIdx, geoPiontIndex);
        }
        return -1;
    }

    public void requestTraffic() {
        if (dataManager == null)
            return;

        dataManager.requestTrafficData();
    }

    public void holdMatching() {
        if (dataManager != null) {
            dataManager.startMatchHold();
        }
    }

    public void setGuideRunning(boolean isRunning) {
        if (dataManager == null) {
            return;
        }

        if (dataManager.routeData == null) {
            return;
        }

        // Order matters here. The running session ends before the pending route is committed, then
        // bit 0x100 is set. Message 1 is queued so BaseHandler reports route success later on its
        // own thread, and navigation then begins on the committed route. With false, the pending
        // route is only discarded.
        if (isRunning) {
            dataManager.endNavigation();
            dataManager.routeData.commitRoute();
            dataManager.stateFlags |= 0x100;
            handler.sendEmptyMessage(1);
            dataManager.beginNavi();
        } else {
            dataManager.routeData.clearPending();
        }
    }

    /**
     * The tunnel calls reach the manager without a null check, so they need a live manager.
     */
    public double getTunnelSpeed() {
        return dataManager.getTunnelSpeed();
    }

    public boolean isTunnelActive() {
        return dataManager.isTunnelActive();
    }

    public void stopTunnel() {
        dataManager.stopTunnel();
    }

    public void setCrossHeep(boolean isHeep) {
        if (dataManager != null)
            this.dataManager.crossHeep = isHeep;
    }

    public void setTrafficLineEnabled(boolean enabled) {
        if (dataManager != null)
            dataManager.trafficLineEnabled = enabled;
    }

    public void setRequestPending(boolean enabled) {
        if (dataManager != null)
            dataManager.requestPending = enabled;
    }

    /** Radar (type 3) navigation was asked for; set by MapNaviImpl before each start. */
    private boolean radarNavi;
    /** Several routes are kept and offered during navigation. */
    private boolean multipleRouteNavi;

    public void setNaviFlag(boolean radar) {
        radarNavi = radar;
    }

    public void setMultipleRouteNaviMode(boolean on) {
        multipleRouteNavi = on;
    }

    public void setRequestType(int type) {
        routeRequestType = type;
    }

    /**
     * End point of the current guide; switchParallelRoad reuses it as the destination.
     */
    public GemoPoint getEndPoint() {
        return dataManager != null && dataManager.guide != null ? dataManager.guide.endPoint : null;
    }

    public float getMatchedBearing() {
        GuideState state = getGuideState();
        // Returns 0 when no guide state exists.
        return state == null ? 0.0F : state.angle;
    }

    public double getCurrentSpeed() {
        return dataManager == null ? 0.0 : dataManager.getSpeed();
    }

    public int getEngineType() {
        int mode = getNaviMode();
        // Walker modes 512 and 1024 report EngineType.WTBT. Every other mode, including -1 after
        // destroy, reports EngineType.TBT.
        return (mode == 512 || mode == 1024) ? EngineType.WTBT : EngineType.TBT;
    }

    public int getStatusFlags() {
        // Raw state bits. restartNavi clears 0x100 and 0x40, setGuideRunning sets 0x100, and a
        // mode-256 route run overwrites the whole value with 256.
        return dataManager == null ? 0 : dataManager.stateFlags;
    }

    public boolean hasRoute() {
        return dataManager != null && dataManager.routeData != null && dataManager.routeData.hasRoute();
    }

    public boolean readNaviInfo() {
        // True only when navigation has started and a NaviInfo can be built or read for the
        // current mode.
        return hasStarted() && getNaviInfo() != null;
    }

    public boolean readTrafficInfo() {
        return dataManager != null && dataManager.routeData != null && dataManager.routeData.getTrafficInfo() != null;
    }

    public void setBroadcastTraffic(boolean broadcastable) {
        if (dataManager != null)
            dataManager.trafficJamCheckEnabled = broadcastable;
    }

    /** The other route of a multi-route result that takes less time than the current one, or null. */
    public RouteLine getFasterRoute() {
        RouteLine current = getCurrentRouteLine();
        if (current == null || current.getGuide() == null)
            return null;
        RouteLine best = null;
        // The current line is excluded by identity, not equality. Strict comparisons mean equal
        // times never count as faster, and the first of several equally fast routes is kept. With
        // a current time of 1500 and others of 1200 and 1000, the 1000 route is returned.
        for (int i = 0; i < getRouteCount(); i++) {
            RouteLine line = getRouteLine(i);
            if (line == null || line == current || line.getGuide() == null)
                continue;
            if (line.getGuide().totalTime < current.getGuide().totalTime
                    && (best == null || line.getGuide().totalTime < best.getGuide().totalTime))
                best = line;
        }
        return best;
    }

    /** A faster route found during navigation may be offered. */
    private boolean reFasterRoute;

    public void setReFasterRoute(boolean reFasterRoad) {
        reFasterRoute = reFasterRoad;
    }

    /** Takes the faster route found during navigation, or keeps the current one. */
    public void switchFasterRoad(boolean toCurrentRoad) {
        RouteLine faster = getFasterRoute();
        // Nothing changes when the caller keeps the current road, no faster route exists, or
        // offering faster routes is switched off.
        if (toCurrentRoad || faster == null || !reFasterRoute)
            return;
        // The route index is found by identity and selected through selectRoute, so the
        // mode-dependent selection rules apply.
        for (int i = 0; i < getRouteCount(); i++) {
            if (getRouteLine(i) == faster) {
                selectRoute(i);
                return;
            }
        }
    }

    /** Asks for the route again on the road beside the current one (main road / side road). */
    public void switchParallelRoad() {
        // Needs a manager, a guide and a current position; otherwise nothing happens.
        if (dataManager == null || dataManager.guide == null || getCurrentPosition() == null)
            return;
        // lastLaneIndex is the parallel-road flag sent with the request (1 main road, 2 side road).
        dataManager.lastLaneIndex = dataManager.lastLaneIndex == 1 ? 2 : 1;
        // The toggle above turns any value other than 1 into 1, so a first call from 0 gives 1.
        // The request goes through calculateRouteWithType with mode 256, from a copy of the
        // current position to the guide's end, so all its via-point and endpoint checks apply and
        // run() will overwrite stateFlags with 256.
        calculateRouteWithType(256, new GemoPoint(getCurrentPosition()), dataManager.guide.endPoint);
    }

    /**
     * 根据方位角计算方向的最接近的方向索引
     *
     * @param bearing double 0-360
     * @return int 0-7，不在范围内时为 -1
     */
    public static int angleToDirection(double bearing) {

        // The remainder keeps its sign, so negative bearings and NaN fall through to -1, while
        // values of 360 and up wrap: 370 gives 10 and then 3. The eight sectors are 45 degrees
        // wide and centred on multiples of 45, so 90 gives 0, 180 gives 1 and 45 gives 5.
        double angle = bearing % 360;
        if ((337.5 < angle && angle <= 360)
                || (0 <= angle && angle <= 22.5))
            return 3;
        else if (22.5 < angle && angle <= 67.5)
            return 5;
        else if (67.5 < angle && angle <= 112.5)
            return 0;
        else if (112.5 < angle && angle <= 157.5)
            return 4;
        else if (157.5 < angle && angle <= 202.5)
            return 1;
        else if (202.5 < angle && angle <= 247.5)
            return 6;
        else if (247.5 < angle && angle <= 292.5)
            return 2;
        else if (292.5 < angle && angle <= 337.5)
            return 7;
        else
            return -1;
    }


    // 引擎转向图标代码转换为对外的图标类型
    private int getIconType(int navi_icon_code) {
        // Several engine codes share one icon type: 1, 14, 44 to 47 and 52 all give 9. Any code
        // not listed, such as 0 or 501, gives 1.
        int iconType;
        switch (navi_icon_code) {
            case 35:
                iconType = 14;
                break;
            case 1:
            case 14:
            case 44:
            case 45:
            case 46:
            case 47:
            case 52:
                iconType = 9;
                break;
            case 2:
                iconType = 2;
                break;
            case 3:
            case 11:
                iconType = 3;
                break;
            case 4:
            case 12:
            case 48:
            case 51:
                iconType = 4;
                break;
            case 5:
            case 9:
            case 10:
            case 13:
            case 49:
            case 50:
                iconType = 5;
                break;
            case 6:
                iconType = 6;
                break;
            case 7:
                iconType = 7;
                break;
            case 8:
            case 15:
                iconType = 8;
                break;
            case 29:
                iconType = 11;
                break;
            case 30:
                iconType = 12;
                break;
            case 42:
                iconType = 13;
                break;
            case 43:
                iconType = 16;
                break;
            case 502:
                iconType = 15;
                break;
            case 503:
                iconType = 10;
                break;
            default:
                iconType = 1;
                break;
        }
        return iconType;
    }

    // 引擎电子眼类型转换为对外的电子眼类型
    private int getCameraType(int cameraType) {

        // The parameter is reused as the result. Unlisted types, including the 0 that
        // buildNaviInfo passes when there is no camera, give -1; 5, 8, 9 and 11 all give 1.
        switch (cameraType) {
            case 1:
                cameraType = 0;
                break;
            case 2:
                cameraType = 2;
                break;
            case 3:
            case 4:
            case 7:
                cameraType = 3;
                break;
            case 5:
            case 8:
            case 9:
            case 11:
                cameraType = 1;
                break;
            case 6:
                cameraType = 4;
                break;
            case 10:
                cameraType = 5;
                break;
            case 12:
                cameraType = 6;
                break;
            case 13:
                cameraType = 7;
                break;
            default:
                cameraType = -1;
                break;
        }

        return cameraType;
    }

    /**
     * 内部类处理引擎传过来的消息，并直接调用Listener类中实现的事件
     */
    class BaseHandler extends Handler {

        /**
         * Dispatches on ranges of msg.what. Codes 1 to 100 are events and direct failure codes,
         * and 101 to 199 are request errors remapped to failure codes. Codes 500 to 504, 900 to
         * 907 and 1000 to 1004 collapse to single failure codes. The listener must be set before
         * messages arrive, because callbacks are made without a null check. Except for the early
         * return in case 42, every message is finally passed to Handler.handleMessage.
         */
        @Override
        public void handleMessage(Message msg) {

            if (msg.what >= 1
                    && msg.what <= 100) {
                switch (msg.what) {
                    case 1:

                        // Bit 0x8000 of the route length, together with more than one route,
                        // selects the multiple-route callback with the route count; otherwise the
                        // single-route one fires. Both request types apply the same test, so
                        // length 0x8005 with 3 routes reports three routes.
                        if (routeRequestType == 0) {
                            if (((getRouteLength() & 0x8000) != 0)

                                    && getRouteCount() > 1) {
                                listener.onCalculateMultipleRoutesSuccess(getRouteCount());

                            } else {
                                listener.onCalculateRouteSuccess();

                            }
                        } else {

                            if (((getRouteLength() & 0x8000) != 0)
                                    && getRouteCount() > 1) {
                                listener.onCalculateMultipleRoutesSuccess(getRouteCount());
                            } else {
                                listener.onCalculateRouteSuccess();
                            }
                        }

                        break;
                    case 2:

                        // For failure codes 2 to 18, a reroute in progress is cancelled first: its
                        // flag and track data are cleared and navigation ends. The same code is
                        // then passed to onCalculateRouteFailure.
                        if (msg.what != 1) {

                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }
                        }
                        listener.onCalculateRouteFailure(2);

                        Log.e("NaviEngine2", " request network 网络异常");

                        break;

                    case 3:
                        if (msg.what != 1) {
                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }
                        }

                        listener.onCalculateRouteFailure(3);
                        break;

                    case 4:
                        if (msg.what != 1) {
                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }

                        }
                        listener.onCalculateRouteFailure(4);
                        break;

                    case 5:
                        if (msg.what != 1) {
                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }

                        }
                        listener.onCalculateRouteFailure(5);
                        break;

                    case 6:

                        if (msg.what != 1) {
                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }

                        }

                        listener.onCalculateRouteFailure(6);
                        break;

                    case 7:
                        if (msg.what != 1) {
                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }

                        }

                        listener.onCalculateRouteFailure(7);
                        break;

                    case 8:
                        if (msg.what != 1) {
                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }
                        }

                        listener.onCalculateRouteFailure(8);
                        break;

                    case 9:
                        if (msg.what != 1) {
                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }

                        }
                        listener.onCalculateRouteFailure(9);
                        break;

                    case 10:
                        if (msg.what != 1) {
                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }

                        }
                        listener.onCalculateRouteFailure(10);
                        break;

                    case 11:
                        if (msg.what != 1) {
                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }

                        }
                        listener.onCalculateRouteFailure(11);
                        break;
                    case 12:
                        if (msg.what != 1) {
                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }

                        }
                        listener.onCalculateRouteFailure(12);
                        Log.e("NaviEvent", "用户key非法或过期回调");
                        break;

                    case 13:
                        if (msg.what != 1) {
                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }

                        }
                        listener.onCalculateRouteFailure(13);
                        break;

                    case 14:
                        if (msg.what != 1) {
                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }

                        }
                        listener.onCalculateRouteFailure(14);
                        break;
                    case 15:
                        if (msg.what != 1) {
                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }

                        }
                        listener.onCalculateRouteFailure(15);
                        break;
                    case 16:
                        if (msg.what != 1) {
                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }

                        }
                        listener.onCalculateRouteFailure(16);
                        break;
                    case 17:
                        if (msg.what != 1) {
                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }

                        }
                        listener.onCalculateRouteFailure(17);
                        break;
                    case 18:
                        if (msg.what != 1) {
                            if (dataManager != null && dataManager.isRerouting()) {
                                dataManager.clearRerouteFlag();
                                dataManager.clearTrackData();
                                dataManager.endNavigation();
                            }

                        }
                        listener.onCalculateRouteFailure(18);
                        Log.e("NaviEvent", "未知错误回调");
                        break;

                    case 30:
                        listener.onTrafficStatusUpdate();
                        break;

                    case 41:
                        listener.onReCalculateRouteForYaw();
                        Log.e("NaviEvent", "偏航重算回调");
                        break;

                    case 45:
                        // msg.obj must be an Integer; it is unboxed for the way point callback.
                        listener.onArrivedWayPoint((Integer) msg.obj);
                        break;
                    case 42:

                        // Builds the listener's model NaviInfo from the external one. Each
                        // NaviLatLng becomes an integer GemoPoint, with longitude as x and
                        // latitude as y, multiplied by 3600000 and truncated, so 40.00000003
                        // becomes 144000000. A null NaviInfo returns at once, which skips
                        // super.handleMessage for this message.
                        NaviInfo naviInfo = getNaviInfo();
                        com.jalnovio.navi.model.NaviInfo naviInfo1 = new com.jalnovio.navi.model.NaviInfo();

                        if (naviInfo == null) {
                            Log.e("NaviEvent", "更新NaviInfo，null");
                            return;
                        }

                        if (naviInfo.getCameraCoord() != null) {
                            NaviLatLng cameraCoord = naviInfo.getCameraCoord();
                            if (cameraCoord != null)
                                naviInfo1.setCameraCoord(new GemoPoint((int) (cameraCoord.getLongitude() * 3600000),
                                        (int) (cameraCoord.getLatitude() * 3600000)));
                        }

                        naviInfo1.setCameraDistance(naviInfo.getCameraDistance());
                        naviInfo1.setCameraType(naviInfo.getCameraType());
                        if (naviInfo.getCoord() != null) {
                            NaviLatLng coord = naviInfo.getCoord();
                            if (coord != null)
                                naviInfo1.setCoord(new GemoPoint((int) (coord.getLongitude() * 3600000),
                                        (int) (coord.getLatitude() * 3600000)));
                        }

                        naviInfo1.setCurLink(naviInfo.getCurLink());

                        naviInfo1.setCurPoint(naviInfo.getCurPoint());

                        naviInfo1.setCurStepDistance(naviInfo.getCurStepDistance());
                        naviInfo1.setCurrentRoadName(naviInfo.getCurrentRoadName());

                        naviInfo1.setCurStep(naviInfo.getCurStep());
                        naviInfo1.setCurStepRetainDistance(naviInfo.getCurStepRetainDistance());
                        naviInfo1.setDirection(naviInfo.getDirection());

                        naviInfo1.setIconType(naviInfo.getIconType());
                        naviInfo1.setCurStepRetainTime(naviInfo.getCurStepRetainTime());


                        naviInfo1.setLimitSpeed(naviInfo.getLimitSpeed());
                        naviInfo1.setNaviType(naviInfo.getNaviType());

                        naviInfo1.setNextRoadName(naviInfo.getNextRoadName());

                        naviInfo1.setPathRetainDistance(naviInfo.getPathRetainDistance());

                        naviInfo1.setPathRetainTime(naviInfo.getPathRetainTime());

                        naviInfo1.setServiceAreaDistance(naviInfo.getServiceAreaDistance());

                        // Traffic sign data is always cleared: a null sign and a distance of 0.
                        naviInfo1.setTrfcsign(null);
                        naviInfo1.setTrfcsignDistance(0);

                        List<CameraPoint> cameraPoints = new ArrayList<>();

                        if (naviInfo != null
                                && naviInfo.getCameraPointInfoList() != null) {

                            if (naviInfo.getCameraPointInfoList().size() > 0) {
                                for (int i = 0; i < naviInfo.getCameraPointInfoList().size(); i++) {
                                    CameraPoint cameraPoint = new CameraPoint();

                                    // Every entry must have a non-null coordinate, since
                                    // getLongitude() runs without checks.
                                    MapCameraPointInfo mapCameraPointInfo = naviInfo
                                            .getCameraPointInfoList().get(i);

                                    // The type here is already the mapped external camera type,
                                    // not the engine code.
                                    cameraPoint.type = mapCameraPointInfo.getCameraType();
                                    cameraPoint.distance = mapCameraPointInfo.getCameraDistance();
                                    cameraPoint.limitSpeed = mapCameraPointInfo.getCameraLimitSpeed();
                                    cameraPoint.position = new GemoPoint((int) (mapCameraPointInfo.getCameraCoordinate().getLongitude() * 3600000),
                                            (int) (mapCameraPointInfo.getCameraCoordinate().getLatitude() * 3600000));

                                    cameraPoints.add(cameraPoint);
                                }
                            }
                        }

                        naviInfo1.setCameraPointList(cameraPoints);

                        if (naviInfo.getTrafficLightCoord() != null) {
                            NaviLatLng trafficLightCoord = naviInfo.getTrafficLightCoord();
                            if (trafficLightCoord != null)
                                naviInfo1.setTrfcLightCoord(new GemoPoint((int) (trafficLightCoord.getLongitude() * 3600000),
                                        (int) (trafficLightCoord.getLatitude() * 3600000)));
                        }

                        naviInfo1.setTrfcLightDistance(naviInfo.getTrafficLingtDistance());

                        listener.onNaviInfoUpdate(naviInfo1);
                        break;

                    case 43:

                        listener.onEndEmulatorNavi();
                        break;

                    case 44:

                        listener.onArriveDestination();

                        break;

                    case 46:
                        // msg.obj must be a MapNaviCross; its type, bitmap and size are copied
                        // into a CrossInfo.
                        MapNaviCross mapNaviCross = (MapNaviCross) msg.obj;

                        CrossInfo crossInfo = new CrossInfo();
                        crossInfo.setType(mapNaviCross.getType());
                        crossInfo.setBitmap(mapNaviCross.getBitmap());
                        crossInfo.setHeight(mapNaviCross.getHeight());
                        crossInfo.setWidth(mapNaviCross.getWidth());

                        listener.showCross(crossInfo);
                        break;

                    case 47:

                        listener.hideCross();


                        break;
                    case 48:
                        // msg.obj must be a MapLaneInfo array. Null entries stay null at the same
                        // index of the LaneInfo array, so the listener sees the same length.
                        MapLaneInfo[] mapLaneInfos = (MapLaneInfo[]) msg.obj;

                        LaneInfo[] laneInfos = new LaneInfo[mapLaneInfos.length];

                        for (int i = 0; i < mapLaneInfos.length; i++) {

                            MapLaneInfo mapLaneInfo = mapLaneInfos[i];
                            if (mapLaneInfo != null) {
                                LaneInfo laneInfo = new LaneInfo(mapLaneInfo.backType, mapLaneInfo.selectType);
                                laneInfos[i] = laneInfo;
                            }
                        }

                        listener.showLaneInfo(laneInfos);

                        break;
                    case 49:

                        listener.hideLaneInfo();

                        break;

                    case 50:

                        // Calls the update handler's handleMessage directly on this thread instead
                        // of queuing, so it runs before this method returns. callbackHandler must
                        // be set.
                        callbackHandler.handleMessage(callbackHandler.obtainMessage(50));

                        break;
                    case 51:
                        // msg.obj must be a String. While requestPending is set, text containing
                        // the marker radartips goes to the radar tips callback with type 0 and
                        // every occurrence of the marker removed, so "radartipsTurn left" gives
                        // "Turn left". All other text, and all text when nothing is pending, goes
                        // to onGetNavigationText with type 1.
                        if (dataManager.requestPending) {

                            String msg1 = (String) msg.obj;
                            if (msg1.indexOf("radartips") != -1) {
                                String radarText = msg1.replace("radartips", "");
                                NaviLogger.getInstance().writeNaviLog(" radarText ：" + radarText);
                                listener.onGetRadarFindPathTipsText(0, radarText);

                            } else {
                                NaviLogger.getInstance().writeNaviLog(" radarSoundText ：" + msg1);
                                listener.onGetNavigationText(1, (String) msg.obj);
                            }
                        } else {

                            NaviLogger.getInstance().writeNaviLog(" soundText ：" + (String) msg.obj);
                            listener.onGetNavigationText(1, (String) msg.obj);
                        }

                        break;


                    case 52:
                        // Route ids 0, 1 and 2 pass through unchanged; any other value becomes -1
                        // before notifyParallelRoad.
                        int routeID = (int) msg.obj;

                        switch (routeID) {
                            case 0:
                                routeID = 0;
                                break;
                            case 1:
                                routeID = 1;
                                break;
                            case 2:
                                routeID = 2;
                                break;
                            default:
                                routeID = -1;
                                break;
                        }

                        listener.notifyParallelRoad(routeID);
                        break;


                    case 53:
                        // The guide state's list is handed over as held. Nothing is sent when
                        // there is no guide state.
                        GuideState guideState = getGuideState();

                        if (guideState != null) {

                            ArrayList<ServiceArea> serviceAreas = guideState.serviceAreas;

                            listener.onServiceAreaUpdate(serviceAreas);
                        }
                        break;
                    case 54:
                        // msg.obj must be an int array; it is passed on unchanged, as in case 55.
                        int[] msgData = (int[]) msg.obj;

                        listener.hideMapNaviPath(msgData);

                        break;

                    case 55:
                        int[] msgData1 = (int[]) msg.obj;
                        listener.refreshMapNaviPath(msgData1);

                        break;

                    case 56:
                        listener.fasterroad(true);
                        break;

                    case 57:

                        String path = (String) msg.obj;
                        listener.onGetRadarFindPathTipsText(1, path);

                        break;

                    case 58:

                        // msg.obj must be an Integer.
                        int status = (int) msg.obj;
                        listener.roadMatchStatus(status);

                        break;

                    case 59:

                        // The payload is comma-separated integers, so "3,80" gives 3 and 80; the
                        // update case reads three values. A missing part throws
                        // ArrayIndexOutOfBoundsException, and a part that is not a number throws
                        // NumberFormatException.
                        String startStr = msg.obj.toString();
                        String[] startStrs = startStr.split(",");
                        listener.onSectionSpeedStart(Integer.parseInt(startStrs[0]), Integer.parseInt(startStrs[1]));

                        break;

                    case 60:

                        String endStr = msg.obj.toString();
                        String[] endStrs = endStr.split(",");
                        listener.onSectionSpeedEnd(Integer.parseInt(endStrs[0]), Integer.parseInt(endStrs[1]));

                        break;

                    case 61:

                        String updateStr = msg.obj.toString();
                        String[] updateStrs = updateStr.split(",");
                        listener.onSectionSpeedUpdate(Integer.parseInt(updateStrs[0]), Integer.parseInt(updateStrs[1]), Integer.parseInt(updateStrs[2]));

                        break;
                }
            } else if (msg.what >= 101
                    && msg.what < 200) {
                // 路线请求错误码转换为对外的失败类型
                if (msg.what != 1) {
                    // For every code from 101 to 199, an active reroute is cancelled and
                    // navigation ended, here without clearing track data. Codes not in the switch
                    // below, such as 124 or 126, then report nothing.
                    if (dataManager != null && dataManager.isRerouting()) {
                        dataManager.clearRerouteFlag();
                        dataManager.endNavigation();
                    }
                }
                switch (msg.what) {
                    // Several request codes share a failure code. 101, 103, 117 to 120 and 123
                    // give 18; 104 and 105 give 13; 114 to 116 give 6; 128 and 129 give 28; 130 to
                    // 132 give 29.
                    case 101:
                        listener.onCalculateRouteFailure(18);
                        break;
                    case 102:
                        listener.onCalculateRouteFailure(17);
                        break;
                    case 103:
                        listener.onCalculateRouteFailure(18);
                        break;
                    case 104:
                        listener.onCalculateRouteFailure(13);
                        break;
                    case 105:
                        listener.onCalculateRouteFailure(13);
                        break;
                    case 106:
                        listener.onCalculateRouteFailure(7);
                        break;
                    case 107:
                        listener.onCalculateRouteFailure(9);
                        break;
                    case 108:
                        listener.onCalculateRouteFailure(8);
                        break;
                    case 109:
                        listener.onCalculateRouteFailure(7);
                        break;
                    case 110:
                        listener.onCalculateRouteFailure(8);
                        break;
                    case 111:
                        listener.onCalculateRouteFailure(9);
                        break;
                    case 112:
                        listener.onCalculateRouteFailure(9);
                        break;
                    case 113:
                        listener.onCalculateRouteFailure(9);
                        break;
                    case 114:
                        listener.onCalculateRouteFailure(6);
                        break;
                    case 115:
                        listener.onCalculateRouteFailure(6);
                        break;
                    case 116:
                        listener.onCalculateRouteFailure(6);
                        break;
                    case 117:
                        listener.onCalculateRouteFailure(18);
                        break;
                    case 118:
                        listener.onCalculateRouteFailure(18);
                        break;
                    case 119:
                        listener.onCalculateRouteFailure(18);
                        break;
                    case 120:
                        listener.onCalculateRouteFailure(18);
                        break;
                    case 121:
                        listener.onCalculateRouteFailure(16);
                        break;
                    case 122:
                        listener.onCalculateRouteFailure(16);
                        break;
                    case 123:
                        listener.onCalculateRouteFailure(18);
                        break;
                    case 125:
                        listener.onCalculateRouteFailure(10);
                        break;
                    case 128:
                        listener.onCalculateRouteFailure(28);
                        break;
                    case 129:
                        listener.onCalculateRouteFailure(28);
                        break;
                    case 130:
                        listener.onCalculateRouteFailure(29);
                        break;
                    case 131:
                        listener.onCalculateRouteFailure(29);
                        break;
                    case 132:
                        listener.onCalculateRouteFailure(29);
                        break;
                    default:
                        break;
                }

            } else if (msg.what >= 500
                    && msg.what <= 504) {
                if (msg.what != 1) {
                    if (dataManager != null && dataManager.isRerouting()) {
                        dataManager.clearRerouteFlag();
                        dataManager.endNavigation();
                    }
                }
                // Codes 501 and 502 report failure 12; 500, 503 and 504 report 14.
                if (msg.what != 502
                        && msg.what != 501) {
                    listener.onCalculateRouteFailure(14);
                } else {
                    listener.onCalculateRouteFailure(12);
                }
            } else if (msg.what >= 900
                    && msg.what <= 907) {
                if (msg.what != 1) {
                    if (dataManager != null && dataManager.isRerouting()) {
                        dataManager.clearRerouteFlag();
                        dataManager.endNavigation();
                    }
                }
                // Every code from 900 to 907 reports 17.
                listener.onCalculateRouteFailure(17);
            } else if (msg.what >= 1000
                    && msg.what <= 1004) {
                if (msg.what != 1) {
                    if (dataManager != null && dataManager.isRerouting()) {
                        dataManager.clearRerouteFlag();
                        dataManager.endNavigation();
                    }
                }
                // Every code from 1000 to 1004 reports 12.
                listener.onCalculateRouteFailure(12);
            }
            super.handleMessage(msg);
        }
    }


    /**
     * One-shot request thread. Its type chooses between refreshing cross, traffic or along-way
     * data and planning a route, and the route branch reads the mode left in the outer class's
     * static routeMode.
     */
    class ThreadGetData extends Thread {

        /**
         * Endpoints of a route or along-way request; the one-argument constructor leaves them
         * null.
         */
        public GemoPoint m_coorStart = null;
        public GemoPoint m_coorEnd = null;
        /**
         * True while the route branch of run() is planning; the refresh branches never set it.
         */
        public boolean m_bRunning = false;

        /**
         * ROUTE plans without a NetRequester id, PLAN plans a walking route with one, and CROSS,
         * TRAFFIC and ALONGWAY only refresh. Any other value, such as 0 from
         * calculateRouteWithType, plans through planRoute with that value and an id.
         */
        public static final int ROUTE = 1;
        public static final int PLAN = 3;
        public static final int CROSS = 5;
        public static final int TRAFFIC = 6;
        public static final int ALONGWAY = 7;

        // The request type of this thread, read by run().
        private int threadType;

        /**
         * The mode goes into a static field of the outer class, and run() reads whatever mode the
         * most recently constructed ThreadGetData stored. The type is kept on this thread.
         */
        public ThreadGetData(int nType, GemoPoint startPoint, GemoPoint endPoint, int routeType) {
            super();
            routeMode = nType;
            this.m_coorStart = startPoint;
            this.m_coorEnd = endPoint;
            threadType = routeType;
        }

        /**
         * Used for refresh requests; routeMode keeps whatever the last route request stored.
         */
        public ThreadGetData(int routeType) {
            super();
            threadType = routeType;
        }

        @Override
        public void run() {
            // Copies the static manager into a local first, so a destroy that nulls the field
            // after this check does not change the manager this run uses.
            final VNaviDataManager dataManager = VNInterface.dataManager;
            if (dataManager == null)
                return;
            if (threadType == CROSS) {
                dataManager.requestCrossRefresh(CROSS);

            } else if (threadType == TRAFFIC) {

                dataManager.requestTrafficRefresh(TRAFFIC);
            } else if (threadType == ALONGWAY) {
                dataManager.requestAlongWayRefresh(m_coorStart, m_coorEnd, ALONGWAY);
            } else {
                Log.e("NaviTrace", " run ");

                NaviLogger.getInstance().writeNaviLog("开始路线 --- 15");

                // The route branch pauses, ends any running navigation, sets the mode and
                // unpauses, all before planning.
                m_bRunning = true;
                dataManager.setPaused(true);

                //如果正在运行，停止当前路线

                dataManager.endNavigation();

                dataManager.naviMode = routeMode;

                // Mode 256 replaces all state bits with 256, which drops flags such as 0x40; other
                // modes leave stateFlags as they were.
                if (256 == routeMode) {
                    dataManager.stateFlags = routeMode;
                }

                dataManager.setPaused(false);

                // Every type except ROUTE first gets a request id from NetRequester, sending the
                // current route length as text. The id is stored as the pending request id and
                // passed to the planning call.
                if (threadType != ROUTE) {
                    // 记录请求路线ID
                    String reqId = NetRequester.getInstance().requestRoute(m_coorStart, m_coorEnd, getRouteLength() + "");
                    Log.e("RouteReq", "run: *************** reqId : " + reqId);
                    dataManager.pendingRequestId = reqId;

                    if (threadType != PLAN) {
                        Log.e("NaviTrace", " run device");
                        dataManager.planRoute(m_coorStart, m_coorEnd, threadType, reqId);
                    } else {
                        Log.e("NaviTrace", " run walk");
                        dataManager.planWalkRoute(m_coorStart, m_coorEnd, reqId);
                    }
                } else {
                    dataManager.planRoute(m_coorStart, m_coorEnd);
                }
                m_bRunning = false;
                Log.e("NaviTrace", " run 3 end");
            }
        }


        public void Stop() {

        }
    }

    /**
     * Returns 0 when no route data exists; otherwise the route data's value for the two arguments.
     */
    public int getTrafficState(int a, int b) {
        if (dataManager == null || dataManager.routeData == null)
            return 0;
        return dataManager.routeData.getTrafficState(a, b);
    }
}
