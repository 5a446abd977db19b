package com.jalnovio.navi.dataprocessing;

import android.os.Handler;
import android.text.TextUtils;
import com.jalnovio.navi.geo.CameraInfo;
import com.jalnovio.navi.geo.GeoUtils;
import com.jalnovio.navi.geo.GuideState;
import com.jalnovio.navi.geo.NaviUtils;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.matching.matching.MapMatching;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.voice.PlaybackState;
import com.jalnovio.navi.voice.VoicePrompter;
import com.jalnovio.navi.walk.WalkGuide;
import java.util.Date;

/**
 * Per-session navigation state. beginNavi() resets it, plays the start or reroute prompt and seeds
 * the first position. UI work goes out as Handler messages.
 */
public final class VNaviDataManager
{
  public int aCount150;
  public int aCount500;
  public int bindState;
  public long lastTimeN;
  public boolean rerouted;
  private Handler handler;
  public RouteRequest routeRequest;
  public NaviMergeManager routeData = null;
  private MapMatching mapMatching = null;
  public GemoPoint[] matchedPoints = null;
  public boolean hasStarted = false;
  boolean crossShown = false;
  private long lastGpsTime = 0L;
  public boolean isNavigating = true;
  public int lastLaneIndex = -1;
  private boolean matchStarted = false;
  private int holdCount = 0;
  boolean isSpeaking = false;
  private boolean sectionSpeedTesting = false;
  private boolean halfwayReported = false;
  private long sectionStartTime = -1L;
  private CameraInfo sectionStartCamera = null;
  public RoadMatcher guidance;
  public VoicePrompter cameraManager;
  public PlaybackState guideMessage;
  public GuideState guideState;
  public int stateFlags;
  public int naviMode;
  int pointCount;
  int matchState;
  int pendingMode;
  NaviRoute bufferA;
  NaviRoute bufferB;
  NaviRoute bufferC;
  WalkGuide walkGuide;
  int trafficLineState;
  boolean resumePending;
  boolean isStale;
  boolean cancelRequested;
  boolean stopFlag;
  boolean pauseFlag;
  String lastUpdateTime;
  boolean needsRecalc;

