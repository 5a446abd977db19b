/*
 * Fetches the map settings through GetMapSettingRequester and applies them in the listener once
 * the reply is finished. lockMap updates Lock2DSettingConfig, and screenOn updates the stored
 * screenonmap flag and, when the context is a MapActivity, the map view's keep-screen-on state.
 */
package com.bridevex.birdmap.net.ap.requester.mapsetting;

import android.content.Context;
import android.text.TextUtils;

import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.Lock2DSettingConfig;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.dataentry.mapsetting.MapSettingBean;
import com.bridevex.minimap.MapActivity;

/**
 * util-获取锁定2D与地图亮屏配置信息
 */
public class MapSettingRequesterUtil {

    /**
     * 请求是否锁定2D地图
     *
     * @param context 上下文
     */
    public static void getMapSetting(final Context context) {
        // Results are applied only inside the onFinished callback; getMapSetting itself returns
        // nothing to the caller.
        new GetMapSettingRequester(context)
                .request(new HttpTaskAp.BaseApListener<MapSettingBean>() {
                    @Override
                    public void onFinished(HttpResponseAp<MapSettingBean> response) {
                        super.onFinished(response);
                        int errorCode = response.getErrorCode();
                        // Any non-zero error code, or a null input, leaves every stored setting
                        // unchanged.
                        if (errorCode == 0) {
                            final MapSettingBean beanInput = response.getInput();
                            if (beanInput != null) {
                                // An empty or null value skips that field. Only the exact string
                                // "1" counts as true, so lockMap "1" sets true and "0" or any
                                // other text sets false.
                                if (!TextUtils.isEmpty(beanInput.getLockMap())) {
                                    Lock2DSettingConfig.getInstance().setConfig(beanInput.getLockMap().equals("1"));
                                }
                                //修改屏幕常亮
                                if (!TextUtils.isEmpty(beanInput.getScreenOn())) {
                                    AutoNaviSettingConfig.instance().setBoolean("screenonmap", beanInput.getScreenOn().equals("1"));
                                    // With any other kind of context, only the stored flag
                                    // changes.
                                    if (context instanceof MapActivity) {
                                        ((MapActivity)context).getMapView().setKeepScreenOn(beanInput.getScreenOn().equals("1"));
                                    }
                                }

                            }
                        }
                    }
                });
    }


}
