/*
 * Keeps the state of one navigation session and carries it from route request through guidance to
 * teardown. A driving request goes out through planRoute and startNavi, and a walking one through
 * planWalkRoute. Answers return through the ParseContext callbacks, which store the route in
 * routeData and post Handler messages. beginNavi or startVoiceWalk then starts guidance, and every
 * later position goes through setCurrentPos (driving) or setCurrentWalkPosition (walking). Those
 * methods shift the point histories, bind the point to the route, refresh guideState and voice
 * prompts, and decide when to rebind or reroute. Handler runnables and a java.util.Timer drive
 * simulation, tunnel dead-reckoning, traffic refresh and GPS-gap checks, while stateFlags bits 1,
 * 4, 0x40 and 0x100 gate each step.
 */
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
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.walk.json.WalkJsonParser;
import com.jalnovio.navi.walk.json.WalkRequest;
import java.util.HashMap;
import com.jalnovio.navi.geo.CameraInfo;
import com.jalnovio.navi.geo.NaviUtils;
import com.jalnovio.navi.geo.GuideInfo;
import com.jalnovio.navi.route.RouteFacility;
import com.jalnovio.navi.timer.TimerGpsSound;
import com.jalnovio.navi.walk.WalkNaviInfoBuilder;
import com.jalnovio.navi.walk.WalkRoute;
import com.obnofen.api.navi.model.NaviInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.jalnovio.navi.image.ImageData;
import com.jalnovio.navi.image.ImageRequestInfo;
import com.jalnovio.navi.image.ImageTypeUtils;
import com.jalnovio.navi.route.RouteGroup;
import com.jalnovio.navi.route.RouteLayer.Shape;
import com.jalnovio.navi.voice.VoicePrompts;
import com.jalnovio.navi.voice.RoadNameText;
import com.jalnovio.navi.voice.VoiceUtils;
import com.obnofen.api.navi.model.MapNaviCross;
import java.util.Vector;
import com.jalnovio.navi.geo.CrossInfo2;
import com.jalnovio.navi.route.RouteLine;
import com.jalnovio.navi.route.RouteSectionGroup;
import com.obnofen.api.navi.model.MapLaneInfo;
import com.jalnovio.navi.geo.LaneInfo2;
import com.jalnovio.navi.route.RouteIndex;
import com.jalnovio.navi.route.RouteSummary;
import com.jalnovio.navi.codes.GpsStatusMapper;
import com.jalnovio.navi.config.ConfigManager.PathKey;
import com.jalnovio.navi.config.ConfigManager.UrlKey;
import com.jalnovio.navi.route.RouteOffset;
import com.jalnovio.navi.route.RouteData;
import com.jalnovio.navi.walk.NaviPathBuilder;
import com.jalnovio.navi.walk.WalkController;

/**
 * Holds the current route request, its via points and avoid lists, and drives route calculation
 * and walking guidance through the handler. stateFlags is a bit set: bit 4 is set when a request
 * goes out and cleared when a result arrives, 0x100 keeps counters and grows requestNum, and 0x40
 * is cleared before a new calculation or guidance start.
 *
 * Per-session navigation state. beginNavi() resets it, plays the start or reroute prompt and seeds
 * the first position. UI work goes out as Handler messages.
 *
 * Holds the navigation state shared by the traffic, GPS-gap, simulation and walking-guidance
 * paths. Most fields are touched directly by other classes.
 *
 * Holds the live guidance state (lanes, nearby prompt points, cameras, interval speed checks,
 * broadcast mode) and posts results to the handler as message codes 48, 49, 51, 59, 60 and 61.
 *
 * Holds the state of one navigation run: matched position on the route, prompt lookups, recent
 * track points and the teardown done by endNavigation.
 *
 * 导航数据管理类
 */
public final class VNaviDataManager {
	public int announcedCameraIndex = -1;
	public int prevAnnouncedCameraIndex = -1;
	public boolean forceDistancePrompt;
	public long lastHintTime;
	public boolean promptReady;
	public float speedScale = 1.0F;
	public boolean trafficJamCheckEnabled = true;

