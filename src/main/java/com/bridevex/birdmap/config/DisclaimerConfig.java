/*
 * Singleton Boolean setting that uses "disclaimer" as both its preferences key and its
 * special-file key, and falls back to the R.integer.disclaimer resource.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class DisclaimerConfig extends ConfigSettingBase<Boolean>{

    private DisclaimerConfig() {
        super();
    }

    static class DisclaimerConfigHolder {
        public static final DisclaimerConfig _instance = new DisclaimerConfig();

        private DisclaimerConfigHolder() {}
    }

    public static DisclaimerConfig instance() {
        return DisclaimerConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.integer.disclaimer;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // With Boolean.TYPE as the value type, the resource id is read through getBoolean.
        return Boolean.TYPE;
    }

    @Override
    protected String getKey() {
        return "disclaimer";
    }

    @Override
    protected String getSpecialKey() {
        return "disclaimer";
    }
}
