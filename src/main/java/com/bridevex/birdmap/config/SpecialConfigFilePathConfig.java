/*
 * String setting for the special config file path, with one holder-created instance reached
 * through getInstance. It has a string resource and a key, but getSpecialKey returns null, so
 * unlike most settings here it declares no special key.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class SpecialConfigFilePathConfig extends ConfigSettingBase<String>{

    public static SpecialConfigFilePathConfig getInstance() {
        return SpecialConfigFilePathConfigHolder._instance;
    }

    private SpecialConfigFilePathConfig(){}

    static class SpecialConfigFilePathConfigHolder{
        public static final SpecialConfigFilePathConfig _instance
                = new SpecialConfigFilePathConfig();
    }

    @Override
    protected Integer getResId() {
        return R.string.special_config_file_path;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "special_config_file_path";
    }

    @Override
    protected String getSpecialKey() {
        return null;
    }
}
