/*
 * String setting whose default is a string resource and whose main and special keys are both
 * "msp_cipher_key". getInstance() yields the one object built by its holder.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class MspCipherKeyConfig extends
		ConfigSettingBase<String> {
    private MspCipherKeyConfig(){
    }

    /**
     * 获取该对象存储实例
     * @return
     */
    public static MspCipherKeyConfig getInstance(){
        return MspCipherKeyConfigHolder._instance;
    }

    /**
     * The holder's static field is created on first access, giving one shared object without
     * explicit locking.
     */
    static class MspCipherKeyConfigHolder{
        public final static MspCipherKeyConfig _instance = new MspCipherKeyConfig();
        private MspCipherKeyConfigHolder(){
        }
    }

	@Override
	protected Integer getResId() {
		return R.string.msp_cipher_key;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "msp_cipher_key";
	}
	
	@Override
	protected String getSpecialKey() {
		return "msp_cipher_key";
	}

}
