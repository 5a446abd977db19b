package com.jalnovio.navi.dataprocessing;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalnovio.navi.VNInterface;
import com.jalnovio.navi.VNaviThread.VNaviBindThread;
import com.jalnovio.navi.broadcast.BroadcastRuleSet;
import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.config.ConfigManager.PathKey;
import com.jalnovio.navi.config.ConfigManager.UrlKey;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.geo.GeoUtils;
import com.jalnovio.navi.geo.GuideState;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.image.ImageRequestInfo;
import com.jalnovio.navi.image.NaviEngine;
import com.jalnovio.navi.matching.matching.MapMatching;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.route.RouteInfo;
import com.jalnovio.navi.route.RouteLine;
import com.jalnovio.navi.route.RouteNode;
import com.jalnovio.navi.route.RouteOffset;
import com.jalnovio.navi.voice.VoicePrompter;
import com.jalnovio.navi.walk.WalkHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 导航数据管理类
 */
public final class VNaviDataManager {

	// 播报规则集合
	public BroadcastRuleSet guidanceSettings = null;
	
	/** 路线数据实例 */
	public NaviMergeManager routeData = null;
	
	/** 上下文实例 */
	Context context;
	
	/** 地图匹配实例 */
	private MapMatching mapMatching = null;
	
	/** 导航引擎实例 */
	public NaviEngine downloadManager;
	
	public VoicePrompter cameraManager;
	
	/**Gps位置点信息*/
	public GemoPoint[] recentPoints = null;
	/**Gps匹配位置点信息*/
	public GemoPoint[] matchedPoints = null;
	
	/** 当前路线导引信息 */
	public RouteRequest guide = null;
	/** 路线引导管理器 */
	public RoadMatcher guidance = null;
	
	public double currentSpeed2 = 0;
	double displaySpeed = 0;
	
	double accumulatedDistance = 0;
	
	// 最后一个途经点的类型
	String lastPointType = "0";
	// 最后一个途经点的 m_iProcess
	String lastPointProcess = "0";
	// 导航状态标志位
	public int stateFlags;
	
	public GuideState guideState;

	public boolean flagBi = false;
	// 速度
	public float currentSpeed;
	public float averageSpeed;

	private boolean binding = false;

	public int naviMode;

	public Map<String, String> dataParams = null;

	long lastTickTime;
	int recentCount = 0;
	int jumpCount = 0;

	private long lastCheckTime2 = 0;
	private int offRouteCount = 0;
	// 避让路面数组
	private List<List<GemoPoint>> avoidPolygons = new ArrayList<List<GemoPoint>>();
	// 避让道路数组
	private List<String> avoidRoads = new ArrayList<String>();
	// 平行路标识，-1 视为 0
	public int lastLaneIndex = -1;

	short errorCode;

	public int bindState;
	
	public int bindFailCount;

	boolean flagAP;

	private Handler handler;

	String dataVersion;

	private int requestType;

	int requestMode;

	int requestNum;

	public VNaviBindThread bindThread;

	boolean isPathReady;

	int trackIndex;

	int turnIndex;

	int matchIndex;

	int matchCount;

	long[] timeRecords;

	NaviRecord naviRecord;

	WalkHttpClient walkClient;
	
	/**
	 * 获取当前匹配点
	 * 
	 * @return 匹配点，若无匹配点则返回GPS点，都没有则返回 null
	 */
	public GemoPoint getCurrentPoint() {
		// Assumes both arrays are non-empty whenever they are not null. A matched point takes
		// priority over the raw GPS point.
		if (this.matchedPoints != null && this.matchedPoints[0] != null) {
			return this.matchedPoints[0];
		} else if (this.recentPoints != null && this.recentPoints[0] != null) {
			return this.recentPoints[0];
		}
		return null;
	}
	
