/*
 * Reduces the list of cities being downloaded to one of three status codes for display.
 * getInstance returns a new object on every call. The status check itself is static and reads the
 * downloading list from the offline map manager.
 */
package com.bridevex.birdmap.offlinenavi;

import android.content.Context;

import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.bridevex.minimap.update.offlinemap.CmOfflineMapManager;

import java.util.ArrayList;

public class OfflineDataIconHelper {
    public static final int STATUS_OFFLINE_DEFAULT = 0x00;
    public static final int STATUS_OFFLINE_LOADING = 0x01;
    public static final int STATUS_OFFLINE_PAUSE = 0x02;

    private Context mContext;

    public static OfflineDataIconHelper getInstance(Context context) {
        return new OfflineDataIconHelper(context);
    }

    private OfflineDataIconHelper(Context mContext) {
        this.mContext = mContext;
    }

    public static int getCurrentOfflineDataStatus() {
        CmOfflineMapManager offlineManager = CmOfflineMapManager.getInstance();
        ArrayList<OfflineMapCity> cityList = offlineManager.getDownloadingCityList();
        // With no downloading cities, a null list or an empty one, the result is DEFAULT.
        if (cityList == null || cityList.size() == 0) {
            return STATUS_OFFLINE_DEFAULT;
        }
        // 任一城市处于状态 1 或 3 时视为下载中，否则视为暂停
        boolean loading = false;
        // The loop stops at the first match. Example: states [2, 3] give LOADING, while [2, 2]
        // give PAUSE.
        for (OfflineMapCity city : cityList) {
            if (1 == city.getState() || 3 == city.getState()) {
                loading = true;
                break;
            }
        }
        if (loading) {
            return STATUS_OFFLINE_LOADING;
        }
        return STATUS_OFFLINE_PAUSE;
    }

    public void clean() {
    }
}
