/*
 * String setting for the spot auth order URL. ServerConfigManager writes it from field 32 when the
 * value is non-empty. One holder-created instance is reached through getInstance, and
 * getDescription supplies a fixed readable label for the setting.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class SpotAuthOrderUrlConfig extends ConfigSettingBase<String>{
    public static SpotAuthOrderUrlConfig getInstance() {
        return SpotAuthOrderUrlConfigHolder._instance;
    }

    private SpotAuthOrderUrlConfig(){}

    static class SpotAuthOrderUrlConfigHolder {
        public static final SpotAuthOrderUrlConfig _instance = new SpotAuthOrderUrlConfig();
    }

    @Override
    protected Integer getResId() {
        return R.string.spot_auth_order_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    public String getDescription() {
        return "msp单个景点鉴权url";
    }

    @Override
    protected String getKey() {
        return "spot_auth_order_url";
    }

    @Override
    protected String getSpecialKey() {
        return "spot_auth_order_url";
    }
}