	/**
	 * 发起绑路请求
	 */
	public void startBind() {
		
		// A bind already in progress, or no known position, means nothing is started.
		if ( bindState > 0) {
			return;
		}
		if (getCurrentPoint() == null) { 
			return;
		}
			
			// The bind thread is created once and then reused, so the bind URL is read only on the
			// first call.
			if (bindThread == null) {
				bindThread = new VNaviBindThread(this, ConfigManager
						.getInstance().getUrl(UrlKey.BindURL));
			}
			
			bindThread.startBinding();
	}
	
	/**
	 * 发起重路请求
	 */
	public void reNavi(int iGPSSpeed) {
		if ((bindState > 0)) {
			return;
		}
		// Modes 512 and 1024 allow rerouting below a speed of 80, and all other modes below 70.
		if (naviMode == 512
				|| naviMode == 1024) {
			if (iGPSSpeed >= 2 * 40) {
				return;
			}
		} else if (iGPSSpeed >= 70) {
			return;
		}
		
		updateOffRouteCount();
		
		if (routeData.getStepInfo(-1) != null) {
			routeData.getStepInfo(-1).bindReNavi = true;
		}
		// These state changes happen even when handler is null. In that case no message or request
		// is sent.
		isPathReady = true;
		guidance.setSuspended(true);
		
		bindFailCount = 0;
		if (handler != null) {
			if ((bindState > 0))
				return;
			handler.sendMessage(handler.obtainMessage(41));
			// Bit 0x100 is set only after message 41 is queued and before the request starts.
			stateFlags |= 0x100;
			Log.e("hm", "VNBIndReNavi---1---");
			if (naviMode == 512
					|| naviMode == 1024) {
				// Needs recentPoints[0] and guide.endPoint to be present. The two modes call
				// different interface methods with the same 256 argument.
				VNInterface.getInstance(context).requestReNavi(recentPoints[0], guide.endPoint,
						256);
				Log.e("hm", "VNBIndReNavi---2---");
			} else {
				VNInterface.getInstance(context).requestReplan(256, recentPoints[0], guide.endPoint);
				Log.e("hm", "VNBIndReNavi---3---");
			}
		}
	}

	/**
	 * 比较近几帧GPS点的行驶方向与匹配方向是否明显偏离
	 */
	public boolean isDirectionDeviated() {
		// Within 5000 ms of lastCheckTime2 this reports no deviation without looking at any
		// points.
		if (System.currentTimeMillis() - lastCheckTime2 <= 5000L) {
			return false;
		}
		if (recentPoints == null || guidance.historyMatches == null) {
			return false;
		}
		
		// 较早两帧的中点
		GemoPoint olderMid = new GemoPoint();
		// Needs at least four recent GPS points, with index 0 the newest. A point counts as
		// missing only when both x and y are at or below zero.
		if (recentPoints[3] == null || (recentPoints[3].x <= 0 && recentPoints[3].y <= 0)
				|| recentPoints[2] == null || (recentPoints[2].x <= 0 && recentPoints[2].y <= 0)) {
			return false;
		}
		olderMid.x = (recentPoints[3].x + recentPoints[2].x) / 2;
		olderMid.y = (recentPoints[3].y + recentPoints[2].y) / 2;
		
		if (recentPoints[1] == null || (recentPoints[1].x <= 0 && recentPoints[1].y <= 0)
				|| recentPoints[0] == null || (recentPoints[0].x <= 0 && recentPoints[0].y <= 0)) {
			return false;
		}
		// 较新两帧的中点
		GemoPoint newerMid = new GemoPoint();
		newerMid.x = (recentPoints[1].x + recentPoints[0].x) / 2;
		newerMid.y = (recentPoints[1].y + recentPoints[0].y) / 2;
		// 四帧的中心点
		GemoPoint center = new GemoPoint();
		center.x = (recentPoints[3].x + recentPoints[2].x + recentPoints[1].x + recentPoints[0].x) / 4;
		center.y = (recentPoints[3].y + recentPoints[2].y + recentPoints[1].y + recentPoints[0].y) / 4;
		
		int trackAngle = (int) GeoUtils.calcAngle(olderMid, newerMid);
		int centerAngle = (int) GeoUtils.calcAngle(guidance.historyMatches[3], center);
		int roadAngle = (int) GeoUtils.calcAngle(guidance.historyMatches[3], guidance.roadPoints[3]);
		int trackDiff = angleDiff(trackAngle, roadAngle);
		angleDiff(centerAngle, roadAngle);
		// Evaluated as (trackDiff >= 30 && distance > 40) || distance > 80, so a match distance
		// over 80 reports a deviation whatever the angle.
		return trackDiff >= 30 && guidance.distances[0] > 40.0 || guidance.distances[0] > 80.0;
	}

