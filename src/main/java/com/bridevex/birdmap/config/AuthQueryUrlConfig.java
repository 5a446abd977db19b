/*
 * Defines the singleton String setting for the auth query URL. Its key name, "auth_query_url_2",
 * differs from its special key, "auth_query_url", so the two lookups use different names.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class AuthQueryUrlConfig extends ConfigSettingBase<String> {
    public static AuthQueryUrlConfig getInstance() {
        return AuthQueryUrlConfig.AuthQueryUrlConfigHolder._instance;
    }

    private AuthQueryUrlConfig() {

    }

    @Override
    protected Integer getResId() {

        return R.string.auth_query_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "auth_query_url_2";
    }

    @Override
    protected String getSpecialKey() {
        return "auth_query_url";
    }

    /**
     * The holder creates the instance lazily and once, on the first getInstance call.
     */
    static class AuthQueryUrlConfigHolder{
        public static final AuthQueryUrlConfig _instance = new AuthQueryUrlConfig();

        private AuthQueryUrlConfigHolder() {
        }
    }
}
