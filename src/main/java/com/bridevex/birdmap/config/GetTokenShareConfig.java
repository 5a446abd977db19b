/*
 * String setting for the shared key used when fetching a token. It passes the resource
 * R.string.get_token_share_key and String.class to ConfigSettingBase, with "get_token_share_key"
 * as both key and special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 获取Token的共享密钥
 */


public class GetTokenShareConfig extends ConfigSettingBase<String> {
    private GetTokenShareConfig() {
    }

    public static GetTokenShareConfig getInstance() {
        return GetTokenShareConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.get_token_share_key;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "get_token_share_key";
    }

    @Override
    protected String getSpecialKey() {
        return "get_token_share_key";
    }

    /**
     * Holder idiom: _instance is created once, when getInstance() first reads it.
     */
    static class GetTokenShareConfigHolder {
        public static final GetTokenShareConfig _instance = new GetTokenShareConfig();

        private GetTokenShareConfigHolder() {
        }
    }
}
