/*
 * Integer setting "location_inteval_cell", with that spelling kept in the key, the special key and
 * the resource name. Its default is the integer resource, and one instance is shared through
 * getInstance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class LocationIntevalCellConfig extends ConfigSettingBase<Integer> {
    public static LocationIntevalCellConfig getInstance() {
        return LocationIntevalCellConfig.LocationIntevalCellConfigHolder._instance;
    }

    private LocationIntevalCellConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.integer.location_inteval_cell;
    }

    @Override
    protected Class<Integer> getValueType() {
        return Integer.TYPE;
    }

    @Override
    protected String getKey() {
        return "location_inteval_cell";
    }

    @Override
    protected String getSpecialKey() {
        return "location_inteval_cell";
    }


    /**
     * Holder whose static initializer builds the single instance on the first getInstance call.
     */
    static class LocationIntevalCellConfigHolder {
        public static final LocationIntevalCellConfig _instance = new LocationIntevalCellConfig();

        private LocationIntevalCellConfigHolder() {
        }
    }
}
