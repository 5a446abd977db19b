/*
 * Binds the SMS-code check URL setting to its string resource, String value type and key, shared
 * as one instance built on first use.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class CheckSmsCodeUrlConfig extends ConfigSettingBase<String> {
    private CheckSmsCodeUrlConfig() {

    }

    public static final CheckSmsCodeUrlConfig getInstance() {
        return CheckSmsCodeUrlConfigHolder._INSTANCE;
    }

    @Override
    protected Integer getResId() {
        return R.string.check_smscode_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return ConfigKeyManager.CHECK_SMSCODE_URL;
    }

    @Override
    protected String getSpecialKey() {
        // Identical to getKey's value.
        return ConfigKeyManager.CHECK_SMSCODE_URL;
    }

    static final class CheckSmsCodeUrlConfigHolder {
        /**
         * The only instance, because the private constructor leaves no other way to create one.
         */
        public static final CheckSmsCodeUrlConfig _INSTANCE = new CheckSmsCodeUrlConfig();

        private CheckSmsCodeUrlConfigHolder() {

        }
    }
}
