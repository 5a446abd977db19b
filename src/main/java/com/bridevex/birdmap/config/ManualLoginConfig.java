/*
 * Boolean setting "manual_login", with its default from the integer resource of that name. The
 * same name is the special key, and callers get the one instance through instance().
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class ManualLoginConfig extends ConfigSettingBase<Boolean> {

    public static ManualLoginConfig instance() {
        return ManualLoginConfigHolder._instance;
    }

    private ManualLoginConfig() {

    }

    @Override
    protected Integer getResId() {
        return R.integer.manual_login;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // Primitive boolean type, unlike the Boolean.class returned by ManualLogoutConfig.
        return Boolean.TYPE;
    }

    @Override
    protected String getKey() {
        return "manual_login";
    }

    @Override
    protected String getSpecialKey() {
        return "manual_login";
    }


    /**
     * Lazily built once, on the first instance() call.
     */
    static class ManualLoginConfigHolder {
        public static final ManualLoginConfig _instance = new ManualLoginConfig();

        private ManualLoginConfigHolder() {
        }
    }

}
