/*
 * String setting for the spot confirm order URL. ServerConfigManager writes it from field 34
 * whenever the server sends a non-empty value. One holder-created instance is reached through
 * getInstance, and getDescription supplies a fixed readable label for the setting.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class SpotConfirmOrderUrlConfig extends ConfigSettingBase<String>{
    public static SpotConfirmOrderUrlConfig getInstance() {
        return SpotConfirmOrderUrlConfigHolder._instance;
    }

    private SpotConfirmOrderUrlConfig(){}

    static class SpotConfirmOrderUrlConfigHolder {
        public static final SpotConfirmOrderUrlConfig _instance = new SpotConfirmOrderUrlConfig();
    }

    @Override
    protected Integer getResId() {
        return R.string.spot_confirm_order_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    public String getDescription() {
        return "msp景点订购二次确认url";
    }

    @Override
    protected String getKey() {
        return "spot_confirm_order_url";
    }

    @Override
    protected String getSpecialKey() {
        return "spot_confirm_order_url";
    }
}
