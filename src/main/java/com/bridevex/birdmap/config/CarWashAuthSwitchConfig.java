/*
 * Declares the car wash auth switch as a Boolean setting on ConfigSettingBase, backed by
 * R.bool.car_wash_auth_switch and using car_wash_auth_switch as both key and special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class CarWashAuthSwitchConfig extends ConfigSettingBase<Boolean> {

    private CarWashAuthSwitchConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.bool.car_wash_auth_switch;
    }

    @Override
    protected Class<Boolean> getValueType() {
        return boolean.class;
    }

    @Override
    protected String getKey() {
        return "car_wash_auth_switch";
    }

    @Override
    protected String getSpecialKey() {
        return "car_wash_auth_switch";
    }

    public static CarWashAuthSwitchConfig getInstance() {
        return CarWashAuthSwitchConfigHolder._instance;
    }

    /**
     * The holder class is initialized only on the first getInstance call, and class initialization
     * runs once, so every caller shares this single instance.
     */
    static class CarWashAuthSwitchConfigHolder {
        public static final CarWashAuthSwitchConfig _instance = new CarWashAuthSwitchConfig();

        private CarWashAuthSwitchConfigHolder() {
        }
    }
}
