/*
 * Wraps an UploadNaviSettingBean in an UploadNaviSettingRequester; the bean is given through
 * setBean or the public field before build.
 */
package com.bridevex.birdmap.net.ap.builder.navisetting;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.dataentry.navisetting.UploadNaviSettingBean;
import com.bridevex.birdmap.net.ap.requester.navisetting.UploadNaviSettingRequester;

/**
 * Description: 用于创建UploadNaviSettingRequester对象
 */
public class UploadNaviSettingRequestBuilder extends
		BaseApRequesterBuilder<UploadNaviSettingRequester> {
	public UploadNaviSettingBean bean;

	public UploadNaviSettingRequestBuilder(Context context) {
		super(context);
	}
	
	/**
	 * Returns void rather than the builder, so it cannot be chained; if the bean is never set,
	 * build passes null.
	 */
	public void setBean(UploadNaviSettingBean bean)
	{
		this.bean = bean;
	}

	@Override
	public UploadNaviSettingRequester build() {
		return new UploadNaviSettingRequester(mContext,bean);
	}
}
