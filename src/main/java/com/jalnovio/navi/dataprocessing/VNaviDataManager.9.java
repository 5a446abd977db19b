package com.jalnovio.navi.dataprocessing;

import android.os.Handler;
import android.util.Log;
import com.jalnovio.navi.VNaviThread.VNaviBindThread;
import com.jalnovio.navi.codes.GpsStatusMapper;
import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.geo.GuideState;
import com.jalnovio.navi.geo.NaviUtils;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.matching.matching.MapMatching;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.route.RouteBlock;
import com.jalnovio.navi.route.RouteIndex;
import com.jalnovio.navi.route.RouteInfo;
import com.jalnovio.navi.route.RouteNode;
import com.jalnovio.navi.tracker.PathTracker;
import com.jalnovio.navi.voice.PlaybackState;
import com.jalnovio.navi.voice.VoicePrompter;
import java.util.Date;
import java.util.List;

/**
 * Holds the state of one navigation run: matched position on the route, prompt lookups, recent
 * track points and the teardown done by endNavigation.
 */
public final class VNaviDataManager {
    public VNaviBindThread bindThread;
    public com.jalnovio.navi.image.NaviEngine downloadManager;
    public VoicePrompter cameraManager;
    public RouteRequest locationSource;
    public RoadMatcher guidance;
    public NaviMergeManager routeData = null;
    private MapMatching mapMatching = null;
    public GemoPoint[] recentPoints = null;
    public GemoPoint[] trackPoints = null;
    public GemoPoint[] matchedPoints = null;
    public boolean hasStarted=false;
    public double currentSpeed2=0.0;
    public boolean isNavigating = true;
    public boolean allowReroute = true;
    public RouteRequest guide;
    private Handler trafficHandler = new Handler();
    private Handler trafficLineHandler = new Handler();
    private RunnableTraffic trafficRunnable = null;
    private RunnableTrafficLine trafficLineRunnable = null;
    public GuideState guideState;
    public int cameraCount;
    public int bindFailCount;
    public int count150;
    public int count500;
    public int stateFlags;
    public int naviMode;
    private int laneIndex = 0;
    public int bindState;
    int cachedPointCount;
    int[] linkIds;
    long[] mapIds;
    int currentStep;
    int pendingCount;
    int matchState;
    int lastSegmentIndex;
    NaviDataLoader bufferC;
    boolean crossShown = false;
    private long lastMovingTime = 0L;
    int lastSentIndex;
    short sectionIndex;
    int currentCost;
    short errorCode;
    int nextCost;
    int currentLevel;
    int currentWeight;
    boolean segmentHandled;
    int turnIndex;
    int pointCount;
    private int lastCameraIndex = -1;
    int lastImageIndex;
    private int offRouteCount = 0;
    int guideIndex;
    int lastCrossIndex;
    int lastLaneIndex2 = -1;
    boolean isSpeaking = false;
    int recentCount = 0;
    int retryCount;
    String routeKey;
    PathTracker routeCache;
    double totalDistance;
    double segmentDistance;
    double deviationDistance;
    String lastUpdateTime;
    long lastRouteTime;
    public NaviUtils routeData2;
    public float averageSpeed;
    boolean isGuideStarted;
    int requestNum;
    boolean needsRecalc;
    private boolean detailBroadcast = true;
    double remainingDistance;
    boolean isStale;
    boolean isRouteSet;
    private Handler handler;
    boolean cancelRequested;
    boolean isLocked;
    boolean guideActive;
    boolean naviStopped;

