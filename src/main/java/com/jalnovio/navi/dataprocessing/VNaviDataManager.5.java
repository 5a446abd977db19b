package com.jalnovio.navi.dataprocessing;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovio.navi.VNInterface;
import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.geo.GeoUtils;
import com.jalnovio.navi.geo.GuideState;
import com.jalnovio.navi.geo.NaviUtils;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.route.RouteBlock;
import com.jalnovio.navi.route.RouteFacility;
import com.jalnovio.navi.route.RouteNode;
import com.jalnovio.navi.tracker.PathTracker;
import com.jalnovio.navi.timer.TimerGpsSound;
import com.jalnovio.navi.voice.PlaybackState;
import com.jalnovio.navi.voice.VoicePrompter;
import com.jalnovio.navi.walk.WalkHttpClient;
import com.jalnovio.navi.walk.WalkNaviInfoBuilder;
import com.jalnovio.navi.walk.WalkRoute;
import com.obnofen.api.navi.model.NaviInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Holds the navigation state shared by the traffic, GPS-gap, simulation and walking-guidance
 * paths. Most fields are touched directly by other classes.
 */
public final class VNaviDataManager {
    public int count150;
    public int count500;
    public int bindState;
    public int bindFailCount;
    /**
     * Filled slots of trackPoints, capped at 20.
     */
    int cachedPointCount;
    int matchedSegmentIndex;
    Context context;
    double totalDistance;
    long lastRouteTime;
    private Handler messageHandler;
    /**
     * Selects message 57 instead of 51 for the GPS-gap prompts.
     */
    public boolean requestPending = false;
    /**
     * 路径数据
     */
    public NaviMergeManager routeData = null;
    public StopCollector crossInfo = null;
    public GemoPoint[] recentPoints = null;
    /**
     * 最近20个GPS点
     */
    public GemoPoint[] trackPoints = null;
    public GemoPoint[] matchedPoints = null;
    /**
     * 当前模拟速度km/h
     */
    public double simulationSpeed = 0.0;
    double displaySpeed = 0.0;
    double presetDriveSpeed = 0.0;
    boolean simPaused = false;
    GemoPoint lastPoint = null;
    private Timer gpsTimer = null;
    private long lastGpsTime = 0L;
    private long lastMatchTime = 0L;
    private boolean gpsAlertPending = false;
    private boolean gpsAlertSent = false;
    private long lastCheckTime2 = 0L;
    private long lastMovingTime = 0L;
    /**
     * 是否正在导航
     */
    public boolean isNavigating = true;
    /**
     * 是否允许重新算路
     */
    public boolean allowReroute = true;
    private Handler trafficHandler = new Handler();
    private RunnableTraffic trafficRunnable = null;
    public int updateInterval = 10;
    private int simSpeed = 1;
    private int requestType;
    double lapDistance;
    double segmentDistance;
    long lastCheckTime;
    int msgFlag;
    boolean simulating;
    public RouteRequest guide;
    public RoadMatcher guidance;
    /**
     * 导航过程中的语音及配置信息
     */
    public VoicePrompter cameraManager;
    public PlaybackState guideMessage;
    public boolean routeUpdated;
    public GuideState guideState;
    int currentIndex;
    public int cameraCount;
    public int stateFlags;
    /**
     * 导航模式
     */
    public int naviMode;
    PathTracker routeCache;
    int[] linkIds;
    /**
     * 记录GPS点的时间
     */
    long[] mapIds;
    int stepCount;
    /**
     * Filled slots of recentPoints, capped at 10.
     */
    int matchState;
    int shiftedPointCount;
    NaviDataLoader bufferA;
    NaviDataLoader bufferC;
    NaviDataLoader alongWayRefresher;
    WalkHttpClient walkRoute;
    int currentLevel;
    public float currentSpeed;
    boolean isRouteSet;
    boolean isPathReady;
    int retryCount;
    boolean holdPosition;
    public float carDirection;
    boolean matchingBlocked;
    int prevPointIndex;
    int currentPointIndex;

    // 每两分钟刷新一次路况数据
    class RunnableTraffic implements Runnable {

