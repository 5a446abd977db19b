/*
 * Converts walking route results into the navigation model's path, step and guide objects, and
 * turns guidance playback state into spoken prompt text. buildPaths goes through each route of a
 * controller. It first gives every step but the last a borrowed name and a list of numeric voice
 * codes, then builds a MapNaviPath and a guide list and stores both back on the route. Coordinates
 * are integers divided by 3,600,000, with y as latitude and x as longitude. composeVoiceText and
 * buildReroutePrompt read and update progress kept in PromptState and NaviPromptBuilder between
 * calls, so their repeat suppression depends on calls arriving in playback order.
 */
package com.jalnovio.navi.walk;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovio.navi.VNInterface;
import com.jalnovio.navi.dataprocessing.VNaviDataManager;
import com.jalnovio.navi.geo.CityInfoPoint;
import com.jalnovio.navi.geo.GeoUtils;
import com.jalnovio.navi.geo.NaviUtils;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.route.RouteSummary;
import com.jalnovio.navi.voice.NaviPromptBuilder;
import com.jalnovio.navi.voice.PlaybackState;
import com.jalnovio.navi.voice.PromptState;
import com.jalnovio.navi.voice.VoiceUtils;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.obnofen.api.navi.model.NaviCity;
import com.obnofen.api.navi.model.NaviDistrict;
import com.obnofen.api.navi.model.NaviLatLng;
import com.obnofen.api.navi.model.NaviMark;

import java.util.ArrayList;
import java.util.List;

