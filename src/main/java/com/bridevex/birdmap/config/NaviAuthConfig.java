/*
 * Boolean setting stored under "navi_auth" for both keys, with its default resource taken from the
 * integer resources. instance() returns the single object.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class NaviAuthConfig extends
		ConfigSettingBase<Boolean> {
    private NaviAuthConfig(){
    }
    /**
     * 获取该对象存储实例
     * @return
     */
    public static NaviAuthConfig instance(){
        return NaviAuthConfigHolder._instance;
    }

    /**
     * The object is built lazily, on the first instance() call.
     */
    static class NaviAuthConfigHolder{
        public final static NaviAuthConfig _instance = new NaviAuthConfig();
        private NaviAuthConfigHolder(){
        }
    }

	@Override
	protected Integer getResId() {
		return R.integer.navi_auth;
	}

	/**
	 * Returns the primitive boolean.class, which Java types as Class<Boolean>.
	 */
	@Override
	protected Class<Boolean> getValueType() {
		return boolean.class;
	}

	@Override
	protected String getKey() {
		return "navi_auth";
	}
	
	@Override
	protected String getSpecialKey() {
		return "navi_auth";
	}

}