  /**
   * Returns false only when there is no current step or a pending cancel is consumed. Returns true
   * both when guidance starts and when the route ends at once because no distance remains.
   */
  public boolean beginNavi()
  {
    NaviLogger.getInstance().writeMatching(" Start Navi ");
    NaviLogger.getInstance().writeMatchingLength(" Start Navi ");
    this.cameraManager.busy = false;
    this.cameraManager.ready = false;
    this.cameraManager.disabled = false;
    if (this.cameraManager.getStateTracker() != null) {
        this.cameraManager.getStateTracker().zoneIndex = 0;
    }
    this.needsRecalc = false;
    this.pauseFlag = false;

    this.isNavigating = true;
    this.guidance.setSuspended(false);
    this.isStale = false;

    this.stopFlag = false;
    this.matchState = 0;

    this.mapMatching.reset();
    this.mapMatching.clearHistory();

    this.crossShown = false;
    this.sectionSpeedTesting = false;
    this.sectionStartCamera = null;
    this.sectionStartTime = -1L;
    this.halfwayReported = false;

    this.handler.sendMessage(this.handler.obtainMessage(47));
    this.handler.sendMessage(this.handler.obtainMessage(49));
    this.isSpeaking = false;
    Date now = new Date();
    // Fields are not zero-padded, so month 3 and minute 7 give "-3-" and ":7".
    this.lastUpdateTime = (now.getYear() + 1900 + "-" + (1 + now.getMonth()) + "-" + now.getDate() + " " + now.getHours() + ":" + now.getMinutes() + ":" + now.getSeconds());
    // Returns false only after all the resets above and the 47/49 messages have already gone out.
    if (this.routeData.getStepInfo(-1) == null) {
      return false;
    }
    this.routeData.resetMatchFlags();
    this.routeData.hasRoute();
    this.routeData.getStepInfo(-1).started = true;
    this.stateFlags |= 1;

    this.aCount150 = 0;
    this.aCount500 = 0;
    this.bindState = 0;

    // The bit is checked first, so subtracting 64 clears only bit 0x40 and never borrows from
    // other flags.
    if ((this.stateFlags & 0x40) > 0) {
      this.stateFlags -= 64;
    }
    // The cancel is consumed here, after bit 1 has been set, so the next call proceeds normally.
    if (this.cancelRequested)
    {
      this.cancelRequested = false;
      return false;
    }
    // Zero remaining distance at the first point: the 502 prompt is built and finishNavi() runs.
    // No GPS timer is started.
    if (this.routeData.getStepInfo(-1).remainDistances[0] == 0)
    {
      this.bindState += 1;
      if (this.guideMessage == null) {
        this.guideMessage = new PlaybackState();
      }
      this.guidance.setSuspended(true);
      this.guideMessage.turnType = 502;
      this.guideMessage.promptIndex = 14;
      this.guideMessage.nodes = null;
      this.guideMessage.stepIndex = -1;

      String arriveSound = this.cameraManager.buildSound(1, this.guideMessage);
      if (!TextUtils.isEmpty(arriveSound)) {
        this.handler.sendMessage(this.handler.obtainMessage(51, arriveSound));
      }
      finishNavi();
      // Mode 128 reports completion with message 43; every other mode uses 44.
      if (this.naviMode == 128) {
        this.handler.sendMessage(this.handler.obtainMessage(43));
      } else {
        this.handler.sendMessage(this.handler.obtainMessage(44));
      }
      return true;
    }
    startGpsTimer();
    boolean mainRoadVoicePlayed = false;
    // Bit 0x100 clear is a fresh start with the start prompt. Bit set takes the reroute path, and
    // the bit is cleared further down.
    if ((this.stateFlags & 0x100) == 0) {
      this.lastGpsTime = System.currentTimeMillis();
      // voice codes of the start prompt
      int[] voiceCodes = new int[6 * 5];
      int codeCount;
      if (voiceCodes.length > 0) {
        voiceCodes[0] = 289;
        voiceCodes[1] = 10004;
        voiceCodes[2] = 660;
        voiceCodes[3] = 10005;
        codeCount = 4;
      } else {
        codeCount = 0;
      }
      RouteSegment firstSegment = getPointAt(0);
      String roadName = getNextRoadName(0);
      if ((firstSegment != null) && (roadName != null) && (!roadName.equals(""))) {
        RouteSegment nextSegment = getPointAt(1);

        // Guards the remainDistances lookups below.
        if (this.routeData.getStepInfo(-1).segments.get(0).startIndex < this.routeData.getStepInfo(-1).remainDistances.length) {
          int endDistance;
          // With no next segment, the last entry is the end distance. If remainDistances[0] is
          // 1200 and endDistance is 800, the first road is 400 long. That exceeds 300, so six more
          // codes are added.
          if (nextSegment == null) {
            endDistance = this.routeData.getStepInfo(-1).remainDistances[(-1 + this.routeData.getStepInfo(-1).remainDistances.length)];
          } else {
            endDistance = this.routeData.getStepInfo(-1).remainDistances[nextSegment.startIndex];
          }
          if (this.routeData.getStepInfo(-1).remainDistances[0] - endDistance > 300) {
            if (codeCount < voiceCodes.length) {
              voiceCodes[codeCount++] = 674;
              voiceCodes[codeCount++] = 602;
              voiceCodes[codeCount++] = 20000;
            }
            int directionCode = getDirectionCode();
            if (codeCount < voiceCodes.length) {
              voiceCodes[codeCount++] = 603;
              voiceCodes[codeCount++] = 674;
              voiceCodes[codeCount++] = directionCode;
            }
          }
        }
      }

      if (!this.isStale)
      {
        this.lastTimeN = System.currentTimeMillis();
        if (this.guideMessage == null) {
          this.guideMessage = new PlaybackState();
        }
        this.guideMessage.reset();
        this.guideMessage.turnType = 501;
        this.guideMessage.promptIndex = 43;
        this.guideMessage.nodes = voiceCodes;
        // stepIndex carries the number of filled codes, not a step index.
        this.guideMessage.stepIndex = codeCount;

        NaviLogger.getInstance().writeNaviLog(" Start Navi Voice ");
        String startSound = this.cameraManager.buildSound(1, this.guideMessage);
        NaviLogger.getInstance().writeNaviLog("语音播报" + startSound);

        if (!TextUtils.isEmpty(startSound)) {
          this.handler.sendMessage(this.handler.obtainMessage(51, startSound));
        }
        this.isStale = true;
      }
    }
    else
    {
      if (this.crossShown)
      {
        this.handler.sendMessage(this.handler.obtainMessage(47));
        NaviLogger.getInstance().writeNaviLog("cross hideCross回调");
        this.guideState.crossInfo = null;
      }
      if (isSpeaking == true)
      {
        handler.sendMessage(handler.obtainMessage(49));
        isSpeaking = false;
      }
      if (this.handler != null) {
        this.handler.sendMessage(this.handler.obtainMessage(52, Integer.valueOf(0)));
      }
      this.crossShown = false;

      // Only when holdCount is 32 does the road-type prompt play, and only if the road type
      // differs from lastLaneIndex. Any other count defers work via resumePending.
      if (this.holdCount == 32)
      {
        int roadType = this.routeData.getLinkGroup().links.get(0).roadType;
        if (this.lastLaneIndex != roadType) {
          this.lastTimeN = System.currentTimeMillis();
          if (this.guideMessage == null) {
            this.guideMessage = new PlaybackState();
          }
          this.guideMessage.reset();
          this.guideMessage.turnType = 504;
          this.guideMessage.promptIndex = 99;
          this.guideMessage.nodes = new int[] { roadType };
          this.guideMessage.stepIndex = 1;
          NaviLogger.getInstance().writeNaviLog(" 主辅路语音 ");
          String roadSound = this.cameraManager.buildSound(2, this.guideMessage);
          NaviLogger.getInstance().writeNaviLog("hm" + roadSound);
          if (!TextUtils.isEmpty(roadSound)) {
            this.handler.sendMessage(this.handler.obtainMessage(51, roadSound));
          }
          mainRoadVoicePlayed = true;
        }

        this.matchStarted = false;
        this.holdCount = 0;
      }
      else
      {
        this.resumePending = true;
        this.cameraManager.setLevel(1);
      }
    }
    // True only when naviMode is 128.
    if ((0x10 != this.naviMode) && (128 == this.naviMode)) {
      initSimulation();
    }
    if ((this.stateFlags & 0x100) > 0)
    {
      this.stateFlags -= 256;
      this.rerouted = true;
      // Skips the reroute voice when the road-type prompt already played in this call, so the two
      // are not spoken back to back.
      if (!mainRoadVoicePlayed) {
        requestRerouteVoice();
      }
    }
    else
    {
      this.rerouted = false;
    }
    this.pointCount = 0;
    // Fresh 20-slot buffer. pointCount is reset with it.
    this.matchedPoints = new GemoPoint[20];
    this.mapMatching.clearHistory();
    scheduleTrafficLine();
    GemoPoint startPoint = this.routeData.getStepInfo(-1).points.get(0);
    // Seeds the first position with a fixed speed of 30.
    startPoint.m_Speed = 30.0D;
    setCurrentPos(startPoint);
    this.hasStarted = true;
    return true;
  }