public final class NaviPathBuilder {
	/**
	 * Stops at the first route that is null or has no steps (break, not continue), so later routes
	 * get no path. Requires non-null startPoint and endPoint, and activePoints at least
	 * viaPointCount long when present.
	 */
	public static void buildPaths(WalkController controller, RouteRequest param) {
		if (controller == null || controller.routes == null || controller.routes.size() <= 0)
			return;
		List<WalkRoute> routes = controller.routes;
		for (int ri = 0; ri < routes.size(); ri++) {
			WalkRoute route = routes.get(ri);
			if (route == null || route.steps == null || route.steps.size() <= 0)
				break;
			List<WalkStep> steps = route.steps;
			// 添加名称
			for (int i = 0; i < steps.size(); i++) {
				WalkStep ws = steps.get(i);
				// The final step gets neither a borrowed name nor voice codes; it only serves as a
				// look-ahead target for earlier steps.
				if (i == steps.size() - 1)
					continue;
				WalkStep ws2 = null;
				// Looks ahead at most three steps. A named step ends the search and supplies its
				// name, an unnamed step with the same non-zero action is skipped over, and any
				// other step clears ws2. Example: actions [3,3,3,5] with only step 2 named, so
				// step 0 skips step 1 and borrows step 2's name.
				int j = i + 1;
				for (; j < steps.size() && j < i + 4; j++) {
					ws2 = steps.get(j);
					if (ws2.nameRef > 0)
						break;
					if (ws2.actionType == ws.actionType && ws.actionType > 0)
						continue;
					ws2 = null;
					break;
				}
				// Only a null or empty name is replaced; an existing name is kept even when a
				// later step is named.
				if (ws2 != null && (ws.name == null || ws.name.equals(""))) {
					ws.nameRef = ws2.nameRef;
					ws.name = ws2.name;
				}
				// Each listed action adds one or two prefix voice codes in a fixed order; unlisted
				// actions, including 0, add none here.
				switch (ws.actionType) {
				case 1:
					ws.voiceCodes.add(801);
					break;
				case 2:
					ws.voiceCodes.add(802);
					break;
				case 3:
					ws.voiceCodes.add(822);
					ws.voiceCodes.add(803);
					break;
				case 4:
					ws.voiceCodes.add(825);
					ws.voiceCodes.add(804);
					break;
				case 9:
					ws.voiceCodes.add(809);
					break;
				case 10:
					ws.voiceCodes.add(825);
					ws.voiceCodes.add(810);
					break;
				case 11:
					ws.voiceCodes.add(825);
					ws.voiceCodes.add(811);
					break;
				case 12:
					ws.voiceCodes.add(825);
					ws.voiceCodes.add(812);
					break;
				case 13:
					ws.voiceCodes.add(813);
					break;
				case 14:
					ws.voiceCodes.add(825);
					ws.voiceCodes.add(814);
					break;
				case 16:
					ws.voiceCodes.add(822);
					ws.voiceCodes.add(816);
					break;
				case 17:
					ws.voiceCodes.add(825);
					ws.voiceCodes.add(817);
					break;
				case 18:
					ws.voiceCodes.add(823);
					ws.voiceCodes.add(818);
					break;
				case 19:
					ws.voiceCodes.add(823);
					ws.voiceCodes.add(819);
					break;
				case 20:
					ws.voiceCodes.add(823);
					ws.voiceCodes.add(820);
					break;
				case 21:
					ws.voiceCodes.add(823);
					ws.voiceCodes.add(821);
					break;
				default:
					break;
				}
				// Actions 0 to 2 then add a direction code from mapDirectionCode, and 77 followed
				// by a nameRef marks a road name; 77 and 20 are the markers composeVoiceText
				// truncates at. A special step adds only 560 and skips the rest.
				if (ws.actionType == 0 || ws.actionType == 1 || ws.actionType == 2) {
					if (ws.special) {
						ws.voiceCodes.add(560);
						continue;
					}
					if (ws.nameRef > 0) {
						ws.voiceCodes.add(mapDirectionCode(ws.directionCode));
						ws.voiceCodes.add(77);
						ws.voiceCodes.add(ws.nameRef);
					} else {
						ws.voiceCodes.add(mapDirectionCode(ws.directionCode));
						if (ws.actionType == 1 || ws.actionType == 2) {
							// Reading i + 1 stays in range because the last step was skipped
							// above.
							WalkStep wsn = steps.get(i + 1);
							if (wsn.nameRef > 0) {
								ws.voiceCodes.add(77);
								ws.voiceCodes.add(wsn.nameRef);
							}
						}
					}
				} else {
					// Other actions only announce a name, as 20, 77 and the nameRef; unnamed steps
					// keep just their action codes.
					if (ws.nameRef > 0) {
						ws.voiceCodes.add(20);
						ws.voiceCodes.add(77);
						ws.voiceCodes.add(ws.nameRef);
					}
				}
			}

			MapNaviPath dp = new MapNaviPath();
			dp.setAllLength(route.totalLength);// 总距离
			dp.setTollCost(0);// 过路费
			dp.setPromptInfo("");// 提示详情
			dp.setTollLength(0);// 收费长度
			dp.setMainRoads(route.mainRoads);// 主要道路
			dp.setStrategy(1);// 策略
			// 途经点
			List<NaviLatLng> wps = new ArrayList<NaviLatLng>();
			// One slot per via point; a null active point adds no coordinate and leaves its index
			// at 0, so wps can be shorter than wpsIdx.
			int[] wpsIdx = new int[route.viaPointCount];
			if (param.activePoints != null) {
				List<GemoPoint> points = new ArrayList<GemoPoint>();
				for (int i = 0; i < route.viaPointCount; i++) {
					GemoPoint p = param.activePoints[i];
					points.add(p);
					if (p != null) {
						// Example: y = 143,640,000 gives 143,640,000 / 3,600,000 = 39.9 degrees.
						wps.add(new NaviLatLng(p.y / 3600000.0d, p.x / 3600000.0d));
						wpsIdx[i] = route.viaPointIndexes[i];
					}
				}
				dp.setWayPointIndex(wpsIdx);
				dp.setWayPoint(wps);
			} else {
				dp.setWayPointIndex(new int[0]);
				dp.setWayPoint(null);
			}
			// 线坐标
			List<NaviLatLng> lls = new ArrayList<NaviLatLng>();
			for (int i = 0; i < route.points.size(); i++)
				lls.add(new NaviLatLng(route.points.get(i).y / 3600000.0d, route.points.get(i).x / 3600000.0d));
			dp.setCoordList(lls);
			// totalDuration is divided by 1000 and truncated to whole units.
			dp.setAllTime(route.totalDuration / 1000);// 总时间
			dp.setStartPoint(new NaviLatLng(param.startPoint.y / 3600000.0d, param.startPoint.x / 3600000.0d));// 起始点
			dp.setEndPoint(new NaviLatLng(param.endPoint.y / 3600000.0d, param.endPoint.x / 3600000.0d));// 结束点
			// 步骤
			List<MapNaviStep> lns = new ArrayList<MapNaviStep>();
			// Runs to route.stepCount, which must not exceed steps.size().
			for (int i = 0; i < route.stepCount; i++) {
				WalkStep ws = steps.get(i);
				MapNaviStep dps = new MapNaviStep();
				dps.setLinks(null);
				dps.setTollCost(0);
				// Positive only if cumulativeDistances falls along the route; e.g. 1,200 at the
				// start index and 950 at the end index give 250.
				dps.setLength(route.cumulativeDistances[ws.startDistance] - route.cumulativeDistances[ws.endDistance]);
				dps.setStartIndex(ws.startDistance);
				dps.setEndIndex(ws.endDistance);
				// Adding 500 rounds to the nearest thousand, and a zero result is raised to 1;
				// e.g. 400 gives 0 and then 1, while 1,500 gives 2.
				int time = (ws.duration + 500) / 1000;
				if (time == 0)
					dps.setTime(1);
				else
					dps.setTime(time);
				dps.setTrafficLightCount(0);
				List<NaviLatLng> cdd = new ArrayList<NaviLatLng>();
				// Bounds are inclusive, so neighbouring steps share their boundary point.
				for (int j = ws.startDistance; j <= ws.endDistance; j++) {
					GemoPoint p = route.points.get(j);
					cdd.add(new NaviLatLng(p.y / 3600000.0d, p.x / 3600000.0d));
				}
				dps.setCoords(cdd);
				dps.setChargeLength(0);
				lns.add(dps);
			}
			dp.setSteps(lns);
			dp.setStepsCount(route.stepCount);// 步骤数量
			dp.setTaxiCost(route.taxiCost);// 打车费用
			dp.setTrafficLightCount(0);// 红绿灯
			dp.setCameraCount(0);// 电子眼数量
			// Centre is the midpoint of the bounding box, scaled like every other point.
			dp.setCenterForPath(new NaviLatLng((route.bounds.getMaxY() + route.bounds.getMinY()) / 2 / 3600000.0d, (route.bounds.getMaxX() + route.bounds.getMinX()) / 2 / 3600000.0d));
			route.naviPath = dp;

			route.guides = buildGuides(route);
		}
	}

