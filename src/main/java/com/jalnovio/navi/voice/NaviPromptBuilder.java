/*
 * Builds the sentence that the navigation voice speaks next, from the playback state it is handed
 * and the live guidance data held by the data manager. buildPrompt handles fixed event codes
 * directly. For any other code it tries each check in turn: camera, traffic sign, traffic jam,
 * city entry and long straight-road tip. It stops at the first check that returns a type code
 * other than -1. A shared PromptState.announced flag makes every check after a successful one bail
 * out. Each check remembers what it last announced and when, and rollback restores the saved copy
 * so that item can be chosen again. Callers read the result through buildPrompt's return value,
 * getSpeechCode, getSpeechType and consumeSpeech.
 */
package com.jalnovio.navi.voice;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.dataprocessing.RouteSegment;
import com.jalnovio.navi.dataprocessing.VNaviDataManager;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.geo.CameraPoint;
import com.jalnovio.navi.geo.CrossInfo2;
import com.jalnovio.navi.geo.CityInfoPoint;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.geo.NaviUtils;
import com.jalnovio.navi.geo.RouteOptions;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.route.RouteBlock;
import com.jalnovio.navi.route.RouteNode;

public final class NaviPromptBuilder {
  private int status;
  public int pendingId;
  /**
   * Route point index where the last announced non-forced jam ended. Non-forced jam checks stay
   * silent until the matched point passes it.
   */
  private int lastEndIndex;

  /**
   * Node index at which non-forced jam scans start. It is advanced to the last jammed node found,
   * so later scans skip nodes already reported.
   */
  int jamScanIndex = 0;
  /**
   * Written by checkStuckTraffic with the segment index where the road name changes.
   */
  int cityInfoIndex = 0;
  String lastRoadTips = null;
  /**
   * Sentence built by checkStuckTraffic for the straight-road tip, returned when the check yields
   * 411.
   */
  public String cameraText = null;

  /**
   * Set while checkStuckTraffic runs and when its tip is chosen. reset and clearSpeech clear it.
   */
  public boolean busy = false;
  /**
   * 顺行提示播报时间
   */
  public long lastCameraTime = -1;
  private long lastCheckTime = 0;
  private int counter;
  private long lastTime;
  /**
   * Segment index reached by the last service-area style straight-road tip, so the same stretch is
   * not described that way twice in a row.
   */
  private int lastCameraIndex = 0;
  private int pendingIndex = 0;
  private int lastCount;
  /**
   * Time of the last city-entry announcement. checkCityInfo waits 120000 ms (two minutes) after
   * it.
   */
  private long lastCityInfoTime;
  private long lastJamTime;
  /**
   * Position in the current step's city guide list that checkCityInfo examines next. It moves
   * forward or back as the car passes city points.
   */
  int cityIndex = 0;
  /**
   * Copy of cityIndex taken at the start of each city check, restored by rollback for type 391.
   */
  int prevCityIndex = 0;
  /**
   * Point index of the last announced city. checkCityInfo saves it into prevCityKind, and rollback
   * copies it back from there.
   */
  int prevCityDist = 0;
  int prevCityKind = 0;

  /**
   * Sentence for the last city entry, returned for type 391.
   */
  String cityText = null;
  /**
   * Sentence for the last camera, returned for type 97.
   */
  String cameraSpotText = null;
  int spotCount = 0;
  /**
   * Copy of lastCityInfoTime taken before each city check, so rollback can undo the timestamp.
   */
  private long prevCityInfoTime;
  int lastEventCode = -1;
  /**
   * 播报类别
   */
  private int speechCode = -1;
  boolean cameraAnnounced = false;

  Handler handler = null;
  /**
   * Result of the latest buildPrompt call, also cleared by reset and clearSpeech.
   */
  private String speechText = null;

  /**
   * Source of all route, guidance, setting and traffic data read by the checks. Some checks also
   * write its announcedCameraIndex and trafficJamCheckEnabled fields.
   */
  VNaviDataManager dataManager = null;

  private boolean active = false;

  private int roadIndex = 0;

  private int ttsIndex = 0;
  public NaviPromptBuilder(VNaviDataManager dataManager) {
    this.dataManager = dataManager;

  }

  private int ruleIndex = 0;
  private int signIndex = 0;
  private int nextId = 0;
  private int speedLimit = 0;

  /**
   * Type code of the last built prompt. It is the incoming prompt index, or for the default branch
   * the code returned by the check chain (-1 when nothing applied).
   */
  public int getSpeechType() {
    return speechType;
  }

  private int overspeedStep = 0;
  private int tunnelIndex = 0;

  private int bridgeIndex = 0;
  private int prevSegIndex = 0;

  /**
   * Index in the camera list of the camera announced last. The camera scan skips that index so one
   * camera is not announced twice.
   */
  private int cameraIndex = -1;
  /**
   * Value of cameraIndex before the latest camera check, restored by rollback for type 97.
   */
  private int prevCameraIndex = -1;

  /**
   * Index in the road info item list of the traffic sign announced last. reset returns it to -1.
   */
  private int trafficSignIndex = -1;
  /**
   * Value of trafficSignIndex before the latest sign check, restored by rollback for type 500.
   */
  private int prevTrafficIndex = -1;

  /**
   * Returns the short label of the last prompt kind and clears it, so each label is handed out
   * once. A second call returns null until buildPrompt sets a new one.
   */
  public String consumeSpeech() {
    String s = pendingSpeech;
    pendingSpeech = null;
    return s;
  }

  private String trafficSignText = "";
  private String lastText = "";

  /**
   * Time of the last non-forced-eligible jam or clear-road announcement. It drives the 3-minute
   * and 10-minute throttles in checkTrafficJam.
   */
  private long lastTrafficTime = 0;

  /**
   * Label describing the prompt kind, set only by some branches of buildPrompt. Branches that do
   * not set it leave the previous label in place.
   */
  private String pendingSpeech = "";
  private int speechType = 0;

  public int getSpeechCode() {
    return speechCode;
  }

