/*
 * A String setting that reads the road-camera update URL, using the same name for its key and
 * special key and a string resource for its value. The single instance is built lazily, on the
 * first instance() call, through the holder class, which the JVM initialises only once.
 */
package com.bridevex.birdmap.roadcamera;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.ConfigSettingBase;

public class CMRoadCameraUrlConfig extends ConfigSettingBase<String> {
    public static CMRoadCameraUrlConfig instance() {
        return CMRoadCameraUrlConfigHolder._instance;
    }

    private CMRoadCameraUrlConfig() {
    }

    @Override
    protected Integer getResId() {
        return R.string.dianziyan_update_url;
    }

    @Override
    protected Class<String> getValueType() {
        return String.class;
    }

    @Override
    protected String getKey() {
        return "dianziyan_update_url";
    }

    @Override
    protected String getSpecialKey() {
        return "dianziyan_update_url";
    }

    static class CMRoadCameraUrlConfigHolder {
        public static final CMRoadCameraUrlConfig _instance = new CMRoadCameraUrlConfig();

        private CMRoadCameraUrlConfigHolder() {
        }
    }
}
