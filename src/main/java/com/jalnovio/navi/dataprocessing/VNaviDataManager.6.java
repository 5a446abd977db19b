package com.jalnovio.navi.dataprocessing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import com.jalnovio.navi.VNaviThread.VNaviBindThread;
import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.geo.CameraInfo;
import com.jalnovio.navi.geo.CameraPoint;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.geo.GeoUtils;
import com.jalnovio.navi.geo.GuideState;
import com.jalnovio.navi.geo.NaviUtils;
import com.jalnovio.navi.geo.RouteOptions;
import com.jalnovio.navi.geo.RouteStatus;
import com.jalnovio.navi.image.ImageData;
import com.jalnovio.navi.image.ImageDownloadManager;
import com.jalnovio.navi.image.ImageRequestInfo;
import com.jalnovio.navi.image.ImageTypeUtils;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.route.RouteGroup;
import com.jalnovio.navi.route.RouteInfo;
import com.jalnovio.navi.route.RouteLayer.Shape;
import com.jalnovio.navi.support.NaviSupport;
import com.jalnovio.navi.tracker.PathTracker;
import com.jalnovio.navi.voice.VoicePrompter;
import com.jalnovio.navi.voice.VoicePrompts;
import com.jalnovio.navi.voice.VoiceUtils;
import com.jalnovio.navi.walk.WalkGuide;
import com.obnofen.api.navi.model.MapNaviCross;
import java.util.Vector;

public final class VNaviDataManager {
    public int infoValue;
    public int infoCode;
    public int infoIndex;
    public int infoCount;
    int routeState;
    private Handler handler;
    public RouteStatus routeStatus;
    public NaviSupport naviSupport = null;
    public RouteData routeData = null;
    public StopCollector stopCollector = null;
    public GemoPoint[] trackPoints = null;
    public int selectedIndex = -1;
    public boolean enabled = false;
    public double currentSpeed2 = 0.0;
    double displaySpeed = 0.0;
    double accumulatedDistance = 0.0;
    boolean crossShown = false;
    private int lastCameraIndex = -1;
    private Handler simHandler = new Handler();
    private RunnableSim simRunnable = null;
    int lastImageIndex;
    int lastCrossIndex;
    public GemoPoint lastPoint2;
    public VNaviBindThread bindThread;
    public NaviGuidance guidance;
    public VoicePrompter voicePrompter;
    public ImageDownloadManager downloadManager;
    public boolean useEngine;
    public GuideState guideState;
    PathTracker routeCache;
    int matchState;
    Broadcaster broadcaster;
    WalkGuide walkGuide;
    short actionCode;
    int turnSide;
    public float currentSpeed;

    /**
     * Reschedules itself after each simulation step. The period is 1000 / simSpeed ms in integer
     * division, so simSpeed 4 gives 250 ms, and simSpeed must not be 0.
     */
    class RunnableSim implements Runnable {
        @Override
        public void run() {
            NaviLogger.getInstance().writeNaviLog(" Runnable ");
            VNaviDataManager.this.updateSimulation();
            VNaviDataManager.this.simHandler.postDelayed(this, 1000 / VNaviDataManager.this.simSpeed);
        }
    }

    /**
     * Speed is capped at 200, so 250 becomes 200. The same value also seeds displaySpeed and
     * accumulatedDistance.
     */
    public void setSpeed(int paramInt) {
        this.currentSpeed2 = paramInt > 200 ? 200 : paramInt;
        this.displaySpeed = this.currentSpeed2;
        this.accumulatedDistance = this.currentSpeed2;
    }

    /**
     * Suspends guidance and stops the timer; does nothing without a route cache.
     */
    void startGuidance() {
        if (this.routeCache == null)
            return;
        stopSimTimer();
        this.guidance.setSuspended(true);
    }

    /**
     * Resumes guidance and restarts the timer from scratch; does nothing without a route cache.
     */
    void restartGuidance() {
        if (this.routeCache == null)
            return;
        stopSimTimer();
        this.guidance.setSuspended(false);
        startSimTimer();
    }

    /**
     * Once the cache is cleared and dropped, later start or restart calls do nothing until a new
     * cache is set.
     */
    void stopGuidance() {
        if (this.routeCache == null)
            return;
        stopSimTimer();
        if (this.routeCache != null) {
            this.routeCache.clear();
            this.routeCache = null;
        }
    }

