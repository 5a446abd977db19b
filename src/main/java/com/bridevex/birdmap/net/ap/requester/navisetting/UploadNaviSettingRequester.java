/*
 * Uploads navigation settings as URL parameters on a GET request and returns the server's status
 * message. getUrlParam copies sixteen fields from the bean onto the base parameters, and
 * deserialize reads the status_msg string out of the reply JSON.
 */
package com.bridevex.birdmap.net.ap.requester.navisetting;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.navisetting.NaviSettingDataEntry;
import com.bridevex.birdmap.net.ap.dataentry.navisetting.UploadNaviSettingBean;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传导航设置
 * 安全驾驶,路线提醒,地图参数,道路播报,路况固定播报,地图UI自动隐藏
 */

public class UploadNaviSettingRequester extends BaseNaviSettingRequester<String> {

    @Override
    @NonNull
    public Class<String> getResultType() {
        return String.class;
    }

    private UploadNaviSettingBean bean;
    /**
     * Key that deserialize reads from the reply through getResultKey. It is static but not final,
     * so assigning it anywhere would change it for every instance.
     */
    private static String RESULT_KEY = "status_msg";

    public UploadNaviSettingRequester(Context context, UploadNaviSettingBean bean) {
        super(context);
        this.bean = bean;
    }

    @Override
    protected String deserialize(JSONObject json, String data) throws IOException, JSONException {
        // Throws JSONException when the reply lacks status_msg, so a reply without a status never
        // becomes a result.
        return (json.getString(getResultKey()));
    }

    @Override
    protected String getFunction() {
        return NaviSettingDataEntry.AP_REQUEST_UPLOAD_NAVI_SETTING_FUNCTION;
    }

    @Override
    public String getResultKey() {
        return RESULT_KEY;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> urlParam = super.getUrlParam();
        // With a null bean only the base parameters are sent, so the request carries no settings.
        if (this.bean != null) {
            // Parameter names are lower-case keys, not the getter names: for example,
            // getSharkPhone goes out as sharkphone and getDaynightmode as daynightmode.
            urlParam.put("sharkphone", bean.getSharkPhone());
            urlParam.put("carfront", bean.getCarFront());
            urlParam.put("trafficinfo", bean.getTrafficInfo());
            urlParam.put("routeinfo", bean.getRouteInfo());
            urlParam.put("strategy", bean.getStrategy());
            urlParam.put("screenon", bean.getScreenOn());
            urlParam.put("speedinfo", bean.getSpeedInfo());
            urlParam.put("naviconfig", bean.getNaviConfig());
            urlParam.put("hud", bean.getHud());
            urlParam.put("trafficspeed", bean.getTrafficSpeed());
            urlParam.put("trafficjam", bean.getTrafficJam());
            urlParam.put("daynightmode", bean.getDaynightmode());
            urlParam.put("crossenlarge", bean.getCrossenlarge());
            urlParam.put("inductionofpanel", bean.getInductionofpanel());
            urlParam.put("volume", bean.getVolume());
            urlParam.put("simplify", bean.getSimplify());
        }
        return urlParam;
    }
}
