/*
 * Keeps one POI id, empty until set, and builds a GetShareListDishLiveRequester from it and the
 * base builder's context.
 */
package com.bridevex.birdmap.net.ap.builder.dish_live;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.dish_live.GetShareListDishLiveRequester;

public class GetShareListDishLiveRequesterBuilder extends BaseApRequesterBuilder<GetShareListDishLiveRequester> {

	String mPoiId = "";
	
	public GetShareListDishLiveRequesterBuilder(Context context) {
		super(context);
	}

	public String getPoiId() {
		return mPoiId;
	}

	/**
	 * The parameter shadows the field, so the this qualifier is what makes the assignment reach
	 * the field.
	 */
	public GetShareListDishLiveRequesterBuilder setPoiId(String mPoiId) {
		this.mPoiId = mPoiId;
		return this;
	}


	@Override
	public GetShareListDishLiveRequester build() {
		return new GetShareListDishLiveRequester(mContext,mPoiId);
	}

}