	/** 两个角度（度）之间的最小夹角 */
	int angleDiff(int angle1, int angle2) {
		// Expects both angles in 0..359. A difference below -360 would leave a negative remainder
		// in Java. For example, 350 and 10 give 340, which folds to 20.
		int diff = (angle1 - angle2 + 360) % 360;
		return diff > 180 ? 360 - diff : diff;
	}
	
	public GemoPoint filterGpsPoint(GemoPoint newGps, GemoPoint oldGps) {
		Log.e("getStrainPoint", " newGps.m_Speed : " + newGps.m_Speed);
		
		if (newGps == null || oldGps == null)
			return newGps;
		if (newGps.m_Speed < 10.0)
			return newGps;
		
		if (jumpCount > 5) {
			jumpCount = 0;
			return newGps;
		}
		
		if (lastTickTime == 0) {
			lastTickTime = System.currentTimeMillis();
		}
		long distTime = System.currentTimeMillis() - lastTickTime;
		
		// The tick time is refreshed before the early returns below, so a skipped fix still
		// restarts the interval.
		lastTickTime = System.currentTimeMillis();
		
		if ((newGps.m_Timer - oldGps.m_Timer) > 5000) {
			return newGps;
		}
		
		// A long gap between calls accepts the fix and starts recentCount. The counter then rises
		// once per call and returns to 0 after passing 6.
		if (distTime > 5000) {
			recentCount++;
			return newGps;
		}
		if (recentCount > 0) {
			recentCount++;
		}
		if (recentCount > 6) {
			recentCount = 0;
		}
		
		// 计算最快速度下的可通行长度
		double max_speed = currentSpeed * 1.0 * 1000 / 3600/1000;
		double mileage = max_speed * distTime;
		
		double distance = GeoMath.calcDistance(oldGps, newGps);
		
		Log.e("getStrainPoint", " max_speed : " + max_speed +" - "+mileage + " - " + distance + " - " + distTime+" - " +currentSpeed);
		
		// A rejected fix keeps the old point. After more than five rejections the next fix is
		// accepted, which keeps the filter from holding a stale point for good.
		if (distance > mileage * 2) {
			jumpCount++;
			return oldGps;
		}
		
		return newGps;
	}

	
	/** 比较GPS轨迹与匹配轨迹的方向 */
	public boolean needsReroute() {
		if (guidance == null) {
			return true;
		}
		
		if (recentPoints == null || recentPoints.length != 5) {
			return true;
		}
		
		if (guidance.historyMatches == null
				|| guidance.historyMatches.length != 5) {
			return true;
		}
		
		final GemoPoint GPS_Start = guidance.historyMatches[0];
		// Here a point counts as uninitialised when either coordinate is zero. isDirectionDeviated
		// requires both coordinates to be at or below zero.
		if (GPS_Start == null || GPS_Start.x == 0 || GPS_Start.y == 0) {
			return true; // Start point not initialized
		}
		final GemoPoint GPS_Middle = guidance.historyMatches[1];
		if (GPS_Middle == null || GPS_Middle.x == 0 || GPS_Middle.y == 0) {
			return true; // Middle point not initialized
		}
		final GemoPoint GPS_End = guidance.historyMatches[2];
		if (GPS_End == null || GPS_End.x == 0 || GPS_End.y == 0) {
			return true; // End point not initialized
		}
		
		final double directFirst = GeoUtils.calcAngle(GPS_Middle,
				GPS_Start);
		final double directSecond = GeoUtils.calcAngle(GPS_End,
				GPS_Middle);
		
		final GemoPoint MAP_Start = recentPoints[0];
		if (MAP_Start == null || MAP_Start.x == 0 || MAP_Start.y == 0) {
			return true; // Start point not initialized
		}
		final GemoPoint MAP_Middle = recentPoints[1];
		if (MAP_Middle == null || MAP_Middle.x == 0 || MAP_Middle.y == 0) {
			return true; // Middle point not initialized
		}
		final GemoPoint MAP_End = recentPoints[2];
		if (MAP_End == null || MAP_End.x == 0 || MAP_End.y == 0) {
			return true; // End point not initialized
		}
		
		final double directMapFirst = GeoUtils.calcAngle(MAP_Middle, MAP_Start);
		final double directMapSecond = GeoUtils.calcAngle(MAP_End, MAP_Middle);
		
		final double diff1 = Math.abs(directFirst - directMapFirst);
		final double diff2 = Math.abs(directSecond - directMapSecond);
		
		
		// Returns false only when both segment pairs differ by 45 to 315 degrees. A difference
		// under 45 or over 315, such as 350 for nearly equal headings across north, returns true,
		// and so does a NaN angle.
		if (!(diff1 >= 45) || !(diff1 <= 315) || !(diff2 >= 45) || !(diff2 <= 315)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 设置当前数据版本信息
	 * 
	 * @param info
	 *            数据版本.
	 */
	public void setDataVersion(String info) {
		this.dataVersion = info;
	}

	public void setRequestMode(int iRequetMode) {
		this.requestMode = iRequetMode;
	}
	
	private void resetState() {
		binding = false;
		flagBi = false;
		if (flagAP) {
			flagAP = false;
		}
	}
	/**
	 * 初始化方法
	 */
	public void init(Context context) {
		this.context = context;
		mapMatching = new MapMatching(context, ConfigManager.getInstance()
				.getUrl(UrlKey.MPURL));
		// NaviEngine takes dataVersion and handler as they are at this moment, so both must be set
		// before init. guidanceSettings must already be non-null.
		downloadManager = new NaviEngine(dataVersion, handler, context);
		String path = ConfigManager.getInstance().getPath(PathKey.OfflinePath)
				+ "/download/PlaySection.xml";
		guidanceSettings.loadDefaultConfig(context, path);
	}

	/**
	 * 从 nSeg 起查找第一条限速信息并返回其限速值，低于引擎阈值或未找到时返回 -1
	 */
	public int findSpeedLimit(int nSeg, int node,
			GemoPoint backpoint) {
		int iSpeedlimit = -1;
		int nSeg_Test = nSeg;
		// Stops at the first segment that has a limit entry. If that limit is below the engine
		// threshold the result is -1, and later segments are not searched.
		while (nSeg_Test < routeData.getStepInfo(-1).segmentCount) {
			RouteSegment rs = routeData.getStepInfo(-1).segments
					.get(nSeg_Test);
			int lv = rs.sequence;
			// A sequence of -1 means the segment has no speed-limit entry.
			if (lv != -1) {
				ImageRequestInfo limitItem = routeData.getStepInfo(-1).speedLimits.get(lv);
				
				if (limitItem != null) {
					
					if (limitItem.speedLimit < downloadManager.getSpeedLimitThreshold()) {
						return -1;
					} else {
						iSpeedlimit = limitItem.speedLimit;
						return iSpeedlimit;
					}
				}
			}
			nSeg_Test++;
		}
		return iSpeedlimit;
	}

	public Map<String, String> buildRouteParams(int sX, int sY, int mode,
			int time, double distance) {
		
		// Every build method clears and refills this one shared map and returns that same
		// instance. A caller must copy the result before the next build call.
		if (dataParams == null) {
			dataParams = new HashMap<String, String>();
		} else {
			dataParams.clear();
		}
		
		dataParams.put("Client_Path_Time", time + "");
		dataParams.put("Client_Path_Distance", (int) distance + "");
		
		dataParams.put("FasterRoad", "true");
		dataParams.put("dataver", dataVersion);
		
		dataParams.put("Path_Type", routeData.currentSegment + "");
		
		// 设置请求类型
		putDataType(mode);
		
		// Coordinates are sent as the stored integer divided by 3600000. For example, 419040000
		// gives 116.4.
		dataParams.put("X1", sX / 3600000.0 + "");
		dataParams.put("Y1", sY / 3600000.0 + "");
		dataParams.put("X2", guide.endPoint.x / 3600000.0 + "");
		dataParams.put("Y2", guide.endPoint.y / 3600000.0 + "");
		
		dataParams.put("avoidpolygons", getAvoidPolygons());
		// Avoided roads are joined with ";", so ["a","b"] gives "a;b". An empty list still sends
		// an empty "avoidroad" key.
		if (avoidRoads != null && avoidRoads.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < avoidRoads.size(); i++) {
				sb.append(avoidRoads.get(i));
				
				if (i != avoidRoads.size() - 1) {
					sb.append(";");
				}
			}
			dataParams.put("avoidroad", sb.toString());
		} else {
			dataParams.put("avoidroad", "");
		}
		
		String sViaX = "";
		String sViaY = "";
		String sViaName = "";
		if (guide.activePoints != null && guide.activePoints.length > 0) {
			for (int i = 0; i < guide.activePoints.length; i++) {
				final GemoPoint wayPoint = guide.activePoints[i];
				if (wayPoint != null) {	
					if (wayPoint.x > 0 && wayPoint.y > 0) {
						if (i == 0) {
							sViaX = "" + wayPoint.x / 3600000.0;
							sViaY = "" + wayPoint.y / 3600000.0;
							sViaName = wayPoint.m_sName;
						} else {
							sViaX += ("," + wayPoint.x / 3600000.0);
							sViaY += ("," + wayPoint.y / 3600000.0);
							sViaName += ("," + wayPoint.m_sName);
						}
						// After the loop these hold the process and type of the last valid
						// waypoint, not the first.
						lastPointProcess = "" + wayPoint.m_iProcess;
						lastPointType = "" + wayPoint.m_iType;
					}
				}
			}
			// viaX and viaY are sent only when at least one waypoint has positive coordinates.
			// viaName is checked on its own.
			if (!(sViaX == null || sViaX.equals("")) && !(sViaY == null || sViaY.equals(""))){
				dataParams.put("viaX", sViaX);
				dataParams.put("viaY", sViaY);
			}
		}
		
		dataParams.put("startName", "");
		dataParams.put("endName", guide.endPoint.m_sName);

		if (!(sViaName == null || sViaName.equals(""))) {
			dataParams.put("viaName", sViaName);
		}
		
		return dataParams;
	}
	
	/**
	 * 创建请求参数集合
	 */
	public Map<String, String> buildNaviParams(int sX, int sY, int startIndex) {
		
		if (dataParams == null) {
			dataParams = new HashMap<String, String>();
		} else {
			dataParams.clear();
		}
		
		// searchStartIndex must be a valid node index. When a next node exists, both IDs are sent
		// as "current*next", for example "12*13".
		RouteNode rn = routeData.getLinkGroup().nodes
				.get(guidance.searchStartIndex);
		if (guidance.searchStartIndex + 1 < routeData.getLinkGroup().nodes
				.size()) {
			RouteNode rn_Test = routeData.getLinkGroup().nodes
					.get(guidance.searchStartIndex + 1);
			dataParams.put("SMapID", rn.segmentId + "*" + rn_Test.segmentId);
			dataParams.put("SLinkID", rn.linkId + "*" + rn_Test.linkId);
		} else {
			dataParams.put("SMapID", rn.segmentId + "");
			dataParams.put("SLinkID", rn.linkId + "");
		}
		
		// The end IDs come from the last node of the link group, so the group must not be empty.
		RouteNode tempRn = routeData.getLinkGroup().nodes
				.get(routeData.getLinkGroup().nodes.size() - 1);
		dataParams.put("dataver", dataVersion);
		dataParams.put("Path_Type", routeData.currentSegment + "");
		// 设置请求类型
		
		putDataType(startIndex);
		
		dataParams.put("X1", guide.startPoint.x / 3600000.0 + "");
		dataParams.put("Y1", guide.startPoint.y / 3600000.0 + "");
		
		List<RouteOffset> rq_H = routeData.getCurrentRoute().getHistoryLinks(
				guidance.searchStartIndex);
		StringBuffer rq_H_s = new StringBuffer();
		StringBuffer rq_L_s = new StringBuffer();
		// Offsets are joined with "*". The X and Y lists keep the same order, so entry i of each
		// belongs to the same offset.
		if (rq_H != null) {
			for (int i = 0; i < rq_H.size(); i++) {
				rq_H_s.append(rq_H.get(i).offsetX);
				rq_L_s.append(rq_H.get(i).offsetY);
				if (i != rq_H.size() - 1) {
					rq_H_s.append("*");
					rq_L_s.append("*");
				}
			}
		}
		
		dataParams.put("historyMapID", rq_H_s.toString());
		dataParams.put("historyLinkID", rq_L_s.toString());
		
		List<RouteOffset> rq_R = routeData.getCurrentRoute().getReserveLinks(
				routeData.getCurrentRoute().getCurrentIndex(), guidance.searchStartIndex);
		StringBuffer rq_R_s = new StringBuffer();
		StringBuffer rq_L_l = new StringBuffer();
		
		if (rq_R != null) {
			for (int i = 0; i < rq_R.size(); i++) {
				rq_R_s.append(rq_R.get(i).offsetX);
				rq_L_l.append(rq_R.get(i).offsetY);
				if (i != rq_R.size() - 1) {
					
					rq_R_s.append("*");
					rq_L_l.append("*");
				}
			}
		}
		
		dataParams.put("reserveMapID", rq_R_s.toString());
		dataParams.put("reserveLinkID", rq_L_l.toString());
		dataParams
				.put("X2",
						guide.endPoint.x
								/ 3600000.0 + "");
		dataParams
				.put("Y2",
						guide.endPoint.y
								/ 3600000.0 + "");
		dataParams.put("EMapID", tempRn.segmentId + "");
		dataParams.put("ELinkID", tempRn.linkId + "");
		
		dataParams.put("avoidpolygons", getAvoidPolygons());
		if (this.avoidRoads != null && avoidRoads.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < avoidRoads.size(); i++) {
				sb.append(avoidRoads.get(i));
				
				if (i != avoidRoads.size() - 1) {
					sb.append(";");
				}
			}
			dataParams.put("avoidroad", sb.toString());
		} else {
			dataParams.put("avoidroad", "");
		}
		
		String sViaX = "";
		String sViaY = "";
		String sViaName = "";
		if (guide.activePoints != null && guide.activePoints.length > 0) {
			for (int i = 0; i < guide.activePoints.length; i++) {
				final GemoPoint wayPoint = guide.activePoints[i];
				if (wayPoint != null) {	
					if (wayPoint.x > 0 && wayPoint.y > 0) {
						if (i == 0) {
							sViaX = "" + wayPoint.x / 3600000.0;
							sViaY = "" + wayPoint.y / 3600000.0;
							sViaName = wayPoint.m_sName;
						} else {
							sViaX += ("," + wayPoint.x / 3600000.0);
							sViaY += ("," + wayPoint.y / 3600000.0);
							sViaName += ("," + wayPoint.m_sName);
						}
						lastPointProcess = "" + wayPoint.m_iProcess;
						lastPointType = "" + wayPoint.m_iType;
					}
				}
			}
			if (!(sViaX == null || sViaX.equals("")) && !(sViaY == null || sViaY.equals(""))){
				dataParams.put("viaX", sViaX);
				dataParams.put("viaY", sViaY);
			}
		}
		
		dataParams.put("startName", "");
		dataParams.put("endName", guide.endPoint.m_sName);

		if (!(sViaName == null || sViaName.equals(""))) {
			dataParams.put("viaName", sViaName);
		}
		
		return dataParams;
	}

