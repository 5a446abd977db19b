/*
 * Holds one share ID set through a chained setter and passes it, with the context captured in the
 * constructor, to a new LocationShareUpdateRequeser on build.
 */
package com.bridevex.birdmap.net.ap.builder.locationshare;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.userlocationshare.LocationShareUpdateRequeser;

public class LShareUpdateOperationBuilder extends
		BaseApRequesterBuilder<LocationShareUpdateRequeser> {
	private Context mContext;
	private String mShareID;

	public LShareUpdateOperationBuilder(Context context) {
		super(context);
		// Build reads this field, which hides the inherited context.
		this.mContext = context;
	}

	public LShareUpdateOperationBuilder setShareID(String shareID) {
		this.mShareID = shareID;
		return this;
	}

	@Override
	public LocationShareUpdateRequeser build() {
		return new LocationShareUpdateRequeser(mContext, mShareID);
	}

}
