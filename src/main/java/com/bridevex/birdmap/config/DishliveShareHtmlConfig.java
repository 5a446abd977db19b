/*
 * Singleton String setting for share HTML, using "dl_share_html" as both its preferences and
 * special-file key, with the R.string.dl_share_html resource as fallback.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class DishliveShareHtmlConfig extends ConfigSettingBase<String>{

    private DishliveShareHtmlConfig() {
        super();
    }

    static class DishliveShareHtmlConfigHolder {
        public static final DishliveShareHtmlConfig _instance = new DishliveShareHtmlConfig();

        private DishliveShareHtmlConfigHolder() {}
    }

    public static DishliveShareHtmlConfig getInstance() {
        return DishliveShareHtmlConfigHolder._instance;
    }

    @Override
    protected Integer getResId() {
        // Used only when preferences hold no value yet; the resource value is then saved to
        // preferences.
        return R.string.dl_share_html;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "dl_share_html";
    }

    @Override
    protected String getSpecialKey() {
        return "dl_share_html";
    }
}