	public Map<String, String> buildPathParams(GemoPoint EndPoint,GemoPoint sp, int mode) {
		if (dataParams == null) {
			dataParams = new HashMap<String, String>();
		} else {
			dataParams.clear();
		}

		// "orgion" takes EndPoint and "destination" takes sp, in that order.
		dataParams.put("orgion", EndPoint.DX + "," + EndPoint.DY);
		dataParams.put("destination", sp.DX + "," + sp.DY);
		
		RouteLine line = routeData.getStep(-1);
		StringBuffer xys = new StringBuffer();
		RouteInfo routeInfo = line.getGuide();
		if (routeInfo.points != null) {
			for (int i = 0; i < routeInfo.points.size(); i++) {
				xys.append((routeInfo.points.get(i).x / 3600000.0 + "") + ","
						+ (routeInfo.points.get(i).y / 3600000.0));
				if (i != routeInfo.points.size() - 1) {
					xys.append(";");
				}
			}
			
		}
		
		dataParams.put("xys", xys.toString());

		StringBuffer links = new StringBuffer();
		List<RouteNode> linkGroup = line.getBlockData().nodes;
		for (int i = 0; i < linkGroup.size(); i++) {
			RouteNode rn = linkGroup.get(i);
			// Each link is written as "timestamp * 100000 + duration, duration". For example,
			// timestamp 3 and duration 250 give "300250,250".
			links.append(((rn.timestamp * 100000) + rn.duration) + ","
					+ rn.duration);
			if (i != linkGroup.size() - 1) {
				links.append(";");
			}
		}
		
		dataParams.put("links", links.toString());

		dataParams.put("type", mode + "");
		
		dataParams.put("pathexits", "1");
		
		dataParams.put("Ver", "0");
		return dataParams;
	}
	