    /**
     * Any pending runnable is removed and replaced, so at most one simulation runnable is posted.
     * The first tick comes after 200 ms.
     */
    void startSimTimer() {
        stopSimTimer();
        try {
            if (this.simRunnable != null)
                try {
                    this.simHandler.removeCallbacks(this.simRunnable);
                    this.simRunnable = null;
                } catch (Exception localException) {
                }
            this.simRunnable = new RunnableSim();
            this.simHandler.postDelayed(this.simRunnable, 200L);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Only removes pending callbacks; simRunnable stays set, so the timer can be stopped
     * repeatedly.
     */
    void stopSimTimer() {
        if ((this.simHandler == null) || (this.simRunnable == null))
            return;
        this.simHandler.removeCallbacks(this.simRunnable);
    }

    /**
     * Sums segment lengths, each taken as distancePrefix[fromIndex] - distancePrefix[toIndex],
     * over segments whose startNode equals the guidance road id. Segments are expected in
     * ascending startNode order, since a larger startNode ends the scan. A visible segment ends
     * the sum if the match has not passed its toIndex; otherwise the sum restarts from 0. Returns
     * 0 when there is no route.
     */
    public int getRemainingDistance() {
        int startNodeIndex = this.guidance.roadId;
        int matchedIndex = this.guidance.matchIndex;
        if (this.routeData.getRoute(-1) == null)
            return 0;
        Vector<RouteSegment> segments = this.routeData.getRoute(-1).segments;
        int total = 0;
        if ((segments != null) && (segments.size() > 0)) {
            for (int i = 0; i < segments.size(); i++) {
                RouteSegment segment = segments.get(i);
                if (startNodeIndex == segment.startNode) {
                    total += this.routeData.getRoute(-1).distancePrefix[segment.fromIndex] - this.routeData.getRoute(-1).distancePrefix[segment.toIndex];
                    if (segment.visible) {
                        if (matchedIndex <= segment.toIndex)
                            return total;
                        total = 0;
                    }
                } else if (startNodeIndex < segment.startNode) {
                    return total;
                }
            }
        }
        return total;
    }

    /**
     * Returns false when there is no guidance or the matched position cannot be updated; otherwise
     * it refreshes guideState and returns true.
     */
    boolean updateGuideInfo() {
        if (this.guidance == null)
            return false;
        if (this.guideState == null)
            this.guideState = new GuideState();
        releaseRecorder(this.guideState);
        this.stopCollector.collectStops(this.guidance.segmentIndex, this.guideState);
        int nextData1 = findNextCameraIndex();
        //更新位置信息
        if (!updateMatchedPosition())
            return false;

        int nextData2 = this.guidance.segmentWeight;
        RouteSegment segment3;
        RouteSegment segment4;
        int fromIndex;
        // A positive index means a next guide point exists. The distance is the weight left on the
        // current segment, plus the segments between, when that point is more than one segment
        // ahead.
        if (nextData1 > 0) {
            segment3 = getPointAt(nextData1 - 1);
            segment4 = getPointAt(nextData1);
            if (segment3.length != 0) {
                this.guideState.actionText = VoicePrompts.getVariantText(segment3.length, false);
            }
            fromIndex = segment3.kind;
            if (nextData1 > this.guidance.segmentIndex + 1) {
                RouteSegment segment5 = getPointAt(this.guidance.segmentIndex + 1);
                nextData2 += this.routeData.getRoute(-1).distancePrefix[segment5.fromIndex] - this.routeData.getRoute(-1).distancePrefix[segment4.fromIndex];
            }
        } else if (-1 == nextData1) {
            nextData2 = (int) this.routeData.getRoute(-1).totalDistance;
            segment4 = null;
            fromIndex = 502;
            segment3 = null;
        } else {
            segment3 = null;
            segment4 = null;
            fromIndex = 1;
        }

        if (null != this.guideState) {
            this.guideState.turnDirection = getTurnDirectionAt(this.guidance.segmentIndex);
            this.guideState.remainMeters = this.guidance.segmentWeight;
        }

        String nextData4;
        if (null != segment4) {
            nextData4 = getRoadNameAt(nextData1);
            this.guideState.actionText = "进入";
            if (null == nextData4) {
                nextData4 = new String(getUnnamedRoadName(segment4.type));
            }
        } else {
            nextData4 = new String("目的地");
            this.guideState.actionText = "到达";
        }

        String str3 = null;
        int totalDistance = (int) this.routeData.getRoute(-1).totalDistance;
        if (totalDistance < 1000) {
            str3 = new StringBuffer().append(totalDistance).append("米").toString();
        } else {
            str3 = formatKilometers(totalDistance).toString();
        }
        String str2 = null;
        if (nextData2 < 1000) {
            str2 = new StringBuffer().append(nextData2).append("米").toString();
        } else {
            str2 = formatKilometers(nextData2).toString();
        }

        // Near-turn needs under 200 m and a code other than 1. The separate near flag uses 300 m.
        boolean bool = nextData2 < 200 && (1 != fromIndex);

        if (this.guideState != null) {
            this.guideState.guideCode = (short) fromIndex;
            this.guideState.crossImage = null;
            this.guideState.turnType = 0;
            this.guideState.matchCount = this.guidance.matchCount;

            if (nextData2 >= 300) {
                this.guideState.near = false;
            } else {
                this.guideState.near = true;
            }
            // Prefetch one image while no cross is shown and not every route image has been
            // downloaded; an image already downloaded is not requested again.
            if ((this.routeData.getRoute(-1).images != null) && (!this.crossShown)
                    && (this.downloadManager.getDownloadedCount() < this.routeData.getRoute(-1).images.size())) {
                int index = findSpeedLimit(this.guidance.segmentIndex, this.guidance.matchIndex + 1, this.guidance.projectedPoint);
                NaviLogger.getInstance().writeImageLog(" Image DownLoad index = " + index);
                if (index != -1) {
                    ImageRequestInfo info = this.routeData.getRoute(-1).images.get(index);
                    NaviLogger.getInstance().writeImageLog(" Image DownLoad 准备下载");
                    if ((null != info) && (!this.downloadManager.isDownloaded(info))) {
                        NaviLogger.getInstance().writeImageLog(" Image DownLoad 开始下载");
                        this.downloadManager.download(info.url);
                    }
                }
            }

            RouteSegment currentSegment = getPointAt(this.guidance.segmentIndex);
            RouteSegment crossSegment = getPointAt(this.guidance.segmentIndex);

            if (currentSegment != null) {
                int remainWeight = this.guidance.segmentWeight;
                int segIndex = this.guidance.segmentIndex;
                boolean laneFound = false;
                // look ahead for the next segment that carries lane points
                while (segIndex < this.routeData.getRoute(-1).segmentCount) {
                    RouteSegment laneSegment = getPointAt(segIndex);
                    if (segIndex != this.guidance.segmentIndex) {
                        int segStart = this.routeData.getRoute(-1).distancePrefix[laneSegment.fromIndex];
                        int segEnd = this.routeData.getRoute(-1).distancePrefix[laneSegment.toIndex];
                    }
                    if (segIndex == this.lastImageIndex
                            || (laneSegment.level <= 0 || laneSegment.kind != 29 && laneSegment.kind != 30)
                            && (laneSegment.laneInfos == null || laneSegment.laneInfos.size() <= 0)) {
                        segIndex++;
                        continue;
                    }
                    if (laneSegment.kind != 30 && (segIndex != 0 || laneSegment.laneInfos == null)) {
                        if (segIndex != this.routeData.getRoute(-1).segmentCount - 1) {
                            laneSegment = getPointAt(segIndex + 1);
                            this.lastImageIndex = segIndex;
                        } else {
                            laneSegment = null;
                        }
                    } else {
                        this.lastImageIndex = segIndex - 1;
                    }
                    if (laneSegment == null || laneSegment.laneInfos == null) {
                        laneFound = true;
                        segIndex++;
                        continue;
                    }
                    GemoPoint[] arrayOfGemoPoint = new GemoPoint[laneSegment.laneInfos.size()];
                    for (int p = 0; p < arrayOfGemoPoint.length; p++) {
                        // Lane point indexes past the end of the route points leave that array
                        // slot null.
                        if (laneSegment.laneInfos.get(p).pointIndex < this.routeData.getRoute(-1).points.size()) {
                            arrayOfGemoPoint[p] = this.routeData.getRoute(-1).points.get(laneSegment.laneInfos.get(p).pointIndex);
                        }
                    }
                    this.guideState.routePoints = arrayOfGemoPoint;
                    if ((this.handler != null) && (this.lastCameraIndex != segIndex)) {
                        this.lastCameraIndex = segIndex;
                    }
                    laneFound = true;
                    break;
                }

                if (!laneFound) {
                    this.guideState.routePoints = null;
                }

                NaviLogger.getInstance().writeImageLog(" 开始Image \uff1a "
                        + ConfigManager.getInstance().isSettingEnabled(ConfigManager.SettingKey.ImageShow));
                if (ConfigManager.getInstance().isSettingEnabled(ConfigManager.SettingKey.ImageShow)) {
                    int crossDistance = this.guidance.segmentWeight;
                    int prevIndex = this.guidance.segmentIndex;
                    if ((this.routeData != null) && (this.routeData.getRoute(-1) != null)) {
                        NaviLogger.getInstance().writeImageLog(" Image1 \uff1a " + (int) this.guidance.segmentIndex + " - " + this.routeData.getRoute(-1).segmentCount);
                    }
                    int crossIndex = this.guidance.segmentIndex;
                    boolean showCross;
                    // find the next segment within reach that has a cross image
                    while (true) {
                        if (crossIndex < this.routeData.getRoute(-1).segmentCount - 1) {
                            crossSegment = getPointAt(crossIndex);
                            if (crossIndex != this.guidance.segmentIndex) {
                                crossDistance += this.routeData.getRoute(-1).distancePrefix[crossSegment.fromIndex] - this.routeData.getRoute(-1).distancePrefix[crossSegment.toIndex];
                            }
                            NaviLogger.getInstance().writeImageLog(" Image2 \uff1a i = " + crossIndex + " - " + crossDistance);
                            if ((crossSegment != null) && (crossDistance <= 300)) {
                                if ((crossSegment.sequence == -1) || (this.routeData.getRoute(-1).images.get(crossSegment.sequence) == null)
                                        || (this.routeData.getRoute(-1).images.get(crossSegment.sequence).isUnavailable()) || (crossDistance > 500)) {
                                    prevIndex = crossIndex;
                                    crossIndex++;
                                    continue;
                                }
                                if ((crossIndex > 0) && (this.guidance.segmentIndex != crossIndex)) {
                                    showCross = true;
                                    // Every segment passed before the cross segment is checked in
                                    // turn. Its codes are scanned until code 20 or until level
                                    // codes have been read. Code 61 hides the cross. Codes 44 or
                                    // 615, or a level-2 segment starting with 581, keep it shown.
                                    // Any other code leaves it hidden, and one hidden segment ends
                                    // the check.
                                    for (int passIndex = this.guidance.segmentIndex; passIndex < crossIndex; passIndex++) {
                                        RouteSegment passSegment = getPointAt(passIndex);
                                        if (passSegment == null)
                                            break;
                                        int c = 0;
                                        while (c < passSegment.level && passSegment.codes[c] != 20) {
                                            if (passSegment.codes[c] == 61) {
                                                showCross = false;
                                                break;
                                            }
                                            if ((passSegment.codes[c] == 44) || ((passSegment.level == 2) && (passSegment.codes[0] == 581)) || (passSegment.codes[c] == 615)) {
                                                showCross = true;
                                                break;
                                            }
                                            c++;
                                            showCross = false;
                                        }
                                        if (!showCross)
                                            break;
                                    }
                                } else {
                                    showCross = true;
                                }
                            } else {
                                showCross = false;
                            }
                        } else {
                            crossIndex = prevIndex;
                            showCross = false;
                        }
                        break;
                    }

                    if (crossSegment != null)
                        NaviLogger.getInstance().writeImageLog(new StringBuilder().append(" Image4 \uff1a ").append(crossDistance).append(" : ").
                                append(showCross).append(" - ").append(this.lastCrossIndex).append(" - ").append(crossIndex).
                                append(" - ").append(crossSegment == null ? 0 : crossSegment.sequence).toString());
                    // Under 1000 m the text is whole metres, for example "850米"; from 1000 m it
                    // uses the kilometre format.
                    if (crossDistance < 1000)
                        this.guideState.crossDistance = (crossDistance + "米");
                    else
                        this.guideState.crossDistance = formatKilometers(crossDistance).toString();
                    // Name fallback order: next road name, then the cross segment's own name, then
                    // the unnamed-road name for its type.
                    String roadName1 = getNextRoadName(crossIndex);
                    if (roadName1 == null) {
                        if (crossSegment.name != null)
                            roadName1 = new String(crossSegment.name);
                        else
                            roadName1 = new String(getUnnamedRoadName(crossSegment.type));
                    }
                    this.guideState.crossName = roadName1;
                    if ((crossDistance <= 300) && (showCross)) {
                        if ((this.lastCrossIndex != crossIndex) && (crossSegment.sequence >= 0)) {
                            RouteSegment tempSegment = getPointAt(this.lastCrossIndex >= 0 ? this.lastCrossIndex : 0);
                            int gap = this.routeData.getRoute(-1).distancePrefix[tempSegment.toIndex] - this.routeData.getRoute(-1).distancePrefix[crossSegment.toIndex];
                            for (int c = 0; c < crossSegment.level && crossSegment.codes[c] != 44 && crossSegment.codes[c] != 20; c++) {
                            }
                            NaviLogger.getInstance().writeImageLog(" Image5 \uff1a " + gap + " - false");
                            this.guideState.crossImage = this.routeData.getRoute(-1).images.get(crossSegment.sequence);
                            NaviLogger.getInstance().writeImageLog(" Image6");
                            if (this.guideState.crossImage != null) {
                                NaviLogger.getInstance().writeImageLog(" Image7 \uff1a " + this.guideState.crossImage.name + " - " + this.guideState.crossImage.id);
                                Log.e("devlog", this.guideState.crossImage.name + " - " + this.guideState.crossImage.id);
                                ImageData localImageData = this.downloadManager.getImageData(this.guideState.crossImage);
                                if (localImageData != null) {
                                    NaviLogger.getInstance().writeImageLog(" Image8");
                                    byte[] arrayOfByte = localImageData.bytes;
                                    if (arrayOfByte != null) {
                                        // lastCrossIndex is recorded only once image bytes exist,
                                        // so the same cross is not sent again on later calls. A
                                        // cross whose bytes are not ready yet is retried next
                                        // time.
                                        this.lastCrossIndex = crossIndex;
                                        MapNaviCross cross = new MapNaviCross();
                                        Bitmap localBitmap = BitmapFactory.decodeByteArray(arrayOfByte, 0, localImageData.bytes.length);
                                        // An image that fails to decode is handled like a missing
                                        // one: a shown cross is hidden with message 47.
                                        if (localBitmap == null) {
                                            NaviLogger.getInstance().writeImageLog(" Image 11 : HideCross回调 " + this.crossShown);
                                            if (this.crossShown) {
                                                this.handler.sendMessage(this.handler.obtainMessage(47));
                                                Log.i("cross", "hideCross回调");
                                                this.guideState.crossImage = null;
                                            }
                                            this.crossShown = false;
                                        } else {
                                            cross.setBitmap(localBitmap);
                                            cross.setHeight(localBitmap.getHeight());
                                            cross.setWidth(localBitmap.getWidth());
                                            cross.setType(ImageTypeUtils.getCrossType(this.guideState.crossImage));
                                            // Message 46 carries the decoded cross to the handler;
                                            // message 47 elsewhere asks it to hide the cross.
                                            this.handler.sendMessage(this.handler.obtainMessage(46, cross));
                                            NaviLogger.getInstance().writeImageLog(" Image 9 : ShowCross回调");
                                            Log.i("cross", "showCross回调 " + crossSegment.sequence + " - " + this.guideState.crossImage.name + " - " + this.guideState.crossImage.id);
                                            this.crossShown = true;
                                        }
                                    } else {
                                        NaviLogger.getInstance().writeImageLog(" Image 10 : HideCross回调 " + this.crossShown);
                                        if (this.crossShown) {
                                            this.handler.sendMessage(this.handler.obtainMessage(47));
                                            Log.i("cross", "hideCross回调");
                                            this.guideState.crossImage = null;
                                        }
                                        this.crossShown = false;
                                    }
                                } else {
                                    NaviLogger.getInstance().writeImageLog(" Image 11 : HideCross回调 " + this.crossShown);
                                    if (this.crossShown) {
                                        this.handler.sendMessage(this.handler.obtainMessage(47));
                                        Log.i("cross", "hideCross回调");
                                        this.guideState.crossImage = null;
                                    }
                                    this.crossShown = false;
                                }
                            } else {
                                NaviLogger.getInstance().writeImageLog(" Image 12 : HideCross回调 " + this.crossShown);
                                if (this.crossShown) {
                                    this.handler.sendMessage(this.handler.obtainMessage(47));
                                    Log.i("cross", "hideCross回调");
                                    this.guideState.crossImage = null;
                                }
                                this.crossShown = false;
                            }
                        }
                    } else {
                        NaviLogger.getInstance().writeImageLog(" Image 13 : HideCross回调 " + this.crossShown);
                        if (this.crossShown) {
                            this.crossShown = false;
                            this.handler.sendMessage(this.handler.obtainMessage(47));
                            Log.i("cross", "hideCross回调");
                            this.guideState.crossImage = null;
                        }
                    }
                }

                this.guideState.turnType = (byte) currentSegment.type;
                this.guideState.turnName = getTurnNameAt(this.guidance.segmentIndex);
                // Turn name fallback: the converted form of the segment name if conversion gives
                // one, else the raw name, else the unnamed-road name for the type.
                if (this.guideState.turnName == null) {
                    if (currentSegment.name != null) {
                        if (VoiceUtils.convertName(currentSegment.name, false) != null) {
                            this.guideState.turnName = new String(VoiceUtils.convertName(currentSegment.name, false));
                        } else {
                            this.guideState.turnName = new String(currentSegment.name);
                        }
                    } else {
                        this.guideState.turnName = getUnnamedRoadName(currentSegment.type);
                    }
                }
                this.guideState.targetName = nextData4;
                // lastPoint2 follows the current segment's end point. It is replaced only when the
                // coordinates change and cleared when toIndex is 0 or outside the points.
                if (currentSegment.toIndex < this.routeData.getRoute(-1).pointCount && currentSegment.toIndex > 0) {
                    GemoPoint tempX = this.routeData.getRoute(-1).points.get(currentSegment.toIndex);
                    if (this.lastPoint2 != null && (tempX.x != this.lastPoint2.x || this.lastPoint2.y != tempX.y) || this.lastPoint2 == null) {
                        this.lastPoint2 = tempX;
                    }
                } else {
                    this.lastPoint2 = null;
                }
                // Sign warnings need the setting on and a non-empty sign group; otherwise a shown
                // sign warning is cleared.
                if (ConfigManager.getInstance().isSettingEnabled(ConfigManager.SettingKey.TrfcSignActive) && this.routeData.getTrafficSignGroup() != null
                        && this.routeData.getTrafficSignGroup().items != null && this.routeData.getTrafficSignGroup().count > 0) {
                    updateTrafficSignWarning(currentSegment);
                } else if (this.guideState.cameraInfo != null) {
                    this.guideState.cameraInfo.clear();
                }
                updateNextGuide(segment3, nextData1);
                updateGuideExtras();
                // Camera warnings need the setting on and at least one camera; otherwise both
                // camera and speed alerts are cleared and dropped.
                if (ConfigManager.getInstance().isSettingEnabled(ConfigManager.SettingKey.CameraActive) && this.routeData.getCameraGroup().count > 0) {
                    updateCameraWarning(currentSegment);
                    buildNearbyItems();
                } else {
                    if (this.guideState.cameraAlert != null) {
                        this.guideState.cameraAlert.clear();
                    }
                    this.guideState.cameraAlert = null;
                    if (this.guideState.speedAlert != null) {
                        this.guideState.speedAlert.clear();
                    }
                    this.guideState.speedAlert = null;
                }
            }

            // Code 1 always turns nearTurn off, whatever the distance.
            boolean nearTurn = 1 == this.guideState.guideCode ? false : bool;
            this.guideState.nearTurn = nearTurn;
            if (null != str2)
                this.guideState.remainText = str2;
            if (null != str3)
                this.guideState.totalText = str3;
            this.guideState.remainTime = formatRemainTime(true);

            // Heading runs from the point before the match to the matched point. At index 0, or
            // past the last point, the projected position is used as one end instead.
            int nextIdx = this.guidance.matchIndex;
            int curX, curY, preX, preY;
            if (nextIdx == 0) {
                curX = this.guidance.projectedPoint.x;
                curY = this.guidance.projectedPoint.y;
                preX = this.routeData.getRoute(-1).points.get(this.guidance.matchIndex).x;
                preY = this.routeData.getRoute(-1).points.get(this.guidance.matchIndex).y;
            } else if (nextIdx >= this.routeData.getRoute(-1).pointCount) {
                curX = this.guidance.projectedPoint.x;
                curY = this.guidance.projectedPoint.y;
                preX = this.routeData.getRoute(-1).points.get(this.routeData.getRoute(-1).pointCount - 1).x;
                preY = this.routeData.getRoute(-1).points.get(this.routeData.getRoute(-1).pointCount - 1).y;
            } else {
                curX = this.routeData.getRoute(-1).points.get(this.guidance.matchIndex - 1).x;
                curY = this.routeData.getRoute(-1).points.get(this.guidance.matchIndex - 1).y;
                preX = this.routeData.getRoute(-1).points.get(this.guidance.matchIndex).x;
                preY = this.routeData.getRoute(-1).points.get(this.guidance.matchIndex).y;

                // If two consecutive points coincide, the angle would come from a zero-length
                // step, so the next point is used instead.
                if ((curX == preX) && (curY == preY) && (this.guidance.matchIndex + 1 < this.routeData.getRoute(-1).pointCount)) {
                    preX = this.routeData.getRoute(-1).points.get(this.guidance.matchIndex + 1).x;
                    preY = this.routeData.getRoute(-1).points.get(this.guidance.matchIndex + 1).y;
                }
            }

            double angle = GeoUtils.getAngle(curX, curY, preX, preY);
            this.guideState.angle = (float) angle;
        }
        return true;
    }

    /**
     * Cameras are expected in ascending id order. Those behind the matched point are skipped, and
     * the scan stops at the first camera more than 10 km away, measured as totalDistance minus its
     * distancePrefix. cameraCount counts only the items added in this call.
     */
    private void buildNearbyItems() {
        RouteInfo route = this.routeData.getRoute(-1);
        RouteGroup cameraGuides = this.routeData.getCameraGroup();
        int position = this.guidance.matchIndex;
        int count = 0;
        for (int i = 0; i < cameraGuides.count; i++) {
            com.jalnovio.navi.geo.RouteSegment segment = routeData.getCameraGroup().items.get(i);
            if (position <= segment.id) {
                double distance = route.totalDistance - route.distancePrefix[segment.id];
                // only cameras within 10 km are listed
                if (!(distance <= 10000.0))
                    break;
                CameraPoint item = new CameraPoint();
                item.kind = segment.kind;
                item.distance = (int) distance;
                item.direction = NaviUtils.getDirection(segment);
                item.point = route.points.get(segment.id);
                guideState.cameraPoints.add(item);
                count++;
            }
        }
        guideState.cameraCount = count;
    }

    /**
     * Rounds to one decimal, where a remainder over 950 m rounds up and one of 50 m or less is
     * dropped. For example 1960 gives "2公里", 1040 gives "1公里", 1260 gives "1.3公里" and 1950 gives
     * "1.9公里". Since the remainder is at most 950 here, the decimal digit never reaches 10.
     */
    private StringBuffer formatKilometers(int distance) {
        int km = distance / 1000;
        StringBuffer buff = new StringBuffer();
        int dec = distance % 1000;
        if (dec > 950) {
            km++;
            buff.append(km);
        } else {
            buff.append(km);
        }
        if (dec <= 950 && dec > 50) {
            int dec0 = dec / 100;
            int dec1 = dec % 100;
            if (dec1 > 50) {
                dec0++;
            }
            buff.append(".");
            buff.append(dec0);
        }
        buff.append("公里");
        return buff;
    }

    private void updateTrafficSignWarning(RouteSegment segment) {
        if (this.routeData.getTrafficSignGroup() == null)
            return;
        int index = this.guidance.matchIndex;
        RouteOptions item2, item1;
        for (int i = 0; i < this.routeData.getTrafficSignGroup().count; i++) {
            item2 = this.routeData.getTrafficSignGroup().items.get(i);
            item1 = null;
            if (i > 0) {
                item1 = this.routeData.getTrafficSignGroup().items.get(i - 1);
            }
            // Skip signs already passed, and any sign whose predecessor is still at or ahead of
            // the match. Only the first sign ahead is handled, and the loop breaks after it even
            // when its point index is out of range.
            if (index > item2.pointIndex || (item1 != null && item1.pointIndex >= index)) {
                if (this.guideState.cameraInfo != null) {
                    this.guideState.cameraInfo.clear();
                }
                continue;
            }
            if (item2.pointIndex < this.routeData.getRoute(-1).pointCount) {
                GemoPoint curPoint = this.routeData.getRoute(-1).points.get(this.guidance.matchIndex);
                // Distance to the sign is the distancePrefix difference between the matched point
                // and the sign, plus the gap from the matched point to the projected position.
                double distanceFromSign = this.routeData.getRoute(-1).distancePrefix[this.guidance.matchIndex] - this.routeData.getRoute(-1).distancePrefix[item2.pointIndex] + GeoMath.distance(curPoint, this.guidance.projectedPoint);
                int displayLimit = 0;
                boolean showWarning = false;
                // With a positive threshold, the warning starts 60 m inside it: a threshold of 500
                // shows from 440 m. Without a threshold, it shows within 200 m and reports 200.
                if (item2.threshold > 0 && distanceFromSign <= item2.threshold - 60) {
                    showWarning = true;
                    displayLimit = item2.threshold;
                } else {
                    if (item2.threshold <= 0 && distanceFromSign <= 200) {
                        showWarning = true;
                        displayLimit = 200;
                    }
                }
                if (this.guideState.cameraInfo == null) {
                    this.guideState.cameraInfo = new CameraInfo();
                }
                if (showWarning) {
                    this.guideState.cameraInfo.active = true;
                    this.guideState.cameraInfo.visible = true;
                    this.guideState.cameraInfo.hidden = false;
                    this.guideState.cameraInfo.speedLimit = displayLimit;
                    this.guideState.cameraInfo.level = 3;
                    this.guideState.cameraInfo.extra = item2.code;
                    this.guideState.cameraInfo.distance = (int) distanceFromSign;
                    this.guideState.cameraInfo.point = this.routeData.getRoute(-1).points.get(item2.pointIndex);
                    this.guideState.cameraInfo.index = i;
                } else {
                    this.guideState.cameraInfo.clear();
                }
            }
            break;
        }
    }

    /**
     * Returns the first flagged shape node between parmSegmentOffset and parmCurSegEndOffset whose
     * predecessor lies before parmSegmentOffset, if it is within parmDistToGuide. A value of -1
     * means no distance limit. It returns null when two or more such nodes were counted first, or
     * when none qualifies.
     */
    public Shape findGuideNode(RouteSegment parmCurSegment, int parmSegmentOffset, int parmCurSegEndOffset, int parmDistToGuide, boolean needUpdateNearbyItemsist) {
        int startIndex = this.guidance.matchIndex;
        int visibleCount = 0;
        for (int k = 0; k < routeData.getShapeLayer().count; k++) {
            Shape point = routeData.getShapeLayer().items.get(k);
            Shape prev = null;
            if (k > 0)
                prev = routeData.getShapeLayer().items.get(k - 1);
            // Counting only happens when the caller asks and the match is still before the segment
            // start; visibleCount of 2 or more suppresses the node.
            if (needUpdateNearbyItemsist && (startIndex < parmSegmentOffset)) {
                if (point.flags > 0 && point.offset <= parmCurSegEndOffset && startIndex <= point.offset) {
                    if (prev == null || (prev != null && prev.offset < startIndex))
                        visibleCount++;
                }
                if (point.flags > 0 && point.offset <= parmCurSegEndOffset && parmSegmentOffset <= point.offset) {
                    if (prev == null || (prev != null && prev.offset < parmSegmentOffset))
                        visibleCount++;
                }
            }
            if (point.flags > 0 && point.offset <= parmCurSegEndOffset && parmSegmentOffset <= point.offset) {
                if (prev == null || (prev != null && prev.offset < parmSegmentOffset)) {
                    if (visibleCount >= 2) {
                        return null;
                    }
                    // Any earlier items are cleared before a node is returned or rejected by
                    // distance.
                    if (guideState.items != null && guideState.items.size() != 0) {
                        guideState.items.clear();
                    }
                    GemoPoint p = routeData.getRoute(-1).points.get(this.guidance.matchIndex);
                    int[] ary = routeData.getRoute(-1).distancePrefix;
                    double actualDistance = ary[this.guidance.matchIndex] - ary[point.offset];
                    actualDistance += GeoMath.distance(p, this.guidance.projectedPoint);
                    int segBeginOffset = ary[point.offset];
                    int segEndOffset = ary[parmCurSegEndOffset];
                    if ((parmDistToGuide == -1) || (actualDistance <= parmDistToGuide)) {
                        return point;
                    }
                    return null;
                }
            }
        }
        return null;
    }

}
