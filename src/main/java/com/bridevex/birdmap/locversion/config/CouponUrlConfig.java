/*
 * Supplies ConfigSettingBase with the string resource, the String value type and the key for the
 * coupon download URL, all through one shared instance.
 */
package com.bridevex.birdmap.locversion.config;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.ConfigSettingBase;

public class CouponUrlConfig extends ConfigSettingBase<String> {

	/**
	 * The JVM initializes this holder once, on the first instance() call, so the instance is
	 * created lazily and needs no locking.
	 */
	private static class CouponUrlConfigHolder {
		public static final CouponUrlConfig _instance = new CouponUrlConfig();
	}

	public static CouponUrlConfig instance() {
		return CouponUrlConfigHolder._instance;
	}

	private CouponUrlConfig() {

	}

	@Override
	protected Integer getResId() {
		return R.string.loc_coupon_download_url;
	}

	@Override
	protected Class<String> getValueType() {
		return String.class;
	}

	@Override
	protected String getKey() {
		return "loc_coupon_download_url";
	}

	@Override
	protected String getSpecialKey() {
		return "loc_coupon_download_url";
	}

}
