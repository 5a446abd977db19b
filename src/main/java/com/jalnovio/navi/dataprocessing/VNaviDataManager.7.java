package com.jalnovio.navi.dataprocessing;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import com.jalnovio.navi.core.NaviEngine;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.geo.GuideInfo;
import com.jalnovio.navi.geo.GuideSection;
import com.jalnovio.navi.geo.GuideState;
import com.jalnovio.navi.geo.NaviUtils;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.route.LaneGroup.LaneNavLink;
import com.jalnovio.navi.route.RouteInfo;
import com.jalnovio.navi.route.RouteLine;
import com.jalnovio.navi.route.RouteNode;
import com.jalnovio.navi.route.RouteSectionGroup;
import com.jalnovio.navi.voice.PlaybackState;
import com.jalnovio.navi.voice.VoicePrompter;
import com.jalnovio.navi.voice.VoiceUtils;
import com.obnofen.api.navi.enums.BroadcastMode;
import com.obnofen.api.navi.model.MapLaneInfo;
import java.util.List;

/**
 * Holds the live guidance state (lanes, nearby prompt points, cameras, interval speed checks,
 * broadcast mode) and posts results to the handler as message codes 48, 49, 51, 59, 60 and 61.
 */
public final class VNaviDataManager{

    short sectionIndex;

    public long lastTimeN;

    NaviDataLoader bufferC;

    public boolean flagO;

    public int naviMode;

    private Handler handler;

    public int pendingCameraIndex;

    public VoicePrompter cameraManager;
    public PlaybackState guideMessage;
    public NaviMergeManager routeData = null;

    public NaviEngine downloadManager;

    int sectionOffset;
    public int sectionCount;

    public GuideState guideState;

    public RoadMatcher guidance;

    /**
     * -1 means no lane group has been shown yet.
     */
    int lastLaneIndex2 = -1;

    /** 车道信息是否已显示 */
    boolean isSpeaking = false;

    /** 开区间测速状态：是否正在开区间测速 */
    private boolean sectionSpeedTesting = false;
    /** 开区间测速状态：是否已报出区间测速半程信息 */
    private boolean halfwayReported = false;
    /** 开区间测速状态：开始时间(ms) */
    private long sectionStartTime = -1;
    /** 开区间测速状态：区间测速起点 */
    private GuideSection sectionStartCamera = null;

    /**
     * 更新车道信息
     * @param routeSegmentList 道路路段信息
     * @param idx 要查找的点索引
     */
    private void updateLaneInfo(RouteSegment routeSegmentList, int idx) {
        int offset = guidance.matchIndex;
        // 查找编码为 61 的路段终点索引
        int nearXInt = 0;
        // Looks for the first segment from segmentIndex up to idx - 2 that has code 61 among its
        // first level codes. Its toIndex caps the lane search. A toIndex of 0 counts as not found.
        for (int i = guidance.segmentIndex; i < idx - 1; i++) {
            RouteSegment rs = getPointAt(i);
            for (int j = 0; j < rs.level; j++) {
                if (rs.codes[j] == 61) {
                    nearXInt = rs.toIndex;
                    break;
                }
            }
            if (nearXInt > 0) {
                break;
            }
        }
        // Falls back to the given segment's end, or the last route point when no segment is given.
        if (nearXInt == 0) {
            if (routeSegmentList != null) {
                nearXInt = routeSegmentList.toIndex;
            } else {
                nearXInt = routeData.getStepInfo(-1).pointCount - 1;
            }
        }
        LaneNavLink tmpLane = findGuideNode(routeSegmentList, guidance.matchIndex, nearXInt, 200, false);
        if (tmpLane != null) {
            // Posts lanes (code 48) only when the found lane group differs from the one last
            // shown, so the same lanes are not resent on every update.
            if (lastLaneIndex2 < 0 || lastLaneIndex2 != tmpLane.offset) {
                for (int i = 0; i < tmpLane.flags; i++) {
                    MapLaneInfo mli = new MapLaneInfo(tmpLane.xs[i], tmpLane.ys[i]);
                    guideState.laneList.add(mli);
                }
                MapLaneInfo[] nodeInfolist = new MapLaneInfo[guideState.laneList.size()];
                for (int i = 0; i < guideState.laneList.size(); i++) {
                    nodeInfolist[i] = guideState.laneList.get(i);
                }
                handler.sendMessage(handler.obtainMessage(48, nodeInfolist));
                Log.e("hm", "显示车道信息");
                isSpeaking = true;
                lastLaneIndex2 = tmpLane.offset;
            }
        } else {
            // Code 49 is sent only once after lanes were shown, when no lane is found anymore.
            if (isSpeaking) {
                handler.sendMessage(handler.obtainMessage(49));
                isSpeaking = false;
            }
            if (guideState.laneList != null) {
                guideState.laneList.clear();
            }
        }
    }

