/*
 * Implements the navigation controller as a singleton. Public calls go either to the online engine
 * naviEngine or to offlineManager. Engine, GPS and download callbacks come back into this class,
 * are converted to the public model types, and are passed to the registered MapNaviListener list.
 * A route request that needs the current position either starts from the latest fix or is parked:
 * WaitGPSRunnable polls on its own thread and resumes the request through messageHandler. State
 * shared across calls includes the last destination, strategy, recalculation flag, broadcast
 * switches and the tollCost scratch field used while building steps. getInstance must be called
 * first, and initEngines must succeed for the engine fields to be set.
 */
package com.jalnovio.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.jalnovio.navi.codes.ConfigUtil;
import com.jalnovio.navi.codes.LocationFormatter;
import com.jalnovio.navi.codes.NaviConfig;
import com.jalnovio.navi.config.ConfigManager;
import com.jalnovio.navi.config.ConfigManager.PathKey;
import com.jalnovio.navi.config.ConfigManager.ServerEnv;
import com.jalnovio.navi.config.ConfigManager.SettingKey;
import com.jalnovio.navi.config.ConfigManager.UrlKey;
import com.jalnovio.navi.debug.NaviLogger;
import com.jalnovio.navi.dataprocessing.RouteSegment;
import com.jalnovio.navi.geo.CameraPoint;
import com.jalnovio.navi.geo.NetUtil;
import com.jalnovio.navi.geo.RouteRequest;
import com.jalnovio.navi.geo.ServiceArea;
import com.jalnovio.navi.locservice.GpsListener;
import com.jalnovio.navi.locservice.LocationManagerUtil;
import com.jalnovio.navi.model.CrossInfo;
import com.jalnovio.navi.model.GemoPoint;
import com.jalnovio.navi.model.LaneInfo;
import com.jalnovio.navi.model.NaviCityInfo;
import com.jalnovio.navi.model.NaviGuideInfo;
import com.jalnovio.navi.model.NaviLinkInfo;
import com.jalnovio.navi.model.NaviLocationInfo;
import com.jalnovio.navi.model.NaviMarkInfo;
import com.jalnovio.navi.model.NaviPathInfo;
import com.jalnovio.navi.model.NaviStepInfo;
import com.jalnovio.navi.model.TrafficDataInfo;
import com.jalnovio.navi.net.NetRequester;
import com.jalnovio.navi.offline.impl.DownLoadTask;
import com.jalnovio.navi.offline.impl.DownloadListener;
import com.jalnovio.navi.offline.impl.DownloadManager;
import com.jalnovio.navi.route.RouteGroup;
import com.jalnovio.navi.route.RouteInfo;
import com.jalnovio.navi.route.RouteLine;
import com.jalnovio.navi.route.RouteNode;
import com.jalnovio.navi.route.RouteSectionGroup;
import com.obnofen.api.navi.MapNaviListener;
import com.obnofen.api.navi.model.MapCameraPointInfo;
import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.MapNaviCross;
import com.obnofen.api.navi.model.MapNaviGuide;
import com.obnofen.api.navi.model.MapNaviLink;
import com.obnofen.api.navi.model.MapNaviLocation;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.obnofen.api.navi.model.MapServiceAreaInfo;
import com.obnofen.api.navi.model.MapTrafficStatus;
import com.obnofen.api.navi.model.NaviCity;
import com.obnofen.api.navi.model.NaviDistrict;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;
import com.obnofen.api.navi.model.NaviMark;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 地图SDK
 */
