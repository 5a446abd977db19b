/*
 * Wraps the map SDK's offline map manager in a process-wide singleton that starts, pauses, updates
 * and removes offline map packages and builds filtered region lists for display. A single internal
 * listener receives every SDK callback, relays it to each registered listener and, for download
 * callbacks, turns the status into quality-monitoring speed records and analytics events. Each
 * download start also sends a package log entry and records the start size, so later status
 * callbacks can compute a speed. init must run before the first getInstance, because the
 * constructor hands the stored application context to the SDK manager.
 */
package com.bridevex.minimap.update.offlinemap;

import android.app.Application;
import android.content.Context;

import com.obnofen.api.maps.MapException;
import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.maps.offlinemap.OfflineMapManager;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.log.LogUpdateManager;
import com.bridevex.birdmap.util.QualityHelp;
import com.bridevex.birdmap.util.QualityMonitoringRecorder;
import com.bridevex.minimap.chama.ChaMaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CmOfflineMapManager {

    /**
     * Application context stored by init and shared by the SDK manager, analytics events and
     * string lookups; it is null until init runs.
     */
    private static Context _Context;
    private OfflineMapManager mOfflineMapManager;
    /**
     * Lazily created singleton instance.
     */
    private static CmOfflineMapManager _Self;

    /**
     * Listeners that receive relayed callbacks, called in the order they were added; duplicates
     * are kept and each copy is called.
     */
    private List<OfflineMapManager.OfflineMapDownloadListener> mMapDownloadListenerList;
    // Forwards every SDK callback to all registered listeners
    private OfflineMapManager.OfflineMapDownloadListener mDefMapDownloadListener = new OfflineMapManager.OfflineMapDownloadListener() {
        @Override
        public void onDownload(int status, int completeCode, String downName) {
            for (OfflineMapManager.OfflineMapDownloadListener listener : mMapDownloadListenerList) {
                listener.onDownload(status, completeCode, downName);
            }
            onStatusUpdate(status, downName);
        }

        @Override
        public void onCheckUpdate(boolean hasNew, String name) {
            for (OfflineMapManager.OfflineMapDownloadListener listener : mMapDownloadListenerList) {
                listener.onCheckUpdate(hasNew, name);
            }
        }

        @Override
        public void onRemove(boolean success, String name, String describe) {
            for (OfflineMapManager.OfflineMapDownloadListener listener : mMapDownloadListenerList) {
                listener.onRemove(success, name, describe);
            }
        }
    };
    /**
     * Internal status codes passed to processQualityMonitor and getDownloadMessage; they are
     * separate from the SDK's numeric download statuses.
     */
    private static final int QUALITY_MONITOR_STATUS_BEGIN = 0;
    private static final int QUALITY_MONITOR_STATUS_PAUSE = 1;
    private static final int QUALITY_MONITOR_STATUS_STOP = 2;
    private static final int QUALITY_MONITOR_STATUS_FINISHED = 3;
    private static final int QUALITY_MONITOR_STATUS_ERROR = 4;

    private CmOfflineMapManager() {
        mMapDownloadListenerList = new LinkedList<OfflineMapManager.OfflineMapDownloadListener>();
        mOfflineMapManager = new OfflineMapManager(_Context, mDefMapDownloadListener);
    }

    public static void init(Application application) {
        _Context = application;
    }

    public static CmOfflineMapManager getInstance() {
        if (null == _Self) {
            _Self = new CmOfflineMapManager();
        }
        // Runs on every getInstance call, not only when the instance is first created.
        _Self.mOfflineMapManager.getInternalProvinceList();
        return _Self;
    }

    public void addOfflineMapDownloadListener(OfflineMapManager.OfflineMapDownloadListener listener) {
        mMapDownloadListenerList.add(listener);
    }

    public void removeOfflineMapDownloadListener(OfflineMapManager.OfflineMapDownloadListener listener) {
        mMapDownloadListenerList.remove(listener);
    }

    /**
     * Starts the SDK download, then logs and records the start time and size; an SDK exception
     * stops the method before any logging.
     */
    public void downloadByCityCode(String cityCode) throws MapException {
        mOfflineMapManager.download(cityCode);
        processLogUpdate("", cityCode);
        processQualityMonitor("", cityCode, QUALITY_MONITOR_STATUS_BEGIN);
        ChaMaUtil.instance().monEvent(_Context, "XZZS", "离线地图下载", "", "", "", "", "", "");
    }

    /**
     * Issues a download by name again for every city in the domestic and the abroad downloading
     * lists.
     */
    public void downloadAllLoadingCityCode() throws MapException {

        List<OfflineMapCity> downloadingCityList = mOfflineMapManager.getDownloadingCityList();
        downloadingCityList.addAll(mOfflineMapManager.getDownloadingAbroadCityList());
        for (OfflineMapCity o : downloadingCityList) {
            downloadByCityName(o.getName());
        }
    }

    /**
     * Resumes only cities whose SDK state is 1 or 2 by starting their download by name.
     */
    public void downloadAllWatingAndPauseCity() throws MapException {
        List<OfflineMapCity> list = mOfflineMapManager.getCityList();
        for (OfflineMapCity o : list) {
            if (o.getState() == 2 || o.getState() == 1)
                downloadByCityName(o.getName());
        }
    }

    public void downloadByCityName(String name) throws MapException {
        mOfflineMapManager.download(name);
        processLogUpdate(name, "");
        processQualityMonitor(name, "", QUALITY_MONITOR_STATUS_BEGIN);
        ChaMaUtil.instance().monEvent(_Context, "XZZS", "离线地图下载", "", "", "", "", "", "");
    }

    public void remove(String name) {
        mOfflineMapManager.remove(name);
    }

    /**
     * Returns a fresh list of provinces without the Hong Kong and Macao entries, which
     * getOfflineMapAbroadCounties lists instead; it is empty when the SDK has no province list.
     */
    public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        if (mOfflineMapManager == null || mOfflineMapManager.getProvinceList() == null) {
            return new ArrayList<OfflineMapProvince>();
        }
        ArrayList<OfflineMapProvince> nds = new ArrayList<OfflineMapProvince>(
                mOfflineMapManager.getProvinceList());
        if (nds != null) {
            if (nds.contains(mOfflineMapManager.getProvince("香港特别行政区"))) {
                nds.remove(mOfflineMapManager.getProvince("香港特别行政区"));
            }
            if (nds.contains(mOfflineMapManager.getProvince("澳门特别行政区"))) {
                nds.remove(mOfflineMapManager.getProvince("澳门特别行政区"));
            }
        }
        return nds;
    }

    /**
     * Performs the same SDK city lookup as getItemByCityName; the SDK accepts either a code or a
     * name here.
     */
    public OfflineMapCity getItemByCityCode(String name) {
        return mOfflineMapManager.getCity(name);
    }

    public OfflineMapCity getItemByCityName(String name) {
        return mOfflineMapManager.getCity(name);
    }

    public OfflineMapProvince getItemByProvinceName(String name) {
        return mOfflineMapManager.getProvince(name);
    }

    public ArrayList<OfflineMapCity> getOfflineMapCityList() {
        return new ArrayList<OfflineMapCity>(mOfflineMapManager.getCityList());
    }

    /**
     * Builds the abroad list without the Taiwan Province entry, then puts Hong Kong at index 0 and
     * Macao at index 1 when the SDK finds them.
     */
    public ArrayList<OfflineMapProvince> getOfflineMapAbroadCounties() {
        ArrayList<OfflineMapProvince> nds = new ArrayList<OfflineMapProvince>();
        if (mOfflineMapManager.getAbroadCountryList() != null) {
            nds.addAll(mOfflineMapManager.getAbroadCountryList());
        }
        if (nds != null) {
            if (nds.contains(mOfflineMapManager.getAbroadCountry("台湾省"))) {
                nds.remove(mOfflineMapManager.getAbroadCountry("台湾省"));
            }
            OfflineMapProvince xiancheng = mOfflineMapManager.getProvince("香港特别行政区");
            if (xiancheng != null) {
                nds.add(0, xiancheng);
            }
            OfflineMapProvince yuancheng = mOfflineMapManager.getProvince("澳门特别行政区");
            if (yuancheng != null) {
                nds.add(1, yuancheng);
            }
        }
        return nds;
    }

    /**
     * Merges domestic and abroad downloading cities into one new list, skipping any null source
     * list.
     */
    public ArrayList<OfflineMapCity> getDownloadingCityList() {
        ArrayList<OfflineMapCity> nds = new ArrayList<OfflineMapCity>();
        if (mOfflineMapManager.getDownloadingCityList() != null)
            nds.addAll(mOfflineMapManager.getDownloadingCityList());
        if (mOfflineMapManager.getDownloadingAbroadCityList() != null)
            nds.addAll(mOfflineMapManager.getDownloadingAbroadCityList());
        return nds;
    }

    public ArrayList<OfflineMapProvince> getDownloadingProvinceList() {
        return new ArrayList<OfflineMapProvince>(mOfflineMapManager.getDownloadingProvinceList());
    }

    /**
     * Merges domestic and abroad downloaded cities into one new list, skipping any null source
     * list.
     */
    public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
        ArrayList<OfflineMapCity> nds = new ArrayList<OfflineMapCity>();
        if (mOfflineMapManager.getDownloadedCityList() != null)
            nds.addAll(mOfflineMapManager.getDownloadedCityList());
        if (mOfflineMapManager.getDownloadedAbroadCityList() != null)
            nds.addAll(mOfflineMapManager.getDownloadedAbroadCityList());
        return nds;
    }

    /**
     * Merges domestic downloaded provinces and abroad downloaded countries into one new list.
     */
    public ArrayList<OfflineMapProvince> getDownloadOfflineMapProvinceList() {
        ArrayList<OfflineMapProvince> nds = new ArrayList<OfflineMapProvince>();
        if (mOfflineMapManager.getDownloadedProvinceList() != null)
            nds.addAll(mOfflineMapManager.getDownloadedProvinceList());
        if (mOfflineMapManager.getDownloadedAbroadCountyList() != null)
            nds.addAll(mOfflineMapManager.getDownloadedAbroadCountyList());
        return nds;
    }

    public void updateOfflineCityByName(String name) throws MapException {
        mOfflineMapManager.update(name);
    }

    public void pause(String name) {
        mOfflineMapManager.pause(name);
    }

    public void destroy() {
        mOfflineMapManager.destroy();
    }

    /**
     * Prefers the city name; a blank name falls back to looking the city up by code.
     */
    private OfflineMapCity retrieveCityItem(String cityName, String cityCode) {
        if (StringUtils.isBlank(cityName)) {
            return getItemByCityCode(cityCode);
        } else {
            return getItemByCityName(cityName);
        }
    }

    /**
     * Sends a package download log for the city; if the city is not found it returns, and any
     * exception is swallowed so logging never breaks a download.
     */
    private void processLogUpdate(String cityName, String cityCode) {
        OfflineMapCity cityItem = retrieveCityItem(cityName, cityCode);
        if (null == cityItem)
            return;
        try {
            // calculate download size
            int completeCode = cityItem.getCompleteCode();
            // Clamps progress to 0..100 so the computed size never goes negative or past the full
            // package size.
            if (completeCode <= 0) {
                completeCode = 0;
            } else if (completeCode > 100) {
                completeCode = 100;
            }
            // Example: a size of 2000 at 45 percent gives 2000 * 45 / 100 = 900.
            int downloadSize = (int) (cityItem.getSize() * completeCode / 100);
            String url = cityItem.getUrl();
            // Takes the text after the last slash of the package URL, or the whole URL if it has
            // no slash.
            String md5File = url.substring(url.lastIndexOf("/") + 1);
            LogUpdateManager.sendOfflineMapPackageDownload(_Context, md5File, cityCode, "", downloadSize);
        } catch (Exception e) {
        }
    }

    /**
     * Maps an SDK status to a quality state: 2 or 9 record a pause, 6 records finished and sends a
     * completion event, 10 or 11 record an error, and any other status records nothing.
     */
    private void onStatusUpdate(int i, String name) {
        if (i != 2 && i != 9) {
            if (i == 2) {
                processQualityMonitor(name, "", QUALITY_MONITOR_STATUS_STOP);
            } else if (i == 6) {
                processQualityMonitor(name, "", QUALITY_MONITOR_STATUS_FINISHED);
                ChaMaUtil.instance().monEvent(_Context, "XZCGS", "离线地图下载完成", "", "", "", "", "", "");
            } else if (i == 10 || i == 11) {
                processQualityMonitor(name, "", QUALITY_MONITOR_STATUS_ERROR);
            }
        } else {
            processQualityMonitor(name, "", QUALITY_MONITOR_STATUS_PAUSE);
        }
    }

    /**
     * BEGIN stores a start mark keyed by city code; pause, stop, error and finished read that mark
     * back to compute a speed. Unknown cities return early and exceptions are swallowed.
     */
    private void processQualityMonitor(String cityName, String cityCode, int currStatus) {
        OfflineMapCity cityItem = retrieveCityItem(cityName, cityCode);
        if (null == cityItem)
            return;
        try {
            if (currStatus == QUALITY_MONITOR_STATUS_BEGIN) {
                long downloadSize = getDownloadSize(cityItem);
                // Records the already downloaded size so the later speed can be based on the bytes
                // added after this point.
                QualityHelp.instance().setDownLoadStartQualityTime(cityItem.getCode(), downloadSize);
            } else if (currStatus == QUALITY_MONITOR_STATUS_PAUSE
                    || currStatus == QUALITY_MONITOR_STATUS_STOP
                    || currStatus == QUALITY_MONITOR_STATUS_ERROR
                    || currStatus == QUALITY_MONITOR_STATUS_FINISHED
                    ) {
                String stateInfo = getDownloadMessage(currStatus);
                processDownloadSpeedRecord(cityItem, stateInfo);
                // Errors also store a separate quality entry after the speed record.
                if (currStatus == QUALITY_MONITOR_STATUS_ERROR) {
                    QualityMonitoringRecorder.instance().putQualityInfo(3, 1, "-1");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Retrieves and clears the speed stored for this city code, so a second end status for the
     * same download has no start mark to use.
     */
    private void processDownloadSpeedRecord(OfflineMapCity cityItem, String stateInfo) {
        long downloadSize = getDownloadSize(cityItem);
        double speed = QualityHelp.instance().retriveAndClearOfflineMapSpeed(cityItem.getCode(), downloadSize);
        // A negative speed means no usable value, so nothing is recorded or sent.
        if (speed >= 0) {
            QualityMonitoringRecorder.instance().putQualityInfo(3, 0, speed + "KB/S");
            Map<String, String> map = new HashMap<String, String>();
            map.put("Path", cityItem.getName());
            map.put("DownLoadSpeed", speed + "KB/S");
            // The event label is the localized status text and the map carries the city name and
            // speed.
            ChaMaUtil.instance().monKVEvent(_Context, "OMDS", stateInfo, map, "", "", "", "", "", "");
        }
    }

    /**
     * Returns the bytes already downloaded from the clamped progress; for example, size 5000 at
     * 120 percent is clamped to 100 and gives 5000.
     */
    private long getDownloadSize(OfflineMapCity cityItem) {
        int completeCode = cityItem.getCompleteCode();
        if (completeCode <= 0) {
            completeCode = 0;
        } else if (completeCode > 100) {
            completeCode = 100;
        }
        return cityItem.getSize() * completeCode / 100;
    }

    /**
     * Returns the localized text for an internal status code, or an empty string for any other
     * code.
     */
    private String getDownloadMessage(int currStatus) {
        String stateInfo = "";
        if (currStatus == QUALITY_MONITOR_STATUS_BEGIN) {
            stateInfo = _Context.getString(R.string.download_managestart);
        } else if (currStatus == QUALITY_MONITOR_STATUS_PAUSE) {
            stateInfo = _Context.getString(R.string.download_managepause);
        } else if (currStatus == QUALITY_MONITOR_STATUS_STOP) {
            stateInfo = _Context.getString(R.string.download_managestop);
        } else if (currStatus == QUALITY_MONITOR_STATUS_FINISHED) {
            stateInfo = _Context.getString(R.string.download_managedownloaded);
        } else if (currStatus == QUALITY_MONITOR_STATUS_ERROR) {
            stateInfo = _Context.getString(R.string.download_managerror);
        }
        return stateInfo;
    }

    /**
     * Does nothing for a null or empty list; otherwise it starts an update only for cities in SDK
     * state 7, and the first MapException ends the loop.
     */
    public void updateOfflineCitys(ArrayList<OfflineMapCity> caches) throws MapException {
        if (caches == null || caches.size() <= 0)
            return;
        for (OfflineMapCity cache : caches) {
            if (cache.getState() == 7) {
                updateOfflineCityByName(cache.getName());
            }
        }
    }
}