  /**
   * Picks the text to speak for state.promptIndex and records speechType and speechCode alongside
   * it. Fixed codes map straight to phrase text. Every other code runs the check chain, and the
   * first check not returning -1 decides the type. While the data manager has a request pending,
   * the text is dropped unless the type is 97, and type 368 gets a "radartips" prefix. Case 91
   * returns early and skips that filter.
   */
  public String buildPrompt(PlaybackState state, PromptState promptState) {
    int promptCount = state.promptCount;

    // 前台导航业务具体播报
    speechType = state.promptIndex;
    switch (state.promptIndex) {
      case -2:
        // Code -2 speaks the full distance-plus-phrase sentence built by composeSpokenText.
        pendingSpeech = "_重新导航的第一次语音";
        speechText = composeSpokenText(state);
        speechCode = 277;
        break;

      case 38:
        pendingSpeech = "_重新导航开始";
        speechCode = 278;
        speechText = VoiceUtils.getNumberName(state.promptIndex, false);
        break;

      case 595:
        pendingSpeech = "_计算失败，继续上一次导航";
        speechText = VoiceUtils.getNumberName(state.promptIndex, false);
        speechCode = 277;
        break;
      case 596:
        pendingSpeech = "_网络连接失败，继续上一次导航";
        speechText = VoiceUtils.getNumberName(state.promptIndex, false);
        speechCode = 277;
        break;

      case 569:
        pendingSpeech = "_途经点附近";
        speechCode = 276;
        speechText = VoiceUtils.getNumberName(state.promptIndex, false);

        // The waypoint's name is appended only on the first arrival per PromptState, and
        // helpPointAnnounced then blocks repeats.
        if (!promptState.helpPointAnnounced) {
          if (dataManager.guide.activePoints[0].m_sName != null) {
            speechText = speechText + "," + dataManager.guide.activePoints[0].m_sName;
          }

          promptState.helpPointAnnounced = true;
        }

        break;
      case 410:
        pendingSpeech = "_路线计算成功";
        speechText = VoiceUtils.getNumberName(state.promptIndex, false);
        speechCode = 277;
        break;
      case 423:
        speechCode = 277;

        // With three values, prompts[0] and prompts[1] are phrase ids and prompts[2] is the total
        // length. With fewer, prompts[1] is the length. Either way the sentence is "<phrase> total
        // about <distance>", with the second phrase last when present.
        if (state.promptCount > 2) {
          speechText =
              VoiceUtils.getNumberName(state.prompts[0], false)
                  + "全长约"
                  + NaviUtils.formatDistance(state.prompts[2], false)
                  + VoiceUtils.getNumberName(state.prompts[1], false);
        } else {
          speechText =
              VoiceUtils.getNumberName(state.prompts[0], false)
                  + "全长约"
                  + NaviUtils.formatDistance(state.prompts[1], false);
        }
        Log.e("NaviPrompt", "VNSoundPlayerNaviSpotsStart: ---- " + speechText);

        break;
      case 424:
        speechCode = 277;
        // prompts[1] is the speed limit and prompts[2] the average speed, both spoken as Chinese
        // numbers. Phrase 421 is appended when the average exceeds the limit, for example limit 80
        // and average 95.
        speechText =
            VoiceUtils.getNumberName(state.prompts[0], false)
                + ",限速"
                + NaviUtils.formatChineseNumber(state.prompts[1])
                + ",平均时速"
                + NaviUtils.formatChineseNumber(state.prompts[2]);
        if (state.prompts[1] < state.prompts[2]) speechText += VoiceUtils.getNumberName(421, false);
        Log.e("NaviPrompt", "VNSoundPlayerNaviSpotsStart: ---- " + speechText);

        break;
      case 425:
        pendingSpeech = "_合适位置掉头";
        speechCode = 277;
        speechText = VoiceUtils.getNumberName(state.promptIndex, false);
        break;

      case 427:
        speechCode = 277;
        // Half-way report for section speed checks. A positive prompts[2] adds advice to stay
        // below that speed.
        speechText = "区间测速前半程,平均时速" + NaviUtils.formatChineseNumber(state.prompts[1]);
        if (state.prompts[2] > 0) {
          speechText =
              speechText
                  + ",您已超速,建议将车速保持在"
                  + NaviUtils.formatChineseNumber(state.prompts[2])
                  + "以下";
        }
        Log.e("NaviPrompt", "VNSoundPlayerNaviSpotsStart: ---- " + speechText);
        break;

      case 701:
        pendingSpeech = "_出隧道后提示";
        // The tunnel exit sentence is built from the tunnel fields of state, and checkTunnelAfter
        // also copies tunnelMark into promptState.
        speechText = checkTunnelAfter(dataManager.guidance.matchIndex, promptState, state);
        speechCode = 277;

        break;

      case 601:
        pendingSpeech = "_经过第几出口";
        speechCode = 277;
        // repeatCount is the exit number. When finished is set the text says to leave by that
        // exit, otherwise it prefixes phrase 581.
        if (state.finished) {
          speechText = ",从第" + state.repeatCount + "出口驶出";
        } else {
          speechText = VoiceUtils.getNumberName(581, false) + "第" + state.repeatCount + "出口";
        }
        break;

      case -4:
        pendingSpeech = "_路况播报";

        // Forced jam check: it ignores throttles and the announced flag, so a traffic report can
        // be asked for at any time. If no jam text results, code 271 with null text is used.
        if (checkTrafficJam(dataManager.guidance.matchIndex, promptState, state, true) != -1) {
          speechText = roadStatusText;
          speechCode = 295;
        } else {
          speechCode = 271;
          speechText = null;
        }

        break;

      case 91:


        // roadIndex is a distance here. At 100 or less the method returns null at once, leaving
        // speechType set but speechCode and the pending-request filter untouched. Otherwise "&R"
        // in the phrase is replaced by the formatted distance.
        if (state.roadIndex > 100) {
          speechCode = 275;
          String distance = NaviUtils.formatDistance(state.roadIndex, true);
          speechText = VoiceUtils.getNumberName(state.promptIndex, false);
          if (distance != null) {
            speechText = speechText.replaceAll("&R", distance);
          } else {
            speechText = null;
          }
        } else {
          return null;
        }
        break;

      case 14:
      case 40:
      case 41:
      case 101:
      case 301:
      case 303:
      case 304:
      case 310:
      case 311:
        // Each of these codes speaks its own fixed phrase with speech code 276.
        speechCode = 276;
        speechText = VoiceUtils.getNumberName(state.promptIndex, false);
        break;

      case 99:
        StringBuffer strbuf = new StringBuffer();
        strbuf.append("已为您切换到");
        // prompts[0] selects the road the user was switched to: 1 for the side road, 2 for the
        // main road. Any other value leaves only the lead-in words.
        switch (state.prompts[0]) {
          case 1:
            strbuf.append("辅路");
            break;
          case 2:
            strbuf.append("主路");
            break;
          default:
            break;
        }
        speechText = strbuf.toString();
        break;
      case 307:
        // Code 307 stores the cursor and then, having no break, also runs the 420 branch, which
        // joins the phrases of all promptCount prompts.
        promptState.cursor = state.cursor;
      case 420:
        StringBuffer strbuf2 = new StringBuffer();
        for (int i = 0; i < state.promptCount; i++) {
          strbuf2.append(VoiceUtils.getNumberName(state.prompts[i], false));
        }
        speechText = strbuf2.toString();
        break;

      default:
        {
          // 摄像头
          int result = checkCamera(dataManager.guidance.matchIndex, promptState);

          if (result == -1) {
            // 电子眼标志牌
            result = checkTrafficSign(dataManager.guidance.matchIndex, promptState);
          }
          if (result == -1) {
            // 拥堵
            result = checkTrafficJam(dataManager.guidance.matchIndex, promptState, state, false);
          }
          // 城市信息
          if (result == -1) {
            int turnId = state.turnIndex;
            result = checkCityInfo(state.cursor, dataManager.guidance.matchIndex, turnId, promptState);
          }
          // 快滞
          if (result == -1) {
            result = checkStuckTraffic(state, promptState);
          }
          // speechType takes the winning check's code so that rollback can later be called with
          // it.
          speechType = result;
          switch (result) {
            case 208:
              speechCode = 276;
              speechText = lastRoadTips;
              break;

            case 368:
              pendingSpeech = "_路况播报";
              speechCode = 276;
              speechText = roadStatusText;
              break;
            case 97:
              pendingSpeech = "_摄像头";
              speechCode = 276;
              speechText = cameraSpotText;
              break;
            case 411:
              pendingSpeech = "_顺行提示";
              speechCode = 276;
              speechText = cameraText;
              // Marks the straight-road tip as in progress, and reset or clearSpeech release it.
              busy = true;
              break;

            case 500:
              pendingSpeech = "_危险图标图示";
              speechCode = 276;
              speechText = trafficSignText;

              break;

            case 391:
              pendingSpeech = "_城市信息提示";
              speechCode = 276;
              speechText = cityText;
              break;
            default:
              speechCode = 271;
              speechText = null;
              break;
          }
        }
    }

    // 正在请求
    if (dataManager.requestPending) {
      if (speechType == 368) {
        speechText = "radartips" + speechText;
      } else if (speechType != 97) {
        speechText = null;
      }
    }

    return speechText;
  }

