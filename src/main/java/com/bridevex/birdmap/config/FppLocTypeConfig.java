/*
 * String setting for the fingerprint positioning loc_type field. It supplies ConfigSettingBase
 * with R.string.fpp_loc_type, String.class, and "fpp_loc_type" as both key and special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 指纹定位配置——loc_type
 */


public class FppLocTypeConfig extends ConfigSettingBase<String> {
    private FppLocTypeConfig() {
    }

    public static FppLocTypeConfig getInstance() {
        return FppLocTypeConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.fpp_loc_type;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "fpp_loc_type";
    }

    @Override
    protected String getSpecialKey() {
        return "fpp_loc_type";
    }

    /**
     * The holder class defers creating the instance until getInstance() is first called.
     */
    static class FppLocTypeConfigHolder {
        public static final FppLocTypeConfig _instance = new FppLocTypeConfig();

        private FppLocTypeConfigHolder() {
        }
    }
}
