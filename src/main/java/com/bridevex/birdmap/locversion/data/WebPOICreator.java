/*
 * Rebuilds a WebPOI from a parcel by reading its six values in the order WebPOI.writeToParcel
 * writes them; every other field keeps its default.
 */
package com.bridevex.birdmap.locversion.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WebPOICreator implements Parcelable.Creator<WebPOI> {
	@Override
	public WebPOI createFromParcel(Parcel source) {
		WebPOI poi = new WebPOI();
		poi.setName(source.readString());
		poi.setLon(source.readDouble());
		poi.setLat(source.readDouble());
		poi.setAddress(source.readString());
		poi.setDetailUrl(source.readString());
		poi.setIconUrl(source.readString());
		
		return poi;
	}

	@Override
	public WebPOI[] newArray(int size) {
		return new WebPOI[size];
	}
}
