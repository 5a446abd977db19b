/*
 * String setting "logon_url", with its default from the logon_url string resource. Key and special
 * key are the same text, and one instance is returned by getInstance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * Configuration keys & values
 */
public class LogonUrlConfig extends ConfigSettingBase<String> {
    public static LogonUrlConfig getInstance() {
        return LogonUrlConfig.LogonUrlConfigHolder._instance;
    }

    private LogonUrlConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.string.logon_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "logon_url";
    }

    @Override
    protected String getSpecialKey() {
        return "logon_url";
    }


    /**
     * Instance construction waits until this holder is first initialized by a getInstance call.
     */
    static class LogonUrlConfigHolder {
        public static final LogonUrlConfig _instance = new LogonUrlConfig();

        private LogonUrlConfigHolder() {
        }
    }
}