  /**
   * Builds a sentence from a distance and a zero-terminated list of prompt codes. The distance is
   * state.roadIndex formatted with its unit. Codes below 1000 are phrase ids. Larger codes index
   * the current step's road name array at code minus 20000, so 20003 reads nameArray[3]. Road
   * names are width-normalised and then turned into speech text. The loop stops at the first 0, at
   * the end of the array, or at a missing name.
   */
  public String composeSpokenText(PlaybackState state) {
    if (state == null || state.prompts == null) {
      return null;
    }

    int i;
    StringBuffer strbuf = new StringBuffer();
    String distance = NaviUtils.formatDistance(state.roadIndex, true);
    if (distance != null && !distance.equals("")) {
      strbuf.append(distance);
    }
    for (i = 0; i < state.prompts.length && state.prompts[i] != 0; i++) {
      if (state.prompts[i] < 1000) {
        strbuf.append(VoiceUtils.getNumberName(state.prompts[i], false));
      } else {
        // 道路名称编号
        String str = dataManager.routeData.getStepInfo(-1).nameArray[state.prompts[i] - 20000];
        if (str == null) {
          break;
        }
        String tts = VoiceUtils.normalizeWidth(str, false);
        if (tts != null) {
          tts = RoadNameText.getInstance().toSpeechText(tts, false);
        } else {
          tts = RoadNameText.getInstance().toSpeechText(str, false);
        }
        strbuf.append(tts);
      }
    }
    return strbuf.toString();
  }

  // 检查交通标示提示点
  private int checkTrafficSign(int guidePointIndex, PromptState promptState) {
    // Scans road info items in route order for the first sign ahead of the car that is within
    // announcing distance. It then records that item's index and builds the sentence. Types 33,
    // 34, 35 and 37 are never announced here.
    if (dataManager.routeData.getRoadInfo() == null) return -1;

    // Saved before any early return, so rollback always restores the value from before this call.
    prevTrafficIndex = trafficSignIndex;
    if (!ConfigManager.getInstance().isSettingEnabled(ConfigManager.SettingKey.TrfcSignActive)) {

      return -1;
    }
    if (promptState.announced) return -1;
    if (dataManager.routeData.getRoadInfo().items == null) {
      return -1;
    }

    short guidesegment_sw2 = dataManager.guidance.segmentIndex;
    RouteSegment guidesegment2 = dataManager.getPointAt(guidesegment_sw2);
    // A current segment whose first code is 370 suppresses sign prompts.
    if (guidesegment2 != null
        && guidesegment2.codes != null
        && guidesegment2.level > 0
        && guidesegment2.codes[0] == 370) {
      return -1;
    }

    // 错过最后一个点
    int guidedist = dataManager.guidance.matchIndex;
    // While the matched point has not yet passed the start offset of the previous segment, no sign
    // is announced.
    if (dataManager.guidance.segmentIndex > 0) {
      RouteSegment guidesegmentCache_SW2 =
          dataManager.getPointAt(dataManager.guidance.segmentIndex - 1);
      if (guidesegmentCache_SW2.startOffset > 0 && guidedist <= guidesegmentCache_SW2.startOffset) {
        return -1;
      }
    }

    for (int i = 0; i < dataManager.routeData.getRoadInfo().items.size(); i++) {
      RouteOptions trafficPoint_sw2 = dataManager.routeData.getRoadInfo().items.get(i);
      if (trafficPoint_sw2 == null) continue;
      if (trafficPoint_sw2.type == 33
          || trafficPoint_sw2.type == 34
          || trafficPoint_sw2.type == 35
          || trafficPoint_sw2.type == 37) continue;

      RouteOptions prevTrafficPoint_sw2 = null;
      if (i > 0) prevTrafficPoint_sw2 = dataManager.routeData.getRoadInfo().items.get(i - 1);

      // Stops the scan when the car is before this sign while the previous sign is still ahead.
      // That means no later sign is considered until the earlier one is passed.
      if (guidePointIndex < trafficPoint_sw2.pointIndex
          && prevTrafficPoint_sw2 != null
          && prevTrafficPoint_sw2.pointIndex >= guidePointIndex) {
        return -1;
      }
      if (trafficSignIndex == i) continue;
      // Skips signs already behind the car, and signs whose predecessor has not been passed.
      if (guidePointIndex > trafficPoint_sw2.pointIndex
          || (prevTrafficPoint_sw2 != null
          && prevTrafficPoint_sw2.pointIndex >= guidePointIndex)) {
        continue;
      }

      if (trafficPoint_sw2.pointIndex >= dataManager.routeData.getStepInfo(-1).pointCount) {
        return -1;
      }
      GemoPoint gp = dataManager.routeData.getStepInfo(-1).points.get(guidePointIndex);
      // Distance from the car to the sign. It is the prefix value at the matched point, plus the
      // gap from the projected car position to that point, minus the prefix value at the sign. The
      // checks below treat a positive result as "sign ahead".
      double dist =
          dataManager.routeData.getStepInfo(-1).distancePrefix[guidePointIndex]
              + GeoMath.distance(
                  dataManager.guidance.projectedPoint.x,
                  dataManager.guidance.projectedPoint.y,
                  gp.x,
                  gp.y)
              - dataManager.routeData.getStepInfo(-1).distancePrefix[trafficPoint_sw2.pointIndex];
      boolean isdistCanbroadcast = false;

      // With an alert distance the sign is spoken once within alertDistance minus 60 metres, so
      // 300 gives 240 m. Without one it is spoken strictly between 0 and 200 m.
      isdistCanbroadcast =
          (trafficPoint_sw2.alertDistance > 0 && dist <= (trafficPoint_sw2.alertDistance - 60))
              || (trafficPoint_sw2.alertDistance <= 0 && (dist < 200 && dist > 0));

      // A disallowed type for the current broadcast mode ends the whole scan, not just this item.
      if (!dataManager.guidanceSettings.isKeyAllowed(
          trafficPoint_sw2.type, dataManager.getBroadcastMode())) {
        return -1;
      }
      // Every segment from the current one up to the segment holding the sign must be open. One
      // closed segment in between cancels the prompt.
      for (int j = dataManager.guidance.segmentIndex;
           j < dataManager.routeData.getStepInfo(-1).sections.size();
           j++) {
        RouteSegment gs_sw2 = dataManager.routeData.getStepInfo(-1).sections.get(j);
        if (trafficPoint_sw2.pointIndex > gs_sw2.fromIndex
            && trafficPoint_sw2.pointIndex <= gs_sw2.toIndex) {
          break;
        }
        if (!isOpenSegment(gs_sw2)) {
          isdistCanbroadcast = false;
          break;
        }
      }
      if (!isdistCanbroadcast) {
        continue;
      }
      promptState.announced = true;
      int params[] = new int[30];
      params[0] = 42; // 距车 XXX 米
      params[1] = trafficPoint_sw2.type + 500;
      // Phrase 42 plus the phrase for type + 500 is composed with the distance, so type 12 uses
      // phrase 512.
      trafficSignText = VoiceUtils.composeText(params, (int) dist, true);

      trafficSignIndex = i;

      return 500;
    }
    return -1;
  }

