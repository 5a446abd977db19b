// Stand-in for the AMap location SDK's result (com.amap.api.location is not served): an Android
// Location (in GCJ-02 inside China, GPS and network fixes alike) with an error code (0 success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public static final int LOCATION_SUCCESS = 0;
	public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
	public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

	private int errorCode = LOCATION_SUCCESS;

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		switch (errorCode) {
		case LOCATION_SUCCESS:
			return "success";
		case ERROR_CODE_FAILURE_LOCATION_PERMISSION:
			return "no location permission";
		case ERROR_CODE_FAILURE_NOENOUGHSATELLITES:
			return "no location provider enabled";
		default:
			return "location failed";
		}
	}
}
