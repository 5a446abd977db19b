/*
 * Boolean flag recording whether commute times have been set for the real-time bus feature. It is
 * backed by a bool resource and uses "realtimebus_timerset" as both key and special key. The
 * single instance comes from a lazily loaded holder.
 */
package com.bridevex.birdmap.config.realtimebus;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.ConfigSettingBase;

/**
 * 是否设置了上下班时间
 * 
 */
public class RealTimeBusTimerSettedConfig extends
		ConfigSettingBase<Boolean> {

	@Override
	protected Integer getResId() {
		return R.bool.realtimebus_timerset;
	}

	@Override
	protected Class<Boolean> getValueType() {
		// This returns the Boolean wrapper class rather than the primitive Boolean.TYPE.
		return Boolean.class;
	}

	@Override
	protected String getKey() {
		return "realtimebus_timerset";
	}

	@Override
	protected String getSpecialKey() {
		return "realtimebus_timerset";
	}
	
	private RealTimeBusTimerSettedConfig (){}
	
	public static RealTimeBusTimerSettedConfig getInstance(){
		return RealTimeBusTimerSettedConfigHolder._instance;
	}
	
	static class  RealTimeBusTimerSettedConfigHolder{
		private RealTimeBusTimerSettedConfigHolder(){}
		public static final RealTimeBusTimerSettedConfig _instance = new RealTimeBusTimerSettedConfig();
	}

}
