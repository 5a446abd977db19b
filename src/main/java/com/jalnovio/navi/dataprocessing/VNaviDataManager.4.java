package com.jalnovio.navi.dataprocessing;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovio.navi.VNInterface;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.common.GuideInfo;
import com.jalnovio.navi.geo.GuideState;
import com.jalnovio.navi.common.RouteRequest;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.matching.matching.MapMatching;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.route.RouteNode;
import com.jalnovio.navi.voice.PlaybackState;
import com.jalnovio.navi.voice.VoicePrompter;

public final class VNaviDataManager {

	public int count150;
	public int count500;
	public int bindState;
	public int bindFailCount;
	int cachedPointCount;
	int boundSegmentIndex;
	Context context;
	private int crossX;
	private int crossY;
	double totalDistance;
	private Handler handler;
	public boolean requestPending = false;
	public NaviMergeManager routeData = null;
	private MapMatching mapMatching = null;
	public StopCollector crossInfo = null;
	public GemoPoint recentPoints[] = null;
	public GemoPoint[] trackPoints = null;
	public GemoPoint[] matchedPoints = null;
	public int defaultState = -1;
	public boolean hasStarted = false;
	double accumulatedDistance = 0.0;
	GemoPoint lastPoint = null;
	private long lastGpsTime = 0L;
	private long lastMatchTime = 0L;
	private boolean gpsAlertPending = false;
	private boolean gpsAlertSent = false;

	private long lastCheckTime2 = 0L;

	private long lastMovingTime = 0L;

	public boolean isNavigating = true;

	public boolean crossHeep = false;

	public boolean trafficLineEnabled = false;
	int matchSeq = 0;
	public int lastLaneIndex = -1;

	public boolean allowReroute = true;

	private boolean matchStarted = false;

	private int holdCount = 0;

	private Handler trafficLineHandler = new Handler();
	private RunnableTrafficLine trafficLineRunnable = null;
	int recentCount = 0;
	private int requestType;
	double lapDistance;
	double segmentDistance;
	int msgFlag;
	public RouteRequest guide;
	public GuideInfo guideInfo;
	public RoadMatcher guidance;
	public VoicePrompter cameraManager;
	public PlaybackState guideMessage;
	public GuideState guideState;
	int currentIndex;
	public int cameraCount;
	public int stateFlags;
	public int naviMode;
	// speed of each cached track point
	int[] linkIds;
	// time of each cached track point
	long[] mapIds;
	int pointCount;
	int matchState;
	int shiftCount;
	NaviDataLoader bufferB;
	NaviDataLoader bufferC;
	int sectionCounter;
	int segmentCounter;
	int lastSectionId;
	int segmentThreshold;
	boolean sectionCheckEnabled;
	public float currentSpeed;
	boolean isRouteSet;
	boolean isPathReady;
	int levelThreshold;
	boolean averageSpeedFixed;
	public float averageSpeed;
	boolean matchingPaused;
	int matchFlags;
	int matchLevel;

	class RunnableTrafficLine implements Runnable {
		
		@Override
		public void run() {
			Log.e("Time", "TrafficLine2 : " + System.currentTimeMillis());
			VNInterface.getInstance(context).updateTrafficLine();
			// Reposting makes this run every 60 s until removeCallbacks is called on
			// trafficLineHandler.
			trafficLineHandler.postDelayed(this, 60 * 1000);
		}
	}

