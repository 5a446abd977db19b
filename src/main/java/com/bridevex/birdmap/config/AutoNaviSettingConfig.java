/*
 * Keeps the map and navigation settings in one private SharedPreferences file behind a
 * process-wide singleton, with typed getters and setters keyed by the strings in
 * AutoNaviSettingDataEntry. init must run first: it binds the application context, opens the file
 * and writes back every seeded key with its stored value or a default, so later reads of those
 * keys return the seeded value instead of the caller's default. The setters write through apply,
 * while openEditor and closeEditor let callers batch changes and commit them synchronously.
 * setMapInChina also calls every registered Notifier, and the car route id is kept only in memory.
 */
package com.bridevex.birdmap.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bridevex.dataset.dao.cityinfo.City;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AutoNaviSettingConfig {

    /**
     * Created when the class loads; every caller of instance() shares this object and with it the
     * preferences handle, the notifier list and the route id.
     */
    private static AutoNaviSettingConfig self = new AutoNaviSettingConfig();

    private Context mContext = null;
    /**
     * Stays null until init runs; every accessor below dereferences it, so any get or set before
     * init throws NullPointerException.
     */
    private SharedPreferences mAutonaviConfig = null;

    /**
     * Never written to preferences, so it starts again at 0 whenever the process restarts.
     */
    private int mCarNaviRouteId = 0;

    /**
     * Called by setMapInChina in the order they were added; duplicates are allowed and each copy
     * is called.
     */
    private List<Notifier> mNotifiers = new ArrayList<Notifier>();

    /**
     * Called on the thread that ran setMapInChina, after the new value is applied, even when the
     * value did not actually change.
     */
    public static interface Notifier {
        public void onMapInChinaChanged();
    }

    /**
     * Mode numbers for NAVI_DAY_AND_NIGHT_MODE; setDayAndNightModel accepts any int without
     * checking it against these.
     */
    public static final int DAY_AND_NIGHT_AUTO = 0;
    public static final int DAY_AND_NIGHT_DAY = 1;
    public static final int DAY_AND_NIGHT_NIGHT = 2;

    /**
     * init seeds NAVI_MUSIC_COMMAND with 0, which equals NAVI_MUSIC_LOW.
     */
    public static final int NAVI_MUSIC_LOW = 0;
    public static final int NAVI_MUSIC_PAUSE = 1;

    /**
     * The 0 default that init and naviPanel use for NAVI_PANEL_MODE equals NAVI_CLASSICS_MODE.
     */
    public static final int NAVI_SIMPLE_MODE = 1;
    public static final int NAVI_CLASSICS_MODE = 0;

    /**
     * Static and shared across threads without locking; while it is true, dayAndNightModel ignores
     * the stored mode and returns 1.
     */
    public static boolean isFinder = false;

    public static AutoNaviSettingConfig instance() {
        return self;
    }

    /**
     * Keeps the application context rather than the one passed in, so an Activity given here is
     * not retained by the singleton.
     */
    public void init(Context mContext) {
        this.mContext = mContext.getApplicationContext();
        // Every accessor in this class reads and writes this one file, named "SharedPreferences"
        // and opened in private mode.
        this.mAutonaviConfig = this.mContext.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);

        // Each key is read with a default first: a stored key keeps its value and a missing one
        // takes the default shown. A key stored under another type makes its getter throw
        // ClassCastException, which aborts init.
        boolean mapmode = mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_NAVI_MAPMODE, true);
        int mapX = this.mAutonaviConfig.getInt(AutoNaviSettingDataEntry.JALNOVIO_MAP_X, 221010326);
        int mapY = this.mAutonaviConfig.getInt(AutoNaviSettingDataEntry.JALNOVIO_MAP_Y, 101713397);
        int mapZ = this.mAutonaviConfig.getInt(AutoNaviSettingDataEntry.JALNOVIO_MAP_ZOOM, 4);
        int mapD = this.mAutonaviConfig.getInt(AutoNaviSettingDataEntry.JALNOVIO_MAP_BEARING, 0);
        int mapC = this.mAutonaviConfig.getInt(AutoNaviSettingDataEntry.JALNOVIO_MAP_TILT, 0);
        boolean trafficEnable = this.mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_OVERLAY_TRAFFIC, true);
        boolean satalliteEnaled = this.mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_OVERLAY_SATELLITE, false);
        boolean IsSaveOverLay = this.mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_OVERLAY_SAVEOVERLAY, false);
        // Example: on first launch CenterCityCode is missing, so "010" is read and written back;
        // after that, getCurrentLocateCityCode("021") returns "010", not "021".
        String currentcityCode = this.mAutonaviConfig.getString(AutoNaviSettingDataEntry.JALNOVIO_CURRENT_CITYCODE, "010");
        String currentcityName = this.mAutonaviConfig.getString(AutoNaviSettingDataEntry.JALNOVIO_CURRENT_CITYNAME, "北京");
        boolean isNaviSimGPSKeepScreenOn = this.mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_NAVI_KEEP_SCREENON, true);
        int emulatorSpeedIndex = this.mAutonaviConfig.getInt(AutoNaviSettingDataEntry.JALNOVIO_NAVI_EMULATORSPEEDINDEX, 1);
        boolean roadstatusplay = this.mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_NAVI_ROADSTATUSPLAY, true);
        boolean screenmode = this.mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_NAVI_SCREENMODE, false);
        boolean isOpenTmc = this.mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_ISOPENTMC, false);
        // getPathStrategy uses the same 32769 default, so change both together to keep seeded and
        // unseeded reads in agreement.
        int pathCalcType = this.mAutonaviConfig.getInt(AutoNaviSettingDataEntry.JALNOVIO_PATHCALCTYPE, 32769);
        boolean localmapdownload = this.mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_LOCALMAP_DOWNLOAD, false);
        boolean oneKeyShake = this.mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_ONEKEYSHAKE, false);
        boolean showFloatGuideMap = this.mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_SHOWFLOATGUIDEMAP, true);
        boolean showFloatGuideShr = this.mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_SHOWFLOATGUIDESHR, true);
        boolean showFloatGuideRec = this.mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_SHOWFLOATGUIDEREC, true);
        String normalVersion = this.mAutonaviConfig.getString(AutoNaviSettingDataEntry.NORMAL_MAP_VERSION, "");
        String mapVersion = this.mAutonaviConfig.getString(AutoNaviSettingDataEntry.SATELLITE_MAP_VERSION, "");
        // Seeded as 0, the DAY_AND_NIGHT_AUTO value, which is also the default dayAndNightModel
        // passes.
        int dayNightMode = mAutonaviConfig.getInt(AutoNaviSettingDataEntry.NAVI_DAY_AND_NIGHT_MODE, 0);
        boolean isShowCrossImg = mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.NAVI_SHOW_CROSS_IMG, true);
        int navi_panel_mode = mAutonaviConfig.getInt(AutoNaviSettingDataEntry.NAVI_PANEL_MODE, 0);
        int navi_music_mode = mAutonaviConfig.getInt(AutoNaviSettingDataEntry.NAVI_MUSIC_COMMAND, 0);
        boolean screenonmap = mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_MAP_KEEP_SCREENON, false);
        boolean broadmode = mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.NAVI_BROADCAST_MODE_CONCISE, false);

        boolean isDayTime = mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.NAVI_IS_DAY_TIME, true);

        long wifiFlow = mAutonaviConfig.getLong(AutoNaviSettingDataEntry.WIFI_FLOW, 0);
        long wholeFlow = mAutonaviConfig.getLong(AutoNaviSettingDataEntry.WHOLE_FLOW, 0);
        long netFlow = mAutonaviConfig.getLong(AutoNaviSettingDataEntry.NET_FLOW, 0);

        String monthWifi = mAutonaviConfig.getString(AutoNaviSettingDataEntry.WIFI_MONTH_FLOW, "");
        String monthNet = mAutonaviConfig.getString(AutoNaviSettingDataEntry.NET_MONTH_FLOW, "");
        String monthWhole = mAutonaviConfig.getString(AutoNaviSettingDataEntry.MONTH_FLOW, "");

        float mapTextSize = mAutonaviConfig.getFloat(AutoNaviSettingDataEntry.MAP_TEXT_SIZE, 1);

        String mMyCarInfo = mAutonaviConfig.getString(AutoNaviSettingDataEntry.MY_CAR, "");
        String versionName = mAutonaviConfig.getString(AutoNaviSettingDataEntry.JALNOVIO_VERSION_NAME, "");

        boolean permissionsRequested = mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.PERMISSIONS, false);

        boolean electronicEyePlay = mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.NAVI_ELECTRONIC_EYE_PLAY, true);

        boolean autoPathOtherCity = mAutonaviConfig.getBoolean(AutoNaviSettingDataEntry.NAVI_AUTO_PATH_FINDER, true);

        String push_regid = mAutonaviConfig.getString(AutoNaviSettingDataEntry.CMCC_PUSH_REGID, "");
        String push_url = mAutonaviConfig.getString(AutoNaviSettingDataEntry.CMCC_PUSH_URL, "");

        // Writing everything back through one editor turns each default above into a stored entry.
        // apply updates the in-memory values at once and writes to disk in the background, so
        // reads right after init already see the seeded values.
        SharedPreferences.Editor editor = mAutonaviConfig.edit();
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_NAVI_MAPMODE, mapmode);
        editor.putInt(AutoNaviSettingDataEntry.JALNOVIO_MAP_X, mapX);
        editor.putInt(AutoNaviSettingDataEntry.JALNOVIO_MAP_Y, mapY);
        editor.putInt(AutoNaviSettingDataEntry.JALNOVIO_MAP_ZOOM, mapZ);
        editor.putInt(AutoNaviSettingDataEntry.JALNOVIO_MAP_BEARING, mapD);
        editor.putInt(AutoNaviSettingDataEntry.JALNOVIO_MAP_TILT, mapC);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_OVERLAY_TRAFFIC, trafficEnable);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_OVERLAY_SATELLITE, satalliteEnaled);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_OVERLAY_SAVEOVERLAY, IsSaveOverLay);
        editor.putString(AutoNaviSettingDataEntry.JALNOVIO_CURRENT_CITYCODE, currentcityCode);
        editor.putString(AutoNaviSettingDataEntry.JALNOVIO_CURRENT_CITYNAME, currentcityName);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_NAVI_KEEP_SCREENON, isNaviSimGPSKeepScreenOn);
        editor.putInt(AutoNaviSettingDataEntry.JALNOVIO_NAVI_EMULATORSPEEDINDEX, emulatorSpeedIndex);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_NAVI_ROADSTATUSPLAY, roadstatusplay);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_NAVI_SCREENMODE, screenmode);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_ISOPENTMC, isOpenTmc);
        editor.putInt(AutoNaviSettingDataEntry.JALNOVIO_PATHCALCTYPE, pathCalcType);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_LOCALMAP_DOWNLOAD, localmapdownload);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_ONEKEYSHAKE, oneKeyShake);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_SHOWFLOATGUIDEMAP, showFloatGuideMap);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_SHOWFLOATGUIDESHR, showFloatGuideShr);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_SHOWFLOATGUIDEREC, showFloatGuideRec);
        editor.putString(AutoNaviSettingDataEntry.NORMAL_MAP_VERSION, normalVersion);
        editor.putString(AutoNaviSettingDataEntry.SATELLITE_MAP_VERSION, mapVersion);
        editor.putInt(AutoNaviSettingDataEntry.NAVI_DAY_AND_NIGHT_MODE, dayNightMode);
        editor.putBoolean(AutoNaviSettingDataEntry.NAVI_SHOW_CROSS_IMG, isShowCrossImg);
        editor.putInt(AutoNaviSettingDataEntry.NAVI_PANEL_MODE, navi_panel_mode);
        editor.putInt(AutoNaviSettingDataEntry.NAVI_MUSIC_COMMAND, navi_music_mode);
        editor.putBoolean(AutoNaviSettingDataEntry.JALNOVIO_MAP_KEEP_SCREENON, screenonmap);
        editor.putBoolean(AutoNaviSettingDataEntry.NAVI_BROADCAST_MODE_CONCISE, broadmode);

        editor.putBoolean(AutoNaviSettingDataEntry.NAVI_IS_DAY_TIME, isDayTime);

        editor.putLong(AutoNaviSettingDataEntry.WIFI_FLOW, wifiFlow);
        editor.putLong(AutoNaviSettingDataEntry.WHOLE_FLOW, wholeFlow);
        editor.putLong(AutoNaviSettingDataEntry.NET_FLOW, netFlow);

        editor.putString(AutoNaviSettingDataEntry.WIFI_MONTH_FLOW, monthWifi);
        editor.putString(AutoNaviSettingDataEntry.NET_MONTH_FLOW, monthNet);
        editor.putString(AutoNaviSettingDataEntry.MONTH_FLOW, monthWhole);

        editor.putFloat(AutoNaviSettingDataEntry.MAP_TEXT_SIZE, mapTextSize);
        editor.putString(AutoNaviSettingDataEntry.MY_CAR, mMyCarInfo);
        editor.putString(AutoNaviSettingDataEntry.JALNOVIO_VERSION_NAME, versionName);

        editor.putBoolean(AutoNaviSettingDataEntry.PERMISSIONS, permissionsRequested);

        editor.putBoolean(AutoNaviSettingDataEntry.NAVI_ELECTRONIC_EYE_PLAY, electronicEyePlay);

        editor.putBoolean(AutoNaviSettingDataEntry.NAVI_AUTO_PATH_FINDER, autoPathOtherCity);

        editor.putString(AutoNaviSettingDataEntry.CMCC_PUSH_REGID, push_regid);
        editor.putString(AutoNaviSettingDataEntry.CMCC_PUSH_URL, push_url);
        editor.apply();
    }

    /**
     * Returns a fresh editor for batching several puts; the lock covers only the edit() call, not
     * the caller's later puts. The changes take effect only once the editor is passed to
     * closeEditor or committed by the caller.
     */
    public SharedPreferences.Editor openEditor() {
        synchronized (this) {
            return this.mAutonaviConfig.edit();
        }
    }

    /**
     * Ends a batch from openEditor with commit, which writes to disk synchronously and blocks the
     * caller, unlike the single-value setters below, which use apply.
     */
    public void closeEditor(SharedPreferences.Editor editor) {
        synchronized (this) {
            editor.commit();
        }
    }

    /**
     * Each single-value setter opens its own editor and applies it, so several calls in a row
     * schedule separate background writes; openEditor and closeEditor group them into one.
     */
    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.mAutonaviConfig.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = this.mAutonaviConfig.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * The getters pass the caller's default straight to SharedPreferences; for keys seeded by
     * init, that default is never returned after init.
     */
    public long getLong(String key, long defValue) {
        return mAutonaviConfig.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean def) {
        return this.mAutonaviConfig.getBoolean(key, def);
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = this.mAutonaviConfig.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getString(String key, String value) {
        return this.mAutonaviConfig.getString(key, value);
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = this.mAutonaviConfig.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public int getInt(String key, int value) {
        return this.mAutonaviConfig.getInt(key, value);
    }

    public void setFloat(String key, float value) {
        SharedPreferences.Editor editor = this.mAutonaviConfig.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public float getFloat(String key, float value) {
        return this.mAutonaviConfig.getFloat(key, value);
    }

    /**
     * The named wrappers fix the key and default for one setting each; their fixed defaults match
     * the ones init seeds for the same keys.
     */
    public void setTrafficState(boolean isShow) {
        setBoolean(AutoNaviSettingDataEntry.JALNOVIO_OVERLAY_TRAFFIC, isShow);
    }

    public boolean getTrafficState() {
        return getBoolean(AutoNaviSettingDataEntry.JALNOVIO_OVERLAY_TRAFFIC, true);
    }

    public void setPathStrategy(int strategy) {
        setInt(AutoNaviSettingDataEntry.JALNOVIO_PATHCALCTYPE, strategy);
    }

    public int getPathStrategy() {
        return getInt(AutoNaviSettingDataEntry.JALNOVIO_PATHCALCTYPE, 32769);
    }

    /**
     * Neither the refresh-route flag nor the navigating flag is seeded by init, so both read false
     * until first set.
     */
    public void setIsRefreshRoute(boolean isRefresh) {
        setBoolean(AutoNaviSettingDataEntry.JALNOVIO_IS_REFRESH_ROUTE, isRefresh);
    }

    public boolean isRefreshRoute() {
        return getBoolean(AutoNaviSettingDataEntry.JALNOVIO_IS_REFRESH_ROUTE, false);
    }

    public void setIsNaviing(boolean isNaviing) {
        setBoolean(AutoNaviSettingDataEntry.JALNOVIO_IS_NAVIING, isNaviing);
    }

    public boolean isNaviing() {
        return getBoolean(AutoNaviSettingDataEntry.JALNOVIO_IS_NAVIING, false);
    }

    public void setOfflineMapAutoDownLoadStatus(boolean isAutoDownLoad) {
        setBoolean(AutoNaviSettingDataEntry.JALNOVIO_LOCALMAP_DOWNLOAD, isAutoDownLoad);
    }

    /**
     * init seeds this key with false, so after init the defaultValue passed here is not returned.
     */
    public boolean getOfflineMapAutoDownLoadStatus(boolean defaultValue) {
        return getBoolean(AutoNaviSettingDataEntry.JALNOVIO_LOCALMAP_DOWNLOAD, defaultValue);
    }

    /**
     * Uses the literal key "localmapupdate", which has no constant in AutoNaviSettingDataEntry and
     * is not seeded by init, so the caller's default applies until it is first set.
     */
    public void setOfflineMapAutoUpdateLoadStatus(boolean isAutoDownLoad) {
        setBoolean("localmapupdate", isAutoDownLoad);
    }

    public boolean getOfflineMapAutoUpdateLoadStatus(boolean defaultValue) {
        return getBoolean("localmapupdate", defaultValue);
    }

    public void setFirstStartThisVersion(boolean isFirst) {
        setBoolean(AutoNaviSettingDataEntry.APPVERSION_KEY, isFirst);
    }

    /**
     * The parameter is only the default for a missing key and is never written.
     */
    public boolean isFirstStartThisVersion(boolean isFirst) {
        return getBoolean(AutoNaviSettingDataEntry.APPVERSION_KEY, isFirst);
    }

    public void setOfflineMapAutoDownLoadNoMorePrompt(boolean isNoPrompt) {
        setBoolean(AutoNaviSettingDataEntry.OFFLINEMAP_AUTODOWNLOAD_PROMPT, isNoPrompt);
    }

    public boolean getOfflineMapAutoDownLoadNoMorePrompt(boolean defaultValue) {
        return getBoolean(AutoNaviSettingDataEntry.OFFLINEMAP_AUTODOWNLOAD_PROMPT, defaultValue);
    }

    public void setOfflineMapAutoDownLoadFirst(boolean isFirst) {
        setBoolean(AutoNaviSettingDataEntry.OFFLINEMAP_AUTODOWNLOAD_FIRST, isFirst);
    }

    public boolean getOfflineMapAutoDownLoadFirst(boolean defaultValue) {
        return getBoolean(AutoNaviSettingDataEntry.OFFLINEMAP_AUTODOWNLOAD_FIRST, defaultValue);
    }

    /**
     * 获取当前定位城市 CenterCityCode=010 CenterCityName 北京
     */
    public String getCurrentLocateCityCode(String defaultCityCode) {
        return this.getString(AutoNaviSettingDataEntry.JALNOVIO_CURRENT_CITYCODE, defaultCityCode);
    }

    public void setCurrentLocateCityCode(String cityCode) {
        this.setString(AutoNaviSettingDataEntry.JALNOVIO_CURRENT_CITYCODE, cityCode);
    }

    public String getCurrentLocateCityName(String defaultCityName) {
        return this.getString(AutoNaviSettingDataEntry.JALNOVIO_CURRENT_CITYNAME, defaultCityName);
    }

    public void setCurrentLocateCityName(String cityName) {
        this.setString(AutoNaviSettingDataEntry.JALNOVIO_CURRENT_CITYNAME, cityName);
    }

    /**
     * Both push keys are seeded by init, so the getters return the stored or seeded string rather
     * than the given default; in the setters the parameter named defaultId or defaultUrl is the
     * value that gets stored.
     */
    public String getPushRegId(String defaultId) {
        return this.getString(AutoNaviSettingDataEntry.CMCC_PUSH_REGID, defaultId);
    }

    public void setPushRegId(String defaultId) {
        this.setString(AutoNaviSettingDataEntry.CMCC_PUSH_REGID, defaultId);
    }

    public String getPushUrl(String defaultUrl) {
        return this.getString(AutoNaviSettingDataEntry.CMCC_PUSH_URL, defaultUrl);
    }

    public void setPushUrl(String defaultUrl) {
        this.setString(AutoNaviSettingDataEntry.CMCC_PUSH_URL, defaultUrl);
    }

    public void setOfflineMapDownloadShowed(boolean isShow) {
        setBoolean(AutoNaviSettingDataEntry.JALNOVIO_OFFLINEDOWNLOAD_SHOWTIP, isShow);
    }

    public boolean getOfflineMapDownloadShowed(boolean defaultValue) {
        return this.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_OFFLINEDOWNLOAD_SHOWTIP, defaultValue);
    }

    public boolean isCMCCLeaded() {
        return this.getBoolean(AutoNaviSettingDataEntry.JALNOVIO_GUIDE_LEAD, false);
    }

    public void setCMCCLeaded(boolean isLeaded) {
        this.setBoolean(AutoNaviSettingDataEntry.JALNOVIO_GUIDE_LEAD, isLeaded);
    }

    public void setBusCalcMode(int calcMode) {
        this.setInt(AutoNaviSettingDataEntry.BUSCALC_MODE, calcMode);
    }

    public int getBusCalcMode() {
        // Returns 99 when the key was never set, because init does not seed this key.
        return this.getInt(AutoNaviSettingDataEntry.BUSCALC_MODE, 99);
    }

    /**
     * Reads the City stored as JSON text. A missing key falls back to the empty default and
     * returns null before any parsing, and text that Jackson cannot read into City also yields
     * null rather than an exception.
     */
    public City getSwitchCity() {
        String cityJson = this.getString(AutoNaviSettingDataEntry.JALNOVIO_SWITCH_CITY, "");
        City city = null;
        if ("".equals(cityJson)) {
            return city;
        }
        ObjectMapper mapper = new ObjectMapper();
        try {
            city = mapper.readValue(cityJson, City.class);
        } catch (IOException e) {
            city = null;
        }
        return city;
    }

    /**
     * Serializes with a new ObjectMapper and stores the text through setString, so getSwitchCity
     * can read it back with the same default mapping.
     */
    public void setSwitchCity(City city) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            this.setString(AutoNaviSettingDataEntry.JALNOVIO_SWITCH_CITY, mapper.writeValueAsString(city));
        } catch (JsonProcessingException e) {

        }
    }

    public boolean showCrossImg() {
        return this.getBoolean(AutoNaviSettingDataEntry.NAVI_SHOW_CROSS_IMG, true);
    }

    public void setShowCrossImg(boolean isShow) {
        this.setBoolean(AutoNaviSettingDataEntry.NAVI_SHOW_CROSS_IMG, isShow);
    }

    /**
     * Example: with isFinder true this returns 1 (DAY_AND_NIGHT_DAY) even if 2 is stored; with it
     * false, the stored value, or 0 when unset, comes back.
     */
    public int dayAndNightModel() {
        return isFinder ? 1 : this.getInt(AutoNaviSettingDataEntry.NAVI_DAY_AND_NIGHT_MODE, 0);
    }

    public void setDayAndNightModel(int mode) {
        setInt(AutoNaviSettingDataEntry.NAVI_DAY_AND_NIGHT_MODE, mode);
    }

    public int naviMusicCommand() {
        return this.getInt(AutoNaviSettingDataEntry.NAVI_MUSIC_COMMAND, 0);
    }

    public void setNaviMusicCommand(int commandIndex) {
        setInt(AutoNaviSettingDataEntry.NAVI_MUSIC_COMMAND, commandIndex);
    }

    public boolean electronicEyePlay() {
        return this.getBoolean(AutoNaviSettingDataEntry.NAVI_ELECTRONIC_EYE_PLAY, true);
    }

    public void setElectronicEyePlay(boolean play) {
        this.setBoolean(AutoNaviSettingDataEntry.NAVI_ELECTRONIC_EYE_PLAY, play);
    }

    public boolean autoPathFinder() {
        return this.getBoolean(AutoNaviSettingDataEntry.NAVI_AUTO_PATH_FINDER, true);
    }

    public void setAutoPathFinder(boolean autoFinder) {
        this.setBoolean(AutoNaviSettingDataEntry.NAVI_AUTO_PATH_FINDER, autoFinder);
    }

    public int naviPanel() {
        return this.getInt(AutoNaviSettingDataEntry.NAVI_PANEL_MODE, 0);
    }

    public void setNaviPanel(int panel) {
        this.setInt(AutoNaviSettingDataEntry.NAVI_PANEL_MODE, panel);
    }

    public boolean isBroadcastModeCONCISE() {
        return this.getBoolean(AutoNaviSettingDataEntry.NAVI_BROADCAST_MODE_CONCISE, false);
    }

    /**
     * NAVI_BROADCAST_MODE_CONCISE shares its string with NAVI_BROADCAST_CONCISE, so code using
     * either constant reads and writes this same entry.
     */
    public void setBroadcastModeCONCISE(boolean isBroadcastModeCONCISE) {
        this.setBoolean(AutoNaviSettingDataEntry.NAVI_BROADCAST_MODE_CONCISE, isBroadcastModeCONCISE);
    }

    public void setLastRouteCalcMode(int calcMode) {
        this.setInt(AutoNaviSettingDataEntry.LAST_ROUTE_CALC_MODE, calcMode);
    }

    public int getLastRouteCalcMode() {
        // Not seeded by init, so this returns 0 until a route mode is first saved.
        return this.getInt(AutoNaviSettingDataEntry.LAST_ROUTE_CALC_MODE, 0);
    }

    public void setDayTime(boolean isDayTime) {
        this.setBoolean(AutoNaviSettingDataEntry.NAVI_IS_DAY_TIME, isDayTime);
    }

    public boolean getDayTime() {
        return this.getBoolean(AutoNaviSettingDataEntry.NAVI_IS_DAY_TIME, true);
    }

    public void setMapTextSize(float size) {
        setFloat(AutoNaviSettingDataEntry.MAP_TEXT_SIZE, size);
    }

    public float getMapTextSize() {
        return this.getFloat(AutoNaviSettingDataEntry.MAP_TEXT_SIZE, 1);
    }

    public void setCarNaviRouteId(int routeId) {
        mCarNaviRouteId = routeId;
    }

    public int getCarNaviRouteId() {
        return mCarNaviRouteId;
    }

    /**
     * Neither location_in_china nor map_in_china is seeded by init, so both read true until set.
     */
    public boolean locationInChina() {
        return getBoolean(AutoNaviSettingDataEntry.LOCATION_IN_CHINA, true);
    }

    public void setLocationInChina(boolean inChina) {
        setBoolean(AutoNaviSettingDataEntry.LOCATION_IN_CHINA, inChina);
    }

    public boolean mapInChina() {
        return getBoolean(AutoNaviSettingDataEntry.MAP_IN_CHINA, true);
    }

    /**
     * Writes first and then notifies; because apply updates memory before it returns, a Notifier
     * that calls mapInChina() sees the new value. The notifiers run synchronously in registration
     * order, and one that adds or removes notifiers inside its callback makes the ArrayList
     * iterator throw ConcurrentModificationException.
     */
    public void setMapInChina(boolean inChina) {
        setBoolean(AutoNaviSettingDataEntry.MAP_IN_CHINA, inChina);
        for (Notifier notifier : mNotifiers) {
            notifier.onMapInChinaChanged();
        }
    }

    /**
     * There is no duplicate check: a notifier added twice is called twice per change and needs two
     * removeNotifier calls.
     */
    public void addNotifier(Notifier notifier) {
        mNotifiers.add(notifier);
    }

    /**
     * Removes only the first matching entry; passing a notifier that was never added does nothing.
     */
    public void removeNotifier(Notifier notifier) {
        if (mNotifiers.contains(notifier)) {
            mNotifiers.remove(notifier);
        }
    }

}
