/*
 * Uploads the lock-2D and screen-on settings by adding them as URL parameters to the GET request,
 * and names String as the result class.
 */
package com.bridevex.birdmap.net.ap.requester.mapsetting;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BaseJsonResultApGetRequester;
import com.bridevex.birdmap.net.ap.dataentry.mapsetting.MapSettingBean;
import com.bridevex.birdmap.net.ap.dataentry.mapsetting.MapSettingDataEntry;

import java.util.Map;

/**
 * 设置是否锁定2D
 */

public class UploadMapSettingRequester extends BaseJsonResultApGetRequester<String> {
    /**
     * Must be non-null, because getUrlParam calls its getters without a check.
     */
    private final MapSettingBean mBean;

    public UploadMapSettingRequester(Context context, MapSettingBean bean) {
        super(context);
        mBean = bean;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected String getType() {
        return MapSettingDataEntry.AP_REQUEST_TYPE;
    }

    @Override
    protected String getFunction() {
        return MapSettingDataEntry.AP_REQUEST_UPLOAD_MAP_SETTING_FUNCTION;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // Starts from the base parameters so the common ones are kept, then adds the two setting
        // values under lockMap and screenOn.
        Map<String, String> urlParam = super.getUrlParam();
        urlParam.put("lockMap", mBean.getLockMap());
        urlParam.put("screenOn", mBean.getScreenOn());
        return urlParam;
    }
}
