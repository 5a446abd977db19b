/*
 * Defines the singleton setting for the action recommend id URL, a String. It gives
 * ConfigSettingBase a string resource id, the value type, and a key and special key that are the
 * same name.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class ActionRecommendIdUrlConfig extends ConfigSettingBase<String> {
    public static ActionRecommendIdUrlConfig getInstance() {
        return ActionRecommendIdUrlConfigHolder._instance;
    }

    private ActionRecommendIdUrlConfig() {

    }

    @Override
    protected Integer getResId() {
        return R.string.action_recommend_id_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "action_recommend_id_url";
    }

    @Override
    protected String getSpecialKey() {
        return "action_recommend_id_url";
    }

    /**
     * Holder idiom: the JVM creates _instance lazily and only once, when getInstance first touches
     * this class.
     */
    static class ActionRecommendIdUrlConfigHolder {
        public static final ActionRecommendIdUrlConfig _instance = new ActionRecommendIdUrlConfig();

        private ActionRecommendIdUrlConfigHolder() {
        }
    }
}
