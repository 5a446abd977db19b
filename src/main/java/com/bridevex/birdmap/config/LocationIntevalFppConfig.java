/*
 * Integer setting "location_inteval_fpp", with its default from the integer resource of the same
 * name. The name is used as both key and special key, and all callers share the one getInstance
 * instance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class LocationIntevalFppConfig extends ConfigSettingBase<Integer>{
    public static LocationIntevalFppConfig getInstance() {
        return LocationIntevalFppConfig.LocationIntevalFppConfigHolder._instance;
    }

    private LocationIntevalFppConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.integer.location_inteval_fpp;
    }

    @Override
    protected Class<Integer> getValueType() {
        // Primitive int type, via Integer.TYPE.
        return Integer.TYPE;
    }

    @Override
    protected String getKey() {
        return "location_inteval_fpp";
    }

    @Override
    protected String getSpecialKey() {
        return "location_inteval_fpp";
    }


    /**
     * The instance is created lazily, once, when this holder is first loaded.
     */
    static class LocationIntevalFppConfigHolder {
        public static final LocationIntevalFppConfig _instance = new LocationIntevalFppConfig();

        private LocationIntevalFppConfigHolder() {
        }
    }
}
