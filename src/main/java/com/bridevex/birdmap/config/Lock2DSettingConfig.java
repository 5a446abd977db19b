/*
 * Boolean setting "lock_2d_rotate", with the same name as key and special key. One instance is
 * reached through getInstance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class Lock2DSettingConfig extends ConfigSettingBase<Boolean>{
    public static Lock2DSettingConfig getInstance() {
        return Lock2DSettingConfig.Lock2DSettingConfigHolder._instance;
    }

    private Lock2DSettingConfig() {
        super();
    }

    @Override
    protected Integer getResId() {
        // Default is read from a bool resource, while several sibling Boolean settings use integer
        // resources.
        return R.bool.lock_2d_rotate;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // Returns the wrapper Boolean.class, where IfReportConfig and others return the primitive
        // Boolean.TYPE.
        return Boolean.class;
    }

    @Override
    protected String getKey() {
        return "lock_2d_rotate";
    }

    @Override
    protected String getSpecialKey() {
        return "lock_2d_rotate";
    }


    /**
     * The instance is built on first access to this holder.
     */
    static class Lock2DSettingConfigHolder {
        public static final Lock2DSettingConfig _instance = new Lock2DSettingConfig();

        private Lock2DSettingConfigHolder() {
        }
    }
}
