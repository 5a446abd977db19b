/*
 * Turns the phone's cell tower identity (GSM or CDMA), plus nearby Wi-Fi data, into coarse
 * locations. It answers from a shared in-memory cache keyed by tower and otherwise asks a location
 * server over HTTP. Radio and Wi-Fi notifier callbacks update the current tower fields and trigger
 * lookups. CacheThread polls once a second to re-serve cached fixes or refresh Wi-Fi and cell
 * data, while CellIDNetWork makes the HTTP request whenever its mNewCellID flag is raised and
 * stores the parsed answer in the cache. Every fix passes the same time and distance throttle
 * before it reaches the LocationListener, and requestLocationUpdates must set that listener before
 * enable is called.
 */
package com.bridevex.minimap.location.celllocation;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.telephony.NeighboringCellInfo;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.format.Time;

import com.autonavi.minimap.map.CDPoint;
import com.bridevex.baselib.net.http.impl.IHttpResponse;
import com.bridevex.baselib.net.http.impl.IHttpTask;
import com.bridevex.baselib.os.TelephonyManagerEx;
import com.bridevex.birdmap.net.HttpTaskFactoryOM;
import com.bridevex.birdmap.util.TimeLogger;
import com.bridevex.minimap.location.wifilocation.WifiNotify;
import com.bridevex.minimap.location.wifilocation.WifiProvider;
import com.bridevex.minimap.net.NetworkParam;
import com.bridevex.minimap.util.DeviceInfo;
import com.bridevex.minimap.util.VirtualEarthProjection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基站定位支持类
 */
public class AutoNaviCellLocationProvider {

    private static final String TAG = "AutoNaviCellLocationProvider";
    private static final String SERVER = "network";
    private static final String Provider = "celllocation";
    /**
     * Default period, in milliseconds, during which CacheThread keeps serving from the cache
     * before refreshWifiLocate runs. startRequestThread restores this value after Wi-Fi events
     * shorten the period to ten seconds.
     */
    private static final int WIFI_INTERNAL = 120000;//2min

    /**
     * Static, so every instance shares one cache; the first constructor call creates it and only
     * clearCache empties it. An entry whose longitude and latitude are both negative records a
     * rejected server answer, which still counts as a hit and stops repeated requests for that
     * tower.
     */
    private static Hashtable<String, CellTowerInfo> locationCache = null;   //key=mnc:lac:cellid 或 mnc:sid:nid:bid

    //cell信息
    private int mcc, mnc, lac, cellid, nid, sid, bid;
    /**
     * Latest signal strength from either notifier; it is sent with the serving cell and repeated
     * for every neighbour cell in the request.
     */
    private int cursignal = 0;
    private String mac;
    /**
     * Last Wi-Fi string from get3OrderWifi; refreshWifiLocate makes a request only when a new scan
     * yields a different string.
     */
    private String orderWifi = "";
    /**
     * Time of the last request or Wi-Fi refresh; getCacheLocation compares it against
     * wifiScanInternal.
     */
    private long lastScanTime = 0;
    /**
     * Time of the last tower change or cell re-read; with Wi-Fi off, the cell is re-read only
     * after cellScanInternal (240000 ms) has passed.
     */
    private long lastCellTime = 0;
    private long wifiScanInternal = WIFI_INTERNAL;
    private long cellScanInternal = 240000;
    /**
     * interval and distance are the minimum milliseconds and metres between delivered fixes, while
     * lasttime, lastx and lasty describe the last fix delivered. Because lastx and lasty start at
     * 0,0, the first fix is measured from that point.
     */
    private long interval = 0, lasttime = 0;
    private double lastx = 0, lasty = 0;
    private float distance = 0.f;
    public LocationListener locationListener;

    /**
     * Updated on every delivered cached fix and on every stored GSM server answer.
     */
    Time lastFixTime;
    private int lastsize = 0;

