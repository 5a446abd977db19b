/*
 * Wraps a native turn-by-turn engine (the tbt object) as one shared instance that plans drive and
 * walk routes, runs GPS or emulated guidance, and turns engine and network messages into
 * NaviListener and GpsListener callbacks. A route start validates its endpoints and hands them to
 * a ThreadGetData worker. The worker fills routeParams, sets bit 4 of routeFlags and asks a
 * RouteCalculator to fetch route data over the network. Results come back as messages to the
 * shared BaseHandler, which passes offline searches (code 52) and received route bytes (code 57)
 * to the engine through buildRouteParameter. Fixes added with addGpsPoint fill a newest-first
 * history of 20 slots, which later requests send along with via points and avoid regions and
 * names. setNaviListener must be called before any route start, because validation failures and
 * handler messages call the listener directly.
 */
package com.jalnovio.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnovio.navi.codes.ConfigUtil;
import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.dataprocessing.ParseContext;
import com.jalnovio.navi.dataprocessing.RouteCalculator;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.geo.GeoMath;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.image.ImageRequestInfo;
import com.jalnovio.navi.image.ImageTypeUtils;
import com.jalnovio.navi.imagepack.ImageRouteManager;
import com.jalnovio.navi.locservice.GpsListener;
import com.jalnovio.navi.locservice.LocationManagerUtil;
import com.jalnovio.navi.model.CrossInfo;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.model.LaneInfo;
import com.jalnovio.navi.model.NaviAvoidRegion;
import com.jalnovio.navi.model.NaviGuideInfo;
import com.jalnovio.navi.model.NaviInfo;
import com.jalnovio.navi.model.NaviPathInfo;
import com.jalnovio.navi.model.NaviRequestParameter;
import com.jalnovio.navi.model.TrafficDataInfo;
import com.jalnovio.navi.walk.json.WalkRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/************************************************************************
 * 类描述：提供使用引擎做导航的方法(离线)
 *
 *************************************************************************/
public final class OfflineNaviManager implements ParseContext {

	/**
	 * Filled by the constructor and returned by getInstance; once it is set, later getInstance
	 * calls ignore their Context argument.
	 */
	private static OfflineNaviManager instance; // 单例
	/**
	 * Created with the no-argument Handler constructor, so BaseHandler runs on the Looper of the
	 * thread that builds this object; the engine, each RouteCalculator and the image manager are
	 * all given this handler.
	 */
	private Handler handler;// 接收计算路线结果信息 Handler
	/**
	 * Route strategy copied into routeParams.precision, the Path_Type network parameter and
	 * NaviRequestParameter.pathMode; setPathMode must run before a request starts to affect it.
	 */
	private int pathMode; // 计算路线的策略
	private TBT tbt;// tbt 对象
	/**
	 * 0 makes ThreadGetData request a drive route and any other value a walk route; -1 until the
	 * first start call.
	 */
	private int routeType = -1;// 计算路线类型，车行还是步行
	/**
	 * Cached from handler code 27 and returned by getRouteId.
	 */
	private int routeId = -1;// 多路线计算返回的id
    /**
     * Sent as dataver or data_version with route requests, and given to the image manager before a
     * cross-image download.
     */
    private String dataVersion = "5.4";// 数据版本
	/**
	 * Replaced on every start call; an earlier thread is neither stopped nor joined.
	 */
	private ThreadGetData calcThread = null;// 计算路线线程
	private ImageRouteManager imageRouteManager; // 路口大图

	private Context context;
	private NaviListener naviListener = null;// 导航监听器
	private GpsListener trackListener = null;// gps跟踪的监听器

	GemoPoint tempPoint = new GemoPoint();
	/**
	 * Bit 4 (value 4) marks a route request in flight; only markRouteRequest and clearRouteRequest
	 * change it, and other bits are left untouched.
	 */
	private int routeFlags;
	/**
	 * Number of valid gpsHistory slots, from 0 to 20; the three history getters return null below
	 * 5.
	 */
	private int gpsCount;

	/**
	 * Newest fix in slot 0, older ones shifted toward slot 19 by addGpsPoint; only the first
	 * gpsCount slots are meaningful.
	 */
	public GemoPoint[] gpsHistory;// 位置点历史记录
	/**
	 * Each inner list is one polygon of at most 16 points, added by addAvoidRegions and sent by
	 * buildRouteParameter.
	 */
	private List<List<GemoPoint>> avoidRegions = new ArrayList<List<GemoPoint>>();// 避开区域点集
	private List<String> avoidNames = new ArrayList<String>();// 避开区域名
	/**
	 * Set by handler code 36 and read again by code 779, so an image that had to be downloaded can
	 * be shown once the later message arrives.
	 */
	private String imageName;// 路口大图的文件名

	static {
		// Loads the engine's native code when the class is first initialized, before any TBT call
		// made from this class.
		System.loadLibrary("cmcctbt");

	}

	private OfflineNaviManager(Context context) {
		this.context = context;
		tbt = TBT.getInstance();
		this.instance = this;
		
		// 全局句柄
		handler = new BaseHandler();
		// Created here so the via-point setters can use routeParams before any route request has
		// been made.
		routeParams = new RouteRequest();
		pathMode = 0;
		// Fixed at 20 slots; addGpsPoint never writes past index 19.
		gpsHistory = new GemoPoint[20];
		// 初始化路口大图
		imageRouteManager = ImageRouteManager.getInstance();
		// Gives the image manager the shared handler, so its messages are dispatched by
		// BaseHandler.
		imageRouteManager.init(context, 4, handler);
		imageRouteManager.SetImageNetPath(ConfigManager.getInstance()
				.getUrl(ConfigManager.UrlKey.ImageURL));
		imageRouteManager.SetImagePath(ConfigManager.getInstance().getPath(
				ConfigManager.PathKey.ImagePath));// 图片路口大图存放目录
        // 初始化离线导航配置文件
        String dirPath = ConfigManager.getInstance().getPath(
                ConfigManager.PathKey.OfflinePath);
        ConfigUtil.setBasePath(dirPath);
        Log.e("navi_debug", " 路径 " + dirPath);
        // The section config is PlaySection.xml in the download folder inside the offline
        // directory; that same directory is passed as both the geom and the topo path.
        String xmlPath = dirPath
                + File.separator + "download" + File.separator + "PlaySection.xml";
        initNavi(dirPath, dirPath, xmlPath);

	}

