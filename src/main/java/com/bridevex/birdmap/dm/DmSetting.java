/*
 * Keeps the app's integer settings and one text setting in memory, backed by the key-value store
 * that DbHashtable wraps. One shared instance is built on first request. Its constructor loads
 * every stored pair through init(), matching each key to a cached field and parsing the text as an
 * int. Each integer getter reads only the cache and returns that setting's default while the
 * cached value is negative, so -1 means "not loaded or not set". Setters write the text form to
 * the store first and update the cache only if that write did not throw.
 */
package com.bridevex.birdmap.dm;

import android.content.Context;

import com.bridevex.birdmap.db.main.DbHashtable;

import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmSetting {
    private static final String LOG_TAG = "DmSetting";
    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
    /**
     * Marked volatile so a thread that reads a non-null reference outside the lock also sees a
     * fully constructed object under double-checked locking.
     */
    private static volatile DmSetting instance = null;
    /**
     * Zero-length array used only as the monitor for the creation lock.
     */
    private static final byte[] instanceLock = new byte[0];

    private DbHashtable dbContext;

    /**
     * Each integer setting uses three members: the cached value, which starts at -1; the default
     * returned while the cache is negative; and the key under which the store holds the value as
     * text. For example, with nothing stored for first_start, getFirstStart() returns 0.
     */
    private int mFirstStart = -1;
    private final int mFirstStartDef = 0;
    private final String mFirstStartKey = "first_start";
    private int mNewTips = -1;
    private final int mNewTipsDef = 0;
    private final String mNewTipsKey = "show_tip";
    private int mShowGuide = -1;
    private final int mShowGuideDef = 0;
    private final String mShowGuideKey = "first_guide";
    private int mSatelliteMaps = -1;
    private final int mSatelliteMapsDef = 0;
    private final String mSatelliteMapsKey = "satellite_maps";
    private int mRealTimeTraffic = -1;
    private final int mRealTimeTrafficDef = 0;
    private final String mRealTimeTrafficKey = "RealTimeTraffic";
    private int mEnterMode = -1;
    private final int mEnterModeDef = 0;
    private final String mEnterModeKey = "enter_mode";
    private int mNotifyShow = -1;
    /**
     * Unlike most settings here, the default is 1, so getNotifyShow() returns 1 until a value of 0
     * or more is loaded or set.
     */
    private final int mNotifyShowDef = 1;
    private final String mNotifyShowKey = "notify_show";
    private int mPostShow = -1;
    private final int mPostShowDef = 0;
    private final String mPostShowKey = "post_show";
    private int mTmcRefresh = -1;
    /**
     * With no stored tmc_refresh, or a stored negative value such as "-1", getTmcRefresh() falls
     * back to this 2.
     */
    private final int mTmcRefreshDef = 2;
    private final String mTmcRefreshKey = "tmc_refresh";
    private int mNaviBackLight = -1;
    private final int mNaviBackLightDef = 0;
    private final String mNaviBackLightKey = "navi_back_light";
    private int mNaviDayNight = -1;
    private final int mNaviDayNightDef = 1;
    /**
     * Keys are matched by exact string, so existing stored data is found only while this text
     * stays exactly the same.
     */
    private final String mNaviDayNightKey = "navi_day_bight";
    private int mNaviView = -1;
    private final int mNaviViewDef = 0;
    private final String mNaviViewKey = "navi_view";
    private int mShowSaveOverLay = -1;
    private final int mShowSaveOverLayDef = 0;
    private final String mShowSaveOverLayKey = "saveoverlay_show";
    private int mCarLineMode = -1;
    private final int mCarLineModeDef = 0;
    private final String mCarLineModeKey = "car_line_mode";
    private int mBusLineMode = -1;
    private final int mBusLineModeDef = 0;
    private final String mBusLineModeKey = "bus_line_mode";
    private int mGPSDialog = -1;
    private final int mGPSDialogDef = 0;
    private final String mGPSDialogKey = "gps_dialog";
    private int mOneKeyDialog = -1;
    private final int mOneKeyDialogDef = 0;
    private final String mOneKeyDialogKey = "onekeydown_dialog";
    /**
     * No default or -1 marker: the field stays null until a value is loaded or set.
     */
    private String mUpgradeInfo = null;
    private final String mUpgradeInfoKey = "upgrade_info";

    /**
     * The context is used only by the call that creates the instance; later calls return the same
     * object and ignore their argument. The second null check inside the lock stops two threads
     * that both passed the first check from building two instances.
     */
    public static DmSetting instance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new DmSetting(context);
                }
            }
        }
        return instance;
    }

    private DmSetting(Context context) {
        // The store must exist before init() runs, because init() reads every setting from it.
        dbContext = new DbHashtable(context);
        init();
    }

    /**
     * Can be called again to reload from the store, but it only overwrites fields whose keys are
     * present, so a field whose key is missing keeps its current cached value.
     */
    public void init() {
        Iterator iterator;
        Map.Entry<Object, Object> entry;
        String key;
        String value;

        try {
            // Keys that match no branch below are skipped. upgrade_info is the only matched key
            // whose value is kept as raw text without parsing.
            for (iterator = dbContext.getAllSettings().entrySet().iterator(); iterator.hasNext(); ) {
                entry = (Map.Entry<Object, Object>)iterator.next();
                key = entry.getKey().toString();
                // Key and value both go through toString(), so stored objects are compared and
                // parsed by their text form.
                value = entry.getValue().toString();

                try {
                    if (mFirstStartKey.equals(key)) {
                        // A stored "1" sets the field to 1; a stored "abc" throws
                        // NumberFormatException before the assignment, so the field keeps its
                        // previous value.
                        mFirstStart = Integer.parseInt(value);
                    } else if (mEnterModeKey.equals(key)) {
                        mEnterMode = Integer.parseInt(value);
                    } else if (mNotifyShowKey.equals(key)) {
                        mNotifyShow = Integer.parseInt(value);
                    } else if (mPostShowKey.equals(key)) {
                        mPostShow = Integer.parseInt(value);
                    } else if (mTmcRefreshKey.equals(key)) {
                        mTmcRefresh = Integer.parseInt(value);
                    } else if (mNaviBackLightKey.equals(key)) {
                        mNaviBackLight = Integer.parseInt(value);
                    } else if (mNaviDayNightKey.equals(key)) {
                        mNaviDayNight = Integer.parseInt(value);
                    } else if (mNaviViewKey.equals(key)) {
                        mNaviView = Integer.parseInt(value);
                    } else if (mCarLineModeKey.equals(key)) {
                        mCarLineMode = Integer.parseInt(value);
                    } else if (mBusLineModeKey.equals(key)) {
                        mBusLineMode = Integer.parseInt(value);
                    } else if (mUpgradeInfoKey.equals(key)) {
                        mUpgradeInfo = value;
                    } else if (mShowGuideKey.equals(key)) {
                        mShowGuide = Integer.parseInt(value);
                    } else if (mSatelliteMapsKey.equals(key)) {
                        mSatelliteMaps = Integer.parseInt(value);
                    } else if (mRealTimeTrafficKey.equals(key)) {
                        mRealTimeTraffic = Integer.parseInt(value);
                    } else if (mShowSaveOverLayKey.equals(key)) {
                        mShowSaveOverLay = Integer.parseInt(value);
                    } else if (mNewTipsKey.equals(key)) {
                        mNewTips = Integer.parseInt(value);
                    } else if (mGPSDialogKey.equals(key)) {
                        mGPSDialog = Integer.parseInt(value);
                    } else if (mOneKeyDialogKey.equals(key)) {
                        mOneKeyDialog = Integer.parseInt(value);
                    }
                } catch (NumberFormatException e) {
                    // This catch is per entry: a bad number is logged with its text and the loop
                    // moves on to the next entry.
                    logger.error("无法将字符串：'" + value + "'转换为整型！", e);
                }
            }
        } catch (RuntimeException e) {
            // Any other runtime exception, including one thrown by getAllSettings() or by
            // toString() on a null key or value, ends the loop at that point. Fields already
            // assigned keep their new values, and the rest keep their previous ones.
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Clears only the cache and leaves the store untouched. These nine getters then return
     * defaults until init() or a setter runs again; the other settings keep their cached values.
     */
    public void reset() {
        mFirstStart = -1;
        mEnterMode = -1;
        mNotifyShow = -1;
        mTmcRefresh = -1;
        mNaviBackLight = -1;
        mNaviDayNight = -1;
        mCarLineMode = -1;
        mBusLineMode = -1;
        mShowGuide = -1;
    }

    public int getFirstStart() {
        return mFirstStart >= 0 ? mFirstStart : mFirstStartDef;
    }

    /**
     * A null value makes value.toString() throw NullPointerException. That exception is caught and
     * logged like a store failure and leaves the cache unchanged.
     */
    public void setFirstStart(Integer value) {
        try {
            // The store is written before the cache. If put throws, the assignment below is
            // skipped, so a failed write never changes what the getter returns.
            dbContext.put(mFirstStartKey, value.toString());
            mFirstStart = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public int getNewTips() {
        return mNewTips >= 0 ? mNewTips : mNewTipsDef;
    }

    public void setNewTips(Integer value) {
        try {
            dbContext.put(mNewTipsKey, value.toString());
            // Unboxing here cannot meet null, because toString() above would already have thrown
            // and skipped this line.
            mNewTips = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public int getShowGuide() {
        return mShowGuide >= 0 ? mShowGuide : mShowGuideDef;
    }

    public void setShowGuide(Integer value) {
        try {
            dbContext.put(mShowGuideKey, value.toString());
            mShowGuide = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public int getSatelliteMaps() {
        // A stored "1" is returned as 1; a missing key leaves -1 cached, so the default 0 is
        // returned.
        return mSatelliteMaps >= 0 ? mSatelliteMaps : mSatelliteMapsDef;
    }

    public void setSatelliteMaps(Integer value) {
        try {
            dbContext.put(mSatelliteMapsKey, value.toString());
            mSatelliteMaps = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public int getRealTimeTraffic() {
        return mRealTimeTraffic >= 0 ? mRealTimeTraffic : mRealTimeTrafficDef;
    }

    public void setRealTimeTraffic(Integer value) {
        try {
            dbContext.put(mRealTimeTrafficKey, value.toString());
            mRealTimeTraffic = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public int getEnterMode() {
        // Every value of 0 or more is returned as stored; there is no upper bound check, so a
        // stored 7 is returned as 7.
        return mEnterMode >= 0 ? mEnterMode : mEnterModeDef;
    }

    public void setEnterMode(Integer value) {
        try {
            dbContext.put(mEnterModeKey, value.toString());
            mEnterMode = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public int getNotifyShow() {
        return mNotifyShow >= 0 ? mNotifyShow : mNotifyShowDef;
    }

    public void setNotifyShow(Integer value) {
        try {
            dbContext.put(mNotifyShowKey, value.toString());
            mNotifyShow = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public int getPostShow() {
        return mPostShow >= 0 ? mPostShow : mPostShowDef;
    }

    public void setPostShow(Integer value) {
        try {
            dbContext.put(mPostShowKey, value.toString());
            mPostShow = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public int getTmcRefresh() {
        // Trace: a stored "5" gives 5; a stored "-3" parses to -3 in init(), which is negative, so
        // the default 2 is returned here.
        return mTmcRefresh >= 0 ? mTmcRefresh : mTmcRefreshDef;
    }

    public void setTmcRefresh(Integer value) {
        try {
            dbContext.put(mTmcRefreshKey, value.toString());
            mTmcRefresh = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public int getNaviBackLight() {
        return mNaviBackLight >= 0 ? mNaviBackLight : mNaviBackLightDef;
    }

    public void setNaviBackLight(Integer value) {
        try {
            dbContext.put(mNaviBackLightKey, value.toString());
            mNaviBackLight = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public int getNaviDayNight() {
        // Until a value is loaded or set, this returns 1, not 0, because of this setting's
        // default.
        return mNaviDayNight >= 0 ? mNaviDayNight : mNaviDayNightDef;
    }

    public void setNaviDayNight(Integer value) {
        try {
            dbContext.put(mNaviDayNightKey, value.toString());
            mNaviDayNight = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public int getNaviView() {
        return mNaviView >= 0 ? mNaviView : mNaviViewDef;
    }

    public void setNaviView(Integer value) {
        try {
            dbContext.put(mNaviViewKey, value.toString());
            mNaviView = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public int getShowSaveOverLay() {
        return mShowSaveOverLay >= 0 ? mShowSaveOverLay : mShowSaveOverLayDef;
    }

    public void setShowSaveOverLay(Integer value) {
        try {
            dbContext.put(mShowSaveOverLayKey, value.toString());
            mShowSaveOverLay = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public int getCarLineMode() {
        return mCarLineMode >= 0 ? mCarLineMode : mCarLineModeDef;
    }

    public void setCarLineMode(Integer value) {
        try {
            dbContext.put(mCarLineModeKey, value.toString());
            mCarLineMode = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public int getBusLineMode() {
        return mBusLineMode >= 0 ? mBusLineMode : mBusLineModeDef;
    }

    public void setBusLineMode(Integer value) {
        try {
            dbContext.put(mBusLineModeKey, value.toString());
            mBusLineMode = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public int getGPSDialog() {
        // Same pattern as the other integer getters: a negative cache returns the default 0.
        return mGPSDialog >= 0 ? mGPSDialog : mGPSDialogDef;
    }

    public void setGPSDialog(Integer value) {
        try {
            dbContext.put(mGPSDialogKey, value.toString());
            mGPSDialog = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * The getter and setter names differ from the field and key names; the value lives under
     * "onekeydown_dialog".
     */
    public int getOneKeyDownDialog() {
        return mOneKeyDialog >= 0 ? mOneKeyDialog : mOneKeyDialogDef;
    }

    public void setOneKeyDownDialog(Integer value) {
        try {
            dbContext.put(mOneKeyDialogKey, value.toString());
            mOneKeyDialog = value;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public String getUpgradeInfo() {
        // Returns the cached text as is, or null when none was loaded or set; no default is
        // applied.
        return mUpgradeInfo;
    }

    public void setUpgradeInfo(String upgradeInfo) {
        try {
            // Stored without conversion, unlike the integer settings, which are written through
            // toString().
            dbContext.put(mUpgradeInfoKey, upgradeInfo);
            mUpgradeInfo = upgradeInfo;
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Only navi_view is restored. Writing 0 to both the store and the cache matches its default;
     * every other setting is left as it is.
     */
    public void restoreAppSetting() {
        setNaviView(0);
    }
}
