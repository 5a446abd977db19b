/*
 * Creates a GetNaviSettingRequester that needs only the context; the builder takes no other input.
 */
package com.bridevex.birdmap.net.ap.builder.navisetting;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.navisetting.GetNaviSettingRequester;

/**
 * 类说明：用于创建GetNaviSettingRequester对象
 */
public class GetNaviSettingRequestBuilder extends
		BaseApRequesterBuilder<GetNaviSettingRequester> {
	private String key;
	public GetNaviSettingRequestBuilder(Context context) {
		super(context);
	}

	@Override
	public GetNaviSettingRequester build() {
		// Uses the inherited mContext, as this class keeps no context of its own.
		return new GetNaviSettingRequester(mContext);
	}
}
