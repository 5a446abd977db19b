/*
 * Defines the singleton String setting for the third base AP URL, keyed identically for both key
 * names. It also lets callers set a login flag.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class ApBaseV3Config extends ConfigSettingBase<String> {

    public void setIsLogin(boolean isLogin) {
        // isLogin is not declared in this class, so the flag written here is a field inherited
        // from ConfigSettingBase.
        this.isLogin = isLogin;
    }

    private ApBaseV3Config() {

    }

    public static ApBaseV3Config getInstance() {
        return ApBaseV3ConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.ap_base_url_v3_yuming;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "ap_base_url_v3_yuming";
    }

    @Override
    protected String getSpecialKey() {
        return "ap_base_url_v3_yuming";
    }

    /**
     * Lazy, once-only instance creation through holder class initialisation.
     */
    static class ApBaseV3ConfigHolder {
        public static final ApBaseV3Config _instance = new ApBaseV3Config();

        private ApBaseV3ConfigHolder() {
        }
    }
}
