/*
 * Singleton Boolean setting with no resource and no special key, so getConfig always takes the
 * normal chain: preferences first, otherwise the default true, which the first read saves.
 */
package com.bridevex.birdmap.config;

public class CrossDownloadPromptConfig extends ConfigSettingBase<Boolean> {

    private CrossDownloadPromptConfig() {
        super();
    }

    static class CrossDownloadPromptConfigHolder {
        public static final CrossDownloadPromptConfig _instance = new CrossDownloadPromptConfig();

        private CrossDownloadPromptConfigHolder() {}
    }

    public static CrossDownloadPromptConfig instance() {
        return CrossDownloadPromptConfigHolder._instance;
    }

    @Override
    protected Boolean getDefaultValue() {
        return true;
    }

    @Override
    protected Class<Boolean> getValueType() {
        // The primitive class still matches the base class's Boolean.TYPE branches for saving and
        // reading.
        return Boolean.TYPE;
    }

    @Override
    protected String getKey() {
        return "cross_download_prompt";
    }

    @Override
    protected Integer getResId() {
        return null;
    }

    @Override
    protected String getSpecialKey() {
        return null;
    }

}
