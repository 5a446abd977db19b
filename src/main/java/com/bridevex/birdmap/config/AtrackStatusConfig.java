/*
 * Defines the singleton boolean setting for the atrack status. It gives ConfigSettingBase a
 * resource id, the primitive boolean type and the key "atrack_status". Its instance is created
 * lazily by the holder class when getInstance is first called.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class AtrackStatusConfig extends ConfigSettingBase<Boolean> {
    public static AtrackStatusConfig getInstance() {
        return AtrackStatusConfig.AtrackStatusConfigHolder._instance;
    }

    private AtrackStatusConfig() {

    }

    @Override
    protected Integer getResId() {
        return R.integer.atrack_status;
    }

    @Override
    protected Class<Boolean> getValueType() {
        return Boolean.TYPE;
    }

    @Override
    protected String getKey() {
        return "atrack_status";
    }

    @Override
    protected String getSpecialKey() {
        return null;
    }

    static class AtrackStatusConfigHolder{
        public static final AtrackStatusConfig _instance = new AtrackStatusConfig();

        private AtrackStatusConfigHolder() {
        }
    }
}
