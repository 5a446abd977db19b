/*
 * String setting for the splash id URL. ServerConfigManager fills it from field 25 whenever the
 * server sends a non-empty value. One instance is created by the holder class on first use, and
 * the key and special key are both splashy_id_url.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class SplashyIdUrlConfig extends ConfigSettingBase<String>{

    public static SplashyIdUrlConfig getInstance() {
        return SplashyIdUrlConfigHolder._instance;
    }

    private SplashyIdUrlConfig(){}

    static class SplashyIdUrlConfigHolder{
        public static final SplashyIdUrlConfig _instance
                = new SplashyIdUrlConfig();
    }

    @Override
    protected Integer getResId() {
        return R.string.splashy_id_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "splashy_id_url";
    }

    @Override
    protected String getSpecialKey() {
        return "splashy_id_url";
    }
}
