/*
 * Declares how the manual-login check URL setting is found: its string resource, String type and
 * key, exposed through a single instance created on first use.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class CheckManualLoginUrlConfig extends ConfigSettingBase<String> {

    private CheckManualLoginUrlConfig() {

    }

    public static final CheckManualLoginUrlConfig getInstance() {
        // Reading the holder's field triggers its one-time class initialisation, which runs the
        // private constructor.
        return CheckManualLoginUrlConfigHolder._INSTANCE;
    }

    @Override
    protected Integer getResId() {
        return R.string.check_manual_login_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return ConfigKeyManager.CHECK_MANUAL_LOGIN_URL;
    }

    @Override
    protected String getSpecialKey() {
        // Returns getKey's constant again, so the special and ordinary keys are the same.
        return ConfigKeyManager.CHECK_MANUAL_LOGIN_URL;
    }

    static final class CheckManualLoginUrlConfigHolder {
        public static final CheckManualLoginUrlConfig _INSTANCE = new CheckManualLoginUrlConfig();

        private CheckManualLoginUrlConfigHolder() {

        }
    }
}