    /**
     * Builds the tunnel-exit prompt for a point inside a tunnel. Every early exit returns the
     * freshly reset state, which callers get instead of null.
     */
    private PlaybackState findTunnelExitInfo(GemoPoint gemoPoint) {
        RouteNode tunnelNode;
        PlaybackState playbackState = new PlaybackState();
        playbackState.reset();
        if (gemoPoint != null && gemoPoint.isTunnelPoint) {
            Log.e("SoundPlayerInfo", "1 S ");
            // matchIndex - 1 is used as a point index here, so matchIndex must be at least 1.
            tunnelNode = findSegmentAt(guidance.matchIndex - 1);
            if (tunnelNode.extraCount == 0) {
                return playbackState;
            }
            Log.e("SoundPlayerInfo", "2 S ");
            int t_level = tunnelNode.extraCount;
            // A level equal to the tracker's stateByte gives the empty state.
            if (t_level == cameraManager.getStateTracker().stateByte) {
                return playbackState;
            }

            Log.e("SoundPlayerInfo", "3 S ");
            RouteInfo mRouteInfo = routeData.getStepInfo(-1);

            RouteSegment tunnelSegment = null;
            int i;
            // Walks back from the current section. tunnelSegment ends as the earliest section with
            // this level before a section with a different positive limit. Sections with limit 0
            // or below are passed over without stopping the walk.
            for (i = guidance.segmentIndex; i >= 0; i--) {
                RouteSegment mNaviInfo = mRouteInfo.sections.get(i);
                if (mNaviInfo.speedLimit == t_level) {
                    tunnelSegment = mNaviInfo;
                } else if (mNaviInfo.speedLimit > 0) {
                    if (mNaviInfo.speedLimit != t_level) {
                        break;
                    }
                }
            }

            Log.e("SoundPlayerInfo", "4 S ");//获取入口位置
            if (tunnelSegment == null) {
                return playbackState;
            }
            int tunnelStartIndex = tunnelSegment.toIndex;
            int i2 = 0;
            int i3 = guidance.segmentIndex;
            // Walks forward while sections keep the same level. i2 ends as the toIndex of the last
            // such section, or stays 0 if the current section already differs.
            while (i3 < mRouteInfo.pointTotal) {
                RouteSegment mNaviInfo = mRouteInfo.sections.get(i3);
                if (mNaviInfo.speedLimit != t_level) {
                    break;
                }
                i2 = mNaviInfo.toIndex;

                i3++;
            }
            Log.e("SoundPlayerInfo", "5 S ");//获取隧道出口位置
            RouteBlock navilinkinfo = routeData.getLinkGroup();
            int i4 = guidance.searchStartIndex;
            // Link data overrides the section scan. When at least one link from searchStartIndex
            // has the same level, i2 becomes the endIndex of the last such link.
            while (i4 < navilinkinfo.nodeCount) {
                RouteNode naviegolinkinfo = navilinkinfo.nodes.get(i4);
                if (naviegolinkinfo.extraCount != t_level) {
                    break;
                }
                i2 = naviegolinkinfo.endIndex;
                i4++;
            }
            GemoPoint mEgol0 = mRouteInfo.points.get(guidance.matchIndex - 1);
            // distancePrefix holds each point's distance to the route end, so prefix[a] -
            // prefix[b] is the length from a to b when a comes first. With prefix[tunnelStart]
            // 5000 and prefix[matchIndex-1] 4200, plus 30 to the projected point, tunnelAdded is
            // 830.
            int tunnelAdded = (int) (mRouteInfo.distancePrefix[tunnelStartIndex] - mRouteInfo.distancePrefix[guidance.matchIndex - 1] + GeoMath.distance(mEgol0, guidance.projectedPoint));
            Log.e("SoundPlayerInfo", "6 S " + tunnelSegment.pointCount + " - " + tunnelAdded);
            // A long tunnel needs at least half its pointCount covered, so 1200 needs 600. A
            // shorter one needs at least 100 covered.
            if (tunnelSegment.pointCount > 500) {
                if (tunnelAdded < tunnelSegment.pointCount / 2) {
                    return playbackState;
                }
            } else if (tunnelAdded < 100) {
                return playbackState;
            }
            RouteSegment mNaviInfo = null;
            short matchIdx = guidance.segmentIndex;
            // Stops at the first segment after the tunnel whose codes reach 20 or end without a blocking code
            searchLoop:
            for (int i5 = guidance.segmentIndex; i5 < mRouteInfo.pointTotal; i5++) {
                mNaviInfo = mRouteInfo.sections.get(i5);
                if (mNaviInfo.speedLimit <= 0) {
                    if (mNaviInfo.speedLimit > 0) {
                        if (mNaviInfo.speedLimit != t_level) {
                            return playbackState;
                        }
                    }
                    int i6 = 0;
                    boolean z = true;
                    // z starts true, so a section with level 0 qualifies at once. A zero code
                    // makes z false, and z stays false unless a later 20 sets it back.
                    while (i6 < mNaviInfo.level) {
                        if (mNaviInfo.codes[i6] == 0) {
                            z = false;
                            i6++;
                            continue;
                        }
                        if (mNaviInfo.level <= 2 || ((mNaviInfo.codes[0] != 77 && mNaviInfo.codes[0] != 581) || (mNaviInfo.category != 1 && mNaviInfo.category != 42))) {
                            if (mNaviInfo.codes[i6] == 20) {
                                z = true;
                                break;
                            }
                            if ((mNaviInfo.codes[i6] == 44 && mNaviInfo.category == 1) || mNaviInfo.codes[i6] == 615) {
                                z = false;
                                break;
                            }
                            i6++;
                        } else {
                            z = false;
                            break;
                        }
                    }
                    if (z) {
                        break searchLoop;
                    }
                }
            }
            // This is the distance from the chosen section's end to the tunnel exit. Above 400 no
            // exit prompt is built.
            int tunnelLength = mRouteInfo.distancePrefix[i2] - mRouteInfo.distancePrefix[mNaviInfo.toIndex];//距离出口的距离
            Log.e("SoundPlayerInfo", "7 S " + tunnelLength);
            if (tunnelLength > 400) {
                return playbackState;
            }
            playbackState.promptIndex = 701;
            playbackState.lastDistance = mNaviInfo.startNode;
            playbackState.count = t_level;
            playbackState.durations = new int[30];
            int k = 0;
            while (true) {
                // Codes before the first 20 are copied in order. When no 20 is found, k is reset
                // to 0, so startTime falls back to level. A 20 at position 0 gives the same
                // result.
                if (k >= mNaviInfo.level) {
                    k = 0;
                    break;
                } else if (mNaviInfo.codes[k] == 20) {
                    break;
                } else {
                    playbackState.durations[k] = mNaviInfo.codes[k];
                    k++;

                }
            }
            if (k > 0) {
                playbackState.startTime = k;
            } else {
                playbackState.startTime = mNaviInfo.level;
            }
            playbackState.endTime = tunnelLength;
            playbackState.stateByte = 0;

            RouteIndex naviselnode = routeData.collectSteps(i2, mNaviInfo.toIndex, 100);
            if (naviselnode == null || naviselnode.count <= 0) {
                playbackState.mode = 0;
                return playbackState;
            }
            boolean flag2 = false;
            boolean flag3 = false;
            boolean flag4 = false;
            boolean flag5 = false;
            boolean flag6 = false;
            boolean flag7 = false;
            int navitargetnode = 0;
            // Status 0 overrides all others, and the end of the last status-0 entry is kept.
            // Statuses outside 0 to 5 are ignored.
            if (naviselnode.count > 0) {
                int i7 = 0;
                while (true) {
                    if (i7 < naviselnode.count) {
                        int road_status = GpsStatusMapper.mapStatus(naviselnode.starts[i7]);
                        if (road_status == 0) {
                            flag5 = true;
                            navitargetnode = naviselnode.ends[i7];
                        } else if (road_status == 1) {
                            flag7 = true;
                        } else if (road_status == 2) {
                            flag6 = true;
                        } else if (road_status == 3) {
                            flag4 = true;
                        } else if (road_status == 4) {
                            flag3 = true;
                        } else if (road_status == 5) {
                            flag2 = true;
                        }
                        i7++;
                    } else {
                        break;
                    }
                }
            }
            int i8 = 6;
            playbackState.mode = 0;
            playbackState.buffer = new byte[i8];
            playbackState.distances = new int[i8];
            if (flag5) {
                playbackState.mode = 1;
                playbackState.buffer[0] = 0;
                playbackState.distances[0] = navitargetnode;
            } else {
                // The other statuses are listed in the fixed order 2, 3, 1, 4, 5, and mode counts
                // them. For statuses {1, 3} the buffer starts [3, 1] and mode is 2. Six slots hold
                // all five.
                int totalconditions = 0;
                if (flag6) {
                    playbackState.buffer[0] = 2;
                    playbackState.mode++;
                    totalconditions = 0 + 1;
                }
                if (flag4) {
                    playbackState.buffer[totalconditions] = 3;
                    totalconditions++;
                    playbackState.mode++;
                }
                if (flag7) {
                    playbackState.buffer[totalconditions] = 1;
                    totalconditions++;
                    playbackState.mode++;
                }
                if (flag3) {
                    playbackState.buffer[totalconditions] = 4;
                    totalconditions++;
                    playbackState.mode++;
                }
                if (flag2) {
                    playbackState.buffer[totalconditions] = 5;
                    playbackState.mode++;
                }
            }
            return playbackState;
        } else {
            return playbackState;
        }
    }
    void releaseRecorder(GuideState route_guide) {
        if (route_guide != null) {
            route_guide.clear();
        }
    }

