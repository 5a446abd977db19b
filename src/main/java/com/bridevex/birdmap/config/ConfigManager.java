/*
 * Stores the app Context in a static field and passes the special-config switch and file path to
 * ConfigSettingBase.
 */
package com.bridevex.birdmap.config;

import android.content.Context;

public class ConfigManager {

    private static ConfigManager mInstance = new ConfigManager();

    public static ConfigManager instance() {
        return mInstance;
    }

    private static Context mContext;

    private ConfigManager() {

    }

    public void loadConfig(Context context) {
        mContext = context;
        ConfigSettingBase.setSpecialEnable(SupportSpecialConfig.getInstance().getConfig());
        ConfigSettingBase.loadSpecialFile(SpecialConfigFilePathConfig.getInstance().getConfig());

    }

    /**
     * Returns null until loadConfig has run.
     */
    public static Context getContext() {
        return mContext;
    }

}
