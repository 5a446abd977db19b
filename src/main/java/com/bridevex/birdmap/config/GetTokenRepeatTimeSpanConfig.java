/*
 * Integer setting for the interval between fingerprint token fetch retries. It gives
 * ConfigSettingBase R.integer.get_token_repeate_time_span, int.class, and
 * "get_token_repeate_time_span" as both the key and the special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 获取指纹Token重试时间间隔
 */


public class GetTokenRepeatTimeSpanConfig extends ConfigSettingBase<Integer> {
    private GetTokenRepeatTimeSpanConfig() {
    }

    public static GetTokenRepeatTimeSpanConfig getInstance() {
        return GetTokenRepeatTimeSpanConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.integer.get_token_repeate_time_span;
    }

    @Override
    protected Class<Integer> getValueType() {
        // The primitive int.class has the static type Class<Integer>, which matches the generic
        // parameter.
        return int.class;
    }

    @Override
    protected String getKey() {
        return "get_token_repeate_time_span";
    }

    @Override
    protected String getSpecialKey() {
        return "get_token_repeate_time_span";
    }

    /**
     * Lazy holder: the JVM builds _instance once, when getInstance() first touches this class.
     */
    static class GetTokenRepeatTimeSpanConfigHolder {
        public static final GetTokenRepeatTimeSpanConfig _instance = new GetTokenRepeatTimeSpanConfig();

        private GetTokenRepeatTimeSpanConfigHolder() {
        }
    }
}