	/**
	 * Returns steps.size() + 1 guides: a start guide, one per step boundary and a destination
	 * guide. Steps must be non-empty, since step 0 is read unconditionally.
	 */
	public static List<MapNaviGuide> buildGuides(WalkRoute route) {
		List<WalkStep> steps = route.steps;
		List<MapNaviGuide> list = new ArrayList<MapNaviGuide>();
		MapNaviGuide dg = new MapNaviGuide();
		dg.setTime(steps.get(0).duration / 1000);
		GemoPoint p = route.points.get(0);
		dg.setCoord(new NaviLatLng(p.y / 3600000.0d, p.x / 3600000d));
		dg.setIconType(1);
		// Start heading is the bearing from the first route point to the end point of the first
		// step.
		dg.setOrientation(VNInterface.angleToDirection(GeoUtils.calcBearing(p, route.points.get(steps.get(0).endDistance))));
		dg.setPassedCities(buildPassedCities(steps.get(0).cityInfos));// 通过行政区等
		dg.setLength(route.cumulativeDistances[steps.get(0).startDistance] - route.cumulativeDistances[steps.get(0).endDistance]);
		String prv = steps.get(0).preName;
		if (prv == null)
			prv = "";
		dg.setName(prv);
		dg.setPreName(null);
		dg.setPassedMarks(buildPassedMarks(steps.get(0).passedMarks));
		list.add(dg);

		for (int i = 0; i < steps.size() - 1; i++) {
			WalkStep ps = steps.get(i);
			Log.e("VNInterface", ps.preName + " - " + ps.name);
			WalkStep cs = steps.get(i + 1);

			dg = new MapNaviGuide();
			// Each boundary guide sits at the end of the previous step and faces along that step's
			// start-to-end bearing. It takes its name from the previous step but its time and
			// length from the following step.
			p = route.points.get(ps.endDistance);// 转弯或到头点
			dg.setOrientation(VNInterface.angleToDirection(GeoUtils.calcBearing(route.points.get(ps.startDistance), p)));
			dg.setCoord(new NaviLatLng(p.y / 3600000.0d, p.x / 3600000d));
			dg.setTime(cs.duration / 1000);
			dg.setLength(route.cumulativeDistances[cs.startDistance] - route.cumulativeDistances[cs.endDistance]);
			String name = "";
			if (!TextUtils.isEmpty(ps.name)) {
				name = ps.name;
			}
			// Special steps get icon 10, steps with an action use mapIconType, and the rest use
			// the raw directionCode.
			if (ps.special)
				dg.setIconType(10);
			else if (ps.actionType != 0)
				dg.setIconType(mapIconType(ps.actionType));
			else
				dg.setIconType(ps.directionCode);
			dg.setName(name);
			dg.setPassedMarks(buildPassedMarks(ps.passedMarks));
			dg.setPassedCities(buildPassedCities(ps.cityInfos));// 通过行政区等
			String prename = ps.preName;
			if (prename == null)
				prename = "";
			dg.setPreName(prename);
			list.add(dg);
		}

		// 目的地单独处理
		dg = new MapNaviGuide();
		dg.setTime(0);
		// Destination guide has zero time and length and icon 15. It sits at the last route point
		// and faces along the bearing from the last step's start.
		WalkStep ps = steps.get(steps.size() - 1);
		p = route.points.get(ps.startDistance);
		GemoPoint p2 = route.points.get(route.points.size() - 1);
		dg.setOrientation(VNInterface.angleToDirection(GeoUtils.calcBearing(p, p2)));
		dg.setCoord(new NaviLatLng(p2.y / 3600000.0d, p2.x / 3600000d));
		dg.setIconType(15);
		dg.setLength(0);
		dg.setName("");
		dg.setPassedCities(buildPassedCities(steps.get(steps.size() - 1).cityInfos));// 通过行政区等
		dg.setPassedMarks(buildPassedMarks(steps.get(steps.size() - 1).passedMarks));
		String rename = steps.get(steps.size() - 1).preName == null ? "" : steps.get(steps.size() - 1).preName;
		dg.setPreName(rename);
		list.add(dg);

		return list;
	}

