/*
 * String setting whose default comes from the string resource msp_notice_detection_url and whose
 * keys repeat that same name. getInstance() returns the single object.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class MspMsgDetectionUrlConfig extends
		ConfigSettingBase<String> {
    /**
     * Private, so only the holder below constructs it.
     */
    private MspMsgDetectionUrlConfig(){
    }

    /**
     * 获取该对象存储实例
     *
     * @return
     */
    public static MspMsgDetectionUrlConfig getInstance() {
        return MspMsgDetectionUrlConfigHolder._instance;
    }

    static class MspMsgDetectionUrlConfigHolder {
        public final static MspMsgDetectionUrlConfig _instance = new MspMsgDetectionUrlConfig();

        private MspMsgDetectionUrlConfigHolder() {
        }
    }

	/**
	 * The resource and key names both read "notice", not "msg", so search for those when tracing
	 * this setting.
	 */
	@Override
	protected Integer getResId() {
		return R.string.msp_notice_detection_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "msp_notice_detection_url";
	}
	
	@Override
	protected String getSpecialKey() {
		return "msp_notice_detection_url";
	}

}
