/*
 * Integer setting for the interval between fingerprint-failure retries. It gives ConfigSettingBase
 * the resource R.integer.fpp_faild_repeate_time_span, the type int.class, and the same string for
 * key and special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 获取指纹失败重试时间间隔
 */


public class FppFaildRepeatTimeSpanConfig extends ConfigSettingBase<Integer> {
    private FppFaildRepeatTimeSpanConfig() {
    }

    public static FppFaildRepeatTimeSpanConfig getInstance() {
        return FppFaildRepeatTimeSpanConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.integer.fpp_faild_repeate_time_span;
    }

    @Override
    protected Class<Integer> getValueType() {
        // The primitive int.class is typed Class<Integer> in Java, which is why it satisfies
        // Class<Integer> here.
        return int.class;
    }

    @Override
    protected String getKey() {
        return "fpp_faild_repeate_time_span";
    }

    @Override
    protected String getSpecialKey() {
        return "fpp_faild_repeate_time_span";
    }

    /**
     * The single instance comes into being on the first getInstance() call, when the JVM
     * initializes this holder.
     */
    static class FppFaildRepeatTimeSpanConfigHolder {
        public static final FppFaildRepeatTimeSpanConfig _instance = new FppFaildRepeatTimeSpanConfig();

        private FppFaildRepeatTimeSpanConfigHolder() {
        }
    }
}
