/*
 * Integer setting for how many times fetching the fingerprint token is retried. It uses the
 * resource R.integer.get_token_repeate_count, the type int.class, and "get_token_repeate_count" as
 * both key and special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 获取指纹Token重试次数
 */


public class GetTokenRepeatCountConfig extends ConfigSettingBase<Integer> {
    private GetTokenRepeatCountConfig() {
    }

    public static GetTokenRepeatCountConfig getInstance() {
        return GetTokenRepeatCountConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.integer.get_token_repeate_count;
    }

    @Override
    protected Class<Integer> getValueType() {
        // int.class is typed Class<Integer>, so it meets the Class<Integer> return type.
        return int.class;
    }

    @Override
    protected String getKey() {
        return "get_token_repeate_count";
    }

    @Override
    protected String getSpecialKey() {
        return "get_token_repeate_count";
    }

    /**
     * The one instance is built lazily, on the first getInstance() call.
     */
    static class GetTokenRepeatCountConfigHolder {
        public static final GetTokenRepeatCountConfig _instance = new GetTokenRepeatCountConfig();

        private GetTokenRepeatCountConfigHolder() {
        }
    }
}
