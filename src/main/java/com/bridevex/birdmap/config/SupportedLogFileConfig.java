/*
 * Boolean switch for log-file support, reached through getInstance. It names an integer resource
 * and the primitive boolean type, and uses one text as both key and special key. getDescription is
 * not overridden here.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * 日志开关控制
 *
 */
public class SupportedLogFileConfig extends
		ConfigSettingBase<Boolean> {

	@Override
	protected Integer getResId() {
		return R.integer.supported_log_file_config;
	}

	@Override
	protected Class<Boolean> getValueType() {
		 
		return Boolean.TYPE;
	}

	@Override
	protected String getKey() {
		return "supported_log_file_config";
	}

	@Override
	protected String getSpecialKey() {
		return "supported_log_file_config";
	}
	
	private SupportedLogFileConfig (){}
	
	public static SupportedLogFileConfig getInstance(){
		return SupportedLogFileConfigHolder._instance;
	}
	
	/**
	 * The single instance is created when getInstance first loads this holder class.
	 */
	static class  SupportedLogFileConfigHolder{
		private SupportedLogFileConfigHolder(){}
		public static final SupportedLogFileConfig _instance = new SupportedLogFileConfig();
	}

}
