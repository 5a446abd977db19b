// Stand-in for the AMap location SDK's client (com.amap.api.location is not served): takes fixes
// from Android's LocationManager (GPS and/or network provider, as the mode says) at the option's
// interval and reports them on the main thread, converted to GCJ-02 inside China (GPS fixes too, as the SDK
// does; the app's network fallback passes them on as its own GCJ-02 positions).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {
	private final LocationManager mLocationManager;
	private AMapLocationClientOption mOption = new AMapLocationClientOption();
	private AMapLocationListener mListener;
	private boolean mStarted = false;

	private final LocationListener mAndroidListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public AMapLocationClient(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationOption(AMapLocationClientOption option) {
		if (option != null)
			mOption = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		mListener = listener;
	}

	public boolean isStarted() {
		return mStarted;
	}

	public void startLocation() {
		if (mStarted)
			return;
		mStarted = true;
		AMapLocationClientOption.AMapLocationMode mode = mOption.getLocationMode();
		boolean any = false;
		try {
			if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving)
				any |= request(LocationManager.GPS_PROVIDER);
			// With gpsFirst set and GPS enabled, this stub never requests network fixes, so no
			// network result ever follows. The AMap SDK applies gpsFirst to single high-accuracy
			// fixes and falls back to a network result when GPS gives none in time. Its network
			// positioning also uses its own servers, not Android's network provider.
			if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors && !(any && mOption.isGpsFirst()))
				any |= request(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
			return;
		}
		if (!any)
			fail(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
	}

	private boolean request(String provider) {
		if (mLocationManager == null || !mLocationManager.isProviderEnabled(provider))
			return false;
		mLocationManager.requestLocationUpdates(provider, mOption.getInterval(), 0, mAndroidListener, Looper.getMainLooper());
		return true;
	}

	public void stopLocation() {
		if (!mStarted)
			return;
		mStarted = false;
		if (mLocationManager != null)
			mLocationManager.removeUpdates(mAndroidListener);
	}

	public void onDestroy() {
		stopLocation();
		mListener = null;
	}

	private void fail(int code) {
		AMapLocation location = new AMapLocation("lbs");
		location.setErrorCode(code);
		if (mListener != null)
			mListener.onLocationChanged(location);
	}

	private void deliver(Location location) {
		if (!mStarted || mListener == null || location == null)
			return;
		AMapLocation result = new AMapLocation(location);
		double[] gcj = CoordinateConverter.wgsToGcj(location.getLatitude(), location.getLongitude());
		result.setLatitude(gcj[0]);
		result.setLongitude(gcj[1]);
		mListener.onLocationChanged(result);
		if (mOption.isOnceLocation())
			stopLocation();
	}
}
