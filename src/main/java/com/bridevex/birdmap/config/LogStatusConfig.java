/*
 * Integer setting "log_status", with its default from the log_status integer resource. The same
 * text is used as key and special key, and one instance is handed out by getInstance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class LogStatusConfig extends ConfigSettingBase<Integer> {
    public static LogStatusConfig getInstance() {
        return LogStatusConfig.LogStatusConfigHolder._instance;
    }

    private LogStatusConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.integer.log_status;
    }

    @Override
    protected Class<Integer> getValueType() {
        // Primitive int type object.
        return Integer.TYPE;
    }

    @Override
    protected String getKey() {
        return "log_status";
    }

    @Override
    protected String getSpecialKey() {
        return "log_status";
    }


    /**
     * Initialized once, lazily, on the first getInstance call.
     */
    static class LogStatusConfigHolder {
        public static final LogStatusConfig _instance = new LogStatusConfig();

        private LogStatusConfigHolder() {
        }
    }
}
