/*
 * String setting with a string resource default and the key "one_key_number". getInstance()
 * returns the one object held by a lazy holder.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class OneKeyNumConfig extends
		ConfigSettingBase<String> {
    private OneKeyNumConfig(){
    }
    /**
     * 获取该对象存储实例
     * @return
     */
    public static OneKeyNumConfig getInstance(){
        return OneKeyNumConfigHolder._instance;
    }

    static class OneKeyNumConfigHolder{
        public final static OneKeyNumConfig _instance = new OneKeyNumConfig();
        private OneKeyNumConfigHolder(){
        }
    }

	@Override
	protected Integer getResId() {
		return R.string.one_key_number;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "one_key_number";
	}
	
	/**
	 * Returns null instead of a special key, leaving its handling to ConfigSettingBase.
	 */
	@Override
	protected String getSpecialKey() {
		return null;
	}

}