    /**
     * Returns "" when the index is out of range or no link covers the section's fromIndex. It
     * falls back to the type-based name only when the link group is missing or the matched
     * shortName is null.
     */
    public String getRoadNameAt(int index) { //获取道路名称
        String roadName =  "";
        RouteSegment seg1 = null;
        RouteSegment seg2 = null;
        seg2 = getPointAt(index);
        if(seg2 == null)
            return "";

        if(index > 0)
            seg1 = getPointAt(index-1);
        int linkindex = seg2.fromIndex;

        // 更新link的名称
        RouteBlock navilinkinfo = routeData.getLinkGroup();
        if(navilinkinfo!=null&&navilinkinfo.nodes!=null){
            for (int i = 0; i < navilinkinfo.nodes.size(); i++) {
                RouteNode naviegolinkinfo = navilinkinfo.nodes.get(i);
                if( linkindex >=naviegolinkinfo.startIndex && linkindex < naviegolinkinfo.endIndex ){
                    roadName = naviegolinkinfo.shortName;
                    break;
                }
            }
        }else {
            roadName = null;
        }
        if(roadName == null ) {
            roadName = getUnnamedRoadName( seg2.type);
        }
        return roadName;
    }

    /**
     * The link is looked up by guidance.matchIndex, and index only supplies the fallback type.
     * endIndex is inclusive here, so a boundary point matches the earlier link.
     */
    public String getNextRoadName(int index) { //获取道路名称
        String roadName =  "";

        RouteSegment seg2 = null; // current point
        seg2 = getPointAt(index);
        int linkindex = guidance.matchIndex;

        // 更新link的名称
        RouteBlock navilinkinfo = routeData.getLinkGroup();
        if(navilinkinfo!=null&&navilinkinfo.nodes!=null){
            for (int i = 0; i < navilinkinfo.nodes.size(); i++) {
                RouteNode naviegolinkinfo = navilinkinfo.nodes.get(i);
                if( linkindex>=naviegolinkinfo.startIndex && linkindex<=naviegolinkinfo.endIndex ){
                    roadName = naviegolinkinfo.shortName;
                    break;
                }
            }
        }else {
            roadName = null;
        }

        if(roadName == null ) {
            roadName = getUnnamedRoadName( seg2.type);
        }

        return roadName;
    }

