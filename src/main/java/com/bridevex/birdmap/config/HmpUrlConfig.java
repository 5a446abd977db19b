/*
 * Supplies the string setting "hmp_url" to ConfigSettingBase, with its default from the hmp_url
 * string resource. The same text serves as both key and special key. It is the only file here that
 * also overrides getDescription.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * Configuration keys & values
 */
public class HmpUrlConfig extends ConfigSettingBase<String> {
    public static HmpUrlConfig getInstance() {
        return HmpUrlConfig.HmpUrlConfigHolder._instance;
    }

    private HmpUrlConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.string.hmp_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    public String getDescription() {
        return "hmp基础url";
    }

    @Override
    protected String getKey() {
        return "hmp_url";
    }

    @Override
    protected String getSpecialKey() {
        return "hmp_url";
    }


    /**
     * The holder class is initialized, and the single instance built, only when getInstance first
     * reads _instance. JVM class initialization makes that both lazy and thread-safe.
     */
    static class HmpUrlConfigHolder {
        public static final HmpUrlConfig _instance = new HmpUrlConfig();

        private HmpUrlConfigHolder() {
        }
    }
}
