/*
 * Integer setting for the report frequency, stored under the key "up_frequency". It supplies
 * neither a resource id nor a special key (both null), so only the key and the primitive int type
 * identify it.
 */
package com.bridevex.birdmap.config;

/**
 * 上报频率设置
 */
public class UpFrequencyConfig extends ConfigSettingBase<Integer> {
	
	@Override
	protected Class<Integer> getValueType() {
		return Integer.TYPE;
	}

	@Override
	protected Integer getResId() {
		return null;
	}

	@Override
	protected String getSpecialKey() {
		return null;
	}

	@Override
	protected String getKey() {
		return "up_frequency";
	}
	
	private UpFrequencyConfig (){}
	
	public static UpFrequencyConfig getInstance(){
		return UpFrequencyConfigHolder._instance;
	}
	
	/**
	 * This holder creates the instance on the first getInstance call.
	 */
	static class  UpFrequencyConfigHolder{
		private UpFrequencyConfigHolder(){}
		public static final UpFrequencyConfig _instance = new UpFrequencyConfig();
	}

}
