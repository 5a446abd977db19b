/*
 * Boolean setting with a boolean resource default and "rough_accuracy" as both keys. Unlike the
 * holder-based settings, its object is built eagerly.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class RoughAccuracyDialogConfig extends ConfigSettingBase<Boolean> {

    /**
     * Created when this class is initialized; being public, it can be reached directly as well as
     * through getInstance().
     */
    public static final RoughAccuracyDialogConfig _instance = new RoughAccuracyDialogConfig();

    private RoughAccuracyDialogConfig() {
    }

    public static RoughAccuracyDialogConfig getInstance() {
        return _instance;
    }

    @Override
    protected Integer getResId() {
        return R.bool.rough_accuracy;
    }

    @Override
    protected Class<Boolean> getValueType() {
        return boolean.class;
    }

    @Override
    protected String getKey() {
        return "rough_accuracy";
    }

    @Override
    protected String getSpecialKey() {
        return "rough_accuracy";
    }
}