    //cell状态
    private static final int CELL_STATUS_CELLCHANGE = 0;
    private static final int CELL_STATUS_NETWORKFAIL = 5;

    /**
     * Created in enable, but started only by the first startRequestThread call.
     */
    private CellIDNetWork cellidNetWorkA; // 基站联网线程
    private CacheThread cacheThread;

    private boolean isCDMA = false;
    /**
     * trytimes bounds the attempt loop in CellIDNetWork. cdmax and cdmay hold the base station
     * coordinates from the CDMA notifier and are sent unchanged in CDMA requests.
     */
    private int trytimes =0, cdmax=0, cdmay=0;
    /**
     * Neighbour list built by getNeiborCells; only GSM requests send it.
     */
    private String ncells = null;

    private boolean LOG = false;

    /**
     * A tower change is accepted only when cellId and the area code are both positive. The
     * listener is told of the change before the lookup, even if the cache then delivers a fix at
     * once.
     */
    private void onRadioDataChange(RadioData radioData, int type) {
        switch (type) {
            case 2: // 信号强度变化
                if (radioData != null) {
                    DeviceInfo device = new DeviceInfo(mContext);
                    device.setStrength(radioData.signalStrength);
                    cursignal = radioData.signalStrength;
                }
                break;
            case 1: // 基站变化
                lastCellTime = System.currentTimeMillis();

                if(radioData.cellId > 0 && radioData.locationAreaCode > 0) {
                    isCDMA = false; //CDMA or GSM;
                    mnc = radioData.mobileNetworkCode;
                    mcc = radioData.mobileCountryCode;
                    lac = radioData.locationAreaCode;
                    cellid = radioData.cellId;
                    locationListener.onStatusChanged(Provider, CELL_STATUS_CELLCHANGE, null);
                    getGSMLocation();
                }

                break;
        }
    }

    /**
     * On a tower change the status is reported before radioData is checked. The base station
     * coordinates are zeroed first, so a null update leaves zeros rather than the previous tower's
     * values.
     */
    private void onCdmaDataChange(CdmaData radioData, int type) {
        switch (type) {
            case 2: // 信号强度变化
                if (radioData != null) {
                    DeviceInfo device = new DeviceInfo(mContext);
                    device.setStrength(radioData.strength);
                    cursignal = radioData.strength;
                }
                break;
            case 1: // 基站变化
                locationListener.onStatusChanged(Provider, CELL_STATUS_CELLCHANGE, null);
                lastCellTime = System.currentTimeMillis();
                cdmax = 0;
                cdmay = 0;
                if(radioData != null) {
                    isCDMA = true;
                    bid = radioData.baseStationId;
                    sid = radioData.systemId;
                    nid = radioData.networkId;

                    cdmax = radioData.baseStationLongitude;
                    cdmay = radioData.baseStationLatitude;

                    mcc = radioData.mobileCountryCode;
                    mnc = radioData.mobileNetworkCode;

                    getCDMALocation();
                }
                break;
        }
    }

    /**
     * Falls back to a network request only when the tower has no cache entry (-1); a throttled
     * (-2) or rejected (0) hit sends nothing.
     */
    private void getCDMALocation() {
        if (parseCache() < 0) {
            wakeupWifiLocate();
        }
    }

    /**
     * Neighbour cells are collected only when a request may follow, so the request thread sends
     * the list for this tower.
     */
    private void getGSMLocation() {
        if (parseCache() < 0) {
            ncells = getNeiborCells();
            wakeupWifiLocate();
        }
    }

    private RadioLayerProvider radioDataProvider;

    /**
     * Runs each second from CacheThread while no request is pending. Within wifiScanInternal of
     * the last scan, it either requests an unknown tower or re-offers the cached fix through the
     * throttle; after that window it calls refreshWifiLocate. Example: with the default two
     * minutes, a fix requested at t=0 is re-offered every second until t=120 s, and then Wi-Fi is
     * checked.
     */
    private void getCacheLocation() {
        if (System.currentTimeMillis() - lastScanTime < wifiScanInternal) {
            if(getMyLocationFromCache() == null) {
                String last = "";
                if(isCDMA) {
                    last = mnc + ":" + sid + ":" + nid + ":" + bid;
                } else {
                    last = mnc + ":" + lac + ":" + cellid;
                }
                startRequestThread();
            } else {
                parseCache();
            }
        } else {
            refreshWifiLocate();
        }
    }


