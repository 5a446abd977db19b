package com.jalnovio.navi.dataprocessing;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.geo.GuideState;
import com.jalnovio.navi.geo.LaneInfo2;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.route.RouteIndex;
import com.jalnovio.navi.route.RouteNode;
import com.jalnovio.navi.route.RouteSummary;
import com.jalnovio.navi.codes.GpsStatusMapper;
import com.jalnovio.navi.voice.VoiceUtils;

public final class VNaviDataManager {
    private static final int CROSS_TYPES = 43;
    private static final int DESTINATION_TYPE = 42;
    private static final int DIVERGENCE_TYPE = 44;
    private static final int HIGH_SPEED_MODE = 128;
    private static final int INTERCHANGE_TYPE = 10;
    private static final int JAM_DISTANCE = 100000;
    private static final int JAM_TIME = 7200000;
    private static final int RALLY_CLASS_MAPS = 616;
    private static final int RALLY_CLASS_TIPS = 618;
    private static final int RALLY_CODE_DENOTED = 615;
    private static final int RALLY_FEE_CODE_CLASS = 619;
    private static final int RALLY_SPLIT_TYPES_AAA = 77;
    private static final int RALLY_SPLIT_TYPES_LL = 581;
    private static final int RALLY_TIPS = 97;
    private static final int RALLY_TIPS_LAV = 315;
    private static final int REFRESH_REQUEST = -1;
    public long lastTimeN;
    private Handler handler;
    public com.jalnovio.navi.broadcast.BroadcastRuleSet guidanceSettings = null;
    public NaviMergeManager routeData = null;
    public GemoPoint[] recentPoints = null;
    private int laneIndex = 0;
    boolean isSpeaking = false;
    private boolean detailBroadcast = true;
    public RoadMatcher guidance;
    public com.jalnovio.navi.voice.VoicePrompter cameraManager;
    public com.jalnovio.navi.voice.PlaybackState guideMessage;
    public GuideState guideState;
    int currentIndex;
    public int cameraCount;
    public int naviMode;
    com.jalnovio.navi.tracker.PathTracker routeCache;
    NaviDataLoader bufferA;
    NaviDataLoader bufferB;
    NaviDataLoader bufferC;

