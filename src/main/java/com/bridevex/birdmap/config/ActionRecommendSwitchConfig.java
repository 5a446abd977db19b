package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * Defines the singleton boolean switch for action recommendations. It supplies ConfigSettingBase
 * with a bool resource id and identical key and special key names.
 */
public class ActionRecommendSwitchConfig extends ConfigSettingBase<Boolean> {

    private ActionRecommendSwitchConfig() {

    }

    public static ActionRecommendSwitchConfig getInstance() {
        return ActionRecommendSwitchConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.bool.action_recommend_switch;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // Boolean.TYPE is the primitive boolean class rather than Boolean.class.
        return Boolean.TYPE;
    }

    @Override
    protected String getKey() {
        return "action_recommend_switch";
    }

    @Override
    protected String getSpecialKey() {
        return "action_recommend_switch";
    }

    /**
     * The holder class defers construction until getInstance first runs.
     */
    static class ActionRecommendSwitchConfigHolder {
        public static final ActionRecommendSwitchConfig _instance = new ActionRecommendSwitchConfig();

        private ActionRecommendSwitchConfigHolder() {
        }
    }
}
