/*
 * Boolean setting that records whether the disclaimer shows next time. It is kept as one instance,
 * created by the holder class on first use and reached through instance() rather than getInstance.
 * The key and the special key share the same text.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class ShowNextTimeConfig extends ConfigSettingBase<Boolean>{

    public static ShowNextTimeConfig instance() {
        return ShowNextTimeConfigHolder._instance;
    }

    static class ShowNextTimeConfigHolder{
        public static final ShowNextTimeConfig _instance = new ShowNextTimeConfig();
    }

    private ShowNextTimeConfig(){}

    @Override
    protected Integer getResId() {
        return R.integer.disclaimer_show_next_time;
    }

    @Override
    protected Class<Boolean> getValueType() {
        return boolean.class;
    }

    @Override
    protected String getKey() {
        return "disclaimer_show_next_time";
    }

    @Override
    protected String getSpecialKey() {
        return "disclaimer_show_next_time";
    }
}
