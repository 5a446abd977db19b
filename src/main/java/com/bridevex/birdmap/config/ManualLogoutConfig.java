/*
 * Boolean setting "manual_logout", with its default from a bool resource. The key doubles as the
 * special key, and callers share one instance through instance().
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class ManualLogoutConfig extends ConfigSettingBase<Boolean> {

    public static ManualLogoutConfig instance() {
        return ManualLogoutConfigHolder._instance;
    }

    private ManualLogoutConfig() {

    }

    @Override
    protected Integer getResId() {
        return R.bool.manual_logout;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // Wrapper Boolean.class, paired with an R.bool default.
        return Boolean.class;
    }

    @Override
    protected String getKey() {
        return "manual_logout";
    }

    @Override
    protected String getSpecialKey() {
        return "manual_logout";
    }


    /**
     * Created on first use of this holder class.
     */
    static class ManualLogoutConfigHolder {
        public static final ManualLogoutConfig _instance = new ManualLogoutConfig();

        private ManualLogoutConfigHolder() {
        }
    }

}