  /**
   * 检查指定路段是否是通行的
   */
  private boolean isOpenSegment(RouteSegment guidesegment_sw2) {
    // Level 0 means no restriction codes, so the segment counts as open. Otherwise the first code
    // of 20 or 61 among the first level codes closes it, and the first 44 opens it. If none of
    // these appears, it is treated as closed.
    if (guidesegment_sw2.level == 0) {
      return true;
    }
    for (int i = 0; i < guidesegment_sw2.level; i++) {
      if (guidesegment_sw2.codes[i] == 20) {
        return false;
      }
      if (guidesegment_sw2.codes[i] == 61) {
        return false;
      }
      if (guidesegment_sw2.codes[i] == 44) return true;
    }
    return false;
  }

  /**
   * @return 摄像头播报
   */
  private int checkCamera(int guidePointIndex, PromptState promptState) {
    // Looks for the next camera ahead within 5 to 640 m and builds its sentence from the camera's
    // phrase parameters. Speed-related warnings are added from the current speed. Before anything
    // else it saves its own index and the data manager's, so rollback can undo this call.
    prevCameraIndex = cameraIndex;
    dataManager.prevAnnouncedCameraIndex = dataManager.announcedCameraIndex;
    if (!ConfigManager.getInstance().isSettingEnabled(ConfigManager.SettingKey.CameraActive)) {
      return -1;
    }
    if (promptState.announced) {
      return -1;
    }
    if (dataManager.routeData.getRouteSegments().items == null) {
      return -1;
    }
    short guidesegment_sw2 = dataManager.guidance.segmentIndex;
    RouteSegment guidesegment2 = dataManager.getPointAt(guidesegment_sw2);
    // Same suppression rules as the sign check: a current segment coded 370 blocks it, and so does
    // being before the start offset of the previous segment.
    if (guidesegment2 != null
        && guidesegment2.codes != null
        && guidesegment2.level > 0
        && guidesegment2.codes[0] == 370) {
      return -1;
    }

    // 错过最后一个点
    int guidedist = dataManager.guidance.matchIndex;
    if (dataManager.guidance.segmentIndex > 0) {
      RouteSegment guidesegmentCache_SW2 =
          dataManager.getPointAt(dataManager.guidance.segmentIndex - 1);
      if (guidesegmentCache_SW2.startOffset > 0 && guidedist <= guidesegmentCache_SW2.startOffset) {
        return -1;
      }
    }

    for (int i = 0; i < dataManager.routeData.getRouteSegments().itemCount; i++) {
      CrossInfo2 trafficPoint_sw2 = dataManager.routeData.getRouteSegments().items.get(i);
      CrossInfo2 prevTrafficPoint_sw2 = null;
      if (i > 0) prevTrafficPoint_sw2 = dataManager.routeData.getRouteSegments().items.get(i - 1);

      // The camera's id is compared to the matched point index as a route point index. Cameras
      // behind the car are skipped, and so are cameras whose predecessor is still ahead.
      if (cameraIndex == i) continue;
      if (guidedist > trafficPoint_sw2.id
          || (prevTrafficPoint_sw2 != null
          && prevTrafficPoint_sw2.id >= guidedist)) {
        continue;
      }
      GemoPoint gp = dataManager.routeData.getStepInfo(-1).points.get(guidePointIndex);

      double dist = 0;
      // When either index is outside the prefix array, dist stays 0 and the 5 to 640 m window
      // below rejects the camera.
      if (guidePointIndex < dataManager.routeData.getStepInfo(-1).distancePrefix.length
          && trafficPoint_sw2.id < dataManager.routeData.getStepInfo(-1).distancePrefix.length) {
        dist =
            dataManager.routeData.getStepInfo(-1).distancePrefix[guidePointIndex]
                + GeoMath.distance(
                    dataManager.guidance.projectedPoint.x,
                    dataManager.guidance.projectedPoint.y,
                    gp.x,
                    gp.y)
                - dataManager.routeData.getStepInfo(-1).distancePrefix[trafficPoint_sw2.id];
      }


      if ((dist < 640 && dist > 5)) {
        // A camera in range with no parameters ends the scan with no prompt.
        if (trafficPoint_sw2.paramCount == 0) {
          return -1;
        }
        // 判断前面的路段是否通行
        boolean isConnected = true;
        int j = dataManager.guidance.segmentIndex;
        for (; j < dataManager.routeData.getStepInfo(-1).sections.size(); j++) {
          guidesegment2 = dataManager.routeData.getStepInfo(-1).sections.get(j);
          if (trafficPoint_sw2.id > guidesegment2.fromIndex
              && trafficPoint_sw2.id <= guidesegment2.toIndex) {
            break;
          }
          // 有一个路段不通行则认为不是向前
          if (!isOpenSegment(guidesegment2)) {
            isConnected = false;
          }
        }
        // After the loop, guidesegment2 holds the last segment examined. A closed path is still
        // accepted if that segment's first code is 61, the camera kind is 2, and the prefix gap is
        // under 50.
        if (!isConnected && (trafficPoint_sw2.id > guidesegment2.toIndex)) {
          int exist = dataManager.routeData.getStepInfo(-1).distancePrefix[guidesegment2.toIndex]
              - dataManager.routeData.getStepInfo(-1).distancePrefix[trafficPoint_sw2.id];
          if (guidesegment2.codes[0] == 61
              && trafficPoint_sw2.kind == 2
              && exist < 50) {
            isConnected = true;
          }
        }
        if (!isConnected) {
          return -1;
        }
        boolean iscanBroadcast =
            dataManager.guidanceSettings.isEventAllowed(
                (int) trafficPoint_sw2.kind, dataManager.getBroadcastMode());
        if (!iscanBroadcast) {
          return -1;
        }

        int params[] = new int[trafficPoint_sw2.paramCount + 1];
        params[0] = 400;
        boolean hasSpeed = false;
        // A parameter of -1 cancels the prompt. Parameter 315 marks the camera as one whose spoken
        // text involves speed.
        for (int k = 1; k < trafficPoint_sw2.paramCount + 1; k++) {
          if (trafficPoint_sw2.params[k - 1] == -1) {
            return -1;
          }
          params[k] = trafficPoint_sw2.params[k - 1];
          if (params[k] == 315) {
            hasSpeed = true;
          }
        }

        // Under 100 m the lead phrase changes from 400 to 42.
        if (dist < 100) {
          params[0] = 42; // 距车XXX米
        }
        cameraSpotText = VoiceUtils.composeText(params, (int) dist, true);
        Log.e("NaviPrompt", "SetCameraSpots:  --------- " + cameraSpotText);
        if (cameraSpotText == null || cameraSpotText.equals("")) {
          return -1;
        }
        cameraIndex = i;
        dataManager.announcedCameraIndex = i;
        RouteNode currentNode =
            dataManager.routeData.getLinkGroup().nodes.get(
                dataManager.guidance.searchStartIndex);
        // Code 15 on the node at searchStartIndex turns off both speed warnings below.
        boolean hasVioAnnounce = false;
        if (currentNode != null) {
          for (int k = 0; k < currentNode.nodeCodes.length; k++) {
            if (currentNode.nodeCodes[k] == 15) {
              hasVioAnnounce = true;
              break;
            }
          }
        }
        // When the raw speed is above the camera's value from getDirection, phrase 421 is added.
        // When it is at most 10 below that value, phrase 422 is added with "&R" replaced by the
        // current speed. For example, a limit of 60 gives 421 at 65, 422 at 52, and nothing at 45.
        if (!hasVioAnnounce
            && hasSpeed
            && VoiceUtils.getRawSpeed(dataManager) > NaviUtils.getDirection(trafficPoint_sw2)) {
          cameraSpotText += VoiceUtils.getNumberName(421, false);

        } else {
          if (!hasVioAnnounce
              && hasSpeed
              && (NaviUtils.getDirection(trafficPoint_sw2)
              - VoiceUtils.getRawSpeed(dataManager)) <= 10.0F) {
            // 您已进入摄像头监控区间，请控制车速
            cameraSpotText += VoiceUtils.getNumberName(422, false);
            String tempString =
                NaviUtils.formatChineseNumber(
                    (int) VoiceUtils.getRawSpeed(dataManager));
            cameraSpotText = cameraSpotText.replaceAll("&R", tempString);

          }
        }
        promptState.announced = true;
        cameraAnnounced = true;
        return 97;
      }

    }
    return -1;
  }

