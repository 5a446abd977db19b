/*
 * Describes the dynamic layer info URL setting to ConfigSettingBase through its resource id,
 * String value type, key and special key, and exposes it as a single lazily created instance.
 */
package com.bridevex.birdmap.locversion.config;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.ConfigSettingBase;

public class DynamicLayerInfoUrlConfig extends ConfigSettingBase<String>{
	private static class DynamicLayerInfoUrlConfigHolder{
		public static final DynamicLayerInfoUrlConfig _instance = new DynamicLayerInfoUrlConfig();
	}
	public static DynamicLayerInfoUrlConfig instance(){
		return DynamicLayerInfoUrlConfigHolder._instance;
	}
	private DynamicLayerInfoUrlConfig(){
		
	}
	@Override
	protected Integer getResId() {
		return R.string.loc_dynamic_layer_info_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	/**
	 * getKey and getSpecialKey return the same literal, so one name serves as both keys.
	 */
	@Override
	protected String getKey() {
		return "loc_dynamic_layer_info_url";
	}

	@Override
	protected String getSpecialKey() {
		return "loc_dynamic_layer_info_url";
	}

}
