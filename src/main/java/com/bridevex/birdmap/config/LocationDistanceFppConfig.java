/*
 * Integer setting "location_distance_fpp", whose default is the integer resource of that name. Key
 * and special key are the same string, and a holder class keeps the one instance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class LocationDistanceFppConfig extends ConfigSettingBase<Integer> {
    public static LocationDistanceFppConfig getInstance() {
        return LocationDistanceFppConfig.LocationDistanceFppConfigHolder._instance;
    }

    private LocationDistanceFppConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.integer.location_distance_fpp;
    }

    @Override
    protected Class<Integer> getValueType() {
        // Declares the value type as primitive int via Integer.TYPE.
        return Integer.TYPE;
    }

    @Override
    protected String getKey() {
        return "location_distance_fpp";
    }

    @Override
    protected String getSpecialKey() {
        return "location_distance_fpp";
    }


    /**
     * Constructed once, when getInstance first touches this class.
     */
    static class LocationDistanceFppConfigHolder {
        public static final LocationDistanceFppConfig _instance = new LocationDistanceFppConfig();

        private LocationDistanceFppConfigHolder() {
        }
    }
}
