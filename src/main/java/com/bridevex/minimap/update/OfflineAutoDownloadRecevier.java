/*
 * Reacts to a broadcast by starting or pausing the offline map download for the current city. It
 * gives up when no center city code is stored or the located city has no matching offline entry,
 * and pauses that city when there is no network. Otherwise, if auto-download is enabled in
 * settings, it queues the national overview map first unless it is already listed, then the city
 * itself.
 */
package com.bridevex.minimap.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnofen.api.maps.MapException;
import com.obnofen.api.maps.offlinemap.OfflineMapCity;
import com.obnofen.api.maps.offlinemap.OfflineMapProvince;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.global.bean.util.CenterCity;
import com.bridevex.birdmap.global.bean.util.CenterCityHelper;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.update.offlinemap.CmOfflineMapManager;

import java.util.ArrayList;

public class OfflineAutoDownloadRecevier extends BroadcastReceiver {

    /**
     * onReceive does not check the intent action, so any intent delivered to this receiver
     * triggers the same work.
     */
    public static final String INTENAL_ACTION_DOWNLOAD_OFFLINEMAP = "jalnovio.autonavi.download.offlinemap";

    @Override
    public void onReceive(Context context, Intent intent) {
        startMapDownloadService(context);
    }

    private void startMapDownloadService(Context context) {
        // The stored center city code only gates the run; the city actually downloaded comes from
        // the located city code in settings.
        if (StringUtils.isBlank(getCurrentCityCode(context))) {//获取不到城市
            return;
        }
        CmOfflineMapManager mapManager = CmOfflineMapManager.getInstance();
        String currentCityName = getCurrentCityName();
        OfflineMapCity offlineMapParentCity = CmOfflineMapManager.getInstance().getItemByCityName(currentCityName);
        if(offlineMapParentCity == null ||offlineMapParentCity.getName() == null){
            return;
        }
        //无网络自动pause掉
        if(MapStatic.getAPNType() == -1){
            // The pause happens before the auto-download setting is checked, so it applies even
            // when auto-download is off.
            CmOfflineMapManager.getInstance().pause(offlineMapParentCity.getName());
            return;
        }

        if (!AutoNaviSettingConfig.instance().getOfflineMapAutoDownLoadStatus(false))//设置中的离线地图自动下载
        {
            return;
        }
        // 1 means the overview map still needs queuing; it is set to 0 when any province in the
        // download list carries that name.
        int downloadFlag =  1;
        ArrayList<OfflineMapProvince> downloadOfflineMapProvinceList = mapManager.getDownloadOfflineMapProvinceList();
        if (downloadOfflineMapProvinceList != null && downloadOfflineMapProvinceList.size() > 0) {
            for (OfflineMapProvince province : downloadOfflineMapProvinceList) {
                if (province.getName().equals("全国概要图")) {
                    downloadFlag = 0;
                }
            }
        }
        if(offlineMapParentCity != null){
            int state = offlineMapParentCity.getState();
            // 状态6、5时不再下载
            if(state == 6 || state == 5) {
                return;
            }
            // The overview map is requested before the city; a MapException from either call is
            // only printed, and one thrown by the first call skips the city request.
            try {
                if(downloadFlag != 0){
                    mapManager.downloadByCityName("全国概要图");
                }
                mapManager.downloadByCityName(offlineMapParentCity.getName());
            } catch (MapException e) {
                e.printStackTrace();
            }
        }
    }

    private String getCurrentCityCode(Context context){
        return context.getSharedPreferences("SharedPreferences", 0).getString("CenterCityCode", "");
    }

    private String getCurrentCityName(){
        CenterCity centerCity = CenterCityHelper.queryCity(AutoNaviSettingConfig.instance().getCurrentLocateCityCode(""), true);
        // Appends 市 to the looked-up city name, or returns an empty string when no city is found.
        return centerCity != null ? centerCity.getCityName()+"市" : "";
    }
}
