/*
 * Integer setting for the client protocol version, backed by R.integer.hmp_protocol_version and
 * int.class, with "hmp_protocol_version" as both key and special key. mInstance is built eagerly,
 * at class initialization.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * client协议版本
 */


public class HmpProtocolVersionConfig extends ConfigSettingBase<Integer> {
    private static HmpProtocolVersionConfig mInstance = new HmpProtocolVersionConfig();

    public static HmpProtocolVersionConfig getInstance() {
        return mInstance;
    }

    /**
     * Because this constructor is protected, code in this package and in subclasses can construct
     * further instances besides mInstance.
     */
    protected HmpProtocolVersionConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.integer.hmp_protocol_version;
    }

    @Override
    protected Class<Integer> getValueType() {
        return int.class;
    }

    @Override
    protected String getKey() {
        return "hmp_protocol_version";
    }

    @Override
    protected String getSpecialKey() {
        return "hmp_protocol_version";
    }
}
