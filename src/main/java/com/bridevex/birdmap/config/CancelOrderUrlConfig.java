/*
 * Declares the cancel-order URL as a String setting on ConfigSettingBase, backed by
 * R.string.cancel_order_url, with one shared instance that the nested holder creates on the first
 * getInstance call.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class CancelOrderUrlConfig extends ConfigSettingBase<String> {

    public static CancelOrderUrlConfig getInstance() {
        return CancelOrderUrlConfigHolder._instance;
    }

    private CancelOrderUrlConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.string.cancel_order_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        // Unlike the other settings in this package, this one's key, cancel_order_url_2, differs
        // from its special key, cancel_order_url.
        return "cancel_order_url_2";
    }

    @Override
    protected String getSpecialKey() {
        return "cancel_order_url";
    }

    static class CancelOrderUrlConfigHolder {
        public static final CancelOrderUrlConfig _instance = new CancelOrderUrlConfig();

        private CancelOrderUrlConfigHolder() {
        }
    }
}
