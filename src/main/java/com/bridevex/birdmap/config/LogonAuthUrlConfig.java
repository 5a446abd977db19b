/*
 * String setting "logon_auth_url", with its default from the string resource of the same name. The
 * name is reused as the special key, and one instance is shared through getInstance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * Configuration keys & values
 */
public class LogonAuthUrlConfig extends ConfigSettingBase<String> {
    public static LogonAuthUrlConfig getInstance() {
        return LogonAuthUrlConfig.LogonAuthUrlConfigHolder._instance;
    }

    private LogonAuthUrlConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.string.logon_auth_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "logon_auth_url";
    }

    @Override
    protected String getSpecialKey() {
        return "logon_auth_url";
    }


    /**
     * Holds the lazily created instance; it is built once, when getInstance first reads _instance.
     */
    static class LogonAuthUrlConfigHolder {
        public static final LogonAuthUrlConfig _instance = new LogonAuthUrlConfig();
        private LogonAuthUrlConfigHolder() {
        }
    }
}