    /**
     * Link ranges are half-open [startIndex, endIndex). Returns null when none contains the index.
     */
    public RouteNode findSegmentAt(int index) {
        RouteBlock navilinkinfo = routeData.getLinkGroup();
        for (int i = 0; i < navilinkinfo.nodeCount; i++) {
            RouteNode naviegolinkinfo = navilinkinfo.nodes.get(i);
            if( index >=naviegolinkinfo.startIndex && index < naviegolinkinfo.endIndex ){
                return naviegolinkinfo;
            }
        }
        return null;
    }

    /**
     * Returns null when there is no route or no sections, or when the index is outside 0 to
     * pointTotal - 1.
     */
    public RouteSegment getPointAt(int Index) {
        if (routeData.getStepInfo(-1) == null) {
            return null;
        }
        if (routeData.getStepInfo(-1).sections == null) {
            return null;
        }
        if (Index < 0 || routeData.getStepInfo(-1).pointTotal <= Index) {
            return null;
        }

        RouteSegment link = routeData.getStepInfo(-1).sections.get(Index);
        return link;
    }
    /**
     * Sets segmentWeight to the distance left from the projected point to targetIndex. With 30 to
     * point matchIndex, prefix[matchIndex] 4200 and prefix[targetIndex] 3900, the result is 330.
     * It returns false when there is no guidance, current segment, route or prefix table.
     */
    boolean updateMatchedPosition() {
        int matchState = 0;
        int targetIndex = 0;
        RouteSegment link = null;
        RoadMatcher updateNaviDataMatch = guidance;
        List<GemoPoint> linkPtArray = null;

        if (updateNaviDataMatch == null) {
            return false;
        }

        if (updateNaviDataMatch.currentSegment == null) {
            return false;
        }

        link = updateNaviDataMatch.currentSegment;
        matchState = updateNaviDataMatch.matchIndex ;
        if (routeData.getStepInfo(-1) == null) {
            return false;
        }
        linkPtArray = routeData.getStepInfo(-1).points;
        targetIndex = link.toIndex ;
        // guidance.offRouteCount is used here as the index of the next section that carries codes.
        // When it has fallen behind, the search starts again after the current section. If nothing
        // is found, the target stays at the current link's toIndex.
        if( updateNaviDataMatch.offRouteCount <= updateNaviDataMatch.segmentIndex )
        {
            updateNaviDataMatch.offRouteCount = updateNaviDataMatch.segmentIndex ;
            for(int i = updateNaviDataMatch.segmentIndex+1;i<routeData.getStepInfo(-1).pointTotal;i++)
            {
                link = getPointAt(i);
                if(link.codes!=null && link.level>0){
                    updateNaviDataMatch.offRouteCount = (short) i;
                    targetIndex = link.fromIndex;
                    break;
                }
            }
        } else
        {
            if( 128  == naviMode)
            {
                targetIndex = getPointAt(updateNaviDataMatch.segmentIndex+1).fromIndex;
            }else{
                targetIndex = getPointAt(updateNaviDataMatch.offRouteCount).fromIndex;
            }
        }
        // This is written before the prefix check below, so a false return can still leave the
        // straight-line part in segmentWeight.
        updateNaviDataMatch.segmentWeight = (int) GeoMath.distance(updateNaviDataMatch.projectedPoint, linkPtArray.get(updateNaviDataMatch.matchIndex));
        if ( routeData.getStepInfo(-1).distancePrefix == null )
        {
            return false;
        }
        // When either index is past the table, only the straight-line part is kept.
        if( updateNaviDataMatch.matchIndex < routeData.getStepInfo(-1).distancePrefix.length &&
                targetIndex < routeData.getStepInfo(-1).distancePrefix.length ){

            updateNaviDataMatch.segmentWeight += routeData.getStepInfo(-1).distancePrefix[updateNaviDataMatch.matchIndex];
            updateNaviDataMatch.segmentWeight -= routeData.getStepInfo(-1).distancePrefix[targetIndex];
        }
        updateNaviDataMatch.matchCount = targetIndex;
        return true;
    }
    /**
     * Returns the index one past the first section that is neither filtered nor invisible, or -1.
     * The last section never qualifies, because the end check comes before the filter.
     */
    int findNextCameraIndex() {
        if (routeData.getStepInfo(-1) == null) {
            return -1;
        }
        if (null == guidance) {
            return -1;
        }

        int result = -1;
        short targetIndex = guidance.segmentIndex;
        boolean isHasWaypoint = false;
        RouteSegment item = null;
        boolean canAdd = false;

        for (int i = guidance.segmentIndex; i < routeData.getStepInfo(-1).pointTotal; i++) {
            item = getPointAt(i);
            if (item == null) {
                continue;
            }


            if (!ConfigManager.getInstance().isSettingEnabled(ConfigManager.SettingKey.CameraActive)) {

                // 检查 code is 97 and code is 315
                for (int t = 0; t < item.codes.length; t++) {
                    // isHasWaypoint is not reset per section. After a 20 is seen in any section,
                    // later 97 or 315 codes no longer cause a skip.
                    if (item.codes[t] == 20) {
                        isHasWaypoint = true;
                    }

                    if (item.codes[t] == 97 || item.codes[t] == 315) {
                        if (false == isHasWaypoint) {
                            canAdd = true;
                            break;
                        }
                    }
                }
                if (canAdd) {
                    canAdd = false;
                    continue;
                }
            }

            if (routeData.getStepInfo(-1).pointTotal == (i+1)) {// 检查是否为最后一个
                return -1;
            }

            int camera = ConstraintChecker.getInstance().isFiltered(item.level,
                    item.category, item.codes) ? 0 : 1;

            if (item.visible == false) {
                camera = 0;
            }

            if(camera != 0 &&  i< (routeData.getStepInfo(-1).pointTotal-1)) {
                return (i+1);
            }

        }

        return result;
    }

