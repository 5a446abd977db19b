/*
 * String setting stored under "register_tokensec_url" for both keys, with its default taken from
 * the string resource register_token_url. getInstance() returns the holder's object.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class RegisterTokenSecUrlConfig extends
		ConfigSettingBase<String> {

    /**
     * 获取该对象存储实例
     *
     * @return
     */
    public static RegisterTokenSecUrlConfig getInstance() {
        return RegisterTokenSecUrlConfigHolder._instance;
    }

    static class RegisterTokenSecUrlConfigHolder {
        public final static RegisterTokenSecUrlConfig _instance = new RegisterTokenSecUrlConfig();

        private RegisterTokenSecUrlConfigHolder() {
        }
    }

	/**
	 * Uses the same resource id as RegisterTokenUrlConfig, so both settings start from one default
	 * while being stored under different keys.
	 */
	@Override
	protected Integer getResId() {
		return R.string.register_token_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "register_tokensec_url";
	}
	
	@Override
	protected String getSpecialKey() {
		return "register_tokensec_url";
	}

}
