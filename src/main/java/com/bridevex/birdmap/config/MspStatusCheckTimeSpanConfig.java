/*
 * Integer setting whose default comes from an integer resource and which is stored under
 * "msp_status_check_time_span" for both keys. getInstance() returns the single object.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class MspStatusCheckTimeSpanConfig extends
		ConfigSettingBase<Integer> {
    private MspStatusCheckTimeSpanConfig(){
    }


    /**
     * 获取该对象存储实例
     * @return
     */
    public static MspStatusCheckTimeSpanConfig getInstance(){
        return MspStatusCheckTimeSpanConfigHolder._instance;
    }

    /**
     * The holder defers construction to the first getInstance() call.
     */
    static class MspStatusCheckTimeSpanConfigHolder{
        public final static MspStatusCheckTimeSpanConfig _instance = new MspStatusCheckTimeSpanConfig();
        private MspStatusCheckTimeSpanConfigHolder(){
        }
    }


	@Override
	protected Integer getResId() {
		return R.integer.msp_status_check_time_span;
	}

	/**
	 * int.class is typed Class<Integer> in Java, which is why it fits the declared return type.
	 */
	@Override
	protected Class<Integer> getValueType() {
		return int.class;
	}

	@Override
	protected String getKey() {
		return "msp_status_check_time_span";
	}
	
	@Override
	protected String getSpecialKey() {
		return "msp_status_check_time_span";
	}

}