public final class MapNaviImpl implements NaviController, NaviListener,
          GpsListener, DownloadListener {
     /**
      * Selects the online engine when true and offlineManager when false; setNaviChannel maps 0 to
      * true and 1 to false. The routing test repeated in most methods still sends walking modes
      * 512 and 1024 to naviEngine when this is false, so only offline driving reaches
      * offlineManager.
      */
     private boolean onlineChannel = true;
     /**
      * Context from the first getInstance call. It is used for telephony, config lookup, network
      * state and engine creation.
      */
     private Context context;
     /**
      * Created lazily by getInstance. destroy releases the engines but leaves this reference set.
      */
     private static MapNaviImpl instance;
     /**
      * Static via-point list that reCalculateRoute replays on both channels when recalculating is
      * false. It belongs to the class, not to the instance.
      */
     private static List<GemoPoint> routePoints = new ArrayList<GemoPoint>();
     /**
      * Set in initEngines. isGpsEnabled and the startGPS and stopGPS methods return false while it
      * is null, but the route methods dereference it directly.
      */
     private LocationManagerUtil locationManager;

     // 内部对象
     private VNInterface naviEngine;// 地图引擎
     /**
      * Handles calls whenever the routing test fails, which means the offline channel outside the
      * walking modes.
      */
     private OfflineNaviManager offlineManager;// 离线导航管理
     /**
      * Type from the last startNavi call, or -1 before any. convertNaviInfo copies it into each
      * NaviInfo. onCarPointUpdate reads it and falls back to the raw GPS fix only for type 1.
      */
     private int naviType = -1;// 导航类型

     // 回调列表
     List<MapNaviListener> listeners = new ArrayList<MapNaviListener>();
     // SDK初始化状态
     private boolean initialized;

     /**
      * Offline broadcast switch: -1 means not yet set, 1 on, 0 off. Whichever of the two setters
      * runs first turns the other switch from -1 to 1, because setNaviSetting needs both values in
      * one call.
      */
     private int trafficBroadcast = -1;
     /**
      * Camera counterpart of trafficBroadcast, with the same -1, 0 and 1 values.
      */
     private int cameraBroadcast = -1;


     /**
      * Built with the no-argument Handler constructor, so it binds to the Looper of the thread
      * that creates this singleton; Android throws if that thread has no Looper. WaitGPSRunnable
      * posts codes 1, 2, 3 or 10 here. The handler is also passed to naviEngine.setCallbackHandler
      * in initEngines.
      */
     private Handler messageHandler = new Handler() {
          @Override
          public void handleMessage(Message msg) {
               // Codes 1 to 3 rerun a request that was waiting for a fix. Setting recalculating
               // first makes the rerun keep the via points set by the original call instead of
               // clearing them.
               switch (msg.what) {
               case 1:// 等到GPS后重新计算驾车路线
                    recalculating = true;
                    // Null start and via lists make calculateDriveRoute fall back to
                    // lastDestination, which the original call stored before it began waiting.
                    MapNaviImpl.this.calculateDriveRoute(null, null, routeStrategy);
                    break;
               case 2:// 等到GPS后重新计算步行路线
                    recalculating = true;
                    // A null endPoint makes calculateWalkRoute reuse lastDestination stored by the
                    // original call.
                    MapNaviImpl.this.calculateWalkRoute(null, null, routeStrategy);
                    break;
               case 3:// 等到GPS后重新计算路线
                    recalculating = true;
                    // reCalculateRoute reads the new fix and the routeStrategy saved before the
                    // wait started.
                    MapNaviImpl.this.reCalculateRoute(routeStrategy);
                    break;

               case 10:// 等待GPS超时
                    // Reached when WaitGPSRunnable gives up without a fix. Listeners receive
                    // failure code 3, the same code used when GPS is switched off.
                    onCalculateRouteFailure(3);
                    break;
               case 50:// 用引擎匹配点更新位置
                    // Builds a location from the engine's bound position instead of a GPS fix.
                    // Nothing is sent when the engine returns null.
                    GemoPoint naviGPS = naviEngine.getBindPosition();
                    if (naviGPS != null) {
                         NaviLatLng latlon = new NaviLatLng();
                         // The bound position is divided by 3.6E10, not by the 3.6E06 applied to
                         // raw fixes. onLocationChanged applies the same 3.6E10 to the result of
                         // getBindPosition.
                         latlon.setLatitude(naviGPS.DY / 3.6E10);
                         latlon.setLongitude(naviGPS.DX / 3.6E10);
                         NaviLocationInfo locInfo = new NaviLocationInfo();
                         // Accuracy, altitude and time are zeroed because only position, bearing
                         // and speed come from the engine. Match status 1 marks the point as bound
                         // to the route.
                         locInfo.setAccuracy(0.0F);
                         locInfo.setAltitude(0.0);
                         locInfo.setCoord(latlon);
                         locInfo.setBearing(naviEngine.getNaviInfo().getDirection());
                         locInfo.setSpeed((float) naviEngine.getCurrentSpeed());
                         locInfo.setTime(0L);
                         locInfo.setMatchStatus(1);
                         notifyLocationChange(locInfo);
                    }
                    break;
               default:
                    break;
               }
               // Every code, including ones not listed, still passes to the base Handler.
               super.handleMessage(msg);
          }
     };

     /**
      * Runs initEngines and stores its result in initialized. An exception thrown during
      * initialization is caught and recorded as failure, so the constructor does not rethrow it.
      */
     private MapNaviImpl(Context ctx) {
          context = ctx;
          NaviLogger.getInstance().writeNaviLog("MapNavi初始化");
          try {
               initialized = initEngines();
          } catch (Exception e) {
               initialized = false;
               e.printStackTrace();
          }
     }

     /**
      * 获取单例对象
      */
     public static MapNaviImpl getInstance(Context context) {
          // The first caller's context is used to build the singleton. Later calls ignore their
          // argument and return the same object.
          if (instance == null) {
               instance = new MapNaviImpl(context);
               Log.e("MapNavi-init-", "当前SDK版本=20191218-V3.2.7");
               NaviLogger.getInstance().setTag(" SDK版本 20191218-V3.2.7");
               NaviLogger.getInstance().writeGpsLog(" SDK版本 20191218-V3.2.7");
          }
          return instance;
     }

     @Override
     public void addMapNaviListener(MapNaviListener listener) {
          NaviLogger.getInstance().writeNaviLog("addMapNaviListener 被调用");
          // The new listener is told the initialization outcome at once, so one registered long
          // after the constructor still receives onInitNaviSuccess or onInitNaviFailure.
          // Duplicates are not filtered, so a listener added twice is notified twice by each
          // callback.
          listeners.add(listener);
          if (initialized) {
               NaviLogger.getInstance().writeNaviLog("onInitNaviSuccess 回调");
               listener.onInitNaviSuccess();
          } else {
               NaviLogger.getInstance().writeNaviLog("onInitNaviFailure 回调");
               listener.onInitNaviFailure();
          }
     }

     @Override
     public void removeMapNaviListener(MapNaviListener listener) {
          NaviLogger.getInstance().writeNaviLog("removeMapNaviListener 被调用");
          // A null listener or an empty list is ignored. List.remove drops only the first matching
          // entry.
          if (null != listener && listeners.size() > 0) {
               listeners.remove(listener);
          }
     }

     @Override
     public void setBroadcastMode(int mode) {
          NaviLogger.getInstance().writeNaviLog("setBroadcastMode 被调用");
          // Sent to naviEngine on both channels. getBroadcastMode reads the value back through
          // naviEngine.getVoiceMode.
          naviEngine.setBroadcastStyle(mode);
     }

     @Override
     public void setBroadcastTraffic(boolean broadcastable) {
          NaviLogger.getInstance().writeNaviLog("setBroadcastTraffic 被调用，参数值" + broadcastable);
          // Offline driving keeps the flag in trafficBroadcast and sends both switches together.
          // For example, setBroadcastTraffic(false) with cameraBroadcast still -1 sends
          // setNaviSetting(1, 1, 1, 0). Online or walking modes update the engine and persist the
          // flag as "true" or "false" under TrafAvable.
          if (!onlineChannel
                    && naviEngine.getNaviMode() != 1024
                    && naviEngine.getNaviMode() != 512) {// 离线-驾车
               if (broadcastable) {
                    this.trafficBroadcast = 1;
               } else {
                    this.trafficBroadcast = 0;
               }
               if (this.cameraBroadcast == -1) {
                    this.cameraBroadcast = 1;
               }
               offlineManager.setNaviSetting(1, this.cameraBroadcast, 1, this.trafficBroadcast);
          } else {// 在线或步行
               naviEngine.setBroadcastTraffic(broadcastable);
               String param = (broadcastable) ? "true" : "false";
               ConfigManager.getInstance().setSetting(SettingKey.TrafAvable, param);
          }
     }

     @Override
     public void setDebug(boolean debug) {
          NaviLogger.getInstance().writeNaviLog("SetDebug 被调用，参数值" + debug);
          // Stored only as a string; debug + "" yields "true" or "false".
          ConfigManager.getInstance().setSetting(SettingKey.FunctionWork_Debug, debug + "");
     }

     @Override
     public void setUserInfo(String userInfo) {
          NaviLogger.getInstance().writeNaviLog("setUserInfo 被调用，参数值" + userInfo);
          // Concatenating with "" turns a null argument into the string "null" rather than storing
          // null.
          ConfigManager.getInstance().setSetting(SettingKey.UserInfo, userInfo + "");
     }

     @Override
     public void setUserIMSI(String imsi) {
          NaviLogger.getInstance().writeNaviLog("setUserIMSI 被调用，参数值" + imsi);
          // Same null-to-"null" conversion as setUserInfo.
          ConfigManager.getInstance().setSetting(SettingKey.IMSI, imsi + "");
     }

     @Override
     public void setBroadcastCamera(boolean broadcastable) {
          NaviLogger.getInstance().writeNaviLog("setBroadcastTraffic 被调用，参数值" + broadcastable);
          // Mirror of setBroadcastTraffic for cameras. Offline driving sets cameraBroadcast and
          // defaults an unset trafficBroadcast to 1 before sending both. Online or walking only
          // persists the CameraActive setting, and naviEngine is not called here.
          if (!onlineChannel
                    && naviEngine.getNaviMode() != 1024
                    && naviEngine.getNaviMode() != 512) {// 离线-驾车
               if (broadcastable) {
                    this.cameraBroadcast = 1;
               } else {
                    this.cameraBroadcast = 0;
               }
               if (this.trafficBroadcast == -1) {
                    this.trafficBroadcast = 1;
               }
               offlineManager.setNaviSetting(1, this.cameraBroadcast, 1, this.trafficBroadcast);
          } else {// 在线或步行
               String param = (broadcastable) ? "true" : "false";
               ConfigManager.getInstance().setSetting(SettingKey.CameraActive, param);
          }
     }

     /**
      * The engine mode is chosen from the mode in place before the call (s) and the requested
      * type. Type 2 simulates: 1024 when walking, 128 when driving. Other types run live: 512 when
      * walking, 16 when driving, and type 3 also raises the engine's navi flag. Listeners receive
      * onStartNavi before the engine starts, so they hear it even when the start then returns
      * false. Offline driving hands the whole call to offlineManager.
      */
     @Override
     public boolean startNavi(int type) {
          NaviLogger.getInstance().writeNaviLog("startNavi 被调用，导航类型" + type);
          naviType = type;
          // Drops the cached fix before starting; the live-type check below reads it back through
          // getCurrentLocation.
          locationManager.setCurrentLocation(null);
          // 实时导航时验证GPS可用
          if ((type == 1 || type == 3) && !locationManager.isRequested) {
               boolean gpsEnabled = isGpsEnabled();
               if (!gpsEnabled) {
                    onGpsOpenStatus(gpsEnabled);
                    return false;
               }
               if (locationManager.getCurrentLocation() == null && !startGPS()) {
                    return false;
               }
          }

          // Reset before each start so an earlier type 3 run does not leave the flag raised. Only
          // the live driving branch sets it again.
          naviEngine.setNaviFlag(false);// 每次开始导航先重置导航标识位
          // Captured before setNaviMode changes the mode below; the walk-or-drive choice depends
          // on this earlier value.
          int s = naviEngine.getNaviMode();
          onStartNavi(type);
          // Evaluated after onStartNavi, using the mode as it is at that moment.
          if (onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512) {
               boolean isOK = false;
               if (type == 2) {// 模拟导航
                    if (s == 512) {// 步行引擎
                         naviEngine.setNaviMode(1024);
                         NaviLogger.getInstance().writeNaviLog("startNavi 当前是步行引擎，模拟导航");
                         isOK = naviEngine.startNavi(1);
                    } else {// 驾车引擎
                         naviEngine.setNaviMode(128);
                         NaviLogger.getInstance().writeNaviLog("startNavi 当前是驾车引擎，模拟导航");
                         Log.e("hm", "当前是驾车引擎，模拟导航");
                         isOK = naviEngine.startNavi(2);
                    }

               } else {
                    if (s == 512) {// 步行引擎
                         naviEngine.setNaviMode(512);
                         Log.e("hm", "当前是步行引擎，实时导航");
                         NaviLogger.getInstance().writeNaviLog("startNavi 当前是步行引擎，实时导航");
                         isOK = naviEngine.startNavi(1);
                    } else {// 驾车引擎
                         // Type 3 is live driving with the navi flag raised. Type 1 leaves the
                         // flag false after the reset above.
                         if (type == 3)
                              naviEngine.setNaviFlag(true);
                         naviEngine.setNaviMode(16);
                         Log.e("hm", "当前是驾车引擎，实时导航");
                         NaviLogger.getInstance().writeNaviLog("startNavi 当前是驾车引擎，实时导航");
                         isOK = naviEngine.startNavi(2);
                    }
               }
               return isOK;
          } else {
               return offlineManager.startNavi(type);
          }
     }

     @Override
     public void pauseNavi() {
          NaviLogger.getInstance().writeNaviLog("pauseNavi 被调用");
          if ((onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512)) {
               naviEngine.setPaused(true);
          } else {
               offlineManager.pauseNavi();
          }
     }

     /**
      * Routed by the same test as pauseNavi. If the channel or mode changed after pausing, this
      * call reaches the other engine.
      */
     @Override
     public void resumeNavi() {
          NaviLogger.getInstance().writeNaviLog("resumeNavi 被调用");
          if ((onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512)) {
               naviEngine.setPaused(false);
          } else {
               offlineManager.resumeNavi();
          }
     }

     /**
      * Stops only the engine chosen by the routing test; destroy is the method that releases both.
      */
     @Override
     public void stopNavi() {
          NaviLogger.getInstance().writeNaviLog("stopNavi 被调用");
          if ((onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512)) {
               naviEngine.stopNavi();
          } else {
               offlineManager.stopNavi();
          }
     }

     /**
      * Returns false instead of throwing when initEngines never created the location manager.
      */
     public boolean isGpsEnabled() {
          if (locationManager == null) {
               return false;
          }
          return locationManager.checkGPS();

     }

     /**
      * Shorthand for startGPS(0L, 0). The route methods call it before waiting for a first fix.
      */
     @Override
     public boolean startGPS() {
          if (null == locationManager) {
               return false;
          }
          return (locationManager.requestLocation(0L, 0));
     }

     @Override
     public boolean startGPS(long mintime, int minDis) {
          if (locationManager == null) {
               return false;
          }
          return locationManager.requestLocation(mintime, minDis);
     }

     @Override
     public boolean stopGPS() {
          if (null == locationManager) {
               return false;
          }
          return locationManager.stopRequestGPS();
     }

     /**
      * Takes effect only on the offline channel, with the second argument fixed at 0; on the
      * online channel it does nothing.
      */
     @Override
     public void setTimeForOneWord(int time) {
          NaviLogger.getInstance().writeNaviLog("setTimeForOneWord 被调用");
          if (!onlineChannel) {
               offlineManager.setTimeForOneWord(time, 0);
          }
     }

     /**
      * Returns true whether or not the engine accepted pathID.
      */
     @Override
     public boolean selectRoute(int pathID) {
          NaviLogger.getInstance().writeNaviLog("selectRoute 被调用,路线ID" + pathID);
          if ((onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512)) {
               naviEngine.selectRoute(pathID);
          } else {
               offlineManager.selectRoute(pathID);
          }
          return true;
     }


     /**
      * Sent to naviEngine on either channel, without the routing test.
      */
     @Override
     public void setMultipleRouteNaviMode(boolean on) {
          naviEngine.setMultipleRouteNaviMode(on);
     }

     /**
      * Negative speeds are ignored. The value is also kept in emulatorSpeed, which
      * onCarPointUpdate reports as the speed of bound points; each offline GPS fix in
      * onLocationChanged overwrites it.
      */
     @Override
     public void setEmulatorNaviSpeed(int speed) {
          NaviLogger.getInstance().writeNaviLog("setEmulatorNaviSpeed 被调用,速度值" + speed);
          if (speed >= 0) {
               emulatorSpeed = speed;
               if (!onlineChannel
                         && naviEngine.getNaviMode() != 1024
                         && naviEngine.getNaviMode() != 512) {// 离线-驾车
                    offlineManager.setEmulatorSpeed(speed);
               } else {// 在线或步行
                    naviEngine.setSpeed(speed);
               }
          }
     }

     /**
      * Convenience form with no avoid areas and no avoid names.
      */
     @Override
     public void calculateDriveRoute(List<NaviLatLng> startPoints,
               List<NaviLatLng> endPoints, int strategy) {
          calculateDriveRoute(startPoints, endPoints, null, null, strategy);
     }

     /**
      * Routes from the current GPS fix. The first element of startPoints is the destination and
      * endPoints are the via points; a null or empty startPoints reuses lastDestination. With no
      * cached fix, the request is parked in waitForGps(1). messageHandler later replays it with
      * null lists and recalculating set, so the destination and via points from this call are
      * reused.
      */
     @Override
     public void calculateDriveRoute(List<NaviLatLng> startPoints,
               List<NaviLatLng> endPoints, List<List<NaviLatLng>> forbidList,
               List<String> forbidnames, int strategy) {
          NaviLogger.getInstance().writeNaviLog("calculateDriveRoute 被调用");
          if (onlineChannel) {
               // Avoid points and names are cleared first so a previous request's lists do not
               // carry over. A null forbidList leaves the engine with none.
               naviEngine.clearRoutePoints();
               List<List<GemoPoint>> forbiddenList = new ArrayList<List<GemoPoint>>();
               if (forbidList != null) {
                    // Each inner list becomes one avoid entry, converted point by point through
                    // toGemoPoint.
                    for (int i = 0; i < forbidList.size(); i++) {
                         List<GemoPoint> forbiddenPath = new ArrayList<GemoPoint>();
                         List<NaviLatLng> xPoints = forbidList.get(i);
                         for (int j = 0; j < xPoints.size(); j++) {
                              forbiddenPath.add(toGemoPoint(xPoints.get(j)));
                         }
                         forbiddenList.add(forbiddenPath);
                    }
                    naviEngine.addRoutePoints(forbiddenList);
               }
               naviEngine.clearRouteNames();
               if (forbidnames != null && forbidnames.size() > 0) {
                    naviEngine.addRouteNames(forbidnames);
               }
               // Any running navigation is stopped before a new route is requested.
               naviEngine.stopNavi();
               // Failure 5 is reported when there is neither a new destination nor one kept from
               // an earlier call.
               if ((null == startPoints || startPoints.size() <= 0) && lastDestination == null) {
                    onCalculateRouteFailure(5);
                    return;
               }

               NaviLatLng endLatlon = (null != startPoints && startPoints.size() > 0) ? startPoints.get(0) : lastDestination;
               // Stored so a replay after waiting for GPS, or a later reCalculateRoute, routes to
               // the same destination.
               lastDestination = endLatlon;// 记录终点
               GemoPoint endGemo = toGemoPoint(endLatlon);
               // Saved for the replay from messageHandler, which passes routeStrategy back in.
               this.routeStrategy = strategy;

               // 非重新计算时设置途经点
               if (!recalculating) {
                    // Skipped on a replay so the via points set by the original call stay.
                    // setViaPoint receives each point with its list position as the slot.
                    naviEngine.clearViaPoints();
                    if (null != endPoints && endPoints.size() > 0) {
                         for (int i = 0; i < endPoints.size(); i++) {
                              GemoPoint gemoPoint = toGemoPoint(endPoints
                                        .get(i));
                              naviEngine.setViaPoint(gemoPoint, i);
                         }
                    }
               }
               // With GPS off, onGpsOpenStatus and then failure 3 are reported, and the request is
               // dropped rather than parked.
               boolean gpsEnabled = isGpsEnabled();
               if (!gpsEnabled) {
                    onGpsOpenStatus(gpsEnabled);
                    onCalculateRouteFailure(3);
                    return;
               }
               // No fix yet: updates are requested and WaitGPSRunnable polls for one. Message 1
               // later re-enters this method.
               if (locationManager.getCurrentLocation() == null) {
                    // gps没有值时需要等待，超时则计算失败
                    startGPS();
                    waitForGps(1);
                    return;
               } else {
                    // The fix's coordinates are cast straight to int with no scaling, unlike
                    // toGemoPoint. onLocationChanged divides the same kind of value by 3.6E06 for
                    // output, so these values are handled as already scaled.
                    GemoPoint startGPS = new GemoPoint((int) locationManager.getCurrentLocation().getLongitude(), (int) locationManager.getCurrentLocation().getLatitude());
                    startGPS.m_Speed = locationManager.getCurrentLocation().getSpeed();

                    Log.e("hm", "驾车计算使用的GPS点：" + LocationFormatter.format(locationManager.getCurrentLocation()));
                    // 开始计算路线
                    naviEngine.setRoadType(strategy);
                    // The fix's speed is truncated to an int before it reaches the engine.
                    naviEngine.setSpeed((int) startGPS.m_Speed);
                    // New drive routes use request type 32; reCalculateRoute uses 256.
                    naviEngine.calculateRouteWithType(32, startGPS, endGemo);
                    // Cleared once a route is requested, so the next caller-made calculation sets
                    // via points again.
                    recalculating = false;
               }
          } else {
               // The offline branch follows the same destination, via-point and GPS-wait rules. It
               // does not call onGpsOpenStatus when GPS is off, and forbidList and forbidnames are
               // not used here.
               offlineManager.stopNavi();
               if ((null == startPoints || startPoints.size() <= 0) && lastDestination == null) {
                    onCalculateRouteFailure(5);
                    return;
               }
               NaviLatLng endLatlon = (null != startPoints && startPoints.size() > 0) ? startPoints.get(0) : lastDestination;
               lastDestination = endLatlon;// 记录终点
               GemoPoint endGemo = toGemoPoint(endLatlon);
               this.routeStrategy = strategy;

               // 非重新计算时设置途经点
               if (!recalculating) {
                    offlineManager.clearViaPoints();
                    if (null != endPoints && endPoints.size() > 0) {
                         for (int i = 0; i < endPoints.size(); i++) {
                              GemoPoint gemoPoint = toGemoPoint(endPoints.get(i));
                              offlineManager.setViaPoint(gemoPoint, i);
                         }
                    }
               }

               if (!isGpsEnabled()) {
                    onCalculateRouteFailure(3);
                    return;
               }

               if (locationManager.getCurrentLocation() == null) {
                    startGPS();
                    waitForGps(1);
               } else {
                    GemoPoint startGPS = new GemoPoint((int) locationManager.getCurrentLocation().getLongitude(), (int) locationManager.getCurrentLocation().getLatitude());
                    startGPS.m_Speed = locationManager.getCurrentLocation().getSpeed();

                    Log.e("hm", "驾车计算使用的GPS点：" + LocationFormatter.format(locationManager.getCurrentLocation()));
                    // The strategy goes to the offline path mode, while naviEngine still receives
                    // request type 32.
                    offlineManager.setPathMode(strategy);
                    naviEngine.setRequestType(32);
                    offlineManager.startDriveRoute(startGPS, endGemo);
                    recalculating = false;
               }
          }
     }


     /**
      * Convenience form with explicit start, end and via points and no avoid lists.
      */
     @Override
     public void calculateDriveRoute(List<NaviLatLng> startPoints,
               List<NaviLatLng> endPoints, List<NaviLatLng> wayPoints,
               int strategy) {
          calculateDriveRoute(startPoints, endPoints, wayPoints, null, null, strategy);
     }

     /**
      * Routes between explicit points without reading GPS, so it never waits. Only the first
      * element of startPoints and of endPoints is used. A missing start reports failure 3 and a
      * missing end failure 5. Via points are reset on every call because this form ignores
      * recalculating, and lastDestination is neither read nor written.
      */
     @Override
     public void calculateDriveRoute(List<NaviLatLng> startPoints,
               List<NaviLatLng> endPoints, List<NaviLatLng> wayPoints,
               List<List<NaviLatLng>> forbidList, List<String> forbidnames,
               int strategy) {
          NaviLogger.getInstance().writeNaviLog("calculateDriveRoute 被调用");
          if (onlineChannel) {
               naviEngine.clearRoutePoints();
               List<List<GemoPoint>> forbiddenList = new ArrayList<List<GemoPoint>>();
               if (forbidList != null) {
                    for (int i = 0; i < forbidList.size(); i++) {
                         List<GemoPoint> forbiddenPath = new ArrayList<GemoPoint>();
                         List<NaviLatLng> xPoints = forbidList.get(i);
                         for (int j = 0; j < xPoints.size(); j++) {
                              forbiddenPath.add(toGemoPoint(xPoints.get(j)));
                         }
                         forbiddenList.add(forbiddenPath);
                    }
                    naviEngine.addRoutePoints(forbiddenList);
               }
               naviEngine.clearRouteNames();
               if (forbidnames != null && forbidnames.size() > 0) {
                    naviEngine.addRouteNames(forbidnames);
               }
               naviEngine.stopNavi();

               if (null == startPoints || startPoints.size() <= 0) {
                    onCalculateRouteFailure(3);
                    return;
               }
               if (null == endPoints || endPoints.size() <= 0) {
                    onCalculateRouteFailure(5);
                    return;
               }
               // 设置途经点
               naviEngine.clearViaPoints();
               // Via points were cleared on the line above, so a null or empty wayPoints leaves
               // the route with none.
               if (null != wayPoints && wayPoints.size() > 0) {
                    for (int j = 0; j < wayPoints.size(); j++) {
                         GemoPoint wayPoint = toGemoPoint(wayPoints.get(j));
                         Log.e("hm", "途经点twayPoints=" + wayPoint.toString());
                         naviEngine.setViaPoint(wayPoint, j);
                    }
               } else {
                    Log.e("hm", "途经点没有传进来");
               }
               NaviLatLng startLatlon = startPoints.get(0);
               NaviLogger.getInstance().writeNaviLog(" 路线计算-起点坐标 ：" + startLatlon.getLongitude() + "," + startLatlon.getLatitude());
               GemoPoint startGemo = toGemoPoint(startLatlon);

               NaviLatLng endLatlon = endPoints.get(0);
               NaviLogger.getInstance().writeNaviLog(" 路线计算-终点坐标 ：" + endLatlon.getLongitude() + "," + endLatlon.getLatitude());
               GemoPoint endGemo = toGemoPoint(endLatlon);
               naviEngine.setRoadType(strategy);
               // Same request type 32 as the GPS-based form.
               naviEngine.calculateRouteWithType(32, startGemo, endGemo);
          } else {
               // Offline, the avoid areas and names go into offlineManager's own lists before the
               // start and end points are checked.
               offlineManager.clearAvoidRegions();

               List<List<GemoPoint>> forbiddenList = new ArrayList<List<GemoPoint>>();
               if (forbidList != null) {
                    for (int i = 0; i < forbidList.size(); i++) {
                         List<GemoPoint> forbiddenPath = new ArrayList<GemoPoint>();
                         List<NaviLatLng> xPoints = forbidList.get(i);
                         for (int j = 0; j < xPoints.size(); j++) {
                              forbiddenPath.add(toGemoPoint(xPoints.get(j)));
                         }
                         forbiddenList.add(forbiddenPath);
                    }
                    offlineManager.addAvoidRegions(forbiddenList);
               }
               offlineManager.clearAvoidNames();
               if (forbidnames != null && forbidnames.size() > 0) {
                    offlineManager.addAvoidNames(forbidnames);
               }

               offlineManager.stopNavi();

               if (null == startPoints || startPoints.size() <= 0) {
                    onCalculateRouteFailure(3);
                    return;
               }
               if (null == endPoints || endPoints.size() <= 0) {
                    onCalculateRouteFailure(5);
                    return;
               }

               offlineManager.clearViaPoints();
               if (null != wayPoints && wayPoints.size() > 0) {
                    for (int j = 0; j < wayPoints.size(); j++) {
                         GemoPoint wayPoint = toGemoPoint(wayPoints.get(j));
                         Log.e("hm", "途经点twayPoints=" + wayPoint.toString());
                         offlineManager.setViaPoint(wayPoint, j);
                    }
               } else {
                    Log.e("hm", "途经点没有传进来");
               }

               NaviLatLng startLatlon = startPoints.get(0);
               NaviLogger.getInstance().writeNaviLog(" 路线计算-起点坐标 ：" + startLatlon.getLongitude() + "," + startLatlon.getLatitude());
               GemoPoint startGemo = toGemoPoint(startLatlon);

               NaviLatLng endLatlon = endPoints.get(0);
               NaviLogger.getInstance().writeNaviLog(" 路线计算-终点坐标 ：" + endLatlon.getLongitude() + "," + endLatlon.getLatitude());
               GemoPoint endGemo = toGemoPoint(endLatlon);

               offlineManager.setPathMode(strategy);
               naviEngine.setRequestType(32);
               offlineManager.startDriveRoute(startGemo, endGemo);
          }
     }

     /**
      * Convenience form with no avoid lists.
      */
     @Override
     public void calculateWalkRoute(NaviLatLng endPoint,
               List<NaviLatLng> wayPoint, int strategy) {
          calculateWalkRoute(endPoint, wayPoint, null, strategy);
     }

     /**
      * Walking counterpart of the GPS-based calculateDriveRoute, always run on naviEngine whatever
      * the channel. endPoint is the destination and falls back to lastDestination when null;
      * failure 5 is reported when both are null. Without a cached fix, the request waits with
      * message 2 and is replayed with null arguments and recalculating set.
      */
     @Override
     public void calculateWalkRoute(NaviLatLng endPoint,
               List<NaviLatLng> wayPoint, List<List<NaviLatLng>> forbidList,
               int strategy) {
          NaviLogger.getInstance().writeNaviLog("calculateWalkRoute 被调用");
          naviEngine.clearRoutePoints();
          List<List<GemoPoint>> forbiddenList = new ArrayList<List<GemoPoint>>();

          if (forbidList != null) {
               for (int i = 0; i < forbidList.size(); i++) {
                    List<GemoPoint> forbiddenPath = new ArrayList<GemoPoint>();
                    List<NaviLatLng> xPoints = forbidList.get(i);
                    for (int j = 0; j < xPoints.size(); j++) {
                         forbiddenPath.add(toGemoPoint(xPoints.get(j)));
                    }
                    forbiddenList.add(forbiddenPath);
               }
               naviEngine.addRoutePoints(forbiddenList);
          }
          naviEngine.stopNavi();

          if (null == endPoint && lastDestination == null) {
               onCalculateRouteFailure(5);
               return;
          }
          if (null == endPoint) {
               endPoint = lastDestination;
          }
          GemoPoint end = toGemoPoint(endPoint);
          this.lastDestination = endPoint;

          // 非重新计算时设置途经点
          if (!recalculating) {
               naviEngine.clearViaPoints();
               if (null != wayPoint && wayPoint.size() > 0) {
                    for (int i = 0; i < wayPoint.size(); i++) {
                         GemoPoint gemoPoint = toGemoPoint(wayPoint.get(i));
                         naviEngine.setViaPoint(gemoPoint, i);
                    }
               }
          }

          boolean gpsEnabled = isGpsEnabled();
          if (!gpsEnabled) {
               onGpsOpenStatus(gpsEnabled);
               onCalculateRouteFailure(3);
               return;
          }
          // Same wait-and-replay path as driving, but message 2 brings control back to this
          // method.
          if (locationManager.getCurrentLocation() == null) {
               // gps没有值时需要等待，超时则计算失败
               startGPS();
               waitForGps(2);
               return;
          } else {
               GemoPoint startGPS = new GemoPoint((int) locationManager.getCurrentLocation().getLongitude(), (int) locationManager.getCurrentLocation().getLatitude());
               startGPS.m_Speed = locationManager.getCurrentLocation().getSpeed();

               Log.e("hm", "步行计算使用的GPS点：" + LocationFormatter.format(locationManager.getCurrentLocation()));
               naviEngine.setRoadType(strategy);
               naviEngine.setSpeed((int) startGPS.m_Speed);
               // Walking routes use calculateRoute with mode 512 rather than
               // calculateRouteWithType.
               naviEngine.calculateRoute(startGPS, end, 512);
               recalculating = false;
          }
     }

     @Override
     public void calculateWalkRoute(NaviLatLng startPoint, NaviLatLng endPoint,
               List<NaviLatLng> wayPoints, int strategy) {
          calculateWalkRoute(startPoint, endPoint, wayPoints, null, strategy);
     }

     /**
      * Walking route between explicit points with no GPS wait. A null start reports failure 3 and
      * a null end failure 5. lastDestination is neither read nor written.
      */
     @Override
     public void calculateWalkRoute(NaviLatLng startPoint, NaviLatLng endPoint,
               List<NaviLatLng> wayPoints, List<List<NaviLatLng>> forbidList,
               int strategy) {
          NaviLogger.getInstance().writeNaviLog("calculateWalkRoute 被调用");
          naviEngine.clearRoutePoints();
          List<List<GemoPoint>> forbiddenList = new ArrayList<List<GemoPoint>>();
          if (forbidList != null) {
               for (int i = 0; i < forbidList.size(); i++) {
                    List<GemoPoint> forbiddenPath = new ArrayList<GemoPoint>();
                    List<NaviLatLng> xPoints = forbidList.get(i);
                    for (int j = 0; j < xPoints.size(); j++) {
                         forbiddenPath.add(toGemoPoint(xPoints.get(j)));
                    }
                    forbiddenList.add(forbiddenPath);
               }
               naviEngine.addRoutePoints(forbiddenList);
          }
          naviEngine.stopNavi();

          if (null == startPoint) {
               onCalculateRouteFailure(3);
               return;
          }
          if (null == endPoint) {
               onCalculateRouteFailure(5);
               return;
          }

          // 设置途经点
          naviEngine.clearViaPoints();
          if (null != wayPoints && wayPoints.size() > 0) {
               for (int i = 0; i < wayPoints.size(); i++) {
                    GemoPoint gemoPoint = toGemoPoint(wayPoints.get(i));
                    naviEngine.setViaPoint(gemoPoint, i);
               }
          }

          GemoPoint startGemo = toGemoPoint(startPoint);

          GemoPoint endGemo = toGemoPoint(endPoint);

          naviEngine.setRoadType(strategy);
          naviEngine.calculateRoute(startGemo, endGemo, 512);
     }

     /**
      * Comes from whichever side the routing test selects. reCalculateRoute treats an offline
      * value of 1 as a walking engine.
      */
     @Override
     public int getEngineType() {
          NaviLogger.getInstance().writeNaviLog("getEngineType 被调用");

          if (this.onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512) {
               return naviEngine.getEngineType();
          } else {
               return offlineManager.getEngineType();
          }
     }

     /**
      * Online and walking modes return the engine's list unchanged. Offline driving converts each
      * NaviGuideInfo, rounds times to seconds, and returns null rather than an empty list when the
      * manager has no guides.
      */
     @Override
     public List<MapNaviGuide> getNaviGuideList() {
          NaviLogger.getInstance().writeNaviLog("getNaviGuideList 被调用");
          if (onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512) {
               return naviEngine.getGuides();
          } else {
               List<NaviGuideInfo> guides = offlineManager
                         .getNaviGuideList(-1);
               if (null == guides || guides.size() < 1) {
                    return null;
               }
               MapNaviGuide guide = null;
               List<MapNaviGuide> guideList = new ArrayList<MapNaviGuide>();
               for (NaviGuideInfo naviGuide : guides) {
                    guide = new MapNaviGuide();
                    guide.setName(naviGuide.getName());
                    guide.setLength(naviGuide.getLength());
                    // Adding 500 before dividing rounds to the nearest second: 1499 ms becomes 1
                    // and 1500 ms becomes 2.
                    guide.setTime((naviGuide.getTime() + 500) / 1000);
                    guide.setIconType(naviGuide.getIconType());
                    guide.setCoord(toNaviLatLng(naviGuide.getCoord()));
                    guide.setOrientation(naviGuide.getOrientation());
                    guide.setPreName(naviGuide.getPreName());

                    // 经过的标记点
                    List<NaviMark> marks = new ArrayList<NaviMark>();
                    List<NaviMarkInfo> passedMarks = naviGuide.getPassedMarks();
                    if (null != passedMarks) {
                         NaviMark mark = null;
                         for (NaviMarkInfo markInfo : passedMarks) {
                              mark = new NaviMark();
                              mark.setCoord(toNaviLatLng(markInfo.getCoord()));
                              mark.setName(markInfo.getName());
                              mark.setDistance(markInfo.getDistance());
                              mark.setSide(markInfo.getSide());
                              marks.add(mark);
                         }
                    }
                    guide.setPassedMarks(marks);

                    // citys
                    List<NaviCity> citysTest = new ArrayList<>();
                    List<NaviCityInfo> passedCities = naviGuide.getPassedCities();
                    if (null != passedCities) {
                         NaviCity city = null;
                         NaviDistrict district = null;
                         for (NaviCityInfo cityInfo : passedCities) {
                              city = new NaviCity();

                              // A city without a name falls back to its province name, then to an
                              // empty string, so setName never gets null.
                              String name = cityInfo.getName();
                              if (null == name) {
                                   String provName = cityInfo.getProvName();
                                   if (null == provName) {
                                        name = "";
                                   } else {
                                        name = provName;
                                   }
                              }
                              city.setName(name);
                              // Codes become strings by concatenation, and the merge below
                              // compares these strings with equals.
                              city.setCityCode(cityInfo.getCityCode() + "");
                              city.setAdcode(cityInfo.getAdcode() + "");

                              // Each city starts with exactly one district, so the merge can read
                              // get(0) from the newer entry.
                              district = new NaviDistrict();
                              district.setName(cityInfo.getDistrictName());
                              district.setAdcode(cityInfo.getDistrictCode() + "");
                              List<NaviDistrict> districts2 = new ArrayList<NaviDistrict>();
                              districts2.add(district);
                              city.setDistricts(districts2);

                              citysTest.add(city);
                         }
                    }

                    List<NaviCity> citysTestTemp = new ArrayList<>();
                    List<NaviCity> citysTestTemp2 = new ArrayList<>();

                    // Runs of consecutive cities with the same adcode merge into the first city of
                    // the run. A district is appended only if its adcode is not already there. For
                    // example, A(d1), A(d2), B(d3), A(d1) becomes A[d1, d2], B[d3], A[d1]. Only
                    // neighbours merge, so a city met again later starts a new entry.
                    for (int num = 0; num < citysTest.size(); num++) {
                         NaviCity s = citysTest.get(num);
                         if (num == 0) {
                              citysTestTemp2.add(s);
                         } else {
                              NaviCity lastCity = citysTestTemp2.get(citysTestTemp2.size() - 1);
                              // 相邻城市编码相同时合并区，区不存在时追加
                              if (lastCity.getAdcode().equals(s.getAdcode())) {
                                   List<NaviDistrict> districtsNew = s.getDistricts();
                                   // The earlier city's district list is modified in place, so the
                                   // object already held in citysTestTemp2 gains the district.
                                   List<NaviDistrict> districtsOld = lastCity.getDistricts();
                                   NaviDistrict temp = districtsNew.get(0);
                                   boolean isInSert = false;
                                   for (int x = 0; x < districtsOld.size(); x++) {
                                        NaviDistrict nd = districtsOld.get(x);
                                        if (temp.getAdcode().equals(nd.getAdcode())) {
                                             isInSert = true;
                                        }
                                   }
                                   if (!isInSert) {
                                        districtsOld.add(temp);
                                   }
                              } else {
                                   citysTestTemp2.add(s);
                              }
                         }
                    }

                    // Either branch leaves citysTestTemp2 holding the merged list, and that is the
                    // list the guide receives.
                    if (citysTestTemp2.size() > 0) {
                         citysTestTemp.clear();
                         for (int x = 0; x < citysTestTemp2.size(); x++) {
                              NaviCity city1 = citysTestTemp2.get(x);
                              citysTestTemp.add(city1);
                         }
                    } else {
                         citysTestTemp2.clear();
                         for (int x = 0; x < citysTestTemp.size(); x++) {
                              NaviCity city1 = citysTestTemp.get(x);
                              citysTestTemp2.add(city1);
                         }
                    }
                    guide.setPassedCities(citysTestTemp2);

                    guideList.add(guide);
               }
               return guideList;
          }
     }

     /**
      * Offline driving converts the manager's internal NaviInfo through convertNaviInfo, and
      * returns null when the manager has none.
      */
     @Override
     public NaviInfo getNaviInfo() {
          NaviLogger.getInstance().writeNaviLog("getNaviInfo 被调用");
          if (onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512) {
               return naviEngine.getNaviInfo();
          } else {// 离线-驾车
               com.jalnovio.navi.model.NaviInfo innerNaviInfo = offlineManager
                         .getNaviInfo();
               if (innerNaviInfo == null) {
                    return null;
               }
               return convertNaviInfo(innerNaviInfo);
          }
     }

     /**
      * Copies internal navigation info into the public NaviInfo; getNaviInfo and onNaviInfoUpdate
      * both use it. Coordinates are divided by 3,600,000, so a stored 419,040,000 becomes 116.4
      * degrees. Times are rounded from milliseconds to seconds with +500. A missing camera or
      * traffic-light coordinate means the matching setter is not called at all.
      */
     private NaviInfo convertNaviInfo(
               com.jalnovio.navi.model.NaviInfo innerNaviInfo) {
          NaviInfo naviInfo = new NaviInfo();
          naviInfo.setIconType(innerNaviInfo.getIconType());
          naviInfo.setServiceAreaDistance(innerNaviInfo
                    .getServiceAreaDistance());

          {
               NaviLatLng cameraCoordinate = new NaviLatLng();
               if (null != innerNaviInfo.getCameraCoord()) {
                    cameraCoordinate.setLongitude(innerNaviInfo.getCameraCoord().x
                              / 3.6E06);
                    cameraCoordinate.setLatitude(innerNaviInfo.getCameraCoord().y
                              / 3.6E06);
                    naviInfo.setCameraCoord(cameraCoordinate);
               }
          }

          naviInfo.setCameraType(innerNaviInfo.getCameraType());
          naviInfo.setCameraDistance(innerNaviInfo.getCameraDistance());
          naviInfo.setCurrentRoadName(innerNaviInfo.getCurrentRoadName());
          naviInfo.setCurStepDistance(innerNaviInfo.getCurStepDistance());
          // 当前路段剩余时间,转换成秒
          int stepTime = (innerNaviInfo.getCurStepRetainTime() + 500) / 1000;
          // Rounded to the nearest second, so 12,600 ms becomes 13.
          naviInfo.setCurStepRetainTime(stepTime);

          naviInfo.setCurStep(innerNaviInfo.getCurStep());
          naviInfo.setPathRetainDistance(innerNaviInfo.getPathRetainDistance());
          naviInfo.setCurLink(innerNaviInfo.getCurLink());
          naviInfo.setDirection(innerNaviInfo.getDirection());
          naviInfo.setCurPoint(innerNaviInfo.getCurPoint());

          naviInfo.setLimitSpeed(innerNaviInfo.getLimitSpeed());

          // 当前推导点坐标
          {
               NaviLatLng coordinate = new NaviLatLng();
               if (null != innerNaviInfo.getCoord()) {
                    coordinate.setLongitude(innerNaviInfo.getCoord().x / 3.6E06);
                    coordinate.setLatitude(innerNaviInfo.getCoord().y / 3.6E06);
                    naviInfo.setCoord(coordinate);
               }
          }

          naviInfo.setCurStepRetainDistance(innerNaviInfo
                    .getCurStepRetainDistance());
          // The type comes from this class's last startNavi call, not from the internal info.
          naviInfo.setNaviType(naviType);
          naviInfo.setNextRoadName(innerNaviInfo.getNextRoadName());
          naviInfo.setPathRetainTime((innerNaviInfo.getPathRetainTime() + 500) / 1000);

          List<MapCameraPointInfo> cameraPointInfoList = new ArrayList<MapCameraPointInfo>();
          // getCameraPointList must not return null. Each camera keeps its type, distance and
          // limit, and its position is divided by 3,600,000 like the other coordinates.
          if (innerNaviInfo.getCameraPointList().size() > 0) {
               for (int i = 0; i < innerNaviInfo.getCameraPointList().size(); i++) {
                    MapCameraPointInfo mapCameraInfo = new MapCameraPointInfo();
                    CameraPoint camera = innerNaviInfo
                              .getCameraPointList().get(i);
                    mapCameraInfo.setCameraType(camera.type);
                    mapCameraInfo.setCameraDistance(camera.distance);
                    mapCameraInfo.setCameraLimitSpeed(camera.limitSpeed);
                    mapCameraInfo.setCameraCoordinate(new NaviLatLng(
                              camera.position.y / (3600.0 * 1000.0), camera.position.x
                              / (3600.0 * 1000.0)));
                    cameraPointInfoList.add(mapCameraInfo);
               }
          }
          naviInfo.setCameraPointInfoList(cameraPointInfoList);

          // 红绿灯坐标
          {
               NaviLatLng coordinate = new NaviLatLng();
               if (null != innerNaviInfo.getTrfcLightCoord()) {
                    coordinate.setLatitude(innerNaviInfo.getTrfcLightCoord().y / 3600000d);
                    coordinate.setLongitude(innerNaviInfo.getTrfcLightCoord().x / 3600000d);
                    naviInfo.setTrafficLightCoord(coordinate);
               }
          }

          naviInfo.setTrafficLingtDistance(innerNaviInfo.getTrfcLightDistance());

          return naviInfo;
     }

     /**
      * Walking modes return the engine's own path for the current route index. Online driving
      * converts the current RouteLine and returns null for a hidden or missing one. Offline
      * driving converts offlineManager's path at index -1.
      */
     @Override
     public MapNaviPath getNaviPath() {
          NaviLogger.getInstance().writeNaviLog("getNaviPath 被调用");
          if (onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512) {
               // Walking modes are handled first because the engine's getPath already returns the
               // public type.
               if (naviEngine.getNaviMode() == 1024
                         || naviEngine.getNaviMode() == 512) {
                    return naviEngine.getPath(naviEngine.getCurrentRouteIndex());
               }

               int curroute = naviEngine.getCurrentRouteIndex();
               RouteLine route = naviEngine.getRouteLine(curroute);
               if (route != null) {
                    if (route.hidden) {
                         return null;
                    }
                    return convertRoutePath(route);
               } else {
                    return null;
               }
          } else {
               NaviPathInfo innerPathInfo = offlineManager.getNaviPath(-1);
               if (innerPathInfo == null) {
                    return null;
               }
               return convertNaviPath(innerPathInfo);
          }
     }

     /**
      * Online driving skips missing and hidden routes, so list positions need not match engine
      * route indexes. Offline, a negative getRouteId yields a single path from index -1; otherwise
      * indexes 0 to routeNum - 1 are read. A null NaviPathInfo becomes a null list entry, because
      * convertNaviPath returns null for it.
      */
     @Override
     public List<MapNaviPath> getNaviPaths() {
          NaviLogger.getInstance().writeNaviLog("getNaviPaths 被调用");
          if (onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512) {
               if (naviEngine.getNaviMode() == 1024
                         || naviEngine.getNaviMode() == 512) {
                    List<MapNaviPath> pathList = new ArrayList<MapNaviPath>();
                    // Walking paths come straight from the engine, and null ones are left out.
                    for (int i = 0; i < naviEngine.getRouteCount(); ++i) {
                         MapNaviPath mapNaviPath = naviEngine.getPath(i);
                         if (mapNaviPath != null) {
                              pathList.add(mapNaviPath);
                         }
                    }
                    return pathList;
               } else {
                    List<MapNaviPath> pathList = new ArrayList<MapNaviPath>();
                    for (int i = 0; i < naviEngine.getRouteCount(); ++i) {
                         RouteLine rl = naviEngine.getRouteLine(i);
                         if (rl == null || rl.hidden) {
                              continue;
                         }

                         MapNaviPath mnp = convertRoutePath(rl);
                         if (null != mnp && null != rl) {
                              pathList.add(mnp);
                         }
                    }
                    return pathList;
               }
          } else {
               List<MapNaviPath> pathList = new ArrayList<MapNaviPath>();
               int routeNum = offlineManager.getRouteId();
               if (routeNum < 0) {
                    NaviPathInfo info = offlineManager.getNaviPath(-1);
                    pathList.add(convertNaviPath(info));
               } else {
                    for (int i = 0; i < routeNum; i++) {
                         NaviPathInfo info = offlineManager.getNaviPath(i);
                         pathList.add(convertNaviPath(info));
                    }
               }

               return pathList;
          }
     }

     /**
      * Delegated to the network requester; no engine state is read here.
      */
     @Override
     public String getNaviPathKey(NaviLatLng startnavi, NaviLatLng endnavi,
               List<NaviLatLng> passedByList, int dataFlag) {
          return NetRequester.getInstance().getNaviPathKey(startnavi, endnavi, passedByList, dataFlag);
     }

     /**
      * Only online driving can produce a faster route. Walking modes and the offline channel
      * return null, and convertRoutePath also returns null when the engine has no faster route.
      */
     @Override
     public MapNaviPath getFasterRoadPath() {
          NaviLogger.getInstance().writeNaviLog("getNaviPath 被调用");
          if (onlineChannel) {
               int mode = naviEngine.getNaviMode();
               if (mode == 1024 || mode == 512) {
                    return null;
               }
               RouteLine fasterRoadLine = naviEngine.getFasterRoute();
               return convertRoutePath(fasterRoadLine);
          }
          return null;
     }

     /**
      * Returns traffic runs covering begin to begin + length of distance along route rid. Online
      * driving maps route points to distances through the distance prefix and picks the nodes
      * spanning that range. It maps engine states 10 and 20 to 2 and 3, and merges consecutive
      * nodes with equal states into one MapTrafficStatus. Walking modes return null.
      */
     @Override
     public List<MapTrafficStatus> getTrafficStatuses(int rid, int begin,
               int length) {
          NaviLogger.getInstance().writeNaviLog("getTrafficStatuses 被调用");
          // Offline driving ignores rid, drops null entries, and returns null for an empty result.
          if ((!onlineChannel && naviEngine.getNaviMode() != 1024 && naviEngine.getNaviMode() != 512)) {// 离线-驾车
               List<TrafficDataInfo> trafficInfo = offlineManager
                         .getTrafficStatuses(begin, length);
               if (trafficInfo == null || trafficInfo.size() < 1) {
                    return null;
               }
               List<MapTrafficStatus> openTrafficList = new ArrayList<MapTrafficStatus>();
               for (TrafficDataInfo trafficData : trafficInfo) {
                    if (trafficData != null) {
                         MapTrafficStatus temp = new MapTrafficStatus();
                         temp.setStatus(trafficData.getStatus());
                         temp.setLength(trafficData.getLength());
                         openTrafficList.add(temp);
                    }
               }
               return openTrafficList;
          } else {
               if (naviEngine.getNaviMode() == 512
                         || naviEngine.getNaviMode() == 1024) {
                    return null;
               }
               RouteLine routeLine = naviEngine.getRouteLine(rid);
               if (null == routeLine)
                    return null;
               // getBlockData is dereferenced before the nodeList null check further down, so
               // getBlockData itself must not return null here.
               List<RouteNode> nodeList = routeLine.getBlockData().nodes;
               // lengs[i] is the distance left from point i to the route end, so lengs[0] is the
               // whole length and values fall along the route. A prefix of [1000, 700, 300, 0]
               // gives distances from the start of 0, 300, 700 and 1000.
               int[] lengs = naviEngine.getDistancePrefix(rid);
               if (null == routeLine.getGuide())
                    return null;
               // A range that ends at or before the start returns null. One that runs past the end
               // is clipped: begin 600 and length 900 on a 1000 route becomes length 400.
               int reallyEnd = begin + length;
               // 全程
               if (reallyEnd <= 0)
                    return null;
               else if (reallyEnd > lengs[0]) {
                    length = lengs[0] - begin;
               }

               int min = -1;
               int max = -1;
               int posbegin_1 = 0;// 起点所在点序号
               int posend_1 = 0;// 终点所在点序号
               int tempTrafficLength_1 = 0;
               int tempTrafficLength_2 = 0;
               // Finds posbegin_1, the first point at least begin from the start, and posend_1,
               // the first point reaching begin + length. With the prefix above, begin 200 and
               // length 400 give posbegin_1 = 1 and tempTrafficLength_1 = 300, then posend_1 = 2
               // and tempTrafficLength_2 = 700 - 200 = 500.
               for (int i = 0; i < lengs.length; i++) {
                    int aa = lengs[0] - lengs[i];// 距离起点的长度
                    if (aa >= begin) {
                         if (aa >= begin && begin > min) {
                              posbegin_1 = i;
                              tempTrafficLength_1 = min < 0 ? aa : aa - min;
                              min = aa;
                         }
                    } else {
                         min = aa;
                    }

                    int reallyenddian = begin + length;
                    if (aa >= reallyenddian) {
                         // Once a point past the end has been taken, later points hit continue,
                         // which also skips the max update.
                         if (aa < reallyenddian || reallyenddian < max) {
                              continue;
                         }
                         tempTrafficLength_2 = aa - begin;
                         posend_1 = i;
                    }
                    max = aa;
               }

               if (nodeList == null) {
                    return null;
               }

               int startIndex = 0;
               int endIndex = 0;
               // A point on the boundary between two nodes lies in both. The later node wins
               // because the loop keeps overwriting.
               for (int i = 0; i < nodeList.size(); ++i) {
                    if (posbegin_1 >= nodeList.get(i).startIndex
                              && posbegin_1 <= nodeList.get(i).endIndex) {
                         startIndex = i;
                    }

                    if (posend_1 >= nodeList.get(i).startIndex
                              && posend_1 <= nodeList.get(i).endIndex) {
                         endIndex = i;
                    }
               }

               List<MapTrafficStatus> trafficList = new ArrayList<MapTrafficStatus>();
               // 累计相同路况的连续路段长度，输出后重置为0
               int tempTrafficEystemLength = 0;
               // Walks the nodes from startIndex to endIndex inclusive, adding each node's length
               // to a running total. The total is emitted when the next node's state differs or
               // the last node is reached. Nodes with states 2, 2, 3 and lengths 100, 50, 80 give
               // two entries: status 2 with length 150, then status 3 with length 80.
               for (int i = startIndex; i < endIndex + 1; ++i) {
                    RouteNode route = nodeList.get(i);
                    int tempTrafficState = naviEngine
                              .getTrafficState(route.trafficStatus, route.trafficType);
                    switch (tempTrafficState) {
                    case 10:
                         tempTrafficState = 2;
                         break;
                    case 20:
                         tempTrafficState = 3;
                         break;
                    default:
                         break;
                    }

                    // 最后一段没有下一段
                    int tempTrafficNextState = -2;
                    // The i != endIndex test leaves the last node with no next state, so its run
                    // is always flushed.
                    if (i != endIndex) {
                         RouteNode routeNext = nodeList.get(i + 1);
                         tempTrafficNextState = naviEngine
                                   .getTrafficState(routeNext.trafficStatus, routeNext.trafficType);

                         switch (tempTrafficNextState) {
                         case 10:
                              tempTrafficNextState = 2;
                              break;
                         case 20:
                              tempTrafficNextState = 3;
                              break;
                         default:
                              break;
                         }
                    }

                    if (i == 17) {
                         System.out.print("");
                    }
                    // When tempTrafficLength_1 or tempTrafficLength_2 lies strictly between the
                    // node's two prefix values, that value replaces the node's start prefix in the
                    // length added.
                    if (tempTrafficState != -1) {
                         // 计算头尾
                         if (lengs[route.startIndex] > tempTrafficLength_1
                                   && tempTrafficLength_1 > lengs[route.endIndex])
                              tempTrafficEystemLength += tempTrafficLength_1
                                        - lengs[route.endIndex];
                         else if (lengs[route.startIndex] > tempTrafficLength_2
                                   && tempTrafficLength_2 > lengs[route.endIndex])
                              tempTrafficEystemLength += tempTrafficLength_2
                                        - lengs[route.endIndex];
                         else
                              tempTrafficEystemLength += lengs[route.startIndex]
                                        - lengs[route.endIndex];
                         // 与下一段路况相同时继续累加
                         if (tempTrafficNextState == tempTrafficState && i != endIndex) {
                              continue;
                         }
                         MapTrafficStatus tempMapTraffic = new MapTrafficStatus();
                         tempMapTraffic
                                   .setStatus(tempTrafficState);
                         tempMapTraffic
                                   .setLength(tempTrafficEystemLength);
                         trafficList.add(tempMapTraffic);
                         tempTrafficEystemLength = 0;
                    } else {
                         // State -1 is reported as status 0. Consecutive -1 nodes still merge
                         // because the comparison uses the raw -1.
                         tempTrafficEystemLength += lengs[route.startIndex]
                                   - lengs[route.endIndex];
                         if (tempTrafficNextState == tempTrafficState && i != endIndex) {
                              continue;
                         }
                         MapTrafficStatus tempMapTraffic = new MapTrafficStatus();
                         tempMapTraffic
                                   .setStatus(0);
                         tempMapTraffic
                                   .setLength(tempTrafficEystemLength);
                         trafficList.add(tempMapTraffic);
                         tempTrafficEystemLength = 0;
                    }
               }

               Log.e("MapNaviImpl", "getTrafficStatuses：trafficList=" + trafficList.size());
               for (int i1 = 0; i1 < trafficList.size(); i1++) {
                    Log.e("TrafficStatuses", "status=" + trafficList.get(i1).getStatus() + ",length=" + trafficList.get(i1).getLength());
               }

               return trafficList;
          }
     }

     /**
      * Walking modes have nothing to refresh. Online driving asks naviEngine for new traffic, and
      * offline driving asks offlineManager.
      */
     @Override
     public void refreshTrafficStatuses() {
          NaviLogger.getInstance().writeNaviLog("refreshTrafficStatuses 被调用");
          if (onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512) {
               if (naviEngine.getNaviMode() == 512
                         || naviEngine.getNaviMode() == 1024) {
                    return;
               } else {
                    naviEngine.requestTraffic();
               }
          } else {
               offlineManager.refreshTrafficStatuses();
          }
     }

     /**
      * The result comes from whichever side the routing test selects.
      */
     @Override
     public boolean readNaviInfo() {
          NaviLogger.getInstance().writeNaviLog("readNaviInfo 被调用");
          if (onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512) {
               return naviEngine.readNaviInfo();
          } else {
               return offlineManager.readNaviInfo();
          }
     }

     @Override
     public boolean readTrafficInfo() {
          NaviLogger.getInstance().writeNaviLog("readTrafficInfo 被调用");
          if (onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512) {
               return naviEngine.readTrafficInfo();
          } else {
               return offlineManager.readTrafficInfo();
          }
     }

     /**
      * Recomputes from the current fix to the destination. The end point is the engine's or
      * offline manager's end point unless lastDestination was set by an earlier calculate call, in
      * which case lastDestination wins. Without a fix, the call fails with code 3 when GPS is off,
      * or waits with message 3 and is replayed. Online uses request type 256; offline picks a
      * walking or driving route from offlineManager.getEngineType.
      */
     @Override
     public void reCalculateRoute(int strategy) {
          NaviLogger.getInstance().writeNaviLog("reCalculateRoute 被调用");
          if (onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512) {
               naviEngine.stopNavi();

               // Stored before the GPS check so the replay from messageHandler uses the same
               // strategy.
               this.routeStrategy = strategy;
               if (locationManager.getCurrentLocation() == null) {
                    boolean gpsEnabled = isGpsEnabled();
                    if (!gpsEnabled) {
                         onGpsOpenStatus(gpsEnabled);
                         onCalculateRouteFailure(3);
                         return;
                    }
                    startGPS();
                    waitForGps(3);
                    return;
               } else {
                    GemoPoint reCalStartPoint = new GemoPoint((int) locationManager.getCurrentLocation().getLongitude(), (int) locationManager.getCurrentLocation().getLatitude());
                    reCalStartPoint.m_Speed = locationManager.getCurrentLocation().getSpeed();

                    Log.e("hm", "重新计算使用的GPS点：" + LocationFormatter.format(locationManager.getCurrentLocation()));
                    GemoPoint end = naviEngine.getEndPoint();

                    // 判断lastDestination是否为空如果不为空用lastDestination重新计算路线否则用导航管线上的点
                    if (null != this.lastDestination) {
                         end = this.toGemoPoint(lastDestination);
                    }

                    // 非重新计算时设置途经点
                    if (!recalculating) {
                         // Via points are replayed from the static routePoints list, not from the
                         // previous request's via points.
                         naviEngine.clearViaPoints();
                         if (null != routePoints
                                   && routePoints.size() > 0) {
                              for (int i = 0; i < routePoints
                                        .size(); i++) {
                                   GemoPoint gemoPoint = routePoints
                                             .get(i);
                                   naviEngine.setViaPoint(gemoPoint, i);
                              }
                         }
                    }
                    naviEngine.setSpeed((int) reCalStartPoint.m_Speed);

                    naviEngine.setRoadType(strategy);
                    int naviType = naviEngine.getNaviMode();
                    // Driving modes use calculateRouteWithType and walking modes calculateRoute,
                    // both with type 256.
                    if (naviType != 512
                              && naviType != 1024) {
                         naviEngine.calculateRouteWithType(256, reCalStartPoint, end);
                    } else {
                         naviEngine.calculateRoute(reCalStartPoint, end, 256);
                    }

                    recalculating = false;
               }
          } else {
               offlineManager.stopNavi();

               this.routeStrategy = strategy;
               if (locationManager.getCurrentLocation() == null) {
                    if (!isGpsEnabled()) {
                         onCalculateRouteFailure(3);
                         return;
                    }
                    startGPS();
                    waitForGps(3);
                    return;
               } else {
                    GemoPoint reCalStartPoint = new GemoPoint((int) locationManager.getCurrentLocation().getLongitude(), (int) locationManager.getCurrentLocation().getLatitude());
                    reCalStartPoint.m_Speed = locationManager.getCurrentLocation().getSpeed();

                    Log.e("hm", "重新计算使用的GPS点：" + LocationFormatter.format(locationManager.getCurrentLocation()));
                    GemoPoint end = offlineManager.getEndPoint();

                    // 判断lastDestination是否为空如果不为空用lastDestination重新计算路线否则用导航管线上的点
                    if (null != this.lastDestination) {
                         end = this.toGemoPoint(lastDestination);
                    }

                    // 非重新计算时设置途经点
                    if (!recalculating) {
                         offlineManager.clearViaPoints();
                         if (null != routePoints
                                   && routePoints.size() > 0) {
                              for (int i = 0; i < routePoints
                                        .size(); i++) {
                                   GemoPoint gemoPoint = routePoints
                                             .get(i);
                                   offlineManager.setViaPoint(gemoPoint, i);
                              }
                         }
                    }

                    offlineManager.setPathMode(strategy);
                    // Engine type 1 selects a walking route; any other value routes for driving.
                    if (offlineManager.getEngineType() == 1) {
                         offlineManager.startWalkRoute(reCalStartPoint, end);
                    } else {
                         offlineManager.startDriveRoute(reCalStartPoint, end);
                    }
                    recalculating = false;
               }
          }
     }

     /**
      * Sent as setAllowReroute to naviEngine, or as setRecalculateForYaw to offlineManager,
      * according to the routing test.
      */
     @Override
     public void setReCalculateRouteForYaw(boolean ReForCalculate) {
          NaviLogger.getInstance().writeNaviLog("setReCalculateRouteForYaw 被调用");
          if (onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512) {
               naviEngine.setAllowReroute(ReForCalculate);
          } else {
               offlineManager.setRecalculateForYaw(ReForCalculate);
          }
     }

     @Override
     public void setReCalculateRouteForTrafficJam(boolean trafficjamrecal) {
     }


     /**
      * Only the online channel forwards the flag; on the offline channel the call does nothing.
      */
     @Override
     public void setReFasterRoute(boolean ReFasterRoad) {
          if (onlineChannel) {
               naviEngine.setReFasterRoute(ReFasterRoad);
          }
     }

     /**
      * 获取地图SDK版本号
      */
     public static String getVersion() {
          // Static, so it can be called before getInstance, but it still logs through the
          // NaviLogger singleton.
          NaviLogger.getInstance().writeNaviLog("getVersion 被调用");
          return "V3.2.7";
     }

     /**
      * Releases both engines regardless of channel. The singleton reference is kept, so a later
      * getInstance returns this same object and does not rerun initEngines.
      */
     @Override
     public void destroy() {
          NaviLogger.getInstance().writeNaviLog("destroy 被调用");

          // 在线引擎释放
          naviEngine.destroy();

          // 离线引擎释放
          offlineManager.destroyNavi();
     }

     /**
      * Values other than 0 and 1 leave the channel unchanged. Switching does not stop navigation
      * on the side that was active.
      */
     @Override
     public void setNaviChannel(int mode) {
          NaviLogger.getInstance().writeNaviLog("setNaviChannel 被调用");
          if (mode == 0) {
               onlineChannel = true;
          } else if (mode == 1) {
               onlineChannel = false;
          }
     }

     @Override
     public int getBroadcastMode() {
          NaviLogger.getInstance().writeNaviLog("getBroadcastMode 被调用");
          return naviEngine.getVoiceMode();
     }

     /**
      * Reports 0 for online and 1 for offline, the same codes setNaviChannel accepts.
      */
     @Override
     public int getNaviChannel() {
          NaviLogger.getInstance().writeNaviLog("getNaviChannel 被调用");
          if (onlineChannel) {
               return 0;
          } else {
               return 1;
          }
     }

     /**
      * Sent to naviEngine on either channel, without the routing test.
      */
     @Override
     public void switchParallelRoad() {
          NaviLogger.getInstance().writeNaviLog("switchParallelRoad 被调用");
          naviEngine.switchParallelRoad();
     }

     /**
      * Forwards the flag unchanged to naviEngine on either channel.
      */
     @Override
     public void switchFasterRoad(boolean istocurrentroad) {
          NaviLogger.getInstance().writeNaviLog("switchFasterRoad 被调用 : " + istocurrentroad);
          naviEngine.switchFasterRoad(istocurrentroad);
     }

     /**
      * Counts fixes dropped while the engine reports a tunnel; onLocationChanged resets it after
      * the third.
      */
     private int tunnelCount = 0;// 隧道中的定位计数
     /**
      * Speed reported for bound points in onCarPointUpdate. setEmulatorNaviSpeed sets it, and so
      * does each offline GPS fix.
      */
     private float emulatorSpeed;

     /**
      * Builds the settings, URL, path and server maps for ConfigManager, then creates and wires
      * the engines, location manager and download manager. It returns false before any engine
      * exists when the NaviURL config value or the root directory is empty. In that case
      * naviEngine, offlineManager and locationManager stay null, and methods that call them throw
      * NullPointerException. Exceptions propagate to the constructor, which records them as
      * failure.
      */
     private boolean initEngines() {
          ConfigManager.getInstance().init();
          try {
               // getDeviceId can throw SecurityException when the phone-state permission is
               // missing. The catch then stores a fixed fallback and an empty mdn so
               // initialization continues.
               NaviConfig.imei = ((TelephonyManager) context
                         .getSystemService(Context.TELEPHONY_SERVICE))
                         .getDeviceId();
               NaviConfig.mdn = "";
          } catch (Exception e) {
               e.printStackTrace();
               NaviConfig.mdn = "";
               NaviConfig.imei = "000000000000000";
          }

          Map<SettingKey, String> settingMap = new HashMap<SettingKey, String>();
          Map<UrlKey, String> urlMap = new HashMap<ConfigManager.UrlKey, String>();
          Map<PathKey, String> pathMap = new HashMap<ConfigManager.PathKey, String>();
          Map<ServerEnv, String> serverEnvMap = new HashMap<ConfigManager.ServerEnv, String>();

          settingMap.put(SettingKey.UserAgent, NaviConfig.userAgent);
          settingMap.put(SettingKey.AppInfo, NaviConfig.appInfo);
          settingMap.put(SettingKey.IMSI, NaviConfig.imsi);
          settingMap.put(SettingKey.MDN, NaviConfig.mdn);
          settingMap.put(SettingKey.Model, NaviConfig.model);
          settingMap.put(SettingKey.License, NaviConfig.license);
          settingMap.put(SettingKey.HostIP, NaviConfig.hostIp);
          settingMap.put(SettingKey.Mac, NaviConfig.mac);
          settingMap.put(SettingKey.CXCC, NaviConfig.cxcc);
          settingMap.put(SettingKey.MUID, NaviConfig.muid);
          settingMap.put(SettingKey.SDK, NaviConfig.sdk);
          settingMap.put(SettingKey.IMEI, NaviConfig.imei);

          // Debug starts enabled here; setDebug overwrites the same setting.
          settingMap.put(SettingKey.FunctionWork_Debug, "true");
          settingMap.put(SettingKey.NeedFlowCount, "");
          settingMap.put(SettingKey.DZIP, "1");
          settingMap.put(SettingKey.TrafAvable, "true");

          settingMap.put(SettingKey.ImageShow, "true");
          settingMap.put(SettingKey.HaveHead, "true");
          settingMap.put(SettingKey.CityInfoShow, "true");

          settingMap.put(SettingKey.TrfcSignActive, "true");

          // ConfigManager receives every value as a string, including booleans and these timeouts.
          settingMap.put(SettingKey.SoTimeOut, "15000");
          settingMap.put(SettingKey.ConnectionTimeOut, "15000");
          settingMap.put(SettingKey.CameraActive, "true");
          String naviUrlString = ConfigUtil.getConfigValue(context, "NaviURL");
          ConfigUtil.getConfigValue(context, "ImageURL");

          // 空数据判断
          if (TextUtils.isEmpty(naviUrlString) ||
                    TextUtils.isEmpty(naviUrlString)) {
               return false;
          }
          // The NaviURL scheme decides isHTTPS, which downloadPlaySection reads later.
          if (naviUrlString.startsWith("https"))
               settingMap.put(SettingKey.isHTTPS, "true");
          else
               settingMap.put(SettingKey.isHTTPS, "false");
          // Each service URL is NaviURL plus a fixed path, such as base/VNaviDownLoad or
          // base/VNavi4Bind.
          urlMap.put(UrlKey.TmcInfoURL, (TextUtils.isEmpty(naviUrlString)) ? "" : (naviUrlString + "/VNavi4WDPathList"));
          urlMap.put(UrlKey.NaviURL,
                    (TextUtils.isEmpty(naviUrlString)) ? "" : naviUrlString);
          urlMap.put(UrlKey.NaviDownURL,
                    (TextUtils.isEmpty(naviUrlString)) ? ""
                              : (naviUrlString + "/VNaviDownLoad"));
          urlMap.put(UrlKey.BindURL, (TextUtils.isEmpty(naviUrlString)) ? ""
                    : (naviUrlString + "/VNavi4Bind"));
          urlMap.put(UrlKey.ImageURL,
                    (TextUtils.isEmpty(naviUrlString)) ? ""
                              : (naviUrlString + "/DownloadRouteImage"));
          urlMap.put(UrlKey.MPURL, (TextUtils.isEmpty(naviUrlString)) ? ""
                    : (naviUrlString + "/MMDS?"));

          // Directories are built by appending names to the root, so the root is expected to end
          // with a separator; root/ gives root/offline_data/.
          String dir = ConfigUtil.getRootDir(context);
          if (TextUtils.isEmpty(dir)) {
               return false;
          }

          pathMap.put(PathKey.NaviPath, dir + "naviconfig/");
          pathMap.put(PathKey.NaviLogPath, dir);
          pathMap.put(PathKey.ImagePath, dir);
          pathMap.put(PathKey.PolyPath, dir + "naviconfig/");

          pathMap.put(PathKey.TestPath, dir);
          pathMap.put(PathKey.ResearchPath, dir);
          pathMap.put(PathKey.OfflinePath, dir + "offline_data/");

          serverEnvMap.put(ServerEnv.YANFA, "false");
          serverEnvMap.put(ServerEnv.LINE, "false");
          serverEnvMap.put(ServerEnv.CESHI, "false");
          serverEnvMap.put(ServerEnv.UPLOAD, "false");
          serverEnvMap.put(ServerEnv.ZHENGSHI, "false");
          // 初始化管理助手
          ConfigManager.getInstance().loadAll(urlMap, pathMap, settingMap,
                    serverEnvMap);

          // 初始化引擎
          naviEngine = VNInterface.getInstance(context);
          offlineManager = OfflineNaviManager.getInstance(context);

          locationManager = LocationManagerUtil.getInstance(context);

          // Callbacks are wired only after the engines exist. This class listens to naviEngine,
          // offlineManager and location updates, and messageHandler becomes the engine's callback
          // handler.
          naviEngine.setListener(this);
          naviEngine.setCallbackHandler(messageHandler);
          offlineManager.setNaviListener(this, this);
          locationManager.setLocationChangedListener(this);

          // 初始化在线下载
          DownloadManager.init(context);
          // DownloadManager.init has to run before getInstance. This class then listens to its
          // tasks, and the PlaySection check starts immediately.
          downloadManager = DownloadManager.getInstance();
          downloadManager.setListener(this);
          downloadPlaySection();

          return true;
     }

     // ------------------------------ GpsListener 回调 ----------------------------------//
     private DownloadManager downloadManager;

     /**
      * Handles each location fix. Offline driving forwards it to offlineManager.addGpsPoint and
      * stores its speed in emulatorSpeed. Otherwise the fix is ignored in simulation modes 128 and
      * 1024 and before the engine has started. A live fix is handed to the engine, and listeners
      * then get either the bound position and bearing with match status 1, or the raw fix with
      * status 0.
      */
     @Override
     public void onLocationChanged(Location location) {
          NaviLogger.getInstance().writeNaviLog("MapNaviImpl " + "纠偏后的GPS点: " + LocationFormatter.format(location));
          if (onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512) {
               // 隧道中
               if (naviEngine.isTunnelActive()) {
                    // While the engine reports a tunnel, the first three fixes are dropped. The
                    // fourth calls stopTunnel, resets the counter and is dropped as well.
                    if (tunnelCount < 3) {
                         tunnelCount++;
                         return;
                    }
                    // 隧道里定位三次后，恢复导航
                    NaviLogger.getInstance().writeNaviLog("onLocationChanged，isTunneling="
                              + naviEngine.isTunnelActive());
                    naviEngine.stopTunnel();
                    tunnelCount = 0;
                    return;
               }

               if (naviEngine.getNaviMode() != 128 && naviEngine.getNaviMode() != 1024
                         && naviEngine.hasStarted()) {
                    NaviLogger.getInstance().writeNaviLog("onLocationChanged，getIsStart="
                              + naviEngine.hasStarted());
                    double longitude = location.getLongitude();
                    double latitude = location.getLatitude();
                    float speed = location.getSpeed();
                    float Bearing = location.getBearing();
                    float accuracy = location.getAccuracy();
                    double altitude = location.getAltitude();
                    long time = location.getTime();

                    // Cast straight to int, like the other places that build a GemoPoint from a
                    // fix.
                    final GemoPoint newcurlocation = new GemoPoint((int) location.getLongitude(), (int) location.getLatitude());
                    newcurlocation.SetGemoPointProcess(location.getSpeed(), location.getAccuracy(), location.getBearing(), location.getTime());

                    Log.e("location点 ", "x=" + longitude + ",y=" + latitude);
                    Log.e("GemoPoint ", "x=" + location.getLongitude() + ",y=" + location.getLatitude());
                    newcurlocation.m_Speed = speed;
                    newcurlocation.m_Bearing = Bearing;
                    int locationMatchStatus = 0;
                    newcurlocation.simPoint = false;

                    naviEngine.updateSpeed(speed);

                    // The raw fix is divided by 3.6E06, so 419,040,000 becomes 116.4. This is what
                    // listeners receive unless binding below succeeds.
                    NaviLatLng realLocation = new NaviLatLng();
                    realLocation.setLatitude(latitude / 3.6E06);
                    realLocation.setLongitude(longitude / 3.6E06);
                    NaviLogger.getInstance().writeNaviLog("onLocationChanged---1---");
                    // The position is handed to the engine before getBindPosition reads the bound
                    // point back.
                    naviEngine.setCurrentPosition(newcurlocation);
                    Log.e("hm", "onLocationChanged---2---");
                    GemoPoint nvNaviGPS = naviEngine.getBindPosition();// 匹配后的点
                    // No route, or a bound point with -1 in either coordinate, keeps the raw fix
                    // and status 0.
                    if (naviEngine.hasRoute()
                              && (nvNaviGPS != null && nvNaviGPS.y != -1 && nvNaviGPS.x != -1)) {// 点不为空
                         // Status flag bit 0x40 or a failed bind holds matching and keeps the raw
                         // fix. Otherwise the bound point, scaled by 3.6E10, replaces it together
                         // with the matched bearing.
                         if ((naviEngine.getStatusFlags() & 0x40) > 0
                                   || !naviEngine.isBound()) {
                              // 点说明不OK，设置为暂停状态
                              NaviLogger.getInstance().writeNaviLog("onLocationChanged---4---偏离或暂停");
                              naviEngine.holdMatching();
                         } else {// 绑定成功，取绑定点
                              Log.e("MapNaviImpl", "绑定成功");
                              NaviLogger.getInstance().writeNaviLog("onLocationChanged---3---");
                              realLocation.setLatitude(nvNaviGPS.DY / 3.6E10);
                              realLocation.setLongitude(nvNaviGPS.DX / 3.6E10);
                              Bearing = naviEngine.getMatchedBearing();

                              locationMatchStatus = 1;
                         }
                    }

                    NaviLogger.getInstance().writeNaviLog("onLocationChanged---5---");
                    NaviLocationInfo locInfo = new NaviLocationInfo();
                    locInfo.setAccuracy(accuracy);
                    locInfo.setAltitude(altitude);
                    locInfo.setCoord(realLocation);
                    locInfo.setBearing(Bearing);
                    locInfo.setSpeed(speed);
                    locInfo.setTime(time);
                    locInfo.setMatchStatus(locationMatchStatus);
                    notifyLocationChange(locInfo);
                    NaviLogger.getInstance().writeNaviLog(" 更新后的GPS值: " +
                              LocationFormatter.format(location));
               }
          } else {
               // Offline driving passes the fix on unscaled, with its speed, bearing and time. No
               // listener is notified from this branch.
               GemoPoint newcurlocation = new GemoPoint((int) location.getLongitude(), (int) location.getLatitude());
               Log.e("location点 ", "x=" + location.getLongitude() + ",y=" + location.getLatitude());
               Log.e("GemoPoint ", "x=" + location.getLongitude() + ",y=" + location.getLatitude());
               newcurlocation.m_Speed = location.getSpeed();
               newcurlocation.m_Bearing = location.getBearing();
               newcurlocation.m_Timer = location.getTime();

               emulatorSpeed = location.getSpeed();
               this.offlineManager.addGpsPoint(newcurlocation);
          }
     }

     /**
      * Offline driving starts the tunnel emulator when the signal is lost inside a tunnel. A
      * regained signal causes no action here.
      */
     @Override
     public void onGpsLose(boolean gpsLose) {
          Log.e("navi-gps", " onGpsLose = " + gpsLose);
          if (onlineChannel ||
                    naviEngine.getNaviMode() == 1024
                    || naviEngine.getNaviMode() == 512) {
               if (naviEngine.getNaviMode() != 128
                         && naviEngine.getNaviMode() != 1024) {
                    naviEngine.hasStarted();
               }
          } else {// 离线
               // 丢失GPS信号 && 隧道则开始模拟隧道GPS
               if (gpsLose && offlineManager.isInTunnel()) {
                    offlineManager.startTunnelEmulator();
               }
          }
     }

     // ------------------------------ ToolsUtils ----------------------------------//

     private GemoPoint toGemoPoint(NaviLatLng p) {
          // Multiplies degrees by 3600 * 1000 and truncates toward zero. Longitude 116.4 gives
          // 419,040,000 and latitude 39.9 gives 143,640,000; even 180 degrees, 648,000,000, fits
          // in an int.
          return new GemoPoint((int) (3600 * 1000 * p.getLongitude()),
                    (int) (3600 * 1000 * p.getLatitude()));
     }

     private NaviLatLng toNaviLatLng(GemoPoint p) {
          // Reverses toGemoPoint's scaling by dividing p.y and p.x by 3,600,000, so 143,640,000
          // becomes 39.9. The truncation done in toGemoPoint is not recovered.
          return new NaviLatLng(p.y / (3600 * 1000.0), p.x / (3600 * 1000.0));
     }

     /**
      * Copies an offline NaviPathInfo into the public path. Every coordinate goes through
      * toNaviLatLng and every time is rounded to seconds. Returns null for null input. The steps,
      * each step's coordinates and links, each link's coordinates, and the center, start and end
      * points are dereferenced without checks, so they must be present.
      */
     private MapNaviPath convertNaviPath(NaviPathInfo src) {
          if (src == null) return null;
          MapNaviPath target = new MapNaviPath();
          target.setPathID(src.getPathID());
          // 路线总长度
          target.setAllLength(src.getAllLength());
          // 路线总时间 转换成秒
          target.setAllTime((src.getAllTime() + 500) / 1000);
          // 红绿灯个数
          target.setTrafficLightCount(src.getTrafficLightCount());
          // 打车费用
          target.setTaxiCost(src.getTaxiCost());
          target.setTollCost(src.getTollCost());
          // 摄像头个数
          target.setCameraCount(src.getCameraCount());
          // 步骤个数
          target.setStepsCount(src.getStepsCount());
          // 主要道路
          target.setMainRoads(src.getMainRoads());
          // 收费长度
          target.setTollLength(src.getTollLength());
          // 提示信息
          String promptInfo = src.getPromptInfo();
          // A null prompt becomes an empty string.
          if (promptInfo == null) {
               promptInfo = "";
          }
          target.setPromptInfo(promptInfo);
          // 中心点
          target.setCenterForPath(toNaviLatLng(src.getCenterForPath()));
          target.setStrategy(src.getStrategy());

          // 导航段列表
          List<NaviStepInfo> ssrcs = src.getSteps();
          List<MapNaviStep> ssinks = new ArrayList<MapNaviStep>();
          for (NaviStepInfo ssrc : ssrcs) {
               MapNaviStep sink = new MapNaviStep();
               // 导航段长度
               sink.setLength(ssrc.getLength());
               // 导航段收费
               sink.setTollCost(ssrc.getTollCost());
               // 导航段红绿灯个数
               sink.setTrafficLightCount(ssrc.getTrafficLightNumber());
               // 导航段时间 转换成秒
               sink.setTime((ssrc.getTime() + 500) / 1000);
               // 导航段摄像头个数
               sink.setCameraCount(ssrc.getCameraCount());
               // 导航段收费长度
               sink.setChargeLength(ssrc.getChargeLength());
               // 导航段起始点索引
               sink.setStartIndex(ssrc.getStartIndex());
               // 导航段结束点索引
               sink.setEndIndex(ssrc.getEndIndex());

               // 导航段点列表
               List<GemoPoint> sscos = ssrc.getCoords();
               List<NaviLatLng> sscks = new ArrayList<NaviLatLng>();
               for (GemoPoint ssco : sscos) {
                    NaviLatLng ssck = toNaviLatLng(ssco);
                    sscks.add(ssck);
               }
               sink.setCoords(sscks);

               // 路段列表
               List<NaviLinkInfo> slrcs = ssrc.getLinks();
               List<MapNaviLink> slinks = new ArrayList<MapNaviLink>();
               for (NaviLinkInfo slrc : slrcs) {
                    MapNaviLink slink = new MapNaviLink();
                    // 道路类型
                    slink.setRoadType(slrc.getRoadType());
                    // 道路长度
                    slink.setLength(slrc.getLength());
                    // 红绿灯
                    slink.setTrafficLights(slrc.getTrafficLights());
                    // 时间 转成秒
                    slink.setTime((slrc.getTime() + 500) / 1000);
                    // 道路等级
                    slink.setRoadClass(slrc.getRoadClass());
                    // 道路名称
                    slink.setRoadName(slrc.getRoadName());

                    List<GemoPoint> slres = slrc.getCoords();
                    List<NaviLatLng> slrks = new ArrayList<NaviLatLng>();
                    for (GemoPoint slre : slres) {
                         NaviLatLng slrk = toNaviLatLng(slre);
                         slrks.add(slrk);
                    }
                    // 路段经过点列表
                    slink.setCoords(slrks);

                    slinks.add(slink);
               }
               // 该导航段包含的路段
               sink.setLinks(slinks);

               ssinks.add(sink);
          }
          // 所有导航段列表
          target.setSteps(ssinks);

          // 路线点列表
          List<GemoPoint> ccoks = src.getCoordList();
          List<NaviLatLng> ccinks = new ArrayList<NaviLatLng>();
          // An empty or null coordinate list is reported as null, not as an empty list.
          if (null != ccoks && ccoks.size() > 0) {
               for (GemoPoint naviPaths : ccoks) {
                    NaviLatLng ccink = toNaviLatLng(naviPaths);
                    ccinks.add(ccink);
               }
          } else {
               ccinks = null;
          }
          target.setCoordList(ccinks);

          // 终点
          target.setEndPoint(toNaviLatLng(src.getEndPoint()));
          // 起点
          target.setStartPoint(toNaviLatLng(src.getStartPoint()));

          // A missing way-point index array becomes an empty array, whereas missing way points
          // become null.
          int[] defaultWayPointIndex = new int[0];
          target.setWayPointIndex(src.getWayPointIndex() != null ? src
                    .getWayPointIndex() : defaultWayPointIndex);

          List<GemoPoint> waPos = src.getWayPoint();
          List<NaviLatLng> waNkks = null;
          if (null != waPos && waPos.size() > 0) {
               waNkks = new ArrayList<NaviLatLng>();
               for (GemoPoint gemoPoint : waPos) {
                    NaviLatLng xK = toNaviLatLng(gemoPoint);
                    waNkks.add(xK);
               }
          }
          // 途经点列表
          target.setWayPoint(waNkks);

          return target;
     }

     /**
      * Builds a public path from an online RouteLine. Start, end and way points come from the
      * RouteRequest when there is one, otherwise from the first and last route points. Consecutive
      * segments sharing a stepIndex merge into one step. Totals for steps, lights, toll length and
      * toll cost are summed from the built steps. Returns null when the line or its guide is
      * missing.
      */
     private MapNaviPath convertRoutePath(RouteLine curInnerPath) {
          if (null != curInnerPath && null != curInnerPath.getGuide()) {
               RouteInfo routeInfo = curInnerPath.getGuide();
               MapNaviPath result = new MapNaviPath();
               result.setPathID(curInnerPath.pathId);
               // 路线总长度
               result.setAllLength(routeInfo.totalLength);
               // 路线总时间 单位秒
               result.setAllTime(routeInfo.totalTime / 1000);
               // 路线经过点列表
               List<NaviLatLng> path_coords = new ArrayList<NaviLatLng>();
               // A null point list gives an empty coordinate list rather than null. The total time
               // above is truncated to seconds, not rounded.
               if (null != routeInfo.points) {
                    for (int i = 0; i < routeInfo.points.size(); i++) {

                         path_coords.add(new NaviLatLng(
                                   routeInfo.points.get(i).y / (3600.0 * 1000.0),
                                   routeInfo.points.get(i).x / (3600.0 * 1000.0)));
                    }
               }
               result.setCoordList(path_coords);
               RouteRequest rr = curInnerPath.source;
               if (rr != null) {
                    // 起点
                    result.setStartPoint(new NaviLatLng(rr.startPoint.y
                              / (3600.0 * 1000.0), rr.startPoint.x / (3600.0 * 1000.0)));
                    // 终点
                    result.setEndPoint(new NaviLatLng(rr.endPoint.y
                              / (3600.0 * 1000.0), rr.endPoint.x / (3600.0 * 1000.0)));

                    // wayPointCount decides whether way points exist. With none, or with no
                    // activePoints, the index array is empty and the way-point list is null.
                    if (routeInfo.wayPointCount <= 0) {
                         result.setWayPointIndex(new int[0]);
                         result.setWayPoint(null);
                    } else {
                         List<NaviLatLng> waPos = new ArrayList<NaviLatLng>();
                         List<GemoPoint> wayPoints = new ArrayList<GemoPoint>();
                         int[] index1 = new int[routeInfo.wayPointCount];
                         if (null != rr.activePoints) {
                              // A null active point leaves its index slot at 0 and adds nothing to
                              // the list, so the list can be shorter than the index array.
                              for (int i1 = 0; i1 < routeInfo.wayPointCount; i1++) {
                                   GemoPoint wayCurrent = rr.activePoints[i1];
                                   wayPoints.add(wayCurrent);
                                   // 途经点对应的路线点索引
                                   if (null != wayCurrent) {
                                        waPos.add(new NaviLatLng(
                                                  wayCurrent.y / (3600.0 * 1000.0),
                                                  wayCurrent.x / (3600.0 * 1000.0)));
                                        index1[i1] = routeInfo.wayPointIndex[i1];
                                   }
                              }
                              result.setWayPointIndex(index1);
                              result.setWayPoint(waPos);
                         } else {
                              result.setWayPointIndex(new int[0]);
                              result.setWayPoint(null);
                         }
                    }

                    // 策略
                    result.setNaviStrategy(rr.precision);
               } else {
                    // 没有请求参数时直接从路线点中获得起终点
                    result.setStartPoint(new NaviLatLng(
                              routeInfo.points.get(0).y / (3600.0 * 1000.0),
                              routeInfo.points.get(0).x / (3600.0 * 1000.0)));
                    // Without a request, points must hold at least one entry, and pointCount - 1
                    // is used as the last index.
                    result.setEndPoint(new NaviLatLng(
                              routeInfo.points.get(routeInfo.pointCount - 1).y / (3600.0 * 1000.0),
                              routeInfo.points.get(routeInfo.pointCount - 1).x / (3600.0 * 1000.0)));
                    result.setWayPointIndex(new int[0]);
                    result.setWayPoint(null);
               }
               // 中心点
               double lat = (routeInfo.bounds.getTop() + routeInfo.bounds
                         .getBottom()) / 2 / (3600.0 * 1000.0);
               double lon = (routeInfo.bounds.getRight() + routeInfo.bounds.getLeft()) / 2
                         / (3600.0 * 1000.0);
               // The center is the midpoint of the bounds: top 144,000,000 and bottom 143,280,000
               // give 143,640,000, which is 39.9 after scaling.
               result.setCenterForPath(new NaviLatLng(lat, lon));

               RouteSectionGroup sectionData = curInnerPath.getNodeData();

               List<MapNaviStep> steps = new ArrayList<>();
               RouteSegment fxd_curr = null;
               // Step index of the group being collected. It starts at 0, so the first segments
               // merge only when their stepIndex is 0.
               int tempindex = 0;
               int stepTrafficLights = 0;
               int finalChargeLength = 0;

               int finalTollCost = 0;

               // Running time of the group held in fxd_curr.
               int merge_time_links = 0;
               // Segments with step indexes 0, 0, 1, 1, 2 and times 10, 20, 30, 40, 50 give three
               // steps: the first two merged with time 30, the next two with 70, and the last with
               // 50. A change of stepIndex flushes the group in fxd_curr and starts a new one from
               // the current segment. The last segment flushes whatever group it ends.
               for (int i = 0; i < routeInfo.segmentCount; i++) {
                    RouteSegment section = routeInfo.sections.get(i);
                    // 导航段序号变化时输出前面合并的导航段
                    if (section.stepIndex != tempindex) {
                         // With no group pending, the differing segment becomes a step by itself
                         // and nothing is carried forward.
                         if (fxd_curr == null) {
                              MapNaviStep step = buildStep(curInnerPath,
                                        routeInfo, sectionData, section);
                              tempindex = section.stepIndex;
                              // tollCost is the field buildStep has just filled for this step, so
                              // it must be read immediately after each buildStep call.
                              finalTollCost += this.tollCost;
                              finalChargeLength += step.getChargeLength();
                              stepTrafficLights += step.getTrafficLightCount();
                              steps.add(step);
                              section = null;
                         } else {
                              // The merged time is written into fxd_curr before building, because
                              // buildStep reads its time from the segment it is given.
                              fxd_curr.time = merge_time_links;
                              MapNaviStep step = buildStep(curInnerPath,
                                        routeInfo, sectionData, fxd_curr);

                              tempindex = section.stepIndex;
                              finalTollCost += this.tollCost;
                              finalChargeLength += step.getChargeLength();
                              stepTrafficLights += step.getTrafficLightCount();
                              steps.add(step);
                         }

                         if (section == null) {
                              fxd_curr = null;
                              merge_time_links = 0;
                              continue;
                         }

                         //复位操作
                         fxd_curr = new RouteSegment();
                         // A new group starts from a copy of the current segment, leaving the
                         // engine's segment untouched.
                         fxd_curr.toIndex = section.toIndex;
                         fxd_curr.fromIndex = section.fromIndex;
                         fxd_curr.stepIndex = section.stepIndex;
                         fxd_curr.time = section.time;//分段时间
                         merge_time_links = fxd_curr.time;

                         // A group begun on the last segment is flushed at once, since no later
                         // segment would flush it.
                         if (i == routeInfo.segmentCount - 1) {
                              MapNaviStep step = buildStep(curInnerPath,
                                        routeInfo, sectionData, fxd_curr);
                              tempindex = section.stepIndex;
                              finalTollCost += this.tollCost;
                              finalChargeLength += step.getChargeLength();
                              stepTrafficLights += step.getTrafficLightCount();
                              steps.add(step);
                              continue;
                         }
                    } else {
                         // First segment of a group when none is pending. Only fromIndex is taken
                         // from it here; the other fields are set just below.
                         if (fxd_curr == null) {
                              fxd_curr = new RouteSegment();
                              fxd_curr.fromIndex = section.fromIndex;
                              merge_time_links = 0;//分段时间
                         }

                         //设置复用结构体的结束点
                         fxd_curr.stepIndex = section.stepIndex;
                         merge_time_links += section.time;//分段时间
                         fxd_curr.toIndex = section.toIndex;

                         if (i != routeInfo.segmentCount - 1) {
                              continue;
                         }
                         fxd_curr.time = merge_time_links;
                         MapNaviStep step = buildStep(curInnerPath,
                                   routeInfo, sectionData, fxd_curr);

                         tempindex = section.stepIndex;
                         finalTollCost += this.tollCost;
                         finalChargeLength += step.getChargeLength();
                         stepTrafficLights += step.getTrafficLightCount();
                         steps.add(step);
                    }
               }

               // The camera total comes from the route group's item count, independently of the
               // per-step counts.
               if (null != curInnerPath.getGroup()) {
                    result.setCameraCount(curInnerPath.getGroup().itemCount);
               }

               // 总
               result.setStepsCount(steps.size());
               result.setTrafficLightCount(stepTrafficLights);
               result.setTollLength(finalChargeLength);
               result.setPromptInfo(curInnerPath.getSegment().label);
               result.setMainRoads(curInnerPath.getSegment().roads);
               result.setTaxiCost(curInnerPath.getSegment().cost);
               result.setSteps(steps);
               result.setStrategy(curInnerPath.strategy);
               // Per-step raw tolls are added first and rounded once here: 12,400 and 3,300 give
               // (15,700 + 500) / 1000 = 16.
               result.setTollCost((finalTollCost + 500) / 1000);

               // 返回结果
               return result;
          } else {
               return null;
          }
     }


     /**
      * Scratch output of buildStep: the raw toll of the last step built. convertRoutePath reads it
      * right after each call; between calls it holds a stale value.
      */
     int tollCost = 0;

     /**
      * Builds one MapNaviStep covering route points fromIndex to toIndex of linkCurrent. Length
      * comes from the distance prefix, and links are the nodes lying inside the range. Traffic
      * lights and cameras count when their point index falls in (fromIndex, toIndex], so a point
      * shared by two steps counts once, in the step that ends on it. As a side effect it sets
      * tollCost.
      */
     private MapNaviStep buildStep(RouteLine curInnerPath, RouteInfo routeInfo,
                                   RouteSectionGroup sectionData, RouteSegment linkCurrent) {
          MapNaviStep curNaviStep = new MapNaviStep();
          // Truncated to seconds, so 30,900 becomes 30.
          curNaviStep.setTime(linkCurrent.time / 1000);

          List<NaviLatLng> Coordinates = new ArrayList<NaviLatLng>();
          for (int i = linkCurrent.fromIndex; i <= linkCurrent.toIndex; i++) {
               Coordinates
                         .add(new NaviLatLng(
                                   routeInfo.points.get(i).y / (3600.0 * 1000.0),
                                   routeInfo.points.get(i).x / (3600.0 * 1000.0)));
          }
          curNaviStep.setCoords(Coordinates);
          curNaviStep.setStartIndex(linkCurrent.fromIndex);
          curNaviStep.setEndIndex(linkCurrent.toIndex);
          // Distance prefix values shrink along the route, so start minus end is positive: 1000 at
          // fromIndex and 300 at toIndex give 700.
          curNaviStep.setLength(routeInfo.distancePrefix[linkCurrent.fromIndex] - routeInfo.distancePrefix[linkCurrent.toIndex]);

          // 生成路段
          List<RouteNode> blockData = curInnerPath.getBlockData().nodes;
          List<MapNaviLink> Links = new ArrayList<MapNaviLink>();

          tollCost = 0;
          int ChargeLength = 0;
          for (int j = 0; j < blockData.size(); j++) {
               RouteNode route = blockData.get(j);
               int end = route.endIndex;
               // The last node's end index is reduced by one before the containment check, which
               // admits a final node whose end lies one past the step's last point.
               if (j == blockData.size() - 1) {// 终点
                    end = route.endIndex - 1;
               }

               // Only nodes lying wholly inside the step become links; a node that crosses a step
               // boundary is not added to either step.
               if (route.startIndex >= linkCurrent.fromIndex && end <= linkCurrent.toIndex) {
                    MapNaviLink link = buildLink(routeInfo, sectionData, route);
                    Links.add(link);
                    // Nodes with a nonzero toll add their raw toll to tollCost and their link
                    // length to the charged length.
                    if (route.toll != 0) {
                         tollCost += route.toll;
                         ChargeLength += link.getLength();
                    }
               }
          }

          // The raw toll is rounded to the nearest unit of 1000, so 2,600 becomes 3.
          curNaviStep.setTollCost((tollCost + 500) / 1000);
          curNaviStep.setChargeLength(ChargeLength);

          // 统计导航段内的红绿灯个数
          int TrafficLights = 0;
          if (sectionData != null) {
               List<RouteSectionGroup.Item> items = sectionData.items;
               if (sectionData.count > 0
                         && null != items && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                         int indexOfSegment1 = items.get(i).offset;
                         if (linkCurrent.fromIndex < indexOfSegment1
                                   && indexOfSegment1 <= linkCurrent.toIndex) {
                              TrafficLights++;
                         }
                    }
               }
          }

          curNaviStep.setTrafficLightCount(TrafficLights);

          // 统计导航段内的摄像头个数
          int CameraCount = 0;
          if (null != curInnerPath.getGroup()
                    && null != curInnerPath.getGroup().items) {
               RouteGroup group = curInnerPath.getGroup();
               for (int i = 0; i < group.itemCount; i++) {
                    int k = group.items.get(i).id;
                    if (linkCurrent.fromIndex < k && k <= linkCurrent.toIndex) {
                         CameraCount++;
                    }
               }
          }

          curNaviStep.setCameraCount(CameraCount);

          curNaviStep.setLinks(Links);
          return curNaviStep;
     }

     // 生成路段
     private MapNaviLink buildLink(RouteInfo routeInfo,
                                   RouteSectionGroup sectionData, RouteNode linkInfo) {
          // Converts one route node into a link. It takes the points from startIndex to endIndex
          // inclusive, the length from the distance prefix, the name, type and class, a rounded
          // time, and a traffic-light flag that is set when any light offset falls in (startIndex,
          // endIndex].
          MapNaviLink curNaviLink = new MapNaviLink();
          curNaviLink.setMapid(linkInfo.segmentId);
          curNaviLink.setLinkid(linkInfo.linkId);

          // 路段经过点列表
          List<NaviLatLng> Points = new ArrayList<NaviLatLng>();
          for (int j = linkInfo.startIndex; j <= linkInfo.endIndex; j++) {
               // An index equal to points.size() is skipped, which tolerates a last node whose
               // endIndex is one past the final point.
               if (j != routeInfo.points.size()) {
                    Points.add(new NaviLatLng(
                              routeInfo.points.get(j).y
                                        / (3600.0 * 1000.0),
                              routeInfo.points.get(j).x
                                        / (3600.0 * 1000.0)));
               }

          }

          curNaviLink.setCoords(Points);
          // 道路长度
          curNaviLink.setLength(routeInfo.distancePrefix[linkInfo.startIndex]
                    - routeInfo.distancePrefix[linkInfo.endIndex]);
          // 道路名称 如果为空则填充“无名道路”
          curNaviLink
                    .setRoadName(!TextUtils.isEmpty(linkInfo.fullName) ? linkInfo.fullName
                              : "无名道路");
          // 道路类型
          curNaviLink.setRoadType(linkInfo.levelData[0]);
          // 道路等级
          curNaviLink.setRoadClass(linkInfo.category);
          // 时间 转换成秒
          int linktime = (int) ((linkInfo.duration + 500) / 1000);
          // Links under half a second still report 1 second: a duration of 400 rounds to 0 and is
          // raised to 1.
          if (linktime == 0) {
               curNaviLink.setTime(1);
          } else {
               curNaviLink.setTime(linktime);
          }
          // 是否有红绿灯
          boolean TrafficLightBool = false;
          if (sectionData != null) {
               List<RouteSectionGroup.Item> items = sectionData.items;
               if (sectionData.count > 0
                         && null != items && items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                         int indexOfSegment1 = items.get(i).offset;
                         if (linkInfo.startIndex < indexOfSegment1
                                   && indexOfSegment1 <= linkInfo.endIndex) {
                              TrafficLightBool = true;
                         }
                    }
               }
          }
          curNaviLink.setTrafficLights(TrafficLightBool);
          return curNaviLink;
     }

     // ----------------------------- NaviListener 回调 ---------------------------------//

     @Override
     public void onCarPointUpdate(GemoPoint gp) {
          // Reports a car position from the engine. When neither DX nor DY is -1, they go to the
          // listener unscaled as latitude and longitude, with the point's bearing, emulatorSpeed
          // as speed, and status 1. Otherwise, during live navigation (type 1) the cached fix is
          // reported with status 0 after dividing by 3,600,000. For other types the location keeps
          // default coordinates and zero speed.
          NaviLatLng realLocation = new NaviLatLng();
          Log.e("hm", "onCarPointUpdate---1---");
          double longitude = 0;
          double latitude = 0;
          float Bearing = 0;
          float speed = 0;
          int locationMatchStatus = 0;
          float accuracy = 0.0f;
          double altitude = 0.0f;
          long time = 0;
          if (gp.DX != -1 && gp.DY != -1) {
               locationMatchStatus = 1;
               realLocation.setLatitude(gp.DY);
               realLocation.setLongitude(gp.DX);
               Bearing = gp.m_Bearing;
               speed = emulatorSpeed;
               Log.e("hm", "onCarPointUpdate---2---绑定成功");
          } else {
               Log.e("hm", "onCarPointUpdate---3---偏离或暂停");
               locationMatchStatus = 0;
               if (naviType == 1) {// 实时导航
                    Location location = locationManager
                              .getCurrentLocation();
                    if (location != null) {
                         speed = location.getSpeed();
                         accuracy = location.getAccuracy();
                         altitude = location.getAltitude();
                         time = location.getTime();
                         longitude = location.getLongitude();
                         latitude = location.getLatitude();
                         Bearing = location.getBearing();
                         realLocation.setLatitude(latitude / 3600000.0);
                         realLocation.setLongitude(longitude / 3600000.0);
                         locationMatchStatus = 0;
                         Log.e("hm", "onCarPointUpdate---3---传入GPS点");
                    }
               }
          }

          NaviLocationInfo locInfo = new NaviLocationInfo();
          locInfo.setAccuracy(accuracy);
          locInfo.setAltitude(altitude);
          locInfo.setCoord(realLocation);
          locInfo.setBearing(Bearing);
          locInfo.setSpeed(speed);
          locInfo.setTime(time);
          locInfo.setMatchStatus(locationMatchStatus);
          notifyLocationChange(locInfo);
          Log.e("MapNaviImpl", "更新客户端小车位置");
     }

     @Override
     public void onGpsOpenStatus(boolean enabled) {
          NaviLogger.getInstance().writeNaviLog("onGpsOpenStatus 回调函数被调用" + enabled);
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
               }
          }
     }

     /**
      * Like the other forwarding callbacks below, it calls listeners by index in registration
      * order.
      */
     @Override
     public void onReCalculateRouteForTrafficJam() {
          NaviLogger.getInstance().writeNaviLog("onReCalculateRouteForTrafficJam 回调函数被调用");
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onReCalculateRouteForTrafficJam();
               }
          }
     }

     @Override
     public void onReCalculateRouteForYaw() {
          NaviLogger.getInstance().writeNaviLog("onReCalculateRouteForYaw 回调函数被调用");
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onReCalculateRouteForYaw();
               }
          }
     }

     @Override
     public void onCalculateRouteSuccess() {
          NaviLogger.getInstance().writeNaviLog("onCalculateRouteSuccess 回调函数被调用");
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onCalculateRouteSuccess();
               }
          }
     }

     @Override
     public void onCalculateMultipleRoutesSuccess(int routeCount) {
          NaviLogger.getInstance().writeNaviLog("onCalculateMultipleRoutesSuccess 回调函数被调用" + routeCount);
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onCalculateMultipleRoutesSuccess(routeCount);
               }
          }
     }

     /**
      * This class also calls it directly with its own codes. Code 3 means GPS is off, a start
      * point is missing, or the wait for a fix timed out; code 5 means no destination is
      * available.
      */
     @Override
     public void onCalculateRouteFailure(int errorInfo) {

          NaviLogger.getInstance().writeNaviLog("onCalculateRouteFailure 回调函数被调用" + errorInfo);
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onCalculateRouteFailure(errorInfo);
               }
          }
     }

     @Override
     public void onGetNavigationText(int type, String text) {
          NaviLogger.getInstance().writeNaviLog("onGetNavigationText 回调函数被调用");
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onGetNavigationText(type, text);
               }
          }
     }

     @Override
     public void onEndEmulatorNavi() {
          NaviLogger.getInstance().writeNaviLog("onEndEmulatorNavi 回调函数被调用");
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onEndEmulatorNavi();
               }
          }
     }

     @Override
     public void onInitNaviFailure() {

     }

     @Override
     public void onInitNaviSuccess() {

     }

     /**
      * startNavi calls this itself, before the engine is started.
      */
     @Override
     public void onStartNavi(int type) {
          NaviLogger.getInstance().writeNaviLog("onStartNavi 回调函数被调用" + type);
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onStartNavi(type);
               }
          }
     }

     /**
      * Copies the internal location into the public type and sends the same MapNaviLocation object
      * to every listener, so a change made by one listener is seen by the ones after it.
      */
     public void notifyLocationChange(NaviLocationInfo locInfo) {
          NaviLogger.getInstance().writeNaviLog("onLocationChange 回调函数被调用");
          MapNaviLocation mlocInfo = new MapNaviLocation();
          mlocInfo.setAccuracy(locInfo.getAccuracy());
          mlocInfo.setAltitude(locInfo.getAltitude());
          mlocInfo.setCoord(locInfo.getCoord());
          mlocInfo.setBearing(locInfo.getBearing());
          mlocInfo.setSpeed(locInfo.getSpeed());
          mlocInfo.setTime(locInfo.getTime());
          mlocInfo.setMatchStatus(locInfo.getMatchStatus());

          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onLocationChange(mlocInfo);
               }
          }
     }

     /**
      * Converted once through convertNaviInfo, and the same NaviInfo object is shared by all
      * listeners.
      */
     @Override
     public void onNaviInfoUpdate(
               com.jalnovio.navi.model.NaviInfo naviinfo) {
          NaviLogger.getInstance().writeNaviLog("onNaviInfoUpdate 回调函数被调用");
          NaviInfo newInfo = convertNaviInfo(naviinfo);
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onNaviInfoUpdate(newInfo);
               }
          }
     }

     @Override
     public void onTrafficStatusUpdate() {
          NaviLogger.getInstance().writeNaviLog("onTrafficStatusUpdate 回调函数被调用");
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onTrafficStatusUpdate();
               }
          }
     }

     @Override
     public void onArrivedWayPoint(int wayID) {
          NaviLogger.getInstance().writeNaviLog("onArrivedWayPoint 回调函数被调用");
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onArrivedWayPoint(wayID);
               }
          }
     }

     @Override
     public void onArriveDestination() {
          NaviLogger.getInstance().writeNaviLog("onArriveDestination 回调函数被调用");
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onArriveDestination();
               }
          }
     }

     /**
      * A null lane array is ignored. Null entries stay null at the same index, so output positions
      * line up with the input.
      */
     @Override
     public void showLaneInfo(LaneInfo[] laneInfo) {
          NaviLogger.getInstance().writeNaviLog("showLaneInfo 回调函数被调用");
          if (null == laneInfo || laneInfo.length < 0) {
               return;
          }
          MapLaneInfo[] lanes = new MapLaneInfo[laneInfo.length];
          LaneInfo temp = null;
          for (int i = 0; i < laneInfo.length; i++) {
               temp = laneInfo[i];
               if (null != temp) {
                    lanes[i] = new MapLaneInfo(temp.backType, temp.selectType);
               }
          }
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).showLaneInfo(lanes);
               }
          }
     }

     @Override
     public void hideLaneInfo() {
          NaviLogger.getInstance().writeNaviLog("hideLaneInfo 回调函数被调用");
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).hideLaneInfo();
               }
          }
     }

     /**
      * Null cross info is ignored rather than forwarded.
      */
     @Override
     public void showCross(CrossInfo crossInfo) {
          NaviLogger.getInstance().writeNaviLog("showCross 回调函数被调用");
          if (null == crossInfo) {
               return;
          }
          MapNaviCross result = new MapNaviCross();
          result.setWidth(crossInfo.getWidth());
          result.setHeight(crossInfo.getHeight());
          result.setBitmap(crossInfo.getBitmap());
          result.setType(crossInfo.getType());

          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).showCross(result);
               }
          }
     }

     @Override
     public void hideCross() {
          NaviLogger.getInstance().writeNaviLog("hideCross 回调函数被调用");
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).hideCross();
               }
          }
     }

     @Override
     public void notifyParallelRoad(int errorInfo) {
          NaviLogger.getInstance().writeNaviLog("notifyParallelRoad 回调函数被调用");
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).notifyParallelRoad(errorInfo);
               }
          }

     }

     /**
      * The output array has one slot per input element: null areas leave null slots, and an empty
      * input still reaches listeners as an empty array. A null serviceAreas list throws before
      * anything is sent.
      */
     @Override
     public void onServiceAreaUpdate(ArrayList<ServiceArea> serviceAreas) {
          NaviLogger.getInstance().writeNaviLog("onServiceAreaUpdate 回调函数被调用");
          MapServiceAreaInfo[] serviceInfos = null;
          serviceInfos = new MapServiceAreaInfo[serviceAreas.size()];
          if (serviceAreas.size() > 0) {
               ServiceArea temp = null;
               for (int i = 0; i < serviceAreas.size(); i++) {
                    temp = serviceAreas.get(i);
                    if (null != temp) {
                         MapServiceAreaInfo info = new MapServiceAreaInfo();
                         info.setName(temp.name);
                         info.setRemainDist(temp.distance);
                         info.setType(temp.type);
                         serviceInfos[i] = info;
                    }
               }
          }
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onServiceAreaUpdate(serviceInfos);
               }
          }
     }

     /**
      * The ids are joined into a log string such as "3 , 5 , " before the array is forwarded
      * unchanged.
      */
     @Override
     public void hideMapNaviPath(int[] pathID) {
          NaviLogger.getInstance().writeNaviLog("hideMapNaviPath 回调函数被调用");
          String s = "";
          for (int i = 0; i < pathID.length; i++) {
               s += pathID[i];
               s += " , ";
          }
          NaviLogger.getInstance().writeNaviLog("hideMapNaviPath : " + s);
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).hideMapNaviPath(pathID);
               }
          }
     }

     /**
      * Logs the ids in the same form as hideMapNaviPath and forwards the array unchanged.
      */
     @Override
     public void refreshMapNaviPath(int[] pathID) {
          NaviLogger.getInstance().writeNaviLog("refreshMapNaviPath 回调函数被调用");

          String s = "";
          for (int i = 0; i < pathID.length; i++) {
               s += pathID[i];
               s += " , ";
          }
          NaviLogger.getInstance().writeNaviLog("hideMapNaviPath : " + s);
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).refreshMapNaviPath(pathID);
               }
          }
     }

     @Override
     public void onGetRadarFindPathTipsText(int type, String text) {
          NaviLogger.getInstance().writeNaviLog("onGetRadarFindPathTipsText 回调函数被调用");
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onGetRadarFindPathTipsText(type, text);
               }
          }
     }

     @Override
     public void reFreshRadarRoute(int routeID) {

     }

     @Override
     public void fasterroad(boolean isHavaFasterRoad) {

          NaviLogger.getInstance().writeNaviLog("fasterroad 回调函数被调用" + isHavaFasterRoad);
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).fasterroad(isHavaFasterRoad);
               }
          }
     }

     @Override
     public void roadMatchStatus(int status) {
          NaviLogger.getInstance().writeNaviLog("roadMatchStatus 回调函数被调用");
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).roadMatchStatus(status);
               }
          }
     }

     @Override
     public void onSectionSpeedStart(int sectionType, int speedLimit) {
          NaviLogger.getInstance().writeNaviLog("onSectionSpeedStart 回调函数被调用");
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onSectionSpeedStart(sectionType, speedLimit);
               }
          }
     }

     @Override
     public void onSectionSpeedEnd(int sectionType, int speedLimit) {
          NaviLogger.getInstance().writeNaviLog("onSectionSpeedEnd 回调函数被调用");
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onSectionSpeedEnd(sectionType, speedLimit);
               }
          }
     }

     @Override
     public void onSectionSpeedUpdate(int sectionType, int speedLimit, int movingDistance) {
          NaviLogger.getInstance().writeNaviLog("onSectionSpeedUpdate 回调函数被调用");
          if (listeners.size() > 0) {
               for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onSectionSpeedUpdate(sectionType, speedLimit, movingDistance);
               }
          }
     }

     // ----------------------------- Offine ---------------------------------//

     private int routeStrategy;// 路线策略
     /**
      * Destination of the last GPS-based calculate call, reused by replays and by
      * reCalculateRoute. Nothing in this class sets it back to null, so it outlives the navigation
      * that set it.
      */
     private NaviLatLng lastDestination;// 路线终点
     /**
      * Set by messageHandler just before a replay and cleared once a route is requested; while it
      * is true, via points are not reset. If a replay stops early, for example because GPS has
      * been switched off, it stays true for the next call.
      */
     private boolean recalculating = false;// 是否为等到GPS后的重新计算
     // true表示不需要重新设置途经点

     class WaitGPSRunnable implements Runnable {
          /**
           * Message code posted to messageHandler when a fix arrives: 1, 2 or 3, as given to
           * waitForGps.
           */
          int isDeving = -1;

          public WaitGPSRunnable(int isDevflag) {
               this.isDeving = isDevflag;
          }

          @Override
          public void run() {

               // Waits one second, then polls once a second while there is no fix and
               // gpsWaitRetries is at most 20. Starting from 0, that is 21 polls, so the thread
               // gives up after about 22 seconds. It then resets the shared wait state and posts
               // isDeving if a fix exists, or 10 otherwise, so the retry or failure runs on
               // messageHandler's thread.
               try {
                    Thread.sleep(1000L);
               } catch (InterruptedException e) {
                    e.printStackTrace();
               }
               while (true) {
                    if (locationManager.getCurrentLocation() == null
                              && gpsWaitRetries <= 20) {
                         try {
                              Thread.sleep(1000L);
                              gpsWaitRetries++;
                         } catch (InterruptedException e) {
                              e.printStackTrace();
                         }
                    } else {
                         break;
                    }
               }
               // Cleared before the message is posted so the replayed request can start a new wait
               // if it needs one.
               waitingGps = false;
               gpsWaitRetries = 0;

               if (locationManager.getCurrentLocation() != null) {
                    messageHandler.sendMessage(messageHandler
                              .obtainMessage(isDeving));
               } else {
                    messageHandler.sendMessage(messageHandler.obtainMessage(10));
               }
          }
     }

     // 是否正在等待GPS数据
     boolean waitingGps = false;

     // 等待GPS的秒数
     int gpsWaitRetries = 0;

     /**
      * 等待GPS来源
      *
      * @param type 获得GPS后发送的消息类型
      */
     private void waitForGps(int type) {
          // Only one wait thread runs at a time. A call made while waiting returns at once and its
          // message type is lost, so a walking request made while a driving request waits gets
          // only the driving replay.
          if (waitingGps)
               return;
          waitingGps = true;

          WaitGPSRunnable wgps = new WaitGPSRunnable(type);// 启动gps查询线程
          new Thread(wgps).start();
     }

     /**
      * 在线更新PlaySection配置
      */
     private void downloadPlaySection() {
          // Checks the local PlaySection.xml and asks the server for a newer one. The version sent
          // is the first field of parsePlaySectionVersion's result, or "0" when no local file
          // exists; a local file that fails to parse stops the check. Nothing is requested without
          // a network. The download is saved as tempPlaySection.xml and handled in
          // onDownloadSuccess.
          String offlinePath = ConfigManager.getInstance().getPath(PathKey.OfflinePath);
          File n = new File(offlinePath + "/download/PlaySection.xml");
          String tempVersonString = "0";
          if (n.exists()) {
               tempVersonString = parsePlaySectionVersion(n);
               if (tempVersonString == null) {
                    return;
               }
               // "12_3450_1" gives "12". A file parsed without a navi element yields an empty
               // string, so the version sent is empty.
               tempVersonString = tempVersonString.split("_")[0];
          }

          if (NetUtil.getNetworkState(context) == 0) {// 无网络
               return;
          }
          String url;
          if (ConfigManager.getInstance().isSettingEnabled(SettingKey.isHTTPS))
               url = ConfigManager.getInstance().getUrl(UrlKey.NaviDownURL) + "?APP=NAVI&type=PlaySection&version="
                         + tempVersonString + "&GZ=0";
          else
               url = ConfigManager.getInstance().getUrl(UrlKey.NaviDownURL) + "?APP=NAVI&type=PlaySection&version="
                         + tempVersonString + "&GZ=0";
          DownLoadTask task = new DownLoadTask.Builder()
                    .setId("tempPlaySection")
                    .setUrl(url)
                    .setFileName("tempPlaySection.xml")
                    .setListener(this).build();
          downloadManager.addDownloadTask(task);
     }

     @Override
     public void onError(DownLoadTask task, String msg, int code) {

     }

     @Override
     public void onDownloading(DownLoadTask task, long progress, long speed,
               String size) {
          Log.e("hm", "正在下载。。。" + progress);
     }

     @Override
     public void onPause(DownLoadTask task, long progress, long speed,
               String size) {
          Log.e("hm", "暂停");
     }

     @Override
     public void onCancel(DownLoadTask task) {
          Log.e("hm", "取消");
     }

     /**
      * Parses the downloaded file and takes the second underscore field, the navi len value, as
      * version; a missing second field counts as "0". Version "0" deletes the download, so
      * "12_0_1" is discarded. Any other value, such as in "12_3450_1", replaces PlaySection.xml by
      * delete then rename and cancels the task record. A download that fails to parse is left in
      * place.
      */
     @Override
     public void onDownloadSuccess(DownLoadTask task, String msg, File f) {
          Log.e("hm", "下载成功");
          String offlinePath = ConfigManager.getInstance().getPath(PathKey.OfflinePath);
          File n = new File(offlinePath + "/download/PlaySection.xml");

          String version = "0";
          String playSection = parsePlaySectionVersion(f);
          if (playSection == null) {
               return;
          }
          String[] array = playSection.split("_");
          if (array.length > 1) {
               version = array[1];
          }

          if (version.equals("0")) {
               f.delete();
               Log.e("hm", "没有最新更新,删除缓存");
          } else {
               if (n.exists()) {
                    n.delete();
                    Log.e("hm", "删除老文件");
               }

               f.renameTo(n);
               Log.e("hm", "重命名");
               downloadManager.cancel(task.getId());
               Log.e("hm", "删除数据库记录");
          }
     }

     /**
      * Reads the file with a pull parser and returns "version_len_res". version comes from the
      * last data element seen before the first navi element, and len and res come from that navi
      * element; missing attributes stay "0". A data element with version 12 followed by a navi
      * element with len 3450 and res 1 gives "12_3450_1". Without a navi element it returns an
      * empty string; a missing file or a parse error returns null.
      */
     public String parsePlaySectionVersion(File n) {
          if (null != n && n.exists()) {
               StringBuffer buff = new StringBuffer();
               String data_version = "0";
               String Navi_length = "0";
               String Navi_res = "0";

               InputStream in = null;
               try {
                    in = new FileInputStream(n);
                    XmlPullParserFactory xmlFactory = XmlPullParserFactory
                              .newInstance();
                    XmlPullParser parser = xmlFactory.newPullParser();
                    // Input is read as UTF-8 whatever the file declares.
                    parser.setInput(in, "utf-8");
                    int eventType = parser.getEventType();

                    int endDoc = XmlPullParser.END_DOCUMENT;
                    while (eventType != endDoc) {
                         String Name = parser.getName();
                         switch (eventType) {
                              case XmlPullParser.START_DOCUMENT:
                                   break;
                              case XmlPullParser.START_TAG:
                                   if ("data".equalsIgnoreCase(Name)) {
                                        String version = parser.getAttributeValue(null,
                                                  "version");
                                        data_version = (version != null) ? version : data_version;
                                   } else if ("navi".equalsIgnoreCase(Name)) {
                                        String length = parser.getAttributeValue(null,
                                                  "len");
                                        Navi_length = (length != null) ? length : Navi_length;
                                        String res = parser.getAttributeValue(null,
                                                  "res");
                                        Navi_res = (res != null) ? res : Navi_res;

                                        // Returns on the first navi element, so later elements are
                                        // not read; the finally block still closes the stream.
                                        return buff.append(data_version).append("_")
                                                  .append(Navi_length).append("_")
                                                  .append(Navi_res).toString();
                                   }
                                   break;
                              case XmlPullParser.END_TAG:
                                   break;
                         }
                         eventType = parser.next();
                    }
                    return buff.toString();

               } catch (Exception e) {
                    e.printStackTrace();
               } finally {
                    if (null != in) {
                         try {
                              in.close();
                         } catch (Exception e) {
                              e.printStackTrace();
                         }
                         in = null;
                    }
               }
          }
          return null;
     }
}