    /**
     * Returns the name after the first 209 or 77 code. A 209 gets "方向" added. It returns null on a
     * 20, a missing name or an empty name.
     */
    String getTurnNameAt(int Index) {
        int fork = 0;
        int cmdType = 0;
        RouteSegment item1 = null;
        int nameIndex = -1;
        String name = null;

        RouteInfo naviinfo = routeData.getStepInfo(-1);

        if (naviinfo == null) {
            return null;
        }

        if (Index < 0 || routeData.getStepInfo(-1).pointTotal <= Index) {
            return null;
        }

        item1 = getPointAt(Index);

        if (item1 == null) {
            return null;
        }

        if (nameIndex == -1) {
            // The bound is level - 1, so the code read after a 209 or 77 is always inside the used
            // range.
            for (fork = 0; fork < item1.level - 1; fork++) {
                if (209 == item1.codes[fork]) {
                    nameIndex = item1.codes[fork + 1];
                    cmdType = 1;
                    break;
                } else if (77 == item1.codes[fork]) {
                    nameIndex = item1.codes[fork + 1];
                    cmdType = 0;
                    break;
                } else if (20 == item1.codes[fork]) {// 遇到经由点,返回
                    return null;
                }
            }
        }

        if (-1 == nameIndex) {
            return null;
        }

        for (int i = Index; i < routeData.getStepInfo(-1).pointTotal; i++) {
            item1 = getPointAt(i);
            if (null == item1) {
                continue;
            }

            // Only values of 20000 and above index nameArray, so 20005 reads nameArray[5]. Smaller
            // values make every pass continue, and the result is null.
            if (nameIndex < 20000) {
                continue;
            }

            String roadName = routeData.getStepInfo(-1).nameArray[nameIndex - 20000];
            if (roadName != null && roadName.length() > 0) {
                if (1 == cmdType) {
                    name = new String(roadName + "方向");
                } else {
                    name = new String(roadName);
                }
            }
            break;
        }

        return name;
    }

