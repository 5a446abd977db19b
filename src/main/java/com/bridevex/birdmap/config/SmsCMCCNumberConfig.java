/*
 * String setting holding the register CMCC number. It is kept as one instance, created by the
 * holder class on first use and reached through instance(). Its resource, key and special key all
 * use the name register_cmcc_number.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class SmsCMCCNumberConfig extends ConfigSettingBase<String> {

    private SmsCMCCNumberConfig(){}

    public static SmsCMCCNumberConfig instance() {
        return SmsCMCCNumberConfigHolder._instance;
    }

    static class SmsCMCCNumberConfigHolder{
        public final static SmsCMCCNumberConfig _instance = new SmsCMCCNumberConfig();
    }

    @Override
    protected Integer getResId() {
        return R.string.register_cmcc_number;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "register_cmcc_number";
    }

    @Override
    protected String getSpecialKey() {
        return "register_cmcc_number";
    }

}
