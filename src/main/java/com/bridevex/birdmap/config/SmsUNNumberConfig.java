/*
 * String setting holding the register UN number. It is kept as one instance, created by the holder
 * class on first use and reached through instance(). Its resource, key and special key all use the
 * name register_un_number.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class SmsUNNumberConfig extends ConfigSettingBase<String> {

    private SmsUNNumberConfig(){}

    public static SmsUNNumberConfig instance() {
        return SmsUNNumberConfigHolder._instance;
    }

    static class SmsUNNumberConfigHolder{
        public final static SmsUNNumberConfig _instance = new SmsUNNumberConfig();
    }

    @Override
    protected Integer getResId() {
        return R.string.register_un_number;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "register_un_number";
    }

    @Override
    protected String getSpecialKey() {
        return "register_un_number";
    }

}