	public Map<String, String> buildRerouteParams(int startIndex,
			RouteRequest oldRequest) {
		if (dataParams == null) {
			dataParams = new HashMap<String, String>();
		} else {
			dataParams.clear();
		}
		
		dataParams.put("dataver", dataVersion);
		dataParams.put("Path_Type", routeData.currentSegment + "");
		// 设置请求类型
		putDataType(startIndex);
		
		dataParams.put("turnnum", offRouteCount + "");
		dataParams.put("requesttype", requestType + "");
		dataParams.put("requestnum", requestNum + "");
		dataParams.put("mapid", getCurrentLinkIds()[0] + "");
		dataParams.put("linkid", getCurrentLinkIds()[1] + "");
		
		
		String sUpdateX1 = buildTrackString(true);
		String sUpdateY1 = buildTrackString(false);
		
		Log.e("trace", " X1 = " + sUpdateX1 + " - " + sUpdateY1);
		
		NaviLogger.getInstance().writeNaviLog(
				" Mode = " + naviMode + " | 128");
		NaviLogger.getInstance().writeNaviLog(
				"X1=" + sUpdateX1 + " Y1=" + sUpdateY1);
		
		
		
		// The fallback sends only the old start point. Otherwise X1 and Y1 list the old start
		// first and then the track string.
		if (sUpdateX1 == null || sUpdateY1 == null
				|| startIndex == 1) {
			dataParams
					.put("X1",
							oldRequest.startPoint.x
									/ 3600000.0 + "");
			dataParams
					.put("Y1",
							oldRequest.startPoint.y
									/ 3600000.0 + "");
		} else {
			
			dataParams.put(
					"X1",
					oldRequest.startPoint.x
							/ 3600000.0 + "," + sUpdateX1);
			
			dataParams.put(
					"Y1",
					oldRequest.startPoint.y
							/ 3600000.0 + "," + sUpdateY1);
		}
		dataParams.put("X2",
				oldRequest.endPoint.x
						/ 3600000.0 + "");
		dataParams.put("Y2",
				oldRequest.endPoint.y
						/ 3600000.0 + "");
		// 避让面
		dataParams.put("avoidpolygons", getAvoidPolygons());
		// 避让路
		if (avoidRoads != null && avoidRoads.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < avoidRoads.size(); i++) {
				sb.append(avoidRoads.get(i));
				if (i != avoidRoads.size() - 1) {
					sb.append(";");
				}
			}
			dataParams.put("avoidroad", sb.toString());
		} else {
			dataParams.put("avoidroad", "");
		}

