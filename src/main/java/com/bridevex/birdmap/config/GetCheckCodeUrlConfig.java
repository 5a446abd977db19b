/*
 * String setting holding the URL used to fetch a check code. It passes R.string.get_checkcode_url,
 * String.class, and "get_checkcode_url" for both key and special key to ConfigSettingBase.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 获取校验码Url
 */


public class GetCheckCodeUrlConfig extends ConfigSettingBase<String> {
    private GetCheckCodeUrlConfig() {
    }

    public static GetCheckCodeUrlConfig getInstance() {
        return GetCheckCodeUrlConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.get_checkcode_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "get_checkcode_url";
    }

    @Override
    protected String getSpecialKey() {
        return "get_checkcode_url";
    }

    /**
     * Lazy single instance: _instance is built the first time getInstance() refers to this class.
     */
    static class GetCheckCodeUrlConfigHolder {
        public static final GetCheckCodeUrlConfig _instance = new GetCheckCodeUrlConfig();

        private GetCheckCodeUrlConfigHolder() {
        }
    }
}
