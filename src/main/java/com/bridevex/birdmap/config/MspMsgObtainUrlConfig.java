/*
 * String setting with the string resource msp_notice_obtain_url as its default and the same text
 * as its main and special key. getInstance() returns the one object.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class MspMsgObtainUrlConfig extends
		ConfigSettingBase<String> {
    private MspMsgObtainUrlConfig(){
    }

    /**
     * 获取该对象存储实例
     *
     * @return
     */
    public static MspMsgObtainUrlConfig getInstance() {
        return MspMsgObtainUrlConfigHolder._instance;
    }

    /**
     * The holder field is built on first access to the holder, so construction waits for the first
     * getInstance() call.
     */
    static class MspMsgObtainUrlConfigHolder {
        public final static MspMsgObtainUrlConfig _instance = new MspMsgObtainUrlConfig();

        private MspMsgObtainUrlConfigHolder() {
        }
    }

	@Override
	protected Integer getResId() {
		return R.string.msp_notice_obtain_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "msp_notice_obtain_url";
	}
	
	@Override
	protected String getSpecialKey() {
		return "msp_notice_obtain_url";
	}

}