    /**
     * Returns 0 when the section is missing or has no 315 code. Otherwise it maps the code that
     * follows 315 through codeToLevel and then levelToSpeed.
     */
    int getTurnDirectionAt(int Index) {
        RouteSegment item = null;
        RouteInfo naviinfo = null;
        int nameIndex = 0;

        naviinfo = routeData.getStepInfo(-1);

        if (naviinfo == null) {
            return nameIndex;
        }

        if (Index < 0 || routeData.getStepInfo(-1).pointTotal <= Index) {
            return nameIndex;
        }

        item = getPointAt(Index);
        if (null == item) {
            return nameIndex;
        }

        for (int i = 0; i < item.level - 1; i++) {
            if (315 == item.codes[i]) {
                nameIndex = NaviUtils.levelToSpeed(NaviUtils.codeToLevel(item.codes[i + 1]));
                break;
            }
        }
        return nameIndex;
    }
    public void endNavigation() { //  结束当前导航
        if (routeData != null && routeData.getStepInfo(-1) != null) {
            if (mapMatching != null) {
                NaviLogger.getInstance().writeMatchingLength(" Navi = " + routeData.getStepInfo(-1).distancePrefix[0] + " : " + mapMatching.getStatus());
                mapMatching.stopServer();
            }
        }
        // These four are reset before the naviStopped guard, so repeated calls still reset them.
        // Everything below runs once per stop.
        recentCount = 0;
        averageSpeed = -1f;
        needsRecalc = true;
        detailBroadcast = true;
        if (naviStopped) {
            return;
        }
        if (!(this.trafficHandler == null || this.trafficRunnable == null)) {
            this.trafficHandler.removeCallbacks(this.trafficRunnable);
        }
        if (!(this.trafficLineHandler == null || this.trafficLineRunnable == null)) {
            this.trafficLineHandler.removeCallbacks(this.trafficLineRunnable);
        }
        Date mDate = new Date();
        // Appends "|year-month-day hour:min:sec" without zero padding. The year needs +1900 and
        // the month +1 because of how Date counts them. A null lastUpdateTime becomes the text
        // "null" first.
        this.lastUpdateTime += "|" + (mDate.getYear() + 1900) + "-" + (mDate.getMonth() + 1) + "-" + mDate.getDate() + " " + mDate.getHours() + ":" + mDate.getMinutes() + ":" + mDate.getSeconds();
        this.lastRouteTime = 0;
        this.retryCount = 0;
        this.crossShown = false;
        this.naviStopped = true;
        this.isLocked = false;
        this.isGuideStarted = false;
        this.guideActive = false;
        this.hasStarted=false;
        this.allowReroute=true;
        this.isNavigating=true;
        this.lastMovingTime =0;

        this.guidance.setSuspended(false);
        stopGuidance();
        cancelGpsTimer();
        resetState();
        this.routeData.clear();
        this.routeData.primaryWalker = this.routeData.secondaryWalker;

        if ((this.stateFlags & 4) > 0) {
            this.stateFlags -= 4;
        }

        // Bit 256 marks a reroute, during which isStale, track data and camera prompts are kept.
        if ((this.stateFlags & 256) == 0) {
            this.isStale = false;
        }

        // Bit 1 triggers the full reset. Its checks read bit 256 before stateFlags is zeroed, so
        // that order must stay.
        if ((this.stateFlags & 1) > 0) {
            if ((this.stateFlags & 256) == 0) {
                clearTrackData();
            }

            if (!(this.cameraManager == null || (this.stateFlags & 256) != 0)) {
                this.cameraManager.cancel(false);
            }

            this.stateFlags = 0;
            stopVoice();

            this.lastCameraIndex = -1;
            this.lastImageIndex = -1;

            this.laneIndex = 0;
            this.lastCrossIndex = -1;
            this.bindFailCount =0;
            this.lastLaneIndex2 = -1;
            this.isSpeaking = false;

            this.bindState = 0;
            this.count150 = 0;
            this.count500 = 0;
            this.remainingDistance = -1.0d;

            this.turnIndex = 0;
            this.guideIndex = 0;
            this.cameraCount = 0;
            this.pendingCount = 0;
            this.guidance.distanceHint = 0;

            this.guidance.reset();
            releaseRecorder(this.guideState);
            updateCurrentSegment(-1);

            if (this.routeData.getStepInfo(-1) != null) {
                this.routeData.getStepInfo(-1).valid = true;
            }
            this.isRouteSet = false;
        }
        // Reached with a value only when bit 1 was not set, because the branch above already
        // zeroed the flags.
        if ((this.stateFlags & 256) > 0) {
            this.stateFlags = 0;
        }
        stopTunnel();
    }

