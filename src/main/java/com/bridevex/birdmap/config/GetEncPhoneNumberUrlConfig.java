/*
 * String setting holding the URL used to fetch an encrypted phone number. It names the resource
 * R.string.get_encode_phone_number_url and the type String.class, and it uses
 * "get_encode_phone_number_url" as both key and special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 获取加密的手机号码的Url
 */


public class GetEncPhoneNumberUrlConfig extends ConfigSettingBase<String> {
    private GetEncPhoneNumberUrlConfig() {
    }

    public static GetEncPhoneNumberUrlConfig getInstance() {
        return GetEncPhoneNumberUrlConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.get_encode_phone_number_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "get_encode_phone_number_url";
    }

    @Override
    protected String getSpecialKey() {
        return "get_encode_phone_number_url";
    }

    /**
     * Holder idiom: _instance is built once, when getInstance() first reads it, and the private
     * constructor prevents any other copy.
     */
    static class GetEncPhoneNumberUrlConfigHolder {
        public static final GetEncPhoneNumberUrlConfig _instance = new GetEncPhoneNumberUrlConfig();

        private GetEncPhoneNumberUrlConfigHolder() {
        }
    }
}