        @Override
        public void run() {
            requestTrafficData();
            // The runnable reposts itself every 120 s. Stopping it requires removeCallbacks with
            // this same instance.
            trafficHandler.postDelayed(this, 120000L);
        }

    }

    private void startTrafficTimer() {
        Log.e("LoadNaviTrafficRoadData", " VNInterfaceLoadNaviTrafficData : 3 ");

        // Removing the old runnable keeps only one repost chain alive.
        if (trafficRunnable != null)
            trafficHandler.removeCallbacks(trafficRunnable);
        trafficRunnable = new RunnableTraffic();
        trafficHandler.postDelayed(trafficRunnable, 120000L);
        // This immediate call is still subject to the 120 s throttle.
        requestTrafficData();
    }

    /**
     * 请求路况信息
     */
    public void requestTrafficData() {
        // At most one traffic request per 120 s. lastRouteTime is stamped only after a non-empty
        // route is found, so an empty route retries on the next call.
        if (System.currentTimeMillis() - lastRouteTime < 120000) {
            return;
        } else {
            Log.e("LoadNaviTrafficRoadData", " VNInterfaceLoadNaviTrafficData : 2 ");

            StringBuffer queryParam = new StringBuffer();
            List<String> preCache = new ArrayList<String>();
            if (routeData.currentRoute.segments == null || routeData.currentRoute.segments.size() == 0) {
                return;
            }
            // 收集路线上不重复的TMC编号
            for (int j = 0; j < routeData.currentRoute.segments.size(); j++) {
                RouteBlock route = routeData.currentRoute.segments.get(j).getRouteBlock();
                for (int i = 0; i < route.nodes.size(); i++) {
                    RouteNode node = route.nodes.get(i);
                    if (node.speedLimit != 0 && node.weight != 0) {
                        // Codes are deduplicated as "speedLimit:weight", e.g. "60:3". Nodes with
                        // either value 0 are skipped.
                        if (!preCache.contains(node.speedLimit + ":" + node.weight)) {
                            preCache.add(node.speedLimit + ":" + node.weight);
                            queryParam.append(node.speedLimit + ":" + node.weight + ",");
                        }
                    }
                }
            }
            // The stamp comes before posting, so the 120 s wait applies even if the post fails.
            lastRouteTime = System.currentTimeMillis();

            Map<String, String> params = new HashMap<String, String>();
            String reqParam = queryParam.toString();

            // "60:3,80:1," becomes "60:3,80:1". With no codes, an empty tmc value is still posted.
            if (reqParam.endsWith(",")) {
                reqParam = (String) reqParam.subSequence(0, reqParam.length() - 1);
            }

            params.put("dataver", "" + VNInterface.getInstance(context).getDataVersion());
            params.put("datatype", "3");
            params.put("tmc", reqParam);
            String trafficLoadUrl = ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.TmcInfoURL);

            bufferA.postTmcData("Key_Tmc_Data_Get", trafficLoadUrl, params);
        }

    }

    /**
     * 播报重新导航语音
     */
    public void requestRerouteVoice() {
        // requestRerouteVoice stamps lastCheckTime, and requestVoiceReset sets it back to 0.
        lastCheckTime = System.currentTimeMillis();
        if (cameraManager == null)
            return;
        NaviLogger.getInstance().writeNaviLog("重新导航语音播报 ： N01");
        if (guideMessage == null) {
            guideMessage = new PlaybackState();
        }
        guideMessage.reset();
        guideMessage.turnType = 0;
        guideMessage.promptIndex = 38;
        // Message 51 carries the sound text and is sent only when the text is non-empty.
        String sound = cameraManager.buildSound(2, guideMessage);
        if (!TextUtils.isEmpty(sound))
            messageHandler.sendMessage(messageHandler.obtainMessage(51, sound));
    }

    /**
     * cameraManager and messageHandler must be set before calling.
     */
    public void requestVoiceReset() {
        lastCheckTime = 0L;
        if (guideMessage == null) {
            guideMessage = new PlaybackState();
        }
        guideMessage.reset();
        guideMessage.turnType = 0;
        guideMessage.promptIndex = 410;
        String sound = cameraManager.buildSound(2, guideMessage);
        if (!TextUtils.isEmpty(sound))
            messageHandler.sendMessage(messageHandler.obtainMessage(51, sound));
    }

    /**
     * Walks back from the last point of the current step to the last segment with a strictly
     * positive angle, then returns NaviUtils.getTurnType for that angle, the angle from that
     * segment's start to the end point, and the distance from the step's last point to the end
     * point. The step needs at least two points, or index -1 is read.
     */
    public int computeNextTurnDistance() {
        int stopIdx = routeData.getStepInfo(-1).pointCount - 1;
        double dInstanceToNext = 0.0;
        int loopCnt = 0;
        // 从路线末端向前找第一个角度不为0的线段
        while (stopIdx > 0) {
            dInstanceToNext = GeoUtils.getAngle(routeData.getStepInfo(-1).points.get(stopIdx - 1),
                    routeData.getStepInfo(-1).points.get(stopIdx));
            if (dInstanceToNext - 0.0 > 0.0) {
                loopCnt = stopIdx;
                break;
            }
            // loopCnt takes stopIdx before the decrement. With 5 points where segments 3-4 and 2-3
            // have angle 0: loopCnt goes 4, 3, then breaks at 2, and the decrement below makes it
            // 1, so the angle is taken from points[1]. If no segment qualifies, it ends at 1 and
            // becomes 0.
            loopCnt = stopIdx--;
        }

        double endInstance2 = GeoMath.distance(
                routeData.getStepInfo(-1).points.get(routeData.getStepInfo(-1).pointCount - 1), guide.endPoint);
        List<GemoPoint> points = routeData.getStepInfo(-1).points;
        loopCnt--;
        return NaviUtils.getTurnType(dInstanceToNext, GeoUtils.getAngle(points.get(loopCnt), guide.endPoint),
                (int) endInstance2);
    }

    /**
     * Returns true when fewer than two valid points exist (x of 0 counts as unset). Returns false
     * when the last two points are more than 25 apart. Otherwise the three bearings must all
     * differ by under 90. recentPoints[2] must be non-null.
     */
    public boolean isCourseStable() {
        boolean status = true;
        if (recentPoints[0] == null || recentPoints[0].x == 0)
            return status;
        if (recentPoints[1] == null || recentPoints[1].x == 0)
            return status;
        if (GeoMath.distance(recentPoints[0], recentPoints[1]) > 25)
            return false;
        int angle1 = (int) (GeoUtils.getAngle(recentPoints[1], recentPoints[0]));
        int angle2 = (int) (GeoUtils.getAngle(recentPoints[2], recentPoints[1]));
        int angle3 = (int) (GeoUtils.getAngle(recentPoints[2], recentPoints[0]));
        // Differences do not wrap, so bearings 350 and 10 count as 340 apart.
        int d1 = Math.abs(angle1 - angle2);
        int d2 = Math.abs(angle2 - angle3);
        int d3 = Math.abs(angle3 - angle1);
        if (d1 < 90 && d2 < 90 && d3 < 90) {
            status = true;
        } else {
            status = false;
        }

        return status;
    }

    /**
     * Clearing the alert flags lets the next signal loss alert again.
     */
    public void cancelGpsTimer() {
        if (gpsTimer != null) {
            gpsTimer.cancel();
        }
        gpsTimer = null;
        lastGpsTime = 0L;
        gpsAlertSent = false;
        gpsAlertPending = false;
    }

    // 检查GPS信号间隔：隧道中开启惯性导航，长时间无信号时播报提示
    public void checkGpsSignal() {
        NaviLogger.getInstance().writeNaviLog("gps信号间隔时间" + (System.currentTimeMillis() - lastGpsTime) / 1000L);
        // In mode 16, a gap of 2 s or more over a tunnel starts dead reckoning. It returns before
        // the alert check.
        if (System.currentTimeMillis() - lastGpsTime >= 2000L && 16 == naviMode) {
            NaviLogger.getInstance().writeNaviLog("--------------------检查道路是否为隧道------------------------------");
            if (isNearTunnelExit()) {
                NaviLogger.getInstance().writeNaviLog("当前道路为隧道，开启惯性导航");
                startTunnelNav(currentSpeed, guidance.pointIndex - 1, guidance.segmentIndex);
                return;
            }
        }
        // The alert fires after a gap over 15 s, at most once per 60 s through lastMatchTime. It
        // stays latched by gpsAlertPending until a real walking fix or cancelGpsTimer clears it.
        // Outside mode 16 the latch is set but no prompt plays.
        if (System.currentTimeMillis() - lastGpsTime > 15000L && !gpsAlertPending
                && System.currentTimeMillis() - lastMatchTime > 60000L) {
            gpsAlertPending = true;
            if (16 == naviMode) {
                lastMatchTime = System.currentTimeMillis();
                if (guideMessage == null) {
                    guideMessage = new PlaybackState();
                }
                guideMessage.reset();
                guideMessage.turnType = 0;
                guideMessage.promptIndex = 303;
                String sound = cameraManager.buildSound(2, guideMessage);
                if (!TextUtils.isEmpty(sound) && messageHandler != null) {
                    // Message 57 replaces 51 while requestPending is true.
                    if (requestPending) {
                        messageHandler.sendMessage(messageHandler.obtainMessage(57, sound));
                    } else {
                        messageHandler.sendMessage(messageHandler.obtainMessage(51, sound));
                    }
                }
            }
        }
    }

    /**
     * Cancelling first keeps a single Timer. Checks start after 2 s, then run every 1 s on the
     * Timer's own thread.
     */
    public void startGpsTimer() {
        cancelGpsTimer();
        if (gpsTimer == null) {
            gpsTimer = new Timer();
        }
        gpsTimer.schedule(new TimerGpsSound(this), 2000L, 1000L);
    }

    // 128: 模拟驾车导航, 1024: 模拟步行导航
    void initSimulation() {
        if (128 == naviMode) {
            // The 60 km/h default applies only when presetDriveSpeed is 0. Otherwise
            // simulationSpeed is kept.
            if (0.0 == presetDriveSpeed) {
                simulationSpeed = 60.0;
            }
            // The speed is truncated, so 60.0 becomes 60.
            currentSpeed = (int) simulationSpeed; // km/h
            updateInterval = 1;
            simulating = true;

            if (routeCache == null && routeData.getStepInfo(-1) != null) {
                routeCache = new PathTracker(routeData.getStepInfo(-1));
            }
            startSimTimer();
        } else if (1024 == naviMode) {
            // Walking simulation defaults to 10 km/h when displaySpeed is 0.
            if (0.0 == displaySpeed) {
                simulationSpeed = 10.0;
            }
            currentSpeed = (int) simulationSpeed; // km/h
            updateInterval = 1;
            simulating = true;
            if (routeCache == null && routeData.primaryWalker != null) {
                routeCache = new PathTracker(routeData.primaryWalker.routes.get(0));
            }
            startSimTimer();
        }
    }

    public void refreshSimulation() {
        if (128 == naviMode) {
            if (routeCache != null)
                routeCache.locate(routeData.getStepInfo(-1), guidance.projectedPoint.x, guidance.projectedPoint.y);
            if (guidance != null) {
                guidance.reset();
            }
        }
    }

    public void updateSimulation() {
        if (routeCache == null)
            return;
        GemoPoint simulationPoint;
        NaviLogger.getInstance().writeNaviLog("Timer = 4");
        if (matchingBlocked) {
            return;
        }
        NaviLogger.getInstance().writeNaviLog("Timer = 5");
        // A tick runs only while holding, simulating or paused. A pause is one-shot and is cleared
        // by the next tick.
        if (!holdPosition && !simulating && !simPaused) {
            return;
        }
        NaviLogger.getInstance().writeNaviLog("Timer = 6");
        if (simPaused) {
            simPaused = false;
        }
        NaviLogger.getInstance().writeNaviLog("Timer = 7");
        if (routeCache == null)
            return;
        // km/h to m/s: 60 * 1000 / 3600 is about 16.67.
        routeCache.setSpeed(simulationSpeed * 1000.0 / 3600.0);
        // Holding or not simulating sets the speed to 0, so the tracker returns a point without
        // advancing.
        if (simulating && !holdPosition) {
            simSpeed = 1;
            simulationPoint = routeCache.pointAt(naviMode);
        } else {
            simSpeed = 20;
            routeCache.setSpeed(0.0); // 停止
            simulationPoint = routeCache.pointAt(naviMode);
        }
        // A null point ends the route, so guidance stops.
        if (simulationPoint == null) {
            stopGuidance();
            return;
        }

        prevPointIndex = routeCache.getPrevIndex();
        currentPointIndex = routeCache.getIndex();
        // Simulated points carry a fixed speed of 5.0 and accuracy of 6. simPoint marks them as
        // not real.
        simulationPoint.m_Speed = 5.0;
        simulationPoint.m_Accuracy = 6.0F;
        simulationPoint.simPoint = true;

        if (1024 == naviMode) {
            setCurrentWalkPosition(simulationPoint);
        } else if (128 == naviMode) {
            setCurrentPos(simulationPoint);
        }
    }

    public void setCurrentWalkPosition(GemoPoint gps) {
        NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---1---" + gps.y + "-------" + gps.x);
        Log.e("hm", "SetCurrentWalkPos---1---" + gps.y + "-------" + gps.x);
        int mode = naviMode;
        double d = 0.0;
        // 512: 步行导航(真实GPS)
        if (512 == mode) {
            // Every real fix resets the gap that checkGpsSignal measures. If the no-signal alert
            // was pending, prompt 304 plays once and both alert flags clear.
            lastGpsTime = System.currentTimeMillis();
            if (gpsAlertPending) {
                lastMatchTime = System.currentTimeMillis();
                gpsAlertSent = false;
                if (guideMessage == null) {
                    guideMessage = new PlaybackState();
                }
                gpsAlertPending = false;
                guideMessage.reset();
                guideMessage.turnType = 0;
                guideMessage.promptIndex = 304;
                String sound = cameraManager.buildSound(2, guideMessage);
                if (!TextUtils.isEmpty(sound)) {
                    if (requestPending) {
                        messageHandler.sendMessage(messageHandler.obtainMessage(57, sound));
                    } else {
                        messageHandler.sendMessage(messageHandler.obtainMessage(51, sound));
                    }
                }
            }
            NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---2---");
            NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---2---");
            // Only real-GPS walking drops stationary samples. A zero-speed fix after a moving one
            // stamps lastMovingTime. Later zero-speed fixes pass for 2 s and are then dropped
            // before any history or distance update.
            if (gps != null && gps.m_Speed == 0.0) {
                lastCheckTime2 = System.currentTimeMillis();
                if (trackPoints[0] != null) {
                    if (trackPoints[0].m_Speed != 0.0) {
                        lastMovingTime = System.currentTimeMillis();
                    } else if (trackPoints[0].m_Speed == 0.0
                            && System.currentTimeMillis() - lastMovingTime > 2000L) {
                        // 连续静止超过2秒，不再处理
                        NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---3---");
                        NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---3---");
                        return;
                    }
                }
            }
        }
        // A paused navigation still updates the GPS-gap bookkeeping above but nothing below.
        if (!isNavigating) {
            // 导航暂停
            NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---导航已暂停");
            NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---导航已暂停---");
            return;
        }
        // Distance is added only when the previous point has m_ierrorCode -1. Otherwise d stays 0
        // and all three accumulators are unchanged.
        if (recentPoints[0] != null && recentPoints[0].m_ierrorCode == -1) {
            d = GeoMath.distance(gps, recentPoints[0]);
        }

        segmentDistance += d;
        lapDistance += d;
        totalDistance += d;

        GemoPoint pGps;
        // Only real-GPS walking is filtered against the previous point. Other modes use a copy.
        if (512 == naviMode) {
            pGps = filterGpsPoint(gps, recentPoints[0]);
        } else {
            pGps = new GemoPoint(gps);
        }
        NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---4---");
        NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---4---");

        // matchState counts the filled recentPoints slots, up to 10. With matchState 3, mK1 is 2:
        // [1] moves to [2], [0] moves to [1], and the new point goes into [0]. recentPoints must
        // hold at least 10 entries.
        int mK1 = 10 - 1;
        if (10 > matchState) {
            mK1 = matchState - 1;
        }

        // points移位
        for (int i = mK1; i > 0; i--) {
            recentPoints[i] = new GemoPoint(recentPoints[i - 1]);
        }
        shiftedPointCount = mK1;

        recentPoints[0] = new GemoPoint(pGps);
        if (matchState < 10) {
            matchState = matchState + 1;
        }

        // Same shift for the 20-slot history. trackPoints, mapIds and linkIds move together, so
        // one index always refers to one sample. All three arrays need at least 20 entries.
        int m1 = 20 - 1;
        if (20 > cachedPointCount) {
            m1 = cachedPointCount - 1;
        }

        NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---5---");

        // points移位
        for (int i = m1; i > 0; i--) {
            trackPoints[i] = new GemoPoint(trackPoints[i - 1]);
            mapIds[i] = mapIds[i - 1];
            linkIds[i] = linkIds[i - 1];
        }
        trackPoints[0] = new GemoPoint(pGps);
        linkIds[0] = (int) currentSpeed;// 记录当前速度
        mapIds[0] = System.currentTimeMillis();

        if (cachedPointCount < 20) {
            cachedPointCount = cachedPointCount + 1;
        }

        // Message 11 is sent per accepted point only when msgFlag is 1.
        if (msgFlag == 1 && messageHandler != null) {
            messageHandler.sendMessage(messageHandler.obtainMessage(11));
        }

        // Bit 0x100 (set below when a reroute is requested), bit 4 and matchingBlocked each skip
        // matching. Such points only update history and distances.
        if ((stateFlags & 0x100) <= 0 && (stateFlags & 4) <= 0 && !matchingBlocked) {
            if (guideState == null)
                guideState = new GuideState();

            // 累计行进距离
            if (0 == shiftedPointCount && 1 == matchState && pGps != null) {
                double d7 = GeoMath.distance(guide.startPoint, pGps);
                currentIndex = (int) (currentIndex + d7);
                cameraCount = (int) (cameraCount + d7);
            } else if (shiftedPointCount > 0 && recentPoints[1] != null && pGps != null) {
                double d8 = GeoMath.distance(recentPoints[1], pGps);
                currentIndex = (int) (currentIndex + d8);
                cameraCount = (int) (cameraCount + d8);
            }

            // A suspended matcher (after arrival or a reroute request) stops here, after the
            // distance updates.
            if (guidance.suspended) {
                NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---6---");
                NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---7---");
                return;
            }

            Log.e("hm", "SetCurrentWalkPos---7---");
            NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---8---");
            // After arrival bindState is above 0, so every later point stops here.
            if (bindState > 0) {
                Log.e("hm", "SetCurrentWalkPos---8---");
                NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---9---");
                return;
            }

            List<WalkRoute> a = routeData.primaryWalker.routes;
            if ((stateFlags & 4) == 0 && a != null && a.size() > 0) {
                WalkRoute mWalkRoute0 = routeData.primaryWalker.routes.get(0);
                guidance.matchOnWalkRoute(mWalkRoute0, pGps, naviMode, prevPointIndex, currentPointIndex);

                matchedSegmentIndex = guidance.segmentIndex;
                NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---10---");
                if (guidance.isNotArrived()) {
                    NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---11---");
                    // A successful match restarts the miss counting used for rerouting.
                    this.bindFailCount = 0;
                    isRouteSet = true;
                    guidance.baseIndex = guidance.segmentIndex;

                    int nState = guidance.state;
                    // State 17 skips all prompts and info updates. State 20 skips only the switch.
                    if (nState == 17) {
                        return;
                    }
                    if (nState != 20) {
                        switch (nState) {
                            case 24:
                                // 到达终点
                                bindState++;
                                if (1 == bindState) {
                                    guidance.setSuspended(true);
                                    guideMessage.turnType = 502;
                                    guideMessage.promptIndex = 14;
                                    guideMessage.promptData = null;
                                    guideMessage.maneuverCount = -1;
                                    String sound = cameraManager.buildSound(4, guideMessage);
                                    if (!TextUtils.isEmpty(sound))
                                        messageHandler.sendMessage(messageHandler.obtainMessage(51, sound));
                                    finishNavigation();
                                    if (naviMode == 1024) {
                                        messageHandler.sendMessage(messageHandler.obtainMessage(43));
                                    } else {
                                        messageHandler.sendMessage(messageHandler.obtainMessage(44));
                                    }
                                    return;
                                }
                                break;
                            case 26:
                                // 每个距离提示只播报一次
                                if ((20 == guidance.distanceHint && 0 == count150)
                                        || (70 == guidance.distanceHint && 0 == count500)) {
                                    if (20 == guidance.distanceHint) {
                                        count150++;
                                    }

                                    if (70 == guidance.distanceHint) {
                                        count500++;
                                    }

                                    if (guideMessage == null) {
                                        guideMessage = new PlaybackState();
                                    }

                                    guideMessage.reset();
                                    guideMessage.turnType = 0;
                                    guideMessage.promptIndex = 91;
                                    String sound = cameraManager.buildSound(4, guideMessage);
                                    if (!TextUtils.isEmpty(sound))
                                        messageHandler.sendMessage(messageHandler.obtainMessage(51, sound));
                                }
                                break;

                            default:
                                break;
                        }
                    }

                    Log.e("hm", "SetCurrentWalkPos---9---");
                    NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---12---");
                    // Subtracting 64 clears bit 0x40 only because the test above shows it is set.
                    if ((stateFlags & 0x40) > 0 && naviMode != 128) {
                        stateFlags -= 64;
                        int lastState = guidance.state;
                    }
                    NaviInfo info = new WalkNaviInfoBuilder().build(routeData.primaryWalker, guidance, naviMode);
                    // The heading stays unchanged while holding position.
                    if (!holdPosition) {
                        carDirection = (short) info.getDirection();
                    }
                    if (messageHandler != null) {
                        messageHandler.sendMessage(messageHandler.obtainMessage(42));
                    }
                    // In real-GPS walking (512), guidance prompts play only when needsReroute() is
                    // true. In other modes they play on every matched point.
                    if (info != null && (512 != naviMode || needsReroute())) {
                        if (guideMessage == null) {
                            guideMessage = new PlaybackState();
                        }
                        guideMessage.reset();
                        // 查找前方第一个设施及其距离
                        if (guidance.currentStep != null && guidance.currentStep.facilities.size() > 0) {
                            for (int i = 0; i < guidance.currentStep.facilities.size(); i++) {
                                RouteFacility facility = guidance.currentStep.facilities.get(i);
                                if (facility.pointIndex >= guidance.pointIndex) {
                                    guideMessage.facilityDistance = (int) (routeData.primaryWalker.routes.get(0).distances[guidance.pointIndex]
                                            - routeData.primaryWalker.routes.get(0).distances[facility.pointIndex]
                                            + GeoMath.coordinateDistance(
                                            routeData.primaryWalker.routes.get(0).points.get(guidance.pointIndex).x,
                                            routeData.primaryWalker.routes.get(0).points.get(guidance.pointIndex).y,
                                            guidance.projectedPoint.x, guidance.projectedPoint.y));
                                    guideMessage.facility = guidance.currentStep.facilities.get(i);
                                    break;
                                }
                            }
                        }
                        // A facility under 150 away whose priority exceeds the configured priority
                        // switches the prompt to 675.
                        if (guideMessage.facility != null && guideMessage.facilityDistance < 150
                                && cameraManager.getSettings().priority < guideMessage.facility.priority) {
                            guideMessage.promptIndex = 675;
                        }
                        guideMessage.turnType = guidance.currentStep.turnType;
                        guideMessage.maneuvers = guidance.currentStep.maneuvers;
                        guideMessage.maneuverCount = guidance.currentStep.maneuvers.size();
                        guideMessage.naviType = 2;
                        guideMessage.remainDistance = guidance.remainDistance;
                        guideMessage.segmentIndex = guidance.segmentIndex;
                        String sound = cameraManager.buildSound(4, guideMessage);
                        if (!TextUtils.isEmpty(sound))
                            messageHandler.sendMessage(messageHandler.obtainMessage(51, sound));
                    }
                    // 经过途经点
                    if (mWalkRoute0 != null && mWalkRoute0.viaPointIndexes != null && mWalkRoute0.viaPointCount > 0) {
                        int viaCount = mWalkRoute0.viaPointCount;
                        for (int i = 0; i < viaCount; i++) {
                            if (mWalkRoute0.viaPointIndexes[i] > 0 && guidance.pointIndex >= mWalkRoute0.viaPointIndexes[i]) {
                                mWalkRoute0.viaPointIndexes[i] = -1;
                                clearViaPoint(i);
                                if (i == mWalkRoute0.viaPointIndexes.length - 1) {
                                    mWalkRoute0.viaPointIndexes = null;
                                }
                                Log.e("hm", "SetCurrentWalkPos---10---");
                                NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---13---");
                                if (messageHandler != null) {
                                    messageHandler.sendMessage(messageHandler.obtainMessage(45, Integer.valueOf(i + 1)));
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // 未找到匹配位置
                    NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---14---");

                    // Prompt 41 plays only on the first failure in a row. A successful match
                    // resets the count to 0.
                    lastPoint = recentPoints[0];
                    this.bindFailCount++;

                    if (this.bindFailCount == 1) {
                        guideMessage.reset();
                        guideMessage.promptIndex = 41;
                        String sound = cameraManager.buildSound(4, guideMessage);
                        if (!TextUtils.isEmpty(sound))
                            messageHandler.sendMessage(messageHandler.obtainMessage(51, sound));
                    }
                }

                if (bindState > 0) {
                    Log.e("hm", "SetCurrentWalkPos---12---");
                    NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---15---");
                    return;
                }

                // The third miss sets 0x40 for modes other than 1024. From the seventh miss, with
                // isArrived() true, the branch below runs.
                if (this.bindFailCount == 3 && naviMode != 1024) {
                    stateFlags |= 0x40;
                    Log.e("hm", "步行偏航重算1");
                    NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---步行偏航重算1---");
                } else if (this.bindFailCount >= 7 && guidance.isArrived() && naviMode != 1024) {
                    // 连续多次未匹配，重新规划步行路线
                    if (bindFailCount >= 30) {
                        // At 30 misses the count resets and a full walking route to the end point
                        // is requested from the filtered position. 0x100 then blocks matching at
                        // the top. Count and flags change even when allowReroute is false.
                        isPathReady = true;
                        bindFailCount = 0;
                        requestType = 1003;

                        if (allowReroute) {
                            guidance.setSuspended(true);
                            if (messageHandler != null) {
                                stateFlags |= 0x100;
                                messageHandler.sendMessage(messageHandler.obtainMessage(41));
                                Log.e("hm", "步行偏航重算2");
                                NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---步行偏航重算2---");
                            }
                            VNInterface.getInstance(this.context).calculateRoute(pGps, guide.endPoint, 256);
                        }
                        return;
                    }

                    // Between 7 and 29 misses, a smaller reroute starts only while moving, on a
                    // stable course, with 0x40 still set and isOffRoute() true.
                    if (currentSpeed == 0.0F || !isCourseStable()) {
                        return;
                    }
                    if ((stateFlags & 0x40) > 0 && isOffRoute()) {
                        requestType = 1002;

                        if (allowReroute) {
                            Log.e("hm", "步行偏航重算3");
                            NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---步行偏航重算3---");
                            startBind();
                        }
                    }
                }
            }
            return;
        }
        // Reached only when the flag test above skipped matching.
        NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---5---");
        NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---6---");
    }
}
