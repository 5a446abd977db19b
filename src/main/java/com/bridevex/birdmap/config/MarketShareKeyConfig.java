/*
 * Hands ConfigSettingBase a String setting with a string resource as its default and
 * "market_share_key" as its key. The one object is reached through getInstance().
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class MarketShareKeyConfig extends
		ConfigSettingBase<String> {
    private MarketShareKeyConfig() {
    }

    /**
     * 获取该对象存储实例
     *
     * @return
     */
    public static MarketShareKeyConfig getInstance() {
        return MarketShareKeyConfigHolder._instance;
    }

    static class MarketShareKeyConfigHolder {
        public final static MarketShareKeyConfig _instance = new MarketShareKeyConfig();

        private MarketShareKeyConfigHolder() {
        }
    }

	@Override
	protected Integer getResId() {
		return R.string.market_share_key;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "market_share_key";
	}
	
	/**
	 * Returns null rather than repeating the main key as most sibling settings do; what a null
	 * special key means is decided by ConfigSettingBase.
	 */
	@Override
	protected String getSpecialKey() {
		return null;
	}

}