	/**
	 * Returns null, not an empty list, for null or empty input. Fields map across as written:
	 * roadName, toll, laneCount, and distance and endNode as the scaled latitude and longitude.
	 */
	private static List<NaviMark> buildPassedMarks(List<RouteSummary> datas) {
		List<NaviMark> list = null;
		if ((datas != null) && (datas.size() > 0)) {
			list = new ArrayList<NaviMark>();
			for (int i = 0; i < datas.size(); i++) {
				RouteSummary data = datas.get(i);
				NaviMark dm = new NaviMark();
				dm.setName(data.roadName);
				dm.setDistance(data.toll);
				dm.setSide(data.laneCount);
				Log.e("getPassedMarks ", "步行---标志物:" + data.roadName);
				dm.setCoord(new NaviLatLng(data.distance / 3600000.0d, data.endNode / 3600000.0d));
				list.add(dm);
			}
		}
		return list;
	}

	/**
	 * 相邻的城市过虑掉
	 */
	@NonNull
	private static List<NaviCity> buildPassedCities(List<CityInfoPoint> infos) {
		// 通过行政区等
		List<NaviCity> nis = new ArrayList<NaviCity>();
		// infos must be non-null; each entry becomes a city holding exactly one district.
		for (int i = 0; i < infos.size(); i++) {
			CityInfoPoint info = infos.get(i);
			NaviCity ni = new NaviCity();
			ni.setAdcode("" + info.cityAdcode);
			ni.setCityCode("");
			ni.setName(info.cityName);
			NaviDistrict nd = new NaviDistrict();
			nd.setName(info.districtName);
			nd.setAdcode(info.districtAdcode + "");
			List<NaviDistrict> nds = new ArrayList<NaviDistrict>();
			nds.add(nd);
			ni.setDistricts(nds);
			nis.add(ni);
		}
		// Consecutive cities with the same adcode collapse into one and gain any district adcode
		// not yet listed, while a repeat after a different city starts a new entry. Example: A/a1,
		// A/a2, A/a1, B/b1, A/a1 gives A{a1,a2}, B{b1}, A{a1}.
		List<NaviCity> list = new ArrayList<NaviCity>();
		for (int i = 0; i < nis.size(); i++) {
			NaviCity ni = nis.get(i);
			if (i == 0)
				list.add(ni);
			else {
				NaviCity ni2 = list.get(list.size() - 1);
				if (ni2.getAdcode().equals(ni.getAdcode())) {
					// 只合到区内
					List<NaviDistrict> nd = ni.getDistricts();
					List<NaviDistrict> nd2 = ni2.getDistricts();
					NaviDistrict nd3 = nd.get(0);
					boolean contains = false;
					for (int j = 0; j < nd2.size(); j++) {
						NaviDistrict nd4 = nd2.get(j);
						if (nd3.getAdcode().equals(nd4.getAdcode()))
							contains = true;
					}
					if (!contains)
						nd2.add(nd3);
				} else {
					list.add(ni);
				}
			}
		}
		return list;
	}

