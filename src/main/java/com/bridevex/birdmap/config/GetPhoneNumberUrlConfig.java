/*
 * String setting holding the URL used to fetch the phone number. It pairs
 * R.string.get_phone_number_url and String.class with "get_phone_number_url", which is used for
 * both key and special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 获取手机号码Url
 */


public class GetPhoneNumberUrlConfig extends ConfigSettingBase<String> {
    private GetPhoneNumberUrlConfig() {
    }

    public static GetPhoneNumberUrlConfig getInstance() {
        return GetPhoneNumberUrlConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.get_phone_number_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "get_phone_number_url";
    }

    @Override
    protected String getSpecialKey() {
        return "get_phone_number_url";
    }

    /**
     * _instance is created only when getInstance() first causes this holder class to be
     * initialized.
     */
    static class GetPhoneNumberUrlConfigHolder {
        public static final GetPhoneNumberUrlConfig _instance = new GetPhoneNumberUrlConfig();

        private GetPhoneNumberUrlConfigHolder() {
        }
    }
}
