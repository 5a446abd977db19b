package com.jalnovio.navi.dataprocessing;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import com.jalnovio.navi.VNaviThread.VNaviBindThread;
import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.core.NaviEngine;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.geo.GeoUtils;
import com.jalnovio.navi.geo.GuideState;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.tracker.PathTracker;
import com.jalnovio.navi.voice.PlaybackState;
import com.jalnovio.navi.voice.VoicePrompter;
import com.jalnovio.navi.walk.WalkHttpClient;
import com.jalnovio.navi.walk.json.WalkJsonParser;
import com.jalnovio.navi.walk.json.WalkRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the current route request, its via points and avoid lists, and drives route calculation
 * and walking guidance through the handler. stateFlags is a bit set: bit 4 is set when a request
 * goes out and cleared when a result arrives, 0x100 keeps counters and grows requestNum, and 0x40
 * is cleared before a new calculation or guidance start.
 */
public final class VNaviDataManager {
    public int offRouteCounter;
    public int offRouteCounter2;
    public int bindState;
    boolean isLocked;
    int retryIndex;
    Context context;
    double deviationDistance;
    long lastRouteTime;
    private Handler handler;
    public RouteRequest locationSource;
    public String pendingRequestId = null;
    public RouteData routeData = null;
    public GemoPoint[] routePoints = null;
    public int defaultState = -1;
    public boolean hasStarted = false;
    boolean pendingRoute = false;
    private boolean binding = false;
    private long lastGpsTime = 0L;
    private int pendingRouteCode = 0;
    public boolean isNavigating = true;
    private List<List<GemoPoint>> avoidPolygons = new ArrayList<List<GemoPoint>>();
    private List<String> avoidRoads = new ArrayList<>();
    String dataVersion;
    long lastCheckTime;
    public RouteRequest guide;
    public GeoUtils geoUtils;
    public VNaviBindThread bindThread;
    public GuidanceMonitor guidance;
    public VoicePrompter cameraManager;
    public PlaybackState guideMessage;
    public NaviEngine naviEngine;
    public GuideState guideState;
    public int stateFlags;
    public int naviMode;
    PathTracker pathTracker;
    long[] timeRecords;
    int routeCounter;
    int retryCounter;
    NaviDataLoader bufferA;
    NaviDataLoader bufferB;
    NaviDataLoader bufferC;
    NaviDataLoader alongWayRefresher;
    WalkHttpClient walkRoute;
    int lastSentIndex;
    int guideIndex;
    boolean isRecalculated;
    int status;
    double remainingDistance;
    boolean startPromptPlayed;
    boolean isRouteCalculating;
    boolean isPathReady;
    boolean cancelRequested;
    boolean rerouteNotified;
    boolean isGuideStarted;
    boolean recalcPending;
    int dataIndex;
    String routeKey;
    String routeTag;
    String lastUpdateTime;
    int requestNum;
    GemoPoint startPointCopy;
    boolean needsRecalc;

