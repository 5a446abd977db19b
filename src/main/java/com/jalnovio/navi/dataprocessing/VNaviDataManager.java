package com.jalnovio.navi.dataprocessing;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovio.navi.VNInterface;
import com.jalnovio.navi.VNaviThread.VNaviBindThread;
import com.jalnovio.navi.broadcast.BroadcastRuleSet;
import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.engine.NaviEngine;
import com.jalnovio.navi.geo.CameraPoint;
import com.jalnovio.navi.geo.GeoUtils;
import com.jalnovio.navi.geo.GuideState;
import com.jalnovio.navi.geo.RouteOptions;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.matching.matching.MapMatching;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.route.RouteBlock;
import com.jalnovio.navi.route.RouteInfo;
import com.jalnovio.navi.route.RouteNode;
import com.jalnovio.navi.tracker.PathTracker;
import com.jalnovio.navi.voice.PlaybackState;
import com.jalnovio.navi.voice.VoicePrompter;
import com.jalnovio.navi.walk.WalkHttpClient;
import com.obnofen.api.navi.enums.BroadcastMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public final class VNaviDataManager {

	class Navi_TrafficRefresh implements ParseContext {
		@Override
		public void handleMessage(int msgFlag, Object msgContent) {
			// Cleared for every result, not only success, so a failed request does not block the
			// next refresh.
			bufferC.loading = false;
			switch (msgFlag) {
				case 2:
					// 将数据交由移动点生成器处理
					routeData.setPendingRoute(msgContent, guide);
					handler.sendMessage(handler.obtainMessage(56));
					break;
				default:
					break;
			}
		}
	}

	class Navi_AlongWayRefresh implements ParseContext {
		@Override
		public void handleMessage(int msgFlag, Object msgContent) {
			alongWayRefresher.loading = false;
		}
	}

	class Navi_CrossRefresh implements ParseContext {
		@Override
		public void handleMessage(int msgFlag, Object msgContent) {
			bufferB.loading = false;
			switch (msgFlag) {
				case 2:
					// 首先合并道路
					routeData.mergeRoute(msgContent, guide);
					// 获取有效道路状态
					int[] indices = routeData.getCurrentRoute().getIndices();
					handler.sendMessage(handler.obtainMessage(55, indices));
					break;
				default:
					break;
			}
		}
	}

	class RunnableSim implements Runnable
	{
		@Override
		public void run()
		{
			NaviLogger.getInstance().writeNaviLog(" Runnable ");
			updateSimulation();
			// Integer division gives the delay, for example simSpeed 1 is 1000 ms and simSpeed 3
			// is 333 ms. simSpeed must stay positive, because 0 throws ArithmeticException.
			simHandler.postDelayed(this, 1000 / simSpeed);
		}
	}

	class RunnableTrafficLine implements Runnable
	{
		@Override
		public void run()
		{
			Log.e("Time", "TrafficLine2 : " + System.currentTimeMillis());
			VNInterface.getInstance(context).loadTrafficLine();
			// Reschedules itself every 60 s until its callbacks are removed from
			// trafficLineHandler.
			trafficLineHandler.postDelayed(this, 60000L);
		}
	}

	class RunnableTraffic implements Runnable
	{
		@Override
		public void run()
		{
			refreshTraffic();
			// Reschedules itself every 120 s until its callbacks are removed from trafficHandler.
			trafficHandler.postDelayed(this, 120000L);
		}
	}

	class TunnelRunnable implements Runnable
	{
		@Override
		public void run()
		{
			NaviLogger.getInstance().writeNaviLog("更新惯性导航坐标");
			// The loop reschedules itself only while tunnelState is 0. Any other state, or
			// removing the callback in stopTunnel, ends it after the current tick.
			if ( tunnelState == 0 )
			{
				updateTunnelPoint();
				tunnelHandler.postDelayed(tunnelRunnable, 1000L);
			}
		}
	}

	public int pointTotal;
	public int pointStep;
	public int segmentTotal;
	public int segmentStep;
	public long lastGPSTime;
	public boolean routeReady;
	int requestCount;
	boolean isLocked;
	boolean gpsPaused;
	int matchCount;
	String routeNameA;
	String routeNameB;
	String routeNameC;
	Context context;
	private int crossX;
	private int crossY;
	double totalDistance;
	double deviationDistance;
	public boolean routeUpdated;
	public int lastRouteCode;
	long lastRouteTime;
	int retryCount;
	private Handler handler;
	public RouteRequest routeRequest;
	/** 隧道标识：0 为惯性导航中，-1 为未开启 */
	public int tunnelState = -1;
	public double tunnelSpeed = 0.0;
	public String tunnelName = null;
	public boolean tunnelStarted = false;
	public Handler tunnelHandler = new Handler();
	private TunnelRunnable tunnelRunnable = null;
	public BroadcastRuleSet guidanceSettings = null;
	public NaviMergeManager routeData = null;
	private MapMatching mapMatching = null;
	public StopCollector crossInfo = null;
	public GemoPoint[] recentPoints = null;
	public GemoPoint[] trackPoints = null;
	public GemoPoint[] matchedPoints = null;
	public int defaultState = -1;
	public boolean hasStarted = false;
	public double accumulatedOffset = 0.0;
	double remainingTotal = 0.0;
	double accumulatedDistance = 0.0;
	String speedText = "0";
	String distanceText = "0";
	String timeText = "0";
	String longitudeText = "0";
	String latitudeText = "0";
	String angleText = "0";
	boolean crossShown = false;
	boolean pendingRoute = false;
	GemoPoint lastPoint = null;
	boolean simPaused = false;
	private String pendingUrl = null;
	private boolean binding = false;
	private int maxTrackCount = 50;
	private Object lock = new Object();
	public float speedFactor = 2.0F;
	public int routeIndex = -1;
	public Map<String, String> dataParams = null;
	private Timer gpsTimer = null;
	private long lastGpsTime = 0L;
	private long lastMatchTime = 0L;
	private boolean gpsAlertPending = false;
	private boolean matchStarted = false;
	private long lastPollTime = 0L;
	private long lastMovingTime = 0L;
	private int pendingRouteCode = 0;
	private int holdCount = 0;
	private int lastCameraIndex = -1;
	private int offRouteCount = 0;
	boolean rerouteFlag = false;
	public boolean isNavigating = true;
	public boolean crossVisible = false;
	public boolean trafficLineEnabled = false;
	private List<List<GemoPoint>> avoidPolygons = new ArrayList<>();
	private List<String> avoidRoads = new ArrayList<>();
	int matchSeq = 0;
	public int lastLaneIndex = -1;
	public boolean autoReroute = true;
	private boolean matchRunning = false;
	private int jumpCount = 0;
	private Handler trafficHandler = new Handler();
	private Handler trafficLineHandler = new Handler();
	private RunnableTraffic trafficRunnable = null;
	private RunnableTrafficLine trafficLineRunnable = null;
	public int updateInterval = 10;
	private Handler simHandler = new Handler();
	private RunnableSim simRunnable = null;
	private int simSpeed = 1;
	int messageState = -1;
	boolean recentFull = false;
	private boolean sectionSpeedTesting = false;
	private boolean halfwayReported = false;
	private long sectionStartTime = -1L;
	private CameraPoint sectionStartCamera = null;
	private boolean detailBroadcast = true;
	private int broadcastMode = BroadcastMode.DETAIL;
	private boolean broadcastEnabled = true;
	int recentCount = 0;
	int recentIndex = 0;
	String dataVersion;
	int pendingIndex;
	private int requestType;
	int lastImageIndex;
	int lastCrossIndex;
	double lapDistance;
	double segmentDistance;
	public GemoPoint lastPoint2;
	public int pendingCameraIndex;
	long lastCheckTime;
	int msgFlag;
	int requestMode;
	long lastSeenTime;
	boolean firstRoute;
	public RouteRequest guide;
	public RouteOptions routeOptions;
	public VNaviBindThread bindThread;
	public RoadMatcher guidance;
	public VoicePrompter cameraManager;
	public PlaybackState guideMessage;
	public NaviEngine downloadManager;
	public boolean useEngine;
	public GuideState guideState;
	int routeStep;
	public int routeMode;
	int cachedPointCount;
	public int stateFlags;
	/** 导航模式：16 驾车，512 步行 */
	public int naviMode;
	PathTracker routeCache;
	int matchState;
	int[] linkIds;
	long[] mapIds;
	String routeTag;
	int pointCount;
	int nextIndex;
	int currentLinkId;
	NaviDataLoader bufferA;
	NaviDataLoader bufferB;
	NaviDataLoader bufferC;
	NaviDataLoader alongWayRefresher;
	WalkHttpClient walkRoute;
	int trackCount;
	short roadClass;
	int tickCount;
	short errorCode;
	int matchedIndex;
	int lastMatchedIndex;
	int trackIndex;
	boolean speedAlert;
	public float currentSpeed;
	int turnIndex;
	int guideIndex;
	double remainingDistance;
	boolean arrived;
	boolean voiceMuted;
	boolean isRouteCalculating;
	boolean reroutePending;
	boolean nightMode;
	int routeRetry;
	boolean gpsWeak;
	public float averageSpeed;
	boolean isGuideStarted;
	boolean gpsSuspended;
	Boolean routeFlag;
	int tunnelPrevIndex;
	int tunnelIndex;
	long lastTickTime;
	String routeKey;
	String routeTag2;
	String lastUpdateTime;
	int requestNum;
	GemoPoint startPointCopy;
	boolean needsRecalc;

	public VNaviDataManager(String dataVersion)
	{
		guidanceSettings = new BroadcastRuleSet();
		this.dataVersion = dataVersion;
		offRouteCount = 0;
		pendingIndex = 0;
		requestType = 1010;
		lastCameraIndex = -1;
		lastImageIndex = -1;
		dataParams = null;
		lastCrossIndex = -1;
		lapDistance = 0.0;
		segmentDistance = 0.0;
		routeIndex = -1;
		lastPoint2 = null;
		pendingCameraIndex = -1;
		lastCheckTime = 0L;
		binding = false;
		msgFlag = 0;
		requestMode = 0;
		lastSeenTime = 0L;
		firstRoute = true;
		guide = new RouteRequest();
		routeOptions = new RouteOptions();
		bindThread = null;
		if (guide == null) {
			return;
		}
		guidance = new RoadMatcher(this);
		cameraManager = new VoicePrompter(this);
		guideMessage = new PlaybackState();
		crossInfo = new StopCollector(this);
		downloadManager = null;
		useEngine = true;
		guideState = null;
		routeStep = 0;
		routeMode = 0;
		cachedPointCount = 0;
		stateFlags = 0;
		naviMode = 0;
		routeCache = null;
		matchState = 1;
		lastPoint = null;
		// Fixed-size buffers: 20 link ids, map ids, track points and matched points, and 10 recent
		// points.
		linkIds = new int[20];
		recentPoints = new GemoPoint[10];
		trackPoints = new GemoPoint[20];
		matchedPoints = new GemoPoint[20];
		mapIds = new long[20];
		routeTag = null;
		pointCount = 0;
		nextIndex = 0;
		currentLinkId = -1;
		bufferA = null;
		bufferB = null;
		bufferC = null;
		alongWayRefresher = null;
		walkRoute = null;
		trackCount = 0;
		roadClass = 0;
		tickCount = 0;
		errorCode = 0;
		matchedIndex = 0;
		lastMatchedIndex = 0;
		trackIndex = 0;
		speedAlert = false;
		currentSpeed = 0.0F;
		turnIndex = 0;
		guideIndex = 0;
		remainingDistance = -1.0;
		arrived = false;
		voiceMuted = false;
		isRouteCalculating = false;
		reroutePending = false;
		nightMode = false;
		routeRetry = 0;
		gpsWeak = false;
		averageSpeed = -1.0F;
		isGuideStarted = false;
		gpsSuspended = false;
		routeFlag = true;
		tunnelPrevIndex = 0;
		tunnelIndex = 0;
		lastTickTime = 0L;
		routeKey = null;
		routeTag2 = null;
		lastUpdateTime = null;
		requestNum = 0;
		startPointCopy = null;
		needsRecalc = false;
		sectionSpeedTesting = false;
		sectionStartTime = -1L;
		routeData = new NaviMergeManager();
	}

	public boolean isNearTunnelExit()
	{
		// While dead reckoning is active this always reports false. It is used to detect a tunnel
		// before dead reckoning starts.
		if ( isTunnelActive() ) return false;

		if ( 16 == naviMode )
		{
			RouteInfo stepInfo = routeData.getStepInfo(-1);
			// 定位点在路段上对应的坐标点索引
			int matchIndex = guidance.matchIndex;
			int currentStep = routeData.getCurrentStep(true);
			RouteBlock tunnelBlock = routeData.getStep(currentStep).getRouteBlock();
			if ( null != tunnelBlock )
			{
				List<RouteNode> nodes = tunnelBlock.nodes;
				for ( int i = 0; i < nodes.size(); i++ )
				{
					RouteNode nd = nodes.get(i);
					if ( matchIndex <= nd.endIndex )
					{
						short[] codes = nd.nodeCodes;
						for ( short code : codes )
						{
							// 代码 15 为隧道路段
							if ( code == 15 )
							{
								if ( matchIndex >= nd.startIndex )
									return true;
								// When matchIndex lies before the node start,
								// distancePrefix[matchIndex] - distancePrefix[startIndex] is the
								// matched point's cumulative distance minus the node start's. Any
								// value of 50 or less counts as near the tunnel.
								if ( stepInfo.distancePrefix[matchIndex] - stepInfo.distancePrefix[nd.startIndex] <= 50 )
									return true;
							}
						}
					}
					// Scanning ends with false at the first node whose end lies more than 50
					// behind the matched point in cumulative distance. A node that ends at or
					// after matchIndex never triggers this.
					if ( stepInfo.distancePrefix[matchIndex] - stepInfo.distancePrefix[nd.endIndex] > 50 )
						return false;
				}
			}
		}
		return false;
	}

	public boolean isTunnelActive(){ return (tunnelState == 0); }

	public void updateTunnelPoint()
	{
		if ( routeCache == null ) return;
		// tunnelSpeed is kept in km/h and the tracker takes m/s. For example 60 km/h * 1000 / 3600
		// is about 16.67 m/s.
		routeCache.setSpeed( this.tunnelSpeed * 1000.0 / 3600.0 );
		updateSpeed( (float)this.tunnelSpeed );

		GemoPoint tp = routeCache.pointAt(naviMode);
		// A null point ends dead reckoning and restarts the GPS timer in stopTunnel.
		if(null == tp){
			stopTunnel();
			return;
		}
		tp.m_Speed = this.tunnelSpeed;
		// Marks the point as tunnel-generated and simulated, so later code can tell it from a real
		// GPS fix.
		tp.isTunnelPoint = true;
		tp.simPoint = true;

		this.tunnelPrevIndex = routeCache.getPrevIndex();
		this.tunnelIndex = routeCache.getIndex();

		// In walking mode (512) the tracker advances, but no position is set and no message is
		// sent.
		if ( 16 == naviMode )
		{
			routeCache.getNextStep();
			routeCache.getCurrentStep();
			int pointIndex = guidance.matchIndex;
			int currentStep = routeData.getCurrentStep(true);
			RouteBlock tunnelBlock = routeData.getStep(currentStep).getRouteBlock();
			boolean exit = false;
			if ( tunnelBlock != null )
			{
				List<RouteNode> nodes = tunnelBlock.nodes;
				for ( int i = 0; i < nodes.size(); i++ )
				{
					RouteNode nd = nodes.get(i);
					// Only the node holding pointIndex is checked, with its start exclusive and
					// its end inclusive. i >= 1 makes sure there is a previous node to compare
					// with, so a tunnel in the first node can never produce an exit here.
					if ( ( nd.startIndex < pointIndex ) && ( pointIndex <= nd.endIndex ) && i >= 1 )
					{
						RouteNode nd2 = nodes.get(i - 1);
						boolean currTunnel = false, prevTunnel = false;
						for ( short code : nd.nodeCodes ) if ( code == 15 ){ currTunnel = true; break; }
						for ( short code : nd2.nodeCodes ) if ( code == 15 ){ prevTunnel = true; break; }
						// 前一段是隧道而当前段不是，说明已驶出隧道
						if ( prevTunnel && !currTunnel ) exit = true;
						break;
					}
				}
			}
			if ( exit ){
				this.tunnelState = 1;
				stopTunnel();
			}
			else if (tunnelState == 0){
				// The position is pushed only while dead reckoning is still active.
				setCurrentPos(tp);
				handler.sendMessage(handler.obtainMessage(50));
			}
		}
	}

	public void startTunnelNav(double speed, int offsetA, int offsetB)
	{
		// Calling this again while tunnelState is 0 does nothing, so the speed and tracker of the
		// running session are kept.
		if( isTunnelActive() ) return;

		// !(speed > 0.0) also catches NaN and negative speeds. In those cases the first positive
		// speed in trackPoints is used instead.
		if( ! (speed > 0.0) ){
			for(int i=0;i<this.trackPoints.length;i++){
				if(this.trackPoints[i].m_Speed > 0.0){
					this.tunnelSpeed = this.trackPoints[i].m_Speed; // km/h
					break;
				}
			}
		}else{
			this.tunnelSpeed = speed;	// km/h
		}
		// If neither the argument nor any track point gives a positive speed, dead reckoning runs
		// at 60 km/h.
		if( this.tunnelSpeed == 0.0 ){ // 没有速度的情况下，显示固定车速
			this.tunnelSpeed=60.0;
		}
		tunnelState = 0;

		if ( 16 == naviMode ){
			// An existing tracker is reused. A new one is built only when none exists and step
			// info is available.
			if( (null == routeCache) && ( null != routeData.getStepInfo(-1) ) )
			{
				routeCache = new PathTracker(routeData.getStepInfo(-1), offsetA, offsetB );
				NaviLogger.getInstance().writeNaviLog("驾车导航，点生成器构造成功");
			}
		}
		else if ( 512 == naviMode && (null == routeCache) && ( null != routeData.primaryWalker ) ){
			routeCache = new PathTracker(routeData.primaryWalker.getStepInfo(-1), offsetA, offsetB );
		}

		// The GPS timer is stopped for the whole tunnel session. stopTunnel restarts it unless GPS
		// is suspended.
		cancelGpsTimer();

		// Removing the pending callback before posting again keeps a single tick loop running.
		if ( tunnelRunnable == null ) tunnelRunnable = new TunnelRunnable();
		else tunnelHandler.removeCallbacks(tunnelRunnable);
		tunnelHandler.postDelayed(tunnelRunnable, 1L);
	}

	public double getTunnelSpeed() { return this.tunnelSpeed; }

	public void stopTunnel(){
		if ( null != tunnelRunnable )
		{
			tunnelHandler.removeCallbacks(tunnelRunnable);
			tunnelRunnable = null;
		}
		tunnelState = -1;
		routeCache = null;
		if ( !gpsSuspended )
		{
			startGpsTimer();
			NaviLogger.getInstance().writeNaviLog(
					"cancelTunnelTime"
							+ " 重新设置gpsTimer" + lastGpsTime);
			// The GPS timeout is counted from the moment dead reckoning ends, not from the last
			// fix before the tunnel.
			lastGpsTime = System.currentTimeMillis();
			NaviLogger.getInstance().writeNaviLog(
					"cancelTunnelTime"
							+ " 重新设置gpsTimer" + lastGpsTime);
		}
		NaviLogger.getInstance().writeNaviLog("cancelTunnelTime"
				+ " 关闭惯性导航");
	}

	/** 停止导航 */
	public void destroy()
	{
		// Guidance is stopped before the buffers and helpers it may use are released.
		stopGuidance();
		updateCurrentSegment(-1);

		if (this.trackPoints != null)
			this.trackPoints = null;

		if (this.recentPoints != null)
			this.recentPoints = null;

		if (this.matchedPoints != null)
			this.matchedPoints = null;

		if (this.mapIds != null)
			this.mapIds = null;

		if ( null != bufferA )
		{
			bufferA.enable();
			bufferA = null;
		}
		if ( null != bufferB )
		{
			bufferB.enable();
			bufferB = null;
		}
		if ( null != bufferC )
		{
			bufferC.enable();
			bufferC = null;
		}
		if (null != alongWayRefresher)
		{
			alongWayRefresher.enable();
			alongWayRefresher = null;
		}

		if ( null != walkRoute )
		{
			walkRoute = null;
		}

		this.pointCount = 0;
		this.guidanceSettings = null;
		this.offRouteCount = 0;
		this.pendingIndex = 0;
		this.requestType = 1010;
		this.lastCameraIndex = -1;
		this.lastImageIndex = -1;
		this.dataParams = null;
		this.lastPoint2 = null;
		this.requestNum = 0;
		this.routeTag = null;
		this.binding = false;
		this.routeNameA = null;
		this.routeNameB = null;
		this.routeNameC = null;
		this.lastPoint = null;
		this.linkIds = null;
		this.crossInfo = null;
		this.bindThread = null;
		this.lastTickTime = 0L;
		this.routeKey = null;
		this.routeTag2 = null;
		this.lastUpdateTime = null;
		this.msgFlag = 0;
		this.requestMode = 0;
		this.lastSeenTime = 0L;
		this.pendingCameraIndex = -1;
		this.startPointCopy = null;
		this.needsRecalc = false;
		routeIndex = -1;
		segmentDistance = 0.0;
		lapDistance = 0.0;
		lastCrossIndex = -1;
		sectionSpeedTesting = false;
		sectionStartTime = -1L;

		// After this, guide, routeData, guidanceSettings and the helpers are null. Methods that
		// use them must not be called on this instance again.
		if (this.guide != null){
			guide = null;
		}
		if (this.routeData != null)
		{
			routeData.clearFlags();
			routeData = null;
		}

		if ( null != cameraManager )
		{
			cameraManager.release();
			cameraManager = null;
		}

		if ( null != this.guideState )
		{
			this.releaseRecorder(this.guideState);
			this.guideState = null;
		}
		if (this.guidance != null){
			guidance.release();
			guidance = null;
		}

		if (this.guideMessage != null){
			guideMessage.reset();
			guideMessage = null;
		}
		if( null != routeOptions){
			routeOptions = null;
		}
	}

	public float getSpeed(){
		return currentSpeed;
	}

	public void updateSpeed(float newSpeed)
	{
		currentSpeed = newSpeed;
		// Speed alerts only run in driving mode, with bit 1 of stateFlags set and bit 4 clear.
		if ((naviMode == 16)
				&& (stateFlags & 1) > 0 && ((stateFlags & 4) == 0))
		{
			if ( null == guidance ) return;

			RouteSegment orpath = getPointAt(
					guidance.segmentIndex);
			if ( null == orpath) return;

			// 根据道路等级获取限速值
			int speed;
			// Road types 0 and 1 use HightRoadSpeed, 2 and 3 use FastRoadSpeed, and all others use
			// NormalRoadSpeed.
			if ( (1 != orpath.type) && (0 != orpath.type) )
			{
				if ( (2 != orpath.type) && (3 != orpath.type) )
				{
					speed = ConfigManager
							.getInstance()
							.getSettingInt(
									ConfigManager.SettingKey.NormalRoadSpeed);
				}
				else
				{
					speed = ConfigManager
							.getInstance()
							.getSettingInt(
									ConfigManager.SettingKey.FastRoadSpeed);
				}
			}
			else
			{
				speed = ConfigManager
						.getInstance()
						.getSettingInt(
								ConfigManager.SettingKey.HightRoadSpeed);
			}

			// 超速了
			if ( (speed != 0) && (currentSpeed > speed) )
				turnIndex++;
			else
			{
				turnIndex = 0;
				guideIndex = 0;
			}

			Date curDate = new Date();
			// Minute of the day, from 0 to 1439. For example 14:05 gives 14 * 60 + 5 = 845.
			int curTime = curDate.getHours() * 60 + curDate.getMinutes();

			// An alert needs at least two updates in a row above the limit. It also needs 3
			// minutes since guideIndex, or guideIndex ahead of curTime, which covers the wrap past
			// midnight.
			if ( ( 2 <= turnIndex) && ( curTime - guideIndex >= 3 || guideIndex > curTime ) )
			{
				if (null == guideMessage)
				{
					guideMessage = new PlaybackState();
				}
				guideMessage.reset();
				guideMessage.turnType = 45;
				guideMessage.promptIndex = 301;
				String speedMsg = cameraManager.buildSound(2, guideMessage);

				if ( !TextUtils.isEmpty( speedMsg ) )
					handler.sendMessage(handler.obtainMessage(51, speedMsg));
				else{
					guideIndex = curTime;
					turnIndex = 0;
				}
			}
		}
	}

	public void setRoadType(int roadType)
	{
		// Only a real change of road class marks a recalculation and stops recording. Setting the
		// same value again changes nothing.
		if (this.routeData.currentSegment != roadType)
		{
			this.isRouteCalculating = true;
			this.stopRecording();
		}
		this.routeData.currentSegment = roadType;
	}

	/** 获取路径总长度 */
	public int getRouteLength()
	{
		return this.routeData.getCurrentLength();
	}

	public void planRoute(GemoPoint start, GemoPoint destination)
	{
		NaviLogger.getInstance().writeNaviLog("路书计算:起点终点经纬度判断");

		// Both points must exist and report a valid status, and guidance must not already be
		// started. Otherwise message 17 is sent.
		if ((null != start)
				&& (null != destination)
				&& start.getPointStatus()
				&& destination.getPointStatus() && !this.isGuideStarted)
		{
			if (this.guide == null){
				guide = new RouteRequest();
			}
			this.guide.copyEndpoints(false);
			this.guide.startPoint = new GemoPoint(start);//起点
			this.guide.endPoint = new GemoPoint(destination);//终点
			this.guide.pointCapacity = 1;
			this.guide.mode = routeData.currentIndex;
			this.guide.precision = routeData.currentSegment;// 道路等级

			// If checkRequest accepts the request, the saved index is used and no new route
			// calculation is started.
			if (this.routeData.checkRequest(true, this.guide) && handler != null)
			{
				this.routeData.saveIndex();

				NaviLogger.getInstance().writeNaviLog("开始路线 -- 10");

				handler.sendMessage(handler.obtainMessage(1));

				this.pushRouteInfo();

				this.setRequestMode(0);
				this.isGuideStarted = false;
				return;
			}

			double distance = this.remainingDistance = GeoUtils.distance(start, destination);

			// 起点到终点相同
			if (((start.x == destination.x) && (start.y == destination.y))
					|| (Math.abs(distance) <= 0.0))
			{
				handler.sendMessage(handler.obtainMessage(6));
				this.isGuideStarted = false;
				return;
			}

			NaviLogger.getInstance().writeNaviLog("路书计算:网络判断");

			pendingRoute = false;
			pendingRouteCode = 1;
			this.gpsSuspended = false;
			this.isLocked = true;
			this.startNavi(1, this.guide);
			// isGuideStarted is reset to false on every exit path of this method.
			this.isGuideStarted = false;
			return;
		}

		this.isGuideStarted = false;
		NaviLogger.getInstance().writeNaviLog("路书计算:经纬度存在问题");

		handler.sendMessage(handler
				.obtainMessage(17)); // 发送参数错误消息
	}

	/**
	 * 重新发起桥区数据请求
	 */
	public void requestCrossRefresh(int msgCode)
	{
		// The request is built around the projected point on the route, so nothing is sent without
		// it.
		if ( null == guidance || null == guidance.projectedPoint ) return;
		if ( null == bufferB ) return;

		String serverpath = ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviURL);

		int pointX = guidance.projectedPoint.x;
		int pointY = guidance.projectedPoint.y;
		// loading stays true until Navi_CrossRefresh receives a result.
		bufferB.loading = true;
		bufferB.setCallback(null, new Navi_CrossRefresh());
		bufferB.calculateRoute(guide, serverpath, buildNaviParams(pointX, pointY, msgCode), 1, context);
	}

	public void requestTrafficRefresh(int msgCode)
	{
		Log.e("LoadNaviTrafficRoadData", " VNInterfaceLoadNaviTrafficData : 4 ");
		if ( null == guidance || null == guidance.projectedPoint ) return;

		if ( null == bufferC ) return;
		// Step info is needed because its lengthSum and totalDistance are sent with the request.
		if ( null == routeData.getStepInfo(-1) ) return;

		String serverpath = ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviURL);
		int pointX = guidance.projectedPoint.x;
		int pointY = guidance.projectedPoint.y;
		bufferC.loading = true;
		bufferC.setCallback(null, new Navi_TrafficRefresh());
		bufferC.calculateRoute(guide, serverpath, buildRouteParams(pointX, pointY, msgCode,
				routeData.getStepInfo(-1).lengthSum,
				routeData.getStepInfo(-1).totalDistance), 1, context);
	}

	public void requestAlongWayRefresh(GemoPoint start, GemoPoint end, int
			msgCode)
	{
		if ( null == guidance || null == guidance.projectedPoint ) return;

		if ( null == bufferC ) return;
		if ( null == routeData.getStepInfo(-1) ) return;

		String serverpath = ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviURL);
		alongWayRefresher.loading = true;

		alongWayRefresher.setCallback(null, new Navi_AlongWayRefresh());

		alongWayRefresher.postFormData( serverpath, buildPathParams( start, end, msgCode ), context );
	}

}