		String sViaX = "";
		String sViaY = "";
		String sViaName = "";
		if (oldRequest.activePoints != null && oldRequest.activePoints.length > 0) {
			for (int i = 0; i < oldRequest.activePoints.length; i++) {
				final GemoPoint wayPoint = oldRequest.activePoints[i];
				if (wayPoint != null) {	
					if (wayPoint.x > 0 && wayPoint.y > 0) {
						if (i == 0) {
							sViaX = "" + wayPoint.x / 3600000.0;
							sViaY = "" + wayPoint.y / 3600000.0;
							sViaName = wayPoint.m_sName;
						} else {
							sViaX += ("," + wayPoint.x / 3600000.0);
							sViaY += ("," + wayPoint.y / 3600000.0);
							sViaName += ("," + wayPoint.m_sName);
						}
						lastPointProcess = "" + wayPoint.m_iProcess;
						lastPointType = "" + wayPoint.m_iType;
					}
				}
			}
			if (!(sViaX == null || sViaX.equals("")) && !(sViaY == null || sViaY.equals(""))){
				dataParams.put("viaX", sViaX);
				dataParams.put("viaY", sViaY);
			}
		}

				
				dataParams.put("startName",oldRequest.startPoint.m_sName);
				dataParams.put("endName", oldRequest.endPoint.m_sName);