  /**
   * Undoes the bookkeeping of the check that produced the given type, so the same item can be
   * picked again: 97 for camera, 500 for sign, 391 for city. Other types change nothing. It only
   * restores the saved values of the latest matching check.
   */
  public void rollback(int speechType2) {
    if (speechType2 == 97) {
      cameraIndex = prevCameraIndex;
      dataManager.announcedCameraIndex = dataManager.prevAnnouncedCameraIndex;
    } else if (speechType2 == 500) {
      trafficSignIndex = prevTrafficIndex;
    } else if (speechType2 == 391) {
      lastCityInfoTime = prevCityInfoTime;
      cityIndex = prevCityIndex;
      prevCityDist = prevCityKind;
    }
  }

  /**
   * 沿当前道路长距离行驶时的顺行提示
   */
  private int checkStuckTraffic(PlaybackState state, PromptState promptState) {
    // Builds a tip for continuing a long way on the same road. It only runs off junction nodes,
    // with at least 1200 m to the next action, and at most every two minutes unless the navigation
    // state id changes. The tip counts segments of kind 42 along the stretch.
    if (state == null || promptState == null) {
      return -1;
    }

    // 不关注这种不合适  路口
    int guidedist = dataManager.guidance.matchIndex;
    RouteNode temp = null;
    // A matched point inside a node that carries any of these node codes blocks the tip.
    for (int i = 0; i < dataManager.routeData.getLinkGroup().nodeCount; i++) {
      temp = dataManager.routeData.getLinkGroup().nodes.get(i);
      if (guidedist > temp.startIndex && guidedist <= temp.endIndex) {
        for (int j = 0; j < temp.nodeCodes.length; j++) {
          if (temp.nodeCodes[j] == 5
              || temp.nodeCodes[j] == 15
              || temp.nodeCodes[j] == 3
              || temp.nodeCodes[j] == 4
              || temp.nodeCodes[j] == 0
              || temp.nodeCodes[j] == 8
              || temp.nodeCodes[j] == 11
              || temp.nodeCodes[j] == 18
              || temp.nodeCodes[j] == 14
              || temp.nodeCodes[j] == 22
              || temp.nodeCodes[j] == 23
              || temp.nodeCodes[j] == 25
              || temp.nodeCodes[j] == 24
              || temp.nodeCodes[j] == 26
              || temp.nodeCodes[j] == 6
              || temp.nodeCodes[j] == 7) {
            return -1;
          }
        }

        break;
      }
    }

    busy = true;
    // roadIndex is the distance to the next guidance point. Under 1200 m no tip is given.
    if (state.roadIndex < 1200) {
      busy = false;
      return -1;
    }
    float speed = getCurrentSpeed();

    // 导航状态不变且时间间隔没有两分钟
    if (speed != 0 && System.currentTimeMillis() - lastCameraTime >= 120000) {
      busy = false;
      promptState.lastNaviStateId = state.naviStateId;
    } else {
      if (promptState.lastNaviStateId == state.naviStateId) {
        return -1;
      } else {
        busy = false;
        promptState.lastNaviStateId = state.naviStateId;
      }
    }
    if (busy) {
      return -1;
    }

    if (speed != 0 && dataManager.guidance.segmentIndex >= 0) {
      StringBuffer strbuff = new StringBuffer();

      // state.promptIndex is overwritten with 411, and that value is what this method returns on
      // success.
      state.promptIndex = 411;
      RouteSegment currentSegment =
          dataManager.routeData.getStepInfo(-1).sections.get(
              dataManager.guidance.segmentIndex);

      if (state.prompts != null) {
        GemoPoint gp = dataManager.routeData.getStepInfo(-1).points.get(dataManager.guidance.matchIndex);
        // Starts with the distance from the car to the end of the current segment.
        int slowTrafficDist =
            (int) (GeoMath.pointDistance(dataManager.guidance.projectedPoint, gp)
                + dataManager.routeData.getStepInfo(-1).distancePrefix[dataManager.guidance.matchIndex]
                - dataManager.routeData.getStepInfo(-1).distancePrefix[currentSegment.toIndex]);
        String currentRoadName = null;
        int slowTrafficCount = 0;
        int currentSegmentIndex = dataManager.guidance.segmentIndex;
        int nodeIndex = 0;
        segmentLoop:
        while (currentSegmentIndex < dataManager.routeData.getStepInfo(-1).segmentCount) {
          int nextSegmentIndex = currentSegmentIndex + 1;
          if (dataManager.routeData.getStepInfo(-1).segmentCount == nextSegmentIndex) {
            break;
          }
          RouteSegment tempSegment = dataManager.routeData.getStepInfo(-1).sections.get(currentSegmentIndex);
          if (tempSegment == null) {
            break;
          }
          if (tempSegment.kind == 42) {
            slowTrafficCount++;
          }
          int startNodeIndex = tempSegment.fromIndex;
          int endNodeIndex = tempSegment.toIndex;
          while (nodeIndex < dataManager.routeData.getLinkGroup().nodeCount) {
            RouteNode node = dataManager.routeData.getLinkGroup().nodes.get(nodeIndex);
            if (node.startIndex >= startNodeIndex
                && node.endIndex <= endNodeIndex
                && node.startIndex >= guidedist) {
              if (node.fullName != null) {
                if (currentRoadName == null) {
                  currentRoadName = node.fullName;
                }
                if (!node.fullName.equals(currentRoadName)) {
                  // 道路名称改变，停止累计
                  cityInfoIndex = currentSegmentIndex;
                  break segmentLoop;
                }
              }
              if (currentSegmentIndex != dataManager.guidance.segmentIndex) {
                slowTrafficDist +=
                    dataManager.routeData.getStepInfo(-1).distancePrefix[node.startIndex]
                        - dataManager.routeData.getStepInfo(-1).distancePrefix[node.endIndex];
              }
              nodeIndex++;
            } else if (endNodeIndex > node.startIndex) {
              nodeIndex++;
            } else {
              break;
            }
          }
          currentSegmentIndex = nextSegmentIndex;
        }
        // A stretch shorter than 1200 m gives no tip.
        if (slowTrafficDist < 1200) {
          busy = false;
          return -1;
        }
        String tempRoadName =
            dataManager.getNextRoadName(
                dataManager.guidance.segmentIndex);

        // If kind-42 segments lie on the stretch and the end segment differs from the last
        // reported one, the sentence names the road, the distance, and the count of service areas.
        if (slowTrafficCount > 0
            && currentSegmentIndex != lastCameraIndex
            && tempRoadName != null) {
          lastCameraIndex = currentSegmentIndex;


          cameraText =
              new StringBuffer()
                  .append("在" + tempRoadName + "上,您将继续行驶")
                  .append(NaviUtils.formatDistance(slowTrafficDist, false))
                  .append(",共有" + slowTrafficCount + "个服务区")
                  .toString();
          promptState.lastNaviStateId = state.naviStateId;
          lastCameraTime = System.currentTimeMillis();

        } else {
          boolean canBroadCastBySetting =
              dataManager.guidanceSettings.isSoundModeAllowed(dataManager.getBroadcastMode());
          if (!canBroadCastBySetting) return -1;

          // Otherwise phrases 93 and 400 are composed with the distance reduced by 50 m, so 2000 m
          // is spoken as 1950.
          int params[] = new int[30];
          params[0] = 93;
          params[1] = 400;

          NaviLogger.getInstance().writeNaviLog(" Dis = " + slowTrafficDist);
          slowTrafficDist = slowTrafficDist - 50;
          cameraText = VoiceUtils.composeText(params, slowTrafficDist, false);
          promptState.lastNaviStateId = state.naviStateId;
          // The tip time is recorded before the bridge check, so a suppressed tip on a road whose
          // name contains "桥" still restarts the two-minute wait.
          lastCameraTime = System.currentTimeMillis();

          if (tempRoadName != null && tempRoadName.contains("桥")) {
            return -1;
          }
          // An empty, missing, or unnamed road name is spoken as "current road".
          if (tempRoadName == null
              || tempRoadName.equals("")
              || tempRoadName.equals("无名道路")) {
            cameraText = cameraText.replaceAll("&R", "当前道路");
          } else {
            cameraText = cameraText.replaceAll("&R", tempRoadName);
          }
        }
        return state.promptIndex;
      } else {
        return -1;
      }
    }

    return -1;
  }

