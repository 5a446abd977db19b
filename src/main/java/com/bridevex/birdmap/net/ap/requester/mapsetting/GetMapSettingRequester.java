/*
 * Reads the lock-2D and screen-on map settings with a GET. It shares its type constant with
 * UploadMapSettingRequester, differs only in the function constant, and getResultType names
 * MapSettingBean as the result class.
 */
package com.bridevex.birdmap.net.ap.requester.mapsetting;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BaseJsonResultApGetRequester;
import com.bridevex.birdmap.net.ap.dataentry.mapsetting.MapSettingBean;
import com.bridevex.birdmap.net.ap.dataentry.mapsetting.MapSettingDataEntry;

/**
 * 获取地图设置
 * 锁定2D地图
 * 地图屏幕常亮
 */

public class GetMapSettingRequester extends BaseJsonResultApGetRequester<MapSettingBean>{
    public GetMapSettingRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return MapSettingBean.class;
    }

    @Override
    protected String getType() {
        return MapSettingDataEntry.AP_REQUEST_TYPE;
    }

    @Override
    protected String getFunction() {
        return MapSettingDataEntry.AP_REQUEST_MAP_SETTING_FUNCTION;
    }
}
