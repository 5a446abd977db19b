/*
 * String setting holding the SMS destination address used when fetching a token. It ties the
 * resource R.string.get_token_sms_des_address and String.class to "get_token_sms_des_address",
 * which serves as both key and special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 获取Token短信发送地址
 */


public class GetTokenSMSDesAddrConfig extends ConfigSettingBase<String> {
    private GetTokenSMSDesAddrConfig() {
    }

    public static GetTokenSMSDesAddrConfig getInstance() {
        return GetTokenSMSDesAddrConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.get_token_sms_des_address;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "get_token_sms_des_address";
    }

    @Override
    protected String getSpecialKey() {
        return "get_token_sms_des_address";
    }

    /**
     * The holder creates the shared instance only on the first getInstance() call.
     */
    static class GetTokenSMSDesAddrConfigHolder {
        public static final GetTokenSMSDesAddrConfig _instance = new GetTokenSMSDesAddrConfig();

        private GetTokenSMSDesAddrConfigHolder() {
        }
    }
}
