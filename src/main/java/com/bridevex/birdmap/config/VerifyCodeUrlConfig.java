/*
 * String setting for the verification-code URL. It names a string resource and uses
 * "verify_code_url" as both key and special key. The private constructor and the nested holder
 * keep one instance, which is created on the first getInstance call.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 验证码url config
 */
public class VerifyCodeUrlConfig extends ConfigSettingBase<String> {
	
	private VerifyCodeUrlConfig (){}
	
	public static VerifyCodeUrlConfig getInstance(){
		return VerifyCodeUrlConfigHolder._instance;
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
		return "verify_code_url";
	}

	@Override
	protected String getSpecialKey() {
		return "verify_code_url";
	}
	
	/**
	 * The JVM initializes _instance the first time this class is loaded.
	 */
	static class  VerifyCodeUrlConfigHolder{
		private VerifyCodeUrlConfigHolder(){}
		public static final VerifyCodeUrlConfig _instance = new VerifyCodeUrlConfig();
	}

}