    /**
     * 更新前方 700 米内的提示点
     */
    private void updateNearestPoint() {
        // Picks the first item in list order at or ahead of the matched index that lies within 700
        // m. With totalDistance 5000 and prefix 4500, it is shown at 500 m. Leaves cameraInfo null
        // when none qualifies.
        boolean detailLink = false;
        int offset = guidance.matchIndex;
        int currentStep = routeData.getCurrentStep(true);
        RouteLine step = routeData.getStep(currentStep);
        RouteInfo routeInfo = routeData.getStepInfo(-1);
        List<RouteSectionGroup.Item> temps = step.getNodeData().items;
        if (temps != null) {
            int size = temps.size();
            for (int i = 0; i < size; i++) {
                RouteSectionGroup.Item camera = temps.get(i);
                double distance = routeInfo.totalDistance - routeInfo.distancePrefix[camera.offset];
                if (offset <= camera.offset) {
                    if (distance <= 700.0) {
                        detailLink = true;
                        guideState.cameraInfo = new GuideInfo();
                        guideState.cameraInfo.reset();
                        guideState.cameraInfo.index = camera.offset;
                        guideState.cameraInfo.distance = (int) distance;
                        guideState.cameraInfo.position = routeInfo.points.get(camera.offset);
                        break;
                    }
                }
            }
        }
        if (!detailLink) {
            guideState.cameraInfo = null;
        }
    }