	/**
	 * Handles one location fix. It buffers it, binds it to the route, updates guidance and
	 * prompts, and decides on rerouting.
	 */
	public void setCurrentPos(GemoPoint p) {
		currentSpeed = (float) p.m_Speed;
		NaviLogger.getInstance().writeNaviLog(" onLocationChanged 7 ");
		NaviLogger.getInstance().writeNaviLog("navtest accuracy = " + p.m_Accuracy);
		NaviLogger.getInstance().writeNaviLog("SetCurrentPos---1---" + p.y + "-------" + p.x);
		// Mode 16 reports on/off road with message 58 (1 or 2) on every fix.
		if (16 == naviMode) {
			// Coordinates are integers in units of 1/3.6e6 degree. y is latitude and x is
			// longitude, so y = 143100000 gives 39.75 degrees.
			if (!mapMatching.isOffRoad(p.y / 3.6E06, p.x / 3.6E06, p.m_Speed, p.m_Accuracy, p.m_Bearing)) {
				handler.sendMessage(handler.obtainMessage(58, Integer.valueOf(1)));
			} else {
				handler.sendMessage(handler.obtainMessage(58, Integer.valueOf(2)));
			}
			
			lastGpsTime = System.currentTimeMillis();
			NaviLogger.getInstance().writeNaviLog("SetCurrentPos---2-1---");
			Log.e("hm", "SetCurrentPos---2-1---");
			// The GPS-recovered prompt 304 plays once per pending alert. Message 57 replaces 51
			// while a request is pending.
			if (gpsAlertPending) {
				NaviLogger.getInstance().writeNaviLog("SetCurrentPos---3---");
				NaviLogger.getInstance().writeNaviLog("SetCurrentPos---3---");
				lastMatchTime = System.currentTimeMillis();
				gpsAlertSent = false;
				if(guideMessage == null){
					guideMessage = new PlaybackState();
				}
				gpsAlertPending = false;
				guideMessage.reset();
				guideMessage.turnType = 0;
				NaviLogger.getInstance().writeNaviLog(" onLocationChanged 8 ");
				guideMessage.promptIndex = 304;
				String voiceResult = cameraManager.buildSound(2, guideMessage);
				if (!(TextUtils.isEmpty(voiceResult))) {
					if (requestPending) {
						handler.sendMessage(handler.obtainMessage(57, voiceResult));
					} else {
						handler.sendMessage(handler.obtainMessage(51, voiceResult));
					}
				}
			}
			NaviLogger.getInstance().writeNaviLog("SetCurrentPos---4---");
			
			// Only a second slow fix in a row gets past this block. The first slow fix after
			// moving returns at 173, and tunnel areas hand over to inertial navigation instead.
			if (p != null && p.m_Speed < 1.0) {
				if (isNearTunnelExit()) {
					NaviLogger.getInstance().writeNaviLog("当前道路为隧道，开启惯性导航");
					startTunnelNav(currentSpeed, guidance.matchIndex - 1, guidance.segmentIndex);
					return;
				}
				
				if (guidance.distanceHistory[0] < p.getAccCoefficient() * 35.0F
						&& (stateFlags & 0x40) > 0
						&& naviMode != 128) {
					stateFlags -= 64;
				}
				bindFailCount = 0;
				lastCheckTime2 = System.currentTimeMillis();
				if (this.trackPoints[0] == null || !(this.trackPoints[0].m_Speed < 1.0)) {
					return;
				}
				lastMovingTime = System.currentTimeMillis();
			}
		}
		NaviLogger.getInstance().writeNaviLog("SetCurrentPos----m_NaviStatusRun=" + isNavigating);
		if (!isNavigating) {
			NaviLogger.getInstance().writeNaviLog("导航已暂停");
			return;
		}
		
		NaviLogger.getInstance().writeNaviLog(" onLocationChanged 9 ");
		NaviLogger.getInstance().writeNaviLog("SetCurrentPos---5---");
		
		double distanceTemp;
		// Distance is only accumulated when the previous fix has error code -1; otherwise the step
		// adds nothing.
		if (recentPoints[0] != null && recentPoints[0].m_ierrorCode == -1) {
			distanceTemp = GeoMath.distance(p, recentPoints[0]);
		} else {
			distanceTemp = 0.0;
		}

		segmentDistance += distanceTemp;
		lapDistance += distanceTemp;
		totalDistance += distanceTemp;
		p.m_Timer = System.currentTimeMillis();
		GemoPoint tmp = new GemoPoint(p);

		// shiftCount is min(matchState, 9), so recentPoints must hold at least 10 entries.
		// Example: on the 4th fix matchState is 3, slots 3..1 take the old 2..0, then matchState
		// becomes 4.
		if (10 > matchState) {
			shiftCount = matchState;
		} else {
			shiftCount = 10 - 1;
		}
		for (int i = shiftCount; i > 0; i--) {
			// Copies are stored, so later edits to one slot never touch its neighbour.
			recentPoints[i] = new GemoPoint(recentPoints[i - 1]);
		}
		recentPoints[0] = new GemoPoint(tmp);
		if (matchState < 10) {
			matchState++;
		}
		NaviLogger.getInstance().writeNaviLog("SetCurrentPos---6---");
		// trackPoints, mapIds and linkIds are shifted together and must stay index-aligned. Each
		// must hold at least 20 entries.
		int trackIndex = 20 - 1;
		if (20 > cachedPointCount) {
			trackIndex = cachedPointCount - 1;
		}
		for (; trackIndex > 0; trackIndex--) {
			trackPoints[trackIndex] = new GemoPoint(trackPoints[trackIndex - 1]);
			mapIds[trackIndex] = mapIds[trackIndex - 1];
			linkIds[trackIndex] = linkIds[trackIndex - 1];
		}
		trackPoints[0] = new GemoPoint(tmp);
		linkIds[0] = (int) currentSpeed;
		mapIds[0] = System.currentTimeMillis();
		if(cachedPointCount<20){
			cachedPointCount++;
		}
		if (1 == msgFlag && handler != null) {
			handler.sendMessage(handler.obtainMessage(11));
		}

		NaviLogger.getInstance().writeNaviLog(" onLocationChanged 10 ");
		NaviLogger.getInstance().writeNaviLog("SetCurrentPos---7---");
		// Matching runs only while bits 0x100 and 4 are clear and matching is not paused.
		if ((stateFlags & 0x100) <= 0 && (stateFlags & 4) <= 0 && !matchingPaused) {
			NaviLogger.getInstance().writeNaviLog(" onLocationChanged 11 ");
			if (guideState == null) {
				guideState = new GuideState();
			}
			NaviLogger.getInstance().writeNaviLog(" onLocationChanged 12 ");
			// The first fix is measured from the route start, later ones from the previous fix.
			if (0 == shiftCount && 1 == matchState && tmp != null) {
				double tmpResult = GeoMath.distance(guide.startPoint, tmp);
				// Truncation on each fix drops fractions, so steps under 1 m never add to
				// currentIndex or cameraCount.
				currentIndex = (int) (currentIndex + tmpResult);
				cameraCount = (int) (cameraCount + tmpResult);
			} else if (shiftCount > 0 && null != recentPoints[1] && tmp != null) {
				double tmpResult = GeoMath.distance(recentPoints[1], tmp);
				currentIndex = (int) (currentIndex + tmpResult);
				cameraCount = (int) (cameraCount + tmpResult);
			}
			NaviLogger.getInstance().writeNaviLog(" onLocationChanged 13 ");
			if(guidance.suspended){
				return;
			}
			NaviLogger.getInstance().writeNaviLog("SetCurrentPos---8---");
			if(bindState > 0){
				return;
			}
			NaviLogger.getInstance().writeNaviLog(" onLocationChanged 14 ");
			if ((stateFlags & 4) == 0 && null != routeData.getStepInfo(-1)) {
				lastPoint = new GemoPoint(recentPoints[0]);
				matchSeq ++;
				GemoPoint tmpPnt;
				// Simulated points skip map matching and restart the matched-point buffer.
				if(!tmp.simPoint){
					MapMatching.MatchLink matchItem = mapMatching.matchLocation(tmp.y / 3.6E06, tmp.x / 3.6E06, tmp.m_Speed,
							tmp.m_Accuracy, tmp.m_Bearing);

					if(matchItem != null){
						NaviLogger.getInstance().writeNaviLog("LonLat," + matchSeq + "," + matchItem.getLinkId() + "," + tmp.x / 3.6E06 + "," + tmp.y / 3.6E06 + 
								"," + matchItem.getLongitude() + "," + matchItem.getLatitude() + "," + tmp.m_Speed);
						Log.e("Matching", "LonLat," + matchSeq + "," + matchItem.getLinkId() + "," + tmp.x / 3.6E06 + "," + tmp.y / 3.6E06 + 
								"," + matchItem.getLongitude() + "," + matchItem.getLatitude() + "," + tmp.m_Speed);
					}
					
					// A longitude of 1.0 degree or less is treated as no match, and the raw fix is
					// bound instead.
					if (null != matchItem && matchItem.getLongitude() > 1.0) {
						tmpPnt = new GemoPoint((int) (matchItem.getLongitude() * 3.6E06),
								(int) (matchItem.getLatitude() * 3.6E06));
						if(mapMatching.isRouteStable(tmp.m_Speed, tmp.m_Accuracy)){
							mapMatching.clearHistory();
						}
					} else {
						tmpPnt = new GemoPoint(tmp);
					}
				}else{
					this.pointCount = 0;
					this.matchedPoints = new GemoPoint[20];
					tmpPnt = new GemoPoint(tmp);
				}
				
				guidance.matchOnRoute(
						routeData.getStepInfo(-1), routeData.getLinkGroup(),
						tmpPnt, naviMode, matchFlags, matchLevel);
				boundSegmentIndex = guidance.segmentIndex;
				
				NaviLogger.getInstance().writeBindLog(
						"Bind," + (tmp == null ? 0.0 : tmp.x / 3.6E06)
								+ "," + (tmp == null ? 0.0 : tmp.y / 3.6E06)
								+ ","
								+ (tmpPnt == null ? 0.0 : tmpPnt.x / 3.6E06)
								+ ","
								+ (tmpPnt == null ? 0.0 : tmpPnt.y / 3.6E06)
								+ ","
								+ (guidance.projectedPoint == null ? 0.0 : guidance.projectedPoint.x
										/ 3.6E06)
								+ ","
								+ (guidance.projectedPoint == null ? 0.0 : guidance.projectedPoint.y
										/ 3.6E06));
				// bindFailCount counts consecutive fixes farther than 35 m times the accuracy
				// coefficient from the route. Any close fix resets it.
				if (guidance.isNotArrived()) {
					if (guidance.distanceHistory[0] > tmp.getAccCoefficient() * 35.0F) {
						bindFailCount += 1;
					}else{
						bindFailCount = 0;
					}
					if(crossHeep && !bufferB.loading && (routeData.currentSegment & 0x8000) > 0){
						RouteNode gd = routeData.getLinkGroup().guides.get(guidance.searchStartIndex);
						if(routeData.getCurrentRoute().isLinkMissing(gd.segmentId, gd.linkId)){
							Log.e("navtestLog", "Cross heep 1");
							routeData.getCurrentRoute().markOthersSkipped();
							int[] skipped = routeData.getCurrentRoute().getSkippedIndices();
							handler.sendMessage(handler.obtainMessage(54, skipped));
							VNInterface.getInstance(context).refreshCrossRoute();
						}else{
							int[] xy = routeData.getCurrentRoute().findNearbyLink(crossX, crossY, guidance.projectedPoint.x, guidance.projectedPoint.y, guidance.searchStartIndex);
							if(xy != null){
								Log.e("navtestLog", "Cross heep 2");
								crossX = xy[0];
								crossY = xy[1];
								VNInterface.getInstance(context).refreshCrossRoute();
							}
						}
					}

					isRouteSet = true;
					int matchedRoadId = guidance.matchedLinkId;
					// Message 52 is sent only when the matched link changes.
					if (lastLaneIndex != matchedRoadId && handler != null) {
						handler.sendMessage(handler.obtainMessage(52, Integer.valueOf(matchedRoadId)));
						lastLaneIndex = matchedRoadId;
					}
					NaviLogger.getInstance().writeNaviLog("主辅路：" + matchedRoadId);
					guidance.baseIndex = guidance.segmentIndex;
					guidance.retryCount = guidance.matchIndex;
					// Remaining distance is the distance to the next shape point plus its prefix.
					// Example: prefix[5] = 1200 and the projected point 30 m before point 5 gives
					// 1230. Past the last point only the direct distance is kept.
					if (routeData.getStepInfo(-1).distancePrefix == null) {
						routeData.getStepInfo(-1).totalDistance = routeData
								.getStepInfo(-1).totalTime;
					} else if (guidance.matchIndex < routeData.getStepInfo(-1).pointCount) {
						double tmpResult = GeoMath.distance(routeData.getStepInfo(-1).points
								.get(guidance.matchIndex),
								guidance.projectedPoint);
						routeData.getStepInfo(-1).totalDistance = tmpResult
								+ routeData.getStepInfo(-1).distancePrefix[guidance.matchIndex];
					} else {
						double tmpResult = GeoMath
								.distance(routeData.getStepInfo(-1).points
										.get(routeData.getStepInfo(-1).pointCount - 1),
										guidance.projectedPoint);
						routeData.getStepInfo(-1).totalDistance = tmpResult;
					}
					
					// This local shadows the matchState field, which counts buffered recent fixes.
					int matchState = guidance.state;
					// State 17 returns before prompts, messages 42/53 and via-point checks.
					if (matchState == 17) {
						return;
					}
					// state 20 skips the prompt handling below
					if (matchState != 20) {
						switch (matchState) {
						case 24:
							bindState += 1;
							if (1 == bindState) {
								crossHeep = false;
								guidance.setSuspended(true);
								SectionPoint asgs = routeData.getStepInfo(-1).sections.get(guidance.segmentIndex);
								
								GemoPoint tmpPt2 = routeData.getStepInfo(-1).points
										.get(asgs.fromIndex + 1);
								GemoPoint tmpPt1 = guide.endPoint;
								GemoPoint tmpPt3 = routeData.getStepInfo(-1).points
										.get(asgs.fromIndex);
								int distance;
								int direction;
								int[] pSounds;
								// The extra distance prompt {14, distance, 36} is used only when
								// the end point is not on side 1 of the last segment and a
								// next-turn distance exists.
								if (GeoMath.relativeSide(tmpPt1.x, tmpPt1.y, tmpPt3.x,
										tmpPt3.y, tmpPt2.x, tmpPt2.y) != 1
										&& null != tmpPt2 && null != tmpPt1
										&& (tmpPt2.x != tmpPt1.x || tmpPt2.y != tmpPt1.y)
										&& (distance = this.computeNextTurnDistance()) != -1) {
									direction = 3;
									pSounds = new int[] { 14, distance, 36 };
								} else {
									direction = -1;
									pSounds = null;
								}
								guideMessage.turnType = 502;
								guideMessage.promptIndex = 14;
								guideMessage.nodes = pSounds;
								guideMessage.stepIndex = direction;
								String voiceResult = cameraManager.buildSound(
										1, guideMessage);
								if (!(TextUtils.isEmpty(voiceResult))) {
									handler.sendMessage(handler.obtainMessage(
											51, voiceResult));
								}
								refreshGuidanceState();
								if (naviMode == 128) {
									handler.sendMessage(handler.obtainMessage(43));
								} else {
									handler.sendMessage(handler.obtainMessage(44));
								}
								return;
							}
							break;
						case 26: {
							RouteNode gd = routeData.getLinkGroup().guides.get(guidance.searchStartIndex);
							boolean arriveFlag = false;
							if(gd != null){
								for(int i = 0; i < gd.nodeCodes.length; i++){
									if (gd.nodeCodes[i] == 0) {
										arriveFlag = true;
										break;
									}
								}
							}
							// The 150 m and 500 m hints are each spoken once, guarded by
							// count150/count500. They are skipped when the guide node carries a
							// zero node code.
							if(!arriveFlag && ((guidance.distanceHint == 150 && this.count150 == 0)
								|| (guidance.distanceHint == 500 && this.count500 == 0))){
								
								if(guidance.distanceHint == 150 ){
									this.count150 += 1;
								}
								if(guidance.distanceHint == 500){
									this.count500 += 1;
								}
								if(guideMessage == null){
									guideMessage = new PlaybackState();
								}
								guideMessage.reset();
								guideMessage.turnType = 0;
								guideMessage.roadIndex = (int) routeData.getStepInfo(-1).totalDistance;
								guideMessage.promptIndex = 91;
								String voiceResult = cameraManager.buildSound(2,
										guideMessage);
								if (!(TextUtils.isEmpty(voiceResult))) {
									handler.sendMessage(handler.obtainMessage(
											51, voiceResult));
								}
							}
							break;
						}
						default:
							break;
						}
					}

					if (guidance.distanceHistory[0] < tmp.getAccCoefficient() * 35.0F
							&& (stateFlags & 0x40) > 0
							&& naviMode != 128) {
						stateFlags -= 64;
						int currentState = guidance.state;
					}
					boolean needSend = updateGuideInfo();

					if (!averageSpeedFixed) {
						averageSpeed = guideState.averageSpeed;
					}

					if (true == needSend) {
						boolean needSound;
						if ((true == sectionCheckEnabled)
								&& (segmentThreshold < guidance.segmentWeight)
								&& guidance.segmentIndex < routeData
										.getStepInfo(-1).pointTotal - 1) {
							SectionPoint current = getPointAt(guidance.segmentIndex);
							SectionPoint next = getPointAt(guidance.segmentIndex + 1);
							// no new prompt while still on the same section
							if (null != current
									&& null != next
									&& lastSectionId == current.sectionId) {
								needSound = false;
							} else {
								needSound = true;
							}
						} else {
							needSound = true;
						}
						updateCurrentSegment(guidance.segmentIndex);
						if (needSound
								&& true == routeData.getStepInfo(-1).valid) {
							// In mode 16, lane info is processed only when needsReroute() agrees.
							if(16 == naviMode){
								if(this.needsReroute()){
									this.processLaneInfo(false, false, null);
								}
							}else{
								this.processLaneInfo(false, false, null);
							}
						}
					}
					if (handler != null) {
						handler.sendMessage(handler.obtainMessage(42));
						handler.sendMessage(handler.obtainMessage(53));
					}

					if (routeData.getStepInfo(-1) != null && null != this.routeData.getStepInfo(-1).sectionIndexes) {
						int k1 = this.routeData.getStepInfo(-1).sectionIndexes.length;
						// At most one via point is cleared per fix. It is marked -1, reported
						// 1-based with message 45, and the array is dropped after the last one.
						for (int i = 0; i < k1 && null != this.routeData.getStepInfo(-1).sectionIndexes; i++) {
							if (this.routeData.getStepInfo(-1).sectionIndexes[i] > 0
									&& guidance.matchIndex >= this.routeData
											.getStepInfo(-1).sectionIndexes[i]
									&& (i == 0
											|| i > 0
											&& guidance.matchIndex > this.routeData
													.getStepInfo(-1).sectionIndexes[i - 1])) {
								this.routeData.getStepInfo(-1).sectionIndexes[i] = -1;
								clearViaPoint(i);
								if (i == this.routeData.getStepInfo(-1).sectionIndexes.length - 1) {
									this.routeData.getStepInfo(-1).sectionIndexes = null;
								}
								NaviLogger.getInstance().writeNaviLog(
										"SetCurrentPos---途经点---");
								if (null != handler) {
									handler.sendMessage(handler
											.obtainMessage(45, Integer.valueOf(i + 1)));
								}
								break;
							}
						}
					}
				} else if (!guidance.hasSpecialLink(routeData.getLinkGroup(), guidance.currentSegment)) {
					bindFailCount += 1;
					Log.e("navtest7", " Bind Fail  ");
					Log.e("hm", "SetCurrentPos---绑定失败次数："+bindFailCount);
					NaviLogger.getInstance().writeNaviLog("Bind Fail");
					NaviLogger.getInstance().writeNaviLog("SetCurrentPos---绑定失败次数 :  " + bindFailCount);
				}
				NaviLogger.getInstance().writeNaviLog("SetCurrentPos---9--- :  " + bindFailCount);
				Log.e("hm", "SetCurrentPos---9---");
				if(bindState > 0){
					return;
				}
				if(checkOffRoute(tmp) && this.recentCount == 0){
					NaviLogger.getInstance().writeNaviLog("SetCurrentPos---10---");
					return;
				}
				NaviLogger.getInstance().writeNaviLog("SetCurrentPos---11---");
				boolean offsetTunnel = isNearTunnelExit();
				if (bindFailCount == 3 && routeData.getStepInfo(-1).valid && naviMode != 128) {
					stateFlags |= 0x40;
					NaviLogger.getInstance().writeNaviLog("SetCurrentPos---13---偏离状态");
				} else if (((offsetTunnel && bindFailCount > 4) || (!offsetTunnel && bindFailCount >= 4))
						&& naviMode != 128) {
					Log.e("navtest", " File 30 ");
					NaviLogger.getInstance().writeNaviLog("File 30");
					
					// A hard reroute needs 30 failures and more than 100 m from the route. It also
					// needs at least 5 s since the last slow fix seen at 171.
					if(bindFailCount >= 30 && recentCount == 0 && guidance.distanceHistory[0] > 100.0){
						if(System.currentTimeMillis() - lastCheckTime2 <= 5000L){
							return;
						}
						routeData.getStepInfo(-1).valid = true;
						isPathReady = true;
						bindFailCount = 0;
						requestType = 1003;
						NaviLogger.getInstance().writeNaviLog("SetCurrentPos---偏航 isReroute=" + allowReroute);
						if (allowReroute) {
							NaviLogger.getInstance().writeNaviLog("SetCurrentPos---14---偏航 ");
							this.guidance.setSuspended(true);
							if(handler != null){
								stateFlags |= 0x100;
								handler.sendMessage(handler.obtainMessage(41));
							}
							VNInterface.getInstance(this.context).requestRoute(256, tmp, guide.endPoint);
						}
						return;
					}
					NaviLogger.getInstance().writeNaviLog("SetCurrentPos---15---");
					Log.e("hm", "SetCurrentPos---15---");
					if(currentSpeed < 1.0F){
						NaviLogger.getInstance().writeNaviLog("SetCurrentPos---16---");
						Log.e("hm", "SetCurrentPos---16---");
						return;
					}
					// A soft rebind needs the off-route bit, an off-route check and a straight
					// track once more than 5 fixes are buffered.
					if ((stateFlags & 0x40) > 0 && isOffRoute() && recentCount == 0
							&& (this.matchState > 5 && this.isStraightTrack() || this.matchState <= 5)) {
						requestType = 1002;
						if (allowReroute) {
							NaviLogger.getInstance().writeNaviLog("SetCurrentPos---17---偏航 ");
							this.startBind();
						}
					}
				}
			}
		}
	}

