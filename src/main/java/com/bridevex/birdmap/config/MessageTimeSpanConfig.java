/*
 * Integer setting whose default comes from an integer resource and which is stored under
 * "message_time_span". getInstance() returns the one lazily built object.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class MessageTimeSpanConfig extends ConfigSettingBase<Integer> {

    private MessageTimeSpanConfig() {

    }

    public static MessageTimeSpanConfig getInstance() {
        return MessageTimeSpanConfigHolder._instance;
    }

    static class MessageTimeSpanConfigHolder {

        private MessageTimeSpanConfigHolder() {

        }

        public static final MessageTimeSpanConfig _instance = new MessageTimeSpanConfig();
    }

    @Override
    protected Integer getResId() {
        return R.integer.message_time_span;
    }

    /**
     * Hands back the primitive int.class, which Java types as Class<Integer>, so it satisfies the
     * Integer type parameter.
     */
    @Override
    protected Class<Integer> getValueType() {
        return int.class;
    }

    @Override
    protected String getKey() {
        return "message_time_span";
    }

    @Override
    protected String getSpecialKey() {
        return "message_time_span";
    }

}
