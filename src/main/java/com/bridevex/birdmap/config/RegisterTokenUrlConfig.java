/*
 * String setting with the string resource register_token_url as its default and
 * "register_token_url" as its main and special key. getInstance() returns the single object.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class RegisterTokenUrlConfig extends ConfigSettingBase<String> {

    /**
     * The private constructor leaves the holder as the only creator.
     */
    private RegisterTokenUrlConfig() {
    }

    /**
     * 获取该对象存储实例
     *
     * @return
     */
    public static RegisterTokenUrlConfig getInstance() {
        return RegisterTokenUrlConfigHolder._instance;
    }

    /**
     * The holder is initialized, and the object built, on the first getInstance() call.
     */
    static class RegisterTokenUrlConfigHolder {
        public final static RegisterTokenUrlConfig _instance = new RegisterTokenUrlConfig();

        private RegisterTokenUrlConfigHolder() {
        }
    }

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
        return "register_token_url";
    }

    @Override
    protected String getSpecialKey() {
        return "register_token_url";
    }

}