    /**
     * Returns 1 when a cached fix was delivered, 0 when the entry marks a rejected answer, -2 when
     * the fix fails the throttle, and -1 when the tower has no entry. Example: with interval 5000
     * and distance 100, a hit 3 s after the last fix, or one only 40 m away, returns -2 and the
     * listener hears nothing.
     */
    private int parseCache(){
        CellTowerInfo current = getMyLocationFromCache();
        if (current != null) {
            if (current.longitude < 0 && current.latitude < 0)
                return 0;

            long time = getTimeStamp() - lasttime;
            float dis = (float) getDistance(current.longitude, current.latitude, lastx, lasty);

            // Both thresholds must be met; passing only one is not enough.
            if (time >= interval  &&  dis >= distance) {
                Location location = new Location(SERVER);
                location.setLongitude(current.longitude);
                location.setLatitude(current.latitude);
                location.setAccuracy(current.radius);
                location.setProvider(Provider);
                locationListener.onLocationChanged(location);

                // The throttle state moves only when a fix is actually delivered, so the next
                // check measures from the last fix the listener saw.
                lastFixTime.setToNow();
                lasttime = getTimeStamp();
                lastx = current.longitude;
                lasty = current.latitude;
                return 1;
            } else {
                return -2;
            }
        }

        return -1;
    }

    /**
     * Wall-clock milliseconds, the same scale as the minTime passed to requestLocationUpdates.
     */
    private long getTimeStamp() {
        return new Date().getTime();
    }

    /**
     * 返回两个坐标点之间的距离，单位：米
     */
    public double getDistance(double x1, double y1, double x2, double y2) {
        // x is longitude and y is latitude, but distanceBetween takes latitude first, hence the
        // swapped order; the result is in metres.
        float[] result = new float[1];
        Location.distanceBetween(y1, x1, y2, x2, result);
        return result[0];
    }