	/**
	 * Callback for the bufferC request made by requestTrafficRefresh. Only flag 2 carries data.
	 * That data is stored in routeData as a pending route for guide, and message 56 tells the UI
	 * to pick it up.
	 */
	class Navi_TrafficRefresh implements ParseContext {
		@Override
		public void handleMessage(int msgFlag, Object msgContent) {
			// loading is cleared before the flag is looked at, so an answer that carries no data
			// also frees bufferC.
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

	/**
	 * Callback for requestAlongWayRefresh. It only marks alongWayRefresher idle, and the flag and
	 * payload of the answer are not looked at.
	 */
	class Navi_AlongWayRefresh implements ParseContext {
		@Override
		public void handleMessage(int msgFlag, Object msgContent) {
			alongWayRefresher.loading = false;
		}
	}

	/**
	 * Callback for the bufferB request made by requestCrossRefresh. On flag 2 the new road data is
	 * merged into the held routes, and the indices of the other routes are then posted as message
	 * 55.
	 */
	class Navi_CrossRefresh implements ParseContext {
		@Override
		public void handleMessage(int msgFlag, Object msgContent) {
			// setCurrentPos reads bufferB.loading before it asks for more road data, so clearing
			// it first lets the next request through even when this answer is empty.
			bufferB.loading = false;
			switch (msgFlag) {
				case 2:
					// 首先合并道路
					routeData.mergeRoute(msgContent, guide);
					// 获取有效道路状态
					int[] indices = routeData.getCurrentRoute().getOtherIndices();
					// getOtherIndices is read only after mergeRoute, so the indices describe the
					// merged state.
					handler.sendMessage(handler.obtainMessage(55, indices));
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Simulation tick. Each run moves the simulated point once and then posts itself again.
	 * updateSimulation sets simSpeed to 1 while moving, so ticks come every 1000 ms, and to 20
	 * while holding, so ticks come every 50 ms.
	 */
	class RunnableSim implements Runnable
	{
		@Override
		public void run()
		{
			NaviLogger.getInstance().writeNaviLog(" Runnable ");
			updateSimulation();
			// When guidance was stopped during this tick, no further tick is scheduled.
			if (routeCache == null) return;
			// The delay is read after updateSimulation has run, so a speed change made in this
			// tick already decides the gap before the next one.
			simHandler.postDelayed(this, 1000 / simSpeed);
		}
	}

	/**
	 * Traffic-line timer started by scheduleTrafficLine. Every 60 s it asks VNInterface to reload
	 * traffic data. destroy and endNavigation remove it.
	 */
	class RunnableTrafficLine implements Runnable
	{
		@Override
		public void run()
		{
			Log.e("Time", "TrafficLine2 : " + System.currentTimeMillis());
			// The reload is asked of VNInterface first, and the next run is posted after it, so
			// the 60 s gap counts from this run.
			VNInterface.getInstance(context).loadTrafficData();
			trafficLineHandler.postDelayed(this, 60000L);
		}
	}

	/**
	 * Traffic timer started by startTrafficTimer, running every 120 s. requestTrafficData makes
	 * its own 120 s check against lastRouteTime, so a run that comes early sends nothing.
	 */
	class RunnableTraffic implements Runnable
	{
		@Override
		public void run()
		{
			requestTrafficData();
			trafficHandler.postDelayed(this, 120000L);
		}
	}

	/**
	 * Dead-reckoning tick used while GPS is lost in a tunnel. stopTunnel removes it from
	 * tunnelHandler.
	 */
	class TunnelRunnable implements Runnable
	{
		@Override
		public void run()
		{
			NaviLogger.getInstance().writeNaviLog("更新惯性导航坐标");
			// The state is checked before each step. A tick still queued after stopTunnel set
			// tunnelState to -1 therefore neither moves the point nor posts itself again.
			if ( tunnelState == 0 )
			{
				updateTunnelPoint();
				// The next tick follows one second after this one, because updateTunnelPoint
				// advances the tracker by one second of travel at tunnelSpeed.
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
	/** 上下文实例 */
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
	/**
	 * Dead-reckoning speed in km/h, chosen by startTunnelNav and fed to routeCache and updateSpeed
	 * on each tick.
	 */
	public double tunnelSpeed = 0.0;
	public String tunnelName = null;
	public boolean tunnelStarted = false;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates this
	 * manager, so tunnel ticks run on that thread. The traffic and simulation handlers below are
	 * built the same way.
	 */
	public Handler tunnelHandler = new Handler();
	/**
	 * Non-null only while a tunnel tick chain exists. startTunnelNav creates it and stopTunnel
	 * sets it back to null.
	 */
	private TunnelRunnable tunnelRunnable = null;
	// 播报规则集合
	public BroadcastRuleSet guidanceSettings = null;
	/**
	 * 路径数据
	 */
	public NaviMergeManager routeData = null;
	/** 地图匹配实例 */
	private MapMatching mapMatching = null;
	public StopCollector crossInfo = null;
	/**Gps位置点信息*/
	public GemoPoint[] recentPoints = null;
	/**
	 * 最近20个GPS点
	 */
	public GemoPoint[] trackPoints = null;
	/**Gps匹配位置点信息*/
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
	/**
	 * Copy of the newest GPS point taken just before binding. startMatchHold plans a new route
	 * from it.
	 */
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
	/**
	 * Set by checkGpsSignal after a gap of over 15 s. The next real position then plays prompt 304
	 * and clears it.
	 */
	private boolean gpsAlertPending = false;
	private boolean matchStarted = false;
	private long lastPollTime = 0L;
	/**
	 * Time of the last movement seen around a stop. setCurrentWalkPosition drops a walking point
	 * at speed 0 once more than 2 s have passed since this time.
	 */
	private long lastMovingTime = 0L;
	/**
	 * Request type of the route request in flight. It is 1 for the two-argument planRoute, the
	 * caller's type for the four-argument one and 3 for walking. handleRouteResult picks the
	 * success path from it.
	 */
	private int pendingRouteCode = 0;
	/**
	 * startMatchHold sets it to 32. beginNavi tests for that value to announce the main or side
	 * road on the new route, then puts it back to 0.
	 */
	private int holdCount = 0;
	private int lastCameraIndex = -1;
	private int offRouteCount = 0;
	boolean rerouteFlag = false;
	/**
	 * 是否正在导航
	 */
	public boolean isNavigating = true;
	public boolean crossVisible = false;
	public boolean trafficLineEnabled = false;
	// 避让路面数组
	private List<List<GemoPoint>> avoidPolygons = new ArrayList<>();
	// 避让道路数组
	private List<String> avoidRoads = new ArrayList<>();
	/**
	 * Running number of matched GPS points, written only into the matching log lines.
	 */
	int matchSeq = 0;
	// 平行路标识，-1 视为 0
	public int lastLaneIndex = -1;
	public boolean autoReroute = true;
	private boolean matchRunning = false;
	/**
	 * Number of GPS points filterGpsPoint has replaced by the previous point. Once it passes 5,
	 * the next point is let through and the count restarts.
	 */
	private int jumpCount = 0;
	private Handler trafficHandler = new Handler();
	private Handler trafficLineHandler = new Handler();
	private RunnableTraffic trafficRunnable = null;
	private RunnableTrafficLine trafficLineRunnable = null;
	public int updateInterval = 10;
	private Handler simHandler = new Handler();
	private RunnableSim simRunnable = null;
	/**
	 * Divisor of the simulation tick gap, 1000 / simSpeed ms. It is set to 1 or 20 by
	 * updateSimulation.
	 */
	private int simSpeed = 1;
	int messageState = -1;
	boolean recentFull = false;
	/** 开区间测速状态：是否正在开区间测速 */
	private boolean sectionSpeedTesting = false;
	/** 开区间测速状态：是否已报出区间测速半程信息 */
	private boolean halfwayReported = false;
	/** 开区间测速状态：开始时间(ms) */
	private long sectionStartTime = -1L;
	/** 开区间测速状态：区间测速起点 */
	private CrossInfo2 sectionStartCamera = null;
	private boolean detailBroadcast = true;
	/** 当前播报模式 */
	private int broadcastMode = BroadcastMode.DETAIL;
	private boolean broadcastEnabled = true;
	/**
	 * Counter kept by filterGpsPoint after a gap of more than 5 s between walking points. While it
	 * is non-zero, setCurrentPos and setCurrentWalkPosition start no rebind or full reroute.
	 */
	int recentCount = 0;
	int recentIndex = 0;
	String dataVersion;
	int pendingIndex;
	/**
	 * Sent as requesttype in buildRerouteParams. It is set to 1001, 1002 or 1003 depending on
	 * which off-route check started the new request, and destroy sets it back to 1010.
	 */
	private int requestType;
	int lastImageIndex;
	int lastCrossIndex;
	double lapDistance;
	double segmentDistance;
	public GemoPoint lastPoint2;
	/**
	 * Index in the camera list that may still play prompt 420 in updateCameraInfo. After that
	 * prompt plays it is set to -1.
	 */
	public int pendingCameraIndex;
	/**
	 * Time of the last reroute prompt. A route success more than 3 s later plays the reset prompt,
	 * which sets this back to 0.
	 */
	long lastCheckTime;
	int msgFlag;
	int requestMode;
	long lastSeenTime;
	boolean firstRoute;
	/** 当前路线导引信息 */
	public RouteRequest guide;
	public RouteOptions routeOptions;
	public VNaviBindThread bindThread;
	/** 路线引导管理器 */
	public RoadMatcher guidance;
	/**
	 * 导航过程中的语音及配置信息
	 */
	public VoicePrompter cameraManager;
	public PlaybackState guideMessage;
	/** 导航引擎实例 */
	public NaviEngine downloadManager;
	public boolean useEngine;
	public GuideState guideState;
	int routeStep;
	public int routeMode;
	int cachedPointCount;
	// 导航状态标志位
	public int stateFlags;
	/** 导航模式：16 驾车，512 步行 */
	public int naviMode;
	/**
	 * PathTracker that produces simulated or dead-reckoned points; simulation and tunnel share it.
	 * stopGuidance and stopTunnel both set it to null. RunnableSim and updateTunnelPoint stop when
	 * they find it null.
	 */
	PathTracker routeCache;
	/**
	 * Number of filled recentPoints slots, capped at 10. The shift loops in setCurrentPos and
	 * setCurrentWalkPosition use it to know how many slots to move.
	 */
	int matchState;
	// speed of each cached track point
	int[] linkIds;
	// time of each cached track point
	long[] mapIds;
	String routeTag;
	int pointCount;
	int nextIndex;
	int currentLinkId;
	/**
	 * The four loaders are created together by initCalculators. bufferA carries route calculation
	 * and TMC requests, bufferB the cross refresh, bufferC the traffic refresh, and
	 * alongWayRefresher the along-way form post.
	 */
	NaviDataLoader bufferA;
	NaviDataLoader bufferB;
	NaviDataLoader bufferC;
	NaviDataLoader alongWayRefresher;
	/**
	 * Walking route client. planWalkRoute makes a new one for each request, binding it to handler
	 * and to a Navi_VocieInterface.
	 */
	WalkHttpClient walkRoute;
	int trackCount;
	short roadClass;
	int tickCount;
	short errorCode;
	int matchedIndex;
	int lastMatchedIndex;
	int trackIndex;
	boolean speedAlert;
	// 速度
	public float currentSpeed;
	/**
	 * Number of speed checks in a row that were over the limit, counted in updateSpeed. A value of
	 * 2 triggers the speeding prompt.
	 */
	int turnIndex;
	/**
	 * Minute of the day when the speeding prompt last played. updateSpeed waits 3 minutes before
	 * playing it again.
	 */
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
	/**
	 * True from the moment a route request is sent until an answer or failure clears it. planRoute
	 * and planWalkRoute refuse new input while it is set.
	 */
	boolean isGuideStarted;
	boolean gpsSuspended;
	Boolean routeFlag;
	int tunnelPrevIndex;
	int tunnelIndex;
	long lastTickTime;
	String routeKey;
	String routeTag2;
	String lastUpdateTime;
	/**
	 * Number of reroutes in a row. It is sent as requestnum, counted up by the four-argument
	 * planRoute on each reroute and set back to 0 on a fresh request.
	 */
	int requestNum;
	GemoPoint startPointCopy;
	boolean needsRecalc;

	/**
	 * Sets every field to its starting value and builds the helpers that take this manager as
	 * their owner. context, mapMatching and downloadManager stay null until init(Context) runs,
	 * and handler until setCallbackHandler, so both must be called before any route or position is
	 * handled.
	 */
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
		// A fresh RouteRequest with empty endpoints. The planning methods fill it, and the
		// via-point methods edit its activePoints.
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
		// Sizes here match the constants the shift loops rely on: 20 slots for the track arrays
		// and 10 for recentPoints.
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
		// -1 until a route is planned. planRoute stores the straight-line start-to-end distance
		// here, and endNavigation puts -1 back.
		remainingDistance = -1.0;
		arrived = false;
		voiceMuted = false;
		isRouteCalculating = false;
		reroutePending = false;
		nightMode = false;
		routeRetry = 0;
		gpsWeak = false;
		// -1 until setCurrentPos copies guideState.averageSpeed. endNavigation puts -1 back.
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
		// routeData is created last; it holds every route answer and the step info that the
		// guidance methods read through getStepInfo(-1).
		routeData = new NaviMergeManager();
	}

	/**
	 * Driving-only check of whether the matched position is on or close to a tunnel link, code 15
	 * per the comment below. distancePrefix falls along the route, as shown where setCurrentPos
	 * turns it into the remaining distance. So a difference between two entries is the distance
	 * between those points. Returns false while dead-reckoning already runs.
	 */
	public boolean isNearTunnelExit()
	{
		if ( isTunnelActive() ) return false;

		if ( 16 == naviMode )
		{
			RouteInfo stepInfo = routeData.getStepInfo(-1);
			// 定位点在路段上对应的坐标点索引
			int matchIndex = guidance.matchIndex;
			int currentStep = routeData.getCurrentStep(true);
			RouteBlock tunnelBlock = routeData.getStep(currentStep).getBlockData();
			if ( null != tunnelBlock )
			{
				List<RouteNode> nodes = tunnelBlock.nodes;
				// Links are read in route order, and the first link whose end lies more than 50 m
				// ahead stops the scan.
				for ( int i = 0; i < nodes.size(); i++ )
				{
					RouteNode nd = nodes.get(i);
					// Only links not yet wholly passed can count.
					if ( matchIndex <= nd.endIndex )
					{
						short[] codes = nd.nodeCodes;
						for ( short code : codes )
						{
							// 代码 15 为隧道路段
							if ( code == 15 )
							{
								// Already inside a tunnel link.
								if ( matchIndex >= nd.startIndex )
									return true;
								// The tunnel starts at most 50 m ahead. For example,
								// distance-to-end 1000 at the car and 960 at the link start differ
								// by 40, so this returns true.
								if ( stepInfo.distancePrefix[matchIndex] - stepInfo.distancePrefix[nd.startIndex] <= 50 )
									return true;
							}
						}
					}
					// For example, a link ending at distance-to-end 880 with the car at 1000 lies
					// 120 m ahead, so the search stops with false.
					if ( stepInfo.distancePrefix[matchIndex] - stepInfo.distancePrefix[nd.endIndex] > 50 )
						return false;
				}
			}
		}
		return false;
	}

	public boolean isTunnelActive(){ return (tunnelState == 0); }

	/**
	 * One dead-reckoning step. The tracker moves at tunnelSpeed, and the point it returns is
	 * marked as both tunnel and simulated. setCurrentPos therefore skips MapMatching for it, and
	 * processLaneInfo can offer the tunnel-exit prompt.
	 */
	public void updateTunnelPoint()
	{
		if ( routeCache == null ) return;
		// km/h to m/s: 60 km/h times 1000 / 3600 gives about 16.7 m/s.
		routeCache.setSpeed( this.tunnelSpeed * 1000.0 / 3600.0 );
		updateSpeed( (float)this.tunnelSpeed );

		// A null point means the tracker has run off the route, so dead-reckoning ends and the GPS
		// gap timer comes back.
		GemoPoint tp = routeCache.pointAt(naviMode);
		if(null == tp){
			stopTunnel();
			return;
		}
		// The point carries tunnelSpeed, so setCurrentPos keeps currentSpeed equal to the
		// dead-reckoning speed.
		tp.m_Speed = this.tunnelSpeed;
		tp.isTunnelPoint = true;
		tp.simPoint = true;

		// The tracker's indices are kept for later use when this point is handled.
		this.tunnelPrevIndex = routeCache.getPrevIndex();
		this.tunnelIndex = routeCache.getIndex();

		if ( 16 == naviMode )
		{
			routeCache.getNextStep();
			routeCache.getCurrentStep();
			// matchIndex still describes the last bound point, so the exit check looks at where
			// the previous step landed.
			int pointIndex = guidance.matchIndex;
			int currentStep = routeData.getCurrentStep(true);
			RouteBlock tunnelBlock = routeData.getStep(currentStep).getBlockData();
			boolean exit = false;
			if ( tunnelBlock != null )
			{
				List<RouteNode> nodes = tunnelBlock.nodes;
				for ( int i = 0; i < nodes.size(); i++ )
				{
					RouteNode nd = nodes.get(i);
					// Only a link that has a predecessor and contains the matched index can show
					// an exit. The first link containing it ends the search either way.
					if ( ( nd.startIndex < pointIndex ) && ( pointIndex <= nd.endIndex ) && i >= 1 )
					{
						RouteNode prevNode = nodes.get(i - 1);
						boolean currTunnel = false, prevTunnel = false;
						for ( short code : nd.nodeCodes ) if ( code == 15 ){ currTunnel = true; break; }
						for ( short code : prevNode.nodeCodes ) if ( code == 15 ){ prevTunnel = true; break; }
						// 前一段是隧道而当前段不是，说明已驶出隧道
						if ( prevTunnel && !currTunnel ) exit = true;
						break;
					}
				}
			}
			// Setting 1 and then calling stopTunnel, which writes -1, ends the chain:
			// TunnelRunnable posts again only while the state is 0.
			if ( exit ){
				this.tunnelState = 1;
				stopTunnel();
			}
			else if (tunnelState == 0){
				// Only when still in the tunnel is the point handed on; message 50 follows every
				// dead-reckoned position.
				setCurrentPos(tp);
				handler.sendMessage(handler.obtainMessage(50));
			}
		}
	}

	/**
	 * Starts dead-reckoning unless it already runs. Speed comes first from the argument when
	 * positive. Failing that it comes from the newest cached point with a positive speed, and
	 * failing both a fixed 60 km/h is used. Callers pass guidance.matchIndex - 1 and segmentIndex
	 * as the tracker's start offsets.
	 */
	public void startTunnelNav(double speed, int offsetA, int offsetB)
	{
		if( isTunnelActive() ) return;

		// The negated test also catches NaN, which fails every comparison.
		if( ! (speed > 0.0) ){
			for(int i=0;i<this.trackPoints.length;i++){
				if(this.trackPoints[i] != null && this.trackPoints[i].m_Speed > 0.0){
					this.tunnelSpeed = this.trackPoints[i].m_Speed; // km/h
					break;
				}
			}
		}else{
			this.tunnelSpeed = speed;	// km/h
		}
		if( this.tunnelSpeed == 0.0 ){ // 没有速度的情况下，显示固定车速
			this.tunnelSpeed=60.0;
		}
		// tunnelState 0 is set before the tracker exists, so isTunnelActive is already true while
		// the setup below runs.
		tunnelState = 0;

		// A tracker that already exists, for example from simulation, is reused, and in that case
		// the offsets are not applied.
		if ( 16 == naviMode ){
			if( (null == routeCache) && ( null != routeData.getStepInfo(-1) ) )
			{
				routeCache = new PathTracker(routeData.getStepInfo(-1), offsetA, offsetB );
				NaviLogger.getInstance().writeNaviLog("驾车导航，点生成器构造成功");
			}
		}
		else if ( 512 == naviMode && (null == routeCache) && ( null != routeData.primaryWalker ) ){
			routeCache = new PathTracker(routeData.primaryWalker.getStepInfo(-1), offsetA, offsetB );
		}

		// The GPS gap timer stops while ticks come from tunnelHandler, and stopTunnel starts it
		// again.
		cancelGpsTimer();

		// Any queued tick is removed, so only one tick chain is ever posted.
		if ( tunnelRunnable == null ) tunnelRunnable = new TunnelRunnable();
		else tunnelHandler.removeCallbacks(tunnelRunnable);
		tunnelHandler.postDelayed(tunnelRunnable, 1L);
	}

	public double getTunnelSpeed() { return this.tunnelSpeed; }

	/**
	 * Ends dead-reckoning. routeCache is shared with simulation, so dropping it here also ends any
	 * simulated run.
	 */
	public void stopTunnel(){
		if ( null != tunnelRunnable )
		{
			tunnelHandler.removeCallbacks(tunnelRunnable);
			tunnelRunnable = null;
		}
		// -1 marks dead-reckoning as off, and isTunnelActive then returns false.
		tunnelState = -1;
		routeCache = null;
		// The GPS gap timer restarts unless GPS is suspended. lastGpsTime is stamped after the
		// restart because startGpsTimer clears it to 0, and the first check would otherwise see a
		// long gap at once.
		if ( !gpsSuspended )
		{
			startGpsTimer();
			NaviLogger.getInstance().writeNaviLog(
					"cancelTunnelTime"
							+ " 重新设置gpsTimer" + lastGpsTime);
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
		// Teardown for good. Unlike endNavigation, which resets a session and keeps the helpers,
		// this drops loaders, route data, voice helpers, point arrays and options. Only plain
		// values and the avoid lists remain afterwards.
		stopGuidance();
		cancelGpsTimer();
		if (trafficRunnable != null)
			trafficHandler.removeCallbacks(trafficRunnable);
		if (trafficLineRunnable != null)
			trafficLineHandler.removeCallbacks(trafficLineRunnable);
		// -1 sets the cached section code, cost and level back to zero without reading routeData.
		updateCurrentSegment(-1);

		// The point arrays become null. setCurrentPos and clearTrackData index them, so they must
		// not run after this.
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
		// guidanceSettings, crossInfo and guide are dropped along with the per-request counters.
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

		// guide is set to null here. planRoute and planWalkRoute recreate it, but startNavi
		// reports failure (message 11) while it is null.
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
		// The matcher and PlaybackState are reset before they are dropped, in case other objects
		// still hold them.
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

	/**
	 * Stores the speed. In driving mode, while guidance runs (bit 1) and no request is out (bit
	 * 4), it also checks the speed against the configured limit for the current section's road
	 * type.
	 */
	public void updateSpeed(float newSpeed)
	{
		currentSpeed = newSpeed;
		// A limit of 0 from the settings turns the speed check off for that road type.
		if ((naviMode == 16)
				&& (stateFlags & 1) > 0 && ((stateFlags & 4) == 0))
		{
			if ( null == guidance ) return;

			RouteSegment orpath = getPointAt(
					guidance.segmentIndex);
			if ( null == orpath) return;

			// 根据道路等级获取限速值
			int speed;
			// Road types 0 and 1 use HightRoadSpeed, 2 and 3 FastRoadSpeed, and all others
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
				// Dropping to the limit clears both counters, so a new speeding episode may prompt
				// at once rather than after the 3-minute wait.
				turnIndex = 0;
				guideIndex = 0;
			}

			Date curDate = new Date();
			// Minutes since midnight, for example 10:05 gives 605.
			int curTime = curDate.getHours() * 60 + curDate.getMinutes();

			// Two speeding checks in a row are needed, and the prompt repeats at most every 3
			// minutes. guideIndex > curTime covers the wrap at midnight.
			if ( ( 2 <= turnIndex) && ( curTime - guideIndex >= 3 || guideIndex > curTime ) )
			{
				if (null == guideMessage)
				{
					guideMessage = new PlaybackState();
				}
				// The shared guideMessage is reset before reuse, so fields left by other prompts
				// do not leak into prompt 301.
				guideMessage.reset();
				guideMessage.turnType = 45;
				guideMessage.promptIndex = 301;
				String speedMsg = cameraManager.buildSound(2, guideMessage);

				if ( !TextUtils.isEmpty( speedMsg ) )
					handler.sendMessage(handler.obtainMessage(51, speedMsg));
				guideIndex = curTime;
				turnIndex = 0;
			}
		}
	}

	/**
	 * Changes the road class sent with route requests. A different value also sets
	 * isRouteCalculating and clears guideState. The same value only writes the field again.
	 */
	public void setRoadType(int roadType)
	{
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

	/**
	 * Two-argument driving request built on guide itself with pointCapacity 1. Valid endpoints
	 * need getPointStatus true on both and no request in flight. Bad input posts message 17, and
	 * identical or zero-distance endpoints post 6.
	 */
	public void planRoute(GemoPoint start, GemoPoint destination)
	{
		NaviLogger.getInstance().writeNaviLog("路书计算:起点终点经纬度判断");

		// isGuideStarted is cleared on every path out of this method, including after the request
		// has gone out.
		if ((null != start)
				&& (null != destination)
				&& start.getPointStatus()
				&& destination.getPointStatus() && !this.isGuideStarted)
		{
			if (this.guide == null){
				guide = new RouteRequest();
			}
			// The endpoints go into new GemoPoint copies, so later changes to the caller's points
			// do not reach the request.
			this.guide.copyEndpoints(false);
			this.guide.startPoint = new GemoPoint(start);//起点
			this.guide.endPoint = new GemoPoint(destination);//终点
			this.guide.pointCapacity = 1;
			this.guide.mode = routeData.currentIndex;
			this.guide.precision = routeData.currentSegment;// 道路等级

			// When routeData.checkRequest accepts the request and a handler exists, success
			// (message 1) is reported and the route pushed, without any network request.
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

			// remainingDistance is stored before the same-point test, so even a rejected request
			// updates it.
			double distance = this.remainingDistance = GeoUtils.distance(start, destination);

			// 起点到终点相同
			if (((start.x == destination.x) && (start.y == destination.y))
					|| (Math.abs(distance) <= 0.0))
			{
				// Message 6 answers identical endpoints, or a zero distance between them.
				handler.sendMessage(handler.obtainMessage(6));
				this.isGuideStarted = false;
				return;
			}

			NaviLogger.getInstance().writeNaviLog("路书计算:网络判断");

			// pendingRoute false lets the answer through Navi_VocieInterface. pendingRouteCode 1
			// sends it to onDrivingRouteReady.
			pendingRoute = false;
			pendingRouteCode = 1;
			this.gpsSuspended = false;
			// isLocked sends via-point edits into locationSource until handleRouteResult clears
			// it.
			this.isLocked = true;
			this.startNavi(1, this.guide);
			// startNavi leads to requestRouteCalc, which sets isGuideStarted. This line clears it
			// again once the request is out.
			this.isGuideStarted = false;
			return;
		}

		this.isGuideStarted = false;
		NaviLogger.getInstance().writeNaviLog("路书计算:经纬度存在问题");

		// Message 17 reports input that is not usable.
		handler.sendMessage(handler
				.obtainMessage(17)); // 发送参数错误消息
	}

	/**
	 * 重新发起桥区数据请求
	 */
	public void requestCrossRefresh(int msgCode)
	{
		// Asks for fresh road data around the projected position through bufferB. The answer
		// arrives in Navi_CrossRefresh. It needs a bound position and the loaders from
		// initCalculators.
		if ( null == guidance || null == guidance.projectedPoint ) return;
		if ( null == bufferB ) return;

		String serverpath = ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviURL);

		int pointX = guidance.projectedPoint.x;
		int pointY = guidance.projectedPoint.y;
		// loading stays true until Navi_CrossRefresh clears it, and setCurrentPos waits for that
		// before asking for more road data.
		bufferB.loading = true;
		bufferB.setCallback(null, new Navi_CrossRefresh());
		// The request carries the current link, the history and reserve links, and the destination
		// built by buildNaviParams.
		bufferB.calculateRoute(guide, serverpath, buildNaviParams(pointX, pointY, msgCode), 1, context);
	}

	/**
	 * Asks for traffic-aware route data from the projected position through bufferC. The answer
	 * arrives in Navi_TrafficRefresh.
	 */
	public void requestTrafficRefresh(int msgCode)
	{
		Log.e("LoadNaviTrafficRoadData", " VNInterfaceLoadNaviTrafficData : 4 ");
		if ( null == guidance || null == guidance.projectedPoint ) return;

		if ( null == bufferC ) return;
		if ( null == routeData.getStepInfo(-1) ) return;

		String serverpath = ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviURL);
		int pointX = guidance.projectedPoint.x;
		int pointY = guidance.projectedPoint.y;
		// loading stays true until Navi_TrafficRefresh clears it.
		bufferC.loading = true;
		bufferC.setCallback(null, new Navi_TrafficRefresh());
		// The step info's lengthSum and totalDistance go out as the client path time and distance.
		bufferC.calculateRoute(guide, serverpath, buildRouteParams(pointX, pointY, msgCode,
				routeData.getStepInfo(-1).lengthSum,
				routeData.getStepInfo(-1).totalDistance), 1, context);
	}

	/**
	 * Posts route data for the stretch between two points through alongWayRefresher. The start
	 * becomes the orgion value and the end the destination value in buildPathParams.
	 */
	public void requestAlongWayRefresh(GemoPoint start, GemoPoint end, int
			msgCode)
	{
		if ( null == guidance || null == guidance.projectedPoint ) return;

		if ( null == bufferC ) return;
		if ( null == routeData.getStepInfo(-1) ) return;

		String serverpath = ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviURL);
		// Navi_AlongWayRefresh clears this flag again when the answer arrives.
		alongWayRefresher.loading = true;

		alongWayRefresher.setCallback(null, new Navi_AlongWayRefresh());

		// postFormData carries all route points and links as text, built by buildPathParams.
		alongWayRefresher.postFormData( serverpath, buildPathParams( start, end, msgCode ), context );
	}

    public int offRouteCounter;

    public int offRouteCounter2;

    public int bindState;

    int retryIndex;

    /**
     * Copy of guide that via-point edits go into while isLocked is set, so guide itself is left
     * unchanged for the request in flight.
     */
    public RouteRequest locationSource;

    /**
     * Tag handed to bufferA and walkRoute. Navi_VocieInterface drops a driving answer whose tag
     * differs from it.
     */
    public String pendingRequestId = null;

    public GemoPoint[] routePoints = null;

    public GeoUtils geoUtils;

    public NaviEngine naviEngine;

    PathTracker pathTracker;

    long[] timeRecords;

    int routeCounter;

    int retryCounter;

    int lastSentIndex;

    boolean isRecalculated;

    int status;

    /**
     * Set once the walking start prompt has played. startVoiceWalk plays that prompt only while
     * this is false.
     */
    boolean startPromptPlayed;

    boolean isPathReady;

    /**
     * Cancel request set through setPaused. handleRouteResult, startVoiceWalk and beginNavi take
     * it and clear it.
     */
    boolean cancelRequested;

    boolean rerouteNotified;

    boolean recalcPending;

    int dataIndex;


    /**
     * Plans a route between two points.
     */
    public void planRoute(GemoPoint startPoint, GemoPoint endPoing, int requestType, String destName) {
        // The endpoints are logged before any check, so invalid input still leaves a trace.
        if (startPoint != null)
            NaviLogger.getInstance().writeNaviLog("起点坐标 startPoint x="+startPoint.x+",y="+startPoint.y);
        if (endPoing != null)
            NaviLogger.getInstance().writeNaviLog("终点坐标 endPoing x="+endPoing.x+",y="+endPoing.y);
        // Input validation
        if (startPoint == null || endPoing == null
                || !startPoint.getPointStatus()
                || !endPoing.getPointStatus()
                || isGuideStarted) {
            // Message 17 answers bad or missing endpoints, or a request made while another is in
            // flight.
            handler.sendMessage(handler.obtainMessage(17));
            return;
        }

        // Build the route request
        RouteRequest request = new RouteRequest();
        // The request takes the current avoid polygons and roads and guide's via points. These
        // lists are shared with this object, not copied.
        request.copyEndpoints(false);
        request.startPoint = new GemoPoint(startPoint);
        request.endPoint = new GemoPoint(endPoing);
        request.pointCapacity = requestType;
        request.mode = routeData.currentIndex;
        request.precision = routeData.currentSegment;
        // pointGroups and names receive the live avoid lists, so clearing them later also empties
        // this request's lists.
        request.pointGroups = avoidPolygons;
        request.activePoints = guide.activePoints;
        request.names = avoidRoads;
        request.label = destName;

        // When routeData.checkRequest accepts the request and a handler exists, success is
        // reported at once. Request type 2 only reports. A reroute, where stateFlags is exactly
        // 256, also switches to driving, may play the reset prompt and restarts the traffic timer
        // before it returns.
        if (routeData.checkRequest(true, request)) {
            if (handler != null) {
                // Type 2 is reported the same way as the general case, but never changes naviMode.
                if (requestType == 2) {
                    NaviLogger.getInstance().writeNaviLog("开始路线 -- 9");
                    handler.sendMessage(handler.obtainMessage(1));
                    pushRouteInfo();
                    setRequestMode(0);
                } else {
                    // Equality with 256 means only the reroute bit is set, with no request,
                    // guidance or off-route bit.
                    if (256 == stateFlags) {
                        naviMode = 16;
                        // The reset prompt plays only if requestRerouteVoice stamped lastCheckTime
                        // more than 3 s ago. requestVoiceReset then sets the stamp to 0, so the
                        // prompt plays once.
                        if (lastCheckTime != 0 && System.currentTimeMillis() - lastCheckTime > 3 * 1000) {// 3s
                            NaviLogger.getInstance().writeNaviLog("读取语音 -- 路线计算成功 -- 10");
                            requestVoiceReset();
                        }
                        handler.sendMessage(handler.obtainMessage(1));
                        pushRouteInfo();
                        setRequestMode(0);
                        startTrafficTimer();
                        return;
                    }

                    NaviLogger.getInstance().writeNaviLog("开始路线 -- 11");
                    handler.sendMessage(handler.obtainMessage(1));
                    pushRouteInfo();
                    setRequestMode(0);
                }
            }

            // After an accepted request, mode 32 stops here. Modes 128 and 16 stop only when a
            // current route is held, and every other case falls through to a new network request.
            if (32 == naviMode) {
                return;
            } else if (128 == naviMode
                    || 16 == naviMode) {
                if (routeData.getCurrentRoute() != null) {
                    return;
                }
            }
        }

        // Check the distance between start and end point
        double dst = GeoMath.distance(startPoint, endPoing);

        // Same rejection as the other planRoute: same coordinates, or a distance of 0 or less,
        // post message 6.
        if ((startPoint.x == endPoing.x && startPoint.y == endPoing.y)
                || Math.abs(dst) <= 0) {
            NaviLogger.getInstance().writeNaviLog(" 起终点距离太近");
            handler.sendMessage(handler.obtainMessage(6));
            return;
        }

        // startPointCopy is kept as a copy of the caller's start.
        if (startPointCopy == null)
            startPointCopy = new GemoPoint();

        startPointCopy = new GemoPoint(startPoint);

        // pendingRouteCode takes the caller's type. Type 1 later takes onDrivingRouteReady, and
        // every other type onRouteCalculated.
        remainingDistance = dst;
        pendingRoute = false;
        pendingRouteCode = requestType;

        NaviLogger.getInstance().writeNaviLog("开始路线 --- 16");
        needsRecalc = false;
        recalcPending = false;
        NaviLogger.getInstance().writeNaviLog(" 导航计算开始 ; 重新导航次数 = "+requestNum);
        // A fresh request clears the reroute count and the collected track key. A reroute instead
        // counts requestNum up; buildRerouteParams sends it as requestnum.
        if (256 != stateFlags) {
            retryIndex = 0;
            requestNum = 0;
            routeKey = null;
            routeTag = null;
            lastUpdateTime = null;
        } else {
            requestNum = requestNum + 1;
        }

        NaviLogger.getInstance().writeNaviLog("LoadNavi 2 ");

        NaviLogger.getInstance().writeNaviLog("LoadNavi 3");

        // Lock guide data from modification
        isLocked = true;

        // Take a snapshot of the guide point set for requesting
        guide = request.copy();

        // Request navi data
        startNavi(requestType, request);
        NaviLogger.getInstance().writeNaviLog("end = " + System.currentTimeMillis());
    }


    /**
     * Builds and sends a walking route request through WalkHttpClient. The answer comes back as
     * flag 7 in Navi_VocieInterface. Bad input posts 17 and identical endpoints post 6, and both
     * clear isGuideStarted.
     */
    public void planWalkRoute(GemoPoint startPoint, GemoPoint endPoint, final String destName) {
        NaviLogger.getInstance().writeNaviLog("loadWalkData——walk 7");
        // Input validation
        if (startPoint == null || endPoint == null
                || !startPoint.getPointStatus()
                || !endPoint.getPointStatus()
                || isGuideStarted) {
            isGuideStarted = false;
            handler.sendMessage(handler.obtainMessage(17));
            return;
        }

        // remainingDistance is set before the same-point test, as in planRoute.
        double dst = 0;
        dst = GeoMath.distance(startPoint, endPoint);
        remainingDistance = dst;
        if ((startPoint.x == endPoint.x && startPoint.y == endPoint.y)
                || Math.abs(dst) <= 0) {
            handler.sendMessage(handler
                    .obtainMessage(6));
            isGuideStarted = false;
            return;
        }

        // guide is recreated after destroy, and its endpoints are replaced with copies of the
        // arguments.
        if (guide == null)
            guide = new RouteRequest();

        guide.copyEndpoints(false);

        guide.startPoint = new GemoPoint(startPoint);
        guide.endPoint = new GemoPoint(endPoint);

        // mode carries the destination name, and url is the navigation URL from ConfigManager.
        WalkRequest walkRequest = new WalkRequest();
        walkRequest.context = context;
        walkRequest.mode = destName;
        walkRequest.url = ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviURL);

        Map<String, String> params = new HashMap<String, String>();
        // Coordinates are integers scaled by 3,600,000. Dividing gives the decimal value sent, so
        // 419040000 becomes 116.4.
        params.put("start_x", startPoint.x / 3600000.0 + "");
        params.put("start_y", startPoint.y / 3600000.0 + "");
        params.put("start_name", startPoint.m_sName);

        params.put("end_x", endPoint.x / 3600000.0 + "");
        params.put("end_y", endPoint.y / 3600000.0 + "");
        params.put("end_name", endPoint.m_sName);

        // The avoid polygons go out in the same text form as the driving requests use, built by
        // getAvoidPolygons.
        params.put("avoidpolygons", getAvoidPolygons());
        GemoPoint[] gemoPoint = guide.activePoints;
        // Via points are written in slot order into parallel x and y lists separated by commas.
        // Empty slots add nothing.
        if (gemoPoint != null && gemoPoint.length > 0) {
            StringBuffer viaxStr = new StringBuffer();
            StringBuffer viayStr = new StringBuffer();
            for (int i = 0; i < gemoPoint.length; i++) {
                GemoPoint point = gemoPoint[i];
                if (point != null) {
                    viaxStr.append(point.x / 3600000.0);
                    viayStr.append(point.y / 3600000.0);
                    if (i != gemoPoint.length - 1) {
                        viaxStr.append(",");
                        viayStr.append(",");
                    }
                    NaviLogger.getInstance().writeNaviLog(
                            "loadWalkData via_x[" + i + "]=" + point.x
                                    + ",via_y=" + point.y);
                }
            }
            params.put("via_x", viaxStr.toString());
            params.put("via_y", viayStr.toString());
            params.put("via_name", "");
        }

        // Fixed values go out with every walking request, together with the data version given at
        // construction or through setDataVersion.
        params.put("route_book", "1");
        params.put("request_num", "0");
        params.put("request_type", "1");
        params.put("time", "2016");
        params.put("speed", "8");
        params.put("data_version", dataVersion);
        walkRequest.baseInfo = params;
        walkRequest.parser = new WalkJsonParser();
        // pendingRouteCode 3 marks a walking request, and recalcPending is cleared for it.
        pendingRoute = false;
        pendingRouteCode = 3;
        recalcPending = false;
        // Bit 4 is set just before the test below, so the request block runs on every call that
        // gets this far.
        stateFlags = 4 | stateFlags;
        isLocked = true;

        // A new client is created for each request and bound to handler and a fresh
        // Navi_VocieInterface.
        walkRoute = new WalkHttpClient(context);
        walkRoute.bind(handler, new Navi_VocieInterface());
        // isGuideStarted stays true until flag 1, 4 or 7 of the answer clears it.
        isGuideStarted = true;
        if ((stateFlags & 4) > 0) {
            if (guidance != null) {
                guidance.setSuspended(false);
            }
            // On a walking reroute (bit 0x100) the old walking route is dropped and bit 0x40
            // cleared. The matcher and guideState are also reset before the new request goes out.
            if ((stateFlags & 0x100) > 0
                    && pendingRouteCode == 3) {

                if (routeData.primaryWalker != null) {
                    routeData.primaryWalker = null;
                }
                if ((stateFlags & 0x40) > 0)
                    stateFlags -= 64;

                guidance.reset();
                stopRecording();

            }

            // path_type carries the current road class as text.
            Map<String, String> extraParams = new HashMap<String, String>();
            extraParams.put("path_type", routeData.currentSegment + "");
            walkRequest.extraInfo = extraParams;
            // The tag is copied before sending, so it matches what Navi_VocieInterface later
            // compares.
            walkRoute.requestId = pendingRequestId;
            walkRoute.requestRoute(walkRequest);
        }
    }


    /**
     * Via points live in 16 slots of guide.activePoints. An index outside 0 to 15 gives null. This
     * reads guide even while edits go to locationSource.
     */
    public GemoPoint getViaPoint(int index) {
        if (index < 0 || index > 15)
            return null;
        if (guide != null && guide.activePoints != null) {
            return guide.activePoints[index];
        }
        return null;
    }


    /**
     * copyPointArrays runs on guide before the range check. While isLocked, the point goes into
     * locationSource, which is copied from guide on the first edit. Otherwise guide is written
     * directly.
     */
    public void setViaPoint(GemoPoint point, int index) {
        guide.copyPointArrays(false);
        if (index < 0 || index > 15)
            return;
        // guide must be non-null here, since copyPointArrays was already called on it.
        if (isLocked) {
            if (locationSource == null && guide != null) {
                locationSource = guide.copy();
            }
            locationSource.activePoints[index] = point;
            return;
        }
        guide.activePoints[index] = point;
    }


    /**
     * Adds up to 32 polygons, each cut to its first 16 points.
     *
     * @param polygonList
     */
    public void addRoutePoints(List<List<GemoPoint>> polygonList) {
        // Appends to the list rather than replacing it. Each inner list is a new ArrayList, so
        // later changes to the caller's lists are not seen. clearRoutePoints empties the whole
        // list.
        int len = polygonList.size() > 32 ? 32
                : polygonList.size();
        for (int i = 0; i < len; i++) {
            // Example: a polygon of 20 points keeps its first 16.
            List<GemoPoint> newList = new ArrayList<GemoPoint>();
            List<GemoPoint> poiList = polygonList.get(i);
            int sublen = poiList.size() > 16 ? 16
                    : poiList.size();
            for (int j = 0; j < sublen; j++) {
                newList.add(poiList.get(j));
            }
            avoidPolygons.add(newList);
        }
    }


    public void clearRoutePoints() {
        if (avoidPolygons != null) {
            avoidPolygons.clear();
        }
    }


    /**
     * Adds up to 3 names to the list passed with route requests.
     *
     * @param noBlackRoad
     */
    public void addRouteNames(List<String> noBlackRoad) {
        // Appends up to 3 names. The request builders join them with ';' as avoidroad, so
        // ["A","B"] is sent as A;B.
        int len = noBlackRoad.size() > 3 ? 3
                : noBlackRoad.size();
        for (int i = 0; i < len; i++) {
            avoidRoads.add(noBlackRoad.get(i));
        }
    }


    /**
     * Empties the list in place. Requests that already took a reference to it see it empty too.
     */
    public void clearRouteNames() {
        if (avoidRoads != null) {
            avoidRoads.clear();
        }
    }


    /**
     * Same lock rule as setViaPoint. setCurrentPos and setCurrentWalkPosition call it with the
     * route's via number when that via point is passed.
     */
    public void clearViaPoint(int index) {
        if (index < 0 || index > 15)
            return;
        if (isLocked) {
            if (locationSource == null && guide != null) {
                locationSource = guide.copy();
            }
            if (locationSource != null) {
                locationSource.activePoints[index] = null;
            }
            return;
        }
        guide.activePoints[index] = null;
    }


    /**
     * Clears all 16 slots, in locationSource while isLocked and in guide otherwise.
     */
    public void clearViaPoints() {
        int len = 16;
        if (isLocked) {
            if (locationSource == null && guide != null) {
                locationSource = guide.copy();
            }
            for (int i = 0; i < len; i++) {
                locationSource.activePoints[i] = null;
            }
            return;
        }
        for (int i = 0; i < len; i++) {
            guide.activePoints[i] = null;
        }
    }


    /**
     * Creates the four loaders; startNavi calls this when bufferA is null. The result reports
     * whether bufferA exists.
     */
    boolean initCalculators() {
        bufferA = new NaviDataLoader();
        bufferB = new NaviDataLoader();
        bufferC = new NaviDataLoader();
        alongWayRefresher = new NaviDataLoader();

        if (bufferA == null)
            return false;

        return true;
    }


    /**
     * Sends the driving route request through bufferA. The answer goes to the Navi_VocieInterface
     * that startNavi set as bufferA's callback.
     */
    public void requestRouteCalc(int requestType, RouteRequest request) {
        NaviLogger.getInstance().writeNaviLog(" 路线计算：StartVN4Sound");
        // Stop playing
        cameraManager.cancel((stateFlags & 0x100) > 0);
        // cancel gets true on a reroute (bit 0x100), so the voice module can tell the two cases
        // apart.
        isGuideStarted = true;
        // The block runs only with bit 4 set; startNavi sets that bit just before calling here.
        if ((stateFlags & 4) > 0) {
            if (guidance != null) {
                guidance.setSuspended(false);
            }
            // A reroute with requestType 0 resets the old step info, clears bit 0x40, resets the
            // matcher and clears guideState before the request.
            if ((stateFlags & 0x100) > 0
                    && requestType == 0) {

                if (routeData.getStepInfo(-1) != null) {
                    routeData.getStepInfo(-1).reset();
                }

                if ((stateFlags & 0x40) > 0)
                    stateFlags -= 64;

                guidance.reset();
                stopRecording();
            }
            NaviLogger.getInstance().writeNaviLog("开始路线计算请求");
            NaviLogger.getInstance().writeNaviLog("jdoe LoadNavi 6");
            final String navi_url = ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.NaviURL);
            // The tag goes to bufferA so the answer can be matched to this request.
            bufferA.requestId = pendingRequestId;
            bufferA.calculateRoute(request, navi_url, buildRerouteParams(requestType, request), 0, context);
        }
    }


    /**
     * Called for a driving answer with pendingRouteCode. A cancel requested through setPaused
     * drops the answer and posts message 11. Code 1 goes to onDrivingRouteReady and every other
     * code to onRouteCalculated.
     */
    private void handleRouteResult(int result) {
        isRouteCalculating = false;
        isPathReady = false;
        isGuideStarted = false;

        // The cancel path also clears isLocked, so via-point edits go to guide again.
        if (cancelRequested) {
            isLocked = false;
            cancelRequested = false;
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(11));
            }
            isGuideStarted = false;
            return;
        }

        // Any code other than 1 goes to onRouteCalculated, which handles reroutes.
        if (result != 1) {
            onRouteCalculated(result);
        } else if (result == 1) {
            onDrivingRouteReady();
        }

        // isLocked is cleared last, after the success path has used guide.
        isLocked = false;
    }


    /**
     * Success path for request type 1: message 1, traffic timer, route pushed to downloadManager,
     * request mode 0, then bit 4 cleared.
     */
    private void onDrivingRouteReady() {
        isGuideStarted = false;
        if (handler != null) {
            NaviLogger.getInstance().writeNaviLog("SUCCESS_ROUTE ----驾车 ");
            handler.sendMessage(handler.obtainMessage(1));
        }
        // startTrafficTimer runs before pushRouteInfo, so a traffic request can go out before the
        // route is handed to downloadManager.
        startTrafficTimer();
        pushRouteInfo();
        setRequestMode(0);
        // Bit 4 is cleared last, so setCurrentPos keeps skipping matching until the route is fully
        // in place.
        if ((stateFlags & 4) > 0) {
            stateFlags -= 4;
        }
    }


    /**
     * Success path for every request type but 1. On a reroute it restores the mode and restarts
     * guidance. Otherwise it only reports. In both cases the route is pushed and the request bit
     * cleared.
     */
    private void onRouteCalculated(int result) {
        // binding is cleared here; resetState clears it too.
        binding = false;
        // lastRouteTime is stamped before startTrafficTimer. requestTrafficData therefore skips
        // its immediate call, and the first traffic request comes from the timer 120 s later.
        lastRouteTime = System.currentTimeMillis();
        if ((stateFlags & 0x100) > 0) {
            if (lastCheckTime != 0 && System.currentTimeMillis() - lastCheckTime > 3 * 1000) {//3s
                requestVoiceReset();
            }
            // defaultState holds the mode saved by startMatchHold. Without one, the mode becomes
            // driving (16).
            if (defaultState != -1) {
                naviMode = defaultState;
            } else {
                naviMode = 16;
            }

            if (handler != null) {
                NaviLogger.getInstance().writeNaviLog("路线计算成功 执行回调方法");
                NaviLogger.getInstance().writeNaviLog("SUCCESS_ROUTE ----驾车-2 ");
                handler.sendMessage(handler.obtainMessage(1));
            }
            // guidance, suspended when the route was left, goes on along the new route
            beginNavi();

            // startTrafficTimer is called here and again below, and each call removes the previous
            // runnable first.
            startTrafficTimer();
        } else {
            NaviLogger.getInstance().writeNaviLog("路线计算成功");
            // A non-reroute answer clears deviationDistance, and the new route's length is added
            // to it below.
            deviationDistance = 0;
            if (handler != null) {
                NaviLogger.getInstance().writeNaviLog("路线计算成功 执行回调方法");
                NaviLogger.getInstance().writeNaviLog("SUCCESS_ROUTE ----驾车-3 ");
                handler.sendMessage(handler.obtainMessage(1));
            }
        }
        // These run on both paths, after beginNavi for a reroute.
        startTrafficTimer();
        pushRouteInfo();
        setRequestMode(0);
        // deviationDistance sums the lengths of the routes received, and it restarts from this
        // route's length on a fresh request.
        deviationDistance += (double) routeData.getStepInfo(-1).totalLength;
        if ((stateFlags & 4) > 0) {
            stateFlags -= 4;
        }
        NaviLogger.getInstance().writeNaviLog("end2 = " + System.currentTimeMillis());
        if (naviMode != 0 && 32 != naviMode) {
            return;
        }
        isGuideStarted = false;
    }


    /**
     * Prepares bufferA and passes the request to requestRouteCalc. guide must be non-null, and the
     * loaders are created on first use. Any failure clears isGuideStarted and posts message 11.
     */
    void startNavi(int requestType, RouteRequest request) {

        NaviLogger.getInstance().writeNaviLog("LoadNavi 4");
        NaviLogger.getInstance().writeNaviLog(" 路线计算：StartNavi");
        // A null guide means destroy ran, and the request cannot be built.
        if (guide == null) {
            isGuideStarted = false;
            handler.sendMessage(handler.obtainMessage(11));
            return;
        }
        NaviLogger.getInstance().writeNaviLog("LoadNavi 5");
        // Initialize calculator
        if (bufferA == null) {
            if (!initCalculators()) {
                isGuideStarted = false;
                handler.sendMessage(handler
                        .obtainMessage(11));
                return;
            }
        }
        // A new Navi_VocieInterface is set as bufferA's callback for each request.
        if (bufferA != null)
            bufferA.setCallback(handler, new Navi_VocieInterface());
        else {
            isGuideStarted = false;
            handler.sendMessage(handler
                    .obtainMessage(11));
            return;
        }
        // Bit 4 marks a request as out. Navi_VocieInterface clears it on flags 1, 2, 5 and 7, and
        // setCurrentPos skips matching while it is set.
        lastSentIndex = 0;
        stateFlags = 4 | stateFlags;

        // Request navi data
        requestRouteCalc(requestType, request);
    }


    /**
     * isNavigating false makes both position handlers return early. In modes 128 and 1024 the
     * simulation also stops and its tracker is dropped.
     */
    public void pauseVoice() {
        isNavigating = false;
        if ((128 == naviMode)
                || (1024 == naviMode))
            stopGuidance();
    }


    /**
     * Turns position handling back on. In modes 128 and 1024 restartGuidance restarts the
     * simulation timer if a tracker still exists.
     */
    public void resumeVoice() {
        isNavigating = true;
        if ((128 == naviMode)
                || (1024 == naviMode))
            restartGuidance();
    }


    /**
     * Formats the remaining time of the current step: as hh:mm when forWalking is true,
     * otherwise in hours and minutes.
     *
     * @param forWalking selects the hh:mm format
     * @return the formatted time, or an empty string when no time is left
     */
    public String formatRemainTime(boolean forWalking) {
        // Both forms read the step info's totalTime in milliseconds.
        int remainSecond = 0;
        String remainTimeStr = "";
        StringBuffer sbString = null;

        // Both branches of the mode test read the same value.
        if (forWalking) {
            if (128 == naviMode) {
                remainSecond =  routeData
                        .getStepInfo(-1).totalTime / 1000;

            } else {
                remainSecond = routeData
                        .getStepInfo(-1).totalTime / 1000;
            }
            NaviLogger.getInstance().writeNaviLog("路段省时 "+routeData
                    .getStepInfo(-1).totalTime);
            // hh:mm form with a trailing space. 3725 s gives "01:02 " and 45 s gives "00:01 ",
            // because a zero minute with seconds left shows as 1.
            if (remainSecond > 0) {
                int hour = remainSecond / 3600;
                int min = remainSecond % 3600 / 60;
                int sec = remainSecond % 3600 % 60;
                sbString = new StringBuffer();
                if (hour < 10)
                    sbString.append(0);
                sbString.append(hour);
                sbString.append(":");
                if (min < 10)
                    sbString.append(0);
                // Seconds are never shown, and only round up from 0 to 1 minute.
                sbString.append((min == 0) ? (sec > 0 ? 1 : min) : min);
                sbString.append(" ");
            }
            if (sbString != null) {
                NaviLogger.getInstance().writeNaviLog("路段省时2  "+sbString.toString());
                remainTimeStr = sbString.toString();
            }
        } else {
            // The other form writes hours only when non-zero, and the minute part is at least 1.
            // 3725 s gives 1小时2分钟 and 30 s gives 1分钟.
            remainSecond =  routeData
                    .getStepInfo(-1).totalTime / 1000;
            remainTimeStr = "";
            if (remainSecond > 0) {
                int hour = remainSecond / 3600;
                int min = remainSecond % 3600 / 60;
                sbString = new StringBuffer();
                if (hour > 0) {
                    sbString.append(hour);
                    sbString.append("小时");
                }
                // A whole hour shows as 1小时1分钟, because a minute count of 0 is raised to 1.
                if (min <= 1)
                    min = 1;
                sbString.append(min);
                sbString.append("分钟");
            }
            if (sbString != null)
                remainTimeStr = sbString.toString();
        }
        return remainTimeStr;
    }


    /**
     * Starts walking voice guidance.
     */
    public boolean startVoiceWalk() {
        // Starts walking guidance on routeData.primaryWalker. The voice flags are reset, and a
        // route of zero length counts as an arrival. Otherwise the GPS gap timer starts, the start
        // prompt plays unless this is a reroute, and a first position is fed in: from the
        // simulator in mode 1024, or from the route's first point at 10 km/h.
        NaviLogger.getInstance().writeNaviLog("StartVoiceWalk 1");
        cameraManager.busy = false;
        cameraManager.ready = false;
        cameraManager.disabled = false;
        // Reset re-navigation parameters
        needsRecalc = false;
        recalcPending = false;
        rerouteNotified = false;
        Date date = new Date();
        // java.util.Date counts years from 1900 and months from 0, hence the +1900 and +1.
        // endNavigation appends the end time to this string.
        lastUpdateTime = (date.getYear() + 1900) + "-"
                + (date.getMonth() + 1) + "-" + date.getDate() + " "
                + date.getHours() + ":" + date.getMinutes() + ":"
                + date.getSeconds();


        // Without a walking route nothing starts and false is returned, before bit 1 is set.
        if (routeData.primaryWalker == null) {
            return false;
        }
        // Bit 1 marks guidance as started, and updateSpeed and endNavigation test it.
        stateFlags |= 1;
        NaviLogger.getInstance().writeNaviLog("StartVoiceWalk 2");

        offRouteCounter = 0;
        offRouteCounter2 = 0;
        bindState = 0;
        // The off-route bit from the previous route is cleared.
        if ((stateFlags & 0x40) > 0)
            stateFlags -= 64;

        // A cancel requested through setPaused is taken here and guidance does not start.
        if (cancelRequested) {
            cancelRequested = false;
            return false;
        }
        NaviLogger.getInstance().writeNaviLog("StartVoiceWalk 3");
        // A zero first entry means no distance is left to walk, so the arrival prompt plays and
        // message 43 (mode 1024) or 44 is posted.
        if (routeData.primaryWalker.getStepInfo(-1).cumulativeDistances[0] == 0) {
            bindState++;
            guidance.setSuspended(true);
            guideMessage.turnType = 502;
            guideMessage.promptIndex = 14;
            guideMessage.nodes = null;
            guideMessage.stepIndex = -1;
            // Play navigation prompt voice

            String soundUrl = cameraManager.buildSound(4, guideMessage);
            if (!TextUtils.isEmpty(soundUrl)) {
                handler.sendMessage(handler.obtainMessage(
                        51, soundUrl));
            }
            // Clear state
            resetState();
            NaviLogger.getInstance().writeNaviLog("StartVoiceWalk 4");
            // 43 answers simulated walking and 44 every other mode, the same split beginNavi uses.
            if (1024 == naviMode) {
                handler.sendMessage(handler
                        .obtainMessage(43));
            } else {
                handler.sendMessage(handler
                        .obtainMessage(44));
            }
            return true;
        }

        NaviLogger.getInstance().writeNaviLog("StartVoiceWalk 5");
        // Start gps positioning timer
        startGpsTimer();

        // The start prompt plays only on a fresh start; a reroute sets isRecalculated and voice
        // level 1 instead.
        if ((stateFlags & 0x100) == 0) {
            // Play startup navigation voice

            lastGpsTime = System.currentTimeMillis();
            // Prompt items are integer codes for cameraManager.buildSound. The second group is
            // added only when the first walking step has detail, and it ends with the value from
            // computeNextTurnDistance.
            ArrayList<Integer> soundItems = new ArrayList<Integer>();
            soundItems.add(289);
            soundItems.add(10004);

            // computeNextTurnDistance reads the driving step info, not the walking route.
            if (routeData.primaryWalker.getStepInfo(-1).steps.get(0).detail != null) {
                soundItems.add(674);
                soundItems.add(602);
                soundItems.add(20000);
                int step = computeNextTurnDistance();
                soundItems.add(603);
                soundItems.add(674);
                soundItems.add(step);
            }

            // startPromptPlayed is set after the first start prompt, so later calls skip it.
            if (!startPromptPlayed) {
                if (guideMessage == null) {
                    guideMessage = new PlaybackState();
                }
                guideMessage.reset();
                guideMessage.turnType = 501;
                guideMessage.promptIndex = 43;
                guideMessage.pendingIds = soundItems;
                guideMessage.stepIndex = soundItems.size();
                guideMessage.volumeLevel = 2;
                guideMessage.roadIndex = routeData.primaryWalker
                        .getStepInfo(-1).totalLength;
                // cursor and lastDistance both take the matcher's current distance hint.
                guideMessage.cursor = guidance.distanceHint;
                guideMessage.lastDistance = guidance.distanceHint;
                String soundUrl = cameraManager.buildSound(4, guideMessage);
                if (!TextUtils.isEmpty(soundUrl)) {
                    handler.sendMessage(handler.obtainMessage(
                            51, soundUrl));
                }
                startPromptPlayed = true;
            }
        } else {
            // A reroute only marks the new route and lowers the voice level.
            isRecalculated = true;
            cameraManager.setLevel(1);
        }
        NaviLogger.getInstance().writeNaviLog("StartVoiceWalk 6");
        // Start simulation
        if (1024 == naviMode) {
            initSimulation();
        } else {
            // Real walking binds the route's first point once at 10 km/h, before any GPS point
            // arrives. The point object belongs to the route list, so its speed changes there too.
            GemoPoint point = routeData.primaryWalker.getStepInfo(-1).points
                    .get(0);
            point.m_Speed = 10.0;
            setCurrentWalkPosition(point);
        }
        // hasStarted stays true until endNavigation clears it.
        hasStarted = true;

        NaviLogger.getInstance().writeNaviLog("StartVoiceWalk 7");
        return true;
    }

  public int aCount150;

  public int aCount500;

  public long lastTimeN;

  public boolean rerouted;

  /**
   * True while lane info is shown, after message 48. Message 49 hides it and clears the flag.
   */
  boolean isSpeaking = false;

  int pendingMode;

  WalkController walkGuide;

  int trafficLineState;

  boolean resumePending;

  /**
   * Marks the start prompt as built. It is cleared at the top of beginNavi and by endNavigation
   * when no reroute is pending.
   */
  boolean isStale;

  boolean stopFlag;

  boolean pauseFlag;


  /**
   * Starts or restarts driving guidance on the current step info. It clears voice, matching, cross
   * and interval-speed state, plays the start or reroute prompts, and ends with the route's first
   * point fed to setCurrentPos. Returns false without a route or on a cancel request, and true
   * otherwise, including an immediate arrival.
   */
  public boolean beginNavi()
  {
    NaviLogger.getInstance().writeMatching(" Start Navi ");
    NaviLogger.getInstance().writeMatchingLength(" Start Navi ");
    this.cameraManager.busy = false;
    this.cameraManager.ready = false;
    this.cameraManager.disabled = false;
    // zoneIndex of the voice state tracker goes back to 0 when a tracker exists.
    if (this.cameraManager.getStateTracker() != null) {
        this.cameraManager.getStateTracker().zoneIndex = 0;
    }
    this.needsRecalc = false;
    this.pauseFlag = false;

    this.isNavigating = true;
    // Guidance is resumed early. The arrival branch below suspends it again.
    this.guidance.setSuspended(false);
    this.isStale = false;

    this.stopFlag = false;
    // matchState 0 empties the recentPoints count, so the next point starts a new history.
    this.matchState = 0;

    this.mapMatching.clearHistory();
    this.mapMatching.clearHistory();

    this.crossShown = false;
    this.sectionSpeedTesting = false;
    this.sectionStartCamera = null;
    this.sectionStartTime = -1L;
    this.halfwayReported = false;

    // Messages 47 and 49 go out before any check. Cross image and lane display are hidden even if
    // no route is held.
    this.handler.sendMessage(this.handler.obtainMessage(47));
    this.handler.sendMessage(this.handler.obtainMessage(49));
    this.isSpeaking = false;
    Date now = new Date();
    this.lastUpdateTime = (now.getYear() + 1900 + "-" + (1 + now.getMonth()) + "-" + now.getDate() + " " + now.getHours() + ":" + now.getMinutes() + ":" + now.getSeconds());
    // Without step info there is nothing to guide, and false is returned.
    if (this.routeData.getStepInfo(-1) == null) {
      return false;
    }
    // Match flags are reset, and the step is marked started before bit 1 is set.
    this.routeData.resetMatchFlags();
    this.routeData.hasRoute();
    this.routeData.getStepInfo(-1).started = true;
    // Bit 1 makes updateSpeed active and lets endNavigation clear the full guidance state.
    this.stateFlags |= 1;

    this.aCount150 = 0;
    this.aCount500 = 0;
    this.bindState = 0;

    if ((this.stateFlags & 0x40) > 0) {
      this.stateFlags -= 64;
    }
    // A cancel request is taken here, after the step was marked started.
    if (this.cancelRequested)
    {
      this.cancelRequested = false;
      return false;
    }
    // distancePrefix[0] is the distance from the first point to the end. 0 means no distance is
    // left, so the arrival prompt plays and guidance ends.
    if (this.routeData.getStepInfo(-1).distancePrefix[0] == 0)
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
      // endNavigation runs before the 43 or 44 message, so the UI sees guidance already stopped.
      endNavigation();
      if (this.naviMode == 128) {
        this.handler.sendMessage(this.handler.obtainMessage(43));
      } else {
        this.handler.sendMessage(this.handler.obtainMessage(44));
      }
      return true;
    }
    // The gap timer restarts with lastGpsTime 0. A fresh start stamps it right below, while a
    // reroute keeps the 0.
    startGpsTimer();
    boolean mainRoadVoicePlayed = false;
    // A fresh start builds the start prompt, and a reroute (bit 0x100) takes the else branch.
    if ((this.stateFlags & 0x100) == 0) {
      this.lastGpsTime = System.currentTimeMillis();
      // voice codes of the start prompt
      int[] voiceCodes = new int[6 * 5];
      int codeCount;
      // voiceCodes has 30 slots, so this test is always true and the first four codes are always
      // written.
      if (voiceCodes.length > 0) {
        voiceCodes[0] = 289;
        voiceCodes[1] = 10004;
        voiceCodes[2] = 660;
        voiceCodes[3] = 10005;
        codeCount = 4;
      } else {
        codeCount = 0;
      }
      // The direction part is added only when the first section exists and the current road has a
      // non-empty name.
      RouteSegment firstSegment = getPointAt(0);
      String roadName = getNextRoadName(0);
      if ((firstSegment != null) && (roadName != null) && (!roadName.equals(""))) {
        RouteSegment nextSegment = getPointAt(1);

        // The test guards the prefix lookups below against an index past the table.
        if (this.routeData.getStepInfo(-1).sections.get(0).fromIndex < this.routeData.getStepInfo(-1).distancePrefix.length) {
          int endDistance;
          // Without a second section the end of the route is used, so the first road's length is
          // the whole route.
          if (nextSegment == null) {
            endDistance = this.routeData.getStepInfo(-1).distancePrefix[(-1 + this.routeData.getStepInfo(-1).distancePrefix.length)];
          } else {
            endDistance = this.routeData.getStepInfo(-1).distancePrefix[nextSegment.fromIndex];
          }
          // The first road must run more than 300 m from the route start, for example 2000 - 1600
          // = 400 qualifies. Then six codes are added, including the heading from
          // getDirectionCode.
          if (this.routeData.getStepInfo(-1).distancePrefix[0] - endDistance > 300) {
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

      // isStale was cleared at the top of this method, so this block runs on every fresh start.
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
      // On a reroute the old cross image is hidden (message 47) and its guideState entry cleared,
      // and any lane display is hidden (49).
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
        // Message 52 with 0 resets the road indicator, and setCurrentPos sends the matched road id
        // under the same code.
        this.handler.sendMessage(this.handler.obtainMessage(52, Integer.valueOf(0)));
      }
      this.crossShown = false;

      // holdCount 32 means startMatchHold asked for this reroute.
      if (this.holdCount == 32)
      {
        // The category of the first link of the new route decides which road is announced.
        int roadType = this.routeData.getLinkGroup().nodes.get(0).category;
        // only a main (2) or side (1) road is announced, its kind where the prompt reads it (prompts[0])
        if (this.lastLaneIndex != roadType && (roadType == 1 || roadType == 2)) {
          this.lastTimeN = System.currentTimeMillis();
          if (this.guideMessage == null) {
            this.guideMessage = new PlaybackState();
          }
          this.guideMessage.reset();
          this.guideMessage.turnType = 504;
          this.guideMessage.promptIndex = 99;
          this.guideMessage.nodes = new int[] { roadType };
          this.guideMessage.prompts[0] = roadType;
          this.guideMessage.promptCount = 1;
          this.guideMessage.stepIndex = 1;
          NaviLogger.getInstance().writeNaviLog(" 主辅路语音 ");
          String roadSound = this.cameraManager.buildSound(2, this.guideMessage);
          NaviLogger.getInstance().writeNaviLog("hm" + roadSound);
          if (!TextUtils.isEmpty(roadSound)) {
            this.handler.sendMessage(this.handler.obtainMessage(51, roadSound));
          }
          mainRoadVoicePlayed = true;
        }

        // Both hold markers are cleared, so the next off-route check can start a new hold.
        this.matchStarted = false;
        this.holdCount = 0;
      }
      else
      {
        // A reroute from another source lowers the voice level and sets resumePending.
        this.resumePending = true;
        this.cameraManager.setLevel(1);
      }
    }
    // Only mode 128 starts the simulator here. Walking simulation starts in startVoiceWalk.
    if ((0x10 != this.naviMode) && (128 == this.naviMode)) {
      initSimulation();
    }
    // The reroute bit is cleared after the prompts, and rerouted records that this start was a
    // reroute. The reroute prompt is skipped when the main or side road was already announced in
    // this call.
    if ((this.stateFlags & 0x100) > 0)
    {
      this.stateFlags -= 256;
      this.rerouted = true;
      if (!mainRoadVoicePlayed) {
        requestRerouteVoice();
      }
    }
    else
    {
      this.rerouted = false;
    }
    // The matched-point history and MapMatching history start empty for the new route.
    this.pointCount = 0;
    this.matchedPoints = new GemoPoint[20];
    this.mapMatching.clearHistory();
    // scheduleTrafficLine only acts when trafficLineEnabled is set.
    scheduleTrafficLine();
    // The route's first point is matched at 30 km/h before any real GPS point arrives. The point
    // object is the route's own, so its m_Speed changes in the list too.
    GemoPoint startPoint = this.routeData.getStepInfo(-1).points.get(0);
    startPoint.m_Speed = 30.0D;
    setCurrentPos(startPoint);
    this.hasStarted = true;
    return true;
  }


  /**
   * Heading at the route start: the angle from the first point to the first later point at a
   * different position, turned into a direction code by NaviUtils. If all points coincide the
   * angle stays 0.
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
    // The code is what beginNavi puts into the start prompt after the distance.
    return NaviUtils.angleToDirectionCode(angle);
  }


  /**
   * Walking version of getDirectionCode. The differing point is looked for in the walker's step
   * info, and the angle is taken to the point at the same index of its first route.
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
            // The target point comes from routes.get(0), while the index was found in
            // getStepInfo(-1).
            angle = GeoUtils.getAngle(this.routeData.primaryWalker.getStepInfo(-1).points.get(0), this.routeData.primaryWalker.routes.get(0).points.get(index));
            break;
        }
    }
    return NaviUtils.angleToDirectionCode(angle);
  }


	/**
	 * count150 and count500 make each distance prompt play once per route: 150 and 500 m in
	 * driving, 20 and 70 m in walking. endNavigation sets both to 0.
	 */
	public int count150;

	public int count500;

	/**
	 * Number of failed or distant binds in a row. 3 raises bit 0x40, 4 or more starts the rebind
	 * checks, and 30 or more may start a full reroute.
	 */
	public int bindFailCount;

	/**
	 * Section index of the last bound position, kept for later reads.
	 */
	int boundSegmentIndex;

	/**
	 * While set, the GPS gap prompts go out as message 57 instead of 51.
	 */
	public boolean requestPending = false;


	private boolean gpsAlertSent = false;


	private long lastCheckTime2 = 0L;


	/**
	 * When true, setCurrentPos compares the bound link with the route and may ask for new road
	 * data. Arrival sets it to false.
	 */
	public boolean crossHeep = false;


	/**
	 * While false, the off-route checks count failures but never start a rebind or reroute.
	 */
	public boolean allowReroute = true;

	public GuideInfo guideInfo;

	/**
	 * currentIndex and cameraCount both grow by the distance travelled between GPS points.
	 * cameraCount is what the long-drive prompt in processLaneInfo measures.
	 */
	int currentIndex;

	public int cameraCount;

	int shiftCount;

	int sectionCounter;

	int segmentCounter;

	int lastSectionId;

	/**
	 * Distance threshold for sectionCheckEnabled. Above it, no prompt is built while the section
	 * id equals lastSectionId.
	 */
	int segmentThreshold;

	boolean sectionCheckEnabled;

	boolean isRouteSet;

	int levelThreshold;

	/**
	 * While true, averageSpeed keeps its value instead of copying guideState.averageSpeed.
	 */
	boolean averageSpeedFixed;

	/**
	 * While true, setCurrentPos skips matching and guidance and only records the point.
	 */
	boolean matchingPaused;

	int matchFlags;

	int matchLevel;


	/**
	 * Handles one driving or simulated driving position. It reports road state, handles the
	 * GPS-restored prompt and tunnel stops, updates distances and histories, then binds the point
	 * to the route. From the bind it runs arrival and distance prompts, guideState and voice
	 * guidance, via points, and the off-route checks that lead to startBind or a full reroute.
	 */
	public void setCurrentPos(GemoPoint p) {
		// currentSpeed follows the point's speed before anything else, so every check below uses
		// the new value.
		currentSpeed = (float) p.m_Speed;
		NaviLogger.getInstance().writeNaviLog(" onLocationChanged 7 ");
		NaviLogger.getInstance().writeNaviLog("navtest accuracy = " + p.m_Accuracy);
		NaviLogger.getInstance().writeNaviLog("SetCurrentPos---1---" + p.y + "-------" + p.x);
		// The block up to the pause test applies only to real driving (mode 16).
		if (16 == naviMode) {
			// MapMatching takes y and then x divided by 3.6E06 with speed, accuracy and bearing.
			// On-road is posted as message 58 with 1, off-road with 2.
			if (!mapMatching.isOffRoad(p.y / 3.6E06, p.x / 3.6E06, p.m_Speed, p.m_Accuracy, p.m_Bearing)) {
				handler.sendMessage(handler.obtainMessage(58, Integer.valueOf(1)));
			} else {
				handler.sendMessage(handler.obtainMessage(58, Integer.valueOf(2)));
			}
			
			// Stamping lastGpsTime tells checkGpsSignal that GPS is back.
			lastGpsTime = System.currentTimeMillis();
			NaviLogger.getInstance().writeNaviLog("SetCurrentPos---2-1---");
			Log.e("hm", "SetCurrentPos---2-1---");
			// After a GPS gap alert, the first real position plays prompt 304 once, stamps
			// lastMatchTime and clears the alert.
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
					// The same 57-or-51 choice as checkGpsSignal.
					if (requestPending) {
						handler.sendMessage(handler.obtainMessage(57, voiceResult));
					} else {
						handler.sendMessage(handler.obtainMessage(51, voiceResult));
					}
				}
			}
			NaviLogger.getInstance().writeNaviLog("SetCurrentPos---4---");
			
			// Speeds below 1 are treated as a stop. The stopped car either enters dead-reckoning
			// or is processed only when the previous cached point was also stopped.
			if (p != null && p.m_Speed < 1.0) {
				// A stop on or near a tunnel link starts dead-reckoning, and this point goes no
				// further.
				if (isNearTunnelExit()) {
					NaviLogger.getInstance().writeNaviLog("当前道路为隧道，开启惯性导航");
					startTunnelNav(currentSpeed, guidance.matchIndex - 1, guidance.segmentIndex);
					return;
				}
				
				// Within 35 m times the accuracy coefficient of the route, the off-route bit is
				// dropped, except in mode 128.
				if (guidance.distanceHistory[0] < p.getAccCoefficient() * 35.0F
						&& (stateFlags & 0x40) > 0
						&& naviMode != 128) {
					stateFlags -= 64;
				}
				// A stop clears the bind failures and stamps lastCheckTime2. checkOffRoute,
				// isDirectionDeviated and the 30-failure reroute then wait 5 s after it.
				bindFailCount = 0;
				lastCheckTime2 = System.currentTimeMillis();
				// The point goes on only when trackPoints[0], the previous position, also showed a
				// stop. Otherwise the method returns here.
				if (this.trackPoints[0] == null || !(this.trackPoints[0].m_Speed < 1.0)) {
					return;
				}
				lastMovingTime = System.currentTimeMillis();
			}
		}
		NaviLogger.getInstance().writeNaviLog("SetCurrentPos----m_NaviStatusRun=" + isNavigating);
		// Paused guidance drops the point before any history is changed.
		if (!isNavigating) {
			NaviLogger.getInstance().writeNaviLog("导航已暂停");
			return;
		}
		
		NaviLogger.getInstance().writeNaviLog(" onLocationChanged 9 ");
		NaviLogger.getInstance().writeNaviLog("SetCurrentPos---5---");
		
		double distanceTemp;
		// Distance since the previous point counts only when that point has m_ierrorCode -1.
		// Otherwise 0 is added to the three counters.
		if (recentPoints[0] != null && recentPoints[0].m_ierrorCode == -1) {
			distanceTemp = GeoMath.distance(p, recentPoints[0]);
		} else {
			distanceTemp = 0.0;
		}

		// segmentDistance, lapDistance and totalDistance add the same step. clearTrackData clears
		// totalDistance and segmentDistance.
		segmentDistance += distanceTemp;
		lapDistance += distanceTemp;
		totalDistance += distanceTemp;
		// The point is stamped with the receive time, and buildTrackString later drops entries
		// older than 5 s.
		p.m_Timer = System.currentTimeMillis();
		GemoPoint tmp = new GemoPoint(p);

		// Shift of recentPoints. With matchState 3, slots 2, 1 and 0 move to 3, 2 and 1 and the
		// new point enters slot 0. Once 10 are filled, slot 9 is overwritten.
		if (10 > matchState) {
			shiftCount = matchState;
		} else {
			shiftCount = 10 - 1;
		}
		for (int i = shiftCount; i > 0; i--) {
			recentPoints[i] = new GemoPoint(recentPoints[i - 1]);
		}
		recentPoints[0] = new GemoPoint(tmp);
		if (matchState < 10) {
			matchState++;
		}
		NaviLogger.getInstance().writeNaviLog("SetCurrentPos---6---");
		// trackPoints, mapIds and linkIds shift together, so index i in all three belongs to the
		// same GPS point.
		int trackIndex = 20 - 1;
		if (20 > cachedPointCount) {
			trackIndex = cachedPointCount;
		}
		for (; trackIndex > 0; trackIndex--) {
			trackPoints[trackIndex] = new GemoPoint(trackPoints[trackIndex - 1]);
			mapIds[trackIndex] = mapIds[trackIndex - 1];
			linkIds[trackIndex] = linkIds[trackIndex - 1];
		}
		trackPoints[0] = new GemoPoint(tmp);
		// linkIds stores the speed as an int, so 12.7 km/h becomes 12.
		linkIds[0] = (int) currentSpeed;
		mapIds[0] = System.currentTimeMillis();
		if(cachedPointCount<20){
			cachedPointCount++;
		}
		// While msgFlag is 1, every position also posts message 11.
		if (1 == msgFlag && handler != null) {
			handler.sendMessage(handler.obtainMessage(11));
		}

		NaviLogger.getInstance().writeNaviLog(" onLocationChanged 10 ");
		NaviLogger.getInstance().writeNaviLog("SetCurrentPos---7---");
		// Guidance runs only when no reroute (0x100) or request (4) is pending and matching is not
		// paused.
		if ((stateFlags & 0x100) <= 0 && (stateFlags & 4) <= 0 && !matchingPaused) {
			NaviLogger.getInstance().writeNaviLog(" onLocationChanged 11 ");
			if (guideState == null) {
				guideState = new GuideState();
			}
			NaviLogger.getInstance().writeNaviLog(" onLocationChanged 12 ");
			// The first point adds its distance from the guide's start, and later ones the step
			// from the previous point. Both counters grow by the same amount.
			if (0 == shiftCount && 1 == matchState && tmp != null) {
				double tmpResult = GeoMath.distance(guide.startPoint, tmp);
				currentIndex = (int) (currentIndex + tmpResult);
				cameraCount = (int) (cameraCount + tmpResult);
			} else if (shiftCount > 0 && null != recentPoints[1] && tmp != null) {
				double tmpResult = GeoMath.distance(recentPoints[1], tmp);
				currentIndex = (int) (currentIndex + tmpResult);
				cameraCount = (int) (cameraCount + tmpResult);
			}
			NaviLogger.getInstance().writeNaviLog(" onLocationChanged 13 ");
			// Suspended guidance (arrival or reroute in progress) and a positive bindState stop
			// here, after the histories were updated.
			if(guidance.suspended){
				return;
			}
			NaviLogger.getInstance().writeNaviLog("SetCurrentPos---8---");
			if(bindState > 0){
				return;
			}
			NaviLogger.getInstance().writeNaviLog(" onLocationChanged 14 ");
			// A step info is needed to bind, and the request bit is tested again here.
			if ((stateFlags & 4) == 0 && null != routeData.getStepInfo(-1)) {
				lastPoint = new GemoPoint(recentPoints[0]);
				// matchSeq numbers the points in the matching log.
				matchSeq ++;
				GemoPoint tmpPnt;
				// Real points go through MapMatching. Simulated and tunnel points are used as they
				// are and empty the matched history.
				if(!tmp.simPoint){
					MapMatching.MatchLink matchItem = mapMatching.matchLocation(tmp.y / 3.6E06, tmp.x / 3.6E06, tmp.m_Speed,
							tmp.m_Accuracy, tmp.m_Bearing);

					if(matchItem != null){
						NaviLogger.getInstance().writeNaviLog("LonLat," + matchSeq + "," + matchItem.getLinkId() + "," + tmp.x / 3.6E06 + "," + tmp.y / 3.6E06 + 
								"," + matchItem.getLongitude() + "," + matchItem.getLatitude() + "," + tmp.m_Speed);
						Log.e("Matching", "LonLat," + matchSeq + "," + matchItem.getLinkId() + "," + tmp.x / 3.6E06 + "," + tmp.y / 3.6E06 + 
								"," + matchItem.getLongitude() + "," + matchItem.getLatitude() + "," + tmp.m_Speed);
					}
					
					// A matched longitude above 1.0 counts as a valid result, and the matched
					// coordinates are scaled back by 3.6E06. Otherwise the raw point is used.
					if (null != matchItem && matchItem.getLongitude() > 1.0) {
						tmpPnt = new GemoPoint((int) (matchItem.getLongitude() * 3.6E06),
								(int) (matchItem.getLatitude() * 3.6E06));
						// When MapMatching reports the route stable for this speed and accuracy,
						// its history is cleared.
						if(mapMatching.isRouteStable(tmp.m_Speed, tmp.m_Accuracy)){
							mapMatching.clearHistory();
						}
					} else {
						tmpPnt = new GemoPoint(tmp);
					}
				}else{
					// Simulated points clear the matched history, so buildTrackString falls back
					// to trackPoints.
					this.pointCount = 0;
					this.matchedPoints = new GemoPoint[20];
					tmpPnt = new GemoPoint(tmp);
				}
				
				// matchOnRoute binds the point to the step info and link group. segmentIndex,
				// matchIndex, projectedPoint, state and distanceHistory then describe the bind.
				guidance.matchOnRoute(
						routeData.getStepInfo(-1), routeData.getLinkGroup(),
						tmpPnt, naviMode, matchFlags, matchLevel);
				// The bound section index is kept before the prompt handling below can change
				// guidance.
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
				// The true branch is a bound position. A first distanceHistory entry above 35 m
				// times the accuracy coefficient still counts as a bind failure, and one within it
				// resets the count.
				if (guidance.isNotArrived()) {
					// With accuracy coefficient 1, a bind 40 m from the route counts as a failure.
					if (guidance.distanceHistory[0] > tmp.getAccCoefficient() * 35.0F) {
						bindFailCount += 1;
					}else{
						bindFailCount = 0;
					}
					// Runs only with crossHeep set, no bufferB request loading and bit 0x8000 of
					// the road class set.
					if(crossHeep && !bufferB.loading && (routeData.currentSegment & 0x8000) > 0){
						RouteNode gd = routeData.getLinkGroup().nodes.get(guidance.searchStartIndex);
						// A link absent from the current route marks the other routes skipped,
						// posts their indices as message 54 and asks VNInterface for road data.
						if(routeData.getCurrentRoute().isLinkMissing(gd.segmentId, gd.linkId)){
							Log.e("navtestLog", "Cross heep 1");
							routeData.getCurrentRoute().markOthersSkipped();
							int[] skipped = routeData.getCurrentRoute().getSkippedIndices();
							handler.sendMessage(handler.obtainMessage(54, skipped));
							VNInterface.getInstance(context).loadRoadData();
						}else{
							// Otherwise a nearby link found from the crossX/crossY anchor moves
							// the anchor and asks for road data.
							int[] xy = routeData.getCurrentRoute().findNearbyLink(crossX, crossY, guidance.projectedPoint.x, guidance.projectedPoint.y, guidance.searchStartIndex);
							if(xy != null){
								Log.e("navtestLog", "Cross heep 2");
								crossX = xy[0];
								crossY = xy[1];
								VNInterface.getInstance(context).loadRoadData();
							}
						}
					}

					// isRouteSet records that at least one point has bound to this route.
					isRouteSet = true;
					int matchedRoadId = guidance.matchedLinkId;
					// Message 52 goes out only when the matched road id changes. lastLaneIndex
					// keeps the id, and buildRerouteParams maps it to parallelroad.
					if (lastLaneIndex != matchedRoadId && handler != null) {
						handler.sendMessage(handler.obtainMessage(52, Integer.valueOf(matchedRoadId)));
						lastLaneIndex = matchedRoadId;
					}
					NaviLogger.getInstance().writeNaviLog("主辅路：" + matchedRoadId);
					// baseIndex and retryCount take the bound section and point indices.
					guidance.baseIndex = guidance.segmentIndex;
					guidance.retryCount = guidance.matchIndex;
					// totalDistance becomes the remaining distance: distance from the projected
					// point to route point matchIndex plus that point's distance-to-end. For
					// example 15 m plus 1200 gives 1215. Past the last point only the distance to
					// the last point is used, and without a prefix table totalTime is copied.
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
					
					// A local matchState shadows the field for the rest of this block.
					int matchState = guidance.state;
					// State 17 ends handling of this point without any prompt or guideState
					// update.
					if (matchState == 17) {
						return;
					}
					// state 20 skips the prompt handling below
					if (matchState != 20) {
						// States 24 (arrival) and 26 (distance hint) are handled. Any other state
						// besides 17 and 20 goes straight on to the updates below.
						switch (matchState) {
						case 24:
							// bindState counts arrival signals. Only the first one plays the
							// prompt and ends guidance, and any positive value makes later points
							// return early.
							bindState += 1;
							if (1 == bindState) {
								crossHeep = false;
								guidance.setSuspended(true);
								// The last section's first edge and the destination decide whether
								// the arrival prompt gets a side.
								RouteSegment asgs = routeData.getStepInfo(-1).sections.get(guidance.segmentIndex);
								
								GemoPoint tmpPt2 = routeData.getStepInfo(-1).points
										.get(asgs.fromIndex + 1);
								GemoPoint tmpPt1 = guide.endPoint;
								GemoPoint tmpPt3 = routeData.getStepInfo(-1).points
										.get(asgs.fromIndex);
								int distance;
								int direction;
								int[] pSounds;
								// A side is added unless the destination lies on side 1 of the
								// edge or equals its second point, and only when
								// computeNextTurnDistance gives something other than -1. The
								// prompt then carries 14, that value and 36.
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
								// endNavigation runs before the 43 or 44 message.
								endNavigation();
								if (naviMode == 128) {
									handler.sendMessage(handler.obtainMessage(43));
								} else {
									handler.sendMessage(handler.obtainMessage(44));
								}
								return;
							}
							break;
						case 26: {
							// The link at the search start blocks the prompt when it carries code
							// 0.
							RouteNode gd = routeData.getLinkGroup().nodes.get(guidance.searchStartIndex);
							boolean arriveFlag = false;
							if(gd != null){
								for(int i = 0; i < gd.nodeCodes.length; i++){
									if (gd.nodeCodes[i] == 0) {
										arriveFlag = true;
										break;
									}
								}
							}
							// Prompt 91 plays once at the 150 m hint and once at the 500 m hint,
							// and roadIndex carries the remaining distance.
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

					// A close bind drops the off-route bit, except in mode 128.
					if (guidance.distanceHistory[0] < tmp.getAccCoefficient() * 35.0F
							&& (stateFlags & 0x40) > 0
							&& naviMode != 128) {
						stateFlags -= 64;
						int currentState = guidance.state;
					}
					// updateGuideInfo fills guideState. It returns false only when the position
					// cannot be placed on a section.
					boolean needSend = updateGuideInfo();

					// averageSpeed follows guideState unless averageSpeedFixed is set.
					if (!averageSpeedFixed) {
						averageSpeed = guideState.averageSpeed;
					}

					if (true == needSend) {
						boolean needSound;
						// With sectionCheckEnabled and the turn farther than segmentThreshold, a
						// section whose shortId equals lastSectionId gets no new prompt while
						// another section follows.
						if ((true == sectionCheckEnabled)
								&& (segmentThreshold < guidance.segmentWeight)
								&& guidance.segmentIndex < routeData
										.getStepInfo(-1).pointTotal - 1) {
							RouteSegment current = getPointAt(guidance.segmentIndex);
							RouteSegment next = getPointAt(guidance.segmentIndex + 1);
							// no new prompt while still on the same section
							if (null != current
									&& null != next
									&& lastSectionId == current.shortId) {
								needSound = false;
							} else {
								needSound = true;
							}
						} else {
							needSound = true;
						}
						// The cached section code and cost are updated before any prompt is built.
						updateCurrentSegment(guidance.segmentIndex);
						if (needSound
								&& true == routeData.getStepInfo(-1).valid) {
							// In real driving, voice guidance runs only when needsReroute returns
							// true, meaning at least one recent heading pair agrees with the
							// matched track. Other modes always run it.
							if(16 == naviMode){
								if(this.needsReroute()){
									this.processLaneInfo(false, false, null);
								}
							}else{
								this.processLaneInfo(false, false, null);
							}
						}
					}
					// Messages 42 and 53 follow every bound point, prompt or not.
					if (handler != null) {
						handler.sendMessage(handler.obtainMessage(42));
						handler.sendMessage(handler.obtainMessage(53));
					}

					// sequenceIds holds the route point index of each via point. The first via
					// whose index is reached, and whose predecessor is passed for later ones, is
					// marked -1, cleared from guide and posted as message 45 with its 1-based
					// number. Only one via point is handled per position.
					if (routeData.getStepInfo(-1) != null && null != this.routeData.getStepInfo(-1).sequenceIds) {
						int viaCount = this.routeData.getStepInfo(-1).sequenceIds.length;
						for (int i = 0; i < viaCount && null != this.routeData.getStepInfo(-1).sequenceIds; i++) {
							// A via index of -1 or 0 is already handled, or unset, and never
							// matches.
							if (this.routeData.getStepInfo(-1).sequenceIds[i] > 0
									&& guidance.matchIndex >= this.routeData
											.getStepInfo(-1).sequenceIds[i]
									&& (i == 0
											|| i > 0
											&& guidance.matchIndex > this.routeData
													.getStepInfo(-1).sequenceIds[i - 1])) {
								this.routeData.getStepInfo(-1).sequenceIds[i] = -1;
								clearViaPoint(i);
								// After the last via point the whole array is dropped, so the loop
								// above stops running.
								if (i == this.routeData.getStepInfo(-1).sequenceIds.length - 1) {
									this.routeData.getStepInfo(-1).sequenceIds = null;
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
					// An unbound point counts as a bind failure unless guidance reports a special
					// link for the current segment.
					bindFailCount += 1;
					Log.e("navtest7", " Bind Fail  ");
					Log.e("hm", "SetCurrentPos---绑定失败次数："+bindFailCount);
					NaviLogger.getInstance().writeNaviLog("Bind Fail");
					NaviLogger.getInstance().writeNaviLog("SetCurrentPos---绑定失败次数 :  " + bindFailCount);
				}
				NaviLogger.getInstance().writeNaviLog("SetCurrentPos---9--- :  " + bindFailCount);
				Log.e("hm", "SetCurrentPos---9---");
				// An arrival during this point leaves the off-route checks out.
				if(bindState > 0){
					return;
				}
				// checkOffRoute may start a rebind itself. When it does and no GPS jump is being
				// tracked, nothing more happens for this point.
				if(checkOffRoute(tmp) && this.recentCount == 0){
					NaviLogger.getInstance().writeNaviLog("SetCurrentPos---10---");
					return;
				}
				NaviLogger.getInstance().writeNaviLog("SetCurrentPos---11---");
				// Whether the car is on or near a tunnel decides how many failures the checks
				// below need.
				boolean offsetTunnel = isNearTunnelExit();
				// The third failure in a row raises the off-route bit 0x40, except in mode 128.
				if (bindFailCount == 3 && routeData.getStepInfo(-1).valid && naviMode != 128) {
					stateFlags |= 0x40;
					NaviLogger.getInstance().writeNaviLog("SetCurrentPos---13---偏离状态");
				} else if (((offsetTunnel && bindFailCount > 4) || (!offsetTunnel && bindFailCount >= 4))
						&& naviMode != 128) {
					Log.e("navtest", " File 30 ");
					NaviLogger.getInstance().writeNaviLog("File 30");
					
					// After 30 failures more than 100 m off the route, with no GPS jump tracked, a
					// full reroute replaces the rebind.
					if(bindFailCount >= 30 && recentCount == 0 && guidance.distanceHistory[0] > 100.0){
						// Within 5 s of the last stop the reroute waits.
						if(System.currentTimeMillis() - lastCheckTime2 <= 5000L){
							return;
						}
						// The step info is marked valid, isPathReady set and the failure count
						// cleared before the request. The type sent is 1003.
						routeData.getStepInfo(-1).valid = true;
						isPathReady = true;
						bindFailCount = 0;
						requestType = 1003;
						NaviLogger.getInstance().writeNaviLog("SetCurrentPos---偏航 isReroute=" + allowReroute);
						if (allowReroute) {
							NaviLogger.getInstance().writeNaviLog("SetCurrentPos---14---偏航 ");
							this.guidance.setSuspended(true);
							if(handler != null){
								// The reroute bit is set and message 41 posted only when a handler
								// exists, but the route request below goes out either way.
								stateFlags |= 0x100;
								handler.sendMessage(handler.obtainMessage(41));
							}
							// VNInterface plans a type-256 route from this point to the
							// destination.
							VNInterface.getInstance(this.context).calculateRouteWithType(256, tmp, guide.endPoint);
						}
						return;
					}
					NaviLogger.getInstance().writeNaviLog("SetCurrentPos---15---");
					Log.e("hm", "SetCurrentPos---15---");
					// Below 1 km/h no rebind is started.
					if(currentSpeed < 1.0F){
						NaviLogger.getInstance().writeNaviLog("SetCurrentPos---16---");
						Log.e("hm", "SetCurrentPos---16---");
						return;
					}
					// A rebind (type 1002) needs the off-route bit, agreeing headings from
					// needsReroute and no GPS jump. More than 5 points of history also need a
					// straight track from isStraightTrack.
					if ((stateFlags & 0x40) > 0 && needsReroute() && recentCount == 0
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
	 * Decides from the recent points whether the car drove steadily in a straight line away from
	 * the route. Fewer than 5 points give false, and more than 80 m off the route gives true.
	 * Otherwise the last checks below decide.
	 */
	private boolean isStraightTrack(){
		if(matchState < 5){
			return false;
		}
		// A car already far from the route counts as straight without further checks.
		if(guidance.distanceHistory[0] > 80.0){
			return true;
		}
		// count is how many recentPoints slots are used, at most 10.
		int count = matchState;
		if(count > 10){
			count = 10;
		}
		int index = 4;
		int decelerationCount = 0;
		int sumSpeed = 0;
		// matchState of at least 5 means slots 0 to 4 hold points. All five at 2 or less, or an
		// average below 2, means the car is stopped.
		for(int i = 4; i >= 0; i--){
			GemoPoint point = this.recentPoints[i];
			if(point.m_Speed <= 2.0){
				decelerationCount += 1;
			}
			sumSpeed = (int) (sumSpeed + point.m_Speed);
		}
		// Five slow points in a row reject the track.
		if(decelerationCount >= 5){
			return false;
		}
		if (sumSpeed / 5 < 2){
			return false;
		}
		// recentPoints[0] is the newest point and recentPoints[count - 1] the oldest used.
		GemoPoint startPoint = this.recentPoints[0];
		int lastIndex = count - 1;
		GemoPoint endPoint = this.recentPoints[lastIndex];
		// With no oldest point to compare, the track counts as straight.
		if (endPoint == null) {
			return true;
		}
		double previousDis;
		// Any entry of distanceHistory[3..0] below entry 4 or below its predecessor rejects the
		// track. The distance to the route must not have shrunk over the last five binds, for
		// example 20, 25, 30, 30, 40.
		double firstDis = previousDis = guidance.distanceHistory[4];
		int shorterCount = 0;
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
		// headDis is the newest step, trailDis the straight line from oldest to newest, and
		// pathDis the summed steps between them.
		double headDis = GeoMath.distance(this.recentPoints[0], this.recentPoints[1]);
		double trailDis = GeoMath.distance(endPoint, startPoint);
		double pathSpeedSum = 0.0;
		int i = lastIndex;
		double pathDis = 0.0;
		// The walk goes from the oldest point towards the newest, adding each step and the speed
		// of the newer point.
		while (i > 0) {
			GemoPoint tempPoint = this.recentPoints[i - 1];
			pathSpeedSum += tempPoint.m_Speed;
			pathDis += GeoMath.distance(endPoint, tempPoint);
			i--;
			endPoint = tempPoint;
		}
		// Passes when the path is nearly straight (path minus chord at most 20) or the newest step
		// times lastIndex exceeds the path by 20 or more. Six points 10 m apart on a line give
		// path 50, chord 50, so it passes.
		boolean result = !(headDis * lastIndex - pathDis < 20.0) || !(pathDis - trailDis > 20.0);
		// A path shorter than 35 m times the accuracy coefficient is too short to judge and gives
		// false.
		boolean accurateResult = pathDis < this.recentPoints[0].getAccCoefficient() * 35.0F ? false : result;
		double countValue = count;
		// pathSpeedSum / countValue * countValue equals the speed sum, so this rejects a path longer
		// than twice the summed speeds.
		return pathDis / 2.0 > trailDis ? false : pathDis > pathSpeedSum / countValue * countValue * 2.0 ? false : accurateResult;
	}

	
	/**
	 * Starts a reroute from the last bound point, once until beginNavi resets matchStarted. The
	 * matched history is cleared and the current mode kept in defaultState for onRouteCalculated.
	 * A type-256 route to the destination is then requested.
	 */
	public void startMatchHold(){
		if (!this.matchStarted) {
			this.pointCount = 0;
			this.matchedPoints = new GemoPoint[20];
			this.matchStarted = true;
			// defaultState brings back this mode on the new route, for example 128 stays simulated
			// driving.
			this.defaultState = naviMode;
			if (handler != null) {
				// the yaw report (41) goes before the re-plan, as the engine's other reroutes send it
				handler.sendMessage(handler.obtainMessage(41));
			}
			// lastPoint is the copy setCurrentPos takes just before binding.
			VNInterface.getInstance(context).calculateRouteWithType(256, this.lastPoint,
					guide.endPoint);
		}
		// holdCount 32 is set on every call, so beginNavi announces the road even if the request
		// was made by an earlier call.
		this.holdCount = 32;
	}

	
	/**
	 * Runs only with trafficLineEnabled. Any earlier runnable is removed before a new one is
	 * posted for 60 s, so one chain runs at a time.
	 */
	private void scheduleTrafficLine() {
		Log.e("Time", "TrafficLine1 : " + System.currentTimeMillis());
		if(!trafficLineEnabled){
			return;
		}
		// Removal uses the runnable reference held at this moment, before it is replaced.
		if(trafficLineHandler != null){
			trafficLineHandler.removeCallbacks(trafficLineRunnable);
		}
		trafficLineRunnable = new RunnableTrafficLine();
		trafficLineHandler.postDelayed(trafficLineRunnable, 60 * 1000);
	}

    int matchedSegmentIndex;

    /**
     * 当前模拟速度km/h
     */
    public double simulationSpeed = 0.0;

    /**
     * Speed set through setSpeed, capped at 200. A non-zero value stops initSimulation from
     * setting the walking default.
     */
    double displaySpeed = 0.0;

    /**
     * Driving counterpart of displaySpeed. A non-zero value stops initSimulation from setting 60
     * km/h.
     */
    double presetDriveSpeed = 0.0;

    /**
     * True while the simulator should move the point, and false lets updateSimulation return early
     * unless holding or paused.
     */
    boolean simulating;

    int stepCount;

    int shiftedPointCount;

    int currentLevel;

    /**
     * While true the simulator asks for points at speed 0, and the walking direction is not
     * updated.
     */
    boolean holdPosition;

    /**
     * Direction of the last walking NaviInfo, cut to a short and kept while holding.
     */
    public float carDirection;

    /**
     * While true, updateSimulation returns at once and setCurrentWalkPosition skips matching.
     */
    boolean matchingBlocked;

    /**
     * Tracker indices from the last simulated point, passed to matchOnWalkRoute.
     */
    int prevPointIndex;

    int currentPointIndex;


    /**
     * Restarts the 120 s RunnableTraffic chain and makes one traffic request at once.
     * requestTrafficData skips that request when lastRouteTime is under 120 s old.
     */
    private void startTrafficTimer() {
        Log.e("LoadNaviTrafficRoadData", " VNInterfaceLoadNaviTrafficData : 3 ");

        if (trafficRunnable != null)
            trafficHandler.removeCallbacks(trafficRunnable);
        trafficRunnable = new RunnableTraffic();
        trafficHandler.postDelayed(trafficRunnable, 120000L);
        // This runs after the timer is posted, so an early return here still leaves the 120 s
        // chain in place.
        requestTrafficData();
    }


    /**
     * 请求路况信息
     */
    public void requestTrafficData() {
        // Nothing is sent within 120 s of lastRouteTime. endNavigation sets it to 0, and
        // onRouteCalculated and each request set it to now.
        if (System.currentTimeMillis() - lastRouteTime < 120000) {
            return;
        } else {
            Log.e("LoadNaviTrafficRoadData", " VNInterfaceLoadNaviTrafficData : 2 ");

            StringBuffer queryParam = new StringBuffer();
            List<String> preCache = new ArrayList<String>();
            // A route without segments sends nothing and leaves lastRouteTime as it was.
            if (routeData.currentRoute.segments == null || routeData.currentRoute.segments.size() == 0) {
                return;
            }
            // 收集路线上不重复的TMC编号
            for (int j = 0; j < routeData.currentRoute.segments.size(); j++) {
                RouteBlock route = routeData.currentRoute.segments.get(j).getBlockData();
                for (int i = 0; i < route.nodes.size(); i++) {
                    RouteNode node = route.nodes.get(i);
                    // A link counts only when both speedLimit and weight are non-zero. Each pair
                    // is added once, in route order, so (12,3), (12,3), (40,7) give 12:3,40:7.
                    if (node.speedLimit != 0 && node.weight != 0) {
                        if (!preCache.contains(node.speedLimit + ":" + node.weight)) {
                            preCache.add(node.speedLimit + ":" + node.weight);
                            queryParam.append(node.speedLimit + ":" + node.weight + ",");
                        }
                    }
                }
            }
            // The stamp is taken only once a request is really built.
            lastRouteTime = System.currentTimeMillis();

            Map<String, String> params = new HashMap<String, String>();
            String reqParam = queryParam.toString();

            // The trailing comma after the last pair is cut.
            if (reqParam.endsWith(",")) {
                reqParam = (String) reqParam.subSequence(0, reqParam.length() - 1);
            }

            // datatype 3 and the data version from VNInterface go out with the pair list.
            params.put("dataver", "" + VNInterface.getInstance(context).getDataVersion());
            params.put("datatype", "3");
            params.put("tmc", reqParam);
            String trafficLoadUrl = ConfigManager.getInstance().getUrl(ConfigManager.UrlKey.TmcInfoURL);

            // The TMC post goes through bufferA under a fixed key, using the TmcInfoURL from
            // ConfigManager.
            bufferA.postTmcData("Key_Tmc_Data_Get", trafficLoadUrl, params);
        }

    }


    /**
     * 播报重新导航语音
     */
    public void requestRerouteVoice() {
        // lastCheckTime is stamped first, even when cameraManager is null. A route success within
        // 3 s therefore skips the reset prompt.
        lastCheckTime = System.currentTimeMillis();
        if (cameraManager == null)
            return;
        NaviLogger.getInstance().writeNaviLog("重新导航语音播报 ： N01");
        if (guideMessage == null) {
            guideMessage = new PlaybackState();
        }
        guideMessage.reset();
        guideMessage.turnType = 0;
        guideMessage.promptIndex = 38;
        String sound = cameraManager.buildSound(2, guideMessage);
        if (!TextUtils.isEmpty(sound))
            handler.sendMessage(handler.obtainMessage(51, sound));
    }


    /**
     * cameraManager and handler must be set before calling.
     */
    public void requestVoiceReset() {
        // Clears lastCheckTime so prompt 410 does not repeat on the next success. cameraManager
        // and handler are used without null checks.
        lastCheckTime = 0L;
        if (guideMessage == null) {
            guideMessage = new PlaybackState();
        }
        guideMessage.reset();
        guideMessage.turnType = 0;
        guideMessage.promptIndex = 410;
        String sound = cameraManager.buildSound(2, guideMessage);
        if (!TextUtils.isEmpty(sound))
            handler.sendMessage(handler.obtainMessage(51, sound));
    }


    /**
     * Scans back from the last route point for the last segment with a heading other than 0. That
     * heading, the heading from the point before the segment's end to guide.endPoint, and the
     * route end's distance to endPoint go to NaviUtils.getTurnType. If no segment qualifies, point
     * 0 and heading 0 are used.
     */
    public int computeNextTurnDistance() {
        int stopIdx = routeData.getStepInfo(-1).pointCount - 1;
        double dInstanceToNext = 0.0;
        int loopCnt = 0;
        // 从路线末端向前找第一个角度不为0的线段
        while (stopIdx > 0) {
            dInstanceToNext = GeoUtils.getAngle(routeData.getStepInfo(-1).points.get(stopIdx - 1),
                    routeData.getStepInfo(-1).points.get(stopIdx));
            // A heading of exactly 0 counts the same as no heading, and the scan moves one point
            // further back.
            if (dInstanceToNext - 0.0 > 0.0) {
                loopCnt = stopIdx;
                break;
            }
            loopCnt = stopIdx--;
        }

        // Distance from the last route point to the true destination, which may lie off the route.
        double endInstance2 = GeoMath.distance(
                routeData.getStepInfo(-1).points.get(routeData.getStepInfo(-1).pointCount - 1), guide.endPoint);
        List<GemoPoint> points = routeData.getStepInfo(-1).points;
        // loopCnt was the end index of the segment found, so after the decrement it names the
        // segment's first point.
        loopCnt--;
        return NaviUtils.getTurnType(dInstanceToNext, GeoUtils.getAngle(points.get(loopCnt), guide.endPoint),
                (int) endInstance2);
    }


    /**
     * Walking course check on the three newest points. Fewer than two points give true, and a
     * newest step over 25 m gives false.
     */
    public boolean isCourseStable() {
        boolean status = true;
        if (recentPoints[0] == null || recentPoints[0].x == 0)
            return status;
        if (recentPoints[1] == null || recentPoints[1].x == 0)
            return status;
        // A newest step over 25 m means the course is not stable.
        if (GeoMath.distance(recentPoints[0], recentPoints[1]) > 25)
            return false;
        int angle1 = (int) (GeoUtils.getAngle(recentPoints[1], recentPoints[0]));
        int angle2 = (int) (GeoUtils.getAngle(recentPoints[2], recentPoints[1]));
        int angle3 = (int) (GeoUtils.getAngle(recentPoints[2], recentPoints[0]));
        int diff12 = Math.abs(angle1 - angle2);
        int diff23 = Math.abs(angle2 - angle3);
        int diff31 = Math.abs(angle3 - angle1);
        // The three integer headings must differ pairwise by less than 90 as plain differences,
        // for example 80, 100 and 95 pass.
        if (diff12 < 90 && diff23 < 90 && diff31 < 90) {
            status = true;
        } else {
            status = false;
        }

        return status;
    }


    /**
     * Stops the gap timer and clears its state.
     */
    public void cancelGpsTimer() {
        if (gpsTimer != null) {
            gpsTimer.cancel();
        }
        gpsTimer = null;
        // lastGpsTime 0 makes the next check see a long gap. beginNavi and startVoiceWalk stamp it
        // after startGpsTimer on a fresh start, and stopTunnel does the same.
        lastGpsTime = 0L;
        gpsAlertSent = false;
        gpsAlertPending = false;
    }


    // 检查GPS信号间隔：隧道中开启惯性导航，长时间无信号时播报提示
    public void checkGpsSignal() {
        // The gap is measured from lastGpsTime. Both position handlers stamp it, and
        // cancelGpsTimer sets it to 0.
        NaviLogger.getInstance().writeNaviLog("gps信号间隔时间" + (System.currentTimeMillis() - lastGpsTime) / 1000L);
        // In driving mode a gap of 2 s or more on or near a tunnel starts dead-reckoning.
        // startTunnelNav cancels this timer, so no further checks run until stopTunnel.
        if (System.currentTimeMillis() - lastGpsTime >= 2000L && 16 == naviMode) {
            NaviLogger.getInstance().writeNaviLog("--------------------检查道路是否为隧道------------------------------");
            if (isNearTunnelExit()) {
                NaviLogger.getInstance().writeNaviLog("当前道路为隧道，开启惯性导航");
                startTunnelNav(currentSpeed, guidance.matchIndex - 1, guidance.segmentIndex);
                return;
            }
        }
        // A gap over 15 s raises gpsAlertPending, but only when no alert is pending and the last
        // alert or recovery was over 60 s ago. In walking modes the flag is raised without a
        // prompt, and setCurrentWalkPosition still plays prompt 304 on recovery.
        if (System.currentTimeMillis() - lastGpsTime > 15000L && !gpsAlertPending
                && System.currentTimeMillis() - lastMatchTime > 60000L) {
            gpsAlertPending = true;
            // Only driving plays prompt 303, and it stamps lastMatchTime for the 60 s spacing.
            if (16 == naviMode) {
                lastMatchTime = System.currentTimeMillis();
                if (guideMessage == null) {
                    guideMessage = new PlaybackState();
                }
                guideMessage.reset();
                guideMessage.turnType = 0;
                guideMessage.promptIndex = 303;
                String sound = cameraManager.buildSound(2, guideMessage);
                if (!TextUtils.isEmpty(sound) && handler != null) {
                    if (requestPending) {
                        handler.sendMessage(handler.obtainMessage(57, sound));
                    } else {
                        handler.sendMessage(handler.obtainMessage(51, sound));
                    }
                }
            }
        }
    }


    /**
     * Cancels any existing timer first, so only one java.util.Timer runs. Its task runs on the
     * Timer's own background thread, not on the Handler's thread.
     */
    public void startGpsTimer() {
        cancelGpsTimer();
        if (gpsTimer == null) {
            gpsTimer = new Timer();
        }
        // First run after 2 s, then every 1 s until cancelGpsTimer.
        gpsTimer.schedule(new TimerGpsSound(this), 2000L, 1000L);
    }


    // 128: 模拟驾车导航, 1024: 模拟步行导航
    void initSimulation() {
        // Mode 128 uses 60 km/h unless presetDriveSpeed is set, and mode 1024 uses 10 km/h unless
        // displaySpeed is set. A set value leaves simulationSpeed at its current value.
        if (128 == naviMode) {
            if (0.0 == presetDriveSpeed) {
                simulationSpeed = 60.0;
            }
            currentSpeed = (int) simulationSpeed; // km/h
            updateInterval = 1;
            simulating = true;

            // An existing tracker, for example from dead-reckoning, is reused. Otherwise one is
            // built over the driving step info.
            if (routeCache == null && routeData.getStepInfo(-1) != null) {
                routeCache = new PathTracker(routeData.getStepInfo(-1));
            }
            startSimTimer();
        } else if (1024 == naviMode) {
            // Walking simulation follows the first route of the primary walker.
            if (0.0 == displaySpeed) {
                simulationSpeed = 10.0;
            }
            currentSpeed = (int) simulationSpeed; // km/h
            updateInterval = 1;
            simulating = true;
            if (routeCache == null && routeData.primaryWalker != null) {
                routeCache = new PathTracker(routeData.primaryWalker.routes.get(0));
            }
            startSimTimer();
        }
    }


    /**
     * In mode 128 the tracker jumps to the current projected point, and the matcher is reset so
     * the next simulated point binds afresh.
     */
    public void refreshSimulation() {
        if (128 == naviMode) {
            if (routeCache != null)
                routeCache.locate(routeData.getStepInfo(-1), guidance.projectedPoint.x, guidance.projectedPoint.y);
            if (guidance != null) {
                guidance.reset();
            }
        }
    }


    /**
     * One simulation step from RunnableSim.
     */
    public void updateSimulation() {
        if (routeCache == null)
            return;
        GemoPoint simulationPoint;
        NaviLogger.getInstance().writeNaviLog("Timer = 4");
        // matchingBlocked stops the simulator without ending it. RunnableSim keeps ticking while a
        // tracker exists.
        if (matchingBlocked) {
            return;
        }
        NaviLogger.getInstance().writeNaviLog("Timer = 5");
        // Nothing moves unless simulating, holding or a one-time paused step is pending.
        if (!holdPosition && !simulating && !simPaused) {
            return;
        }
        NaviLogger.getInstance().writeNaviLog("Timer = 6");
        // A paused step is taken once, and the flag clears here.
        if (simPaused) {
            simPaused = false;
        }
        NaviLogger.getInstance().writeNaviLog("Timer = 7");
        if (routeCache == null)
            return;
        // km/h to m/s: 60 km/h gives 16.67 m/s.
        routeCache.setSpeed(simulationSpeed * 1000.0 / 3600.0);
        // Moving ticks every second (simSpeed 1). Holding asks for a point at speed 0 every 50 ms
        // (simSpeed 20).
        if (simulating && !holdPosition) {
            simSpeed = 1;
            simulationPoint = routeCache.pointAt(naviMode);
        } else {
            simSpeed = 20;
            routeCache.setSpeed(0.0); // 停止
            simulationPoint = routeCache.pointAt(naviMode);
        }
        // A null point means the end of the route. stopGuidance drops the tracker, and RunnableSim
        // stops because routeCache is null.
        if (simulationPoint == null) {
            stopGuidance();
            return;
        }

        // The tracker's previous and current indices feed matchOnWalkRoute for simulated walking.
        prevPointIndex = routeCache.getPrevIndex();
        currentPointIndex = routeCache.getIndex();
        // Every simulated point carries speed 5, accuracy 6 and the simulated flag, whatever
        // simulationSpeed is.
        simulationPoint.m_Speed = 5.0;
        simulationPoint.m_Accuracy = 6.0F;
        simulationPoint.simPoint = true;

        // The point goes to the walking handler in mode 1024 and the driving handler in mode 128;
        // other modes drop it.
        if (1024 == naviMode) {
            setCurrentWalkPosition(simulationPoint);
        } else if (128 == naviMode) {
            setCurrentPos(simulationPoint);
        }
    }


    /**
     * Walking counterpart of setCurrentPos for real (512) and simulated (1024) positions. After
     * the history shift, with no request or reroute pending, the point binds to the first walking
     * route. Arrival, distance, facility and turn prompts and via points follow. Unbound points
     * count towards the off-route bit, a rebind or a full walking reroute.
     */
    public void setCurrentWalkPosition(GemoPoint gps) {
        NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---1---" + gps.y + "-------" + gps.x);
        Log.e("hm", "SetCurrentWalkPos---1---" + gps.y + "-------" + gps.x);
        int mode = naviMode;
        double d = 0.0;
        // 512: 步行导航(真实GPS)
        if (512 == mode) {
            // Only real walking stamps lastGpsTime and can play the GPS-restored prompt.
            lastGpsTime = System.currentTimeMillis();
            // The recovery prompt after a gap alert works as in setCurrentPos.
            if (gpsAlertPending) {
                lastMatchTime = System.currentTimeMillis();
                gpsAlertSent = false;
                if (guideMessage == null) {
                    guideMessage = new PlaybackState();
                }
                gpsAlertPending = false;
                guideMessage.reset();
                guideMessage.turnType = 0;
                guideMessage.promptIndex = 304;
                String sound = cameraManager.buildSound(2, guideMessage);
                if (!TextUtils.isEmpty(sound)) {
                    if (requestPending) {
                        handler.sendMessage(handler.obtainMessage(57, sound));
                    } else {
                        handler.sendMessage(handler.obtainMessage(51, sound));
                    }
                }
            }
            NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---2---");
            NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---2---");
            // A point at speed exactly 0 stamps lastCheckTime2. When the previous point was still
            // moving, lastMovingTime is stamped too.
            if (gps != null && gps.m_Speed == 0.0) {
                lastCheckTime2 = System.currentTimeMillis();
                if (trackPoints[0] != null) {
                    if (trackPoints[0].m_Speed != 0.0) {
                        lastMovingTime = System.currentTimeMillis();
                    } else if (trackPoints[0].m_Speed == 0.0
                            && System.currentTimeMillis() - lastMovingTime > 2000L) {
                        // 连续静止超过2秒，不再处理
                        NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---3---");
                        NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---3---");
                        return;
                    }
                }
            }
        }
        // Paused guidance drops the point before the histories change.
        if (!isNavigating) {
            // 导航暂停
            NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---导航已暂停");
            NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---导航已暂停---");
            return;
        }
        // Distance counts only when the previous point has m_ierrorCode -1, as in setCurrentPos.
        if (recentPoints[0] != null && recentPoints[0].m_ierrorCode == -1) {
            d = GeoMath.distance(gps, recentPoints[0]);
        }

        segmentDistance += d;
        lapDistance += d;
        totalDistance += d;

        GemoPoint pGps;
        // Real walking points go through filterGpsPoint, which may return the previous point
        // instead of a jump. Simulated points are copied as they are.
        if (512 == naviMode) {
            pGps = filterGpsPoint(gps, recentPoints[0]);
        } else {
            pGps = new GemoPoint(gps);
        }
        NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---4---");
        NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---4---");

        // matchState counts the filled recentPoints slots, up to 10. With matchState 3, pointsToShift is 3:
        // [2] moves to [3], [1] to [2], [0] to [1], and the new point goes into [0]. recentPoints must
        // hold at least 10 entries.
        int pointsToShift = 10 - 1;
        if (10 > matchState) {
            pointsToShift = matchState;
        }

        // points移位
        for (int i = pointsToShift; i > 0; i--) {
            recentPoints[i] = new GemoPoint(recentPoints[i - 1]);
        }
        // shiftedPointCount keeps how many slots moved, and the distance step below reads it.
        shiftedPointCount = pointsToShift;

        recentPoints[0] = new GemoPoint(pGps);
        if (matchState < 10) {
            matchState = matchState + 1;
        }

        // Same 20-slot shift of trackPoints, mapIds and linkIds as in setCurrentPos.
        int lastIndex = 20 - 1;
        if (20 > cachedPointCount) {
            lastIndex = cachedPointCount;
        }

        NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---5---");

        // points移位
        for (int i = lastIndex; i > 0; i--) {
            trackPoints[i] = new GemoPoint(trackPoints[i - 1]);
            mapIds[i] = mapIds[i - 1];
            linkIds[i] = linkIds[i - 1];
        }
        trackPoints[0] = new GemoPoint(pGps);
        linkIds[0] = (int) currentSpeed;// 记录当前速度
        mapIds[0] = System.currentTimeMillis();

        if (cachedPointCount < 20) {
            cachedPointCount = cachedPointCount + 1;
        }

        // While msgFlag is 1, every position also posts message 11.
        if (msgFlag == 1 && handler != null) {
            handler.sendMessage(handler.obtainMessage(11));
        }

        // Matching runs only with no reroute (0x100) or request (4) pending and matching not
        // blocked.
        if ((stateFlags & 0x100) <= 0 && (stateFlags & 4) <= 0 && !matchingBlocked) {
            if (guideState == null)
                guideState = new GuideState();

            // 累计行进距离
            if (0 == shiftedPointCount && 1 == matchState && pGps != null) {
                double stepDistance = GeoMath.distance(guide.startPoint, pGps);
                currentIndex = (int) (currentIndex + stepDistance);
                cameraCount = (int) (cameraCount + stepDistance);
            } else if (shiftedPointCount > 0 && recentPoints[1] != null && pGps != null) {
                double stepDistance = GeoMath.distance(recentPoints[1], pGps);
                currentIndex = (int) (currentIndex + stepDistance);
                cameraCount = (int) (cameraCount + stepDistance);
            }

            // Suspended guidance and a positive bindState stop here, after the histories were
            // updated.
            if (guidance.suspended) {
                NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---6---");
                NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---7---");
                return;
            }

            Log.e("hm", "SetCurrentWalkPos---7---");
            NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---8---");
            if (bindState > 0) {
                Log.e("hm", "SetCurrentWalkPos---8---");
                NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---9---");
                return;
            }

            // Only the first route of the primary walker is matched against.
            List<WalkRoute> walkRoutes = routeData.primaryWalker.routes;
            if ((stateFlags & 4) == 0 && walkRoutes != null && walkRoutes.size() > 0) {
                WalkRoute firstWalkRoute = routeData.primaryWalker.routes.get(0);
                // Simulated indices from updateSimulation guide the walking match.
                guidance.matchOnWalkRoute(firstWalkRoute, pGps, naviMode, prevPointIndex, currentPointIndex);

                matchedSegmentIndex = guidance.segmentIndex;
                NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---10---");
                // Bound branch: the failure count resets and isRouteSet is set.
                if (guidance.isNotArrived()) {
                    NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---11---");
                    // Any bound point clears the failures at once, unlike driving, which also
                    // checks the distance to the route.
                    this.bindFailCount = 0;
                    isRouteSet = true;
                    guidance.baseIndex = guidance.segmentIndex;

                    // Same state handling as driving: 17 stops, 20 skips the switch, 24 is arrival
                    // and 26 a distance hint.
                    int nState = guidance.state;
                    if (nState == 17) {
                        return;
                    }
                    if (nState != 20) {
                        switch (nState) {
                            case 24:
                                // 到达终点
                                bindState++;
                                // Only the first arrival signal plays the prompt and ends
                                // guidance.
                                if (1 == bindState) {
                                    guidance.setSuspended(true);
                                    guideMessage.turnType = 502;
                                    guideMessage.promptIndex = 14;
                                    guideMessage.promptData = null;
                                    guideMessage.maneuverCount = -1;
                                    String sound = cameraManager.buildSound(4, guideMessage);
                                    if (!TextUtils.isEmpty(sound))
                                        handler.sendMessage(handler.obtainMessage(51, sound));
                                    // endNavigation runs before 43 (mode 1024) or 44 is posted.
                                    endNavigation();
                                    if (naviMode == 1024) {
                                        handler.sendMessage(handler.obtainMessage(43));
                                    } else {
                                        handler.sendMessage(handler.obtainMessage(44));
                                    }
                                    return;
                                }
                                break;
                            case 26:
                                // 每个距离提示只播报一次
                                if ((20 == guidance.distanceHint && 0 == count150)
                                        || (70 == guidance.distanceHint && 0 == count500)) {
                                    // Walking uses the 20 m and 70 m hints with the same counters
                                    // driving uses for 150 m and 500 m.
                                    if (20 == guidance.distanceHint) {
                                        count150++;
                                    }

                                    if (70 == guidance.distanceHint) {
                                        count500++;
                                    }

                                    if (guideMessage == null) {
                                        guideMessage = new PlaybackState();
                                    }

                                    guideMessage.reset();
                                    guideMessage.turnType = 0;
                                    guideMessage.promptIndex = 91;
                                    String sound = cameraManager.buildSound(4, guideMessage);
                                    if (!TextUtils.isEmpty(sound))
                                        handler.sendMessage(handler.obtainMessage(51, sound));
                                }
                                break;

                            default:
                                break;
                        }
                    }

                    Log.e("hm", "SetCurrentWalkPos---9---");
                    NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---12---");
                    // A good bind drops the off-route bit, except in mode 128.
                    if ((stateFlags & 0x40) > 0 && naviMode != 128) {
                        stateFlags -= 64;
                        int lastState = guidance.state;
                    }
                    // The NaviInfo built from the walker and matcher gives the direction and
                    // decides whether a prompt follows.
                    NaviInfo info = new WalkNaviInfoBuilder().build(routeData.primaryWalker, guidance, naviMode);
                    // While holding, the car direction keeps its old value.
                    if (!holdPosition) {
                        carDirection = (short) info.getDirection();
                    }
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(42));
                    }
                    // Simulated walking always prompts. Real walking prompts only when
                    // needsReroute returns true, meaning at least one recent heading pair agrees.
                    if (info != null && (512 != naviMode || needsReroute())) {
                        if (guideMessage == null) {
                            guideMessage = new PlaybackState();
                        }
                        guideMessage.reset();
                        // 查找前方第一个设施及其距离
                        if (guidance.currentWalkLink != null && guidance.currentWalkLink.facilities.size() > 0) {
                            for (int i = 0; i < guidance.currentWalkLink.facilities.size(); i++) {
                                RouteFacility facility = guidance.currentWalkLink.facilities.get(i);
                                // The first facility at or after the matched index is used.
                                if (facility.pointIndex >= guidance.matchIndex) {
                                    // facilityDistance combines the cumulative distances at the
                                    // matched index and at the facility with the distance from the
                                    // matched route point to the projected point.
                                    guideMessage.facilityDistance = (int) (routeData.primaryWalker.routes.get(0).cumulativeDistances[guidance.matchIndex]
                                            - routeData.primaryWalker.routes.get(0).cumulativeDistances[facility.pointIndex]
                                            + GeoMath.coordinateDistance(
                                            routeData.primaryWalker.routes.get(0).points.get(guidance.matchIndex).x,
                                            routeData.primaryWalker.routes.get(0).points.get(guidance.matchIndex).y,
                                            guidance.projectedPoint.x, guidance.projectedPoint.y));
                                    guideMessage.facility = guidance.currentWalkLink.facilities.get(i);
                                    break;
                                }
                            }
                        }
                        // A facility within 150 m whose priority is above the settings priority
                        // switches the prompt to 675.
                        if (guideMessage.facility != null && guideMessage.facilityDistance < 150
                                && cameraManager.getSettings().priority < guideMessage.facility.priority) {
                            guideMessage.promptIndex = 675;
                        }
                        // The current walk link supplies action type, maneuvers and remaining
                        // distance, and naviType 2 marks walking.
                        guideMessage.turnType = guidance.currentWalkLink.actionType;
                        guideMessage.maneuvers = guidance.currentWalkLink.maneuvers;
                        guideMessage.maneuverCount = guidance.currentWalkLink.maneuvers.size();
                        guideMessage.naviType = 2;
                        guideMessage.remainDistance = guidance.routeDistance;
                        guideMessage.segmentIndex = guidance.segmentIndex;
                        String sound = cameraManager.buildSound(4, guideMessage);
                        if (!TextUtils.isEmpty(sound))
                            handler.sendMessage(handler.obtainMessage(51, sound));
                    }
                    // 经过途经点
                    if (firstWalkRoute != null && firstWalkRoute.viaPointIndexes != null && firstWalkRoute.viaPointCount > 0) {
                        int viaCount = firstWalkRoute.viaPointCount;
                        for (int i = 0; i < viaCount; i++) {
                            // Same via-point rule as driving, without the test on the previous via
                            // index. One via point is handled per position.
                            if (firstWalkRoute.viaPointIndexes[i] > 0 && guidance.matchIndex >= firstWalkRoute.viaPointIndexes[i]) {
                                firstWalkRoute.viaPointIndexes[i] = -1;
                                clearViaPoint(i);
                                if (i == firstWalkRoute.viaPointIndexes.length - 1) {
                                    firstWalkRoute.viaPointIndexes = null;
                                }
                                Log.e("hm", "SetCurrentWalkPos---10---");
                                NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---13---");
                                if (handler != null) {
                                    handler.sendMessage(handler.obtainMessage(45, Integer.valueOf(i + 1)));
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // 未找到匹配位置
                    NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---14---");

                    // Unbound branch: lastPoint keeps the newest point, and the first failure
                    // plays prompt 41.
                    lastPoint = recentPoints[0];
                    this.bindFailCount++;

                    // Only the first failure in a row plays prompt 41, and later ones stay silent
                    // until a bind resets the count.
                    if (this.bindFailCount == 1) {
                        guideMessage.reset();
                        guideMessage.promptIndex = 41;
                        String sound = cameraManager.buildSound(4, guideMessage);
                        if (!TextUtils.isEmpty(sound))
                            handler.sendMessage(handler.obtainMessage(51, sound));
                    }
                }

                // An arrival during this point leaves the off-route checks out.
                if (bindState > 0) {
                    Log.e("hm", "SetCurrentWalkPos---12---");
                    NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---15---");
                    return;
                }

                // The third failure raises the off-route bit, except in mode 1024.
                if (this.bindFailCount == 3 && naviMode != 1024) {
                    stateFlags |= 0x40;
                    Log.e("hm", "步行偏航重算1");
                    NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---步行偏航重算1---");
                } else if (this.bindFailCount >= 7 && guidance.isArrived() && naviMode != 1024) {
                    // 连续多次未匹配，重新规划步行路线
                    if (bindFailCount >= 30) {
                        // From 7 failures, while isArrived holds and not in mode 1024, 30 failures
                        // start a full walking reroute with type 1003 from this point.
                        isPathReady = true;
                        bindFailCount = 0;
                        requestType = 1003;

                        if (allowReroute) {
                            guidance.setSuspended(true);
                            if (handler != null) {
                                stateFlags |= 0x100;
                                handler.sendMessage(handler.obtainMessage(41));
                                Log.e("hm", "步行偏航重算2");
                                NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---步行偏航重算2---");
                            }
                            // Walking reroutes use calculateRoute with type 256 as the last
                            // argument, not calculateRouteWithType.
                            VNInterface.getInstance(this.context).calculateRoute(pGps, guide.endPoint, 256);
                        }
                        return;
                    }

                    // Below 30 failures, a stop or an unstable course from isCourseStable starts
                    // nothing.
                    if (currentSpeed == 0.0F || !isCourseStable()) {
                        return;
                    }
                    // A rebind (type 1002) needs the off-route bit and agreeing headings from
                    // needsReroute.
                    if ((stateFlags & 0x40) > 0 && needsReroute()) {
                        requestType = 1002;

                        if (allowReroute) {
                            Log.e("hm", "步行偏航重算3");
                            NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---步行偏航重算3---");
                            startBind();
                        }
                    }
                }
            }
            return;
        }
        NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---5---");
        NaviLogger.getInstance().writeNaviLog("SetCurrentWalkPos---6---");
    }

    public int infoValue;

    public int infoCode;

    public int infoIndex;

    public int infoCount;

    int routeState;

    public GuideState routeStatus;

    public NaviEngine naviSupport = null;

    public StopCollector stopCollector = null;

    public int selectedIndex = -1;

    public boolean enabled = false;

    public double currentSpeed2 = 0.0;

    public VoicePrompter voicePrompter;

    BroadcastRuleSet broadcaster;

    short actionCode;

    int turnSide;


    /**
     * Caps the speed at 200, so 250 becomes 200, and copies it into currentSpeed2, displaySpeed
     * and accumulatedDistance.
     */
    public void setSpeed(int speed) {
        this.currentSpeed2 = speed > 200 ? 200 : speed;
        this.displaySpeed = this.currentSpeed2;
        this.accumulatedDistance = this.currentSpeed2;
    }


    /**
     * Pauses the simulation and suspends matching, but keeps the tracker, so restartGuidance can
     * go on from the same place.
     */
    void startGuidance() {
        if (this.routeCache == null)
            return;
        stopSimTimer();
        this.guidance.setSuspended(true);
    }


    /**
     * Resumes a paused simulation. Without a tracker it does nothing.
     */
    void restartGuidance() {
        if (this.routeCache == null)
            return;
        stopSimTimer();
        this.guidance.setSuspended(false);
        startSimTimer();
    }


    /**
     * Ends the simulation. The timer stops and the tracker is dropped, so a tick already running
     * also ends the chain.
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
     * Any earlier tick is removed so only one chain is posted. The first tick comes after 200 ms.
     */
    void startSimTimer() {
        stopSimTimer();
        try {
            if (this.simRunnable != null)
                try {
                    this.simHandler.removeCallbacks(this.simRunnable);
                    this.simRunnable = null;
                } catch (Exception e) {
                }
            // A new runnable per start; stopSimTimer removes whichever one simRunnable holds.
            this.simRunnable = new RunnableSim();
            this.simHandler.postDelayed(this.simRunnable, 200L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removes the queued tick but keeps simRunnable, so startSimTimer can remove it again.
     */
    void stopSimTimer() {
        if ((this.simHandler == null) || (this.simRunnable == null))
            return;
        // Removing a runnable that is not queued has no effect, so a double stop is harmless.
        this.simHandler.removeCallbacks(this.simRunnable);
    }


    /**
     * Length of the road the matcher is on, summed over the sections whose startNode equals
     * guidance.roadId.
     */
    public int getRemainingDistance() {
        int startNodeIndex = this.guidance.roadId;
        int matchedIndex = this.guidance.matchIndex;
        if (this.routeData.getStepInfo(-1) == null)
            return 0;
        Vector<RouteSegment> segments = this.routeData.getStepInfo(-1).sections;
        int total = 0;
        if ((segments != null) && (segments.size() > 0)) {
            for (int i = 0; i < segments.size(); i++) {
                RouteSegment segment = segments.get(i);
                // Each section adds distancePrefix[fromIndex] - distancePrefix[toIndex]. A visible
                // section ahead of the match ends the sum, and a visible one behind it starts the
                // sum again. For example, a hidden 120 m section and a visible 80 m one ahead give
                // 200.
                if (startNodeIndex == segment.startNode) {
                    total += this.routeData.getStepInfo(-1).distancePrefix[segment.fromIndex] - this.routeData.getStepInfo(-1).distancePrefix[segment.toIndex];
                    // A visible section already passed resets the total, so only the stretch after
                    // it counts.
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
     * Refreshes guideState for the current bind: next maneuver and distance, road names, distance
     * texts, lane points, cross image, traffic sign, lane display, nearby prompt points and
     * cameras, remaining time and heading. Returns false only when updateMatchedPosition cannot
     * place the match; otherwise true.
     */
    boolean updateGuideInfo() {
        if (this.guidance == null)
            return false;
        if (this.guideState == null)
            this.guideState = new GuideState();
        // guideState is cleared first, so every value below belongs to this bind.
        releaseRecorder(this.guideState);
        // crossInfo collects the stops for the current section into guideState before anything
        // else.
        this.crossInfo.collectStops(this.guidance.segmentIndex, this.guideState);
        // findNextCameraIndex gives the next section worth announcing. A positive index names it,
        // and -1 means only the destination is left.
        int nextPointIndex = findNextCameraIndex();
        //更新位置信息
        if (!updateMatchedPosition())
            return false;

        // nextDistance starts as the distance to the next announced start, set by
        // updateMatchedPosition.
        int nextDistance = this.guidance.segmentWeight;
        RouteSegment segment3;
        RouteSegment segment4;
        int guideCode;
        // Sections passed over on the way are added. With segmentIndex 4 and next index 7,
        // sections 5 and 6 are added as distancePrefix[start of 5] - distancePrefix[start of 7].
        if (nextPointIndex > 0) {
            segment3 = getPointAt(nextPointIndex - 1);
            segment4 = getPointAt(nextPointIndex);
            // A section with a non-zero length gets its action text from VoicePrompts, and the
            // text is replaced below.
            if (segment3.length != 0) {
                this.guideState.actionText = VoicePrompts.getVariantText(segment3.length, false);
            }
            guideCode = segment3.kind;
            // Only needed when the announced section is more than one ahead, because
            // updateMatchedPosition already covered the distance to the next one.
            if (nextPointIndex > this.guidance.segmentIndex + 1) {
                RouteSegment segment5 = getPointAt(this.guidance.segmentIndex + 1);
                nextDistance += this.routeData.getStepInfo(-1).distancePrefix[segment5.fromIndex] - this.routeData.getStepInfo(-1).distancePrefix[segment4.fromIndex];
            }
        } else if (-1 == nextPointIndex) {
            // Towards the destination, the whole remaining distance is used and guideCode becomes
            // 502.
            nextDistance = (int) this.routeData.getStepInfo(-1).totalDistance;
            segment4 = null;
            guideCode = 502;
            segment3 = null;
        } else {
            segment3 = null;
            segment4 = null;
            guideCode = 1;
        }

        if (null != this.guideState) {
            // Turn direction and remaining metres are set before names, so they hold even if later
            // steps fail.
            this.guideState.turnDirection = getTurnDirectionAt(this.guidance.segmentIndex);
            this.guideState.remainMeters = this.guidance.segmentWeight;
        }

        String nextRoadName;
        // An announced section gives "进入" with its road name, or the unnamed-road text. With no
        // section ahead, the target is the destination with "到达".
        if (null != segment4) {
            nextRoadName = getRoadNameAt(nextPointIndex);
            this.guideState.actionText = "进入";
            if (null == nextRoadName) {
                nextRoadName = new String(getUnnamedRoadName(segment4.type));
            }
        } else {
            nextRoadName = new String("目的地");
            this.guideState.actionText = "到达";
        }

        String totalText = null;
        int totalDistance = (int) this.routeData.getStepInfo(-1).totalDistance;
        // Below 1000 m the text is plain metres. From 1000 on, formatKilometers gives one decimal,
        // so 12345 becomes 12.3公里.
        if (totalDistance < 1000) {
            totalText = new StringBuffer().append(totalDistance).append("米").toString();
        } else {
            totalText = formatKilometers(totalDistance).toString();
        }
        String remainText = null;
        if (nextDistance < 1000) {
            remainText = new StringBuffer().append(nextDistance).append("米").toString();
        } else {
            remainText = formatKilometers(nextDistance).toString();
        }

        // A turn within 200 m counts as near unless guideCode is 1.
        boolean nearTurnAhead = nextDistance < 200 && (1 != guideCode);
        this.guidance.retainDistance = nextDistance;
        // Time in seconds: distance over speed in m/s, but at least 8 m/s. 400 m at 20 km/h (5.6
        // m/s) gives 400 / 8 = 50 s.
        this.guidance.retainTime = nextDistance / Math.max(this.currentSpeed / 3.6, 8.0);
        this.guidance.curLink = this.guidance.segmentIndex;
        // curStep is 0 when no section is found at the current index.
        this.guidance.curStep = getPointAt(this.guidance.segmentIndex) == null ? 0 : getPointAt(this.guidance.segmentIndex).stepIndex;

        if (this.guideState != null) {
            this.guideState.guideCode = (short) guideCode;
            this.guideState.crossImage = null;
            this.guideState.turnType = 0;
            this.guideState.matchCount = this.guidance.matchCount;

            // guideState.near is true within 300 m, a wider band than the 200 m used for nearTurn.
            if (nextDistance >= 300) {
                this.guideState.near = false;
            } else {
                this.guideState.near = true;
            }
            // While fewer images are downloaded than the route has and no cross is shown, the next
            // image is fetched ahead of time.
            if ((this.routeData.getStepInfo(-1).roadNames != null) && (!this.crossShown)
                    && (this.downloadManager.getDownloadedCount() < this.routeData.getStepInfo(-1).roadNames.size())) {
                // findSpeedLimit gives the roadNames index of the first later section whose image
                // passes the engine threshold, or -1.
                int index = findSpeedLimit(this.guidance.segmentIndex, this.guidance.matchIndex + 1, this.guidance.projectedPoint);
                NaviLogger.getInstance().writeImageLog(" Image DownLoad index = " + index);
                if (index != -1) {
                    ImageRequestInfo info = this.routeData.getStepInfo(-1).roadNames.get(index);
                    NaviLogger.getInstance().writeImageLog(" Image DownLoad 准备下载");
                    // Only images not yet downloaded are requested.
                    if ((null != info) && (!this.downloadManager.isDownloaded(info))) {
                        NaviLogger.getInstance().writeImageLog(" Image DownLoad 开始下载");
                        this.downloadManager.download(info.name);
                    }
                }
            }

            // Both locals start at the current section, and the cross search below replaces
            // crossSegment.
            RouteSegment currentSegment = getPointAt(this.guidance.segmentIndex);
            RouteSegment crossSegment = getPointAt(this.guidance.segmentIndex);

            if (currentSegment != null) {
                int remainWeight = this.guidance.segmentWeight;
                int segIndex = this.guidance.segmentIndex;
                boolean laneFound = false;
                // look ahead for the next segment that carries lane points
                while (segIndex < this.routeData.getStepInfo(-1).segmentCount) {
                    RouteSegment laneSegment = getPointAt(segIndex);
                    if (segIndex != this.guidance.segmentIndex) {
                        int segStart = this.routeData.getStepInfo(-1).distancePrefix[laneSegment.fromIndex];
                        int segEnd = this.routeData.getStepInfo(-1).distancePrefix[laneSegment.toIndex];
                    }
                    // Skipped are the section used last time, and sections with neither a positive
                    // level of kind 29 or 30 nor any lane infos.
                    if (segIndex == this.lastImageIndex
                            || (laneSegment.level <= 0 || laneSegment.kind != 29 && laneSegment.kind != 30)
                            && (laneSegment.laneInfos == null || laneSegment.laneInfos.size() <= 0)) {
                        segIndex++;
                        continue;
                    }
                    // For kinds other than 30, except section 0 with lane infos, the lane data
                    // comes from the next section. The last section has no next and yields
                    // nothing.
                    if (laneSegment.kind != 30 && (segIndex != 0 || laneSegment.laneInfos == null)) {
                        if (segIndex != this.routeData.getStepInfo(-1).segmentCount - 1) {
                            laneSegment = getPointAt(segIndex + 1);
                            this.lastImageIndex = segIndex;
                        } else {
                            laneSegment = null;
                        }
                    } else {
                        this.lastImageIndex = segIndex - 1;
                    }
                    // A section that yields no lane infos still counts as found, and the search
                    // goes on.
                    if (laneSegment == null || laneSegment.laneInfos == null) {
                        laneFound = true;
                        segIndex++;
                        continue;
                    }
                    // Lane infos whose point index lies past the route leave a null in the array.
                    GemoPoint[] lanePoints = new GemoPoint[laneSegment.laneInfos.size()];
                    for (int p = 0; p < lanePoints.length; p++) {
                        if (laneSegment.laneInfos.get(p).pointIndex < this.routeData.getStepInfo(-1).points.size()) {
                            lanePoints[p] = this.routeData.getStepInfo(-1).points.get(laneSegment.laneInfos.get(p).pointIndex);
                        }
                    }
                    this.guideState.routePoints = lanePoints;
                    // lastCameraIndex keeps the section whose lane points were shown.
                    if ((this.handler != null) && (this.lastCameraIndex != segIndex)) {
                        this.lastCameraIndex = segIndex;
                    }
                    laneFound = true;
                    break;
                }

                // Without any lane points, guideState.routePoints becomes null.
                if (!laneFound) {
                    this.guideState.routePoints = null;
                }

                NaviLogger.getInstance().writeImageLog(" 开始Image \uff1a "
                        + ConfigManager.getInstance().isSettingEnabled(ConfigManager.SettingKey.ImageShow));
                // Cross images appear only with the ImageShow setting on.
                if (ConfigManager.getInstance().isSettingEnabled(ConfigManager.SettingKey.ImageShow)) {
                    int crossDistance = this.guidance.segmentWeight;
                    int prevIndex = this.guidance.segmentIndex;
                    if ((this.routeData != null) && (this.routeData.getStepInfo(-1) != null)) {
                        NaviLogger.getInstance().writeImageLog(" Image1 \uff1a " + (int) this.guidance.segmentIndex + " - " + this.routeData.getStepInfo(-1).segmentCount);
                    }
                    int crossIndex = this.guidance.segmentIndex;
                    boolean showCross;
                    // find the next segment within reach that has a cross image
                    while (true) {
                        // The last section is never a cross candidate; reaching it restores the
                        // previous index and shows nothing.
                        if (crossIndex < this.routeData.getStepInfo(-1).segmentCount - 1) {
                            crossSegment = getPointAt(crossIndex);
                            // The current section contributes only the distance to its end. Each
                            // later one adds its full length.
                            if (crossIndex != this.guidance.segmentIndex) {
                                crossDistance += this.routeData.getStepInfo(-1).distancePrefix[crossSegment.fromIndex] - this.routeData.getStepInfo(-1).distancePrefix[crossSegment.toIndex];
                            }
                            NaviLogger.getInstance().writeImageLog(" Image2 \uff1a i = " + crossIndex + " - " + crossDistance);
                            // Only sections within 300 m are candidates. Sections without an
                            // image, or with an empty one, are passed over.
                            if ((crossSegment != null) && (crossDistance <= 300)) {
                                // The crossDistance > 500 test here can never be true, because the
                                // outer test already limits it to 300.
                                if ((crossSegment.sequence == -1) || (this.routeData.getStepInfo(-1).roadNames.get(crossSegment.sequence) == null)
                                        || (this.routeData.getStepInfo(-1).roadNames.get(crossSegment.sequence).isEmpty()) || (crossDistance > 500)) {
                                    prevIndex = crossIndex;
                                    crossIndex++;
                                    continue;
                                }
                                // For a cross beyond the current section, every section passed
                                // must carry a code that allows it. Code 61 blocks the image,
                                // while DIVERGENCE_TYPE, RALLY_CODE_DENOTED or a two-code
                                // RALLY_SPLIT_TYPES_LL allow it.
                                if ((crossIndex > 0) && (this.guidance.segmentIndex != crossIndex)) {
                                    showCross = true;
                                    for (int passIndex = this.guidance.segmentIndex; passIndex < crossIndex; passIndex++) {
                                        RouteSegment passSegment = getPointAt(passIndex);
                                        if (passSegment == null)
                                            break;
                                        int c = 0;
                                        // The code scan stops at code 20 or at the section's level
                                        // count.
                                        while (c < passSegment.level && passSegment.codes[c] != 20) {
                                            if (passSegment.codes[c] == 61) {
                                                showCross = false;
                                                break;
                                            }
                                            if ((passSegment.codes[c] == DIVERGENCE_TYPE) || ((passSegment.level == 2) && (passSegment.codes[0] == RALLY_SPLIT_TYPES_LL)) || (passSegment.codes[c] == RALLY_CODE_DENOTED)) {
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
                            // Running off the end restores the last index checked and leaves
                            // showCross false.
                            crossIndex = prevIndex;
                            showCross = false;
                        }
                        break;
                    }

                    if (crossSegment != null)
                        NaviLogger.getInstance().writeImageLog(new StringBuilder().append(" Image4 \uff1a ").append(crossDistance).append(" : ").
                                append(showCross).append(" - ").append(this.lastCrossIndex).append(" - ").append(crossIndex).
                                append(" - ").append(crossSegment == null ? 0 : crossSegment.sequence).toString());
                    // The cross distance text follows the same metre and kilometre rule as the
                    // other texts.
                    if (crossDistance < 1000)
                        this.guideState.crossDistance = (crossDistance + "米");
                    else
                        this.guideState.crossDistance = formatKilometers(crossDistance).toString();
                    // The cross name comes from getNextRoadName. Without it, the cross section's
                    // own name is used, then the unnamed-road text.
                    String roadName1 = getNextRoadName(crossIndex);
                    if (roadName1 == null) {
                        if (crossSegment.name != null)
                            roadName1 = new String(crossSegment.name);
                        else
                            roadName1 = new String(getUnnamedRoadName(crossSegment.type));
                    }
                    this.guideState.crossName = roadName1;
                    // A cross is shown only within 300 m, when allowed, and when its index differs
                    // from the last one shown and it has an image.
                    if ((crossDistance <= 300) && (showCross)) {
                        // The same cross is not sent twice, since lastCrossIndex holds the last
                        // one shown.
                        if ((this.lastCrossIndex != crossIndex) && (crossSegment.sequence >= 0)) {
                            // The gap from the last cross is computed only for the log line below.
                            RouteSegment tempSegment = getPointAt(this.lastCrossIndex >= 0 ? this.lastCrossIndex : 0);
                            int gap = this.routeData.getStepInfo(-1).distancePrefix[tempSegment.toIndex] - this.routeData.getStepInfo(-1).distancePrefix[crossSegment.toIndex];
                            for (int c = 0; c < crossSegment.level && crossSegment.codes[c] != DIVERGENCE_TYPE && crossSegment.codes[c] != 20; c++) {
                            }
                            NaviLogger.getInstance().writeImageLog(" Image5 \uff1a " + gap + " - false");
                            this.guideState.crossImage = this.routeData.getStepInfo(-1).roadNames.get(crossSegment.sequence);
                            NaviLogger.getInstance().writeImageLog(" Image6");
                            if (this.guideState.crossImage != null) {
                                NaviLogger.getInstance().writeImageLog(" Image7 \uff1a " + this.guideState.crossImage.name + " - " + this.guideState.crossImage.index);
                                Log.e("devlog", this.guideState.crossImage.name + " - " + this.guideState.crossImage.index);
                                // The image bytes come from downloadManager. A missing entry or
                                // null bytes hide any shown cross.
                                ImageData imageData = this.downloadManager.getImageData(this.guideState.crossImage);
                                if (imageData != null) {
                                    NaviLogger.getInstance().writeImageLog(" Image8");
                                    byte[] imageBytes = imageData.bytes;
                                    if (imageBytes != null) {
                                        // lastCrossIndex is stamped as soon as bytes exist, so a
                                        // failed decode is not retried for this cross.
                                        this.lastCrossIndex = crossIndex;
                                        MapNaviCross cross = new MapNaviCross();
                                        // BitmapFactory.decodeByteArray returns null for bytes it
                                        // cannot decode, and that case hides the cross as well.
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageData.bytes.length);
                                        if (bitmap == null) {
                                            NaviLogger.getInstance().writeImageLog(" Image 11 : HideCross回调 " + this.crossShown);
                                            if (this.crossShown) {
                                                this.handler.sendMessage(this.handler.obtainMessage(47));
                                                Log.i("cross", "hideCross回调");
                                                this.guideState.crossImage = null;
                                            }
                                            this.crossShown = false;
                                        } else {
                                            cross.setBitmap(bitmap);
                                            cross.setHeight(bitmap.getHeight());
                                            cross.setWidth(bitmap.getWidth());
                                            cross.setType(ImageTypeUtils.getImageType(this.guideState.crossImage));
                                            // Message 46 carries a MapNaviCross with the bitmap,
                                            // its size and the image type.
                                            this.handler.sendMessage(this.handler.obtainMessage(46, cross));
                                            NaviLogger.getInstance().writeImageLog(" Image 9 : ShowCross回调");
                                            Log.i("cross", "showCross回调 " + crossSegment.sequence + " - " + this.guideState.crossImage.name + " - " + this.guideState.crossImage.index);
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

                // The turn name is tried in order: getTurnNameAt, then the section name through
                // RoadNameText, then the raw name, then the unnamed-road text.
                this.guideState.turnType = (byte) currentSegment.type;
                // getTurnNameAt gives a name only for sections with a name code, and null
                // otherwise.
                this.guideState.turnName = getTurnNameAt(this.guidance.segmentIndex);
                if (this.guideState.turnName == null) {
                    if (currentSegment.name != null) {
                        if (RoadNameText.getInstance().convert(currentSegment.name, false) != null) {
                            this.guideState.turnName = new String(RoadNameText.getInstance().convert(currentSegment.name, false));
                        } else {
                            this.guideState.turnName = new String(currentSegment.name);
                        }
                    } else {
                        this.guideState.turnName = getUnnamedRoadName(currentSegment.type);
                    }
                }
                // targetName is the next road name chosen earlier, or 目的地.
                this.guideState.targetName = nextRoadName;
                // lastPoint2 takes the end point of the current section, and null when that index
                // is outside the route.
                if (currentSegment.toIndex < this.routeData.getStepInfo(-1).pointCount && currentSegment.toIndex > 0) {
                    GemoPoint tempX = this.routeData.getStepInfo(-1).points.get(currentSegment.toIndex);
                    if (this.lastPoint2 != null && (tempX.x != this.lastPoint2.x || this.lastPoint2.y != tempX.y) || this.lastPoint2 == null) {
                        this.lastPoint2 = tempX;
                    }
                } else {
                    this.lastPoint2 = null;
                }
                // Traffic sign warnings need the TrfcSignActive setting and road info items.
                // Otherwise any warning is cleared.
                if (ConfigManager.getInstance().isSettingEnabled(ConfigManager.SettingKey.TrfcSignActive) && this.routeData.getRoadInfo() != null
                        && this.routeData.getRoadInfo().items != null && this.routeData.getRoadInfo().count > 0) {
                    updateTrafficSignWarning(currentSegment);
                } else if (this.guideState.cameraInfo != null) {
                    this.guideState.cameraInfo.clear();
                }
                // Lane display looks from the current position up to the announced section.
                updateLaneInfo(segment3, nextPointIndex);
                // updateNearestPoint also writes guideState.cameraInfo, after
                // updateTrafficSignWarning.
                updateNearestPoint();
                // Camera prompts need the CameraActive setting and at least one camera item.
                // Otherwise both camera slots are cleared and set to null.
                if (ConfigManager.getInstance().isSettingEnabled(ConfigManager.SettingKey.CameraActive) && this.routeData.getRouteSegments().itemCount > 0) {
                    updateCameraInfo(currentSegment);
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

            // nearTurn is forced to false when guideCode is 1.
            boolean nearTurn = 1 == this.guideState.guideCode ? false : nearTurnAhead;
            this.guideState.nearTurn = nearTurn;
            if (null != remainText)
                this.guideState.remainText = remainText;
            if (null != totalText)
                this.guideState.totalText = totalText;
            // The remaining time uses the hh:mm form.
            this.guideState.remainTime = formatRemainTime(true);

            // Heading from the route point before the match to the one after it. At the route
            // start or past the end the projected point stands in for one end, and duplicate
            // points move on to the next.
            int nextIdx = this.guidance.matchIndex;
            int curX, curY, preX, preY;
            if (nextIdx == 0) {
                curX = this.guidance.projectedPoint.x;
                curY = this.guidance.projectedPoint.y;
                preX = this.routeData.getStepInfo(-1).points.get(this.guidance.matchIndex).x;
                preY = this.routeData.getStepInfo(-1).points.get(this.guidance.matchIndex).y;
            } else if (nextIdx >= this.routeData.getStepInfo(-1).pointCount) {
                curX = this.guidance.projectedPoint.x;
                curY = this.guidance.projectedPoint.y;
                preX = this.routeData.getStepInfo(-1).points.get(this.routeData.getStepInfo(-1).pointCount - 1).x;
                preY = this.routeData.getStepInfo(-1).points.get(this.routeData.getStepInfo(-1).pointCount - 1).y;
            } else {
                curX = this.routeData.getStepInfo(-1).points.get(this.guidance.matchIndex - 1).x;
                curY = this.routeData.getStepInfo(-1).points.get(this.guidance.matchIndex - 1).y;
                preX = this.routeData.getStepInfo(-1).points.get(this.guidance.matchIndex).x;
                preY = this.routeData.getStepInfo(-1).points.get(this.guidance.matchIndex).y;

                // Two identical points would give no direction, so the point after them is used.
                if ((curX == preX) && (curY == preY) && (this.guidance.matchIndex + 1 < this.routeData.getStepInfo(-1).pointCount)) {
                    preX = this.routeData.getStepInfo(-1).points.get(this.guidance.matchIndex + 1).x;
                    preY = this.routeData.getStepInfo(-1).points.get(this.guidance.matchIndex + 1).y;
                }
            }

            // guideState.angle is the direction of travel along the route at the bind.
            double angle = GeoUtils.getAngle(curX, curY, preX, preY);
            this.guideState.angle = (float) angle;
        }
        return true;
    }


    /**
     * Lists cameras ahead of the match in list order and stops at the first one more than 10 km
     * away, so it relies on the list being ordered along the route.
     */
    private void buildNearbyItems() {
        RouteInfo route = this.routeData.getStepInfo(-1);
        RouteGroup cameraGuides = this.routeData.getRouteSegments();
        int position = this.guidance.matchIndex;
        int count = 0;
        for (int i = 0; i < cameraGuides.itemCount; i++) {
            CrossInfo2 segment = routeData.getRouteSegments().items.get(i);
            // Cameras behind the match are skipped, and the distance is remaining distance minus
            // the camera point's distance-to-end.
            if (position <= segment.id) {
                // For example, remaining 8000 and camera distance-to-end 5500 put the camera 2500
                // m ahead.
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
        // cameraCount counts the items added in this call, but cameraPoints itself is not cleared
        // here.
        guideState.cameraCount = count;
    }


    /**
     * Formats a distance of 1000 or more as kilometres with at most one decimal. 3960 gives 4公里,
     * 3040 gives 3公里, 3280 gives 3.3公里 and 3151 gives 3.2公里.
     */
    private StringBuffer formatKilometers(int distance) {
        int km = distance / 1000;
        StringBuffer buff = new StringBuffer();
        int dec = distance % 1000;
        // A remainder over 950 rounds up to the next whole kilometre with no decimal.
        if (dec > 950) {
            km++;
            buff.append(km);
        } else {
            buff.append(km);
        }
        // Remainders of 50 or less drop the decimal. Otherwise the hundreds digit rounds up when
        // the rest is over 50.
        if (dec <= 950 && dec > 50) {
            int decimalDigit = dec / 100;
            int leftover = dec % 100;
            if (leftover > 50) {
                decimalDigit++;
            }
            buff.append(".");
            buff.append(decimalDigit);
        }
        buff.append("公里");
        return buff;
    }


    /**
     * Shows a warning for the first road-info item not yet passed, and only that one is
     * considered.
     */
    private void updateTrafficSignWarning(RouteSegment segment) {
        if (this.routeData.getRoadInfo() == null)
            return;
        int index = this.guidance.matchIndex;
        RouteOptions sign, prevSign;
        for (int i = 0; i < this.routeData.getRoadInfo().count; i++) {
            sign = this.routeData.getRoadInfo().items.get(i);
            prevSign = null;
            if (i > 0) {
                prevSign = this.routeData.getRoadInfo().items.get(i - 1);
            }
            // An item is skipped when the match has passed it, or when the item before it is still
            // ahead. Each skip clears the warning.
            if (index > sign.pointIndex || (prevSign != null && prevSign.pointIndex >= index)) {
                if (this.guideState.cameraInfo != null) {
                    this.guideState.cameraInfo.clear();
                }
                continue;
            }
            // Items whose point lies past the route are passed over without a warning.
            if (sign.pointIndex < this.routeData.getStepInfo(-1).pointCount) {
                GemoPoint curPoint = this.routeData.getStepInfo(-1).points.get(this.guidance.matchIndex);
                // Distance to the item: distance-to-end at the match minus at the item, plus the
                // gap to the projected point.
                double distanceFromSign = this.routeData.getStepInfo(-1).distancePrefix[this.guidance.matchIndex] - this.routeData.getStepInfo(-1).distancePrefix[sign.pointIndex] + GeoMath.distance(curPoint, this.guidance.projectedPoint);
                int displayLimit = 0;
                boolean showWarning = false;
                // With a positive threshold the warning shows within threshold - 60 m, so 300
                // gives 240 m. Without one it shows within 200 m and displays 200.
                if (sign.threshold > 0 && distanceFromSign <= sign.threshold - 60) {
                    showWarning = true;
                    displayLimit = sign.threshold;
                } else {
                    if (sign.threshold <= 0 && distanceFromSign <= 200) {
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
                    this.guideState.cameraInfo.extra = sign.code;
                    this.guideState.cameraInfo.distance = (int) distanceFromSign;
                    this.guideState.cameraInfo.point = this.routeData.getStepInfo(-1).points.get(sign.pointIndex);
                    this.guideState.cameraInfo.index = i;
                } else {
                    this.guideState.cameraInfo.clear();
                }
            }
            break;
        }
    }


    /**
     * Finds the traffic-info shape with flags > 0 whose offset lies between parmSegmentOffset and
     * parmCurSegEndOffset and whose predecessor lies before parmSegmentOffset. It is returned when
     * parmDistToGuide is -1 or the car is within that distance of it.
     */
    public Shape findGuideNode(RouteSegment parmCurSegment, int parmSegmentOffset, int parmCurSegEndOffset, int parmDistToGuide, boolean needUpdateNearbyItemsist) {
        int startIndex = this.guidance.matchIndex;
        int visibleCount = 0;
        for (int k = 0; k < routeData.getTrafficInfo().count; k++) {
            Shape point = routeData.getTrafficInfo().shapes.get(k);
            Shape prev = null;
            if (k > 0)
                prev = routeData.getTrafficInfo().shapes.get(k - 1);
            // With needUpdateNearbyItemsist and the match before parmSegmentOffset, shapes are
            // counted from both starting points. Two or more counted by the qualifying shape make
            // the result null.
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
            // The first shape meeting the range test decides the result, and later ones are not
            // looked at.
            if (point.flags > 0 && point.offset <= parmCurSegEndOffset && parmSegmentOffset <= point.offset) {
                if (prev == null || (prev != null && prev.offset < parmSegmentOffset)) {
                    // visibleCount only grows in the needUpdateNearbyItemsist case.
                    if (visibleCount >= 2) {
                        return null;
                    }
                    if (guideState.items != null && guideState.items.size() != 0) {
                        guideState.items.clear();
                    }
                    GemoPoint p = routeData.getStepInfo(-1).points.get(this.guidance.matchIndex);
                    int[] ary = routeData.getStepInfo(-1).distancePrefix;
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


    short sectionIndex;


    public boolean flagO;


    int sectionOffset;

    public int sectionCount;


    int lastLaneIndex2 = -1;


    /**
     * 更新车道信息
     * @param routeSegmentList 道路路段信息
     * @param idx 要查找的点索引
     */
    private void updateLaneInfo(RouteSegment routeSegmentList, int idx) {
        int offset = guidance.matchIndex;
        // 查找编码为 61 的路段终点索引
        int nearXInt = 0;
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
        if (nearXInt == 0) {
            if (routeSegmentList != null) {
                nearXInt = routeSegmentList.toIndex;
            } else {
                nearXInt = routeData.getStepInfo(-1).pointCount - 1;
            }
        }
        Shape tmpLane = findGuideNode(routeSegmentList, guidance.matchIndex, nearXInt, 200, false);
        if (tmpLane != null) {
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
        for (i = 0; i < routeData.getRouteSegments().itemCount; i++) {
            CrossInfo2 laneTmp = routeData.getRouteSegments().items.get(i);
            CrossInfo2 nextNode = null;
            if (i > 0) {
                nextNode = routeData.getRouteSegments().items.get(i - 1);
            }
            if (geoIndex > laneTmp.id || (nextNode != null && nextNode != null && nextNode.id >= geoIndex)) {
                continue;
            }
            if (laneTmp.kind == 1) {
                guideState.currentCamera = null;
                guideState.upcomingCamera = new GuideInfo();
                guideState.upcomingCamera.reset();
                GemoPoint temp_point = routeData.getStepInfo(-1).points.get(guidance.matchIndex);
                double distance = (routeData.getStepInfo(-1).distancePrefix[guidance.matchIndex] - routeData.getStepInfo(-1).distancePrefix[laneTmp.id])
                        + GeoMath.distanceBetween(temp_point, guidance.projectedPoint);
                if (distance <= 600) {
                    updated = true;
                    guideState.upcomingCamera.inRange = true;
                    // 进入提示框
                    boolean hasCode15 = false;
                    if (naviMode == 16) {
                        if (pendingCameraIndex == i) {
                            RouteNode road = routeData.getLinkGroup().nodes.get(guidance.searchStartIndex);
                            if (road != null) {
                                for (int j = 0; j < road.nodeCodes.length; j++) {
                                    if (road.nodeCodes[j] == 15) {
                                        hasCode15 = true;
                                        break;
                                    }
                                }
                            }
                            if (!hasCode15) {
                                if (VoiceUtils.getRawSpeed(this) > NaviUtils.getDirection(laneTmp)) {
                                    pendingCameraIndex = -1;
                                    if (guideMessage == null) guideMessage = new PlaybackState();
                                    int nodeSize = laneTmp.paramCount;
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
                        for (int j = i; j < routeData.getRouteSegments().itemCount; j++) {
                            CrossInfo2 next = routeData.getRouteSegments().items.get(j);
                            if (next.kind == 13 && next.value == laneTmp.value) {
                                isSectionSpeedEnd = true;
                                break;
                            }
                        }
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
                if (!halfwayReported && remainTotal > sectionStartCamera.extra / 2) {
                    // 到半程了
                    halfwayReported = true;
                    int halfwayTime = -1;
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
        if (i == routeData.getRouteSegments().itemCount || !updated) {
            if (guideState.currentCamera != null) {
                guideState.currentCamera.reset();
            }

            if (guideState.upcomingCamera != null) {
                guideState.upcomingCamera.reset();
            }
        }
    }


    /**
     * 设置播报模式<br/>
     * 播报模式分详细模式和简洁模式
     * @param mode 播报模式，1为简洁播报，2为详细播报
     */
    public void setBroadcastStyle(int mode) {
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


    public boolean isDetailBroadcast() {
        return detailBroadcast;
    }


    public void setBroadcastEnabled(boolean enabled) {
        this.broadcastEnabled = enabled;
    }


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

    private int laneIndex = 0;


    // Decides which lane / turn guidance to announce for the upcoming segment and fills in the playback message for it.
    boolean processLaneInfo(boolean forceSend, boolean isPreview, GemoPoint point) {
        if (guidance != null && routeData.getStepInfo(REFRESH_REQUEST) != null) {
            if (!routeData.getStepInfo(REFRESH_REQUEST).valid) {
                return false;
            }
            if (cameraManager.busy) {
                return false;
            }
            RoadMatcher matcher = guidance;
            RouteSegment seg = getPointAt(matcher.segmentIndex);
            if (seg == null) {
                return false;
            }
            if (25 == guidance.state || 27 == guidance.state) {
                return true;
            }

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
                if (seg.category != 1 && matcher.segmentIndex + 1 < routeData.getStepInfo(REFRESH_REQUEST).pointTotal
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
                        if (i == seg.laneInfos.size() - 1 && i != 0) {
                            LaneInfo2 prevLane = seg.laneInfos.get(i - 1);
                            if (laneIndex != seg.laneInfos.get(i).order - 1 || prevLane.nodeIndex >= matcher.matchIndex || seg.laneInfos.get(i).nodeIndex <= matcher.matchIndex || cameraManager.busy) {

                            } else {
                                int CurrentRoadCurrentNodeDis = (int) GeoMath.distance(matcher.projectedPoint, routeData.getStepInfo(REFRESH_REQUEST).points.get(matcher.matchIndex));
                                int CurrentRoadCount = routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[m.nodeIndex];
                                int CurrentRoadCurrentNodeCount = routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[matcher.matchIndex];
                                int RoadStartDis = CurrentRoadCurrentNodeDis - CurrentRoadCount + CurrentRoadCurrentNodeCount;
                                if (RoadStartDis < 200) {
                                    isDistanceValid = true;
                                }
                            }
                        } else if (i == seg.laneInfos.size() - 1 && i == 0) {
                              if(laneIndex != seg.laneInfos.get(i).order - 1 ) {

                              } else {
                                  int CurrentRoadCurrentNodeDis = (int) GeoMath.distance(matcher.projectedPoint, routeData.getStepInfo(REFRESH_REQUEST).points.get(matcher.matchIndex));
                                  int CurrentRoadCount = routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[m.nodeIndex];
                                  int CurrentRoadCurrentNodeCount = routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[matcher.matchIndex];
                                  int RoadStartDis = CurrentRoadCurrentNodeDis - CurrentRoadCount + CurrentRoadCurrentNodeCount;
                                  if (RoadStartDis < 200) {
                                      isDistanceValid = true;
                                  }
                              }
                        } else {
                            int CurrentRoadCurrentNodeDis = (int) GeoMath.distance(matcher.projectedPoint, routeData.getStepInfo(REFRESH_REQUEST).points.get(matcher.matchIndex));
                            int CurrentRoadCount = routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[m.nodeIndex];
                            int CurrentRoadCurrentNodeCount = routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[matcher.matchIndex];
                            int RoadStartDis = CurrentRoadCurrentNodeDis - CurrentRoadCount + CurrentRoadCurrentNodeCount;
                            if (RoadStartDis < 30) {
                                isDistanceValid = true;
                            }
                        }
                        if (m != null && m.order > laneIndex && isDistanceValid) {
                            int offset = (int) GeoMath.distance(matcher.projectedPoint, routeData.getStepInfo(REFRESH_REQUEST).points.get(matcher.matchIndex));
                            int CurrentRoadCount = routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[m.nodeIndex];
                            int CurrentRoadCurrentNodeCount = routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[matcher.matchIndex];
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
                    laneIndex = 0;
                }

                RouteSegment target;
                RouteSegment prev;
                int dis_lane;
                if (!com.jalnovio.navi.config.ConfigManager.getInstance().isSettingEnabled(com.jalnovio.navi.config.ConfigManager.SettingKey.CameraActive)) {
                    int nextIndex = matcher.segmentIndex;
                    prev = seg;
                    dis_lane = arrivalDistance;
                    // walk forward while the segments carry tip codes
                    while (true) {
                        int lastIndex = segIndex;
                        segIndex = nextIndex;
                        if (segIndex < routeData.getStepInfo(REFRESH_REQUEST).pointTotal - 1) {
                            nextIndex = segIndex + 1;
                            if (nextIndex < routeData.getStepInfo(REFRESH_REQUEST).pointTotal - 1) {
                                RouteSegment walkSeg = getPointAt(segIndex);
                                int tipsIndex = -1;
                                for (int j = 0; j < walkSeg.codes.length; j++) {
                                    if (walkSeg.codes[j] == RALLY_TIPS || walkSeg.codes[j] == RALLY_TIPS_LAV) {
                                        tipsIndex = j;
                                    }
                                    if (walkSeg.codes[j] == 20) {
                                        break;
                                    }
                                }

                                dis_lane = dis_lane + routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[prev.toIndex] - routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[walkSeg.toIndex];

                                prev = walkSeg;

                                if (tipsIndex == -1) {
                                    target = walkSeg;
                                    break;
                                }
                                continue;
                            }
                        } else {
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
                if (!straightActive) {
                    int lastIndex = segIndex;
                    while (true) {
                        if (segIndex >= routeData.getStepInfo(REFRESH_REQUEST).pointTotal - 1) {
                            segIndex = lastIndex;
                            break;
                        }
                        int nextIndex = segIndex + 1;
                        if (routeData.getStepInfo(REFRESH_REQUEST).pointTotal == nextIndex) {
                            break;
                        }

                        target = getPointAt(segIndex);

                        boolean stop = true;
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

                        dis_lane = dis_lane + routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[prev.toIndex] - routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[target.toIndex];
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

                    boolean isHighwaySplit = first.length >= 2 && first.codes[1] == DIVERGENCE_TYPE && first.codes[0] == 61;
                    turnOffset = (segL.turnType != 0 && segL.turnType != 1) || !LaneRules.getInstance().isAllowed(first.length, first.category, first.codes)
                            ? 0 : routeData.findTurnDistance(first.fromIndex, first.toIndex, 200);

                    int disTotalTemp = dis_lane;
                    int k = segIndex;
                    target = null;
                    found = false;
                    int lastK = -1;
                    destIndex = 0;
                    while (true) {
                        if (k < routeData.getStepInfo(REFRESH_REQUEST).pointTotal - 1) {
                            int nextK = k + 1;
                            if (nextK != routeData.getStepInfo(REFRESH_REQUEST).pointTotal) {
                                target = routeData.getStepInfo(REFRESH_REQUEST).sections.get(k);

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

                                disTotalTemp = disTotalTemp + routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[prev.toIndex] - routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[target.toIndex];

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
                        segIndex = k;
                        next = target;
                        dis_lane = disTotalTemp;
                        break;
                    }
                }

                if ((target.priority > 0 || target.weight > 0) && dis_lane > 1000) {
                    if (first != null) {
                        target = first;
                    }
                    if (dis_laneTemp > 0) {
                        dis_lane = dis_laneTemp;
                    }
                }

                if (dis_lane == dis_laneTemp && turnOffset > 0 && dis_lane > turnOffset) {
                    dis_lane -= turnOffset;
                }
                Log.e("LaneInfoData", " dis_laneTemp = " + dis_laneTemp + "  " + dis_lane + " " + turnOffset);

                if (guideMessage == null) {
                    guideMessage = new com.jalnovio.navi.voice.PlaybackState();
                }
                guideMessage.reset();

                if (seg.markers.size() > 0) {
                    if (guidanceSettings.isTipModeAllowed(getBroadcastMode())) {
                        for (int markerIndex = 0; markerIndex < seg.markers.size(); markerIndex++) {
                            RouteSummary ev = seg.markers.get(markerIndex);

                            if (ev.duration >= matcher.matchIndex) {
                                guideMessage.markerDistance = (int) (GeoMath.distance(routeData.getStepInfo(REFRESH_REQUEST).points.get(matcher.matchIndex).x, routeData.getStepInfo(REFRESH_REQUEST).points.get(matcher.matchIndex).y,
                                        matcher.projectedPoint.x, matcher.projectedPoint.y) + routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[matcher.matchIndex] - routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[ev.duration]);
                                guideMessage.nearestMarker = seg.markers.get(markerIndex);
                                break;
                            }
                        }
                    }

                }

                int meg = 2;

                //判断是否是城市道路
                if (target.length > 0 && target.codes != null) {
                    for (int codeIndex = 0; codeIndex < target.codes.length && target.codes[codeIndex] != 20; codeIndex++) {
                        //如果存在高速的关键字，则速度显示高速时速
                        if (target.codes[codeIndex] == DIVERGENCE_TYPE) {
                            meg = 0;
                        }

                        //如果存在高速的路口关键字，则速度显示高速时速
                        if (target.codes[codeIndex] == 204) {
                            meg = 1;
                        }
                        if (target.codes[codeIndex] == RALLY_CODE_DENOTED) {
                            meg = 1;
                        }

                        if (target.length - codeIndex >= 3 && target.codes[codeIndex] == RALLY_CLASS_MAPS) {
                            int nextCode = codeIndex + 1;
                            if ((target.codes[nextCode] == RALLY_CLASS_TIPS || target.codes[nextCode] == RALLY_FEE_CODE_CLASS) && target.category == 1) {
                                meg = 1;
                            }
                        }
                    }
                }

                int length = target.length;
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
                    int idx = destIndex + 1;
                    int destDistance = 0;
                    while (idx < routeData.getStepInfo(REFRESH_REQUEST).pointTotal - 1) {
                        RouteSegment destSeg = routeData.getStepInfo(REFRESH_REQUEST).sections.get(idx);
                        destDistance += routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[destSeg.fromIndex] - routeData.getStepInfo(REFRESH_REQUEST).distancePrefix[destSeg.toIndex];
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
                if (!isPreview) {
                    guideMessage.promptIndex = -1;
                } else {
                    guideMessage.promptIndex = -3;
                }
                guideMessage.nodes = foreNodes;
                guideMessage.stepIndex = length;

                // a close marker announces the lane info of the current segment
                if (guideMessage.nearestMarker != null && guideMessage.markerDistance < 150
                        && cameraManager.getStateTracker().lastMarkerId < guideMessage.nearestMarker.startNode && detailBroadcast) {
                    //车道信息
                    guideMessage.stepIndex = seg.length;
                    guideMessage.payload = seg.codes;
                    guideMessage.promptIndex = 675;
                }

                if ((segIndex - matcher.segmentIndex) > 0) {
                    guideMessage.queued = true;
                } else {
                    guideMessage.queued = false;
                }

                int nextIdx = segIndex + 1;
                if (nextIdx < routeData.getStepInfo(REFRESH_REQUEST).pointTotal) {
                    RouteSegment nextSection = routeData.getStepInfo(REFRESH_REQUEST).sections.get(nextIdx);
                    if (nextSection != null) {
                        guideMessage.hitCount = nextSection.nodeCount;
                    }
                }

                guideMessage.groupIndex = target.nodeCount;
                guideMessage.pointCount = target.pointCount;
                guideMessage.lastTurnCode = target.startNode;
                guideMessage.volumeLevel = meg;
                guideMessage.roadIndex = dis_lane;

                if (target.category != DESTINATION_TYPE) {
                    guideMessage.isFinal = false;
                }

                guideMessage.cursor = segIndex;
                guideMessage.segmentIndex = ball;
                guideMessage.speaking = false;
                guideMessage.prompted = target.selected;

                if (target.category == CROSS_TYPES) {
                    int startIndex = target.toIndex;

                    boolean isBroadcast = false;
                    for (; nextIdx < routeData.getStepInfo(REFRESH_REQUEST).pointTotal; nextIdx++) {
                        RouteSegment par = routeData.getStepInfo(REFRESH_REQUEST).sections.get(nextIdx);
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
                    for (int segIdx = target.toIndex; segIdx < routeData.getStepInfo(REFRESH_REQUEST).segmentCount; segIdx++) {
                        RouteNode node = findSegmentAt(segIdx);
                        if (node.extraCount <= 0 || node.extraCount != target.lastStep) {
                            break;
                        }
                        endIndex = node.endIndex;
                    }

                    RouteIndex eta = routeData.collectSteps(startIndex, endIndex, REFRESH_REQUEST);
                    if (eta != null) {
                        boolean isNormal = false, isExpress = false, isExpressOut = false, isMainOut = false, isTrunkOut = false, isOverProvince = false;
                        int normalValue = 0;

                        if (eta.count > 0) {
                            for (int entryIdx = 0; entryIdx < eta.count; entryIdx++) {
                                int roadStatus = GpsStatusMapper.mapStatus(eta.starts[entryIdx]);

                                if (roadStatus == 0) {
                                    normalValue = eta.ends[entryIdx];
                                    isNormal = true;
                                } else if (roadStatus == 1) {
                                    isTrunkOut = true;
                                } else if (roadStatus == 2) {
                                    isExpress = true;
                                } else if (roadStatus == 3) {
                                    isExpressOut = true;
                                } else if (roadStatus == 4) {
                                    isOverProvince = true;
                                } else if (roadStatus == 5) {
                                    isMainOut = true;
                                }
                            }
                        }

                        guideMessage.roadTypeCount = 0;
                        guideMessage.roadTypes = new byte[6];
                        guideMessage.roadTypeDistances = new int[6];

                        if (isNormal) {
                            guideMessage.roadTypeCount = 1;
                            guideMessage.roadTypes[0] = 0;
                            guideMessage.roadTypeDistances[0] = normalValue;
                        } else {
                            int typeIndex = 0;
                            if (isExpress) {
                                guideMessage.roadTypes[0] = 2;
                                guideMessage.roadTypeCount++;
                                typeIndex = 1;
                            }

                            if (isExpressOut) {
                                guideMessage.roadTypes[typeIndex] = 3;
                                typeIndex++;
                                guideMessage.roadTypeCount++;
                            }

                            if (isTrunkOut) {
                                guideMessage.roadTypes[typeIndex] = 1;
                                typeIndex++;
                                guideMessage.roadTypeCount++;
                            }

                            if (isOverProvince) {
                                guideMessage.roadTypes[typeIndex] = 4;
                                typeIndex++;
                                guideMessage.roadTypeCount++;
                            }

                            if (isMainOut) {
                                guideMessage.roadTypes[typeIndex] = 5;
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

                            cameraCount = 0;
                            lastTimeN = 0;
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    public int currentStep;

    int pendingCount;

    int lastSegmentIndex;

    int currentCost;

    int nextCost;

    int currentWeight;

    boolean segmentHandled;

    public NaviUtils routeData2;

    boolean guideActive;

    boolean naviStopped;


    private PlaybackState findTunnelExitInfo(GemoPoint gemoPoint) {
        RouteNode tunnelNode;
        PlaybackState playbackState = new PlaybackState();
        playbackState.reset();
        if (gemoPoint != null && gemoPoint.isTunnelPoint) {
            Log.e("SoundPlayerInfo", "1 S ");
            tunnelNode = findSegmentAt(guidance.matchIndex - 1);
            if (tunnelNode.extraCount == 0) {
                return playbackState;
            }
            Log.e("SoundPlayerInfo", "2 S ");
            int t_level = tunnelNode.extraCount;
            if (t_level == cameraManager.getStateTracker().stateByte) {
                return playbackState;
            }

            Log.e("SoundPlayerInfo", "3 S ");
            RouteInfo routeInfo = routeData.getStepInfo(-1);

            RouteSegment tunnelSegment = null;
            int i;
            for (i = guidance.segmentIndex; i >= 0; i--) {
                RouteSegment section = routeInfo.sections.get(i);
                if (section.speedLimit == t_level) {
                    tunnelSegment = section;
                } else if (section.speedLimit > 0) {
                    if (section.speedLimit != t_level) {
                        break;
                    }
                }
            }

            Log.e("SoundPlayerInfo", "4 S ");//获取入口位置
            if (tunnelSegment == null) {
                return playbackState;
            }
            int tunnelStartIndex = tunnelSegment.toIndex;
            int tunnelExitIndex = 0;
            int sectionIdx = guidance.segmentIndex;
            // Walks forward while sections keep the same level. tunnelExitIndex ends as the toIndex of the last
            // such section, or stays 0 if the current section already differs.
            while (sectionIdx < routeInfo.pointTotal) {
                RouteSegment section = routeInfo.sections.get(sectionIdx);
                if (section.speedLimit != t_level) {
                    break;
                }
                tunnelExitIndex = section.toIndex;

                sectionIdx++;
            }
            Log.e("SoundPlayerInfo", "5 S ");//获取隧道出口位置
            RouteBlock navilinkinfo = routeData.getLinkGroup();
            int linkIdx = guidance.searchStartIndex;
            // Link data overrides the section scan. When at least one link from searchStartIndex
            // has the same level, tunnelExitIndex becomes the endIndex of the last such link.
            while (linkIdx < navilinkinfo.nodeCount) {
                RouteNode naviegolinkinfo = navilinkinfo.nodes.get(linkIdx);
                if (naviegolinkinfo.extraCount != t_level) {
                    break;
                }
                tunnelExitIndex = naviegolinkinfo.endIndex;
                linkIdx++;
            }
            GemoPoint prevRoutePoint = routeInfo.points.get(guidance.matchIndex - 1);
            int tunnelAdded = (int) (routeInfo.distancePrefix[tunnelStartIndex] - routeInfo.distancePrefix[guidance.matchIndex - 1] + GeoMath.distance(prevRoutePoint, guidance.projectedPoint));
            Log.e("SoundPlayerInfo", "6 S " + tunnelSegment.pointCount + " - " + tunnelAdded);
            if (tunnelSegment.pointCount > 500) {
                if (tunnelAdded < tunnelSegment.pointCount / 2) {
                    return playbackState;
                }
            } else if (tunnelAdded < 100) {
                return playbackState;
            }
            RouteSegment section = null;
            short matchIdx = guidance.segmentIndex;
            // Stops at the first segment after the tunnel whose codes reach 20 or end without a blocking code
            searchLoop:
            for (int searchIdx = guidance.segmentIndex; searchIdx < routeInfo.pointTotal; searchIdx++) {
                section = routeInfo.sections.get(searchIdx);
                if (section.speedLimit <= 0) {
                    if (section.speedLimit > 0) {
                        if (section.speedLimit != t_level) {
                            return playbackState;
                        }
                    }
                    int codeIdx = 0;
                    boolean qualifies = true;
                    // qualifies starts true, so a section with level 0 qualifies at once. A zero code
                    // makes qualifies false, and qualifies stays false unless a later 20 sets it back.
                    while (codeIdx < section.level) {
                        if (section.codes[codeIdx] == 0) {
                            qualifies = false;
                            codeIdx++;
                            continue;
                        }
                        if (section.level <= 2 || ((section.codes[0] != RALLY_SPLIT_TYPES_AAA && section.codes[0] != RALLY_SPLIT_TYPES_LL) || (section.category != 1 && section.category != DESTINATION_TYPE))) {
                            if (section.codes[codeIdx] == 20) {
                                qualifies = true;
                                break;
                            }
                            if ((section.codes[codeIdx] == DIVERGENCE_TYPE && section.category == 1) || section.codes[codeIdx] == RALLY_CODE_DENOTED) {
                                qualifies = false;
                                break;
                            }
                            codeIdx++;
                        } else {
                            qualifies = false;
                            break;
                        }
                    }
                    if (qualifies) {
                        break searchLoop;
                    }
                }
            }
            int tunnelLength = routeInfo.distancePrefix[tunnelExitIndex] - routeInfo.distancePrefix[section.toIndex];//距离出口的距离
            Log.e("SoundPlayerInfo", "7 S " + tunnelLength);
            if (tunnelLength > 400) {
                return playbackState;
            }
            playbackState.promptIndex = 701;
            playbackState.lastDistance = section.startNode;
            playbackState.count = t_level;
            playbackState.durations = new int[30];
            int k = 0;
            while (true) {
                if (k >= section.level) {
                    k = 0;
                    break;
                } else if (section.codes[k] == 20) {
                    break;
                } else {
                    playbackState.durations[k] = section.codes[k];
                    k++;

                }
            }
            if (k > 0) {
                playbackState.startTime = k;
            } else {
                playbackState.startTime = section.level;
            }
            playbackState.endTime = tunnelLength;
            playbackState.stateByte = 0;

            RouteIndex naviselnode = routeData.collectSteps(tunnelExitIndex, section.toIndex, 100);
            if (naviselnode == null || naviselnode.count <= 0) {
                playbackState.mode = 0;
                return playbackState;
            }
            boolean isMainOut = false;
            boolean isOverProvince = false;
            boolean isExpressOut = false;
            boolean isNormal = false;
            boolean isExpress = false;
            boolean isTrunkOut = false;
            int navitargetnode = 0;
            if (naviselnode.count > 0) {
                int entryIdx = 0;
                while (true) {
                    if (entryIdx < naviselnode.count) {
                        int road_status = GpsStatusMapper.mapStatus(naviselnode.starts[entryIdx]);
                        if (road_status == 0) {
                            isNormal = true;
                            navitargetnode = naviselnode.ends[entryIdx];
                        } else if (road_status == 1) {
                            isTrunkOut = true;
                        } else if (road_status == 2) {
                            isExpress = true;
                        } else if (road_status == 3) {
                            isExpressOut = true;
                        } else if (road_status == 4) {
                            isOverProvince = true;
                        } else if (road_status == 5) {
                            isMainOut = true;
                        }
                        entryIdx++;
                    } else {
                        break;
                    }
                }
            }
            int slotCount = 6;
            playbackState.mode = 0;
            playbackState.buffer = new byte[slotCount];
            playbackState.distances = new int[slotCount];
            if (isNormal) {
                playbackState.mode = 1;
                playbackState.buffer[0] = 0;
                playbackState.distances[0] = navitargetnode;
            } else {
                int totalconditions = 0;
                if (isExpress) {
                    playbackState.buffer[0] = 2;
                    playbackState.mode++;
                    totalconditions = 0 + 1;
                }
                if (isExpressOut) {
                    playbackState.buffer[totalconditions] = 3;
                    totalconditions++;
                    playbackState.mode++;
                }
                if (isTrunkOut) {
                    playbackState.buffer[totalconditions] = 1;
                    totalconditions++;
                    playbackState.mode++;
                }
                if (isOverProvince) {
                    playbackState.buffer[totalconditions] = 4;
                    totalconditions++;
                    playbackState.mode++;
                }
                if (isMainOut) {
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


    public String getRoadNameAt(int index) { //获取道路名称
        String roadName =  "";
        RouteSegment prevSeg = null;
        RouteSegment seg = null;
        seg = getPointAt(index);
        if(seg == null)
            return "";

        if(index > 0)
            prevSeg = getPointAt(index-1);
        int linkindex = seg.fromIndex;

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
            roadName = getUnnamedRoadName( seg.type);
        }
        return roadName;
    }


    public String getNextRoadName(int index) { //获取道路名称
        String roadName =  "";

        RouteSegment seg = null; // current point
        seg = getPointAt(index);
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
            roadName = getUnnamedRoadName( seg.type);
        }

        return roadName;
    }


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

        return routeData.getStepInfo(-1).sections.get(Index);
    }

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
        updateNaviDataMatch.segmentWeight = (int) GeoMath.distance(updateNaviDataMatch.projectedPoint, linkPtArray.get(updateNaviDataMatch.matchIndex));
        if ( routeData.getStepInfo(-1).distancePrefix == null )
        {
            return false;
        }
        if( updateNaviDataMatch.matchIndex < routeData.getStepInfo(-1).distancePrefix.length &&
                targetIndex < routeData.getStepInfo(-1).distancePrefix.length ){

            updateNaviDataMatch.segmentWeight += routeData.getStepInfo(-1).distancePrefix[updateNaviDataMatch.matchIndex];
            updateNaviDataMatch.segmentWeight -= routeData.getStepInfo(-1).distancePrefix[targetIndex];
        }
        updateNaviDataMatch.matchCount = targetIndex;
        return true;
    }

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
                    if (item.codes[t] == 20) {
                        isHasWaypoint = true;
                    }

                    if (item.codes[t] == RALLY_TIPS || item.codes[t] == RALLY_TIPS_LAV) {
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


    String getTurnNameAt(int Index) {
        int fork = 0;
        int cmdType = 0;
        RouteSegment seg = null;
        int nameIndex = -1;
        String name = null;

        RouteInfo naviinfo = routeData.getStepInfo(-1);

        if (naviinfo == null) {
            return null;
        }

        if (Index < 0 || routeData.getStepInfo(-1).pointTotal <= Index) {
            return null;
        }

        seg = getPointAt(Index);

        if (seg == null) {
            return null;
        }

        if (nameIndex == -1) {
            for (fork = 0; fork < seg.level - 1; fork++) {
                if (209 == seg.codes[fork]) {
                    nameIndex = seg.codes[fork + 1];
                    cmdType = 1;
                    break;
                } else if (RALLY_SPLIT_TYPES_AAA == seg.codes[fork]) {
                    nameIndex = seg.codes[fork + 1];
                    cmdType = 0;
                    break;
                } else if (20 == seg.codes[fork]) {// 遇到经由点,返回
                    return null;
                }
            }
        }

        if (-1 == nameIndex) {
            return null;
        }

        for (int i = Index; i < routeData.getStepInfo(-1).pointTotal; i++) {
            seg = getPointAt(i);
            if (null == seg) {
                continue;
            }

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
            if (RALLY_TIPS_LAV == item.codes[i]) {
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
        Date date = new Date();
        this.lastUpdateTime += "|" + (date.getYear() + 1900) + "-" + (date.getMonth() + 1) + "-" + date.getDate() + " " + date.getHours() + ":" + date.getMinutes() + ":" + date.getSeconds();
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
        this.routeData.clearFlags();
        this.routeData.primaryWalker = this.routeData.secondaryWalker;

        if ((this.stateFlags & 4) > 0) {
            this.stateFlags -= 4;
        }

        if ((this.stateFlags & 256) == 0) {
            this.isStale = false;
        }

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
        if ((this.stateFlags & 256) > 0) {
            this.stateFlags = 0;
        }
        stopTunnel();
        cancelGpsTimer();
    }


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


    public void clearRerouteFlag() {
        if( (stateFlags & 256) > 0 ) {
            stateFlags -= 256;
        }
    }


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

    public int[] getCurrentLinkIds() {
        int[] linkIds = new int[2];
        if (pointCount > 0) {
            linkIds[0] = this.matchedPoints[0].mapid;
            linkIds[1] = this.matchedPoints[0].linkid;
        }
        return linkIds;
    }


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


    public String buildTrackString(boolean doLoop) {
        String result = null;

        if(128 == this.naviMode){
            return null;
        }

        if (pointCount < 1) {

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


    public void setPaused(boolean flag) {
        this.cancelRequested = flag;

        if (!isLocked) {
            this.cancelRequested = false;
        }

    }

    public void setCallbackHandler(Handler handler) {
        this.handler = handler;
    }

	
	// 最后一个途经点的类型
	String lastPointType = "0";

	// 最后一个途经点的 m_iProcess
	String lastPointProcess = "0";


	public boolean flagBi = false;


	boolean flagAP;


	int matchIndex;


	NaviLogger naviRecord;


	WalkHttpClient walkClient;

	
	/**
	 * 获取当前匹配点
	 * 
	 * @return 匹配点，若无匹配点则返回GPS点，都没有则返回 null
	 */
	public GemoPoint getCurrentPoint() {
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
		
		if ( bindState > 0) {
			return;
		}
		if (getCurrentPoint() == null) { 
			return;
		}
			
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
		isPathReady = true;
		guidance.setSuspended(true);
		
		bindFailCount = 0;
		if (handler != null) {
			if ((bindState > 0))
				return;
			handler.sendMessage(handler.obtainMessage(41));
			stateFlags |= 0x100;
			Log.e("hm", "VNBIndReNavi---1---");
			if (naviMode == 512
					|| naviMode == 1024) {
				VNInterface.getInstance(context).calculateRoute(recentPoints[0], guide.endPoint,
						256);
				Log.e("hm", "VNBIndReNavi---2---");
			} else {
				VNInterface.getInstance(context).calculateRouteWithType(256, recentPoints[0], guide.endPoint);
				Log.e("hm", "VNBIndReNavi---3---");
			}
		}
	}


	/**
	 * 比较近几帧GPS点的行驶方向与匹配方向是否明显偏离
	 */
	public boolean isDirectionDeviated() {
		if (System.currentTimeMillis() - lastCheckTime2 <= 5000L) {
			return false;
		}
		if (recentPoints == null || guidance.historyMatches == null) {
			return false;
		}
		
		// 较早两帧的中点
		GemoPoint olderMid = new GemoPoint();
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
		int roadAngle = (int) GeoUtils.calcAngle(guidance.historyMatches[3], guidance.historyProjections[3]);
		int trackDiff = angleDiff(trackAngle, roadAngle);
		angleDiff(centerAngle, roadAngle);
		return trackDiff >= 30 && guidance.distanceHistory[0] > 40.0 || guidance.distanceHistory[0] > 80.0;
	}


	/** 两个角度（度）之间的最小夹角 */
	int angleDiff(int angle1, int angle2) {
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
		
		lastTickTime = System.currentTimeMillis();
		
		if ((newGps.m_Timer - oldGps.m_Timer) > 5000) {
			return newGps;
		}
		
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
		
		if (recentPoints == null || recentPoints.length < 3) {
			return true;
		}
		
		if (guidance.historyMatches == null
				|| guidance.historyMatches.length < 3) {
			return true;
		}
		
		final GemoPoint GPS_Start = guidance.historyMatches[0];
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
		while (nSeg_Test < routeData.getStepInfo(-1).segmentCount) {
			RouteSegment rs = routeData.getStepInfo(-1).sections
					.get(nSeg_Test);
			int lv = rs.sequence;
			if (lv != -1) {
				ImageRequestInfo limitItem = routeData.getStepInfo(-1).roadNames.get(lv);
				
				if (limitItem != null) {
					
					if (limitItem.speedLimit < downloadManager.getSpeedLimitThreshold()) {
						return -1;
					} else {
						iSpeedlimit = lv; // the caller takes the index of the picture in roadNames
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
		
		dataParams.put("X1", sX / 3600000.0 + "");
		dataParams.put("Y1", sY / 3600000.0 + "");
		dataParams.put("X2", guide.endPoint.x / 3600000.0 + "");
		dataParams.put("Y2", guide.endPoint.y / 3600000.0 + "");
		
		dataParams.put("avoidpolygons", getAvoidPolygons());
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

	
	/**
	 * 创建请求参数集合
	 */
	public Map<String, String> buildNaviParams(int sX, int sY, int startIndex) {
		
		if (dataParams == null) {
			dataParams = new HashMap<String, String>();
		} else {
			dataParams.clear();
		}
		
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
		
		RouteNode tempRn = routeData.getLinkGroup().nodes
				.get(routeData.getLinkGroup().nodes.size() - 1);
		dataParams.put("dataver", dataVersion);
		dataParams.put("Path_Type", routeData.currentSegment + "");
		// 设置请求类型
		
		putDataType(startIndex);
		
		dataParams.put("X1", guide.startPoint.x / 3600000.0 + "");
		dataParams.put("Y1", guide.startPoint.y / 3600000.0 + "");
		
		List<RouteOffset> rq_H = routeData.getCurrentRoute().getPointsBefore(
				guidance.searchStartIndex);
		StringBuffer rq_H_s = new StringBuffer();
		StringBuffer rq_L_s = new StringBuffer();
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
		
		List<RouteOffset> rq_R = routeData.getCurrentRoute().getPointsFrom(
				routeData.getCurrentRoute().getTargetIndex(), guidance.searchStartIndex);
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

	public NaviUtils naviUtils;

	int adParam;


	private boolean checkOffRoute(GemoPoint point) {
		try {
			long now = System.currentTimeMillis();
			long elapsed = now - this.lastCheckTime2;
			if (elapsed <= 5000L) {
				return false;
			}
			int i = this.guidance.segmentIndex;

			RouteSegment seg = getPointAt(i);
			if (seg != null) {
				int j = (int) GeoMath.distanceBetween(this.guidance.projectedPoint,
						this.routeData.getStepInfo(-1).points.get(this.guidance.matchIndex));

				int k = (this.routeData.getStepInfo(-1).distancePrefix[this.guidance.matchIndex] - this.routeData
						.getStepInfo(-1).distancePrefix[seg.fromIndex]);
				int m = (this.routeData.getStepInfo(-1).distancePrefix[seg.toIndex] - this.routeData
						.getStepInfo(-1).distancePrefix[this.guidance.matchIndex]);

				if (i == 0) {
					int n = Math.abs(j - m);
					if (n <= 80) {
						return false;
					}
				}

				int n = j - m;
				int absDiff = Math.abs(n);
				if ((absDiff <= 80) || (Math.abs(j + k) <= 5)) {
					int classification;
					if ((absDiff <= 80) && (absDiff < Math.abs(j + k))) {
						if (i >= 1) {
							RouteSegment prevSeg = getPointAt(i - 1);
							classification = -1;

							for (int codeIdx = 0; codeIdx < prevSeg.level; codeIdx++) {
								if (prevSeg.codes[codeIdx] == 0) {
									continue;
								}
								if ((prevSeg.codes[codeIdx] == 45) || (prevSeg.codes[codeIdx] == 46)
										|| (prevSeg.codes[codeIdx] == 49)
										|| (prevSeg.codes[codeIdx] == 50)
										|| (prevSeg.codes[codeIdx] == 61)
										|| (prevSeg.codes[codeIdx] == DIVERGENCE_TYPE)
										|| (prevSeg.codes[codeIdx] == 204)) {
									classification = 0;
								} else {
									if ((prevSeg.codes[codeIdx] == 16) || (prevSeg.codes[codeIdx] == 17)
											|| (prevSeg.codes[codeIdx] == 200)
											|| (prevSeg.codes[codeIdx] == 201)) {
										classification = 1;
										break;
									}
								}
							}
						}
						else{
						classification = -1;
						}
					} else {
						if ((Math.abs(j - k) <= 5)) {
							classification = -1;
							for (int codeIdx = 0; codeIdx < seg.level; codeIdx++) {
								if (seg.codes[codeIdx] == 0) {
									continue;
								}
								if ((seg.codes[codeIdx] == 45) || (seg.codes[codeIdx] == 46)
										|| (seg.codes[codeIdx] == 49)
										|| (seg.codes[codeIdx] == 50)
										|| (seg.codes[codeIdx] == DIVERGENCE_TYPE)
										|| (seg.codes[codeIdx] == 204)) {
									classification = 0;
								} else {
									if ((seg.codes[codeIdx] == 16) || (seg.codes[codeIdx] == 17)
											|| (seg.codes[codeIdx] == 200)
											|| (seg.codes[codeIdx] == 201)) {
										classification = 1;
										break;
									}
								}
							}
						}
						else{
						classification = -1;
						}
					}

					if (classification != 0){
						return false;
					}else if (classification == 0 && !this.guidance.confirmDeviation(5)) {
						return false;
					}

					if(hasCurveSequence(classification)&&point.m_Speed>=10){
						this.requestType = 1001;
						if (this.allowReroute) {
							startBind();
						}
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;

		}
		return false;
	}


	public boolean hasCurveSequence(int curveType) {
		if ((this.guidance.historyPoints != null) && (this.guidance.historyPoints.length > 0)) {
			int i = 0;
			int j = 0;

			int k = this.guidance.historyPoints.length;
			k = 0;
			while (k < 4) {
				if ((curveType == 0)
						&& (((this.guidance.distanceHistory[k] < 3.0D)) || ((this.guidance.distanceHistory[(k + 1)] < 3.0D)))) {
					break;
				}
				if (this.guidance.distanceHistory[k] >= 256.0D) {
					i += 1;
				}
				if (this.guidance.distanceHistory[k] - this.guidance.distanceHistory[(k + 1)] > 5.0D) {
					j += 1;
				}

				k++;
			}
			if ((j >= 3) || (i >= 2)) {
				return true;
			}
			else {
				return false;
			}
		}
		return false;
	}


	public void pushRouteInfo() {
		this.downloadManager.setRoute(
				this.routeData.getStepInfo(-1).routeSource,
				this.routeData.getStepInfo(-1).routeParams);
	}


	public void stopVoice() {
		this.downloadManager.stop();
	}


	class Navi_VocieInterface implements ParseContext {

		@Override
        public void handleMessage(int flag, Object data) {
			switch (flag) {
				case 1:
					isRouteCalculating = false;
					isPathReady = false;
					isGuideStarted = false;
					isLocked = false;
					if ((stateFlags & 4) > 0) {
						stateFlags -= 4;
					}
					break;
				case 2:
					// Results are dropped while a route is pending, or when their tag does not
					// match pendingRequestId.
					if(pendingRoute){
						return;
					}
					if(!((RouteData)data).tag.equals(pendingRequestId)){
						return;
					}
					routeData.putRoute(data, guide);
					if ((stateFlags & 0x4) > 0) {
						stateFlags-=0x4;
					}
					handleRouteResult(pendingRouteCode);
					break;

				case 4:
					isGuideStarted = false;
					isLocked = false;
					break;
				case 5:
					if ((stateFlags & 0x4) > 0) {
						stateFlags-=0x4;
					}
					break;
				case 6:
					List list = (List)data;
					routeData.rebuildSegmentIndex(list);
					handler.sendMessage(handler.obtainMessage(30));
					break;
				case 7:
					isRouteCalculating = false;
					isPathReady = false;
					isGuideStarted = false;
					isLocked = false;
					if ((stateFlags & 0x4) > 0) {
						stateFlags -= 4;
					}
					if((stateFlags & 0x100) == 0){
			    		routeData.secondaryWalker=(WalkController)data;
					}
					routeData.primaryWalker=(WalkController)data;
					NaviPathBuilder.buildPaths(routeData.primaryWalker,guide);
					if ((stateFlags & 0x100) > 0) {
						naviMode = 512;
						stateFlags-=0x100;
							if(handler!=null){
								Log.e("hm","SUCCESS_ROUTE ----1 ");
								handler.sendMessage(handler.obtainMessage(1));
							}
						Log.e("hm","步行偏航重算 开始导航");
						startVoiceWalk();
					}else {
						deviationDistance=0;

						if(handler!=null){
							Log.e("xubin"," 路线计算成功 执行回调方法");
							Log.e("hm","SUCCESS_ROUTE ----2 ");
							handler.sendMessage(handler.obtainMessage(1));
						}
					}
					break;

				default:
					break;
			}
		}
	}


	public String replaceCharAt(String str, int pos, char ch) {
		char[] chars = str.toCharArray();
		chars[pos - 1] = ch;
		return new String(chars);
	}


	public String putDataType(int way) {
		String type = replaceCharAt("000000000000000000", 3, '1');
		type = replaceCharAt(type, 5, '1');
		type = replaceCharAt(type, 6, '1');
		type = replaceCharAt(type, 8, '1');
		type = replaceCharAt(type, 18, '1');
		type = replaceCharAt(type, 11, '1');
		type = replaceCharAt(type, 12, '1');
		type = replaceCharAt(type, 13, '1');
		type = replaceCharAt(type, 14, '1');
		type = replaceCharAt(type, 15, '1');
		type = replaceCharAt(type, 16, '1');
		dataParams.put("datatype", type);
		return null;
	}


	public String getUnnamedRoadName(short type) {
		switch (type) {
			default:
				return "无名道路";
		}

	}

}
