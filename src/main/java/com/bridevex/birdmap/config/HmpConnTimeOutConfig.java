/*
 * Integer setting for the connection timeout, backed by R.integer.hmp_connection_time_out_default
 * and int.class, with the same string as key and special key. Unlike the holder-based configs,
 * mInstance is created eagerly when this class is initialized.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 连接超时
 */


public class HmpConnTimeOutConfig extends ConfigSettingBase<Integer> {
    private static HmpConnTimeOutConfig mInstance = new HmpConnTimeOutConfig();

    public static HmpConnTimeOutConfig getInstance() {
        return mInstance;
    }

    /**
     * The constructor is protected, not private, so subclasses and classes in this package can
     * create instances other than mInstance.
     */
    protected HmpConnTimeOutConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.integer.hmp_connection_time_out_default;
    }

    @Override
    protected Class<Integer> getValueType() {
        return int.class;
    }

    @Override
    protected String getKey() {
        return "hmp_connection_time_out_default";
    }

    @Override
    protected String getSpecialKey() {
        return "hmp_connection_time_out_default";
    }
}