    /**
     * The arrays must hold at least 10, 20 and 20 entries. Points are cleared in place, not
     * replaced.
     */
    public void clearTrackData() {
        offRouteCount = 0;

        totalDistance = 0;
        segmentDistance = 0;
        for (int i = 0; i < 10; i++) {
            if (null != this.recentPoints[i]) {
                this.recentPoints[i].clearData();
            }
        }

        for (int i = 0; i < 20; i++) {
            if (null != this.trackPoints[i]) {
                this.trackPoints[i].clearData();
            }
        }

        for (int i = 0; i < 20; i++) {
            if (null != this.matchedPoints[i]) {
                this.matchedPoints[i].clearData();
            }
        }
        this.cachedPointCount = 0;

        matchState = 0;
        lastSegmentIndex = -1;
        deviationDistance = 0;
    }
    public boolean isRerouting() {
        return (stateFlags & 256) > 0;
    }

    /**
     * The subtraction runs only when the bit is set, so other flag bits are left unchanged.
     */
    public void clearRerouteFlag() {
        if( (stateFlags & 256) > 0 ) {
            stateFlags -= 256;
        }
    }

    /**
     * Counts consecutive updates where the current, previous or next section is filtered, and
     * resets to 0 otherwise. At the route ends the neighbour falls back to the section itself.
     */
    private void updateOffRouteCount() {
        if (routeData.getStepInfo(-1) == null) {
            return ;
        }

        if (guidance == null) {
            return ;
        }

        short seg = guidance.segmentIndex;
        int pre = (seg>0)?(seg-1):0;
        int totle = (routeData.getStepInfo(-1).pointTotal-1);
        int next = (seg < (routeData.getStepInfo(-1).pointTotal-1))?(seg+1):totle;

        RouteSegment item = getPointAt(seg);
        RouteSegment itemPre = getPointAt(pre);
        RouteSegment itemNext = getPointAt(next);

        if( ConstraintChecker.getInstance().isFilteredSegment(item)
                || ConstraintChecker.getInstance().isFilteredSegment(itemPre)
                || ConstraintChecker.getInstance().isFilteredSegment(itemNext)) {

            offRouteCount++;
        } else {
            offRouteCount = 0;
        }



    }
    public void stopRecording() {
        if (routeData.getStepInfo(-1) == null) {
            return;
        }
        releaseRecorder(this.guideState);
    }
    /**
     * -1 zeroes the cached section fields. The last section has no successor, so its call leaves
     * the previous values in place.
     */
    void updateCurrentSegment(int j) {
        RouteSegment item = null;
        RouteSegment next = null;
        if (-1 == j) {
            sectionIndex = 0;
            currentCost = 0;
            errorCode = 0;
            nextCost = 0;

            currentLevel = 0;
            currentWeight = 0;
            segmentHandled = false;
        } else if (j < (routeData.getStepInfo(-1).pointTotal-1)) {
            item = getPointAt(j);
            next = getPointAt(j+1);
            sectionIndex = item.code;
            currentCost = item.cost;
            errorCode = next.code;
            nextCost = next.cost;
            currentLevel = item.category;
            currentWeight = guidance.segmentWeight;
            segmentHandled = false;
        }
    }
    /**
     * Returns {0, 0} until a matched point exists.
     */
    public int[] getCurrentLinkIds() {
        int[] linkIds = new int[2];
        if (pointCount > 0) {
            linkIds[0] = this.matchedPoints[0].mapid;
            linkIds[1] = this.matchedPoints[0].linkid;
        }
        return linkIds;
    }

    /**
     * Returns null in mode 128, with fewer than 5 cached points, or with no array. Otherwise it
     * joins the first cachedPointCount ids, as in "1,2,3,4,5".
     */
    public String getMapIdsString() {
        String mapIds = null;

        if(128 == naviMode){
            return null;
        }

        if (this.cachedPointCount < 5) {
            return null;
        }

        if (this.mapIds == null) {
            return null;
        }

        for (int i = 0; i <=this.cachedPointCount - 1; i++) {
            if (mapIds == null) {
                mapIds = "" + this.mapIds[i];
            } else {
                mapIds = mapIds + "," + this.mapIds[i];
            }
        }
        return mapIds;
    }