	/**
	 * Needs at least 5 recent fixes, which also guarantees recentPoints[0..4] are filled before
	 * they are read without null checks.
	 */
	private boolean isStraightTrack(){
		if(matchState < 5){
			return false;
		}
		// Being more than 80 m from the route counts as off route straight away.
		if(guidance.distanceHistory[0] > 80.0){
			return true;
		}
		int count = matchState;
		if(count > 10){
			count = 10;
		}
		int index = 4;
		int decelerationCount = 0;
		int sumSpeed = 0;
		for(int i = 4; i >= 0; i--){
			GemoPoint point = this.recentPoints[i];
			if(point.m_Speed <= 2.0){
				decelerationCount += 1;
			}
			sumSpeed = (int) (sumSpeed + point.m_Speed);
		}
		if(decelerationCount >= 5){
			return false;
		}
		// Integer average, so a speed sum of 9 over 5 fixes gives 1 and is rejected.
		if (sumSpeed / 5 < 2){
			return false;
		}
		GemoPoint startPoint = this.recentPoints[0];
		int lastIndex = count - 1;
		GemoPoint endPoint = this.recentPoints[lastIndex];
		if (endPoint == null) {
			return true;
		}
		double previousDis;
		double firstDis = previousDis = guidance.distanceHistory[4];
		int shorterCount = 0;
		// Any step that brings the fix closer to the route means it is converging, so the track is
		// not treated as straight.
		while (index >= 0) {
			double dis = guidance.distanceHistory[index];
			if (dis < firstDis) {
				shorterCount++;
			} else if (dis < previousDis) {
				shorterCount++;
			}
			index--;
			previousDis = dis;
		}
		if(shorterCount >= 1){
			return false;
		}
		double headDis = GeoMath.distance(this.recentPoints[0], this.recentPoints[1]);
		double trailDis = GeoMath.distance(endPoint, startPoint);
		double count2 = 0.0;
		int i = lastIndex;
		double pathDis = 0.0;
		while (i > 0) {
			GemoPoint tempPoint = this.recentPoints[i - 1];
			count2 += tempPoint.m_Speed;
			pathDis += GeoMath.distance(endPoint, tempPoint);
			i--;
			endPoint = tempPoint;
		}
		boolean result = !(headDis * lastIndex - pathDis < 20.0) || !(pathDis - trailDis > 20.0);
		boolean accurateResult = pathDis < this.recentPoints[0].getAccCoefficient() * 35.0F ? false : result;
		double countValue = count;
		// count2 / countValue * countValue equals the speed sum, so this rejects a path longer
		// than twice the summed speeds.
		return pathDis / 2.0 > trailDis ? false : pathDis > count2 / countValue * countValue * 2.0 ? false : accurateResult;
	}
	
	/**
	 * Only the first call requests a route from lastPoint and stores naviMode in defaultState.
	 * Every call resets holdCount to 32.
	 */
	public void startMatchHold(){
		if (!this.matchStarted) {
			this.pointCount = 0;
			this.matchedPoints = new GemoPoint[20];
			this.matchStarted = true;
			this.defaultState = naviMode;
			VNInterface.getInstance(context).requestRoute(256, this.lastPoint,
					guide.endPoint);
		}
		this.holdCount = 32;
	}
	
	private void scheduleTrafficLine() {
		Log.e("Time", "TrafficLine1 : " + System.currentTimeMillis());
		if(!trafficLineEnabled){
			return;
		}
		// Removing the old runnable first keeps a single update chain. The first update comes
		// after 60 s.
		if(trafficLineHandler != null){
			trafficLineHandler.removeCallbacks(trafficLineRunnable);
		}
		trafficLineRunnable = new RunnableTrafficLine();
		trafficLineHandler.postDelayed(trafficLineRunnable, 60 * 1000);
	}
}
