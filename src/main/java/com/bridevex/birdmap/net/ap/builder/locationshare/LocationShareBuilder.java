/*
 * Gathers a POI and a phone number through chained setters and wraps them in a
 * LocationShareRequester on build; isValid lets callers check both inputs first.
 */
package com.bridevex.birdmap.net.ap.builder.locationshare;

import android.content.Context;
import android.text.TextUtils;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.userlocationshare.LocationShareRequester;
import com.bridevex.minimap.data.POI;

public class LocationShareBuilder extends
		BaseApRequesterBuilder<LocationShareRequester> {
	private Context mContext;
	public POI mPoi;
	public String mPhoneNumber;

	public LocationShareBuilder(Context context) {
		super(context);
		this.mContext = context;
	}

	public LocationShareBuilder setPoi(POI poi) {
		this.mPoi = poi;
		return this;
	}

	public LocationShareBuilder setPhoneNumber(String phoneNumber) {
		this.mPhoneNumber = phoneNumber;
		return this;
	}

	@Override
	public LocationShareRequester build() {
		return new LocationShareRequester(mContext, mPoi, mPhoneNumber);
	}

	public boolean isValid() {
		// True only when the POI's name and the phone number are both non-empty; a POI must have
		// been set before calling, since mPoi is dereferenced directly.
		return !(TextUtils.isEmpty(mPoi.getmName()) || TextUtils
				.isEmpty(mPhoneNumber));
	}

}
