/*
 * Defines the singleton String setting for the base AP URL. It gives ConfigSettingBase a string
 * resource id, with key and special key both "ap_base_url".
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class ApBaseConfig extends ConfigSettingBase<String> {
    private ApBaseConfig() {

    }

    public static ApBaseConfig getInstance() {
        return ApBaseConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.ap_base_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "ap_base_url";
    }

    @Override
    protected String getSpecialKey() {
        return "ap_base_url";
    }

    /**
     * The instance is built lazily and only once, when this holder class is initialised.
     */
    static class ApBaseConfigHolder {
        public static final ApBaseConfig _instance = new ApBaseConfig();

        private ApBaseConfigHolder() {
        }
    }
}
