/*
 * Integer setting "location_inteval_gps", whose default comes from the like-named integer
 * resource. That name is also both key and special key, and one instance is exposed through
 * getInstance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class LocationIntevalGpsConfig extends ConfigSettingBase<Integer> {
    public static LocationIntevalGpsConfig getInstance() {
        return LocationIntevalGpsConfig.LocationIntevalGpsConfigHolder._instance;
    }

    private LocationIntevalGpsConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.integer.location_inteval_gps;
    }

    @Override
    protected Class<Integer> getValueType() {
        // Integer.TYPE is the primitive int class.
        return Integer.TYPE;
    }

    @Override
    protected String getKey() {
        return "location_inteval_gps";
    }

    @Override
    protected String getSpecialKey() {
        return "location_inteval_gps";
    }


    /**
     * Lazy one-time creation through class initialization.
     */
    static class LocationIntevalGpsConfigHolder {
        public static final LocationIntevalGpsConfig _instance = new LocationIntevalGpsConfig();

        private LocationIntevalGpsConfigHolder() {
        }
    }
}
