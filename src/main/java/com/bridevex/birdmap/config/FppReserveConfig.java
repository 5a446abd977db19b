/*
 * String setting for the fingerprint positioning reserve field. It gives ConfigSettingBase the
 * resource R.string.fpp_reserve, String.class, and "fpp_reserve" as both the key and the special
 * key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 指纹定位配置——reserve
 */


public class FppReserveConfig extends ConfigSettingBase<String> {
    private FppReserveConfig() {
    }

    public static FppReserveConfig getInstance() {
        return FppReserveConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.fpp_reserve;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "fpp_reserve";
    }

    @Override
    protected String getSpecialKey() {
        return "fpp_reserve";
    }

    /**
     * This holder class keeps the single instance, which is created lazily on the first
     * getInstance() call.
     */
    static class FppReserveConfigHolder {
        public static final FppReserveConfig _instance = new FppReserveConfig();

        private FppReserveConfigHolder() {
        }
    }
}