	/**
	 * Gives the alternate text for 41 only when promptIndex is 41 and that text is non-empty;
	 * every other index returns null.
	 */
	public static String getExitPrompt(VNaviDataManager cache, PlaybackState state, PromptState lastState) {
		int license = state.promptIndex;
		String prompt = null;
		if (license != 1) {
			if (license == 41) {
				prompt = VoiceUtils.getNumberAlt(41, false);
				if (!TextUtils.isEmpty(prompt))
					return prompt;
			}
		}
		return null;
	}

	/**
	 * 组织语音播报文本
	 */
	public static String composeVoiceText(VNaviDataManager cache, PlaybackState state, PromptState lastState) {
		if (state == null)
			return "";
		// Copied on every non-null call, before any early return.
		lastState.roadIndex = state.roadIndex;
		// Index -1 is a progress check against the saved cursor and roadIndex. It counts as passed
		// when roadIndex rose at the same cursor or the cursor went back, and a pass returns ""
		// unless naviMode is 1024. Example: saved (5, 100) and now (5, 140) is a pass, while now
		// (6, 10) only updates the saved roadIndex.
		if (-1 == state.promptIndex
				&& (state.roadIndex >= 0 && lastState.lastRoadIndex >= 0)) {
			boolean passed = false;
			// A negative cursor overwrites the saved pair, so the comparison below then sees no
			// change.
			if (state.cursor < 0) {
				lastState.lastCursor = state.cursor;
				lastState.lastRoadIndex = state.roadIndex;
			}
			if (state.cursor >= lastState.lastCursor) {
				if (state.cursor == lastState.lastCursor) {
					if (lastState.lastRoadIndex < 0) {
						lastState.lastRoadIndex = state.roadIndex;
					} else {
						if (state.roadIndex > lastState.lastRoadIndex) {
							passed = true;
							lastState.lastRoadIndex = state.roadIndex;
						} else {
							lastState.lastRoadIndex = state.roadIndex;
						}
					}
				} else if (state.cursor == lastState.lastCursor + 1) {
					lastState.lastRoadIndex = state.roadIndex;
				}
			} else {
				lastState.lastCursor = state.cursor;
				lastState.lastRoadIndex = state.roadIndex;
				passed = true;
			}
			if (passed) {
				if (1024 != cache.naviMode)
					return "";
			}
		}
		// With no pending ids and no positive prompt index there is nothing to say.
		if (state.pendingIds == null && state.promptIndex <= 0)
			return "";
		List<Integer> groups = new ArrayList<>();
		StringBuffer sb = new StringBuffer();
		int typeCode = 0;
		boolean passed = false;
		int onCode = -1, forwardCode = -1;
		switch (state.promptIndex) {
		case 41:
			groups.add(41);
			break;
		case 14:
			groups.add(14);
			groups.add(36);
			break;
		case 91:
			groups.add(state.promptIndex);
			break;
		case 43:
			groups.add(state.promptIndex);
			if (state.stepIndex > 0) {
				groups.addAll(state.pendingIds);
			}
			break;
		// Builds 581, then 664 or 663 by guideHandle.mode, 675 for the road name, 603, 400 for the
		// zoneIndex distance, and then the pending ids.
		case 675:
			groups.add(581);
			if (state.guideHandle.mode == 1)
				groups.add(664);
			else if (state.guideHandle.mode == 2)
				groups.add(663);
			groups.add(675);
			groups.add(603);
			groups.add(400);
			groups.addAll(state.pendingIds);
			lastState.guideGroup = state.guideHandle.kind;
			break;
		default:
			// The distance code leads the list. If getSoundForDistance gives none,
			// getDistanceSound is used, except that a non -3 index whose cursor has not advanced
			// returns null.
			int distCode = VoiceUtils.getSoundForDistance(state.roadIndex, 2);
			if (state.stepIndex <= 0)
				return "";
			if (distCode < 0) {
				if (state.promptIndex != -3
						&& state.cursor <= lastState.lastCursor)
					return null;
				distCode = VoiceUtils.getDistanceSound(state.roadIndex);
			}
			if (distCode < 0) {
				return null;
			}
			// The same distance code at the same cursor as last time was already spoken.
			if (distCode == lastState.typeCode
					&& lastState.lastCursor == state.cursor)
				return null;
			typeCode = distCode;
			passed = (lastState.lastCursor == state.cursor
					&& state.roadIndex > lastState.lastRoadIndex);
			groups.add(0, distCode);
			groups.addAll(state.pendingIds);
			// For 700, the first stepIndex entries are scanned for the last 77 and 20 positions. A
			// 44, which mapDirectionCode gives for unmapped directions, returns "".
			if (distCode == 700) {
				for (int j = 0; j < state.stepIndex; j++) {
					Integer sound = groups.get(j);
					if (sound == 77)
						onCode = j;
					else if (sound == 20)
						forwardCode = j;
					else if (sound == 44)
						return "";
				}
			}
			break;
		}
		if (passed && 128 == cache.naviMode)
			return "";
		// 只读到道路码(77)或前方码(20)之前
		int length = groups.size();
		// Reads only up to the earliest 77 or 20. Index 0 holds the distance code, so onCode is
		// never 0. Example: [700, 45, 77, 30012] with stepIndex 4 gives length 2, so only 700 and
		// 45 are read.
		if (forwardCode >= 0 && onCode == -1)
			length = forwardCode;
		else if (forwardCode == -1 && onCode >= 0)
			length = onCode;
		else if (forwardCode != -1 && onCode != 0)
			length = forwardCode > onCode ? onCode : forwardCode;
		WalkStep step = cache.guidance.currentWalkLink;
		// Codes 1000 to 19999 other than 10004, and the distance code 400 outside prompt 675, add
		// no text.
		for (int i = 0; i < length; i++) {
			int code = groups.get(i);
			Log.e("hm", "实际语义ID=" + code);
			if (code == 675) {
				sb.append(state.guideHandle.roadName);
			} else if (code == 400) {
				String distance = null;
				if (state.promptIndex == 675)
					distance = NaviUtils.formatDistance(state.zoneIndex, false);
				if (distance != null) {
					sb.append(distance);
				}
			} else if (code == 10004) {
				sb.append(NaviUtils.formatKilometers(state.roadIndex));
			} else if (code < 1000) {
				String voice = VoiceUtils.getNumberAlt(code, false);
				if (!TextUtils.isEmpty(voice))
					sb.append(voice);
			} else if (code > 20000) {
				if (step != null && !TextUtils.isEmpty(step.name)) {
					sb.append(step.name);
				} else if (step != null && TextUtils.isEmpty(step.name)) {
					// When the current link has no name, the following step of the first primary
					// route is read instead, so step.index + 1 must be a valid step there.
					String currentRoadName = cache.routeData.primaryWalker.routes.get(0).steps.get(step.index + 1).name;
					if(!TextUtils.isEmpty(currentRoadName)){
						sb.append(currentRoadName);
					}
				}
			} else if (code == 20000) {
				WalkRoute route = cache.routeData.primaryWalker.routes.get(0);
				String preName;
				if (route != null && !TextUtils.isEmpty(route.steps.get(0).preName)) {
					preName = route.steps.get(0).preName;
					if (!TextUtils.isEmpty(preName)) {
						sb.append(preName);
					}
				}
			}
		}
		// Only a non-negative cursor is saved. typeCode is always saved and is 0 for the preset
		// branches, so the repeat check at the distance branch compares against 0 after them.
		if (state.cursor >= 0) {
			lastState.lastCursor = state.cursor;
			lastState.lastRoadIndex = state.roadIndex;
		}
		lastState.typeCode = typeCode;
		lastState.sourceCode = state.promptIndex;
		Log.e("hm", "组拼后：" + sb.toString());
		return sb.toString();
	}

