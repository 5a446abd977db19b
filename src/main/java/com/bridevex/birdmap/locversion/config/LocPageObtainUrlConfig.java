/*
 * Gives ConfigSettingBase the resource id, the String type and an identical key and special key
 * for the loc page obtain URL, as a singleton.
 */
package com.bridevex.birdmap.locversion.config;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.ConfigSettingBase;

public class LocPageObtainUrlConfig extends ConfigSettingBase<String> {

	private static class LocPageObtainUrlConfigHolder{
		public static final LocPageObtainUrlConfig _instance = new LocPageObtainUrlConfig();
	}
	public static LocPageObtainUrlConfig instance(){
		return LocPageObtainUrlConfigHolder._instance;
	}
	/**
	 * The private constructor keeps the holder's instance as the only one.
	 */
	private LocPageObtainUrlConfig(){
		
	}
	
	@Override
	protected Integer getResId() {
		return R.string.loc_page_obtain_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "loc_page_obtain_url";
	}

	@Override
	protected String getSpecialKey() {
		return "loc_page_obtain_url";
	}

}
