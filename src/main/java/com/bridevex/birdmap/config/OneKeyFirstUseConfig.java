/*
 * Boolean setting with a boolean resource default and "onekey_first_use" as its main and special
 * key. getInstance() returns the single object.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class OneKeyFirstUseConfig extends
		ConfigSettingBase<Boolean> {
    /**
     * The private constructor makes the holder field the only instance.
     */
    private OneKeyFirstUseConfig(){
    }

    /**
     * 获取该对象存储实例
     * @return
     */
    public static OneKeyFirstUseConfig getInstance(){
        return OneKeyFirstUseConfigHolder._instance;
    }

    /**
     * The holder field is created on the first getInstance() call, not when the outer class is
     * loaded.
     */
    static class OneKeyFirstUseConfigHolder{
        public final static OneKeyFirstUseConfig _instance = new OneKeyFirstUseConfig();
        private OneKeyFirstUseConfigHolder(){
        }
    }

	@Override
	protected Integer getResId() {
		return R.bool.onekey_first_use;
	}

	@Override
	protected Class<Boolean> getValueType() {
		return Boolean.class;
	}

	@Override
	protected String getKey() {
		return "onekey_first_use";
	}
	
	@Override
	protected String getSpecialKey() {
		return "onekey_first_use";
	}

}
