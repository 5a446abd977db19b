/*
 * Boolean setting "location_autonavi_turn_on", with its default from the integer resource of that
 * name. The same string is also the special key, and one instance is returned by getInstance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class LocationAutonaviSwitch extends ConfigSettingBase<Boolean>{
    public static LocationAutonaviSwitch getInstance() {
        return LocationAutonaviSwitchHolder._instance;
    }

    private LocationAutonaviSwitch() {
    }

    @Override
    protected Integer getResId() {
        return R.integer.location_autonavi_turn_on;
    }

    @Override
    protected Class<Boolean> getValueType() {
        return Boolean.TYPE;
    }

    @Override
    protected String getKey() {
        return "location_autonavi_turn_on";
    }

    @Override
    protected String getSpecialKey() {
        return "location_autonavi_turn_on";
    }


    /**
     * The holder's static field is set up when the class is first used, so construction waits
     * until the first getInstance call.
     */
    static class LocationAutonaviSwitchHolder {
        public static final LocationAutonaviSwitch _instance = new LocationAutonaviSwitch();

        private LocationAutonaviSwitchHolder() {
        }
    }
}
