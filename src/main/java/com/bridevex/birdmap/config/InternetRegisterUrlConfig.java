/*
 * String setting "internet_register_url", with its default from the matching string resource. Key
 * and special key are that same name, and a single instance is handed out by getInstance through a
 * nested holder class.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * Configuration keys & values
 */
public class InternetRegisterUrlConfig extends ConfigSettingBase<String> {
    public static InternetRegisterUrlConfig getInstance() {
        return InternetRegisterUrlConfig.InternetRegisterUrlConfigHolder._instance;
    }

    private InternetRegisterUrlConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.string.internet_register_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "internet_register_url";
    }

    @Override
    protected String getSpecialKey() {
        return "internet_register_url";
    }


    /**
     * Holding the instance here defers its construction until getInstance first reads _instance.
     */
    static class InternetRegisterUrlConfigHolder {
        public static final InternetRegisterUrlConfig _instance = new InternetRegisterUrlConfig();

        private InternetRegisterUrlConfigHolder() {
        }
    }
}
