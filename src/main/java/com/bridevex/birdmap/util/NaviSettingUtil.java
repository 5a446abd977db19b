/*
 * Snapshots the current navigation settings into an upload bean and sends it, but only for
 * accounts whose bind type is billing. Booleans become "1" or "0", and numeric settings are sent
 * as decimal strings.
 */
package com.bridevex.birdmap.util;

import android.content.Context;

import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.RequestInfo;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.navisetting.UploadNaviSettingRequestBuilder;
import com.bridevex.birdmap.net.ap.dataentry.navisetting.UploadNaviSettingBean;

public class NaviSettingUtil {


    public static void updateNaviSetting(Context context) {
        uploadNaviSetting(context, getParamBean());
    }

    /**
     * Each value is read fresh from AutoNaviSettingConfig; the second argument of getBoolean and
     * getInt applies when a key is unset, so NaviMapMode and HudMirrorConfig default to true and
     * the other flags to false.
     */
    private static UploadNaviSettingBean getParamBean() {
        UploadNaviSettingBean bean = new UploadNaviSettingBean();
        bean.setSharkPhone(getBooleanStr(AutoNaviSettingConfig.instance().getBoolean("oneKeyShake",false)));
        bean.setCarFront(getBooleanStr(AutoNaviSettingConfig.instance().getBoolean("NaviMapMode",true)));
        bean.setTrafficInfo(getBooleanStr(AutoNaviSettingConfig.instance().getBoolean("RoadStatusPlay",false)));
        bean.setStrategy(""+AutoNaviSettingConfig.instance().getPathStrategy());
        bean.setSpeedInfo(""+AutoNaviSettingConfig.instance().getInt("emulatorSpeedIndex", 0));
        bean.setTrafficJam(getBooleanStr(AutoNaviSettingConfig.instance().getBoolean("isOpenTmc3_1",false)));
        bean.setHud(getBooleanStr(AutoNaviSettingConfig.instance().getBoolean("HudMirrorConfig",true)));
        bean.setDaynightmode(""+AutoNaviSettingConfig.instance().dayAndNightModel());
        bean.setVolume(""+AutoNaviSettingConfig.instance().naviMusicCommand());
        bean.setCrossenlarge(AutoNaviSettingConfig.instance().showCrossImg() ? "1" : "0");
        bean.setInductionofpanel(""+AutoNaviSettingConfig.instance().naviPanel());
        bean.setSimplify(getBooleanStr(AutoNaviSettingConfig.instance().isBroadcastModeCONCISE()));
        return bean;
    }


    /**
     * Any other bind type skips the request and leaves the bean untouched; the change flag is
     * cleared right after the request call returns.
     */
    private static void uploadNaviSetting(Context context, UploadNaviSettingBean bean) {
        if (CMLoginManager.instance().getRequestInfo().getBindType() == RequestInfo.BindType.billing) {
            UploadNaviSettingRequestBuilder builder = new UploadNaviSettingRequestBuilder(context);
            builder.setBean(bean);
            builder.build().request(new HttpTaskAp.BaseApListener());
            bean.setChange(false);
        }
    }

    /**
     * Shared encoding of true as "1" and false as "0"; the cross-enlargement field uses the same
     * values inline.
     */
    private static String getBooleanStr(boolean value){
        return value?"1":"0";
    }
}
