/*
 * Defines the upload behavior URL setting for ConfigSettingBase by returning its string resource,
 * the String value type, and one name used as both key and special key.
 */
package com.bridevex.birdmap.locversion.config;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.ConfigSettingBase;

public class UpLoadBehaviorUrlConfig extends ConfigSettingBase<String> {
	private static class UpLoadBehaviorUrlConfigHolder{
		public static final UpLoadBehaviorUrlConfig _instance = new UpLoadBehaviorUrlConfig();
	}
	/**
	 * Returns the holder's instance, which is created once when the holder class is first loaded.
	 */
	public static UpLoadBehaviorUrlConfig instance(){
		return UpLoadBehaviorUrlConfigHolder._instance;
	}
	private UpLoadBehaviorUrlConfig(){
		
	}
	@Override
	protected Integer getResId() {
		return R.string.loc_upload_behavior_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "loc_upload_behavior_url";
	}

	@Override
	protected String getSpecialKey() {
		return "loc_upload_behavior_url";
	}

}