  /**
   * 获取当前车速
   */
  public float getCurrentSpeed() {
    // In mode 128 the speed is updateInterval times currentStep times 10. Otherwise currentSpeed
    // is taken as km/h and converted to m/s, so 72 becomes 20.
    float speed = 0;
    speed = dataManager.currentSpeed;
    if (128 == dataManager.naviMode) {
      float dist = (float) (dataManager.updateInterval * dataManager.currentStep);
      speed = dist * (float) 10;
    } else {
      speed = dataManager.currentSpeed * 1000 / 3600;
    }
    return speed;
  }

  /**
   * Text of the last traffic report, built by checkTrafficJam for types 368 and the forced -4
   * case.
   */
  private String roadStatusText;

  /**
   * 前方路况（拥堵/缓行/畅通）播报
   *
   * @param forced 为true时不检查播报间隔和当前路口
   * @return 有播报内容时返回368，否则返回-1
   */
  private int checkTrafficJam(
      int guidePointIndex, PromptState promptState, PlaybackState state, boolean forced) {
    // forced true, as used by case -4, skips the node filter, the setting, the announced flag, the
    // 3-minute throttle and the lastEndIndex guard, and scans from the first node.
    if (!forced) {
      int guidedist = dataManager.guidance.matchIndex;
      RouteNode temp = null;
      for (int i = 0; i < dataManager.routeData.getLinkGroup().nodeCount; i++) {
        temp = dataManager.routeData.getLinkGroup().nodes.get(i);
        if (guidedist > temp.startIndex && guidedist <= temp.endIndex) {
          for (int j = 0; j < temp.nodeCodes.length; j++) {
            if (temp.nodeCodes[j] == 5
                || temp.nodeCodes[j] == 15
                || temp.nodeCodes[j] == 3
                || temp.nodeCodes[j] == 4
                || temp.nodeCodes[j] == 0
                || temp.nodeCodes[j] == 8
                || temp.nodeCodes[j] == 11
                || temp.nodeCodes[j] == 18
                || temp.nodeCodes[j] == 14
                || temp.nodeCodes[j] == 22
                || temp.nodeCodes[j] == 23
                || temp.nodeCodes[j] == 25
                || temp.nodeCodes[j] == 24
                || temp.nodeCodes[j] == 26
                || temp.nodeCodes[j] == 6
                || temp.nodeCodes[j] == 7) {
              return -1;
            }
          }

          break;
        }
      }

      // Without the traffic setting, or with no state, no report is made.
      if (!ConfigManager.getInstance().isSettingEnabled(ConfigManager.SettingKey.TrafAvable)
          || state == null) { // post traffic:
        // disable
        // trafficjam
        // announce
        return -1;
      }
      // enable trafficjam announce
      if (promptState.announced) {
        return -1;
      } // other event
      long timeElapsed = System.currentTimeMillis() - lastTrafficTime;
      if (timeElapsed < 180000) {
        return -1;
      } // time less than 3 minutes
    }
    // check traffic jam flag
    if (!dataManager.trafficJamCheckEnabled) {
      if (!forced) {
        return -1;
      }
    }
    RouteBlock routeBlock = dataManager.routeData.getLinkGroup();

    int nodeIndex = -1;
    if (this.lastEndIndex > guidePointIndex) {
      if (!forced) {
        return -1;
      }
    }

    // The scan starts at the node after the last node that contains the matched point. Non-forced
    // scans begin their search at jamScanIndex.
    if (forced) {
      nodeIndex = -1;
      for (int i = 0; i < routeBlock.nodes.size(); i++) {
        int gp = routeBlock.nodes.get(i).startIndex;
        int gpr = routeBlock.nodes.get(i).endIndex;
        if (guidePointIndex > gp && guidePointIndex <= gpr) {
          nodeIndex = i + 1;
        }
      }
    } else {
      for (int i = this.jamScanIndex; i < routeBlock.nodes.size(); i++) {
        int gp = routeBlock.nodes.get(i).startIndex;
        int gpr = routeBlock.nodes.get(i).endIndex;
        if (guidePointIndex > gp && guidePointIndex <= gpr) {
          nodeIndex = i + 1;
        }
      }
    }

    if (nodeIndex == -1) {
      return -1;
    } // error in node index

    this.roadStatusText = "";
    dataManager.trafficJamCheckEnabled = false;

    int distance = 0;
    String trafficJamRoadName = null;
    int trafficState = 0;
    String firstName = null;
    int trafficJamDist = 0;
    String secondName = null;
    int secondDist = 0;
    String thirdName = null;
    routeBlock = dataManager.routeData.getLinkGroup();
    int firstBufferLen = 0;
    int thirdBufferLen = 0;

    // Adds each node's length into distance, taken as the prefix difference between its start and
    // end. The last landmark passed is tracked in firstName.
    for (int i = nodeIndex; i < routeBlock.nodes.size(); i++) {
      RouteNode node = routeBlock.nodes.get(i);
      int nodeState = dataManager.routeData.getTrafficState(node.linkId, node.direction);

      int len = dataManager.routeData.getStepInfo(-1).distancePrefix[node.startIndex]
          - dataManager.routeData.getStepInfo(-1).distancePrefix[node.endIndex];

      distance += len;

      if (!TextUtils.isEmpty(node.landmark)) {
        firstName = node.landmark;
        firstBufferLen = distance;
      }

      // States -1 and 1 count as free flow. The first other state fixes trafficState, and a node
      // with a different non-free state ends the scan.
      if (nodeState != -1 && nodeState != 1) {
        if (trafficState == 0
            || nodeState == trafficState) {} else {
          break;
        }
        if (trafficJamRoadName == null && trafficJamDist == 0) {
          if (node.fullName == null) {
            trafficJamRoadName = null;
          } else {
            trafficJamRoadName = node.fullName;
          }
        }

        // secondName follows the name of the latest jammed node after the first, so both names
        // must match for the road name to be spoken.
        if (trafficJamDist > 0) {
          if (node.fullName == null) {
            secondName = null;
          } else {
            secondName = node.fullName;
          }
        }

        if (!TextUtils.isEmpty(node.landmark) && TextUtils.isEmpty(thirdName)) {
          thirdName = node.landmark;
          thirdBufferLen = distance;
        }

        trafficJamDist += len;

        // Only non-forced scans move the resume points, so a forced report does not affect later
        // automatic ones.
        if (!forced) {
          this.lastEndIndex = node.endIndex;
          this.jamScanIndex = i;
        }
        trafficState = nodeState;
      } else {
        // Free nodes before any jam are skipped until 5000 m and their length is added to
        // secondDist. After a jam, or beyond 5000 m, a free node ends the scan.
        if (distance <= 5000 && trafficJamDist <= 0) {

        } else {
          break;
        }
        secondDist += len;
      }
    }

    // && binds tighter than ||, so this reads (distance <= 5000 && (!forced || trafficJamDist >
    // 100)) || (trafficState is neither 0 nor 1). A non-free state found beyond 5 km still leads
    // into the jam branch.
    if (distance <= 5000 && (!forced || trafficJamDist > 100)
        || trafficState != 0 && trafficState != 1) {
      // Jams shorter than 100 m are not reported.
      if (trafficJamDist < 100) {
        dataManager.trafficJamCheckEnabled = true;
        return -1;
      }

      boolean canBroadCastBySetting =
          dataManager.guidanceSettings.isLaneAllowed(trafficState, dataManager.getBroadcastMode());
      if (!canBroadCastBySetting) {
        dataManager.trafficJamCheckEnabled = true;
        return -1;
      }

      // Over 100 m of free road before the jam, the report opens with that distance, for example
      // "800 m <landmark> nearby". Otherwise it opens with "ahead". A landmark is used when its
      // buffer plus half the jam length exceeds the total scanned distance.
      if (secondDist > 100) {
        roadStatusText = "";

        this.roadStatusText += NaviUtils.formatDistance(secondDist, true);

        if (!TextUtils.isEmpty(firstName)
            && (firstBufferLen + (trafficJamDist / 2)) > distance) {
          this.roadStatusText += firstName + ("附近");
        } else if (!TextUtils.isEmpty(thirdName)
            && (thirdBufferLen + (trafficJamDist / 2)) > distance) {
          this.roadStatusText += thirdName + ("附近");
        } else if (trafficJamRoadName != null
            && secondName != null
            && trafficJamRoadName.equals(secondName)) {
          this.roadStatusText += trafficJamRoadName;
        }
      } else {
        roadStatusText = "前方";
        if (!TextUtils.isEmpty(firstName)) {
          if ((firstBufferLen + (trafficJamDist / 2)) > distance) {
            this.roadStatusText += firstName + ("附近");
          } else if ((firstBufferLen + trafficJamDist) == distance) {
            this.roadStatusText += "到" + firstName;
          } else if ((thirdBufferLen + (trafficJamDist / 2)) > distance) {
            this.roadStatusText += thirdName + ("附近");
          } else if (trafficJamRoadName != null
              && secondName != null
              && trafficJamRoadName.equals(secondName)) {
            this.roadStatusText += trafficJamRoadName;
          }
        } else {
          if (trafficJamRoadName != null
              && secondName != null
              && trafficJamRoadName.equals(secondName)) {
            this.roadStatusText += trafficJamRoadName;
          }
        }
      }
      roadStatusText += "有";
      roadStatusText += NaviUtils.formatDistance(trafficJamDist, false);
      // State 20 is reported as congestion, and any other non-free state as slow driving.
      if (trafficState == 20) {
        roadStatusText += ("拥堵");
      } else {
        roadStatusText += ("行驶缓慢");
      }

      promptState.announced = true;
      lastTrafficTime = System.currentTimeMillis();
      lastJamTime = System.currentTimeMillis();
      dataManager.trafficJamCheckEnabled = true;
      return 368;
    }

    // 前方较长距离畅通，10分钟内不重复播报
    long timeElapsed = System.currentTimeMillis() - lastTrafficTime;
    // A clear-road report is made at most every 600000 ms (ten minutes), and only when the setting
    // for state 1 allows it.
    if (timeElapsed < 600000) {
      dataManager.trafficJamCheckEnabled = true;
      return -1;
    }

    boolean canBroadCastBySetting =
        dataManager.guidanceSettings.isLaneAllowed(1, dataManager.getBroadcastMode());
    if (!canBroadCastBySetting) {
      dataManager.trafficJamCheckEnabled = true;
      return -1;
    }

    // A landmark more than 800 m ahead names the clear stretch. Otherwise the fixed "more than
    // five km clear" sentence is used.
    if (!TextUtils.isEmpty(firstName) && firstBufferLen > 800) {
      roadStatusText = "前方到" + firstName + "畅通";
    } else {
      roadStatusText = "前方有五公里以上行驶畅通";
    }
    promptState.announced = true;
    lastTrafficTime = System.currentTimeMillis();
    lastJamTime = System.currentTimeMillis();
    dataManager.trafficJamCheckEnabled = true;
    return 368;
  }