	/**
	 * 初始化导航，全局初始化一次即可
	 *
	 * @param geomPath
	 *            ：geom文件路径
	 * @param topoPath
	 *            ：topo文件路径
	 * @param configFile
	 *            ：配置文件路径
	 */
	public void initNavi(String geomPath, String topoPath, String configFile) {
		// The constructor already calls this with the configured offline directory, so a later
		// call only passes other paths to tbt.init again.
		tbt.init(geomPath, topoPath, configFile);
	}

	/**
	 * 设置导航监听器： 导航中的结果回调函数
	 *
	 * @param naviListener
	 *            ：导航结果回调接口
	 * @param trackListener
	 *            ：GPS跟踪回调接口
	 */
	public void setNaviListener(NaviListener naviListener,
			GpsListener trackListener) {
		this.naviListener = naviListener;
		this.trackListener = trackListener;
		// The engine reports to the shared handler, not to the listener; BaseHandler forwards each
		// message to the two listeners stored here.
		tbt.setNaviListener(handler);
	}

	/**
	 * 创建导航单例对象，建议在application中创建
	 *
	 * @param context
	 *            :上下文对象
	 * @return 返回单例，若之前创建过，不再创建，返回之前创建的
	 */
	public static OfflineNaviManager getInstance(Context context) {
		// The Context is used only on first creation; later calls return the existing object,
		// whatever they pass.
		if (instance == null) {
		    instance = new OfflineNaviManager(context);
		}
		return instance;
	}

	/**
	 * 模拟导航步行模拟导航速度设置
	 *
	 * @param speed
	 *            导航模拟速度
	 */
	public void setEmulatorSpeed(int speed) {
		if (tbt == null)
			return;
		tbt.setEmulatorNaviSpeed(speed);
	}

	/**
	 * 停止导航 在必要的时候 destroy
	 */
	public void destroyNavi() {
		if (tbt == null)
			return;
		tbt.destroy();
	}

	/**
	 * Starts a walk calculation with the same checks and failure codes as startDriveRoute: false
	 * with failure 3 for a bad start point and 5 for a bad end point.
	 */
	public boolean startWalkRoute(GemoPoint coorStart, GemoPoint coorEnd) {
		// A start point is rejected when m_ierrorCode is not -1 or either coordinate is zero or
		// negative; naviListener must already be set, or the failure call throws a
		// NullPointerException.
		if (coorStart == null || coorStart.m_ierrorCode != -1
				|| coorStart.x <= 0 || coorStart.y <= 0) {
			naviListener
					.onCalculateRouteFailure(3);
			return false;
		}
		// The end check rejects only zero coordinates, so negative end coordinates pass here and
		// are judged later by getPointStatus and the distance check.
		if (coorEnd == null || coorEnd.m_ierrorCode != -1 || coorEnd.x == 0
				|| coorEnd.y == 0) {
			naviListener
					.onCalculateRouteFailure(5);
			return false;
		}
		// ThreadGetData captures routeType when it is built, so this must be set before it is
		// constructed.
		routeType = 1;

		// requestWalkRoute runs off the caller's thread and its result arrives later through the
		// handler, so true only means the worker was started.
		calcThread = new ThreadGetData(coorStart, coorEnd);
		calcThread.start();
		return true;

	}

	/**
	 * 开始计算车行路线
	 *
	 * @param coorStart
	 *            起点坐标点
	 * @param coorEnd
	 *            终点坐标点
	 * @return ：true 开始计算，false 参数错误
	 */
	public boolean startDriveRoute(GemoPoint coorStart, GemoPoint coorEnd) {
		// The start point fails (code 3) when m_ierrorCode is not -1 or a coordinate is zero or
		// negative; the end point fails (code 5) when m_ierrorCode is not -1 or a coordinate is
		// zero.
		if (coorStart == null || coorStart.m_ierrorCode != -1
				|| coorStart.x <= 0 || coorStart.y <= 0) {
			naviListener
					.onCalculateRouteFailure(3);
			return false;
		}
		if (coorEnd == null || coorEnd.m_ierrorCode != -1 || coorEnd.x == 0
				|| coorEnd.y == 0) {
			naviListener
					.onCalculateRouteFailure(5);
			return false;
		}
		// Must be set before ThreadGetData is built, because the thread copies routeType in its
		// field initializer.
		routeType = 0;
		NaviLogger.getInstance().writeNaviLog(
				" 开始路线计算  " + coorStart.x + "," + coorStart.y
						+ "," + coorEnd.x
						+ "," + coorEnd.y);
		// requestDriveRoute runs on the new thread; a true return only means the thread started,
		// not that a route exists.
		calcThread = new ThreadGetData(coorStart, coorEnd);
		calcThread.start();
		return true;
	}

	/**
	 * 添加途经点
	 *
	 * @param coorViaPoint
	 *            GeoPoint 途经点坐标对象指针
	 * @param index
	 *            途经点的序号，0~15 返回：无返回值
	 */
	public void setViaPoint(GemoPoint coorViaPoint, int index) {

		// Runs before the range check, so it happens even for an index that is then dropped.
		routeParams.copyPointArrays(false);
		// Indexes outside 0 to 15 are ignored silently; reusing an index overwrites the earlier
		// via point, and passing null empties that slot.
		if (index < 0 || index > 15) {
			return;
		}
		routeParams.activePoints[index] = coorViaPoint;
	}

	/**
	 * 清除所有的途经点 返回：无返回值
	 */
	public void clearViaPoints() {
		// Covers the same 16 slots that setViaPoint accepts.
		for (int i = 0; i < 16; i++) {
			routeParams.activePoints[i] = null;
		}
	}

	/**
	 * 启动导航 在路线规划成功后调用启动导航
	 *
	 * @param mode
	 *            2 为模拟导航，其它为GPS导航
	 * @return tbt 为空时返回 false
	 */
	public boolean startNavi(int mode) {
		if (tbt == null)
			return false;
		// The emulator runs on its own thread, so this call returns at once; GPS guidance is
		// started on the caller's thread.
		if (mode == 2) {// 模拟导航
			new Thread(new Runnable() {

				@Override
				public void run() {
					tbt.startEmulatorNavi();
				}
			}).start();
		} else { // 真实导航
			tbt.startGPSNavi();
		}
		return true;
	}

	/**
	 * 停止导航
	 */
	public void stopNavi() {
		if (tbt != null)
			tbt.stopNavi();


	}

	/**
	 * Holds the start, end and via points of the latest request; read by buildRequestParams,
	 * buildRouteParameter and getEndPoint.
	 */
	public RouteRequest routeParams;