    /**
     * Plans a route between two points.
     */
    public void planRoute(GemoPoint startPoint, GemoPoint endPoing, int requestType, String destName) {
        NaviLogger.getInstance().writeNaviLog("起点坐标 startPoint x="+startPoint.x+",y="+startPoint.y);
        NaviLogger.getInstance().writeNaviLog("终点坐标 endPoing x="+endPoing.x+",y="+endPoing.y);
        // Input validation
        if (startPoint == null || endPoing == null
                || !startPoint.getPointStatus()
                || !endPoing.getPointStatus()
                || isGuideStarted) {
            // Missing or invalid points, or guidance already started, end with message 17.
            handler.sendMessage(handler.obtainMessage(17));
            return;
        }

        // Build the route request
        RouteRequest request = new RouteRequest();
        request.copyEndpoints(false);
        request.startPoint = new GemoPoint(startPoint);
        request.endPoint = new GemoPoint(endPoing);
        request.pointCapacity = requestType;
        request.mode = routeData.currentIndex;
        request.precision = routeData.currentSegment;
        request.pointGroups = avoidPolygons;
        request.activePoints = guide.activePoints;
        request.names = avoidRoads;
        request.label = destName;

        // When the route data already satisfies the request, success (message 1) is reported
        // without calculating. The method then stops for naviMode 32, or for 128 and 16 when a
        // current route exists. Otherwise it falls through to a fresh calculation.
        if (routeData.checkRequest(true, guide)) {
            if (handler != null) {
                if (requestType == 2) {
                    NaviLogger.getInstance().writeNaviLog("开始路线 -- 9");
                    handler.sendMessage(handler.obtainMessage(1));
                    pushRouteInfo();
                    setRequestMode(0);
                } else {
                    // This is an exact comparison, not a bit test. Any other bit set alongside
                    // 0x100 sends the request down the plain branch below.
                    if (256 == stateFlags) {
                        naviMode = 16;
                        // The voice reset runs only when a check has happened and it was more than
                        // 3 s ago.
                        if (lastCheckTime != 0 && System.currentTimeMillis() - lastCheckTime > 3 * 1000) {// 3s
                            NaviLogger.getInstance().writeNaviLog("读取语音 -- 路线计算成功 -- 10");
                            requestVoiceReset();
                        }
                        handler.sendMessage(handler.obtainMessage(1));
                        pushRouteInfo();
                        setRequestMode(0);
                        checkRoute();
                        return;
                    }

                    NaviLogger.getInstance().writeNaviLog("开始路线 -- 11");
                    handler.sendMessage(handler.obtainMessage(1));
                    pushRouteInfo();
                    setRequestMode(0);
                }
            }

            if (32 == naviMode) {
                return;
            } else if (128 == naviMode
                    || 16 == naviMode) {
                if (routeData.getCurrentRoute() != null) {
                    return;
                }
            }
        }

        // Check the distance between start and end point
        double dst = GeoMath.distance(startPoint, endPoing);

        // Identical points or a zero distance are rejected with message 6 before the lock is
        // taken.
        if ((startPoint.x == endPoing.x && startPoint.y == endPoing.y)
                || Math.abs(dst) <= 0) {
            NaviLogger.getInstance().writeNaviLog(" 起终点距离太近");
            handler.sendMessage(handler.obtainMessage(6));
            return;
        }

        if (startPointCopy == null)
            startPointCopy = new GemoPoint();

        startPointCopy = new GemoPoint(startPoint);

        remainingDistance = dst;
        pendingRoute = false;
        pendingRouteCode = requestType;

        NaviLogger.getInstance().writeNaviLog("开始路线 --- 16");
        needsRecalc = false;
        recalcPending = false;
        NaviLogger.getInstance().writeNaviLog(" 导航计算开始 ; 重新导航次数 = "+requestNum);
        // Counters reset unless stateFlags is exactly 256. In that case requestNum counts each
        // further request, and the route key, tag and time are kept.
        if (256 != stateFlags) {
            retryIndex = 0;
            requestNum = 0;
            routeKey = null;
            routeTag = null;
            lastUpdateTime = null;
        } else {
            requestNum = requestNum + 1;
        }

        NaviLogger.getInstance().writeNaviLog("LoadNavi 2 ");

        NaviLogger.getInstance().writeNaviLog("LoadNavi 3");

        // Lock guide data from modification
        isLocked = true;

        // Take a snapshot of the guide point set for requesting
        guide = request.copy();

        // Request navi data
        startNavi(requestType, request);
        NaviLogger.getInstance().writeNaviLog("end = " + System.currentTimeMillis());
    }

