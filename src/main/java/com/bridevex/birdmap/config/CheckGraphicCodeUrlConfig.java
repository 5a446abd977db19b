/*
 * Names the string resource, value type and lookup keys for the graphic-code check URL setting,
 * and hands them to ConfigSettingBase<String> through one shared instance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class CheckGraphicCodeUrlConfig extends ConfigSettingBase<String> {

    //holder
    static class CheckGraphicCodeUrlConfigHolder {
        /**
         * Built once, when getInstance first touches the holder class and the JVM initialises it.
         */
        public static final CheckGraphicCodeUrlConfig _instance = new CheckGraphicCodeUrlConfig();

        private CheckGraphicCodeUrlConfigHolder() {

        }
    }

    public static CheckGraphicCodeUrlConfig getInstance() {
        return CheckGraphicCodeUrlConfigHolder._instance;
    }

    private CheckGraphicCodeUrlConfig() {

    }

    @Override
    protected Integer getResId() {
        return R.string.check_graphic_code_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return ConfigKeyManager.CHECK_GRAPHIC_CODE_URL;
    }

    @Override
    protected String getSpecialKey() {
        // Same constant as getKey, so both lookups use one key.
        return ConfigKeyManager.CHECK_GRAPHIC_CODE_URL;
    }
}