	/**
	 * BaseHandler's yaw case uses this as the destination of the recalculated route.
	 */
	public GemoPoint getEndPoint() {
		if (routeParams == null)
			return null;
		return routeParams.endPoint;
	}

	/**
	 * 设置计算路线的策略
	 *
	 * @param pathMode
	 */
	public void setPathMode(int pathMode) {
		this.pathMode = pathMode;
	}

	/**
	 * 获取引擎类型
	 */
	public int getEngineType() {
		if (tbt == null)
			return -1;
		return tbt.getEngineType();
	}

	public NaviInfo getNaviInfo() {
		if (tbt == null)
			return null;
		return tbt.getNaviInfo();
	}

	public List<NaviGuideInfo> getNaviGuideList(int pathId) {
		if (tbt == null)
			return null;

		return tbt.getNaviGuideList(pathId);
	}

	public int setTimeForOneWord(int time, int dist) {
		if (tbt == null)
			return -1;
		return tbt.setTimeForOneWord(time, dist);
	}

	/**
	 * 获取路径信息
	 *
	 * @param pathId
	 */

	public NaviPathInfo getNaviPath(int pathId) {
		if (tbt == null)
			return null;

		return tbt.getNaviPath(pathId);
	}

	/**
	 * 获取交通信息的结果值
	 *
	 * @param pLocTMCIndex
	 * @param pTMCIndex
	 */
	public List<TrafficDataInfo> getTrafficStatuses(int pLocTMCIndex,
			int pTMCIndex) {
		if (tbt == null)
			return null;
		return tbt.getTrafficStatuses(pLocTMCIndex, pTMCIndex);
	}

	/**
	 * 获取导航过程中IID
	 */
	public int getRouteId() {
		// The id comes from the last multi-route result (handler code 27), not from the engine; it
		// is -1 until such a result arrives, and -1 is also returned when there is no engine.
		if (tbt == null)
			return -1;
		return routeId;
	}

	public void selectRoute(int routeId) {
		if (tbt == null)
			return;
		tbt.selectRouteId(routeId);
	}

	/**
	 * 暂停导航
	 */
	public void pauseNavi() {
		if (tbt == null)
			return;
		tbt.pauseNavi();
	}

	/**
	 * 继续导航
	 */
	public void resumeNavi() {
		if (tbt == null)
			return;
		tbt.resumeNavi();
	}

	/**
	 * 恢复输出
	 */
	public boolean readNaviInfo() {
		if (tbt == null)
			return false;
		return tbt.readNaviInfo();
	}

	/**
	 * 导航参数设置
	 *
	 * @param nIndex
	 * @param navitype
	 * @param Guideoption
	 * @param nValue
	 */
	public int setNaviSetting(int nIndex, int navitype, int Guideoption,
			int nValue) {
		if (tbt == null)
			return -1;
		return tbt.setNaviSetting(nIndex, navitype, Guideoption, nValue);
	}

	/**
	 * 离线偏航情况下是否触发重算
	 *
	 * @param recalculate
	 *            重算 true 不重算 false
	 */
	public void setRecalculateForYaw(boolean recalculate) {
		if (tbt == null)
			return;
		tbt.setReCalculateRouteForYaw(recalculate);

	}

	/**
	 * 切换交通信息的结果值
	 */
	public boolean readTrafficInfo() {
		if (tbt == null)
			return false;
		return tbt.readTrafficInfo();
	}

	/**
	 * 刷新交通信息，触发刷新交通信息的结果值
	 */
	public void refreshTrafficStatuses() {
		if (tbt == null)
			return;
		tbt.refreshTrafficStatuses();
	}

	/*******************计算车行路线 与 计算步行路线的方法*******************************************************************************/

	/**
	 * 计算车行路线
	 *
	 * @param startPoint
	 * @param endPoint
	 */

	public void requestDriveRoute(GemoPoint startPoint, GemoPoint endPoint) {
		// Bad input is reported through the handler as failure 17 rather than by a return value,
		// because this normally runs on the worker thread.
		if (startPoint == null || endPoint == null
				|| !startPoint.getPointStatus() || !endPoint.getPointStatus()) {

			handler.sendMessage(handler.obtainMessage(17));
			return;
		}
		Log.e("LoadNaviData", " startPoint x=" + startPoint.x + ",y="
				+ startPoint.y);
		Log.e("LoadNaviData", " endPoing x=" + endPoint.x + ",y=" + endPoint.y);

		if (routeParams == null)
			routeParams = new RouteRequest();

		routeParams.copyEndpoints(false);
		routeParams.startPoint = new GemoPoint(startPoint);
		routeParams.endPoint = new GemoPoint(endPoint);
		routeParams.precision = pathMode;

		// Identical coordinates or a non-positive distance give failure 6; routeParams has already
		// been overwritten with the new points by then.
		double dist = GeoMath.distance(startPoint, endPoint);
		if (startPoint.x == endPoint.x && startPoint.y == endPoint.y
				|| Math.abs(dist) <= 0) {
			NaviLogger.getInstance().writeNaviLog(" 起终点距离太近");
			handler.sendMessage(handler.obtainMessage(6));
			return;
		}

		NaviLogger.getInstance().writeNaviLog("开始路线 --- 16");
		// Sets the in-flight bit; the request below is sent only while the bit is set.
		// RouteCalculator callbacks 1, 2 or 5, or handler codes 52 and 57, clear it.
		markRouteRequest(); // 表示请求路线
		if (routeCalculator != null) {
			routeCalculator = null;
		}
		// A new calculator is built for each request and bound to the shared handler, with this
		// object as its ParseContext.
		routeCalculator = new RouteCalculator();
		routeCalculator.init(handler, this);
		NaviLogger.getInstance().writeNaviLog(" 路线计算：StartVN4Sound");
		if ((routeFlags & 4) > 0) {// 网络请求数据
			NaviLogger.getInstance().writeNaviLog("开始路线计算请求");

			String url = ConfigManager.getInstance().getUrl(
					ConfigManager.UrlKey.NaviURL);
			// The drive request carries the map built by buildRequestParams, which reads the
			// routeParams just filled above.
			routeCalculator.calculate(routeParams, url,
					buildRequestParams(), context);
		}
	}

  private RouteCalculator routeCalculator;