    public void planWalkRoute(GemoPoint startPoint, GemoPoint endPoint, final String destName) {
        NaviLogger.getInstance().writeNaviLog("loadWalkData——walk 7");
        // Input validation
        if (startPoint == null || endPoint == null
                || !startPoint.getPointStatus()
                || !endPoint.getPointStatus()
                || isGuideStarted) {
            isGuideStarted = false;
            handler.sendMessage(handler.obtainMessage(17));
            return;
        }

        double dst = 0;
        dst = GeoMath.distance(startPoint, endPoint);
        remainingDistance = dst;
        if ((startPoint.x == endPoint.x && startPoint.y == endPoint.y)
                || Math.abs(dst) <= 0) {
            handler.sendMessage(handler
                    .obtainMessage(6));
            isGuideStarted = false;
            return;
        }

        if (guide == null)
            guide = new RouteRequest();

        guide.copyEndpoints(false);

        guide.startPoint = new GemoPoint(startPoint);
        guide.endPoint = new GemoPoint(endPoint);

        WalkRequest walkRequest = new WalkRequest();
        walkRequest.context = context;
        walkRequest.mode = destName;
        walkRequest.url = ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviURL);

        Map<String, String> params = new HashMap<String, String>();
        // Coordinates are held as integers and sent divided by 3600000, for example 419040000
        // becomes 116.4.
        params.put("start_x", startPoint.x / 3600000.0 + "");
        params.put("start_y", startPoint.y / 3600000.0 + "");
        params.put("start_name", startPoint.m_sName);

        params.put("end_x", endPoint.x / 3600000.0 + "");
        params.put("end_y", endPoint.y / 3600000.0 + "");
        params.put("end_name", endPoint.m_sName);

        params.put("avoidpolygons", getAvoidPolygons());
        GemoPoint[] gemoPoint = guide.activePoints;
        if (gemoPoint != null && gemoPoint.length > 0) {
            // Via coordinates go out as two comma-separated lists in array order, so the nth x
            // pairs with the nth y. Null slots are skipped.
            StringBuffer viaxStr = new StringBuffer();
            StringBuffer viayStr = new StringBuffer();
            for (int i = 0; i < gemoPoint.length; i++) {
                GemoPoint point = gemoPoint[i];
                if (point != null) {
                    viaxStr.append(point.x / 3600000.0);
                    viayStr.append(point.y / 3600000.0);
                    if (i != gemoPoint.length - 1) {
                        viaxStr.append(",");
                        viayStr.append(",");
                    }
                    NaviLogger.getInstance().writeNaviLog(
                            "loadWalkData via_x[" + i + "]=" + point.x
                                    + ",via_y=" + point.y);
                }
            }
            params.put("via_x", viaxStr.toString());
            params.put("via_y", viayStr.toString());
            params.put("via_name", "");
        }

        params.put("route_book", "1");
        params.put("request_num", "0");
        params.put("request_type", "1");
        params.put("time", "2016");
        params.put("speed", "8");
        params.put("data_version", dataVersion);
        walkRequest.baseInfo = params;
        walkRequest.parser = new WalkJsonParser();
        pendingRoute = false;
        pendingRouteCode = 3;
        recalcPending = false;
        // Bit 4 marks the walking request in flight, as startNavi does for driving.
        stateFlags = 4 | stateFlags;
        isLocked = true;

