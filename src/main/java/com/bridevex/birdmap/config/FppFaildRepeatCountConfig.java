/*
 * Integer setting for the fingerprint-failure retry count. It hands ConfigSettingBase the resource
 * R.integer.fpp_faild_repeate_count, the value type int.class, and "fpp_faild_repeate_count" as
 * both key and special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 获取指纹失败重试次数
 */


public class FppFaildRepeatCountConfig extends ConfigSettingBase<Integer> {
    private FppFaildRepeatCountConfig() {

    }

    public static FppFaildRepeatCountConfig getInstance() {
        return FppFaildRepeatCountConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.integer.fpp_faild_repeate_count;
    }

    @Override
    protected Class<Integer> getValueType() {
        // int.class has the static type Class<Integer>, so it fits the generic return type while
        // naming the primitive.
        return int.class;
    }

    @Override
    protected String getKey() {
        return "fpp_faild_repeate_count";
    }

    @Override
    protected String getSpecialKey() {
        return "fpp_faild_repeate_count";
    }

    /**
     * Lazy holder: _instance is built once, when getInstance() first touches this nested class.
     */
    static class FppFaildRepeatCountConfigHolder {
        public static final FppFaildRepeatCountConfig _instance = new FppFaildRepeatCountConfig();

        private FppFaildRepeatCountConfigHolder() {
        }
    }
}
