/*
 * Boolean setting that decides whether the GPS prompt is shown. It reads from the resource
 * R.integer.gps_check with type boolean.class, and its key and special key are "gpsalert", which
 * differs from the resource name.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 是否显示GPS弹框
 */


public class GpsCheckConfig extends ConfigSettingBase<Boolean> {

    private GpsCheckConfig() {
    }

    public static GpsCheckConfig instance() {
        return GpsCheckConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.integer.gps_check;
    }

    @Override
    protected Class<Boolean> getValueType() {
        return boolean.class;
    }

    @Override
    protected String getKey() {
        return "gpsalert";
    }

    @Override
    protected String getSpecialKey() {
        return "gpsalert";
    }

    /**
     * Lazy holder: _instance is created the first time instance() touches this class.
     */
    static class GpsCheckConfigHolder {
        public static final GpsCheckConfig _instance = new GpsCheckConfig();

        private GpsCheckConfigHolder() {
        }
    }
}
