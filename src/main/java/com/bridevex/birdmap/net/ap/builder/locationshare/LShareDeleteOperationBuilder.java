/*
 * Collects an array of share IDs through a chained setter and hands it, with the context, to a new
 * LocationShareDeleteRequester when build is called.
 */
package com.bridevex.birdmap.net.ap.builder.locationshare;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.userlocationshare.LocationShareDeleteRequester;

/**
 * 类说明：用于创建LocationShareDeleteRequester对象
 */
public class LShareDeleteOperationBuilder extends
		BaseApRequesterBuilder<LocationShareDeleteRequester> {
	
	private Context mContext;
	private String[] mShareID;

	public LShareDeleteOperationBuilder(Context context) {
		super(context);
		// Build reads this private field, which hides the inherited context, so the constructor
		// must set it.
		this.mContext = context;
	}

	public LShareDeleteOperationBuilder setShareID(String[] shareID) {
		this.mShareID = shareID;
		return this;
	}

	@Override
	public LocationShareDeleteRequester build() {
		return new LocationShareDeleteRequester(mContext, mShareID);
	}

}
