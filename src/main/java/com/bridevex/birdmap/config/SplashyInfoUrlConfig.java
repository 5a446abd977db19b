/*
 * String setting for the splash info URL. ServerConfigManager fills it from field 26 whenever the
 * server sends a non-empty string. One instance is created by the holder class on first use, and
 * the key and special key are both splashy_info_url.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class SplashyInfoUrlConfig extends ConfigSettingBase<String>{
    public static SplashyInfoUrlConfig getInstance() {
        return SplashyInfoUrlConfigHolder._instance;
    }

    private SplashyInfoUrlConfig(){}

    static class SplashyInfoUrlConfigHolder {
        public static final SplashyInfoUrlConfig _instance = new SplashyInfoUrlConfig();
    }

    @Override
    protected Integer getResId() {
        return R.string.splashy_info_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "splashy_info_url";
    }

    @Override
    protected String getSpecialKey() {
        return "splashy_info_url";
    }
}