    public String getLinkIdsString() {
        String linkIds = null;

        if(128 == naviMode){
            return null;
        }

        if (this.cachedPointCount < 5) {
            return null;
        }

        if (this.linkIds == null) {
            return null;
        }

        for (int i = 0; i <=this.cachedPointCount - 1; i++) {
            if (linkIds == null) {
                linkIds = "" + this.linkIds[i];
            } else {
                linkIds = linkIds + "," + this.linkIds[i];
            }
        }
        return linkIds;
    }

    /**
     * true yields x values and extends routeKey, false yields y values only. Dividing by 3600000.0
     * turns 419040000 into 116.4.
     */
    public String buildTrackString(boolean doLoop) {
        String result = null;

        if(128 == this.naviMode){
            return null;
        }

        if (pointCount < 1) {

            // The start point is added to routeKey even when the method then returns null. "|"
            // separates runs and "," separates points.
            if (doLoop) {
                if (routeKey != null && !routeKey.equals("")) {
                    routeKey = routeKey  + "|" + guide.startPoint.x / 3600000.0 + "-" + guide.startPoint.y / 3600000.0;
                } else {
                    routeKey = guide.startPoint.x / 3600000.0 + "-" + guide.startPoint.y / 3600000.0;
                }

            }

            if (this.cachedPointCount < 5) {
                return null;
            }

            // Uses cached track points when nothing is matched, leaving out the last one. Any
            // missing or zero coordinate gives null, while a point older than 5000 ms ends the
            // list early with what was built.
            for (int i = 0; i < this.cachedPointCount - 1; i++) {
                if (this.trackPoints == null || this.trackPoints[i] == null) {
                    return null;
                }

                if (this.trackPoints[i].x == 0 || this.trackPoints[i].y == 0) {
                    return null;
                }

                if (System.currentTimeMillis() - this.trackPoints[i].m_Timer > 5000) {
                    return result;
                }

                if (doLoop) {
                    if (result == null) {
                        result = "" + this.trackPoints[i].x / 3600000.0;
                    } else {
                        result = result + "," + this.trackPoints[i].x / 3600000.0;
                    }
                    if (routeKey != null && !routeKey.equals("")) {
                        routeKey = routeKey  + "," + this.trackPoints[i].x / 3600000.0+ "-" + this.trackPoints[i].y / 3600000.0;
                    } else {
                        routeKey = this.trackPoints[i].x / 3600000.0+ "-" + this.trackPoints[i].y / 3600000.0;
                    }
                } else {
                    if (result == null) {
                        result = "" + this.trackPoints[i].y / 3600000.0;
                    } else {
                        result = result + "," + this.trackPoints[i].y / 3600000.0;
                    }

                }
            }

        } else {

            if (doLoop) {
                if (routeKey != null && !routeKey.equals("")) {
                    routeKey = routeKey  + "|" + guide.startPoint.x / 3600000.0 + "-" + guide.startPoint.y / 3600000.0;
                } else {
                    routeKey = guide.startPoint.x / 3600000.0 + "-" + guide.startPoint.y / 3600000.0;
                }
            }

            // Matched points are used once present, all but the last.
            for (int i = 0; i <= pointCount - 2; i++) {
                if (this.matchedPoints == null || this.matchedPoints[i] == null) {
                    return null;
                }

                if (this.matchedPoints[i].x == 0 || this.matchedPoints[i].y == 0) {
                    return null;
                }

                if (System.currentTimeMillis() - this.matchedPoints[i].m_Timer > 5000) {
                    return result;
                }

                if (doLoop) {
                    if (result == null) {
                        result = "" + this.matchedPoints[i].x / 3600000.0;
                    } else {
                        result = result + "," + this.matchedPoints[i].x / 3600000.0;
                    }
                    if (routeKey != null && !routeKey.equals("")) {
                        routeKey = routeKey  + "," + this.matchedPoints[i].x / 3600000.0+ "-" + this.matchedPoints[i].y / 3600000.0;
                    } else {
                        routeKey = this.matchedPoints[i].x / 3600000.0+ "-" + this.matchedPoints[i].y / 3600000.0;
                    }
                } else {
                    if (result == null) {
                        result = "" + this.matchedPoints[i].y / 3600000.0;
                    } else {
                        result = result + "," + this.matchedPoints[i].y / 3600000.0;
                    }
                }
            }
        }

        return result;
    }

    /**
     * The cancel request only stays set while isLocked is true.
     */
    public void setPaused(boolean flag) {
        this.cancelRequested = flag;

        if (!isLocked) {
            this.cancelRequested = false;
        }

    }
    public void setCallbackHandler(Handler handler) {
        this.handler = handler;
    }
}
