/*
 * Defines the singleton String setting for the auth URL, with a description override. Its key,
 * "auth_url_2", differs from its special key, "auth_url". The holder creates the instance on first
 * use.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class AuthUrlConfig extends ConfigSettingBase<String> {
    public static AuthUrlConfig getInstance() {
        return AuthUrlConfigHolder._instance;
    }

    private AuthUrlConfig() {

    }

    @Override
    protected Integer getResId() {

        return R.string.auth_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    public String getDescription(){
        return  "msp鉴权url";
    }

    @Override
    protected String getKey() {
        return "auth_url_2";
    }

    @Override
    protected String getSpecialKey() {
        return "auth_url";
    }

    static class AuthUrlConfigHolder {
        public static final AuthUrlConfig _instance = new AuthUrlConfig();

        private AuthUrlConfigHolder() {
        }
    }
}