  /**
   * If every point equals the first, the loop never breaks and angle 0 is used. The loop bound is
   * pointCount, not points.size().
   */
  public int getDirectionCode()
  {
    int x = this.routeData.getStepInfo(-1).points.get(0).x;
    int y = this.routeData.getStepInfo(-1).points.get(0).y;

    double angle = 0.0D;
    // angle towards the first point that differs from the start point
    for (int index = 1; index < this.routeData.getStepInfo(-1).pointCount; index++)
    {
        if ((x != this.routeData.getStepInfo(-1).points.get(index).x) || (y != this.routeData.getStepInfo(-1).points.get(index).y)) {
            angle = GeoUtils.getAngle(this.routeData.getStepInfo(-1).points.get(0), this.routeData.getStepInfo(-1).points.get(index));
            break;
        }
    }
    int directionCode = NaviUtils.angleToDirectionCode(angle);
    return directionCode;
  }

  /**
   * Same as getDirectionCode() but reads the primaryWalker's step. The bound is points.size().
   */
  public int getNextDirectionCode()
  {
    int x = this.routeData.primaryWalker.getStepInfo(-1).points.get(0).x;
    int y = this.routeData.primaryWalker.getStepInfo(-1).points.get(0).y;
    double angle = 0.0D;
    for (int index = 1; index < this.routeData.primaryWalker.getStepInfo(-1).points.size(); index++)
    {
        if ((x != this.routeData.primaryWalker.getStepInfo(-1).points.get(index).x) || (y != this.routeData.primaryWalker.getStepInfo(-1).points.get(index).y))
        {
            angle = GeoUtils.getAngle(this.routeData.primaryWalker.getStepInfo(-1).points.get(0), this.routeData.primaryWalker.state.get(0).points.get(index));
            break;
        }
    }
    int directionCode = NaviUtils.angleToDirectionCode(angle);
    return directionCode;
  }
}
