/*
 * String setting holding the register CMCC test number. It is kept as one instance, created lazily
 * by the holder class and reached through instance(). Its resource, key and special key all use
 * the name register_cmcc_test_number, apart from the number kept by SmsCMCCNumberConfig.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class SmsCMCCTestNumberConfig extends ConfigSettingBase<String> {

    private SmsCMCCTestNumberConfig(){}

    public static SmsCMCCTestNumberConfig instance() {
        return SmsCMCCTestNumberConfigHolder._instance;
    }

    static class SmsCMCCTestNumberConfigHolder{
        public final static SmsCMCCTestNumberConfig _instance = new SmsCMCCTestNumberConfig();
    }

    @Override
    protected Integer getResId() {
        return R.string.register_cmcc_test_number;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "register_cmcc_test_number";
    }

    @Override
    protected String getSpecialKey() {
        return "register_cmcc_test_number";
    }
}