    /**
     * 更新合适的限速信息
     * @param routeSegmentList 道路路段信息
     */
    private void updateCameraInfo(RouteSegment routeSegmentList) {
        boolean updated = false;
        int geoIndex = guidance.matchIndex;
        int i;
        for (i = 0; i < routeData.getRouteSegments().count; i++) {
            GuideSection laneTmp = routeData.getRouteSegments().items.get(i);
            GuideSection nextNode = null;
            if (i > 0) {
                nextNode = routeData.getRouteSegments().items.get(i - 1);
            }
            // Only the section whose id is at or ahead of the matched index, and whose
            // predecessor's id is behind it, is handled.
            if (geoIndex > laneTmp.id || (nextNode != null && nextNode != null && nextNode.id >= geoIndex)) {
                continue;
            }
            // Kind 1 fills upcomingCamera and clears currentCamera; every other kind does the
            // reverse, so at most one of them is set per pass.
            if (laneTmp.kind == 1) {
                guideState.currentCamera = null;
                guideState.upcomingCamera = new GuideInfo();
                guideState.upcomingCamera.reset();
                GemoPoint temp_point = routeData.getStepInfo(-1).points.get(guidance.matchIndex);
                // Distance is the prefix difference plus the offset from the matched point to the
                // projected point. For example, 1800 - 1300 + 20 = 520, which is within 600.
                double distance = (routeData.getStepInfo(-1).distancePrefix[guidance.matchIndex] - routeData.getStepInfo(-1).distancePrefix[laneTmp.id])
                        + GeoMath.distanceBetween(temp_point, guidance.projectedPoint);
                if (distance <= 600) {
                    updated = true;
                    guideState.upcomingCamera.inRange = true;
                    // 进入提示框
                    boolean flag = false;
                    // Spoken only in naviMode 16, only for the pending camera, and not when the
                    // current guide node carries code 15. Setting pendingCameraIndex to -1 keeps
                    // it from repeating.
                    if (naviMode == 16) {
                        if (pendingCameraIndex == i) {
                            RouteNode road = routeData.getLinkGroup().guides.get(guidance.searchStartIndex);
                            if (road != null) {
                                for (int j = 0; j < road.nodeCodes.length; j++) {
                                    if (road.nodeCodes[j] == 15) {
                                        flag = true;
                                        break;
                                    }
                                }
                            }
                            if (!flag) {
                                if (VoiceUtils.getRawSpeed(this) > NaviUtils.getDirection(laneTmp)) {
                                    pendingCameraIndex = -1;
                                    if (guideMessage == null) guideMessage = new PlaybackState();
                                    int nodeSize = laneTmp.paramCount;
                                    // Prompt nodes are 420, then every param except -1 and 315,
                                    // then 651. The array is paramCount + 2, which fits the case
                                    // where all params are kept. For params {80, -1, 315}, nodes
                                    // become {420, 80, 651, 0, 0} and stepIndex is 3.
                                    int[] nodes = new int[nodeSize + 2];
                                    nodes[0] = 420;
                                    int sizeC = 1;
                                    for (int j = 1; j < laneTmp.paramCount + 1; j++) {
                                        if (laneTmp.params[j - 1] != -1 && laneTmp.params[j - 1] != 315) {
                                            nodes[sizeC] = laneTmp.params[j - 1];
                                            sizeC += 1;
                                        }
                                    }
                                    nodes[sizeC] = 651;
                                    guideMessage.reset();
                                    guideMessage.turnType = 27;
                                    guideMessage.promptIndex = 420;
                                    guideMessage.stepIndex = sizeC + 1;
                                    guideMessage.nodes = nodes;
                                    String tts = cameraManager.buildSound(2, guideMessage);
                                    if (!TextUtils.isEmpty(tts)) {
                                        handler.sendMessage(handler.obtainMessage(51, tts));
                                    }
                                }
                            }
                        }
                    }

                    guideState.upcomingCamera.enabled = true;
                    guideState.upcomingCamera.visible = true;
                    guideState.upcomingCamera.radius = 600;
                    guideState.upcomingCamera.type = laneTmp.kind;
                    guideState.upcomingCamera.limit = NaviUtils.getDirection(laneTmp);
                    guideState.upcomingCamera.distance = (int) distance;
                    guideState.upcomingCamera.position = routeData.getStepInfo(-1).points.get(laneTmp.id);
                    guideState.upcomingCamera.index = i;
                    break;
                } else {
                    // Out of range leaves updated false, so the reset after the loop clears this
                    // info.
                    guideState.upcomingCamera.inRange = false;
                }
            } else {
                guideState.upcomingCamera = null;
                if (guideState.currentCamera == null) {
                    guideState.currentCamera = new GuideInfo();
                }
                guideState.currentCamera.reset();
                GemoPoint temp_point = routeData.getStepInfo(-1).points.get(guidance.matchIndex);

                double distance = (routeData.getStepInfo(-1).distancePrefix[guidance.matchIndex] - routeData.getStepInfo(-1).distancePrefix[laneTmp.id])
                        + GeoMath.distanceBetween(temp_point, guidance.projectedPoint);
                if (distance <= 600) {
                    updated = true;
                    guideState.currentCamera.inRange = true;
                    // 进入提示框
                    guideState.currentCamera.enabled = true;
                    guideState.currentCamera.visible = true;
                    guideState.currentCamera.radius = 600;
                    guideState.currentCamera.type = laneTmp.kind;
                    guideState.currentCamera.distance = (int) distance;
                    guideState.currentCamera.position = routeData.getStepInfo(-1).points.get(laneTmp.id);
                    guideState.currentCamera.index = i;
                    if (laneTmp.kind == 12) {
                        // 是区间测速起点
                        guideState.currentCamera.limit = laneTmp.level;
                        boolean isSectionSpeedEnd = false;
                        // 需要判断前方是否有区间测速终点
                        for (int j = i; j < routeData.getRouteSegments().count; j++) {
                            GuideSection next = routeData.getRouteSegments().items.get(j);
                            if (next.kind == 13 && next.value == laneTmp.value) {
                                isSectionSpeedEnd = true;
                                break;
                            }
                        }
                        // Starts measuring only inside (0, 50) m of the start point, only when no
                        // check is running, and only when a matching end point exists ahead.
                        // Message 59 carries "extra,level", and the prompt appends extra after the
                        // params.
                        if (distance < 50.0 && distance > 0.0 && !sectionSpeedTesting && isSectionSpeedEnd) {
                            // 50 米播报进入计速状态
                            sectionSpeedTesting = true;
                            sectionStartTime = System.currentTimeMillis();
                            sectionStartCamera = laneTmp;
                            String sectionSpeedLog = laneTmp.extra + "," + laneTmp.level;
                            handler.sendMessage(handler.obtainMessage(59, sectionSpeedLog));
                            if (guideMessage == null) guideMessage = new PlaybackState();
                            int[] nodes = new int[laneTmp.paramCount + 1];
                            for (int idx = 0; idx < laneTmp.paramCount; idx++) {
                                nodes[idx] = laneTmp.params[idx];
                            }
                            nodes[laneTmp.paramCount] = laneTmp.extra;
                            guideMessage.reset();
                            guideMessage.turnType = 27;
                            guideMessage.promptIndex = 423;
                            guideMessage.stepIndex = laneTmp.paramCount + 1;
                            guideMessage.nodes = nodes;
                            String tts = cameraManager.buildSound(2, guideMessage);
                            if (!TextUtils.isEmpty(tts)) {
                                handler.sendMessage(handler.obtainMessage(51, tts));
                            }
                            Log.e("LY", "CameraIconSet: --------------- 区间测速开始，全长 " + laneTmp.extra + "米");
                        }
                    } else if (laneTmp.kind == 13) {
                        // 是区间测速终点
                        guideState.currentCamera.limit = laneTmp.level;
                        // Runs once, on the end point within (0, 50) m. The average in m/s is the
                        // section length over whole elapsed seconds: 3000 m in 150 s gives 20,
                        // sent as 72 km/h in nodes[2].
                        if (distance < 50.0 && distance > 0.0 && sectionSpeedTesting && sectionStartTime != -1 & sectionStartCamera != null) {
                            if (guideMessage == null) guideMessage = new PlaybackState();
                            int avgCarSpeed = sectionStartCamera.extra / ((int) (System.currentTimeMillis() - sectionStartTime) / 1000);
                            String sectionSpeedEndLog = laneTmp.level + "," + avgCarSpeed;
                            handler.sendMessage(handler.obtainMessage(60, sectionSpeedEndLog));
                            int[] nodes = new int[laneTmp.paramCount + 2];
                            nodes[0] = laneTmp.params[0];
                            nodes[1] = laneTmp.level;
                            double avgKmh = avgCarSpeed * 3.6;
                            nodes[2] = (int) avgKmh;
                            guideMessage.reset();
                            guideMessage.turnType = 27;
                            guideMessage.promptIndex = 424;
                            guideMessage.stepIndex = 3;
                            guideMessage.nodes = nodes;
                            String tts = cameraManager.buildSound(2, guideMessage);
                            if (!TextUtils.isEmpty(tts)) {
                                handler.sendMessage(handler.obtainMessage(51, tts));
                            }
                            Log.e("LY", "CameraIconSet: --------------- 区间测速结束 , 平均车速 " + avgKmh + ", 限速 " + laneTmp.level);
                            // 开始记录区间测速状态清零
                            sectionStartTime = -1;
                            sectionSpeedTesting = false;
                            sectionStartCamera = null;
                            halfwayReported = false;
                        }
                    }
                    break;
                } else {
                    guideState.currentCamera.inRange = false;
                }
            }
            // 只处理第一个未经过的提示点
            break;
        }
        // 计速过程中播报信息
        if (sectionSpeedTesting && sectionStartTime != -1 & sectionStartCamera != null) {
            int sec = (int) (System.currentTimeMillis() - sectionStartTime) / 1000;
            // 起点剩余距离 - 当前剩余距离
            double remainTotal = routeData.getStepInfo(-1).distancePrefix[sectionStartCamera.id] -
                    routeData.getStepInfo(-1).totalDistance;
            if (sec > 0 && remainTotal > 0) {
                // 平均车速(km/h)
                int avgSpeed = (int) (remainTotal / sec * 3.6);
                int remain = (int) (sectionStartCamera.extra - remainTotal);
                String sectionSpeedLog = sectionStartCamera.level + "," + avgSpeed + "," + remain;
                if (guidance.hasSpecialLink(routeData.getLinkGroup(), guidance.currentSegment)) {
                    sectionSpeedLog = sectionStartCamera.level + ",-1," + remain;
                }
                handler.sendMessage(handler.obtainMessage(61, sectionSpeedLog));
                // Fires once per interval, when the covered distance first exceeds half of extra.
                // halfwayReported blocks repeats until the end point clears it.
                if (!halfwayReported && remainTotal > sectionStartCamera.extra / 2) {
                    // 到半程了
                    halfwayReported = true;
                    int halfwayTime = -1;
                    // Suggested speed for the second half uses integer steps. With extra 3000 and
                    // level 60, fullTime is 180 s; at sec 100 that gives 1500 / 80 = 18 m/s, sent
                    // as 64. When the average is not over the limit, halfwayTime stays -1 and
                    // nodes[2] becomes -3.
                    if (avgSpeed > sectionStartCamera.level) {
                        // 平均车速超过限速时计算后半程的建议车速(m/s)
                        double fullTime = sectionStartCamera.extra / (sectionStartCamera.level / 3.6);
                        halfwayTime = sectionStartCamera.extra / 2 / ((int) fullTime - sec);
                    }
                    if (guideMessage == null) guideMessage = new PlaybackState();
                    int[] nodes = new int[3];
                    nodes[0] = sectionStartCamera.level;
                    nodes[1] = avgSpeed;
                    nodes[2] = (int) (halfwayTime * 3.6);
                    guideMessage.reset();
                    guideMessage.turnType = 27;
                    guideMessage.promptIndex = 427;
                    guideMessage.stepIndex = 3;
                    guideMessage.nodes = nodes;
                    String tts = cameraManager.buildSound(2, guideMessage);
                    if (!TextUtils.isEmpty(tts)) {
                        handler.sendMessage(handler.obtainMessage(51, tts));
                    }
                    Log.e("LY", "CameraIconSet: --------------- 区间测速半程 , 平均车速 "
                            + avgSpeed + ", 限速 " + sectionStartCamera.level);
                }
            }
        }
        // Both infos are reset rather than nulled when nothing was in range, so no stale camera
        // stays shown.
        if (i == routeData.getRouteSegments().count || !updated) {
            if (guideState.currentCamera != null) {
                guideState.currentCamera.reset();
            }

            if (guideState.upcomingCamera != null) {
                guideState.upcomingCamera.reset();
            }
        }
    }