	/**
	 * Gives no prompt below roadIndex 230. While speed is 0, or within 120,000 ms of the last
	 * prompt, it proceeds only once the cursor passes builder.pendingId; otherwise it returns null
	 * with busy left true.
	 */
	public static String buildReroutePrompt(NaviPromptBuilder builder, VNaviDataManager cache, PlaybackState state,
			PromptState promptState) {
		String nodeTtsText = null;
		builder.busy = true;

		if (state.roadIndex < 230) {
			builder.busy = false;
			return null;
		}
		float speed = builder.getCurrentSpeed();
		if (speed == 0 || System.currentTimeMillis() - builder.lastCameraTime < 120000) {
			if (builder.pendingId < state.cursor) {
				builder.busy = false;
				promptState.cursor = state.cursor;
			}
		} else {
			builder.busy = false;
			promptState.cursor = state.cursor;
		}
		if (builder.busy)
			return null;
		// A moving user sets promptIndex 411 and copies the pending ids into nodes; text is
		// composed only when the snap point's x is positive.
		if (speed != 0) {
			state.promptIndex = 411;
			state.nodes = new int[state.pendingIds.size()];
			for (int i = 0; i < state.nodes.length; i++) {
				state.nodes[i] = state.pendingIds.get(i);
			}
			if (state.nodes != null && cache.guidance.snapPoint.x > 0) {
				// A 30-slot code array holding 93 and 400 followed by zeros; the distance given is
				// roadIndex less 50, so 300 becomes 250.
				int[] evt0 = new int[30];
				evt0[0] = 93;
				evt0[1] = 400;
				nodeTtsText = VoiceUtils.composeTtsText(evt0, state.roadIndex - 50, false);
				String curRoaName = cache.guidance.currentWalkLink.preName;
				// The "&R" placeholder becomes the current link's preName, or the fixed
				// current-road text when preName is null.
				if (curRoaName != null)
					nodeTtsText = nodeTtsText.replaceAll("&R", curRoaName);
				else
					nodeTtsText = nodeTtsText.replaceAll("&R", "当前道路");
				// Text, cursor and time are stored here and gate the next call at the top of the
				// method.
				builder.cameraText = nodeTtsText;
				builder.pendingId = state.cursor;
				builder.lastCameraTime = System.currentTimeMillis();
				return nodeTtsText;
			}
		}
		// At zero speed or with a non-positive snap x the result is null, but busy has already
		// been cleared.
		return nodeTtsText;
	}

