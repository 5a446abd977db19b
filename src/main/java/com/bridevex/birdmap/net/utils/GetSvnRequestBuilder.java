/*
 * Builder that collects a spid and a city code and packs them into the parameter map of a
 * GetSvnForRuntimeParkRequester.
 */
package com.bridevex.birdmap.net.utils;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.runtime_park.GetSvnForRuntimeParkRequester;

import java.util.HashMap;
import java.util.Map;

public class GetSvnRequestBuilder extends BaseApRequesterBuilder<GetSvnForRuntimeParkRequester>{
	/**
	 * The empty-string defaults keep both keys in the map even when a setter is never called.
	 */
	private String mSpid = "";
	private String mCityCode = "";
	
	public GetSvnRequestBuilder(Context context) {
		super(context);
	}
	
	
	public GetSvnRequestBuilder setSpid(String spid) {
		mSpid = spid;
		
		return this;
	}


	public GetSvnRequestBuilder setCityCode(String cityCode) {
		mCityCode = cityCode;
		
		return this;
	}
	
	@Override
	public GetSvnForRuntimeParkRequester build() {
		Map<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("spid", mSpid);
		mapParams.put("citycode", mCityCode);
		// mContext comes from BaseApRequesterBuilder through super(context).
		return new GetSvnForRuntimeParkRequester(mContext, mapParams);
	}

}
