/*
 * Boolean setting whose default comes from the localclicked integer resource. The accessor here is
 * instance(), not getInstance().
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class LocalClickedConfig extends ConfigSettingBase<Boolean> {

    public static LocalClickedConfig instance() {
        return LocalClickedConfigHolder._instance;
    }

    private LocalClickedConfig() {

    }

    @Override
    protected Integer getResId() {
        return R.integer.localclicked;
    }

    @Override
    protected Class<Boolean> getValueType() {
        return Boolean.TYPE;
    }

    @Override
    protected String getKey() {
        // The stored key "local_clicked" has an underscore that the resource name
        // R.integer.localclicked lacks.
        return "local_clicked";
    }

    @Override
    protected String getSpecialKey() {
        return "local_clicked";
    }


    /**
     * The single instance is built when instance() first reads it.
     */
    static class LocalClickedConfigHolder {
        public static final LocalClickedConfig _instance = new LocalClickedConfig();

        private LocalClickedConfigHolder() {
        }
    }

}