	/**
	 * Action pairs 1 and 2, 3 and 16, and 18 and 19 share icons; unlisted types, including 0, give
	 * 0.
	 */
	public static int mapIconType(int turnType) {
		int local = 0;
		switch (turnType) {
		case 2:
		case 1:
			local = 17;
			break;
		case 20:
			local = 20;
			break;
		case 4:
			local = 18;
			break;
		case 19:
		case 18:
			local = 21;
			break;
		case 21:
			local = 27;
			break;
		case 17:
			local = 26;
			break;
		case 10:
			local = 23;
			break;
		case 14:
			local = 24;
			break;
		case 16:
		case 3:
			local = 19;
			break;
		case 13:
			local = 30;
			break;
		case 11:
			local = 22;
			break;
		case 12:
			local = 31;
			break;
		default:
			local = 0;
			break;
		}
		return local;
	}

	/**
	 * Directions 2 to 8 map to consecutive codes 45 to 51; any other value, including 0 and 1,
	 * gives 44.
	 */
	private static int mapDirectionCode(int drt) {
		int directionCode = 0;
		switch (drt) {
		case 2:
			directionCode = 45;
			break;
		case 3:
			directionCode = 46;
			break;
		case 4:
			directionCode = 47;
			break;
		case 5:
			directionCode = 48;
			break;
		case 6:
			directionCode = 49;
			break;
		case 7:
			directionCode = 50;
			break;
		case 8:
			directionCode = 51;
			break;
		default:
			directionCode = 44;
			break;
		}
		return directionCode;
	}
}
