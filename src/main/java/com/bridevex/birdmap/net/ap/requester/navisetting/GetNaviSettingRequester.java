/*
 * Reads the navigation settings with a GET under the shared navigation-setting type. It picks the
 * read function constant, names NaviSettingBean as the result class, and adds no parameters or
 * parsing of its own.
 */
package com.bridevex.birdmap.net.ap.requester.navisetting;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.navisetting.NaviSettingBean;
import com.bridevex.birdmap.net.ap.dataentry.navisetting.NaviSettingDataEntry;

/**
 * 获取导航设置
 * 导航设置  安全驾驶  自动缩放视野  路线提醒   道路播报  导航配置  智能降噪  动态HUD  实时路况  全览小窗口
 */

public class GetNaviSettingRequester extends BaseNaviSettingRequester<NaviSettingBean> {
    public GetNaviSettingRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return NaviSettingBean.class;
    }

    @Override
    protected String getFunction() {
        return  NaviSettingDataEntry.AP_REQUEST_NAVI_SETTING_FUNCTION;
    }
}
