/*
 * Integer setting "location_distance_gps", defaulting to the integer resource of the same name.
 * That name doubles as the special key, and one instance is available through getInstance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class LocationDistanceGpsConfig extends ConfigSettingBase<Integer> {
    public static LocationDistanceGpsConfig getInstance() {
        return LocationDistanceGpsConfig.LocationDistanceGpsConfigHolder._instance;
    }

    private LocationDistanceGpsConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.integer.location_distance_gps;
    }

    @Override
    protected Class<Integer> getValueType() {
        // Integer.TYPE here is the primitive int type, not the Integer wrapper.
        return Integer.TYPE;
    }

    @Override
    protected String getKey() {
        return "location_distance_gps";
    }

    @Override
    protected String getSpecialKey() {
        return "location_distance_gps";
    }


    /**
     * JVM class initialization creates the instance on first use.
     */
    static class LocationDistanceGpsConfigHolder {
        public static final LocationDistanceGpsConfig _instance = new LocationDistanceGpsConfig();

        private LocationDistanceGpsConfigHolder() {
        }
    }
}
