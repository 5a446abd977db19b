/*
 * Defines the singleton setting for the action recommend image URL, a String. It hands
 * ConfigSettingBase a string resource id and the value type, plus identical key and special key
 * names.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class ActionRecommendImgUrlConfig extends ConfigSettingBase<String> {
    public static ActionRecommendImgUrlConfig getInstance() {
        return ActionRecommendImgUrlConfig.ActionRecommendImgUrlConfigHolder._instance;
    }

    private ActionRecommendImgUrlConfig() {

    }

    @Override
    protected Integer getResId() {
        return R.string.action_recommend_img_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return  "action_recommend_img_url";
    }

    @Override
    protected String getSpecialKey() {
        return  "action_recommend_img_url";
    }

    /**
     * The instance is created lazily and only once, by the JVM's class initialisation, the first
     * time getInstance reaches this holder.
     */
    static class ActionRecommendImgUrlConfigHolder{
        public static final ActionRecommendImgUrlConfig _instance = new ActionRecommendImgUrlConfig();

        private ActionRecommendImgUrlConfigHolder() {
        }
    }
}
