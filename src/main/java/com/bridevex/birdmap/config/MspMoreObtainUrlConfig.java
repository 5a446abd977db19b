/*
 * String setting with a string resource default and "msp_more_obtain_url" used for both the main
 * and special keys. getInstance() returns the one object.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class MspMoreObtainUrlConfig extends

		ConfigSettingBase<String> {
    /**
     * The private constructor leaves the holder as the only place an instance is made.
     */
    private MspMoreObtainUrlConfig(){
    }

    /**
     * 获取该对象存储实例
     *
     * @return
     */
    public static MspMoreObtainUrlConfig getInstance() {
        return MspMoreObtainUrlConfigHolder._instance;
    }

    /**
     * The holder is initialized once, on the first getInstance() call.
     */
    static class MspMoreObtainUrlConfigHolder {
        public final static MspMoreObtainUrlConfig _instance = new MspMoreObtainUrlConfig();

        private MspMoreObtainUrlConfigHolder() {
        }
    }

	@Override
	protected Integer getResId() {
		return R.string.msp_more_obtain_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "msp_more_obtain_url";
	}
	
	@Override
	protected String getSpecialKey() {
		return "msp_more_obtain_url";
	}

}
