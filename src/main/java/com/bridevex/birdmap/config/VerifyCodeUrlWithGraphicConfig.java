/*
 * String setting for the graphic verification-code URL, stored under "verify_code_url_graphic" as
 * both key and special key. It names a string resource and the String type for ConfigSettingBase.
 * The instance comes from getInstance, whose nested holder creates it on first use.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 图形验证码url config
 */
public class VerifyCodeUrlWithGraphicConfig extends ConfigSettingBase<String> {
	
	public static VerifyCodeUrlWithGraphicConfig getInstance(){
		return VerifyCodeUrlWithGraphicConfigHolder._instance;
	}

	@Override
	protected Integer getResId() {
		return R.string.verify_code_url_verify;
	}

	@Override
	protected Class<String> getValueType() {
		 
		return String.class;
	}

	@Override
	protected String getKey() {
		return "verify_code_url_graphic";
	}

	@Override
	protected String getSpecialKey() {
		return "verify_code_url_graphic";
	}
	
	/**
	 * The holder class is loaded, and _instance is created, only when getInstance first runs.
	 */
	static class  VerifyCodeUrlWithGraphicConfigHolder{
		private VerifyCodeUrlWithGraphicConfigHolder(){}
		public static final VerifyCodeUrlWithGraphicConfig _instance = new VerifyCodeUrlWithGraphicConfig();
	}

}
