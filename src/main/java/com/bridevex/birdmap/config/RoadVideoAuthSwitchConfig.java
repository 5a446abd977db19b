/*
 * Boolean setting with a boolean resource default and "road_video_auth_switch" as both keys.
 * getInstance() returns the single object from its lazily loaded holder.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class RoadVideoAuthSwitchConfig extends ConfigSettingBase<Boolean> {

    /**
     * Private, so the holder's field is the only instance.
     */
    private RoadVideoAuthSwitchConfig() {
    }

    /**
     * 获取该对象存储实例
     *
     * @return
     */
    public static RoadVideoAuthSwitchConfig getInstance() {
        return RoadVideoAuthSwitchConfigHolder._instance;
    }

    static class RoadVideoAuthSwitchConfigHolder {
        public final static RoadVideoAuthSwitchConfig _instance = new RoadVideoAuthSwitchConfig();

        private RoadVideoAuthSwitchConfigHolder() {
        }
    }

    @Override
    protected Integer getResId() {
        return R.bool.road_video_auth_switch;
    }

    /**
     * The primitive boolean.class is typed Class<Boolean>, so it matches the declared return type.
     */
    @Override
    protected Class<Boolean> getValueType() {
        return boolean.class;
    }

    @Override
    protected String getKey() {
        return "road_video_auth_switch";
    }

    @Override
    protected String getSpecialKey() {
        return "road_video_auth_switch";
    }

}
