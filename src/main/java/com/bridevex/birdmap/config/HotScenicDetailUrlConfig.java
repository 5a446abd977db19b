/*
 * String setting "hot_scenic_detail_url", with its default read from the string resource of the
 * same name. The key text is reused as the special key, and one instance is reached through
 * getInstance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/*
    热门景点详情url
 */

public class HotScenicDetailUrlConfig extends ConfigSettingBase<String> {
    public static HotScenicDetailUrlConfig getInstance() {
        return HotScenicDetailUrlConfig.HotScenicDetailUrlConfigHolder._instance;
    }

    private HotScenicDetailUrlConfig() {

    }

    @Override
    protected Integer getResId() {
        return R.string.hot_scenic_detail_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "hot_scenic_detail_url";
    }

    @Override
    protected String getSpecialKey() {
        return "hot_scenic_detail_url";
    }

    /**
     * Lazy-holder singleton: the JVM runs this class's static initializer once, on the first
     * getInstance call, so no locking is needed.
     */
    static class HotScenicDetailUrlConfigHolder {
        public static final HotScenicDetailUrlConfig _instance = new HotScenicDetailUrlConfig();

        private HotScenicDetailUrlConfigHolder() {
        }
    }
}
