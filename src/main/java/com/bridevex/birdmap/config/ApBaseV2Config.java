/*
 * Defines the singleton String setting for the second base AP URL. It gives ConfigSettingBase a
 * string resource id, with key and special key both "ap_base_url_v2".
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class ApBaseV2Config extends ConfigSettingBase<String> {
    private ApBaseV2Config() {

    }

    public static ApBaseV2Config getInstance() {
        return ApBaseV2Config.ApBaseV2ConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.ap_base_url_v2;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "ap_base_url_v2";
    }

    @Override
    protected String getSpecialKey() {
        return "ap_base_url_v2";
    }

    /**
     * The JVM's class initialisation of this holder creates the instance lazily and once.
     */
    static class ApBaseV2ConfigHolder {
        public static final ApBaseV2Config _instance = new ApBaseV2Config();

        private ApBaseV2ConfigHolder() {
        }
    }
}
