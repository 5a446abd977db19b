/*
 * String setting "internet_forgetpassword_url", with its default from the string resource of the
 * same name. That name is also both the key and the special key. A holder class keeps the single
 * instance, which callers get through getInstance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * Configuration keys & values
 */
public class InternetForgetPasswordUrlConfig extends ConfigSettingBase<String> {
    public static InternetForgetPasswordUrlConfig getInstance() {
        return InternetForgetPasswordUrlConfig.InternetForgetPasswordUrlConfigHolder._instance;
    }

    private InternetForgetPasswordUrlConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.string.internet_forgetpassword_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "internet_forgetpassword_url";
    }

    @Override
    protected String getSpecialKey() {
        return "internet_forgetpassword_url";
    }


    /**
     * Static holder whose initializer runs once, when getInstance first touches it, so the private
     * constructor is called exactly one time.
     */
    static class InternetForgetPasswordUrlConfigHolder {
        public static final InternetForgetPasswordUrlConfig _instance = new InternetForgetPasswordUrlConfig();

        private InternetForgetPasswordUrlConfigHolder() {
        }
    }
}
