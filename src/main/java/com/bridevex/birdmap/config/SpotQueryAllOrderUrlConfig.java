/*
 * Configuration entry for the msp URL that queries all ordered scenic spots, held as one shared
 * String setting. It only hands ConfigSettingBase a string resource id, the value type, a
 * description and one text used as both key and special key. Callers reach it through getInstance.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

/**
 * msp已订购景点查询url配置信息
 *
 */
public class SpotQueryAllOrderUrlConfig extends
		ConfigSettingBase<String>{
	
	public static SpotQueryAllOrderUrlConfig getInstance() {
		return SpotQueryAllOrderUrlConfigHolder._instance;
	}
	
	/**
	 * This is the holder idiom: the JVM creates _instance once, when this nested class is first
	 * loaded by getInstance, without explicit locking.
	 */
	static class SpotQueryAllOrderUrlConfigHolder{
		public static final SpotQueryAllOrderUrlConfig _instance = new SpotQueryAllOrderUrlConfig();
		private SpotQueryAllOrderUrlConfigHolder(){}
	}

	@Override
	protected Integer getResId() {
		return R.string.spot_query_all_order_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	public String getDescription() {
		return "msp已订购景点查询url";
	}

	@Override
	protected String getKey() {
		return "spot_query_all_order_url";
	}

	@Override
	protected String getSpecialKey() {
		return "spot_query_all_order_url";
	}
	
	
	private SpotQueryAllOrderUrlConfig(){}
	

}
