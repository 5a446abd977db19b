/*
 * Binds one String setting to ConfigSettingBase by supplying its default resource, value type,
 * storage key and special key. Callers reach the single object through instance().
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class MarketBaseUrlConfig extends
		ConfigSettingBase<String> {
    private MarketBaseUrlConfig(){
    }

    /**
     * 获取该对象存储实例
     * @return
     */
    public static MarketBaseUrlConfig instance(){
        return MarketBaseUrlConfigHolder._instance;
    }

    /**
     * This holder class is initialized, and the object built, only on the first call to
     * instance().
     */
    static class MarketBaseUrlConfigHolder{
        public final static MarketBaseUrlConfig _instance = new MarketBaseUrlConfig();
        private MarketBaseUrlConfigHolder(){
        }
    }

	@Override
	protected Integer getResId() {
		return R.string.market_base_new_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "market_base_url";
	}
	
	@Override
	protected String getSpecialKey() {
		return "market_base_url";
	}

}
