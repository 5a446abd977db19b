/*
 * String setting holding the help URL that is opened in the web view. It pairs
 * R.string.help_webview_url and String.class with its own key, has no special key, and is reached
 * through instance().
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 帮助网址
 */


public class HelpWebViewUrlConfig extends ConfigSettingBase<String> {
    private HelpWebViewUrlConfig() {
    }

    public static HelpWebViewUrlConfig instance() {
        return HelpWebViewUrlConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.help_webview_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        // Not shared: HelpUrlConfig stores under "help_url".
        return "help_webview_url";
    }

    @Override
    protected String getSpecialKey() {
        // null here means no special key, unlike the configs that return the same string as
        // getKey().
        return null;
    }

    /**
     * The single instance is created only when instance() first touches this holder class.
     */
    static class HelpWebViewUrlConfigHolder {
        public static final HelpWebViewUrlConfig _instance = new HelpWebViewUrlConfig();

        private HelpWebViewUrlConfigHolder() {
        }
    }
}
