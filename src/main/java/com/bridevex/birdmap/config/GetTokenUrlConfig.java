/*
 * String setting holding the URL that token requests are sent to. It pairs R.string.get_token_url
 * and String.class with "get_token_url" as both the key and the special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 获取Token发送的地址
 */


public class GetTokenUrlConfig extends ConfigSettingBase<String> {
    private GetTokenUrlConfig() {
    }

    public static GetTokenUrlConfig getInstance() {
        return GetTokenUrlConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.get_token_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "get_token_url";
    }

    @Override
    protected String getSpecialKey() {
        return "get_token_url";
    }

    /**
     * The JVM initializes this holder, and so creates _instance, only on the first getInstance()
     * call.
     */
    static class GetTokenUrlConfigHolder {
        public static final GetTokenUrlConfig _instance = new GetTokenUrlConfig();

        private GetTokenUrlConfigHolder() {
        }
    }
}
