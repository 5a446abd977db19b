/*
 * String setting "log_config_file_path", with its default from the string resource of that name.
 * The name also serves as key and special key, and one instance is shared via getInstance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class LogFilePathConfig extends ConfigSettingBase<String> {
    public static LogFilePathConfig getInstance() {
        return LogFilePathConfig.LogFilePathConfigHolder._instance;
    }

    private LogFilePathConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.string.log_config_file_path;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "log_config_file_path";
    }

    @Override
    protected String getSpecialKey() {
        return "log_config_file_path";
    }


    /**
     * A nested holder defers construction until getInstance first runs; the JVM ensures this
     * happens only once.
     */
    static class LogFilePathConfigHolder {
        public static final LogFilePathConfig _instance = new LogFilePathConfig();

        private LogFilePathConfigHolder() {
        }
    }
}
