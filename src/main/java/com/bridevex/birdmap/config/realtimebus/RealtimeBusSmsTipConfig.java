/*
 * Boolean switch for whether SMS tips are on in the real-time bus feature. It is backed by a bool
 * resource and uses "realtimebus_smstip" as both key and special key. It reports the Boolean
 * wrapper class as its type and is reached only through getInstance.
 */
package com.bridevex.birdmap.config.realtimebus;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.ConfigSettingBase;

/**
 * 是否开启短信提示
 * 
 */
public class RealtimeBusSmsTipConfig extends ConfigSettingBase<Boolean> {

	@Override
	protected Integer getResId() {
		return R.bool.realtimebus_smstip;
	}

	@Override
	protected Class<Boolean> getValueType() {
		return Boolean.class;
	}

	@Override
	protected String getKey() {
		return "realtimebus_smstip";
	}

	@Override
	protected String getSpecialKey() {
		return "realtimebus_smstip";
	}
	
	private RealtimeBusSmsTipConfig (){}
	
	public static RealtimeBusSmsTipConfig getInstance(){
		return RealtimeBusSmsTipConfigHolder._instance;
	}
	
	/**
	 * This holder builds the single instance on the first getInstance call.
	 */
	static class  RealtimeBusSmsTipConfigHolder{
		private RealtimeBusSmsTipConfigHolder(){}
		public static final RealtimeBusSmsTipConfig _instance = new RealtimeBusSmsTipConfig();
	}

}
