/*
 * Copies navigation preferences between a NaviSettingBean and the AutoNaviSettingConfig store
 * through one shared instance. saveNaviSetting opens an editor, writes each non-empty bean field
 * under its own key, writes a route strategy code on every save, and closes the editor.
 * getNaviSetting reads part of those keys back, using defaults for unset keys. Boolean settings
 * are stored as booleans but appear in the bean as strings, with "0" meaning false.
 */
package com.bridevex.birdmap.navisetting;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.net.ap.dataentry.navisetting.NaviSettingBean;

public class NaviSettingSaver {
    private static final NaviSettingSaver _Self = new NaviSettingSaver();
    public static NaviSettingSaver getInstance() {
        return _Self;
    }

    /**
     * Returns false only for a null bean; null or empty string fields are skipped, so the stored
     * value for those keys stays as it was.
     */
    public boolean saveNaviSetting(NaviSettingBean naviSettingBean) {
        if (naviSettingBean == null) {
            return false;
        }
        SharedPreferences.Editor editor = AutoNaviSettingConfig.instance().openEditor();
        if (!TextUtils.isEmpty(naviSettingBean.sharkPhone)) {
            editor.putBoolean("oneKeyShake", getBooleanRes(naviSettingBean.sharkPhone));
        }

        if (!TextUtils.isEmpty(naviSettingBean.carFront)) {
            editor.putBoolean("NaviMapMode", getBooleanRes(naviSettingBean.carFront));
        }

        if (!TextUtils.isEmpty(naviSettingBean.trafficInfo)) {
            editor.putBoolean("RoadStatusPlay", getBooleanRes(naviSettingBean.trafficInfo));
        }

        // 多策略
        int multiStrategy = 0;
        // Codes at or above 0x8001 (32769) are stored unchanged; 12 to 19 map to fixed values, for
        // example 14 becomes 32777, and any other code, including 0 or a negative one, falls back
        // to 32769.
        if (naviSettingBean.strategy >= 0x8001) {
            multiStrategy = naviSettingBean.strategy;
        } else {
            switch (naviSettingBean.strategy) {
                case 12: {
                    multiStrategy = 32773;
                    break;
                }
                case 13: {
                    multiStrategy = 32785;
                    break;
                }
                case 14: {
                    multiStrategy = 32777;
                    break;
                }
                case 15: {
                    multiStrategy = 32789;
                    break;
                }
                case 16: {
                    multiStrategy = 32793;
                    break;
                }
                case 17: {
                    multiStrategy = 32781;
                    break;
                }
                case 18: {
                    multiStrategy = 32797;
                    break;
                }
                case 19: {
                    multiStrategy = 32801;
                    break;
                }
                default: {
                    multiStrategy = 32769;
                    break;
                }
            }
        }
        editor.putInt("pathCalcType_multi", multiStrategy);

        // 模拟导航
        if (!TextUtils.isEmpty(naviSettingBean.speedInfo)) {
            // Here and for the three integer fields below, non-numeric text such as "fast" makes
            // Integer.parseInt throw NumberFormatException, which leaves the method before
            // closeEditor is reached.
            editor.putInt("emulatorSpeedIndex", Integer.parseInt(naviSettingBean.speedInfo));
        }

        if (!TextUtils.isEmpty(naviSettingBean.trafficJam)) {
            editor.putBoolean("isOpenTmc3_1", getBooleanRes(naviSettingBean.trafficJam));
        }

        if (!TextUtils.isEmpty(naviSettingBean.hud)) {
            editor.putBoolean("HudMirrorConfig", getBooleanRes(naviSettingBean.hud));
        }

        if (!TextUtils.isEmpty(naviSettingBean.daynightmode)) {
            editor.putInt("navi_day_and_night_mode", Integer.parseInt(naviSettingBean.daynightmode));
        }
        if (!TextUtils.isEmpty(naviSettingBean.inductionofpanel)) {
            editor.putInt("navi_panel_mode", Integer.parseInt(naviSettingBean.inductionofpanel));
        }
        if (!TextUtils.isEmpty(naviSettingBean.volume)) {
            editor.putInt("navi_music_command", Integer.parseInt(naviSettingBean.volume));
        }
        if (!TextUtils.isEmpty(naviSettingBean.crossenlarge)) {
            editor.putBoolean("navi_show_cross_img", getBooleanRes(naviSettingBean.crossenlarge));
        }
        if (!TextUtils.isEmpty(naviSettingBean.simplify)) {
            editor.putBoolean("navi_broadcast_mode", getBooleanRes(naviSettingBean.simplify));
        }
        AutoNaviSettingConfig.instance().closeEditor(editor);
        return true;
    }

    /**
     * Any text other than "0" counts as true, so "1", "true" and "no" all store true.
     */
    private boolean getBooleanRes(String res) {
        return !"0".equals(res);
    }

    /**
     * Reads shake, map mode, traffic broadcast, strategy, simulation speed, jam and HUD settings,
     * defaulting to true for map mode and HUD and 0 for speed; the day/night, panel, volume, cross
     * image and broadcast keys are not read here.
     */
    public NaviSettingBean getNaviSetting() {
        NaviSettingBean bean = new NaviSettingBean();

        bean.sharkPhone = getBooleanStr(AutoNaviSettingConfig.instance().getBoolean("oneKeyShake", false));
        bean.carFront = getBooleanStr(AutoNaviSettingConfig.instance().getBoolean("NaviMapMode", true));
        bean.trafficInfo = getBooleanStr(AutoNaviSettingConfig.instance().getBoolean("RoadStatusPlay", false));
        bean.strategy = AutoNaviSettingConfig.instance().getPathStrategy();
        bean.strategy = AutoNaviSettingConfig.instance().getPathStrategy();
        // The stored int becomes its decimal string, so 2 gives "2", the form saveNaviSetting
        // parses back.
        bean.speedInfo = "" + AutoNaviSettingConfig.instance().getInt("emulatorSpeedIndex", 0);
        bean.trafficJam = getBooleanStr(AutoNaviSettingConfig.instance().getBoolean("isOpenTmc3_1", false));
        bean.hud = getBooleanStr(AutoNaviSettingConfig.instance().getBoolean("HudMirrorConfig", true));
        return bean;
    }

    private String getBooleanStr(boolean res) {
        return res ? "1" : "0";
    }
}