  /**
   * Validates like requestDriveRoute, then sends a walk request with its own parameter names; here
   * the in-flight bit is set only after the calculator is built.
   */
  public void requestWalkRoute(GemoPoint startPoint, GemoPoint endPoint) {
      if (startPoint == null || endPoint == null
              || !startPoint.getPointStatus() || !endPoint.getPointStatus()) {
          handler.sendMessage(handler.obtainMessage(17));
          return;
      }

      if (routeParams == null)
          routeParams = new RouteRequest();
      routeParams.copyEndpoints(false);
      routeParams.startPoint = new GemoPoint(startPoint);
      routeParams.endPoint = new GemoPoint(endPoint);
      routeParams.precision = pathMode;
      double dist = GeoMath.distance(startPoint, endPoint);
      if (startPoint.x == endPoint.x && startPoint.y == endPoint.y
              || Math.abs(dist) <= 0) {
          handler.sendMessage(handler.obtainMessage(6));
          return;
      }
      // 构建网络请求
      if (routeCalculator != null) {
          routeCalculator = null;
      }
      routeCalculator = new RouteCalculator();
      routeCalculator.init(handler, this);
      // 请求的标记
      markRouteRequest(); // 表示请求路线
      if ((routeFlags & 4) > 0) {// 网络请求数据
          NaviLogger.getInstance().writeNaviLog("开始路线计算请求");
          WalkRequest walkRequest = new WalkRequest();
          walkRequest.context = context;
          walkRequest.url = ConfigManager.getInstance().getUrl(
                  ConfigManager.UrlKey.NaviURL);

          // Coordinates are sent as plain integers and names as given; via coordinates are
          // comma-joined in slot order, with empty slots skipped.
          HashMap<String, String> paramsMap = new HashMap<String, String>();
          paramsMap.put("start_x", startPoint.x + "");
          paramsMap.put("start_y", startPoint.y + "");
          paramsMap.put("start_name", startPoint.m_sName);
          paramsMap.put("end_x", endPoint.x + "");
          paramsMap.put("end_y", endPoint.y + "");
          paramsMap.put("end_name", endPoint.m_sName);
          // 途经点
          GemoPoint[] activePoints = routeParams.activePoints;
          if (activePoints != null && activePoints.length > 0) {
              StringBuffer xBuffer = new StringBuffer();
              StringBuffer yBuffer = new StringBuffer();
              // Example: slots 0 and 2 holding (10,20) and (30,40) give via_x "10,30" and via_y
              // "20,40", while via_name stays empty.
              for (int i = 0; i < activePoints.length; i++) {
                  GemoPoint point = activePoints[i];
                  if (point != null) {
                      if (xBuffer.length() > 0) {
                          xBuffer.append(",");
                          yBuffer.append(",");
                      }
                      xBuffer.append(point.x);
                      yBuffer.append(point.y);
                      Log.e("loadWalkData", " via_x[" + i + "]=" + point.x
                              + ",via_y=" + point.y);
                  }
              }
              paramsMap.put("via_x", xBuffer.toString());
              paramsMap.put("via_y", yBuffer.toString());
              paramsMap.put("via_name", "");
          }
          // The remaining fields are fixed values sent unchanged with every walk request.
          paramsMap.put("route_book", "1");
          paramsMap.put("request_num", "0");
          paramsMap.put("request_type", "1");
          paramsMap.put("time", "2016");
          paramsMap.put("speed", "8");
          paramsMap.put("data_version", dataVersion);
          walkRequest.extraInfo = paramsMap;
          routeCalculator.calculateWalk(walkRequest);
      }
  }

	/**
	 * Builds the drive-request map from pathMode, dataVersion, routeParams and the GPS history;
	 * routeParams.startPoint and endPoint must already be set, or this throws.
	 */
	public Map<String, String> buildRequestParams() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("dataver", dataVersion);
		paramsMap
				.put("Path_Type", "" + pathMode);
		// Eighteen flag characters; replaceCharAt takes 1-based positions, so position 18 sets the
		// last character and position 3 sets index 2.
		String datatypes = "000000000000000000";
		datatypes = replaceCharAt(datatypes, 3, '1');
		datatypes = replaceCharAt(datatypes, 5, '1');
		datatypes = replaceCharAt(datatypes, 6, '1');
		datatypes = replaceCharAt(datatypes, 8, '1');
		datatypes = replaceCharAt(datatypes, 18, '1');
		datatypes = replaceCharAt(datatypes, 11, '1');
		datatypes = replaceCharAt(datatypes, 12, '1');
		datatypes = replaceCharAt(datatypes, 13, '1');
		datatypes = replaceCharAt(datatypes, 14, '1');
		datatypes = replaceCharAt(datatypes, 15, '1');
		datatypes = replaceCharAt(datatypes, 16, '1');
		paramsMap.put("datatype", datatypes);
		String turnnumStr = "";

		// turnnum, requesttype, requestnum, mapid and linkid are always present, each with an
		// empty value.
		paramsMap.put("turnnum", turnnumStr);

		paramsMap.put("requesttype", "");

		paramsMap.put("requestnum", "");

		paramsMap.put("mapid", "");

		paramsMap.put("linkid", "");

		// 位置点信息
		String X = getCoordinateHistory(true);
		String Y = getCoordinateHistory(false);
		NaviLogger.getInstance().writeNaviLog("X1=" + X + " Y1=" + Y);
		// With at least five usable fixes, X1 and Y1 are the start coordinate followed by the
		// history from slot 1 on; for example, start x 100 and history x 9,8,7,6,5 give X1
		// "100,8,7,6,5". Otherwise only the start point is sent.
		if (X != null && Y != null) {
			paramsMap.put("X1", routeParams.startPoint.x + X);
			paramsMap.put("Y1", routeParams.startPoint.y + Y);
		} else {// 第一次计算
			paramsMap.put("X1", "" + routeParams.startPoint.x);
			paramsMap.put("Y1", "" + routeParams.startPoint.y);
		}

		paramsMap.put("X2", "" + routeParams.endPoint.x);
		paramsMap.put("Y2", "" + routeParams.endPoint.y);

		// 途经点
		String via_x = "";
		String via_y = "";
		String via_name = "";
		if (routeParams.activePoints != null
				&& routeParams.activePoints.length > 0) {
			for (int i = 0; i < routeParams.activePoints.length; i++) {
				GemoPoint point = routeParams.activePoints[i];
				// Via points need positive coordinates here, unlike buildRouteParameter, which
				// takes every non-null slot.
				if (point != null && point.x > 0 && point.y > 0) {
					if (via_x.equals("")) {
						via_x = point.x + "";
						via_y = point.y + "";
						via_name = point.m_sName;
					} else {
						via_x = via_x + "," + point.x;
						via_y = via_y + "," + point.y;
						via_name = via_name + "," + point.m_sName;
					}
				}
			}
			// viaX and viaY are left out entirely when no slot qualifies.
			if (via_x != null && !via_x.equals("") && via_y != null
					&& !via_y.equals("")) {
				paramsMap.put("viaX", via_x);
				paramsMap.put("viaY", via_y);
			}
		}

