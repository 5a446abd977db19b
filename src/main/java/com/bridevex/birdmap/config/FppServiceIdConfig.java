/*
 * String setting for the fingerprint positioning service_id. It ties the resource
 * R.string.fpp_service_id and the type String.class to the key "fpp_service_id", which is repeated
 * as the special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 指纹定位配置——service_id
 */


public class FppServiceIdConfig extends ConfigSettingBase<String> {
    private FppServiceIdConfig() {
    }

    public static FppServiceIdConfig getInstance() {
        return FppServiceIdConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.fpp_service_id;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "fpp_service_id";
    }

    @Override
    protected String getSpecialKey() {
        return "fpp_service_id";
    }

    /**
     * The JVM initializes this holder, and with it _instance, only when getInstance() first reads
     * the field.
     */
    static class FppServiceIdConfigHolder {
        public static final FppServiceIdConfig _instance = new FppServiceIdConfig();

        private FppServiceIdConfigHolder() {
        }
    }
}