				if (!(sViaName == null || sViaName.equals(""))) {
					dataParams.put("viaName", sViaName);
				}

		
		String sUpdateX2 = getMapIdsString();
		// "time" and "speed" fall back to the old start point's timer and speed whenever any of
		// the track or ID strings is null.
		if (sUpdateX2 == null || sUpdateX1 == null || sUpdateY1 == null) {
			dataParams.put("time", oldRequest.startPoint.m_Timer + "");
		} else {
			dataParams.put("time", sUpdateX2);
		}
		String sUpdateY2 = getLinkIdsString();
		if (sUpdateY2 == null || sUpdateX1 == null || sUpdateY1 == null) {
			dataParams.put("speed", (int) oldRequest.startPoint.m_Speed + "");
		} else {
			dataParams.put("speed", sUpdateY2);
		}
		
		int leftCandidate;
		// -1 is sent as 0, values 1 and 2 swap places, and any other value is sent unchanged.
		if (lastLaneIndex == -1) {
			leftCandidate = 0;
		} else {
			leftCandidate = lastLaneIndex;
		}
		
		switch (leftCandidate) {
			case 0:
				leftCandidate = 0;
				break;
			case 1:
				leftCandidate = 2;
				break;
			case 2:
				leftCandidate = 1;
				break;
			
		}
		
		dataParams.put("parallelroad", String.valueOf(leftCandidate));
		return dataParams;
	}
	
	/**
	 * Format is "x,y;x,y" for each polygon, with polygons separated by "|". For example, two
	 * triangles give "a,b;c,d;e,f|g,h;i,j;k,l". No polygons gives "".
	 */
	private String getAvoidPolygons() {
		String sAvoidPolygons = "";
		if (avoidPolygons != null && avoidPolygons.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < avoidPolygons.size(); i++) {
				StringBuffer sp = new StringBuffer();
				List<GemoPoint> polygon = avoidPolygons
						.get(i);
				for (int j = 0; j < polygon.size(); j++) {
					GemoPoint wayPoint = polygon.get(j);
					sp.append(wayPoint.x / 3600000.0);
					
					sp.append(",");
					
					sp.append(wayPoint.y / 3600000.0);
					
					if (j != polygon.size() - 1) {
						sp.append(";");
					}
				}
				
				sb.append(sp.toString());
				
				if (i != avoidPolygons.size() - 1) {
					sb.append("|");
				}
			}
			
			sAvoidPolygons = sb.toString();
		}
		
		return sAvoidPolygons;
	}
}
