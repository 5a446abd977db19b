/*
 * String setting holding the address of the graphic verification code. It gives ConfigSettingBase
 * R.string.graphic_code_url, String.class, and "graphic_code_url" as both key and special key, and
 * getInstance() is the only way to reach it.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 图形验证码地址
 */


public class GraphicVerifyCodeUrlConfig extends ConfigSettingBase<String> {

    private GraphicVerifyCodeUrlConfig() {
    }

    public static GraphicVerifyCodeUrlConfig getInstance() {
        return GraphicVerifyCodeUrlConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.graphic_code_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "graphic_code_url";
    }

    @Override
    protected String getSpecialKey() {
        return "graphic_code_url";
    }

    /**
     * The holder creates the single instance only when getInstance() first reads _instance.
     */
    static class GraphicVerifyCodeUrlConfigHolder {
        public static final GraphicVerifyCodeUrlConfig _instance = new GraphicVerifyCodeUrlConfig();

        private GraphicVerifyCodeUrlConfigHolder() {
        }
    }
}
