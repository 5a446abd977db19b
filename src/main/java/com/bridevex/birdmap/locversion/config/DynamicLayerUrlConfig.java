/*
 * Describes the dynamic layer URL setting to ConfigSettingBase: its string resource id, the String
 * value type, and a key that is repeated as the special key.
 */
package com.bridevex.birdmap.locversion.config;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.ConfigSettingBase;

public class DynamicLayerUrlConfig extends ConfigSettingBase<String>{
	/**
	 * The JVM initializes this holder class on the first instance() call, which creates the one
	 * instance lazily without locks.
	 */
	private static class DynamicLayerUrlConfigHolder{
		public static final DynamicLayerUrlConfig _instance = new DynamicLayerUrlConfig();
	}
	public static DynamicLayerUrlConfig instance(){
		return DynamicLayerUrlConfigHolder._instance;
	}
	private DynamicLayerUrlConfig(){
		
	}
	@Override
	protected Integer getResId() {
		return R.string.loc_dynamic_layer_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "loc_dynamic_layer_url";
	}

	@Override
	protected String getSpecialKey() {
		return "loc_dynamic_layer_url";
	}

}