    /** 当前播报模式 */
    private int broadcastMode = BroadcastMode.DETAIL;

    /**
     * 设置播报模式<br/>
     * 播报模式分详细模式和简洁模式
     * @param mode 播报模式，1为简洁播报，2为详细播报
     */
    public void setBroadcastStyle(int mode) {
        // Values other than 1 and 2 are ignored. detailBroadcast is kept in step with
        // broadcastMode.
        if (mode == 1) {
            detailBroadcast = false;
            broadcastMode = BroadcastMode.CONCISE;
        } else if (mode == 2) {
            detailBroadcast = true;
            broadcastMode = BroadcastMode.DETAIL;
        }
    }

    /**
     * 获取当前播报模式<br/>
     * 播报模式分详细模式和简洁模式
     * @return 值为BroadcastMode.DETAIL(详细播报)或者BroadcastMode.CONCISE(简洁播报)
     */
    public int getBroadcastMode() {
        return broadcastMode;
    }

    private boolean detailBroadcast = true;

    public boolean isDetailBroadcast() {
        return detailBroadcast;
    }

    private boolean broadcastEnabled = true;

    public void setBroadcastEnabled(boolean enabled) {
        this.broadcastEnabled = enabled;
    }

    /**
     * guideMessage must already exist here. Returns true only when broadcasting is enabled and
     * non-empty text was built and posted as code 51.
     */
    public boolean sendNaviStop() {
        if (broadcastEnabled) {
            guideMessage.reset();
            guideMessage.turnType = 0;
            guideMessage.promptIndex = -4;
            String tts = cameraManager.buildSound(2, guideMessage);
            if (!TextUtils.isEmpty(tts)) {
                handler.sendMessage(handler.obtainMessage(51, tts));
            }
            return !TextUtils.isEmpty(tts);
        }
        return false;
    }


    public boolean refreshGuide(){
        return processLaneInfo(false, true, null);
    }

}
