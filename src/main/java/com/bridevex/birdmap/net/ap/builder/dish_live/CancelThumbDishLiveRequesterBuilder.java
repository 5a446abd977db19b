/*
 * Holds one share id, set through a chained setter, and hands it with the base builder's context
 * to a new CancelThumbDishLiveRequester on each build call.
 */
package com.bridevex.birdmap.net.ap.builder.dish_live;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.dish_live.CancelThumbDishLiveRequester;

public class CancelThumbDishLiveRequesterBuilder extends BaseApRequesterBuilder<CancelThumbDishLiveRequester> {

	/**
	 * Stays null until setShareId is called.
	 */
	String mShareId = null;
	
	public CancelThumbDishLiveRequesterBuilder(Context context) {
		super(context);
	}
	
	public CancelThumbDishLiveRequesterBuilder setShareId(String shareId){
		mShareId = shareId;
		return this;
	}

	@Override
	public CancelThumbDishLiveRequester build() {
		return new CancelThumbDishLiveRequester(mContext, mShareId);
	}

}
