/*
 * Boolean setting with a boolean resource default and "runtime_bus_auth_switch" as its main and
 * special key. getInstance() returns the single object.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class RuntimeBusAuthSwitchConfig extends ConfigSettingBase<Boolean> {
    /**
     * The private constructor keeps the holder as the sole creator.
     */
    private RuntimeBusAuthSwitchConfig() {
    }

    /**
     * 获取该对象存储实例
     *
     * @return
     */
    public static RuntimeBusAuthSwitchConfig getInstance() {
        return RuntimeBusAuthSwitchConfigHolder._instance;
    }

    /**
     * A final holder class, initialized once on the first getInstance() call, which is when the
     * object is built.
     */
    static final class RuntimeBusAuthSwitchConfigHolder {
        public final static RuntimeBusAuthSwitchConfig _instance = new RuntimeBusAuthSwitchConfig();

        private RuntimeBusAuthSwitchConfigHolder() {
        }
    }

    @Override
    protected Integer getResId() {
        return R.bool.runtime_bus_auth_switch;
    }

    /**
     * boolean.class is typed Class<Boolean>, so it fits the declared return type.
     */
    @Override
    protected Class<Boolean> getValueType() {
        return boolean.class;
    }

    @Override
    protected String getKey() {
        return "runtime_bus_auth_switch";
    }
    
    @Override
    protected String getSpecialKey() {
        return "runtime_bus_auth_switch";
    }

}
