/*
 * Integer setting for the report count, stored under the key "up_number". The resource id and the
 * special key are both null, so the key and the primitive int type are all it gives
 * ConfigSettingBase.
 */
package com.bridevex.birdmap.config;

/**
 * 上报数量设置
 */
public class UpNumberConfig extends ConfigSettingBase<Integer> {
	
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
		return "up_number";
	}
	
	private UpNumberConfig (){}
	
	public static UpNumberConfig getInstance(){
		return UpNumberConfigHolder._instance;
	}
	
	/**
	 * The instance is built once, when getInstance first loads this holder.
	 */
	static class  UpNumberConfigHolder{
		private UpNumberConfigHolder(){}
		public static final UpNumberConfig _instance = new UpNumberConfig();
	}

}
