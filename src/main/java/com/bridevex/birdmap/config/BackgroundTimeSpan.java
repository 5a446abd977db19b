/*
 * Declares the background time span as an Integer setting on ConfigSettingBase, with the resource
 * R.integer.background_time_span, the int value type and background_time_span as both key and
 * special key. getInstance returns one shared instance built by the holder class.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class BackgroundTimeSpan extends ConfigSettingBase<Integer> {

    public static BackgroundTimeSpan getInstance() {
        return BackgroundTimeSpanHolder._instance;
    }

    private BackgroundTimeSpan() {
    }

    @Override
    protected Integer getResId() {
        return R.integer.background_time_span;
    }

    @Override
    protected Class<Integer> getValueType() {
        // int.class has the type Class<Integer>, so the primitive class satisfies the generic
        // return type.
        return int.class;
    }

    @Override
    protected String getKey() {
        return "background_time_span";
    }

    @Override
    protected String getSpecialKey() {
        return "background_time_span";
    }

    static class BackgroundTimeSpanHolder {
        public static final BackgroundTimeSpan _instance = new BackgroundTimeSpan();

        private BackgroundTimeSpanHolder() {
        }
    }
}
