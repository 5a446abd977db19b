/*
 * Singleton String setting for a confirm-order URL, read from the special file under
 * "confirm_order_url" and kept in preferences under a different key, "confirm_order_url_2", with a
 * string resource as fallback.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class ConfirmOrderUrlConfig extends ConfigSettingBase<String>{

    private ConfirmOrderUrlConfig() {
        super();
    }

    static class ConfirmOrderUrlConfigHolder {
        /**
         * The holder creates the instance on the first getInstance call, and class initialization
         * makes it happen exactly once.
         */
        public static final ConfirmOrderUrlConfig _instance = new ConfirmOrderUrlConfig();

        private ConfirmOrderUrlConfigHolder() {}
    }

    public static ConfirmOrderUrlConfig getInstance() {
        return ConfirmOrderUrlConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.confirm_order_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "confirm_order_url_2";
    }

    @Override
    protected String getSpecialKey() {
        return "confirm_order_url";
    }
}
