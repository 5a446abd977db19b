/*
 * String setting holding the help URL. It ties the resource R.string.help_url and String.class to
 * the key "help_url", has no special key, and is reached through instance().
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 帮助网址
 */


public class HelpUrlConfig extends ConfigSettingBase<String> {
    private HelpUrlConfig() {
    }

    public static HelpUrlConfig instance() {
        return HelpUrlConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        return R.string.help_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        // Its own key, named as its resource; HelpWebViewUrlConfig keeps "help_webview_url".
        return "help_url";
    }

    @Override
    protected String getSpecialKey() {
        // Returns null rather than repeating the key, so this config has no special key.
        return null;
    }

    /**
     * Holder idiom: the JVM creates _instance once, when instance() first reads it.
     */
    static class HelpUrlConfigHolder {
        public static final HelpUrlConfig _instance = new HelpUrlConfig();

        private HelpUrlConfigHolder() {
        }
    }
}
