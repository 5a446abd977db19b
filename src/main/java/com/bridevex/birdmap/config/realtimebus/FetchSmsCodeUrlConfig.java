/*
 * String setting for the URL that fetches an SMS verification code, part of the real-time bus
 * config group. It gives ConfigSettingBase a string resource id, the String type and one text as
 * both key and special key. getInstance returns the single instance from a nested holder.
 */
package com.bridevex.birdmap.config.realtimebus;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.ConfigSettingBase;

/**
 * 获取验证码url
 *
 */
public class FetchSmsCodeUrlConfig extends ConfigSettingBase<String> {
	
	public static final FetchSmsCodeUrlConfig getInstance(){
		return FetchSmsCodeUrlConfigHolder._INSTANCE;
	}
	/**
	 * This is a final nested holder; _INSTANCE is created when getInstance first loads this class.
	 */
	static final class FetchSmsCodeUrlConfigHolder{
		private FetchSmsCodeUrlConfigHolder(){}
		public static final FetchSmsCodeUrlConfig _INSTANCE = new FetchSmsCodeUrlConfig();
	}

	private FetchSmsCodeUrlConfig() {
		super();
	}

	@Override
	protected Integer getResId() {
		return R.string.fetch_smscode_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "fetch_smscode_url";
	}

	@Override
	protected String getSpecialKey() {
		return "fetch_smscode_url";
	}
	
	
	

}
