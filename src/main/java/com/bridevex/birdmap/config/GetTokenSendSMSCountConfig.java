/*
 * Integer setting for how many SMS messages are sent when fetching a token. It supplies
 * R.integer.get_token_send_sms_count, int.class, and the key "get_token_send_sms_count".
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 获取Token发送的短信条数
 */


public class GetTokenSendSMSCountConfig extends ConfigSettingBase<Integer> {
    private GetTokenSendSMSCountConfig() {
    }

    public static GetTokenSendSMSCountConfig getInstance() {
        return GetTokenSendSMSCountConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.integer.get_token_send_sms_count;
    }

    @Override
    protected Class<Integer> getValueType() {
        return int.class;
    }

    @Override
    protected String getKey() {
        return "get_token_send_sms_count";
    }

    /**
     * Unlike most configs here, this one returns null as its special key instead of repeating
     * getKey().
     */
    @Override
    protected String getSpecialKey() {
        return null;
    }

    /**
     * The single instance is created lazily, through the holder, on the first getInstance() call.
     */
    static class GetTokenSendSMSCountConfigHolder {
        public static final GetTokenSendSMSCountConfig _instance = new GetTokenSendSMSCountConfig();

        private GetTokenSendSMSCountConfigHolder() {
        }
    }
}
