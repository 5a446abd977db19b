/*
 * Sets up the map application's process. onCreate runs once per process and starts each subsystem
 * in a fixed order: crash reporting, configuration, HTTP factories, databases, broadcast
 * receivers, navigation recorders, data services, speech, offline maps, sharing and push, logging
 * elapsed time through a TimeLogger as it goes. It stores itself in the static field app and its
 * application context in a private static field; getAPNType, getUserAction and reInitApp read
 * these, so they depend on onCreate having run. Many public static fields hold app-wide state such
 * as route endpoints, search words and protocol responders, which the getters and setters here
 * also read and write.
 */
package com.bridevex.minimap;

import com.bridevex.minimap.busline.BusLineRemindManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.map.GeoPoint;
import com.jalnovio.share.util.tool.ShareSdkInitializer;
import com.pelbetec.push.broadcast.PushBroadcastUtil;
import com.pelbetec.push.target.PushAgent;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.tts.TtsService.TTSController;
import com.bridevex.baselib.net.http.HttpTaskFactory;
import com.bridevex.baselib.os.SmsManagerEx;
import com.bridevex.baselib.os.TelephonyManagerEx;
import com.bridevex.baselib.os.qualcomm.QualcommSystem;
import com.bridevex.birdmap.NaviFeedbackService;
import com.bridevex.birdmap.broadcast.receiver.ObnoFenPushReceiver;
import com.bridevex.birdmap.broadcast.receiver.NetChangeReceiver;
import com.bridevex.birdmap.cityinfo.CityDataService;
import com.bridevex.birdmap.cityinfo.CityInfoManager;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.ConfigSettingBase;
import com.bridevex.birdmap.config.ServerConfigManager;
import com.bridevex.birdmap.cross.data.CrossDataManager;
import com.bridevex.birdmap.db.DbContextHelper;
import com.bridevex.birdmap.dialog.CustomDialogFactory;
import com.bridevex.birdmap.dish_live.cache.DishLiveDraftDataService;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.html.html_template.HtmlTemplateManager;
import com.bridevex.birdmap.locversion.data.UserBehave;
import com.bridevex.birdmap.login.AuthToken;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LoginManager;
import com.bridevex.birdmap.login.dataset.TokenService;
import com.bridevex.birdmap.menu_util.PreferencesUtil;
import com.bridevex.birdmap.net.HttpTaskFactoryOM;
import com.bridevex.birdmap.net.ap.utils.commen.GetUserInfoHelper;
import com.bridevex.birdmap.net.ap.utils.runtime_park.RuntimeParkTaskManager;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.net.msp.MspHandlerThread;
import com.bridevex.birdmap.net.msp.RealTimeBusOrderStatus;
import com.bridevex.birdmap.net.msp.RoadVideoOrderStatus;
import com.bridevex.birdmap.net.msp.RuntimeParkOrderStatus;
import com.bridevex.birdmap.notify.MessageManager;
import com.bridevex.birdmap.roadcamera.CMRoadCameraDataTool;
import com.bridevex.birdmap.roadlive.cache.RoadLiveDraftDataService;
import com.bridevex.birdmap.routeplan.request.NaviRouteManager;
import com.bridevex.birdmap.splashy.SplashyImageManager;
import com.bridevex.birdmap.system.CMContactsManager;
import com.bridevex.birdmap.upload.UserTrack;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.birdmap.util.QualityMonitoringRecorder;
import com.bridevex.birdmap.util.TimeLogger;
import com.bridevex.birdmap.util.TimeRecorder;
import com.bridevex.dataset.dao.routeline.RouteLineSaveDataService;
import com.bridevex.dataset.dao.serverconfig.ServerConfigService;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.datacache.CacheDataService;
import com.bridevex.minimap.favorite.FavoriteSaveService;
import com.bridevex.minimap.fromto.NaviFromToHistoryService;
import com.bridevex.minimap.launch_record.LaunchRecorder;
import com.bridevex.minimap.log.CrashHandler;
import com.bridevex.minimap.navi.NaviTrackRecorder;
import com.bridevex.minimap.protocol.ass.AssBusRouteResponsor;
import com.bridevex.minimap.protocol.ass.AssPositionSearchResponsor;
import com.bridevex.minimap.protocol.mps.MpsPositionSearchResponsor;
import com.bridevex.minimap.searchhistory.SearchHistoryDataService;
import com.bridevex.minimap.splash.SplashyActivity;
import com.bridevex.minimap.track.TrackLineService;
import com.bridevex.minimap.track.TrackPointService;
import com.bridevex.minimap.update.offlinemap.CmOfflineMapManager;
import com.bridevex.navi.NaviInfoRecorder;
import com.tencent.bugly.Bugly;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapStatic extends MultiDexApplication {

    /**
     * Assigned in onCreate right after super.onCreate(); null until then, so static helpers that
     * read it must not be called earlier.
     */
    public static MapStatic app;
    private static final String LOG_TAG = "minimap";
    public static final String START_LOG_TAG = "launchtime";
    public static float compassValue = 0.0F;
    public static int oldX = 0;
    public static int oldY = 0;
    public static int method;
    public static final String LOCALMAP_DOWNLOAD = "localmapdownload3_3";
    public static final String LOCALMAP_UPDATE = "localmapupdate";
    public static POI mCenterPoi = null;
    public static String address;
    public static String cityName;
    public static String searchName;
    public static String cateName;
    public static String keyword;
    public static String suggestword;
    public static String keywordCode;
    public static String mapPlace = "";
    public static GeoPoint fromPt = null;
    public static GeoPoint toPt = null;
    public static String centerAddr;
    public static boolean offlineNavi = false;
    public static boolean isCarAssistance = false;
    public static String sAdCode = "";
    public static boolean removelock = false;
    public static String myPlace = "";
    public static String myNearPOI = "";
    public static String cityCode;
    public static String customAnd;
    public static String custom;
    public static Rect mMapRect;
    public static boolean isReallyTrafficeOpen = false;
    public static boolean isRunning = false;
    public static final String gAmapVersion = "2.3.2";
    public static String busLineCityCode = "";
    public static String mSwitchCity;
    /**
     * Final reference to one shared GeoPoint; callers can change its contents but cannot replace
     * the object.
     */
    public static final GeoPoint centerPt = new GeoPoint();
    public static final String SPEECH_URL = "http://speech.example/msp.do";
    public static final String SPEECH_APPID = "YOUR_SPEECH_APPID";
    public static boolean FromSesetCordinate = false;
    public static boolean ToSesetCordinate = false;
    public static POI FromPoint = null;
    public static POI ToPoint = null;
    public static AssBusRouteResponsor busRouteResponsor = null;
    public static MpsPositionSearchResponsor searchResponsor = null;
    public static AssPositionSearchResponsor assSearchResponsor = null;
    public static boolean isTrackFirstLocationSuccess;
    /**
     * Registered in onCreate for airplane-mode changes, so MessageManager polling is stopped or
     * restarted when the setting flips.
     */
    public AirplaneModeBroadcastReceiver mAirPlaneModeBr = null;
    /**
     * Registered in onCreate for connectivity changes and unregistered in onTerminate; the same
     * instance must be passed to both calls.
     */
    public NetChangeReceiver mNetReceiver = null;
    public static Bus[] busElementBuf;
    public static long gpsTime = 0L;
    public static boolean bCalling = false;
    public static boolean mbCallpos = false;
    public static final String ACTION_PHONE_125850002 = "mapstatic.action_phone_125850002";
    /**
     * Created on the first getUserAction call and reused after that.
     */
    private static UserAction mUserAction;
    public static String fromName = "";
    public static String toName = "";
    public static String fromCityCode;
    public static String toCityCode;
    public static final String CURCITY_ADCODE = "current_adcode";
    /**
     * exitApp calls finish() on every activity in this list before killing the process, so an
     * activity left out of it is not finished there.
     */
    public static List<Activity> activityList = new ArrayList<>();
    /**
     * Three-digit leading segments accepted by patternPhoneNumber; each one must be followed by
     * exactly eight more digits.
     */
    static final String[] PHONENUMBER_PREFIX = {"134", "135", "136", "137",
            "138", "139", "147", "150", "151", "152", "157", "158", "159", "182", "183", "187", "188"};

    public static final int APP_STATUS_KILLED = 0;
    public static final int APP_STATUS_NORMAL = 1;
    /**
     * Starts as APP_STATUS_KILLED for each new process, because static fields reset whenever the
     * process is recreated.
     */
    public static int APP_STATUS = APP_STATUS_KILLED;

    public static final String ONEKEY_SHAKE = "oneKeyShake";

    public static boolean isNeedShowShare;

    /**
     * Created in onCreate after the early timing spans are measured, and then records a named
     * checkpoint after each initialization step.
     */
    private TimeLogger timeLogger;

    /**
     * Reads MapStatic.app, so it must run after onCreate has assigned app, which it does.
     */
    private void initConfig() {
        AutoNaviSettingConfig.instance().init(MapStatic.app);
    }

    /**
     * Set as the first step of onCreate so that getAppContext, and with it reInitApp, has a
     * context.
     */
    private static Context context;

    @Override
    public void onCreate() {

        context = this.getApplicationContext();

        // 记录应用启动记录
        LaunchRecorder.getInstance().startRecord();

        // Runs after the launch recorder starts, so the recorded launch covers the framework's own
        // onCreate work as well.
        super.onCreate();

        Log.d("launchtime", "Start init");
        app = this;

        // init JNI
        Log.d("launchtime", "init JNI");
        // Each record() call returns the time since the previous mark, so the three spans below
        // measure consecutive phases: startup, the platform wrapper setup, and logger creation.
        TimeRecorder trBeginInitApp = new TimeRecorder();
        trBeginInitApp.start();
        long appInitTimeSpan = trBeginInitApp.record();

        // init log config
        Log.d("launchtime", "init log config");
        TelephonyManagerEx.init(this.getApplicationContext());
        SmsManagerEx.init(this.getApplicationContext());
        QualcommSystem.mContext = this.getApplicationContext();
        ConfigSettingBase.initConfigBase(this.getApplicationContext());
        long loadLogConfigTimeSpan = trBeginInitApp.record();
        timeLogger = new TimeLogger("minimap", "app onCreate");

        // create log
        long createLoggerTimeSpan = trBeginInitApp.record();
        // The three measured spans are joined into one semicolon-separated message, for example
        // "loadConfigTimeSpan=0;loadLogConfigTimeSpan=12;createLoggerTimeSpan=1".
        timeLogger.start("loadConfigTimeSpan=" + appInitTimeSpan
                + ";loadLogConfigTimeSpan=" + loadLogConfigTimeSpan
                + ";createLoggerTimeSpan=" + createLoggerTimeSpan);
        timeLogger.record("createTestLogger finished");

        // Set up early so that failures in the initialization steps after it are already caught by
        // the crash handler.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        // The report server URL is set before Bugly.init, so the SDK uses that endpoint from the
        // start.
        com.tencent.bugly.crashreport.CrashReport.setServerUrl(getString(com.bridevex.birdmap.R.string.bugly_server_url));
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        timeLogger.record("test log print finished");

        initConfig();
        timeLogger.record("initConfig finished");

        // init http
        HttpTaskFactoryOM.init();
        timeLogger.record("HttpTaskFactory.init finished");
        MspHandlerThread.instance().init();
        timeLogger.record("HttpTaskHmp.init finished");

        // Passes the instance configured by HttpTaskFactoryOM.init() above into the shared
        // factory, so the two calls must stay in this order.
        HttpTaskFactory
                .initInstance(HttpTaskFactoryOM.instance());
        timeLogger.record("HttpTaskFactoryMap.initFactoryInstance finished");
        Log.d("launchtime", "init HttpTask");

        // init UserInfoManager
        UserInfoManager.init(DbContextHelper
                .getMainDbContext(this.getApplicationContext()));
        // UserInfoManager and SplashyImageManager both receive the main database context obtained
        // through the same helper.
        SplashyImageManager.init(DbContextHelper
                .getMainDbContext(this.getApplicationContext()));

        // init LoginManager
        LoginManager.init(this.getApplicationContext());

        // init MessageManager
        mAirPlaneModeBr = new AirplaneModeBroadcastReceiver();
        // Registered before MessageManager.init; the receiver calls MessageManager.instance()
        // whenever airplane mode changes.
        registerReceiver(mAirPlaneModeBr, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        timeLogger.record("registerReceiver finished");
        MessageManager.init(this);
        timeLogger.record("MessageManager.getInstance finished");
        timeLogger.record("super.onCreate finished");

        // set DialogFactory
        App.setDialogFactory(new CustomDialogFactory());
        timeLogger.record("App.setDialogFactory finished");

        timeLogger.record("ChaMaUtil.init finished");

        Log.d("launchtime", "init Log tools");
        // 创建地图文件目录
        boolean hasSdcard = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        // Uses the external storage root when it is mounted and the device data directory
        // otherwise, then appends cmccmapbird/mini_mapv3/vmap/ with platform separators and a
        // trailing one.
        String baseFilePath = "";
        if (hasSdcard) {
            baseFilePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            baseFilePath = Environment.getDataDirectory().getAbsolutePath();
        }
        baseFilePath = baseFilePath + File.separator + "cmccmapbird"
                + File.separator + "mini_mapv3" + File.separator + "vmap"
                + File.separator;
        final String baseFilePath_index = baseFilePath;
        final File path_index = new File(baseFilePath);
        // The directory is created on a new thread, and only when it is missing, so onCreate does
        // not wait for file system work; code that runs later cannot assume the directory already
        // exists.
        if (!path_index.exists()) {
            new Thread() {
                @Override
                public void run() {
                    path_index.mkdirs();
                }

                // Writes four map index files from the assets into the vmap directory, one copy
                // call per file.
                private void copyMapToSdcard(AssetManager am) {
                    copyFileFromToDir(baseFilePath_index, "wd.dat", am);
                    copyFileFromToDir(baseFilePath_index, "wd.ind", am);
                    copyFileFromToDir(baseFilePath_index, "sti.dat", am);
                    copyFileFromToDir(baseFilePath_index, "sti.ind", am);
                }

                // Passes a piece count of zero, which selects copying a single asset with the same
                // name.
                private void copyFileFromToDir(String dirPath, String fileName,
                                               AssetManager am) {
                    copyFileFromToDir(dirPath, fileName, am, 0);
                }

                // Creates the directory and an empty target file when missing, then opens the
                // target for writing, which replaces any earlier content.
                private void copyFileFromToDir(String dirPath, String fileName, AssetManager am, int nCount) {
                    File f = new File(dirPath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                    // createNewFile errors are ignored; the FileOutputStream opened below creates
                    // the file on its own anyway.
                    File destFile = new File(dirPath, fileName);
                    if (!destFile.exists()) {
                        try {
                            destFile.createNewFile();
                        } catch (IOException e) {
                        }
                    }
                    InputStream is = null;
                    FileOutputStream os = null;
                    try {
                        byte[] buffer = new byte[4096];
                        os = new FileOutputStream(destFile);
                        // With nCount 0 the asset named fileName is copied directly; with nCount
                        // 3, for example, assets fileName_0, fileName_1 and fileName_2 are
                        // appended one after another in index order.
                        if (nCount <= 0) {
                            is = am.open(fileName);
                            int len = 0;
                            while ((len = is.read(buffer)) >= 0) {
                                os.write(buffer, 0, len);
                            }
                            is.close();

                        } else {
                            // 依次拼接分片文件 fileName_0 ... fileName_(nCount-1)
                            for (int i = 0; i < nCount; i++) {
                                is = am.open(fileName + "_" + i);
                                int len = 0;
                                while ((len = is.read(buffer)) >= 0) {
                                    os.write(buffer, 0, len);
                                }
                                is.close();
                            }
                        }
                        // Exceptions during the copy are caught below and not rethrown; the
                        // finally block closes both streams either way.
                        os.flush();
                    } catch (Exception ex) {
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                            }
                        }
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }.start();
        }

        Log.d("launchtime", "init files");
        timeLogger.record("copy map file finished");

        // 注册网络变化
        mNetReceiver = new NetChangeReceiver();
        // The connectivity receiver gets its own filter here; the airplane-mode receiver above
        // uses a different one.
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(mNetReceiver, filter);

        // init Navi
        NaviInfoRecorder.instance().init(this.getApplicationContext());
        NaviTrackRecorder.instance().init(this.getApplicationContext());

        CrossDataManager.init(this.getApplicationContext(), this.getMainLooper());
        UserTrack.getInstance().init(this.getApplicationContext());
        Log.d("launchtime", "init manager");
        QualityMonitoringRecorder.instance().init(
                this.getApplicationContext());
        UserBehave.init(this.getApplicationContext());
        CMContactsManager.initContext(this.getApplicationContext());
        CMRoadCameraDataTool.initContext(this.getApplicationContext());

        // init RuntimePark
        RuntimeParkTaskManager.init(this.getApplicationContext());
        // 初始化html拷贝
        HtmlTemplateManager.getInstance()
                .init(getApplicationContext());

        // 热门景点
        HotScenicRequestManager.init(getApplicationContext());

        // 地点收藏初始化
        FavoriteSaveService.init(getApplicationContext());

        NaviFromToHistoryService.init(getApplicationContext());

        SearchHistoryDataService.init(getApplicationContext());

        CacheDataService.init(getApplicationContext());

        // 路况直播途径缓存
        RoadLiveDraftDataService.init(getApplicationContext());

        // 路线收藏
        RouteLineSaveDataService.init(getApplicationContext());

        // 美食直播途径缓存
        DishLiveDraftDataService.init(getApplicationContext());

        // 初始化城市数据服务
        CityDataService.init(getApplicationContext());

        // 城市信息管理器初始化
        CityInfoManager.init(getApplicationContext());
        // Called right after CityInfoManager.init, which the getInstance() call depends on.
        CityInfoManager.getInstance().updateCityInfo();
        SwitchedCurrentCityHelp.getInstance().init(getApplicationContext());

        TokenService.init(getApplicationContext());

        RuntimeParkOrderStatus.instance().init(getApplicationContext());

        ServerConfigService.init(this);
        NaviFeedbackService.init(this);

        TrackLineService.init(getApplicationContext());
        TrackPointService.init(getApplicationContext());

        RoadVideoOrderStatus.instance().init(getApplicationContext());
        RealTimeBusOrderStatus.instance().init(getApplicationContext());
        BusLineRemindManager.instance().init(getApplicationContext());

        // TTSController receives its context before initVoice creates the speech utility.
        TTSController.initContext(getApplicationContext());
        initVoice();

        initOfflineMapDownloadDirectory();

        /**
         * 初始化 离线地图的内容.
         */
        CmOfflineMapManager.init(this);

        GetUserInfoHelper.init(this);

        // Registered once for the whole process, so it sees the lifecycle events of every activity
        // started after this point.
        this.registerActivityLifecycleCallbacks(new CmapActivityLifeCycle());

        // init share sdk
        ShareSdkInitializer.init(this);

        CMLoginManager.init(this);
        AuthToken.init(this);

        AboardOrderManager.instance().init(this.getApplicationContext());

        NaviRouteManager.instance().init(this.getApplicationContext());

        // 推送
        PushAgent.init(this);
        // PushAgent.init runs first, then the receiver for push broadcasts is registered.
        ObnoFenPushReceiver receiver = new ObnoFenPushReceiver();
        PushBroadcastUtil.registerReceiver(this, receiver);

        // Runs at the end of every onCreate, so "isFirst" is true again after each process start.
        PreferencesUtil.setPreferences(this, "isFirst", true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install has to run during attachBaseContext, before onCreate, so that classes
        // from secondary dex files can be loaded.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private void initVoice() {
        // Builds comma-separated key=value pairs for the speech SDK:
        // "appid=<SPEECH_APPID>,lib_name=Operatormsc,engine_mode=msc".
        StringBuilder param = new StringBuilder();
        param.append("appid=" + SPEECH_APPID);
        param.append(",");
        param.append("lib_name=Operatormsc");
        param.append(",");
        param.append("engine_mode=msc");
        SpeechUtility.createUtility(getApplicationContext(), param.toString());

    }

    private void initOfflineMapDownloadDirectory() {
    }

    /**
     * Uses reflection to get the current ActivityThread and set its private mHiddenApiWarningShown
     * field to true; each block prints any exception it hits and carries on.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The getters and setters below read and write the static fields shared by the whole process,
     * so a value set through one call is visible everywhere.
     */
    public POI getFromPoint() {
        return FromPoint;
    }

    public void setFromPoint(POI poi) {
        app.FromPoint = poi;
    }

    public POI getToPoint() {
        return ToPoint;
    }

    public void setToPoint(POI poi) {
        app.ToPoint = poi;
    }

    public AssBusRouteResponsor getBusRouteResponsor() {
        return busRouteResponsor;
    }

    public void setBusRouteResponsor(AssBusRouteResponsor responsor) {
        app.busRouteResponsor = responsor;
    }

    public MpsPositionSearchResponsor getSearchResponsor() {
        return searchResponsor;
    }

    public void setSearchResponsor(MpsPositionSearchResponsor responsor) {
        app.searchResponsor = responsor;
    }

    public void setAssSearchResponsor(AssPositionSearchResponsor responsor) {
        app.assSearchResponsor = responsor;
    }

    public AssPositionSearchResponsor getAssSearchResponsor() {
        return assSearchResponsor;
    }

    // 获取离线城市是否自动下载，true代表自动，否则手动
    public boolean isCityMapAutoDownload() {
        // Returns the setting held by AutoNaviSettingConfig; false is passed in the call.
        return AutoNaviSettingConfig.instance().getOfflineMapAutoDownLoadStatus(false);
    }

    /**
     * 判断当前系统是否带有GPS设备
     *
     * @param context
     * @return true False
     */
    public static boolean hasGPSDevice(Context context) {
        // Returns false when the location service or its provider list is null; otherwise reports
        // whether the GPS provider is in the list at all, whether or not it is turned on.
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * 判断GPS是否开启
     *
     * @param context
     * @return true False
     */
    public static boolean isGpsOpen(Context context) {
        // Unlike hasGPSDevice, this reports whether the GPS provider is enabled in the user's
        // settings.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // gps定位
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    // 飞行模式切换广播接受器
    class AirplaneModeBroadcastReceiver extends BroadcastReceiver {

        private AirplaneModeBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only for this action; the check keeps other intents from
            // reaching the switch.
            if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                // 飞行模式
                switch (Settings.System.getInt(context.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON, 0)) {
                    // The setting reads 1 when airplane mode is on (0 is the default if it is
                    // absent), and then message fetching is stopped.
                    case 1:

                        // 关闭消息
                        MessageManager.instance().stopGetNotice();
                        break;
                    // Airplane mode turned off restarts the message manager; any other value is
                    // ignored.
                    case 0:

                        // 启用消息
                        MessageManager.instance().start();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Android does not call onTerminate on production devices, so this cleanup only runs in
     * emulated process environments.
     */
    @Override
    public void onTerminate() {
        // 注销广播
        unregisterReceiver(mNetReceiver);
        // 注销监听
        ServerConfigManager.getInstance().releaseListener();

        super.onTerminate();
    }

    /**
     * 获取网络类型 2:wifi 1:移动网络 -1:未连接或其他
     *
     * @return
     */
    public static int getAPNType() {
        // Uses the static app, so this works only after onCreate has run.
        MapStatic ma = app;
        ConnectivityManager cm = (ConnectivityManager) ma
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

        // No active network, or one that is present but not connected, both give -1.
        if (activeNetInfo == null) {
            return -1;
        } else {
            if (activeNetInfo.isConnected() == false) {
                return -1;
            }

            int type = activeNetInfo.getType();

            // Only Wi-Fi (2) and mobile (1) are told apart; any other connection type, such as
            // Ethernet, drops through to -1.
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    return 2;
                case ConnectivityManager.TYPE_MOBILE:
                    return 1;
                default:
                    break;
            }
        }

        return -1;
    }

    /**
     * Uses app as the context, so the first call has to come after onCreate.
     */
    public static UserAction getUserAction() {
        if (mUserAction == null) {
            mUserAction = UserAction.getInstance(app);

        }
        return mUserAction;
    }

    /**
     * 方法描述：重新初始化应用,返回首界面
     */
    public static void reInitApp() {
        // Starts the splash screen from the application context saved in onCreate.
        Intent intent = new Intent(getAppContext(), SplashyActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // clears the existing task so the splash screen becomes its root.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        getAppContext().startActivity(intent);
    }

    /**
     * Returns the context saved at the start of onCreate; null before onCreate runs.
     */
    private static Context getAppContext() {
        return context;
    }

    /**
     * 方法描述：手机号规则验证
     *
     * @param phoneNumber
     * @return
     */
    public static boolean patternPhoneNumber(String phoneNumber) {
        // A null number returns false at once.
        int prefixLength = PHONENUMBER_PREFIX.length;
        if (phoneNumber != null) {
            // If the string contains "+86", its first three characters are dropped, so
            // "+8613812345678" becomes "13812345678".
            if (phoneNumber.contains("+86")) {
                phoneNumber = phoneNumber.substring("+86".length());
            }
            for (int i = 0; i < prefixLength; i++) {
                // matches() needs the whole string to be one prefix plus exactly eight digits, so
                // only 11-digit numbers pass: "13812345678" matches prefix 138, while
                // "13012345678" matches no prefix and "1381234567" is too short.
                String pattern = PHONENUMBER_PREFIX[i] + "\\d{8}";
                Pattern p = Pattern.compile(pattern);
                // A new Pattern is compiled for each prefix on every call, so one check tries up
                // to 17 patterns.
                Matcher m = p.matcher(phoneNumber);
                boolean isMobilephoneNumber = m.matches();
                if (isMobilephoneNumber) {
                    return true;
                }
            }
        }
        // Reached for null input or when none of the prefixes matched.
        return false;
    }

    /**
     * 方法描述：退出应用
     *
     */
    public static void exitApp() {
        // Finishes each tracked activity first, then kills this process by its own pid, so code
        // after this call does not run.
        for (Activity activity : activityList) {
            activity.finish();
        }
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }
}