  /**
   * 出隧道后提示
   */
  private String checkTunnelAfter(int guidePointIndex, PromptState promptState, PlaybackState state) {
    // Builds the tunnel exit prompt as a phrase list starting 681, 682, 603, 400 and composes it
    // with state.tipDistance. Extra tips, if any, follow from index 4. Otherwise facility phrases
    // follow, opened by 683 and closed by 659 and 686.
    int params[] = new int[30];
    params[0] = 681;
    params[1] = 682;
    params[2] = 603;
    params[3] = 400;
    int tipCount = state.extraTipCount;
    int pos = 4;
    if (tipCount > 0) {
      for (int i = 0; i < state.extraTipCount; i++) {
        params[pos] = state.extraTips[i];
        pos++;
      }
    } else if (state.facilityCount > 0) {
      params[4] = 683;
      byte facilityCount = state.facilityCount;
      int tailIndex = 7;
      int nextIndex = 6;
      // A single type-0 facility with details and a value of 12 and speed 80 yields 693, 694, 674,
      // 693 and 322, since 80/10 + 315 - 1 is 322. Then 694, 659 and 686 follow at indices 10 to
      // 12. Types 1 to 5 each add one phrase at index 5 before 694.
      if (facilityCount == 1) {
        if (state.facilityTypes[0] == 0) {
          params[5] = 693;
          if (!state.detailOmitted) {
            params[6] = 694;
            params[7] = 674;
            params[8] = 693;
            if (state.facilityValues[0] >= 10) {
              params[9] = state.facilitySpeeds[0] / 10 + 315 - 1;
              nextIndex = 10;
            } else {
              nextIndex = 9;
            }
          }
        } else if (state.facilityTypes[0] == 1) {
          params[5] = 689;
        } else if (state.facilityTypes[0] == 2) {
          params[5] = 691;
        } else if (state.facilityTypes[0] == 3) {
          params[5] = 688;
        } else if (state.facilityTypes[0] == 4) {
          params[5] = 690;
        } else if (state.facilityTypes[0] == 5) {
          params[5] = 692;
        } else {
          nextIndex = 5;
        }
        params[nextIndex] = 694;
        tailIndex = nextIndex + 1;
      } else if (state.facilityCount > 1) {
        // More than one facility gives 694 and 695 in place of per-type phrases.
        params[5] = 694;
        params[6] = 695;
      } else {
        tailIndex = 5;
      }
      params[tailIndex] = 659;
      params[tailIndex + 1] = 686;
    }
    promptState.tunnelMark = state.tunnelMark;
    return VoiceUtils.composeText(params, state.tipDistance, false);
  }

