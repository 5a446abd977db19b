/*
 * Integer setting "location_distance_cell", with its default from the integer resource of that
 * name. The key string is reused as the special key, and one instance is returned by getInstance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class LocationDistanceCellConfig extends ConfigSettingBase<Integer> {
    public static LocationDistanceCellConfig getInstance() {
        return LocationDistanceCellConfig.LocationDistanceCellConfigHolder._instance;
    }

    private LocationDistanceCellConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.integer.location_distance_cell;
    }

    @Override
    protected Class<Integer> getValueType() {
        // Integer.TYPE is the primitive int class object.
        return Integer.TYPE;
    }

    @Override
    protected String getKey() {
        return "location_distance_cell";
    }

    @Override
    protected String getSpecialKey() {
        return "location_distance_cell";
    }


    /**
     * Lazy holder: the instance exists only after getInstance is first called.
     */
    static class LocationDistanceCellConfigHolder {
        public static final LocationDistanceCellConfig _instance = new LocationDistanceCellConfig();

        private LocationDistanceCellConfigHolder() {
        }
    }
}
