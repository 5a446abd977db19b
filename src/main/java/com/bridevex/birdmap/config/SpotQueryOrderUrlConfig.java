/*
 * Configuration entry for the msp URL that queries a single scenic spot, typed as String. It gives
 * ConfigSettingBase a string resource id, a description and identical key and special key texts.
 * The private constructor leaves getInstance as the only way in.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * msp单个景点查询url配置信息
 *
 */
public class SpotQueryOrderUrlConfig extends
		ConfigSettingBase<String>{
	
	public static SpotQueryOrderUrlConfig getInstance() {
		return SpotQueryOrderUrlConfigHolder._instance;
	}
	
	/**
	 * The JVM builds _instance when getInstance first loads this class.
	 */
	static class SpotQueryOrderUrlConfigHolder{
		public static final SpotQueryOrderUrlConfig _instance = new SpotQueryOrderUrlConfig();
		private SpotQueryOrderUrlConfigHolder(){}
	}

	@Override
	protected Integer getResId() {
		return R.string.spot_query_order_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	public String getDescription() {
		return "msp单个景点查询url";
	}

	@Override
	protected String getKey() {
		return "spot_query_order_url";
	}

	@Override
	protected String getSpecialKey() {
		return "spot_query_order_url";
	}
	
	
	private SpotQueryOrderUrlConfig(){}
	

}
