/*
 * String setting for the spot count order URL. ServerConfigManager writes it from field 35 when
 * the value is non-empty. One holder-created instance is reached through getInstance, and
 * getDescription supplies a fixed readable label for the setting.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class SpotCountOrderUrlConfig extends ConfigSettingBase<String>{
    public static SpotCountOrderUrlConfig getInstance() {
        return SpotCountOrderUrlConfigHolder._instance;
    }

    private SpotCountOrderUrlConfig(){}

    static class SpotCountOrderUrlConfigHolder {
        public static final SpotCountOrderUrlConfig _instance = new SpotCountOrderUrlConfig();
    }

    @Override
    protected Integer getResId() {
        return R.string.spot_count_order_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    public String getDescription() {
        return "msp景点按次订购url";
    }

    @Override
    protected String getKey() {
        return "spot_count_order_url";
    }

    @Override
    protected String getSpecialKey() {
        return "spot_count_order_url";
    }
}
