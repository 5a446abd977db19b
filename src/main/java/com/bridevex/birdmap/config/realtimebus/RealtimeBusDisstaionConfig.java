/*
 * Integer setting for the number of bus stations used by the automatic reminder in the real-time
 * bus feature. It names an integer resource, the Integer wrapper class and one text as both key
 * and special key. It exposes one instance through getInstance.
 */
package com.bridevex.birdmap.config.realtimebus;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.ConfigSettingBase;

/**
 * 自动提醒公交站数
 * 
 */
public class RealtimeBusDisstaionConfig extends ConfigSettingBase<Integer> {

	@Override
	protected Integer getResId() {
		return R.integer.realtimebus_disstation;
	}

	@Override
	protected Class<Integer> getValueType() {
		return Integer.class;
	}

	@Override
	protected String getKey() {
		return "realtimebus_disstation";
	}

	@Override
	protected String getSpecialKey() {
		return "realtimebus_disstation";
	}

	private RealtimeBusDisstaionConfig (){}
	
	public static RealtimeBusDisstaionConfig getInstance(){
		return RealtimeBusDisstaionConfigHolder._instance;
	}
	
	/**
	 * The instance is created once, when getInstance first loads this holder class.
	 */
	static class  RealtimeBusDisstaionConfigHolder{
		private RealtimeBusDisstaionConfigHolder(){}
		public static final RealtimeBusDisstaionConfig _instance = new RealtimeBusDisstaionConfig();
	}

}
