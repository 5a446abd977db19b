/*
 * Integer setting for the timeout on the SMS sent when fetching a token. It gives
 * ConfigSettingBase the resource R.integer.get_token_send_msg_time_out, the type int.class, and
 * the same string for both key and special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 获取Token短信超时时间
 */


public class GetTokenSendMsgTimeOutConfig extends ConfigSettingBase<Integer> {
    private GetTokenSendMsgTimeOutConfig() {
    }

    public static GetTokenSendMsgTimeOutConfig getInstance() {
        return GetTokenSendMsgTimeOutConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.integer.get_token_send_msg_time_out;
    }

    @Override
    protected Class<Integer> getValueType() {
        // int.class is typed Class<Integer> in Java, so it fits this return type.
        return int.class;
    }

    @Override
    protected String getKey() {
        return "get_token_send_msg_time_out";
    }

    @Override
    protected String getSpecialKey() {
        return "get_token_send_msg_time_out";
    }

    /**
     * _instance is built once, when getInstance() first loads this holder.
     */
    static class GetTokenSendMsgTimeOutConfigHolder {
        public static final GetTokenSendMsgTimeOutConfig _instance = new GetTokenSendMsgTimeOutConfig();

        private GetTokenSendMsgTimeOutConfigHolder() {
        }
    }
}
