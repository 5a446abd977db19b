/*
 * Singleton Boolean setting that uses "loginmanager_first_login" as both its preferences key and
 * its special-file key, and falls back to the R.integer.first_login resource.
 */
package com.bridevex.birdmap.config;

import com.bridevex.birdmap.R;

public class FirstLoginConfig extends ConfigSettingBase<Boolean> {

	private FirstLoginConfig() {

		super();
	}

	public static FirstLoginConfig instance() {

		return FirstLoginConfigHolder._instance;
	}

	static class FirstLoginConfigHolder {

		public static final FirstLoginConfig _instance = new FirstLoginConfig();

		private FirstLoginConfigHolder() {}
	}

	@Override
	protected Integer getResId() {
		// This resource is read only while preferences lack the key, and its value is then saved
		// there.
		return R.integer.first_login;
	}

	@Override
	protected Class<Boolean> getValueType() {
		return Boolean.TYPE;
	}

	@Override
	protected String getKey() {
		return "loginmanager_first_login";
	}

	@Override
	protected String getSpecialKey() {
		return "loginmanager_first_login";
	}

}
