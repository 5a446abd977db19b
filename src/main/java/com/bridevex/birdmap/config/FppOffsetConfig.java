/*
 * Boolean setting for the fingerprint positioning offset. Its resource id is R.integer.fpp_offset,
 * its value type is boolean.class, and "fpp_offset" serves as both key and special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 指纹定位配置——offset
 */


public class FppOffsetConfig extends ConfigSettingBase<Boolean> {
    private FppOffsetConfig() {
    }

    public static FppOffsetConfig getInstance() {
        return FppOffsetConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.integer.fpp_offset;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // boolean.class has the static type Class<Boolean>, which matches the declared return
        // type.
        return boolean.class;
    }

    @Override
    protected String getKey() {
        return "fpp_offset";
    }

    @Override
    protected String getSpecialKey() {
        return "fpp_offset";
    }

    /**
     * _instance is created once, when getInstance() first loads this holder.
     */
    static class FppOffsetConfigHolder {
        public static final FppOffsetConfig _instance = new FppOffsetConfig();

        private FppOffsetConfigHolder() {
        }
    }
}