  private int checkCityInfo(
      int cursor, int guidePointIndex, int turnIndex, PromptState promptState) {
    // Announces entry into a new administrative area when the matched point passes the next city
    // guide point. It is throttled to once every two minutes and gated by the city setting, the
    // tip mode and the announced flag.
    if (!ConfigManager.getInstance().isSettingEnabled(ConfigManager.SettingKey.CityInfoShow)) {
      return -1;
    }
    boolean canBroadCastBySetting =
        dataManager.guidanceSettings.isTipModeAllowed(dataManager.getBroadcastMode());
    if (!canBroadCastBySetting) {
      return -1;
    }
    if (promptState.announced) {
      return -1;
    }
    // Saved before the throttle check, so rollback can undo a successful call.
    prevCityInfoTime = lastCityInfoTime;
    prevCityIndex = cityIndex;
    prevCityKind = prevCityDist;
    long timeElapsed = System.currentTimeMillis() - lastCityInfoTime;
    if (timeElapsed < 120000) {
      return -1;
    }
    if (dataManager.routeData.getStepInfo(-1).guides == null) return -1;
    if (cityIndex >= dataManager.routeData.getStepInfo(-1).guides.size()) {
      return -1;
    }
    CityInfoPoint curCity =
        dataManager.routeData.getStepInfo(-1).guides.get(cityIndex);
    CityInfoPoint prevCity = null;
    CityInfoPoint nextCity = null;
    if (cityIndex > 0)
      prevCity =
          dataManager.routeData.getStepInfo(-1).guides.get(cityIndex - 1);
    if (cityIndex < dataManager.routeData.getStepInfo(-1).guides.size() - 1)
      nextCity =
          dataManager.routeData.getStepInfo(-1).guides.get(cityIndex + 1);

    // 跳过了 换一个
    if (prevCity != null && guidePointIndex < prevCity.pointIndex) {
      cityIndex = cityIndex - 2;
      if (cityIndex < 0) cityIndex = 0;
      return -1;
    } else if (nextCity != null
        && guidePointIndex > nextCity.pointIndex) {
      cityIndex++;

      return -1;
    } else if ((nextCity != null && guidePointIndex >= nextCity.pointIndex)
        || (curCity != null && guidePointIndex <= curCity.pointIndex)) {
      return -1;
    }
    boolean isFirstCity = false;
    String tempCityInfo = null;
    if (cityIndex > 0) { // 有上一城市信息
      if (prevCity == null && curCity != null) {
        if (curCity.cityName == null) {
          tempCityInfo = curCity.provinceName + curCity.countyName;
        } else {
          tempCityInfo =
              curCity.cityName
                  + curCity.countyName;
        }
      } else if (prevCity != null && curCity != null) { // 有上一城市

        // The spoken name starts at the highest level that changed. A new country gives the
        // country name, and a new province gives the province name. The city name is then added if
        // it is not already the same text, and the county is added when the county code differs.
        // For example, the same province with a new city and county gives city plus county.
        if (prevCity.countryCode != curCity.countryCode) { // 有国家城市
          tempCityInfo = curCity.countryName;
        } else if (prevCity.provinceCode
            != curCity.provinceCode) { // 有省级城市
          tempCityInfo = curCity.provinceName;
        }
        if (tempCityInfo != null
            || ((tempCityInfo == null)
            && prevCity.cityCode
            != curCity.cityCode)) {

          if (tempCityInfo == null) {
            tempCityInfo = curCity.cityName;
          } else {
            if (!tempCityInfo.equals(curCity.cityName))
              tempCityInfo += curCity.cityName;
          }
        }
        if (prevCity.countyCode != curCity.countyCode) {
          if (tempCityInfo == null) {
            tempCityInfo = curCity.countyName;
          } else {
            tempCityInfo += curCity.countyName;
          }
        }
      }
    } else {
      // 起点所在城市，不播报
      isFirstCity = true;
      // The start city has its name built but is never spoken. cityIndex still advances past it.
      if (curCity.provinceName != null) {
        tempCityInfo = curCity.provinceName;
      }
      if (tempCityInfo == null) {
        if (curCity.cityName != null) {
          tempCityInfo = curCity.cityName;
        }
      } else {

        tempCityInfo += curCity.cityName;
      }
      if (curCity.countyName != null) {
        tempCityInfo += curCity.countyName;
      }
    }
    // cityIndex advances even when no name results, so an unnamed entry is skipped for good.
    cityIndex++;
    if (tempCityInfo == null) {
      return -1;
    }
    if (cityIndex == 0) {
      return -1;
    } else {
      if (!isFirstCity) {

        cityText = "您已进入" + tempCityInfo + "。";
        prevCityDist = curCity.pointIndex;
        promptState.announced = true;
        lastCityInfoTime = System.currentTimeMillis();
        return 391;
      }
    }
    return -1;
  }

  /**
   * 纠正城市播放的序号
   *
   * @param index
   */
  public void setCityIndex(int index) {
    // Sets the next city guide entry to examine, without checking it against the list size.
    this.cityIndex = index;
  }

  /**
   * 将部分数据复位
   */
  public void reset() {
    // Clears throttles, resume points, the sign index and the city position, so the next checks
    // start from the route's beginning. Camera indices and the traffic and city timestamps are
    // left as they are.
    busy = false;
    lastCheckTime = 0;
    lastCameraTime = 0;
    this.speechText = null;
    lastEndIndex = 0;
    jamScanIndex = 0;
    counter = 0;
    lastTime = 0;
    lastCount = 0;
    lastJamTime = 0;
    cityIndex = 0;
    status = -1;
    trafficSignIndex = -1;
    busy = false;
  }

  /**
   * 清空上一次的播放内容
   */
  public void clearSpeech() {
    // Drops the last built text and releases the straight-road busy flag, leaving all check
    // bookkeeping unchanged.
    this.speechText = null;
    busy = false;
  }

    /** Name of this prompt source for the logs. */
    public String getSpeechTypeName() {
        return "navi";
    }
}
