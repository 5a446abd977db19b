/*
 * Boolean switch for special configuration ("特配"), held as one lazily built instance. It points
 * ConfigSettingBase at an integer resource and the key "support_special_config". getSpecialKey
 * returns null, so no special key is given.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 特配开关类
 *
 */
public class SupportSpecialConfig extends ConfigSettingBase<Boolean> {

	/**
	 * 是否支持特配
	 */
	@Override
	protected Integer getResId() {
		return R.integer.supported_special_config;
	}

	@Override
	protected Class<Boolean> getValueType() {
		// Boolean.TYPE is the primitive boolean class, not the Boolean wrapper class.
		return Boolean.TYPE;
	}
	
	private SupportSpecialConfig (){}

	@Override
	public String getDescription() {
		return "开关特配";
	}

	@Override
	protected String getKey() {
		return "support_special_config";
	}

	@Override
	protected String getSpecialKey() {
		return null;
	}
	
	public static SupportSpecialConfig getInstance(){
		return SupportSpecialConfigHolder._instance;
	}
	
	static class  SupportSpecialConfigHolder{
		private SupportSpecialConfigHolder(){}
		public static final SupportSpecialConfig _instance = new SupportSpecialConfig();
	}

}
