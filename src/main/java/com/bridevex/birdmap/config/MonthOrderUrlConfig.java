/*
 * String setting for which ConfigSettingBase receives a string resource default plus two distinct
 * keys. getInstance() returns the single object from a lazy holder.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class MonthOrderUrlConfig extends
		ConfigSettingBase<String> {
    private MonthOrderUrlConfig(){
    }
    /**
     * 获取该对象存储实例
     * @return
     */
    public static MonthOrderUrlConfig getInstance(){
        return MonthOrderUrlConfigHolder._instance;
    }

    static class MonthOrderUrlConfigHolder{
        public final static MonthOrderUrlConfig _instance = new MonthOrderUrlConfig();
        private MonthOrderUrlConfigHolder(){
        }
    }


	@Override
	protected Integer getResId() {
		return R.string.month_order_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	/**
	 * The main key carries a "_2" suffix while getSpecialKey keeps "month_order_url", so the two
	 * keys must be changed independently.
	 */
	@Override
	protected String getKey() {
		return "month_order_url_2";
	}
	
	@Override
	protected String getSpecialKey() {
		return "month_order_url";
	}

}