        walkRoute = new WalkHttpClient(context);
        walkRoute.bind(handler, new Navi_VocieInterface());
        isGuideStarted = true;
        if ((stateFlags & 4) > 0) {
            if (guidance != null) {
                guidance.setMonitoring(false);
            }
            // A repeat walking request while 0x100 is set drops the previous walker and resets
            // guidance and recording before the new request is sent.
            if ((stateFlags & 0x100) > 0
                    && pendingRouteCode == 3) {

                if (routeData.primaryWalker != null) {
                    routeData.primaryWalker = null;
                }
                // Subtracting 64 only when the bit is set clears 0x40 without touching other bits.
                if ((stateFlags & 0x40) > 0)
                    stateFlags -= 64;

                guidance.reset();
                stopRecording();

            }

            Map<String, String> extraParams = new HashMap<String, String>();
            extraParams.put("path_type", routeData.currentSegment + "");
            walkRequest.extraInfo = extraParams;
            walkRoute.requestId = pendingRequestId;
            walkRoute.requestRoute(walkRequest);
        }
    }

    public GemoPoint getViaPoint(int index) {
        // Via point slots run from 0 to 15, and other indices yield null.
        if (index < 0 || index > 15)
            return null;
        if (guide != null && guide.activePoints != null) {
            return guide.activePoints[index];
        }
        return null;
    }

    public void setViaPoint(GemoPoint point, int index) {
        guide.copyPointArrays(false);
        if (index < 0 || index > 15)
            return;
        // During a calculation the edit lands on locationSource. It is created on first use as a
        // copy of guide, which leaves the in-flight snapshot untouched.
        if (isLocked) {
            if (locationSource == null && guide != null) {
                locationSource = guide.copy();
            }
            locationSource.activePoints[index] = point;
            return;
        }
        guide.activePoints[index] = point;
    }

    /**
     * Adds up to 32 polygons, each cut to its first 16 points.
     *
     * @param polygonList
     */
    public void addRoutePoints(List<List<GemoPoint>> polygonList) {
        // The caps apply per call, and entries are appended to what is already stored, so
        // clearRoutePoints must run first to replace the set. Only the lists are new; the point
        // objects are shared.
        int len = polygonList.size() > 32 ? 32
                : polygonList.size();
        for (int i = 0; i < len; i++) {
            List<GemoPoint> newList = new ArrayList<GemoPoint>();
            List<GemoPoint> poiList = polygonList.get(i);
            int sublen = poiList.size() > 16 ? 16
                    : poiList.size();
            for (int j = 0; j < sublen; j++) {
                newList.add(poiList.get(j));
            }
            avoidPolygons.add(newList);
        }
    }

    public void clearRoutePoints() {
        if (avoidPolygons != null) {
            avoidPolygons.clear();
        }
    }

    /**
     * Adds up to 3 names to the list passed with route requests.
     *
     * @param noBlackRoad
     */
    public void addRouteNames(List<String> noBlackRoad) {
        // As with addRoutePoints, the limit of 3 applies per call and names are appended to the
        // existing list.
        int len = noBlackRoad.size() > 3 ? 3
                : noBlackRoad.size();
        for (int i = 0; i < len; i++) {
            avoidRoads.add(noBlackRoad.get(i));
        }
    }

    public void clearRouteNames() {
        if (avoidRoads != null) {
            avoidRoads.clear();
        }
    }

    public void clearViaPoint(int index) {
        if (index < 0 || index > 15)
            return;
        if (isLocked) {
            if (locationSource == null && guide != null) {
                locationSource = guide.copy();
            }
            if (locationSource != null) {
                locationSource.activePoints[index] = null;
            }
            return;
        }
        guide.activePoints[index] = null;
    }

    public void clearViaPoints() {
        // There are sixteen slots, matching the index range accepted by setViaPoint.
        int len = 16;
        if (isLocked) {
            if (locationSource == null && guide != null) {
                locationSource = guide.copy();
            }
            for (int i = 0; i < len; i++) {
                locationSource.activePoints[i] = null;
            }
            return;
        }
        for (int i = 0; i < len; i++) {
            guide.activePoints[i] = null;
        }
    }

    boolean initCalculators() {
        bufferA = new NaviDataLoader();
        bufferB = new NaviDataLoader();
        bufferC = new NaviDataLoader();
        alongWayRefresher = new NaviDataLoader();

        // Only bufferA is checked, and startNavi relies on it alone.
        if (bufferA == null)
            return false;

        return true;
    }

    public void requestRouteCalc(int requestType, RouteRequest request) {
        NaviLogger.getInstance().writeNaviLog(" 路线计算：StartVN4Sound");
        // Stop playing
        cameraManager.cancel((stateFlags & 0x100) > 0);
        isGuideStarted = true;
        if ((stateFlags & 4) > 0) {
            if (guidance != null) {
                guidance.setMonitoring(false);
            }
            // For requestType 0 with 0x100 set, the current step info and guidance are reset and
            // 0x40 is cleared before the request goes out.
            if ((stateFlags & 0x100) > 0
                    && requestType == 0) {

                if (routeData.getStepInfo(-1) != null) {
                    routeData.getStepInfo(-1).reset();
                }

                if ((stateFlags & 0x40) > 0)
                    stateFlags -= 64;

                guidance.reset();
                stopRecording();
            }
            NaviLogger.getInstance().writeNaviLog("开始路线计算请求");
            NaviLogger.getInstance().writeNaviLog("jdoe LoadNavi 6");
            final String navi_url = ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviURL);
            bufferA.requestId = pendingRequestId;
            bufferA.calculateRoute(request, navi_url, buildRerouteParams(requestType, request), 0, context);
        }
    }

    private void handleRouteResult(int result) {
        isRouteCalculating = false;
        isPathReady = false;
        isGuideStarted = false;

        // A cancel takes priority over the result: the result is dropped, the lock is released and
        // message 11 is sent.
        if (cancelRequested) {
            isLocked = false;
            cancelRequested = false;
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(11));
            }
            isGuideStarted = false;
            return;
        }

        // Result 1 is the driving route, and every other value goes through onRouteCalculated. The
        // lock is released after either.
        if (result != 1) {
            onRouteCalculated(result);
        } else if (result == 1) {
            onDrivingRouteReady();
        }

        isLocked = false;
    }

    private void onDrivingRouteReady() {
        isGuideStarted = false;
        if (handler != null) {
            NaviLogger.getInstance().writeNaviLog("SUCCESS_ROUTE ----驾车 ");
            handler.sendMessage(handler.obtainMessage(1));
        }
        startTrafficTimer();
        pushRouteInfo();
        setRequestMode(0);
        if ((stateFlags & 4) > 0) {
            stateFlags -= 4;
        }
    }

    private void onRouteCalculated(int result) {
        binding = false;
        lastRouteTime = System.currentTimeMillis();
        if ((stateFlags & 0x100) > 0) {
            if (lastCheckTime != 0 && System.currentTimeMillis() - lastCheckTime > 3 * 1000) {//3s
                requestVoiceReset();
            }
            // A defaultState of -1 means none was set, so naviMode falls back to 16.
            if (defaultState != -1) {
                naviMode = defaultState;
            } else {
                naviMode = 16;
            }

            if (handler != null) {
                NaviLogger.getInstance().writeNaviLog("路线计算成功 执行回调方法");
                NaviLogger.getInstance().writeNaviLog("SUCCESS_ROUTE ----驾车-2 ");
                handler.sendMessage(handler.obtainMessage(1));
            }

            checkRoute();
        } else {
            NaviLogger.getInstance().writeNaviLog("路线计算成功");
            deviationDistance = 0;
            if (handler != null) {
                NaviLogger.getInstance().writeNaviLog("路线计算成功 执行回调方法");
                NaviLogger.getInstance().writeNaviLog("SUCCESS_ROUTE ----驾车-3 ");
                handler.sendMessage(handler.obtainMessage(1));
            }
        }
        startTrafficTimer();
        pushRouteInfo();
        setRequestMode(0);
        // In the 0x100 branch deviationDistance keeps its old value and grows by the step
        // distance, for example 500 plus 1200 gives 1700. The other branch zeroes it first, so it
        // ends equal to the step distance.
        deviationDistance += (double) routeData.getStepInfo(-1).distance;
        if ((stateFlags & 4) > 0) {
            stateFlags -= 4;
        }
        NaviLogger.getInstance().writeNaviLog("end2 = " + System.currentTimeMillis());
        // isGuideStarted stays true unless naviMode is 0 or 32 after the result.
        if (naviMode != 0 && 32 != naviMode) {
            return;
        }
        isGuideStarted = false;
    }

    void startNavi(int requestType, RouteRequest request) {

        NaviLogger.getInstance().writeNaviLog("LoadNavi 4");
        NaviLogger.getInstance().writeNaviLog(" 路线计算：StartNavi");
        if (guide == null) {
            isGuideStarted = false;
            handler.sendMessage(handler.obtainMessage(11));
            return;
        }
        NaviLogger.getInstance().writeNaviLog("LoadNavi 5");
        // Initialize calculator
        if (bufferA == null) {
            if (!initCalculators()) {
                isGuideStarted = false;
                handler.sendMessage(handler
                        .obtainMessage(11));
                return;
            }
        }
        if (bufferA != null)
            bufferA.setCallback(handler, new Navi_VocieInterface());
        else {
            isGuideStarted = false;
            handler.sendMessage(handler
                    .obtainMessage(11));
            return;
        }
        lastSentIndex = 0;
        // Bit 4 marks a calculation in flight. onDrivingRouteReady and onRouteCalculated subtract
        // it only when it is set, so other bits are left alone.
        stateFlags = 4 | stateFlags;

        // Request navi data
        requestRouteCalc(requestType, request);
    }

    public void pauseVoice() {
        // isNavigating always changes, but guidance itself is ended or restarted only in naviMode
        // 128 or 1024.
        isNavigating = false;
        if ((128 == naviMode)
                || (1024 == naviMode))
            endGuidance();
    }

    public void resumeVoice() {
        isNavigating = true;
        if ((128 == naviMode)
                || (1024 == naviMode))
            restartGuidance();
    }

    /**
     * Formats the remaining time of the current step: as hh:mm when forWalking is true,
     * otherwise in hours and minutes.
     *
     * @param forWalking selects the hh:mm format
     * @return the formatted time, or an empty string when no time is left
     */
    public String formatRemainTime(boolean forWalking) {
        // duration is in milliseconds, so anything under 1000 ms gives 0 s and the empty result.
        int remainSecond = 0;
        String remainTimeStr = "";
        StringBuffer sbString = null;

        if (forWalking) {
            if (128 == naviMode) {
                remainSecond =  routeData
                        .getStepInfo(-1).duration / 1000;

            } else {
                remainSecond = routeData
                        .getStepInfo(-1).duration / 1000;
            }
            NaviLogger.getInstance().writeNaviLog("路段省时 "+routeData
                    .getStepInfo(-1).duration);
            // Seconds are dropped, except that less than a minute shows as one minute. For
            // example, 3725 s gives "01:02 " and 30 s gives "00:01 ", each with a trailing space.
            if (remainSecond > 0) {
                int hour = remainSecond / 3600;
                int min = remainSecond % 3600 / 60;
                int sec = remainSecond % 3600 % 60;
                sbString = new StringBuffer();
                if (hour < 10)
                    sbString.append(0);
                sbString.append(hour);
                sbString.append(":");
                if (min < 10)
                    sbString.append(0);
                sbString.append((min == 0) ? (sec > 0 ? 1 : min) : min);
                sbString.append(" ");
            }
            if (sbString != null) {
                NaviLogger.getInstance().writeNaviLog("路段省时2  "+sbString.toString());
                remainTimeStr = sbString.toString();
            }
        } else {
            remainSecond =  routeData
                    .getStepInfo(-1).duration / 1000;
            remainTimeStr = "";
            if (remainSecond > 0) {
                int hour = remainSecond / 3600;
                int min = remainSecond % 3600 / 60;
                sbString = new StringBuffer();
                if (hour > 0) {
                    sbString.append(hour);
                    sbString.append("小时");
                }
                // Minutes never show as zero, and hours are left out when zero. For example, 45 s
                // gives "1分钟" and 3725 s gives "1小时2分钟".
                if (min <= 1)
                    min = 1;
                sbString.append(min);
                sbString.append("分钟");
            }
            if (sbString != null)
                remainTimeStr = sbString.toString();
        }
        return remainTimeStr;
    }

    /**
     * Starts walking voice guidance.
     */
    public boolean startVoiceWalk() {
        NaviLogger.getInstance().writeNaviLog("StartVoiceWalk 1");
        cameraManager.busy = false;
        cameraManager.ready = false;
        cameraManager.disabled = false;
        // Reset re-navigation parameters
        needsRecalc = false;
        recalcPending = false;
        rerouteNotified = false;
        Date date = new Date();
        // getYear counts from 1900 and getMonth from 0, hence the offsets. No field is
        // zero-padded.
        lastUpdateTime = (date.getYear() + 1900) + "-"
                + (date.getMonth() + 1) + "-" + date.getDate() + " "
                + date.getHours() + ":" + date.getMinutes() + ":"
                + date.getSeconds();


        // Without a walking route nothing starts and false is returned.
        if (routeData.primaryWalker == null) {
            return false;
        }
        stateFlags |= 1;
        NaviLogger.getInstance().writeNaviLog("StartVoiceWalk 2");

        offRouteCounter = 0;
        offRouteCounter2 = 0;
        bindState = 0;
        if ((stateFlags & 0x40) > 0)
            stateFlags -= 64;

        // A pending cancel is consumed here and guidance is not started.
        if (cancelRequested) {
            cancelRequested = false;
            return false;
        }
        NaviLogger.getInstance().writeNaviLog("StartVoiceWalk 3");
        // When the first node index is 0, a single prompt is played, state is reset and message 43
        // (naviMode 1024) or 44 is sent. The GPS timer and the start prompt are skipped.
        if (routeData.primaryWalker.getStepInfo(-1).nodeIndices[0] == 0) {
            bindState++;
            guidance.setMonitoring(true);
            guideMessage.turnType = 502;
            guideMessage.promptIndex = 14;
            guideMessage.nodes = null;
            guideMessage.stepIndex = -1;
            // Play navigation prompt voice

            String soundUrl = cameraManager.buildSound(4, guideMessage);
            if (!TextUtils.isEmpty(soundUrl)) {
                handler.sendMessage(handler.obtainMessage(
                        51, soundUrl));
            }
            // Clear state
            resetState();
            NaviLogger.getInstance().writeNaviLog("StartVoiceWalk 4");
            if (1024 == naviMode) {
                handler.sendMessage(handler
                        .obtainMessage(43));
            } else {
                handler.sendMessage(handler
                        .obtainMessage(44));
            }
            return true;
        }

        NaviLogger.getInstance().writeNaviLog("StartVoiceWalk 5");
        // Start gps positioning timer
        startGpsTimer();

        // The start prompt is built only while 0x100 is clear and is played at most once, guarded
        // by startPromptPlayed. With 0x100 set, the run is marked recalculated instead.
        if ((stateFlags & 0x100) == 0) {
            // Play startup navigation voice

            lastGpsTime = System.currentTimeMillis();
            ArrayList<Integer> soundItems = new ArrayList<Integer>();
            soundItems.add(289);
            soundItems.add(10004);

            // The extra items and the computed step are added only when the first segment carries
            // detail. stepIndex is then set to the final item count.
            if (routeData.primaryWalker.getStepInfo(-1).segments.get(0).detail != null) {
                soundItems.add(674);
                soundItems.add(602);
                soundItems.add(20000);
                int step = computeStep();
                soundItems.add(603);
                soundItems.add(674);
                soundItems.add(step);
            }

            if (!startPromptPlayed) {
                if (guideMessage == null) {
                    guideMessage = new PlaybackState();
                }
                guideMessage.reset();
                guideMessage.turnType = 501;
                guideMessage.promptIndex = 43;
                guideMessage.pendingIds = soundItems;
                guideMessage.stepIndex = soundItems.size();
                guideMessage.volumeLevel = 2;
                guideMessage.roadIndex = routeData.primaryWalker
                        .getStepInfo(-1).roadIndex;
                guideMessage.cursor = guidance.currentDistance;
                guideMessage.lastDistance = guidance.currentDistance;
                String soundUrl = cameraManager.buildSound(4, guideMessage);
                if (!TextUtils.isEmpty(soundUrl)) {
                    handler.sendMessage(handler.obtainMessage(
                            51, soundUrl));
                }
                startPromptPlayed = true;
            }
        } else {
            isRecalculated = true;
            cameraManager.setLevel(1);
        }
        NaviLogger.getInstance().writeNaviLog("StartVoiceWalk 6");
        // Start simulation
        if (1024 == naviMode) {
            initSimulation();
        } else {
            GemoPoint point = routeData.primaryWalker.getStepInfo(-1).points
                    .get(0);
            point.m_Speed = 10.0;
            setCurrentWalkPosition(point);
        }
        hasStarted = true;

        NaviLogger.getInstance().writeNaviLog("StartVoiceWalk 7");
        return true;
    }


}
