/*
 * Singleton String setting for a count-order URL, read from the special file under
 * "count_order_url", stored in preferences under "count_order_url_2", with a string resource as
 * fallback.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class CountOrderUrlConfig extends ConfigSettingBase<String>{

    private CountOrderUrlConfig() {
        super();
    }

    static class CountOrderUrlConfigHolder {
        /**
         * Built on the first getInstance call; the constructor registers it for special-mode
         * notifications.
         */
        public static final CountOrderUrlConfig _instance = new CountOrderUrlConfig();

        private CountOrderUrlConfigHolder() {}
    }

    public static CountOrderUrlConfig getInstance() {
        return CountOrderUrlConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.count_order_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "count_order_url_2";
    }

    @Override
    protected String getSpecialKey() {
        return "count_order_url";
    }
}
