/*
 * String setting passed to ConfigSettingBase with a string resource as its default and
 * "msp_more_detection_url" as both keys. getInstance() returns the single shared object.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class MspMoreDetectionUrlConfig extends
		ConfigSettingBase<String> {
    /**
     * The private constructor keeps the holder's field as the only instance.
     */
    private MspMoreDetectionUrlConfig(){
    }

    /**
     * 获取该对象存储实例
     *
     * @return
     */
    public static MspMoreDetectionUrlConfig getInstance() {
        return MspMoreDetectionUrlConfigHolder._instance;
    }

    /**
     * Loading this holder on the first getInstance() call is what builds the object.
     */
    static class MspMoreDetectionUrlConfigHolder {
        public final static MspMoreDetectionUrlConfig _instance = new MspMoreDetectionUrlConfig();

        private MspMoreDetectionUrlConfigHolder() {
        }
    }

	@Override
	protected Integer getResId() {
		return R.string.msp_more_detection_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "msp_more_detection_url";
	}
	
	@Override
	protected String getSpecialKey() {
		return "msp_more_detection_url";
	}

}
