/*
 * Boolean setting for the runtime park auth switch, shared through one instance that getInstance
 * returns. ServerConfigManager writes it from field 42 and turns the server's text into true only
 * for "true". The resource id, value type and keys below describe the setting to
 * ConfigSettingBase.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class RuntimeParkAuthSwitchConfig extends ConfigSettingBase<Boolean>{

    private RuntimeParkAuthSwitchConfig(){ }

    public static RuntimeParkAuthSwitchConfig getInstance(){
        return RuntimeParkAuthSwitchConfigHolder._instance;
    }

    static class RuntimeParkAuthSwitchConfigHolder{
        public final static RuntimeParkAuthSwitchConfig _instance = new RuntimeParkAuthSwitchConfig();
    }

    @Override
    protected Integer getResId() {
        return R.bool.runtime_park_auth_switch;
    }

    @Override
    protected Class<Boolean> getValueType() {
        return boolean.class;
    }

    @Override
    protected String getKey() {
        return "runtime_park_auth_switch";
    }

    @Override
    protected String getSpecialKey() {
        return "runtime_park_auth_switch";
    }
}