    /**
     * 解析从服务器端返回的定位结果
     */
    private void parsetNetworkResult(JSONObject jObject,
                                     CellTowerInfo paramsCellInfo) {
        // A sentinel -1 survives only if the server itself sends -1, because a missing key makes
        // getInt throw.
        int errcode, x = -1, y = -1, acur = -1;
        int retype = 1;
        try {
            // A nonzero result leaves the cache untouched, so the tower will be requested again.
            // "desc" and "citycode" must also be present; otherwise the JSONException path returns
            // without caching anything.
            errcode = jObject.getInt("result");
            if (errcode != 0) {
                return;
            }
            x = jObject.getInt("lon");
            y = jObject.getInt("lat");
            acur = jObject.getInt("radius");

            String baseServiceDescribe = jObject.getString("desc");
            String mcc = jObject.getString("citycode");

            if (jObject.has("retype")) {
                retype = jObject.getInt("retype");
            }

            // A -1 in any of the three values forces retype 8, which the range check below turns
            // into a rejected entry.
            if (x == -1 || y == -1 || acur == -1) {
                retype = 8;
            }

        } catch (JSONException e) {
            return;
        }

        // The server sends x and y as integer pixel positions at level 20; after conversion, p.x
        // is used as longitude and p.y as latitude.
        CDPoint p = VirtualEarthProjection.PixelsToLatLong(x, y, 20);

        //如果返回值不爽，则进行修正
        if (retype < 1 || retype > 5) {
            // An out-of-range retype is cached as the -1,-1 marker rather than skipped, so
            // parseCache later returns 0 instead of triggering new requests for this tower.
            p.y = -1;
            p.x = -1;
        }

        //循环位置使用
        CellTowerInfo cellInfo = new CellTowerInfo();
        // Copies the tower identity the request was made for, so the cache key stays right even if
        // the notifier has since changed the live fields.
        cellInfo.mnc = paramsCellInfo.mnc;
        cellInfo.lac = paramsCellInfo.lac;
        cellInfo.cellid = paramsCellInfo.cellid;
        cellInfo.sid = paramsCellInfo.sid;
        cellInfo.nid = paramsCellInfo.nid;
        cellInfo.bid = paramsCellInfo.bid;

        cellInfo.longitude = p.x;
        cellInfo.latitude = p.y;
        cellInfo.radius = acur;

        // The key must match the format getMyLocationFromCache builds for the same radio type;
        // otherwise later lookups miss.
        if(!paramsCellInfo.isCdma) {
            String key = cellInfo.mnc + ":" + cellInfo.lac + ":" + cellInfo.cellid;
            locationCache.put(key, cellInfo);
            lastFixTime.setToNow();
        } else {
            String key = cellInfo.mnc + ":" + cellInfo.sid + ":" + cellInfo.nid + ":" + cellInfo.bid;
            locationCache.put(key, cellInfo);
        }

        //如果计算的坐标经纬度反转等导致能看出来定位不准确，则退出
        if (cellInfo.longitude < 0 && cellInfo.latitude < 0)
            return;

        // Reached only for a usable fix. Because the attempt counter is at 0 when this runs,
        // setting trytimes to 1 ends the CellIDNetWork loop after the current attempt; rejected or
        // failed answers leave it at 2, so a second attempt follows.
        trytimes = 1;
        long time = getTimeStamp() - lasttime;

        float dis = (float) getDistance(cellInfo.longitude, cellInfo.latitude, lastx, lasty);

        // Same throttle as parseCache; a fix that fails it is still cached and CacheThread can
        // deliver it later.
        if (time >= interval  &&  dis >= distance) {
            Location location = new Location(SERVER);
            location.setLongitude(cellInfo.longitude);
            location.setLatitude(cellInfo.latitude);
            location.setAccuracy(cellInfo.radius);
            location.setProvider(Provider);
            locationListener.onLocationChanged(location);

            lasttime = getTimeStamp();
            lastx = cellInfo.longitude;
            lasty = cellInfo.latitude;
        }

    }

    /**
     * 根据当前cell信息，获取对应的cache位置信息
     */
    private CellTowerInfo getMyLocationFromCache() {
        // Chooses the CDMA or GSM key form from isCDMA, matching what parsetNetworkResult stores.
        String strkey = "";
        if(isCDMA) {
            strkey = mnc + ":" + sid + ":" + nid+ ":" + bid;
        } else {
            strkey = mnc + ":" + lac + ":" + cellid;
        }
        return locationCache.get(strkey);
    }

    /**
     * Must run before enable, which calls onProviderEnabled on this listener. minTime is in
     * milliseconds and minDistance in metres.
     */
    public void requestLocationUpdates(long minTime, float minDistance,
                                       LocationListener listener) {
        locationListener = listener;
        interval = minTime;
        distance = minDistance;
    }

    /**
     * 初始化此定位功能
     */
    public synchronized void enable() {
        // Repeated calls while enabled do nothing, so notifiers are registered and threads created
        // only once per enable.
        if (mEnabled) {
            return;
        }
        mEnabled = true;
        // New thread objects are made on each enable because a Java Thread cannot be started
        // twice.
        cellidNetWorkA = new CellIDNetWork("A");
        cacheThread = new CacheThread();
        radioDataProvider.registerRilNotifier(radioDataNotify);
        wifiProvider.registerWifiNotifier(wifiNotify);
        cacheThread.start();
        locationListener.onProviderEnabled(Provider);
    }

