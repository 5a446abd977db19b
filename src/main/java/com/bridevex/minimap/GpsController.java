/*
 * Merges fixes from the platform-style providers (GPS, plus cell or FPP) in
 * AutoNaviLocationManager with fixes from the AMap client into one singleton that holds the
 * current Location and announces changes by broadcast. init must run before instance() returns
 * anything but null; the constructor chooses providers from LocationAutonaviSwitch and
 * DisclaimerConfig, registers this object as listener for both sources and starts the AMap client.
 * Fixes arrive through the two onLocationChanged overloads, which store mLocation and send
 * INTENAL_ACTION_LOCATION_OK; getLastLocation, getLatestLocation and getBannerLocation turn the
 * stored fix into converted or pixel coordinates. The GpsStatusTimer thread counts seconds without
 * a GPS fix and, once the count passes 20, clears GPS validity and starts the fallback provider,
 * while startLocate and stopLocate resume and pause it through bExit.
 */
package com.bridevex.minimap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.DisclaimerConfig;
import com.bridevex.birdmap.config.LocationAutonaviSwitch;
import com.bridevex.birdmap.config.LocationDistanceCellConfig;
import com.bridevex.birdmap.config.LocationDistanceFppConfig;
import com.bridevex.birdmap.config.LocationDistanceGpsConfig;
import com.bridevex.birdmap.config.LocationIntevalCellConfig;
import com.bridevex.birdmap.config.LocationIntevalFppConfig;
import com.bridevex.birdmap.config.LocationIntevalGpsConfig;
import com.bridevex.birdmap.location.FppLocationProvider;
import com.bridevex.birdmap.location.LocationManagerCustom;
import com.bridevex.birdmap.net.ap.requester.aboard_record.AboardRecordRequester;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.util.GpsFormat;
import com.bridevex.birdmap.util.PositionUtil;
import com.bridevex.minimap.location.AutoNaviLocationManager;
import com.bridevex.minimap.util.DeviceInfo;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.navi.tools.NaviUtilTools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GpsController implements LocationListener, AMapLocationListener {

    /**
     * Actions sent with mContext.sendBroadcast: OK whenever a fix is stored or setContext finds
     * one, FAIL only from setContext when there is no fix, GPS_FAIL from onGpsDisabled when GPS
     * had been valid.
     */
    public static final String INTENAL_ACTION_LOCATION_OK = "jalnovio.autonavi.location.ok";
    public static final String INTENAL_ACTION_LOCATION_FAIL = "jalnovio.autonavi.location.fail";
    public static final String INTENAL_ACTION_LOCATION_GPS_FAIL = "jalnovio.autonavi.location.gps.fail";
    private static final String LOG_TAG = GpsController.class.getSimpleName();
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    /**
     * Null until init is called; instance() simply returns it.
     */
    private static GpsController mInstance;
    /**
     * The timer only counts ticks while this is true; startLocate and startGpsLocate set it.
     */
    private boolean bCheckGps = true;
    //必须使用Context上下文
    private Context mContext;
    /**
     * Built once in the constructor with the provider flag chosen there.
     */
    private final AutoNaviLocationManager mLocationManager;
    //高德定位功能
    private AMapLocationClient mAMapLocationClient;
    private AMapLocationClientOption mAMapLocationOption;
    // 定位变量
    private Location mLocation;
    /**
     * Fallback used by getLastLocation when mLocation is null; stopLocate and every provider fix
     * write it.
     */
    private Location lastGpsLocation;
    private GpsStatusTimer gpsStatusTimer = new GpsStatusTimer();
    private boolean mGpsOpened = false;//单前定位开启状态，设置默认值为false
    /**
     * Set by a fix whose provider is "gps" from either listener and cleared only in onGpsDisabled;
     * while true, wakeupNoGpsProvider does nothing.
     */
    private boolean bGpsValid = false;// GPS定位是否有效


    // 上一次定位位置
    private GeoPoint lastLocation = new GeoPoint(0, 0);
    private Intent offlineMapIntent;

    //默认为高德定位成功
    private boolean mAMapLocationFaile = false;
    //FPP定位失败标记
    private boolean mFPPLocationFaile = false;
    /**
     * Makes the aboard-record request happen at most once for this controller.
     */
    private boolean isAboardRecordRequester = false;

    private GpsController(Context context) {
        mContext = context;

        // With the switch on and the disclaimer off the flag is GPS plus CELL; with the switch off
        // it is GPS plus FPP; a true DisclaimerConfig overrides either to GPS alone.
        int flag = LocationAutonaviSwitch.getInstance().getConfig() ?
                AutoNaviLocationManager.AN_LOCATION_GPS | AutoNaviLocationManager.AN_LOCATION_CELL
                : AutoNaviLocationManager.AN_LOCATION_GPS | AutoNaviLocationManager.AN_LOCATION_FPP;
        if (DisclaimerConfig.instance().getConfig()) {  //DisclaimerConfig为真时只使用GPS定位
            flag = AutoNaviLocationManager.AN_LOCATION_GPS;
        }

        // 定位设备模式
        mLocationManager = new AutoNaviLocationManager(mContext, flag);

        // GPS定位, 设定定位最小间隔时间
        //此处添加gps监听
        mLocationManager.requestLocationUpdates(AutoNaviLocationManager.AN_LOCATION_GPS, LocationIntevalGpsConfig.getInstance().getConfig(),
                LocationDistanceGpsConfig.getInstance().getConfig(), this);
        // Cell updates are requested whatever the flag, while FPP updates and the watchdog thread
        // start only when the disclaimer is off.
        mLocationManager.requestLocationUpdates(AutoNaviLocationManager.AN_LOCATION_CELL, LocationIntevalCellConfig.getInstance().getConfig(),
                LocationDistanceCellConfig.getInstance().getConfig(), this);
        if (!DisclaimerConfig.instance().getConfig()) {  //DisclaimerConfig为真时不启用FPP定位
            mLocationManager.requestLocationUpdates(AutoNaviLocationManager.AN_LOCATION_FPP, LocationIntevalFppConfig.getInstance().getConfig(),
                    LocationDistanceFppConfig.getInstance().getConfig(), this);
            // Thread.start may be called only once per thread, so initFpp checks isAlive before
            // starting the same timer.
            gpsStatusTimer.start();
        }

        //初始化高德定位功能
        initAMapLocation();

    }

    public static GpsController instance() {

        return mInstance;
    }

    /**
     * Each call replaces the singleton with a newly built controller that registers its own
     * listeners and AMap client.
     */
    public static void init(Context context) {
        mInstance = new GpsController(context);
    }

    /**
     * Starts in high-accuracy mode polling every 2000 ms; the AMap callback later switches the
     * interval between 2000 and 100000 ms depending on whether another fix is already held.
     */
    public void initAMapLocation() {
        mAMapLocationClient = new AMapLocationClient(mContext);//实例化定位对象
        mAMapLocationOption = new AMapLocationClientOption();//实例化客户端参数对象

        //客户端设置定位监听
        mAMapLocationClient.setLocationListener(this);

        //高精度定位模式：会同时使用网络定位和GPS定位，优先返回最高精度的定位结果
        mAMapLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mAMapLocationOption.setInterval(2000);//设置定位间隔为2秒
        mAMapLocationClient.setLocationOption(mAMapLocationOption);

        //启动定位
        mAMapLocationClient.startLocation();
    }

    /**
     * 将高德返回的AMapLocation转换为Location
     *
     * @param aMapLocation
     * @return
     */
    private Location changeLocation(AMapLocation aMapLocation) {
        // The provider string is copied so later equals("gps") checks treat an AMap GPS fix like a
        // platform one.
        Location location = new Location(aMapLocation.getProvider());
        location.setLatitude(aMapLocation.getLatitude());
        location.setLongitude(aMapLocation.getLongitude());
        location.setAccuracy(aMapLocation.getAccuracy());
        location.setAltitude(aMapLocation.getAltitude());
        location.setBearing(aMapLocation.getBearing());
        location.setProvider(aMapLocation.getProvider());
        location.setSpeed(aMapLocation.getSpeed());
        location.setTime(aMapLocation.getTime());
        return location;
    }

    /*******************************
     * AMapLocationListener回调
     *****************************
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only results with error code 0 are handled; a null result or any other code falls
        // through without changing state.
        if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {// 定位成功回调信息
            if (null != aMapLocation) {
                logger.debug("amap location success, location=" + aMapLocation.getLatitude() + aMapLocation.getLongitude());
                if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                    //高德定位成功，清除失败标记
                    mAMapLocationFaile = false;

                    new CoordinateConverter(mContext);
                    // The availability result for this point is stored through setLocationInChina
                    // and picks one of the two branches below.
                    boolean aMapDataAvailable = CoordinateConverter.isAMapDataAvailable(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    AutoNaviSettingConfig.instance().setLocationInChina(aMapDataAvailable);
                    if (aMapDataAvailable) {
                        // Where AMap data is available, an existing fix with latitude and
                        // longitude both above 1 (for example 39.9, 116.4) is kept, and AMap only
                        // slows its polling to 100000 ms; otherwise the AMap fix is taken.
                        if (!mFPPLocationFaile && null != mLocation && mLocation.getLatitude() > 1 && mLocation.getLongitude() > 1) {
                            //改变高德定位时间间隔
                            if (mAMapLocationOption.getInterval() == 2000) {
                                // Stops, reconfigures and restarts the client; the interval check
                                // above makes this run once per switch rather than on every
                                // callback.
                                mAMapLocationClient.stopLocation();
                                mAMapLocationOption.setInterval(100000);
                                mAMapLocationClient.setLocationOption(mAMapLocationOption);
                                mAMapLocationClient.startLocation();
                            }
                        } else {
                            // The AMap fix becomes the current location, marks GPS valid when its
                            // provider is "gps", is broadcast, and polling returns to 2000 ms.
                            mLocation = changeLocation(aMapLocation);
                            if (mLocation.getProvider().equals("gps")) {
                                bGpsValid = true;
                            }
                            Intent intent = new Intent(INTENAL_ACTION_LOCATION_OK);
                            mContext.sendBroadcast(intent);

                            //改变高德定位时间间隔
                            if (mAMapLocationOption.getInterval() == 100000) {
                                mAMapLocationClient.stopLocation();
                                mAMapLocationOption.setInterval(2000);
                                mAMapLocationClient.setLocationOption(mAMapLocationOption);
                                mAMapLocationClient.startLocation();
                            }
                        }
                    } else {
                        // Outside the data area the AMap fix is always taken, whatever fix is
                        // already held.
                        mLocation = changeLocation(aMapLocation);
                        if (mLocation.getProvider().equals("gps")) {
                            bGpsValid = true;
                        }
                        Intent intent = new Intent(INTENAL_ACTION_LOCATION_OK);
                        mContext.sendBroadcast(intent);

                        //改变高德定位时间间隔
                        if (mAMapLocationOption.getInterval() == 100000) {
                            mAMapLocationClient.stopLocation();
                            mAMapLocationOption.setInterval(2000);
                            mAMapLocationClient.setLocationOption(mAMapLocationOption);
                            mAMapLocationClient.startLocation();
                            // The order check runs only when polling switches back from 100000 to
                            // 2000 ms, and the aboard-record request only the first such time.
                            AboardOrderManager.instance().checkIsOrder(mContext,
                                    aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            if (!isAboardRecordRequester) {
                                isAboardRecordRequester = true;
                                AboardRecordRequester.aboardRecordLocate(
                                        mContext, aMapLocation.getLatitude(),
                                        aMapLocation.getLongitude()
                                );
                            }

                        }
                    }
                } else {
                    mAMapLocationFaile = true;
                    if (mFPPLocationFaile) {
                        logger.error("amap location error, errorInfo=" + aMapLocation.getErrorInfo());
                    }
                }
            }
            return;
        }


    }

    /*******************************
     * 初始化FPP定位
     ********************************
     */
    public void initFpp() {
        // Sets up the FPP provider after construction, for example when the constructor skipped
        // it, and registers this object for its updates.
        mLocationManager.initFppProvider(AutoNaviLocationManager.AN_LOCATION_FPP);
        // 定位网路设备模式，设定位置更新最小间隔时间与最小的位移
        mLocationManager.requestLocationUpdates(AutoNaviLocationManager.AN_LOCATION_FPP, LocationIntevalFppConfig.getInstance().getConfig(),
                LocationDistanceFppConfig.getInstance().getConfig(), this);
        if (!gpsStatusTimer.isAlive()) {
            gpsStatusTimer.start();
        }
    }

    // 设置上下文，并发送当前定位状态广播
    public void setContext(Context context) {
        // A null context is stored too; after that, the broadcasts in onLocationChanged(Location)
        // and onGpsDisabled are skipped.
        mContext = context;
        if (null == mContext) {
            return;
        }
        // Tells receivers of the new context the current state at once: OK when a fix is held,
        // FAIL otherwise.
        if (null != mLocation) {
            Intent intent = new Intent(INTENAL_ACTION_LOCATION_OK);
            mContext.sendBroadcast(intent);
        } else {
            Intent intent = new Intent(INTENAL_ACTION_LOCATION_FAIL);
            mContext.sendBroadcast(intent);
        }
    }

    public Location getLocation() {
        return mLocation;
    }

    // 定位状态
    public boolean isGpsOpened() {
        return mGpsOpened;
    }

    // 获取FPP定位器
    private FppLocationProvider getFppLocationProvider() {
        // Returns null when the disclaimer is set, so callers skip FPP pause and restart;
        // otherwise it casts the "fpp" provider from LocationManagerCustom.
        if (DisclaimerConfig.instance().getConfig() == true) {
            return null;
        } else
            return (FppLocationProvider) LocationManagerCustom.getInstance(mContext).getProvider("fpp");
    }

    public boolean isProviderEnabled() {
        return mLocationManager.isProviderEnabled(AutoNaviLocationManager.AN_LOCATION_GPS);
    }

    // 定位开启
    public void startLocate() {
        // Resumes every source: the provider manager, the FPP provider, the timer loop and the
        // AMap client if it is not running.
        mLocationManager.startLocate();
        if (getFppLocationProvider() != null) {
            getFppLocationProvider().restart();
        }
        mGpsOpened = true;
        bCheckGps = true;

        // 如果GPS超过一定时间未接受到，开始fpp定位
        gpsStatusTimer.bExit = false;
        // notifyAll must be called while holding the timer's monitor, the same one its wait uses.
        synchronized (gpsStatusTimer) {
            gpsStatusTimer.notifyAll();
        }

        if (null != mAMapLocationClient && !mAMapLocationClient.isStarted()) {
            mAMapLocationClient.startLocation();
        }

    }

    public void showGpsDial() {
        mLocationManager.showGpsDial();
    }

    // 定位关闭
    public void stopLocate() {
        // 定位关闭
        mLocationManager.stopLocate();

        // 暂停FPP定位
        if (getFppLocationProvider() != null) {
            // Only pauses FPP; startLocate restarts it.
            getFppLocationProvider().pause();
        }

        // 关闭FPP运行监控
        gpsStatusTimer.bExit = true;

        // 记录最后一次GPS定位数据
        if (mLocation != null) {
            // mLocation itself is not cleared, so getLastLocation still returns the last fix after
            // stopping.
            lastGpsLocation = mLocation;
        }

        if (null != mAMapLocationClient && mAMapLocationClient.isStarted()) {
            mAMapLocationClient.stopLocation();
        }
    }

    /**
     * AutoNaviLocationManager.AN_LOCATION_GPS
     * 开始Gps定位模式; 同时开启Wifi
     */
    public void startGpsLocate() {
        // Starts only the GPS provider, unlike startLocate; Wi-Fi is woken only with the switch
        // on.
        mLocationManager.startProvider(AutoNaviLocationManager.AN_LOCATION_GPS);
        mGpsOpened = true;
        bCheckGps = true;
        // 开始Wifi定位检测
        if (LocationAutonaviSwitch.getInstance().getConfig() == true) {
            mLocationManager.wakeupWifiProvider();
        }
    }

    /**
     * AutoNaviLocationManager.AN_LOCATION_CELL
     * 唤醒非GPS导航设备, 非Gps定位模式; 同时开启Wifi
     */
    public void wakeupNoGpsProvider() {
        // 已经使用Gps模式进行信号交互, 不进行其它设备定位
        if (bGpsValid) {
            return;
        }

        // With the switch on, cell is started if not enabled, otherwise Wi-Fi is woken; with it
        // off, FPP is started if not enabled.
        if (LocationAutonaviSwitch.getInstance().getConfig() == true) {
            // 基站定位
            if (!mLocationManager.isProviderEnabled(AutoNaviLocationManager.AN_LOCATION_CELL)) {
                mLocationManager.startProvider(AutoNaviLocationManager.AN_LOCATION_CELL);
            } else {
                // 开始Wifi定位检测
                mLocationManager.wakeupWifiProvider();
            }

        } else {
            // FPP定位
            if (!mLocationManager.isProviderEnabled(AutoNaviLocationManager.AN_LOCATION_FPP)) {
                mLocationManager.startProvider(AutoNaviLocationManager.AN_LOCATION_FPP);
            }
        }
    }

    /*******************************
     * LocationListener回调
     *****************************
     */
    @Override
    public void onLocationChanged(Location location) {
        // location is dereferenced at once, so it must not be null.
        logger.debug("loc-" + location.getProvider() + ":" + GpsFormat.getString(location));
        logger.debug("speed-" + location.getProvider() + ":" + location.getSpeed());

        // gps
        if (location.getProvider().equals("gps")) {
            // Any GPS callback restarts the watchdog count, even one that is dropped just below
            // for zero coordinates.
            gpsStatusTimer.tickcount = 0;
            // Such a fix is dropped: it replaces no location, sets no validity and sends no
            // broadcast.
            if (location.getLatitude() == 0 || location.getLongitude() == 0) {
                return;
            }
            // A usable GPS fix stops the fallback source: cell with the switch on, FPP otherwise
            // when it is running.
            bGpsValid = true;
            if (LocationAutonaviSwitch.getInstance().getConfig() == true) {
                mLocationManager.stopProvider(AutoNaviLocationManager.AN_LOCATION_CELL);
            } else {
                if (mLocationManager.isProviderEnabled(AutoNaviLocationManager.AN_LOCATION_FPP)) {
                    mLocationManager.stopProvider(AutoNaviLocationManager.AN_LOCATION_FPP);
                }
            }

            // 记录Gps更新时间
            MapStatic.gpsTime = System.currentTimeMillis();

            // Stores microdegrees as ints, for example longitude 116.397 becomes 116397000; 180 ×
            // 1e6 still fits in an int.
            DeviceInfo.setLocation((int) (location.getLongitude() * 1e6), (int) (location.getLatitude() * 1e6));
        }

        // 赋值
        mLocation = location;
        // Every fix that gets here, from any provider, becomes both the current and the fallback
        // location.
        lastGpsLocation = location;

        // 广播更新消息
        if (mContext == null) {
            // The fix is already stored, so a missing context only skips the broadcast.
            return;
        }
        Intent intent = new Intent(INTENAL_ACTION_LOCATION_OK);
        mContext.sendBroadcast(intent);

    }

    /**
     * GPS失效时清除Gps定位标志并发送广播
     */
    private void onGpsDisabled() {
        // Acts only on the change from valid to invalid, so repeated calls send one GPS_FAIL
        // broadcast.
        if (bGpsValid) {
            bGpsValid = false;
            // Setting 30 puts the count past the timer's threshold of 20, so on its next tick the
            // timer starts the fallback provider without another 20 s wait.
            gpsStatusTimer.tickcount = 30;
            if (mContext == null) {
                return;
            }
            Intent intent = new Intent(INTENAL_ACTION_LOCATION_GPS_FAIL);
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        if (provider.equals("gps")) {
            onGpsDisabled();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Only FPP status codes produce feedback: 702, 706 and 708 share the network-error toast,
        // 704 has its own, and other codes are ignored.
        if (provider != null && provider.equals("fpp") && mContext != null) {
            switch (status) {
                case 702: // 网络错误
                case 706:
                case 708:
                    Toast toast = Toast.makeText(mContext, mContext.getString(R.string.ic_loc_position_error_net),
                            Toast.LENGTH_LONG);
                    toast.show();
                    break;
                case 704:
                    Toast toast2 = Toast.makeText(mContext, mContext.getString(R.string.ic_loc_position_error_704),
                            Toast.LENGTH_LONG);
                    toast2.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取当前定位的偏差范围
     */
    public double getLatestAccuracy() {
        // Returns 0 when there is no fix or the fix comes from GPS; otherwise the absolute
        // accuracy of the held Location, in meters.
        if (mLocation == null) {
            return 0f;
        }
        if (mLocation.getProvider().equals("gps"))
            return 0f;
        return Math.abs(mLocation.getAccuracy());
    }

    /***
     * 获取最新的Location.
     * 如果gps的定位, 返回 gps84坐标 至 gcj02坐标的转换
     */
    public Location getLastLocation() {
        // Falls back to lastGpsLocation when there is no current fix; returns null only when both
        // are null.
        Location location = mLocation;
        if (location == null) {
            if (lastGpsLocation == null)
                return null;
            location = lastGpsLocation;
        }
        // Converts in place on the stored object and relabels its provider "fpp", so a later call
        // does not convert the same coordinates again; mLocation itself is changed.
        if (location.getProvider().equals("gps")) {
            // gps84_To_Gcj02 takes longitude first and returns longitude at index 0 and latitude
            // at index 1, as read below.
            double[] dLineLatLon = PositionUtil.gps84_To_Gcj02(location.getLongitude(),
                    location.getLatitude());
            location.setLatitude(dLineLatLon[1]);
            location.setLongitude(dLineLatLon[0]);
            location.setProvider("fpp");
        }
        return location;
    }

    public GeoPoint getBannerLocation() {
        // Returns null when no location is known; otherwise the point just computed, kept as
        // lastLocation.
        GeoPoint pointFinal = getLatestLocation();
        if (pointFinal == null) {
            return pointFinal;
        }
        lastLocation = pointFinal;
        return lastLocation;
    }

    /**
     * 获取最新的latestpoint
     */
    public GeoPoint getLatestLocation() {
        GeoPoint pointFinal = null;

        Location location = getLastLocation();
        if (location == null)
            return null;

        if (location.getProvider().equals("gps")) {
            double[] mapLatLong = PositionUtil.gps84_To_Gcj02(location.getLongitude(),
                    location.getLatitude());
            pointFinal = NaviUtilTools.latLongToPixels(mapLatLong[1], mapLatLong[0], 20);
        } else {
            // Projects latitude and longitude to pixel coordinates at level 20 and wraps them in a
            // GeoPoint.
            Point point = VirtualEarthProjection.LatLongToPixels(location.getLatitude(), location.getLongitude(),
                    20);
            pointFinal = new GeoPoint(point.x, point.y);
        }
        return pointFinal;
    }


    /**
     * Pauses the timer loop rather than ending the thread; startLocate clears bExit and wakes it.
     */
    public void stopGpsTimer() {
        gpsStatusTimer.bExit = true;
    }

    private void sendOfflineMap() {


    }

    // GPS定位监控Timer, 约20s未收到GPS信号后开启非GPS定位
    class GpsStatusTimer extends Thread {
        /**
         * Seconds counted without a GPS fix; reset to 0 by GPS callbacks and set to 30 by
         * onGpsDisabled.
         */
        public int tickcount = 0;//记录刷新的次数
        /**
         * While true, run waits in 5 s steps instead of counting.
         */
        public boolean bExit = false;

        public GpsStatusTimer() {
            super("GpsStatusTimer");
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            while (true) {
                // wait(5000) rechecks bExit at least every 5 s even without notifyAll; an
                // interrupt here is ignored and the loop goes on.
                if (bExit) {
                    synchronized (this) {
                        try {
                            wait(5000);
                        } catch (InterruptedException e) {
                            continue;
                        }
                    }
                    continue;
                }

                try {
                    if (LocationAutonaviSwitch.getInstance().getConfig() == true) {
                        // A tick is counted only while the fallback provider is off and bCheckGps
                        // is true.
                        if (!mLocationManager.isProviderEnabled(AutoNaviLocationManager.AN_LOCATION_CELL) && bCheckGps) {
                            tickcount++;

                            // The count must pass 20, so the first fallback start comes on the
                            // 21st second; the count keeps rising, so this repeats each second
                            // until a GPS fix resets it or the provider reports enabled.
                            if (tickcount > 20) {
                                onGpsDisabled();
                                mLocationManager.startProvider(AutoNaviLocationManager.AN_LOCATION_CELL);
                            }
                        }
                    } else {
                        if (!mLocationManager.isProviderEnabled(AutoNaviLocationManager.AN_LOCATION_FPP) && bCheckGps) {
                            tickcount++;

                            if (tickcount > 20) {
                                onGpsDisabled();
                                mLocationManager.startProvider(AutoNaviLocationManager.AN_LOCATION_FPP);
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    logger.debug(e.getMessage(), e);
                }

                // 每1秒检查一次
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt during the one-second sleep ends the thread for good.
                    return;
                }
            }
        }   // run end
    }


}