		paramsMap.put("startName", routeParams.startPoint.m_sName);
		paramsMap.put("endName", routeParams.endPoint.m_sName);
		if (via_name != null && !via_name.equals(""))
			paramsMap.put("viaName", via_name);

		String time = getTimeHistory();
		// The time and speed histories are used only when the coordinate history is, so each list
		// has gpsCount values; with five fixes, X1, Y1, time and speed all hold five. Otherwise
		// the start point's own timer and speed are sent.
		if (time != null && X != null && Y != null) {

			paramsMap.put("time", time);
		} else {

			paramsMap.put("time", "" + routeParams.startPoint.m_Timer);
		}

		String speed = getSpeedHistory();
		if (speed != null && X != null && Y != null) {

			paramsMap.put("speed", speed);
		} else {
			// Truncated to an int, like the history speeds.
			int t = (int) routeParams.startPoint.m_Speed;
			paramsMap.put("speed", t + "");
		}

		return paramsMap;
	}

	/**
	 * Joins m_Timer from slot 0 to gpsCount-1, newest first and skipping null slots; null when
	 * fewer than five fixes exist.
	 */
	public String getTimeHistory() {
		if (gpsCount < 5)
			return null;
		if (gpsHistory == null)
			return null;

		String text = null;
		for (int i = 0; i <= gpsCount - 1; i++) {
			if (gpsHistory[i] != null) {
				if (text == null)
					text = "" + gpsHistory[i].m_Timer;
				else {
					text += "," + "" + gpsHistory[i].m_Timer;
				}
			}
		}
		return text;
	}

	/**
	 * Same walk as getTimeHistory over m_Speed, with each value truncated to an int.
	 */
	public String getSpeedHistory() {
		if (gpsCount < 5)
			return null;
		if (gpsHistory == null)
			return null;

		String text = null;
		for (int i = 0; i <= gpsCount - 1; i++) {
			if (gpsHistory[i] != null) {
				if (text == null)
					text = "" + (int) gpsHistory[i].m_Speed;
				else {
					text += "," + (int) gpsHistory[i].m_Speed;
				}
			}
		}
		return text;
	}

	/**
	 * The result starts with a comma so it can be appended after the start coordinate. Slot 0 is
	 * skipped, and a null slot or zero coordinate anywhere in slots 1 to gpsCount-1 makes the
	 * whole result null.
	 */
	public String getCoordinateHistory(boolean bx) {
		if (gpsCount < 5)
			return null;

		String text = null;
		for (int i = 1; i <= gpsCount - 1; i++) {
			if (gpsHistory == null || gpsHistory[i] == null
					|| gpsHistory[i].x == 0 || gpsHistory[i].y == 0)
				return null;

			if (bx) {
				if (text == null)
					text = "," + gpsHistory[i].x;
				else {
					text += "," + gpsHistory[i].x;
				}
			} else {
				if (text == null)
					text = "," + gpsHistory[i].y;
				else {
					text += "," + gpsHistory[i].y;
				}
			}
		}
		return text;
	}

	/**
	 * pos is 1-based: replaceCharAt("000", 2, '1') gives "010", and a pos of 0 or past the length
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String replaceCharAt(String s, int pos, char c) {
		char[] chars = s.toCharArray();
		chars[pos - 1] = c;
		return new String(chars);
	}

	/**
	 * 向引擎添加GPS位置点数据 在导航过程中 添加GPS位置点到引擎中，本地保存最近20个GPS点
	 *
	 * @param point
	 *            GeoPoint 要添加到引擎中的坐标点
	 */
	public void addGpsPoint(GemoPoint point) {
		// Without an engine, the point is neither stored nor forwarded.
		if (tbt == null)
			return;

		// Number of slots to shift: gpsCount while the history is not full, otherwise 19, so slot
		// 19 (the oldest) is overwritten. With gpsCount 3, slots 2, 1 and 0 move to 3, 2 and 1;
		// with gpsCount 0, nothing moves.
		int nHeadPos = 20 > gpsCount ? gpsCount : 19;
		for (int i = nHeadPos; i > 0; i--) {
			gpsHistory[i] = new GemoPoint(gpsHistory[i - 1]);
		}

		// The newest point always lands in slot 0, and gpsCount stops at 20.
		gpsHistory[0] = new GemoPoint(point);
		if (gpsCount < 20)
			gpsCount++;
		// The engine receives the point as given, with its speed narrowed to float.
		tbt.setGpsPoint(point.x, point.y, (float) point.m_Speed,
				point.m_Accuracy, point.m_Bearing);

	}

	/**
	 * 数据处理类回调：请求结束后清除请求路线的标记
	 */
	@Override
	public void handleMessage(int what, Object obj) {
		// Callback from RouteCalculator: codes 1, 2 and 5 end the pending request, and any other
		// code leaves the in-flight bit set.
		switch (what) {
		case 1:
		case 2:
		case 5:
			clearRouteRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * synchronized because the worker threads and the handler thread both change routeFlags.
	 */
	private synchronized void markRouteRequest() {
		routeFlags = routeFlags | 4;
	}

	private synchronized void clearRouteRequest() {
		// The guard makes a repeated clear harmless, and subtracting only when the bit is set
		// leaves the other bits intact.
		if ((routeFlags & 4) > 0) {
			routeFlags = routeFlags - 4;
		}
	}

	/**
	 * Worker for one request*Route call; routeType is read once at construction, so later start
	 * calls cannot change what a thread already built will do.
	 */
	class ThreadGetData extends Thread {
		private final int m_routeType = routeType;// 计算路线类型
		public GemoPoint m_coorStart = null;// 起点
		public GemoPoint m_coorEnd = null;// 终点
		/**
		 * True only while run is executing; Stop does nothing, so a running request cannot be
		 * interrupted through this class.
		 */
		public boolean m_bRunning = false;// 正在运行

		public ThreadGetData(GemoPoint coorStart, GemoPoint coorEnd) {
			m_coorStart = coorStart;
			m_coorEnd = coorEnd;

		}

		@Override
		public void run() {
			NaviLogger.getInstance().writeNaviLog("开始路线 --- 15");
			m_bRunning = true;
			if (m_routeType == 0) {
				requestDriveRoute(m_coorStart, m_coorEnd);
			} else {
				requestWalkRoute(m_coorStart, m_coorEnd);
			}
			m_bRunning = false;
		}

		public void Stop() {
		}
	}

	class BaseHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Codes 1 to 100 are dispatched one by one, 101 to 199 map onto failure codes, 500 to
			// 504 and 1000 to 1004 are network or server failures, 900 to 907 are account
			// failures, and 779 shows a cross image; any other code is ignored.
			if (msg.what >= 1 && msg.what <= 100) {
				switch (msg.what) {
				// Offline search: the in-flight bit is cleared, then the engine searches with
				// request type 0 using the history, via points and avoid data.
				case 52: {// 离线计算路线
					clearRouteRequest();
					NaviRequestParameter param = buildRouteParameter(0);
					tbt.FindPathOffline(param);
					break;
				}
				// Codes 1 and 39 are accepted but do nothing.
				case 1:
					break;
				case 2:
					naviListener.onCalculateRouteFailure(2);
					break;
				case 3:
					naviListener.onCalculateRouteFailure(3);
					break;
				case 4:
					naviListener.onCalculateRouteFailure(4);
					break;
				case 5:
					naviListener.onCalculateRouteFailure(5);
					break;
				case 6:
					naviListener.onCalculateRouteFailure(6);
					break;
				case 7:
					naviListener.onCalculateRouteFailure(7);
					break;
				case 8:
					naviListener.onCalculateRouteFailure(8);
					break;
				case 9:
					naviListener.onCalculateRouteFailure(9);
					break;
				case 10:
					naviListener.onCalculateRouteFailure(10);
					break;
				case 11:
					naviListener.onCalculateRouteFailure(11);
					break;
				case 12:
					naviListener.onCalculateRouteFailure(12);
					break;
				case 13:
					naviListener.onCalculateRouteFailure(13);
					break;
				case 14:
					naviListener.onCalculateRouteFailure(14);
					break;
				case 15:
					naviListener.onCalculateRouteFailure(15);
					break;
				case 16:
					naviListener.onCalculateRouteFailure(16);
					break;
				case 17:
					naviListener.onCalculateRouteFailure(17);
					break;
				case 18:
					naviListener.onCalculateRouteFailure(18);
					break;
				case 19:// 初始化成功
					naviListener.onInitNaviSuccess();
					break;
				case 21: // 初始化失败
					naviListener.onInitNaviFailure();
					break;
				case 22:
					naviListener.onStartNavi((Integer) msg.obj);
					break;
				case 23:
					naviListener.onEndEmulatorNavi();
					break;
				case 24:
					naviListener.onReCalculateRouteForTrafficJam();
					break;
				// Recalculates from the device's current location to the previous end point:
				// engine type 0 repeats a drive route, and any other value a walk route. The
				// coordinates are the int-cast longitude and latitude, and start*Route launches a
				// new worker thread.
				case 25: {// 偏航后从当前位置重新计算路线
					naviListener.onReCalculateRouteForYaw();
					int engineType = getEngineType();
					Location currentLocation = LocationManagerUtil.getInstance(context)
							.getCurrentLocation();
					GemoPoint point = new GemoPoint((int) currentLocation.getLongitude(),
							(int) currentLocation.getLatitude());
					if (engineType == 0) {
						startDriveRoute(point, getEndPoint());
					} else {
						startWalkRoute(point, getEndPoint());
					}
					break;
				}
				case 26:
					naviListener.onCalculateRouteSuccess();
					break;
				case 27:
					// Stored before the callback, so getRouteId already returns the new id inside
					// onCalculateMultipleRoutesSuccess.
					routeId = (Integer) msg.obj;
					naviListener.onCalculateMultipleRoutesSuccess(routeId);
					break;
				case 28: {
					int errorCode = (Integer) msg.obj;
					// Engine error 18 is reported as 30 when any of the five offline data files is
					// missing; every other code passes through unchanged.
					if (errorCode == 18) {
						// 离线数据文件缺失时返回 30
						String offlinePath = ConfigManager.getInstance().getPath(
								ConfigManager.PathKey.OfflinePath);
						// Each file name is appended directly to the offline path, with no
						// separator added here.
						File cityFile = new File(offlinePath + "citydata.dat");
						File geomFile = new File(ConfigManager.getInstance().getPath(
								ConfigManager.PathKey.OfflinePath) + "R4.geom");
						File topoFile = new File(ConfigManager.getInstance().getPath(
								ConfigManager.PathKey.OfflinePath) + "R4.topo");
						File roadNameFile = new File(ConfigManager.getInstance().getPath(
								ConfigManager.PathKey.OfflinePath) + "roadname.dat");
						File speedModelFile = new File(ConfigManager.getInstance().getPath(
								ConfigManager.PathKey.OfflinePath) + "speedmodel.dat");
						if (!cityFile.exists() || !geomFile.exists() || !topoFile.exists()
								|| !roadNameFile.exists() || !speedModelFile.exists()) {
							errorCode = 30;
						}
					}
					Log.e("hm", "路线计算错误码：" + errorCode);
					naviListener.onCalculateRouteFailure(errorCode);
					break;
				}
				case 29: {
					// The payload has the form number-text; the first part is parsed as an int,
					// and the text is cut at its first '-', if it has one.
					String[] parts = ((String) msg.obj).split("-");
					naviListener.onGetNavigationText(Integer.valueOf(parts[0]), parts[1]);
					break;
				}
				case 30:
					naviListener.onNaviInfoUpdate((NaviInfo) msg.obj);
					break;
				case 31:
					naviListener.onTrafficStatusUpdate();
					break;
				case 32:
					naviListener.onArrivedWayPoint((Integer) msg.obj);
					break;
				case 33:
					naviListener.onArriveDestination();
					break;
				case 34:
					naviListener.showLaneInfo((LaneInfo[]) msg.obj);
					break;
				case 35:
					naviListener.hideLaneInfo();
					break;
				case 36: {// 显示路口大图，本地没有时先请求网络图片
					// The third '-'-separated field is the image name. If the image manager does
					// not have it yet, a one-entry download is started and the image is shown on
					// code 779; otherwise it is shown now.
					String[] parts = ((String) msg.obj).split("-");
					imageName = parts[2];
					if (!imageRouteManager.getFileNameCanHave(imageName)) {
						imageRouteManager.SetDataVer("" + dataVersion);
						List<ImageRequestInfo> list = new ArrayList<ImageRequestInfo>();
						ImageRequestInfo info = new ImageRequestInfo();
						info.name = imageName;
						list.add(info);
						imageRouteManager.setImageName(list);
						imageRouteManager.SetThreadDataIndex(0);
						imageRouteManager.StartImageThread();
					} else {
						showCrossImage(imageName);
					}
					break;
				}
				case 37:
					naviListener.hideCross();
					break;
				case 38:
					trackListener.onCarPointUpdate((GemoPoint) msg.obj);
					break;
				case 39:
					break;
				case 40:
					uploadTrafficData((TrafficDataInfo) msg.obj);
					break;
				case 56:// 设置交通信息
					// The raw traffic bytes are passed to the engine with their full length.
					byte[] trafficDataReadAll = (byte[]) msg.obj;
					int trafficDataReadAllLen = trafficDataReadAll.length;
					tbt.updateTrafficData(trafficDataReadAll,
							trafficDataReadAllLen);
					break;
				case 57: {// 路线请求的结果数据
					// Network route data: the in-flight bit is cleared, then the engine builds the
					// route from the received bytes with request type 1.
					clearRouteRequest();
					NaviRequestParameter param = buildRouteParameter(1);
					byte[] bytes = (byte[]) msg.obj;
					tbt.calculateDriveRouteData(param, bytes, bytes.length);
				}
					break;
				default:
					break;
				}

			} else if (msg.what >= 101 && msg.what < 200) {
				// Several codes share one failure value; for example, 117 to 120 all become 18.
				// Code 124 and unlisted values are ignored.
				switch (msg.what) {
				case 101:
					naviListener.onCalculateRouteFailure(18);
					break;
				case 102:
					naviListener.onCalculateRouteFailure(17);
					break;
				case 103:
					naviListener.onCalculateRouteFailure(18);
					break;
				case 104:
					naviListener.onCalculateRouteFailure(13);
					break;
				case 105:
					naviListener.onCalculateRouteFailure(13);
					break;
				case 106:
					naviListener.onCalculateRouteFailure(7);
					break;
				case 107:
					naviListener.onCalculateRouteFailure(9);
					break;
				case 108:
					naviListener.onCalculateRouteFailure(8);
					break;
				case 109:
					naviListener.onCalculateRouteFailure(7);
					break;
				case 110:
					naviListener.onCalculateRouteFailure(8);
					break;
				case 111:
					naviListener.onCalculateRouteFailure(9);
					break;
				case 112:
					naviListener.onCalculateRouteFailure(9);
					break;
				case 113:
					naviListener.onCalculateRouteFailure(9);
					break;
				case 114:
					naviListener.onCalculateRouteFailure(6);
					break;
				case 115:
					naviListener.onCalculateRouteFailure(6);
					break;
				case 116:
					naviListener.onCalculateRouteFailure(6);
					break;
				case 117:
					naviListener.onCalculateRouteFailure(18);
					break;
				case 118:
					naviListener.onCalculateRouteFailure(18);
					break;
				case 119:
					naviListener.onCalculateRouteFailure(18);
					break;
				case 120:
					naviListener.onCalculateRouteFailure(18);
					break;
				case 121:
					naviListener.onCalculateRouteFailure(16);
					break;
				case 122:
					naviListener.onCalculateRouteFailure(16);
					break;
				case 123:
					naviListener.onCalculateRouteFailure(18);
					break;
				case 125:
					naviListener.onCalculateRouteFailure(10);
					break;

				default:
					break;
				}
			} else if (msg.what >= 500 && msg.what <= 504) {
				// 服务器返回错误
				if (msg.what == 502) {
					naviListener.onCalculateRouteFailure(12);
				} else {
					naviListener.onCalculateRouteFailure(14);
				}
			} else if (msg.what >= 900 && msg.what <= 907) {// 用户账户信息错误
				naviListener.onCalculateRouteFailure(17);
			} else if (msg.what == 779) {// 显示路口大图
				showCrossImage(imageName);
			} else if (msg.what >= 1000 && msg.what <= 1004) {// 网络连接异常
				naviListener.onCalculateRouteFailure(12);
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 判断当前路线是否在隧道中
	 */
	public boolean isInTunnel() {
		// Calls the engine with no null check, so tbt must be set.
		return tbt.getCurRouteIsTunnel();
	}

	/**
	 * 开启隧道模拟导航
	 */
	public void startTunnelEmulator() {
		tbt.startTunnelEmulatorNavi();
	}

	/**
	 * Sends the tmc:loc pairs, comma-joined, to the TMC URL; for example, tmc {7,9} and loc {1,2}
	 * give "7:1,9:2". It uses the RouteCalculator from the last route request, so a route must
	 * have been requested first.
	 */
	private void uploadTrafficData(TrafficDataInfo trafficDataInfo) {
		StringBuffer sb = new StringBuffer();
		List<String> list = new ArrayList<String>();
		int len = trafficDataInfo.getLen();
		int tmc[] = trafficDataInfo.getTmc();
		int loc[] = trafficDataInfo.getLoc();
		for (int i = 0; i < len; i++) {
			String trafficData = tmc[i] + ":" + loc[i] + ",";
			list.add(trafficData);
			sb.append(trafficData);
		}
		Map<String, String> params = new HashMap<String, String>();
		String tmcInfo = sb.toString();
		// Removes the trailing comma that each pair leaves; with len 0 the string stays empty.
		if (tmcInfo.endsWith(",")) {
			tmcInfo = tmcInfo.subSequence(0, tmcInfo.length() - 1).toString();
		}
		// 构建与发送请求
		params.put("datatype", "3");
		params.put("tmc", tmcInfo);
		String url = ConfigManager.getInstance().getUrl(
				ConfigManager.UrlKey.TmcInfoURL);

		routeCalculator.request("Key_Tmc_Data_Get",url, params);

	}



	/**
	 * 显示路口大图的方式
	 *
	 * @param filePath
	 *            本地路径， 或网络路径
	 */
	private void showCrossImage(String filePath) {


		// decryptByte turns the name into image bytes; when it returns null, no cross is shown.
		byte[] data = this.imageRouteManager.decryptByte(filePath);
		if (data != null) {
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0,
					data.length);
			CrossInfo crossInfo = new CrossInfo();
			crossInfo.setBitmap(bmp);
			crossInfo.setHeight(bmp.getHeight());
			crossInfo.setWidth(bmp.getWidth());
			// The image type is derived from the same name used to load the bytes.
			crossInfo.setType(ImageTypeUtils.getImageType(filePath));
			naviListener.showCross(crossInfo);

		}
	}

	//　－－－－－－－－－－－－－－添加点到禁绕区域－－－－－－－－－－－－－－－－－
	/**
	 * 接口添加禁绕区域点集
	 * @param regionPoints：点集，最多32个区域，每个区域最多16个点
	 */
	public void addAvoidRegions(List<List<GemoPoint>> regionPoints) {
		// Takes at most the first 32 regions of this call and the first 16 points of each. They
		// are appended to the regions already stored, which only clearAvoidRegions removes.
		int regionCount = 32;
		if (regionPoints.size() <= regionCount)
			regionCount = regionPoints.size();
		for (int i = 0; i < regionCount; i++) {
			List<GemoPoint> region = new ArrayList<GemoPoint>();
			List<GemoPoint> tempRegion = regionPoints.get(i);
			int count = 16;
			if (tempRegion.size() <= count)
				count = tempRegion.size();
			for (int j = 0; j < count; j++) {
				region.add(tempRegion.get(j));
			}
			avoidRegions.add(region);
		}
	}

	public void clearAvoidRegions() {
		if (avoidRegions != null)
			avoidRegions.clear();
	}

	//　－－－－－－－－－－－－－－添加道路名到禁绕区域－－－－－－－－－－－－－－－－－
	/**
	 * 接口添加禁绕道路名，最多3个
	 * @param avoidNames
	 */
	public void addAvoidNames(List<String> avoidNames) {
		// Takes at most the first three names of this call and appends them; earlier names stay
		// until clearAvoidNames.
		int count = 3;
		if (avoidNames.size() <= count)
			count = avoidNames.size();
		for (int i = 0; i < count; i++) {
			this.avoidNames.add(avoidNames.get(i));
		}
	}

	public void clearAvoidNames() {
		if (avoidNames != null)
			avoidNames.clear();
	}

	/**
	 * requestType becomes pathType: 0 for an offline search (code 52) and 1 for received route
	 * data (code 57). routeParams must hold start and end points.
	 */
	private NaviRequestParameter buildRouteParameter(int requestType) {
		NaviRequestParameter naviParam = new NaviRequestParameter();
		naviParam.pathType = requestType;
		naviParam.pathMode = pathMode;
		List<GemoPoint> startPoints = new ArrayList<GemoPoint>();
		// Every non-null history slot, newest first, becomes a start candidate.
		if (gpsHistory != null && gpsHistory.length > 0) {
			for (int i = 0; i<gpsHistory.length;i++) {
				if (gpsHistory[i] != null)
					startPoints.add(gpsHistory[i]);
			}
		}
		// 历史位置点加上起点

		int[] startPointsX, startPointsY;
		
		if (startPoints != null && startPoints.size() > 0) {
			// The arrays are sized one larger before the request's start point is appended, so it
			// lands last; three history fixes give startLen 4, with the start point at index 3.
			startPointsX = new int[startPoints.size() + 1];
			startPointsY = new int[startPoints.size() + 1];
			startPoints.add(routeParams.startPoint);
			
			for (int i = 0; i < startPoints.size(); i++) {
				startPointsX[i] = startPoints.get(i).x;
				startPointsY[i] = startPoints.get(i).y;
			}
		}else{
			// With no history, the request's start point is the only start.
			startPointsX = new int[1];
			startPointsY = new int[1];
			startPointsX[0] = routeParams.startPoint.x;
			startPointsY[0] = routeParams.startPoint.y;
		}

		// 起点个数
		naviParam.startX = startPointsX;
		naviParam.startY = startPointsY;
		naviParam.startLen = startPointsX.length;
		//终点个数
		int[] endPointsX, endPointsY;
		// Always exactly one end point.
		endPointsX = new int[] { routeParams.endPoint.x };
		endPointsY = new int[] { routeParams.endPoint.y };
		
		naviParam.endLen = endPointsX.length;
		naviParam.endX = endPointsX;
		naviParam.endY = endPointsY;

		int[] viaX = null;
		int[] viaY = null;
		int viaLen = 0;
		// 途经点
		GemoPoint[] points = routeParams.activePoints;
		List<GemoPoint> via = new ArrayList<GemoPoint>();
		// Every non-null via slot is sent, in slot order, with no check on its coordinates.
		if (points != null && points.length > 0) {
			for (int i = 0; i < points.length; i++) {
				if (points[i] != null) {
					via.add(points[i]);
				}
			}
		}

		// With no via points, viaLen is 0 and both arrays stay null.
		if (via.size() > 0) {
			viaX = new int[via.size()];// 途经点x坐标
			viaY = new int[via.size()];// 途经点y坐标
			viaLen = via.size();// 途经点个数
			for (int i = 0; i < via.size(); i++) {
				viaX[i] = via.get(i).x;
				viaY[i] = via.get(i).y;
			}
		}
		naviParam.viaLen = viaLen;// 设置经由点个数
		naviParam.viaX = viaX;// 设置经由点x坐标
		naviParam.viaY = viaY;// 设置经由点y坐标
		// 禁绕区域点集
		List<NaviAvoidRegion> avoidRegion = new ArrayList<NaviAvoidRegion>();
		if (avoidRegions != null && avoidRegions.size() > 0) {
			for (List<GemoPoint> region : avoidRegions) {
				int pointCount = 0;
				int[] pointX = null;
				int[] pointY = null;
				// A null or empty region is still sent, with size 0 and null coordinate arrays.
				if (region != null && region.size() > 0) {
					pointCount = region.size();
					pointX = new int[pointCount]; // 多边形点X坐标集合
					pointY = new int[pointCount];// Y坐标集合
					for (int i = 0; i < region.size(); i++) {
						pointX[i] = region.get(i).x;
						pointY[i] = region.get(i).y;
					}
				}
				NaviAvoidRegion temp = new NaviAvoidRegion();
				temp.avoidPointSize = pointCount;
				temp.pointX = pointX;
				temp.pointY = pointY;
				avoidRegion.add(temp);
			}
		}
		naviParam.avoidRegionSize = avoidRegion.size();// 设置避开区域个数
		naviParam.avoidRegionLsit = avoidRegion;// 设置避开区域

		int avoidNameSize = 0;
		String[] avoidNamesArr = null;

		// With no names, the size is 0 and the array stays null.
		if (avoidNames != null && avoidNames.size() > 0) {
			avoidNameSize = avoidNames.size();
			avoidNamesArr = new String[avoidNameSize];// 避开路名集合
			for (int i = 0; i < avoidNameSize; i++) {
				String avoidname = avoidNames.get(i);
				avoidNamesArr[i] = avoidname;
			}
		}

		naviParam.avoidNameSize = avoidNameSize;// 设置避让道路个数
		naviParam.avoidNameArr = avoidNamesArr;// 设置避让道路数据
		return naviParam;
	}

}