    /**
     * 取消此定位功能
     */
    public synchronized void disable() {
        if (!mEnabled) {
            return;
        }
        mEnabled = false;
        radioDataProvider.unregisterRilNotifier(radioDataNotify);
        wifiProvider.unregisterWifiNotifier(wifiNotify);
        locationListener.onProviderDisabled(Provider);

        // Clearing the flag lets the loop end at its next check, and interrupt cuts short the
        // sleep it is usually in.
        cacheThread.mThreadEnable = false;
        if (cacheThread.isAlive()) {
            try {
                cacheThread.interrupt();
                cacheThread = null;
            } catch (Exception e) {

            }
        }

        cellidNetWorkA.mThreadEnable = false;
        // Also drops any pending request, so getCellStatus reports false.
        cellidNetWorkA.mNewCellID = false;
        if (cellidNetWorkA.isAlive()) {
            try {
                cellidNetWorkA.interrupt();
                cellidNetWorkA = null;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Static, so it clears the cache for every instance, and each tower will be requested again.
     */
    public static void clearCache() {
        if (locationCache != null) {
            locationCache.clear();
        }
    }

    private boolean mEnabled;
    private WifiProvider wifiProvider;
    private Context mContext;

    public AutoNaviCellLocationProvider(Context context) {
        super();
        mContext = context;
        // The cache is created once and kept across instances.
        if (locationCache == null) {
            locationCache = new Hashtable<String, CellTowerInfo>();
        }

        radioDataProvider = RadioLayerProvider.getInst(context);
        wifiProvider = WifiProvider.getInstance(mContext);
        lastFixTime = new Time();
    }

    /**
     * Both callbacks come from RadioLayerProvider and forward to the matching handler.
     */
    private RadioLayerNotify radioDataNotify = new RadioLayerNotify() {
        @Override
        public void onStateChange(RadioData s, int type) {
            onRadioDataChange(s, type);
        }

        @Override
        public void onStateChange(CdmaData s, int type) {
            onCdmaDataChange(s, type);
        }
    };


    /**
     * Wi-Fi events shorten the cache window to ten seconds, so CacheThread soon calls
     * refreshWifiLocate and can react to new access points.
     */
    private WifiNotify wifiNotify = new WifiNotify() {

        @Override
        public void onStateChange(int state) {
            if (state == 1) {
                wifiScanInternal = 10 * 1000;
            }
        }

        @Override
        public void onDataAvailable() {
            int wifiCount = wifiProvider.GetWifiList().size();
            // Skips only repeated empty scans; a scan with access points, or the first empty scan
            // after a non-empty one, shortens the window.
            if(lastsize == wifiCount && wifiCount == 0)
                return;
            lastsize = wifiCount;
            wifiScanInternal = 10 * 1000;
        }
    };

    /**
     * 网络获取位置的线程, 处理http请求
     */
    class CellIDNetWork extends Thread {
        public boolean mThreadEnable = true;
        ByteArrayOutputStream baos = null;

        /**
         * Raised by startRequestThread and cleared after the attempts. While it is set,
         * CacheThread skips its cache work and startRequestThread queues nothing new.
         */
        public boolean mNewCellID = false; //是否需要重新定位的判断
        TelephonyManagerEx tm = TelephonyManagerEx.instance();

        private CellIDNetWork(String tname) {
            super(tname);
        }

        @Override
        public void run() {
            // Polls the flag once a second. Exceptions, including interrupts from disable, are
            // swallowed, and the loop condition alone decides whether to continue.
            while (mThreadEnable) {
                try {
                    if (mNewCellID) {
                        trytimes = 2;
                        for (int j = 0; j < trytimes; j++) {

                            //耗时调试
                            TimeLogger timeLogger = new TimeLogger("AutoNaviCellLocationProvider", "AutoCellLocation");
                            timeLogger.start("start location request");

                            JSONObject jObject = null;
                            InputStream is = null;
                            try {
                                // Copies the live tower fields once per attempt, so the query and
                                // the cache key written by parsetNetworkResult describe the same
                                // tower even if notifier callbacks change the fields meanwhile.
                                CellTowerInfo paramsCellInfo = new CellTowerInfo();
                                paramsCellInfo.mnc = mnc;
                                paramsCellInfo.lac = lac;
                                paramsCellInfo.cellid = cellid;
                                paramsCellInfo.sid = sid;
                                paramsCellInfo.nid = nid;
                                paramsCellInfo.bid = bid;

                                paramsCellInfo.ncells = ncells;
                                paramsCellInfo.isCdma = isCDMA;

                                String urlStr = "";
                                NetworkParam np = new NetworkParam(mContext);
                                if(paramsCellInfo.isCdma) {
                                    // CDMA sends sid, nid, bid, signal and the base station
                                    // coordinates; GSM sends mnc, lac, cellid, signal and the
                                    // optional neighbour list. Example GSM form:
                                    // t=aps&gsm=0,4113,1234,-70&ifcdma=0.
                                    urlStr = "t=aps&cdma=" + paramsCellInfo.sid + "," +paramsCellInfo.nid+","+ paramsCellInfo.bid +","+ cursignal
                                            + "," + cdmax + "," + cdmay;
                                    urlStr = urlStr + "&ifcdma=1";
                                } else {
                                    urlStr = "t=aps&gsm=" + paramsCellInfo.mnc + "," + paramsCellInfo.lac + "," + paramsCellInfo.cellid
                                            + "," + cursignal;
                                    urlStr = urlStr + "&ifcdma=0";

                                    if(paramsCellInfo.ncells != null && paramsCellInfo.ncells.length() > 0) {
                                        urlStr = urlStr + "&ngsm=" + paramsCellInfo.ncells;
                                    }
                                }

                                // Wi-Fi data is added whenever the provider returns a string.
                                mac = wifiProvider.getOrderWifi(wifiProvider.mWifiList);
                                if (mac != null) {

                                    urlStr = urlStr + "&mac=" + mac;
                                    mac = null;
                                }
                                urlStr = urlStr + "&mcc=" + mcc;

                                urlStr = urlStr + "&inftype=1";

                                // Parameters from NetworkParam are appended after the fixed
                                // fields.
                                urlStr += np.getNetworkParam();

                                // 手机网络制式，一般是4g,3g,wap等
                                String nettype = DeviceInfo.getNetType();
                                if (nettype != null) {
                                    urlStr += "&nettype=" + nettype;
                                }


                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                try
                                {
                                    IHttpTask task = HttpTaskFactoryOM.instance().createHttpTask(
                                            mContext,np.getAssServerUrl() + "?" + urlStr);
                                    // Both timeouts are 30 seconds, so one attempt can block for a
                                    // long time before the catch reports CELL_STATUS_NETWORKFAIL.
                                    task.setConnectionTimeOut(30000);
                                    task.setSocketTimeOut(30000);

                                    if(task!=null)
                                    {
                                        IHttpResponse response = task.request();
                                        if(200 == response.getStatusCode())
                                        {
                                            is = response.getInputStream();
                                            // Reads the whole body into memory in 128-byte chunks.
                                            byte[] bytes = new byte[128];
                                            int i = -1;
                                            while ((i = is.read(bytes)) > -1)
                                            {
                                                stream.write(bytes, 0, i);
                                            }

                                            byte[] btRslt = stream.toByteArray();
                                            // A body shorter than ten bytes is reported as a
                                            // network failure rather than parsed.
                                            if(btRslt==null || btRslt.length < 10){
                                                locationListener.onStatusChanged(Provider, CELL_STATUS_NETWORKFAIL, null);
                                            } else {
                                                jObject = new JSONObject(new String(btRslt, "UTF-8"));
                                                try
                                                {
                                                    // Parsing errors are ignored here, so a bad answer
                                                    // neither reaches the listener nor ends the attempt
                                                    // loop.
                                                    parsetNetworkResult(jObject, paramsCellInfo);
                                                } catch (Exception e) {
                                                }
                                            }
                                            stream.close();
                                        }
                                        else
                                        {
                                            locationListener.onStatusChanged(Provider, CELL_STATUS_NETWORKFAIL, null);
                                        }
                                    }
                                }
                                catch(Exception e)
                                {
                                    // Any failure to create, send or read the request is reported
                                    // to the listener as a network failure, once per attempt.
                                    locationListener.onStatusChanged(Provider, CELL_STATUS_NETWORKFAIL, null);
                                }
                            } catch (Exception e) {
                            }finally {

                                // Runs for every attempt, logging the elapsed time with the parsed
                                // JSON or null.
                                timeLogger.record(
                                        "location request finished, result=" + jObject);
                                if (is != null) {
                                    try {
                                        is.close();
                                    }catch (Exception e) {

                                    }
                                }

                                if (baos != null) {
                                    try {
                                        baos.close();
                                        baos = null;
                                    } catch (Exception ee) {
                                    }
                                }
                            }

                            try {
                                // Half a second between attempts, and also after the last one.
                                sleep(500);
                            } catch (Exception ex) {
                            }
                        }
                        // Cleared even when both attempts failed. The tower then stays uncached,
                        // so a later CacheThread pass or tower change can raise the flag again.
                        mNewCellID = false;
                    }

                    sleep(1 * 1000);
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Needs enable first, since cellidNetWorkA is null before it runs; returns true while a
     * request is pending.
     */
    public boolean getCellStatus() {
        return cellidNetWorkA.mNewCellID;
    }

    /**
     * 终端信息变动，改变 workerthread 的消息处理
     */
    public void startRequestThread() {
        // Always restarts the two-minute cache window, but raises the flag only when no request is
        // pending, so calls made during a request are absorbed by the one in progress. The thread
        // is started on first use.
        try {
            lastScanTime = System.currentTimeMillis();
            wifiScanInternal = WIFI_INTERNAL;//wifi扫描一次间隔两分钟
            if (!cellidNetWorkA.mNewCellID) {
                cellidNetWorkA.mNewCellID = true;
                if (!cellidNetWorkA.isAlive()) {
                    cellidNetWorkA.start();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Requests a fix for the current tower; the request thread adds Wi-Fi data when it builds the
     * query.
     */
    public void wakeupWifiLocate() {
        if (wifiProvider.isWifiEnabled()) {
            lastScanTime = System.currentTimeMillis();
        }
        startRequestThread();
    }

    /**
     * Restarts the cache window first. With Wi-Fi on, it requests only when get3OrderWifi returns
     * a different string than last time; with Wi-Fi off, it re-reads the serving cell at most
     * every cellScanInternal.
     */
    public void refreshWifiLocate() {
        lastScanTime = System.currentTimeMillis();
        if (wifiProvider.isWifiEnabled()) {
            String order = wifiProvider.get3OrderWifi(wifiProvider.mWifiList);
            if (order != null && !order.equals(orderWifi)) {
                startRequestThread();
                // Stored after the request is raised, so the same scan result does not trigger
                // again.
                orderWifi = order;
            }
        } else {
            if(System.currentTimeMillis() - lastCellTime > cellScanInternal) {
                lastCellTime = System.currentTimeMillis();
                refreshCellInfo();
            }
        }
    }

    /**
     * Drives cache serving and periodic refreshes once a second. It pauses its work while
     * CellIDNetWork has a request pending, so the two threads do not act on the same tower at
     * once.
     */
    class CacheThread extends Thread {
        public boolean mThreadEnable = true;

        private CacheThread() {}

        @Override
        public void run() {
            while (mThreadEnable) {
                try {
                    if (!cellidNetWorkA.mNewCellID) {
                        getCacheLocation();
                    }
                    sleep(1 * 1000);
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * These constant answers describe the provider in android Criteria terms: coarse accuracy,
     * medium power, cell and network needed, and no satellite, altitude, bearing or speed.
     */
    public int getAccuracy() {
        return Criteria.ACCURACY_COARSE;
    }

    public int getPowerRequirement() {
        return Criteria.POWER_MEDIUM;
    }

    public boolean hasMonetaryCost() {
        return false;
    }

    public boolean requiresCell() {
        return true;
    }

    public boolean requiresNetwork() {
        return true;
    }

    public boolean requiresSatellite() {
        return false;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean supportsAltitude() {
        return false;
    }

    public boolean supportsBearing() {
        return false;
    }

    public boolean supportsSpeed() {
        return false;
    }


    /**
     * Used both as a request snapshot and as a cache entry; radius holds the server's accuracy
     * value and becomes the Location accuracy.
     */
    class CellTowerInfo {
        public int mnc, lac, cellid, sid, nid, bid, radius;
        public double longitude, latitude;

        public String ncells;
        public boolean isCdma = false;

        private CellTowerInfo() {}
    }


    /**
     * Builds entries "lac,cid,signal" joined by "*", each carrying the serving cell's signal; two
     * neighbours give, for example, "4113,1234,-70*4113,5678,-70". Returns an empty string when
     * the list is null or reading fails, and then no ngsm parameter is sent.
     */
    private String getNeiborCells(){
        String neibor = "";
        TelephonyManagerEx Manager = TelephonyManagerEx.instance();
        try{
            List<NeighboringCellInfo> infolist = Manager.getNeighboringCellInfo();
            if (infolist != null)
            {
                StringBuffer cellids = new StringBuffer();
                for (int i = 0; i < infolist.size(); i++) {
                    NeighboringCellInfo info =infolist.get(i);
                    if(i != 0)
                        cellids.append("*");
                    cellids.append(info.getLac() + "," +info.getCid() + "," + cursignal);
                }
                neibor = cellids.toString();
            }
        }catch (Exception e) {

        }
        return neibor;
    }


    /**
     * Reads the serving cell straight from the telephony manager and is reached when Wi-Fi is off.
     * The operator string splits into its first three digits as mcc and the rest as mnc, so
     * "12345" gives mcc 123 and mnc 45. A cached tower goes through getCacheLocation; an unknown
     * one triggers a new request.
     */
    private void refreshCellInfo() {
        TelephonyManagerEx mTM = TelephonyManagerEx.instance();

        try {
            // get location

            String operator = mTM.getNetworkOperator();
            if (operator != null && operator.length()>3) {
                mcc = Integer.parseInt(operator.substring(0, 3));
                mnc = Integer.parseInt(operator.substring(3));
            }

            int nModType = mTM.getPhoneType();
            if (nModType == 1) {
                // GSM
                GsmCellLocation gsmCellLoc = (GsmCellLocation) mTM
                        .getCellLocation();

                if (gsmCellLoc != null)
                {
                    lac = gsmCellLoc.getLac();
                    cellid = gsmCellLoc.getCid();
                    isCDMA = false;
                    // Accepts a cellid of 0, whereas onRadioDataChange requires a positive one.
                    if (cellid >= 0 && lac > 0) {

                        if(getMyLocationFromCache() != null) {
                            getCacheLocation();
                        } else {
                            ncells = getNeiborCells();
                            startRequestThread();
                        }
                    }
                }
            } else if (nModType == 2) {
                // CDMA
                CdmaCellLocation cdmaCellLoc = (CdmaCellLocation) mTM
                        .getCellLocation();

                if (cdmaCellLoc != null) {
                    sid = cdmaCellLoc.getSystemId();
                    nid = cdmaCellLoc.getNetworkId();
                    bid = cdmaCellLoc.getBaseStationId();
                    isCDMA = true;
                    // Only sid is checked; nid and bid are used as read.
                    if (sid >= 0) {

                        if(getMyLocationFromCache() != null) {
                            getCacheLocation();
                        } else {
                            startRequestThread();
                        }
                    }
                }
            }

        } catch (Exception e)
        {
        }
    }
}
