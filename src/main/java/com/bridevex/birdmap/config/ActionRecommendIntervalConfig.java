/*
 * Defines the singleton integer setting for the action recommend interval. It gives
 * ConfigSettingBase an integer resource id and identical key and special key names.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class ActionRecommendIntervalConfig extends ConfigSettingBase<Integer> {
    public static ActionRecommendIntervalConfig getInstance(){
        return ActionRecommendIntervalConfig.ActionRecommendIntervalConfigHolder._instance;
    }

    private ActionRecommendIntervalConfig() {

    }

    @Override
    protected Integer getResId() {
        return R.integer.action_recommend_interval;
    }

    @Override
    protected Class<Integer> getValueType() {
        // Integer.TYPE is the primitive int class, not Integer.class, which is what the declared
        // Class<Integer> admits.
        return Integer.TYPE;
    }

    @Override
    protected String getKey() {
        return  "action_recommend_interval";
    }

    @Override
    protected String getSpecialKey() {
        return  "action_recommend_interval";
    }

    /**
     * Lazy, once-only creation through JVM class initialisation of this holder.
     */
    static class ActionRecommendIntervalConfigHolder{
        public static final ActionRecommendIntervalConfig _instance = new ActionRecommendIntervalConfig();

        private ActionRecommendIntervalConfigHolder() {
        }
    }
}
