/*
 * String setting "internet_login_url", whose default is the string resource of that name. The same
 * text is used as key and special key, and all callers share one instance returned by getInstance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * Configuration keys & values
 */
public class InternetLoginUrlConfig extends ConfigSettingBase<String> {
    public static InternetLoginUrlConfig getInstance() {
        return InternetLoginUrlConfig.InternetLoginUrlConfigHolder._instance;
    }

    private InternetLoginUrlConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.string.internet_login_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "internet_login_url";
    }

    @Override
    protected String getSpecialKey() {
        return "internet_login_url";
    }


    /**
     * Initialized on the first getInstance call; the JVM guarantees this runs once even across
     * threads.
     */
    static class InternetLoginUrlConfigHolder {
        public static final InternetLoginUrlConfig _instance = new InternetLoginUrlConfig();

        private InternetLoginUrlConfigHolder() {
        }
    }
}
