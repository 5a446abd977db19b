/*
 * String setting "last_call_log", with its default from the last_call_log string resource. It
 * shares one instance via getInstance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class LastCallConfig extends ConfigSettingBase<String> {
    public static LastCallConfig getInstance() {
        return LastCallConfig.LastCallConfigHolder._instance;
    }

    private LastCallConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.string.last_call_log;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "last_call_log";
    }

    @Override
    protected String getSpecialKey() {
        // No special key: returns null, unlike the settings that repeat their key here.
        return null;
    }


    /**
     * Lazily initialized once, on first access.
     */
    static class LastCallConfigHolder {
        public static final LastCallConfig _instance = new LastCallConfig();

        private LastCallConfigHolder() {
        }
    }
}