    // Decides which lane / turn guidance to announce for the upcoming segment and fills in the playback message for it.
    boolean processLaneInfo(boolean forceSend, boolean isPreview, GemoPoint point) {
        // Without a matcher or step info for `REFRESH_REQUEST` nothing is built, and the method
        // returns false.
        if (guidance != null && routeData.getStepInfo(REFRESH_REQUEST) != null) {
            if (!routeData.getStepInfo(REFRESH_REQUEST).ready) {
                return false;
            }
            // While the prompter is busy no new guidance is built, and the caller gets false.
            if (cameraManager.busy) {
                return false;
            }
            RoadMatcher matcher = guidance;
            RouteSegment seg = getPointAt(matcher.segmentIndex);
            if (seg == null) {
                return false;
            }
            // In these two matcher states the method reports true without building or sending
            // anything.
            if (25 == guidance.state || 27 == guidance.state) {
                return true;
            }

            // This branch only prepares `guideMessage` when the segment lies ahead of the
            // tracker's step. Nothing is sent from here, and the method then returns true.
            if (INTERCHANGE_TYPE == seg.type && matcher.segmentWeight > 500) {
                if (matcher.segmentIndex > cameraManager.getStateTracker().stepIndex) {
                    if (guideMessage == null) {
                        guideMessage = new com.jalnovio.navi.voice.PlaybackState();
                    }
                    guideMessage.reset();
                    guideMessage.turnType = 45;
                    guideMessage.promptIndex = 307;
                    guideMessage.cursor = matcher.segmentIndex;
                }
            } else {
                int ball;
                // `ball` is 1 only when the segment's category is not 1, a later step exists and
                // there is no guide target; otherwise it is -1. The value is copied into the
                // message's `segmentIndex`.
                if (seg.category != 1 && matcher.segmentIndex + 1 < routeData.getStepInfo(REFRESH_REQUEST).count
                        && (guideState == null || guideState.target == null)) {
                    ball = 1;
                } else {
                    ball = -1;
                }

                int arrivalDistance = matcher.segmentWeight;
                int segIndex = matcher.segmentIndex;
                if (seg.laneInfos != null && seg.laneInfos.size() > 0) {
                    for (int i = 0; i < seg.laneInfos.size(); i++) {
                        LaneInfo2 m = seg.laneInfos.get(i);
                        boolean isDistanceValid = false;
                        // The last of several lane infos is checked only when the one before it
                        // was the last one announced. The matched node must also lie between the
                        // previous lane node and this one, and the prompter must be idle.
                        if (i == seg.laneInfos.size() - 1 && i != 0) {
                            LaneInfo2 m2 = seg.laneInfos.get(i - 1);
                            if (laneIndex != seg.laneInfos.get(i).order - 1 || m2.nodeIndex >= matcher.matchIndex || seg.laneInfos.get(i).nodeIndex <= matcher.matchIndex || cameraManager.busy) {

                            } else {
                                int CurrentRoadCurrentNodeDis = (int) GeoMath.distance(matcher.projectedPoint, routeData.getStepInfo(REFRESH_REQUEST).points.get(matcher.matchIndex));
                                int CurrentRoadCount = routeData.getStepInfo(REFRESH_REQUEST).distances[m.nodeIndex];
                                int CurrentRoadCurrentNodeCount = routeData.getStepInfo(REFRESH_REQUEST).distances[matcher.matchIndex];
                                // The `distances` values fall along the route (later nodes hold
                                // smaller values), so this is the gap from the projected point to
                                // the matched node plus the route length from the matched node to
                                // the lane node. For example, 20 + (5000 - 4850) = 170, which
                                // passes the 200 check.
                                int RoadStartDis = CurrentRoadCurrentNodeDis - CurrentRoadCount + CurrentRoadCurrentNodeCount;
                                if (RoadStartDis < 200) {
                                    isDistanceValid = true;
                                }
                            }
                        } else if (i == seg.laneInfos.size() - 1 && i == 0) {
                              // A lone lane info is announced only when `laneIndex` is one below
                              // its order. With `laneIndex` at 0 that means an order of 1.
                              if(laneIndex != seg.laneInfos.get(i).order - 1 ) {

                              } else {
                                  int CurrentRoadCurrentNodeDis = (int) GeoMath.distance(matcher.projectedPoint, routeData.getStepInfo(REFRESH_REQUEST).points.get(matcher.matchIndex));
                                  int CurrentRoadCount = routeData.getStepInfo(REFRESH_REQUEST).distances[m.nodeIndex];
                                  int CurrentRoadCurrentNodeCount = routeData.getStepInfo(REFRESH_REQUEST).distances[matcher.matchIndex];
                                  int RoadStartDis = CurrentRoadCurrentNodeDis - CurrentRoadCount + CurrentRoadCurrentNodeCount;
                                  if (RoadStartDis < 200) {
                                      isDistanceValid = true;
                                  }
                              }
                        } else {
                            int CurrentRoadCurrentNodeDis = (int) GeoMath.distance(matcher.projectedPoint, routeData.getStepInfo(REFRESH_REQUEST).points.get(matcher.matchIndex));
                            int CurrentRoadCount = routeData.getStepInfo(REFRESH_REQUEST).distances[m.nodeIndex];
                            int CurrentRoadCurrentNodeCount = routeData.getStepInfo(REFRESH_REQUEST).distances[matcher.matchIndex];
                            int RoadStartDis = CurrentRoadCurrentNodeDis - CurrentRoadCount + CurrentRoadCurrentNodeCount;
                            if (RoadStartDis < 30) {
                                isDistanceValid = true;
                            }
                        }
                        // Lane infos are announced in rising `order`, and `laneIndex` records the
                        // highest order sent, so each one is announced at most once per segment.
                        // Any other lane info is accepted within 30; the last one (or the only
                        // one) is accepted within 200.
                        if (m != null && m.order > laneIndex && isDistanceValid) {
                            int offset = (int) GeoMath.distance(matcher.projectedPoint, routeData.getStepInfo(REFRESH_REQUEST).points.get(matcher.matchIndex));
                            int CurrentRoadCount = routeData.getStepInfo(REFRESH_REQUEST).distances[m.nodeIndex];
                            int CurrentRoadCurrentNodeCount = routeData.getStepInfo(REFRESH_REQUEST).distances[matcher.matchIndex];
                            laneIndex = m.order;
                            if (guideMessage == null) {
                                guideMessage = new com.jalnovio.navi.voice.PlaybackState();
                            }
                            guideMessage.reset();
                            guideMessage.turnType = 29;
                            guideMessage.promptIndex = 601;
                            guideMessage.segmentIndex = ball;
                            guideMessage.lastDistance = m.order;
                            guideMessage.lastTurnCode = seg.startNode;
                            // `finished` marks the last lane info of the segment.
                            if (i == seg.laneInfos.size() - 1) {
                                guideMessage.finished = true;
                            }
                            String alert = cameraManager.buildSound(2, guideMessage);
                            if (!TextUtils.isEmpty(alert)) {
                                handler.sendMessage(handler.obtainMessage(51, alert));
                            }
                            //有车道线的时候不需要提前播报转向信息
                            return false;
                        }
                    }
                } else {
                    // With no lane infos on this segment, the counter resets so the next segment's
                    // lane infos start again from order 1.
                    laneIndex = 0;
                }

                RouteSegment target;
                RouteSegment prev;
                int dis_lane;
                // With `CameraActive` off, the walk moves forward past segments whose codes carry
                // `RALLY_TIPS` or `RALLY_TIPS_LAV` before a code 20. It stops at the first segment
                // without them, or near the end of the steps.
                if (!com.jalnovio.navi.config.ConfigManager.getInstance().isSettingEnabled(com.jalnovio.navi.config.ConfigManager.SettingKey.CameraActive)) {
                    int nextIndex = matcher.segmentIndex;
                    prev = seg;
                    dis_lane = arrivalDistance;
                    // walk forward while the segments carry tip codes
                    while (true) {
                        int lastIndex = segIndex;
                        segIndex = nextIndex;
                        if (segIndex < routeData.getStepInfo(REFRESH_REQUEST).count - 1) {
                            nextIndex = segIndex + 1;
                            if (nextIndex < routeData.getStepInfo(REFRESH_REQUEST).count - 1) {
                                RouteSegment pt0 = getPointAt(segIndex);
                                int loc234 = -1;
                                // This scan covers the whole `codes` array but stops at code 20,
                                // so codes after a 20 never count.
                                for (int j = 0; j < pt0.codes.length; j++) {
                                    if (pt0.codes[j] == RALLY_TIPS || pt0.codes[j] == RALLY_TIPS_LAV) {
                                        loc234 = j;
                                    }
                                    if (pt0.codes[j] == 20) {
                                        break;
                                    }
                                }

                                // This adds the route length between the end of the previous
                                // segment and the end of this one. For example, 8000 - 7600 adds
                                // 400 to `dis_lane`, so `dis_lane` keeps measuring from the
                                // vehicle to the end of the segment being walked.
                                dis_lane = dis_lane + routeData.getStepInfo(REFRESH_REQUEST).distances[prev.toIndex] - routeData.getStepInfo(REFRESH_REQUEST).distances[pt0.toIndex];

                                prev = pt0;

                                if (loc234 == -1) {
                                    target = pt0;
                                    break;
                                }
                                continue;
                            }
                        } else {
                            // At the last step index there is no next segment, so `segIndex` goes
                            // back to the one visited before.
                            segIndex = lastIndex;
                        }
                        target = prev;
                        break;
                    }
                } else {
                    prev = seg;
                    target = prev;
                    dis_lane = arrivalDistance;
                }

                boolean straightActive = com.jalnovio.navi.config.ConfigManager.getInstance().isSettingEnabled(com.jalnovio.navi.config.ConfigManager.SettingKey.StraightActive);
                RouteSegment first;
                RouteSegment next;
                int dis_laneTemp;
                int turnOffset;
                int destIndex;
                boolean found;
                // With `StraightActive` off, the walk goes on past segments with divergence or
                // denoted codes, or a two-code `AAA`/`LL` split of category 1. It stops at the
                // first segment that has none of these. `first`, `next` and the turn offset are
                // not used in this mode.
                if (!straightActive) {
                    int lastIndex = segIndex;
                    while (true) {
                        if (segIndex >= routeData.getStepInfo(REFRESH_REQUEST).count - 1) {
                            segIndex = lastIndex;
                            break;
                        }
                        int nextIndex = segIndex + 1;
                        if (routeData.getStepInfo(REFRESH_REQUEST).count == nextIndex) {
                            break;
                        }

                        target = getPointAt(segIndex);

                        boolean stop = true;
                        // Codes are read up to `length` or the first 0, whichever comes first.
                        for (int ll = 0; ll < target.length && target.codes[ll] != 0; ll++) {
                            if (target.length == 2 &&
                                    (target.codes[0] == RALLY_SPLIT_TYPES_AAA ||
                                            target.codes[0] == RALLY_SPLIT_TYPES_LL) &&
                                    target.category == 1) {
                                stop = false;
                                break;
                            }
                            if (target.codes[ll] == 20) {
                                break;
                            }
                            if (target.codes[ll] == DIVERGENCE_TYPE || target.codes[ll] == RALLY_CODE_DENOTED) {
                                stop = false;
                                break;
                            }
                        }

                        dis_lane = dis_lane + routeData.getStepInfo(REFRESH_REQUEST).distances[prev.toIndex] - routeData.getStepInfo(REFRESH_REQUEST).distances[target.toIndex];
                        if (stop) {
                            break;
                        }
                        lastIndex = segIndex;
                        prev = target;
                        segIndex = nextIndex;
                    }
                    first = null;
                    next = null;
                    dis_laneTemp = 0;
                    turnOffset = 0;
                    destIndex = 0;
                    found = false;
                } else {
                    first = getPointAt(segIndex);
                    RouteNode segL = findSegmentAt(guidance.linkStartIndex);

                    boolean isHighwaySplit = first.length >= 2 && first.codes[1] == 44 && first.codes[0] == 61;
                    // A turn offset is looked up only for turn types 0 and 1 when `LaneRules`
                    // allows the segment. Otherwise it stays 0 and no distance is taken off below.
                    turnOffset = (segL.turnType != 0 && segL.turnType != 1) || !LaneRules.getInstance().isAllowed(first.length, first.category, first.codes)
                            ? 0 : routeData.findTurnDistance(first.fromIndex, first.toIndex, 200);

                    int disTotalTemp = dis_lane;
                    int k = segIndex;
                    target = null;
                    found = false;
                    int lastK = -1;
                    destIndex = 0;
                    while (true) {
                        if (k < routeData.getStepInfo(REFRESH_REQUEST).count - 1) {
                            int nextK = k + 1;
                            if (nextK != routeData.getStepInfo(REFRESH_REQUEST).count) {
                                target = routeData.getStepInfo(REFRESH_REQUEST).segments.get(k);

                                boolean stop = true;
                                for (int ll = 0; ll < target.length && target.codes[ll] != 0; ll++) {
                                    if (target.length == 2 &&
                                            (target.codes[0] == RALLY_SPLIT_TYPES_AAA ||
                                                    target.codes[0] == RALLY_SPLIT_TYPES_LL) &&
                                            (target.category == 1 ||
                                                    first.category == DESTINATION_TYPE)) {
                                        stop = false;
                                        break;
                                    }
                                    if (target.codes[ll] == 20) {
                                        break;
                                    }
                                    if ((target.codes[ll] == DIVERGENCE_TYPE && target.category == 1) ||
                                            (target.codes[ll] == RALLY_CLASS_MAPS && target.category == 1) ||
                                            target.codes[ll] == RALLY_CODE_DENOTED) {
                                        stop = false;
                                        break;
                                    }
                                }

                                disTotalTemp = disTotalTemp + routeData.getStepInfo(REFRESH_REQUEST).distances[prev.toIndex] - routeData.getStepInfo(REFRESH_REQUEST).distances[target.toIndex];

                                // Only the first destination segment on the walk is recorded.
                                // Inside the windows [4500,5500), [1500,2500) or [3,80), and when
                                // the tracker's `arrivalIndex` is not this segment, the walk is
                                // forced to stop here.
                                if (!found && target.category == DESTINATION_TYPE) {
                                    if ((cameraManager.getStateTracker().arrivalIndex != k && disTotalTemp < 5500 && disTotalTemp >= 4500)
                                            || (cameraManager.getStateTracker().arrivalIndex != k && disTotalTemp < 2500 && disTotalTemp >= 1500)
                                            || (cameraManager.getStateTracker().arrivalIndex != k && disTotalTemp < 80 && disTotalTemp >= 3)) {
                                        //抹去提前播报和后播报文言，直接播报到达提示
                                        destIndex = k;
                                        arrivalDistance = disTotalTemp;
                                        stop = true;
                                    } else {
                                        destIndex = k;
                                        arrivalDistance = disTotalTemp;
                                    }
                                    found = true;
                                }

                                if (!stop) {
                                    lastK = k;
                                    prev = target;
                                    k = nextK;
                                    continue;
                                }
                            } else {
                                target = null;
                            }
                        } else {
                            k = lastK;
                        }

                        // This decides whether to keep announcing `first` instead of the farther
                        // `target`. With a highway split, `first` is kept only within 600 (always
                        // at 80 or less). Otherwise the limit is 650 for turn type 0, 500 for type
                        // 1 and 200 for any other type.
                        if (target == null || ((first.weight <= 0 && first.priority <= 0
                                || cameraManager.getStateTracker().lastTurnIndex >= segIndex
                                || isHighwaySplit && dis_lane <= 80)
                                && (!isHighwaySplit || dis_lane <= 600)
                                && (segL.turnType != 0 || dis_lane <= 650)
                                && (segL.turnType != 1 || dis_lane <= 500)
                                && (segL.turnType == 0 || segL.turnType == 1 || isHighwaySplit || dis_lane <= 200))) {
                            if (target == null || target.fromIndex == first.fromIndex || cameraManager.getStateTracker().lastTurnIndex == segIndex) {
                                dis_laneTemp = dis_lane;
                                next = target;
                                target = first;
                                break;
                            }
                            // Both distances are mapped to sound codes. A result of -1 from either
                            // one takes part in the decision below on whether `first` is still
                            // announced.
                            int turnSound = VoiceUtils.getTurnSound(disTotalTemp, 0);
                            int laneSound = VoiceUtils.getTurnSound(dis_lane, 0);

                            if ((turnSound == -1 || cameraManager.getStateTracker().stepIndex != -1 && cameraManager.getStateTracker().lastPromptType != -1)
                                    && (turnSound == -1
                                    || (k == cameraManager.getStateTracker().stepIndex || target.startNode == cameraManager.getStateTracker().lastSegmentId)
                                    && (target.startNode != cameraManager.getStateTracker().lastSegmentId || turnSound == cameraManager.getStateTracker().lastSoundCode)
                                    || target.weight != 0 || target.priority != 0
                                    || laneSound != -1 && (!isHighwaySplit || laneSound == 55 || laneSound == 265))
                                    && (k != cameraManager.getStateTracker().skippedIndex || turnSound != cameraManager.getStateTracker().skippedSoundCode)) {
                                dis_laneTemp = dis_lane;
                                next = target;
                                target = first;
                                break;
                            }
                        }
                        dis_laneTemp = dis_lane;
                        // This point is reached when `first` is skipped. `segIndex` and `dis_lane`
                        // move to the segment where the walk stopped, and `dis_laneTemp` keeps the
                        // distance to `first` for the fallback below.
                        segIndex = k;
                        next = target;
                        dis_lane = disTotalTemp;
                        break;
                    }
                }

                // If the chosen target has a nonzero priority or weight and is more than 1000
                // away, the announcement falls back to `first` and its distance. `first` is null
                // when `StraightActive` is off, so in that case `target` stays as it is.
                if ((target.priority > 0 || target.weight > 0) && dis_lane > 1000) {
                    if (first != null) {
                        target = first;
                    }
                    if (dis_laneTemp > 0) {
                        dis_lane = dis_laneTemp;
                    }
                }

                // The turn offset is taken off only while `dis_lane` still measures to `first`.
                // For example, 450 with an offset of 120 becomes 330. Without the `dis_lane >
                // turnOffset` check the result could drop to zero or below.
                if (dis_lane == dis_laneTemp && turnOffset > 0 && dis_lane > turnOffset) {
                    dis_lane -= turnOffset;
                }
                Log.e("LaneInfoData", " dis_laneTemp = " + dis_laneTemp + "  " + dis_lane + " " + turnOffset);

                if (guideMessage == null) {
                    guideMessage = new com.jalnovio.navi.voice.PlaybackState();
                }
                guideMessage.reset();

                // The marker used is the first one whose node index is at or ahead of the matched
                // node. Its distance is worked out the same way as the lane distance above.
                if (seg.markers.size() > 0) {
                    if (guidanceSettings.isTipModeAllowed(getBroadcastMode())) {
                        for (int loc234 = 0; loc234 < seg.markers.size(); loc234++) {
                            RouteSummary ev = seg.markers.get(loc234);

                            if (ev.duration >= matcher.matchIndex) {
                                guideMessage.markerDistance = (int) (GeoMath.distance(routeData.getStepInfo(REFRESH_REQUEST).points.get(matcher.matchIndex).x, routeData.getStepInfo(REFRESH_REQUEST).points.get(matcher.matchIndex).y,
                                        matcher.projectedPoint.x, matcher.projectedPoint.y) + routeData.getStepInfo(REFRESH_REQUEST).distances[matcher.matchIndex] - routeData.getStepInfo(REFRESH_REQUEST).distances[ev.duration]);
                                guideMessage.nearestMarker = seg.markers.get(loc234);
                                break;
                            }
                        }
                    }

                }

                // `meg` defaults to 2. Because the loop never breaks early, a later matching code
                // overrides an earlier one.
                int meg = 2;

                //判断是否是城市道路
                if (target.length > 0 && target.codes != null) {
                    for (int loc123 = 0; loc123 < target.codes.length && target.codes[loc123] != 20; loc123++) {
                        //如果存在高速的关键字，则速度显示高速时速
                        if (target.codes[loc123] == DIVERGENCE_TYPE) {
                            meg = 0;
                        }

                        //如果存在高速的路口关键字，则速度显示高速时速
                        if (target.codes[loc123] == 204) {
                            meg = 1;
                        }
                        if (target.codes[loc123] == RALLY_CODE_DENOTED) {
                            meg = 1;
                        }

                        // The check on remaining length keeps `nextCode` inside the segment's
                        // codes.
                        if (target.length - loc123 >= 3 && target.codes[loc123] == RALLY_CLASS_MAPS) {
                            int nextCode = loc123 + 1;
                            if ((target.codes[nextCode] == RALLY_CLASS_TIPS || target.codes[nextCode] == RALLY_FEE_CODE_CLASS) && target.category == 1) {
                                meg = 1;
                            }
                        }
                    }
                }

                int length = target.length;
                // A segment with no codes gets only a short type-2 prompt carrying its distance,
                // and the method returns without filling the rest of the message.
                if (length <= 1 && target.codes[0] == 0) {
                    guideMessage.reset();
                    guideMessage.lastTurnCode = target.startNode;
                    guideMessage.roadIndex = dis_lane;
                    guideMessage.cursor = segIndex;

                    String msg1 = cameraManager.buildSound(2, guideMessage);
                    if (!TextUtils.isEmpty(msg1)) {
                        handler.sendMessage(handler.obtainMessage(51, msg1));
                    }

                    return true;
                }

                if (next != null && next.fromIndex != target.fromIndex) {
                    guideMessage.fromIndexChanged = true;
                } else {
                    guideMessage.fromIndexChanged = false;
                }

                int[] foreNodes;
                // Near a cross-type segment (within 90), 650 is added to a copy of the codes, so
                // `target.codes` is left unchanged. For example, 3 codes become 4, ending in 650.
                if (target.category == CROSS_TYPES && dis_lane <= 90) {
                    length++;
                    foreNodes = new int[length];
                    System.arraycopy(target.codes, 0, foreNodes, 0, target.length);
                    foreNodes[length - 1] = 650;
                } else {
                    foreNodes = target.codes;
                }

                if (target.outIndex > 0) {
                    guideMessage.sequence = target.outIndex;
                    guideMessage.lengths = target.pointIds;
                } else {
                    guideMessage.sequence = 0;
                }
                boolean hasTunnelLink = false;
                // If any segment between the current one and the target has both priority and
                // weight at 0, the counts below are cleared.
                if( target.dirty || target.flagged ) {
                    for( int aa = guidance.segmentIndex; aa < segIndex; aa++ ) {
                        RouteSegment aseg = getPointAt(aa);

                        if( aseg.priority == 0 && aseg.weight == 0 ) {
                            hasTunnelLink = true;
                            break;
                        }
                    }
                }
                guideMessage.turnType = target.category;
                guideMessage.repeatCount = target.kind;
                guideMessage.progress = arrivalDistance;
                guideMessage.isFinal = found;
                guideMessage.soundType = destIndex;

                // distance from the destination segment to the next destination segment
                if (guideMessage.isFinal) {
                    // This sums the lengths of the segments after the destination up to and
                    // including the next destination, then adds `arrivalDistance`. If no later
                    // destination is found, the field is not set.
                    int idx = destIndex + 1;
                    int destDistance = 0;
                    while (idx < routeData.getStepInfo(REFRESH_REQUEST).count - 1) {
                        RouteSegment destSeg = routeData.getStepInfo(REFRESH_REQUEST).segments.get(idx);
                        destDistance += routeData.getStepInfo(REFRESH_REQUEST).distances[destSeg.fromIndex] - routeData.getStepInfo(REFRESH_REQUEST).distances[destSeg.toIndex];
                        if (destSeg.category == DESTINATION_TYPE) {
                            guideMessage.nextDestinationDistance = destDistance + arrivalDistance;
                            break;
                        }
                        idx++;
                    }
                }

                if( hasTunnelLink ) {
                    guideMessage.ready = false;
                    guideMessage.muted = false;
                    guideMessage.roadClass = 0;
                    guideMessage.laneCount = 0;
                } else if (guidance.matchIndex <= target.fromIndex) {
                    guideMessage.ready = target.dirty;
                    guideMessage.muted = target.flagged;
                    guideMessage.roadClass = target.priority;
                    guideMessage.laneCount = target.weight;
                    if( (!guideMessage.ready && !guideMessage.muted )) {
                        if( target.priority > 0 ) {
                            guideMessage.roadClass = target.priority - cameraManager.getStateTracker().passedCount;
                        } else if( target.weight > 0 ) {
                            guideMessage.laneCount = target.weight - cameraManager.getStateTracker().passedCount;
                        }
                    } else {
                        if (target.weight > 0) {
                            int icnt = 0;

                            for (int m = guidance.segmentIndex; m <= segIndex; m++) {
                                if (getPointAt(m).weight > 0) {
                                    icnt++;
                                }
                            }

                            guideMessage.laneCount = icnt;
                            guideMessage.speedLimit = target.weight;
                        }

                        if (target.priority > 0) {
                            int icnt = 0;

                            for (int m = guidance.segmentIndex; m <= segIndex; m++) {
                                if (getPointAt(m).priority > 0) {
                                    icnt++;
                                }
                            }

                            guideMessage.roadClass = icnt;
                            guideMessage.speedLimit = target.priority;
                        }
                    }
                } else {
                    // The vehicle is past the target's start, so `ready` and `muted` are always
                    // false here.
                    if( target.dirty ) {
                        guideMessage.laneCount = 0;
                    } else {
                        guideMessage.laneCount = target.weight - cameraManager.getStateTracker().passedCount;
                    }

                    if( target.flagged ) {
                        guideMessage.roadClass = 0;
                    } else {
                        guideMessage.roadClass = target.priority - cameraManager.getStateTracker().passedCount;
                    }

                    guideMessage.ready = false;
                    guideMessage.muted = false;
                }
                guideMessage.zoneIndex = target.fromIndex;
                // Preview requests carry -3 instead of -1.
                if (!isPreview) {
                    guideMessage.promptIndex = -1;
                } else {
                    guideMessage.promptIndex = -3;
                }
                guideMessage.payload = foreNodes;
                // This length includes the appended 650 entry when one was added.
                guideMessage.stepIndex = length;

                // a close marker announces the lane info of the current segment
                if (guideMessage.nearestMarker != null && guideMessage.markerDistance < 150
                        && cameraManager.getStateTracker().lastMarkerId < guideMessage.nearestMarker.id && detailBroadcast) {
                    //车道信息
                    guideMessage.stepIndex = seg.length;
                    guideMessage.payload = seg.codes;
                    guideMessage.promptIndex = 675;
                }

                // `queued` is set when the announced target lies beyond the current segment.
                if ((segIndex - matcher.segmentIndex) > 0) {
                    guideMessage.queued = true;
                } else {
                    guideMessage.queued = false;
                }

                int nextIdx = segIndex + 1;
                if (nextIdx < routeData.getStepInfo(REFRESH_REQUEST).count) {
                    RouteSegment p34 = routeData.getStepInfo(REFRESH_REQUEST).segments.get(nextIdx);
                    if (p34 != null) {
                        guideMessage.hitCount = p34.nodeCount;
                    }
                }

                guideMessage.groupIndex = target.nodeCount;
                guideMessage.pointCount = target.pointCount;
                guideMessage.lastTurnCode = target.startNode;
                guideMessage.volumeLevel = meg;
                guideMessage.roadIndex = dis_lane;

                // `isFinal` stays set only when the announced target is itself the destination.
                // `nextDestinationDistance` is not cleared here.
                if (target.category != DESTINATION_TYPE) {
                    guideMessage.isFinal = false;
                }

                guideMessage.cursor = segIndex;
                guideMessage.segmentIndex = ball;
                guideMessage.speaking = false;
                guideMessage.prompted = target.selected;

                if (target.category == CROSS_TYPES) {
                    int s4 = target.toIndex;

                    boolean isBroadcast = false;
                    for (; nextIdx < routeData.getStepInfo(REFRESH_REQUEST).count; nextIdx++) {
                        RouteSegment par = routeData.getStepInfo(REFRESH_REQUEST).segments.get(nextIdx);
                        // `playing` is set when a later segment is checked and shares the target's
                        // positive `lastStep`.
                        if (par.checked && par.lastStep == target.lastStep && par.lastStep > 0) {
                            isBroadcast = true;
                            break;
                        }
                    }
                    if (isBroadcast) {
                        guideMessage.playing = true;
                    } else {
                        guideMessage.playing = false;
                    }

                    int endIndex = 0;
                    // `endIndex` grows while the following route nodes keep the same positive
                    // `extraCount` as the target's `lastStep`. It stays 0 when the first node does
                    // not match.
                    for (int h2 = target.toIndex; h2 < routeData.getStepInfo(REFRESH_REQUEST).segmentCount; h2++) {
                        RouteNode s1 = findSegmentAt(h2);
                        if (s1.extraCount <= 0 || s1.extraCount != target.lastStep) {
                            break;
                        }
                        endIndex = s1.endIndex;
                    }

                    RouteIndex eta = routeData.collectSteps(s4, endIndex, REFRESH_REQUEST);
                    if (eta != null) {
                        boolean isNormal = false, isExpress = false, isExpressOut = false, isMainOut = false, isTrunkOut = false, isOverProvince = false;
                        int normalValue = 0;

                        if (eta.count > 0) {
                            for (int ll3 = 0; ll3 < eta.count; ll3++) {
                                int vvv = GpsStatusMapper.mapStatus(eta.starts[ll3]);

                                if (vvv == 0) {
                                    normalValue = eta.ends[ll3];
                                    isNormal = true;
                                } else if (vvv == 1) {
                                    isTrunkOut = true;
                                } else if (vvv == 2) {
                                    isExpress = true;
                                } else if (vvv == 3) {
                                    isExpressOut = true;
                                } else if (vvv == 4) {
                                    isOverProvince = true;
                                } else if (vvv == 5) {
                                    isMainOut = true;
                                }
                            }
                        }

                        guideMessage.roadTypeCount = 0;
                        guideMessage.roadTypes = new byte[6];
                        guideMessage.roadTypeDistances = new int[6];

                        // A normal entry wins over every other type; the last normal entry found
                        // sets the distance. Otherwise up to five types are listed in a fixed
                        // order, so arrays of 6 are always enough.
                        if (isNormal) {
                            guideMessage.roadTypeCount = 1;
                            guideMessage.roadTypes[0] = 0;
                            guideMessage.roadTypeDistances[0] = normalValue;
                        } else {
                            int ll3 = 0;
                            if (isExpress) {
                                guideMessage.roadTypes[0] = 2;
                                guideMessage.roadTypeCount++;
                                ll3 = 1;
                            }

                            if (isExpressOut) {
                                guideMessage.roadTypes[ll3] = 3;
                                ll3++;
                                guideMessage.roadTypeCount++;
                            }

                            if (isTrunkOut) {
                                guideMessage.roadTypes[ll3] = 1;
                                ll3++;
                                guideMessage.roadTypeCount++;
                            }

                            if (isOverProvince) {
                                guideMessage.roadTypes[ll3] = 4;
                                ll3++;
                                guideMessage.roadTypeCount++;
                            }

                            if (isMainOut) {
                                guideMessage.roadTypes[ll3] = 5;
                                guideMessage.roadTypeCount++;
                            }
                        }
                    } else {
                        guideMessage.roadTypeCount = 0;
                    }
                } else {
                    guideMessage.roadTypeCount = 0;
                    guideMessage.playing = false;
                }

                // 提前播报，转向播报(RoadInfoData)
                String msg1 = cameraManager.buildSound(1, guideMessage);
                // The fallback order is the type-1 turn prompt, then the lane prompt while
                // speaking, then the tunnel exit prompt, then the jam reminder. Only the first
                // non-empty message is sent.
                if (!TextUtils.isEmpty(msg1)) {
                    handler.sendMessage(handler.obtainMessage(51, msg1));
                } else {
                    //车道线提示
                    if (isSpeaking && guidanceSettings.isFlagAllowed(2, getBroadcastMode())) {
                        guideMessage.reset();
                        guideMessage.promptIndex = 661;
                        guideMessage.cursor = guidance.segmentIndex;
                        guideMessage.lastTurnCode = target.startNode;

                        msg1 = cameraManager.buildSound(1, guideMessage);
                    }

                    if (!TextUtils.isEmpty(msg1)) {
                        handler.sendMessage(handler.obtainMessage(51, msg1));
                    } else {
                        String msg2 = null;
                        com.jalnovio.navi.voice.PlaybackState disTM = findTunnelExitInfo(point);
                        if (disTM != null) {
                            // From here on `guideMessage` refers to the returned object, and the
                            // jam branch below resets that object.
                            guideMessage = disTM;
                            msg2 = cameraManager.buildSound(2, guideMessage);
                        }

                        if (!TextUtils.isEmpty(msg2)) {
                            handler.sendMessage(handler.obtainMessage(51, msg2));
                        } else if (JAM_DISTANCE <= cameraCount && System.currentTimeMillis() - lastTimeN > JAM_TIME && (16 == naviMode || HIGH_SPEED_MODE == naviMode)) {
                            guideMessage.reset();
                            guideMessage.turnType = 0;
                            guideMessage.lastTurnCode = target.startNode;
                            guideMessage.promptIndex = 310;

                            String msg3 = cameraManager.buildSound(2, guideMessage);
                            if (!TextUtils.isEmpty(msg3)) {
                                handler.sendMessage(handler.obtainMessage(51, msg3));
                            }

                            // The counters are cleared even when no text was built, so the count
                            // has to build up again before the next reminder.
                            cameraCount = 0;
                            lastTimeN = 0;
                        }
                    }
                }
            }
            // True is returned after a message has been built, whether or not any text was sent.
            return true;
        }
        return false;
    }
}
