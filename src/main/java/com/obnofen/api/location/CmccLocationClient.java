/*
 * Drives location requests from two sources. startLocation turns the client option into a
 * LocationOption, then registers a GPS listener with LocationManager unless the mode is
 * Battery_Saving. It also schedules a network-request runnable on a main-looper Handler unless the
 * mode is Device_Sensors. GPS fixes and NetProvider results both go to onLocationChanged, which
 * stores successful fixes and forwards each result to the app's listener. It then either stops
 * after the first success in one-time mode or pushes the next network request back. mStarted gates
 * both the runnable and delivery, so results arriving after stopLocation are dropped.
 */
package com.obnofen.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.constants.SDKConstant;
import com.obnofen.api.location.option.GPSOption;
import com.obnofen.api.location.option.LocationOption;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.location.provider.NetProvider;
import com.obnofen.api.util.DataConverter;
import com.obnofen.api.util.ErrorInfoUtil;
import com.obnofen.api.util.OptionConverter;

/**
 * Locates the device with GPS (Android's LocationManager) and/or network positioning, as the
 * option's mode says, every interval or once, and reports results on the main thread.
 */
public class CmccLocationClient implements CmccLocationListener {
	private final Context mContext;
	/**
	 * Bound to the main looper, so the network runnable and the GPS callbacks (registered with the
	 * same looper) run on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LocationManager mLocationManager;
	/**
	 * Read only when startLocation runs, so a new option takes effect at the next start.
	 */
	private CmccLocationClientOption mOption = new CmccLocationClientOption();
	private LocationOption mLocationOption;
	private CmccLocationListener mListener;
	private NetProvider mNetProvider;
	/**
	 * Kept for the client's lifetime; besides the settings it holds the latest GPS fix, which the
	 * GPS listener writes.
	 */
	private final NetOption mNetOption = new NetOption();
	private final GPSOption mGpsOption = new GPSOption();
	private final DataConverter mConverter = new DataConverter();
	private CmccLocation mLastLocation;
	private boolean mStarted = false;
	private boolean mGpsOn = false;

	private final LocationListener mGpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// The fix goes into the net option before it is reported, so the next network request
			// carries it.
			mNetOption.setGpsFix(location.getLatitude(), location.getLongitude(), location.getAltitude());
			CmccLocationClient.this.onLocationChanged(mConverter.locationToCmccLocation(location, new CmccLocation(), mContext));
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

	private final Runnable mNetRequest = new Runnable() {
		@Override
		public void run() {
			// A run that was already queued when stopLocation ran does nothing, so no request
			// starts once mStarted is false.
			if (!mStarted)
				return;
			mNetProvider.startLocation();
			// In repeating mode the runnable re-posts itself: with an interval of 2000 ms the
			// network is asked about every 2 s, until a GPS fix or stopLocation removes the
			// pending post.
			if (!mLocationOption.isOnceLocate())
				mHandler.postDelayed(this, mLocationOption.getInterval());
		}
	};

	public CmccLocationClient(Context context) {
		// Prefers the application context, so the client holds no reference to a passed Activity
		// when an application context exists.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		LocationSDK.init(mContext);
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationOption(CmccLocationClientOption option) {
		// A null option is ignored and the previous one is kept.
		if (option != null)
			mOption = option;
	}

	public void setLocationListener(CmccLocationListener listener) {
		mListener = listener;
	}

	public boolean isStarted() {
		return mStarted;
	}

	public CmccLocation getLastKnownLocation() {
		return mLastLocation;
	}

	@SuppressLint("MissingPermission")
	public void startLocation() {
		// Restarting first removes the running GPS registration and the pending request, so
		// neither is doubled.
		if (mStarted)
			stopLocation();
		mStarted = true;
		// A fresh LocationOption on each start, so values from an earlier option do not carry
		// over.
		mLocationOption = OptionConverter.cmccOptionToLocaionOption(mOption, new LocationOption());
		CmccLocationClientOption.CmccLocationMode mode = mLocationOption.getLocationMode();
		if (mode != CmccLocationClientOption.CmccLocationMode.Battery_Saving) {
			OptionConverter.locationOptionToGpsOption(mLocationOption, mGpsOption);
			try {
				// GPS is registered only if its provider is enabled at this moment; otherwise
				// mGpsOn stays false and only the network path, if the mode allows it, produces
				// results.
				if (mLocationManager != null && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					// A minimum distance of 0 means updates are limited by time only.
					mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mGpsOption.getInterval(), 0,
							mGpsListener, Looper.getMainLooper());
					mGpsOn = true;
					// Paired with the remove in stopLocation, which runs only when mGpsOn is true.
					SDKConstant.GPS_LIST.add(Boolean.TRUE);
				}
			} catch (SecurityException e) {
				// A missing location permission becomes a failed result with code 12, delivered
				// through onLocationChanged like any other result.
				reportError(12);
			}
		}
		if (mode != CmccLocationClientOption.CmccLocationMode.Device_Sensors) {
			OptionConverter.locationOptionToNetOption(mLocationOption, mNetOption);
			// The provider is built once and reused across starts; onDestroy releases it.
			if (mNetProvider == null) {
				mNetProvider = new NetProvider(mContext);
				mNetProvider.setLocationListener(this);
			}
			// With waitingGps set, GPS registered and an interval of 2000, the first network
			// request is posted 2000 ms later. In Battery_Saving mGpsOn is false, so the delay is
			// 0.
			mNetProvider.setOption(mNetOption);
			// with GPS preferred, the network is asked only if no GPS fix came within an interval
			mHandler.postDelayed(mNetRequest, mLocationOption.isWaitingGps() && mGpsOn ? mLocationOption.getInterval() : 0);
		}
	}

	public void stopLocation() {
		// Cleared first, so a result or runnable that arrives during teardown is ignored.
		mStarted = false;
		mHandler.removeCallbacks(mNetRequest);
		if (mNetProvider != null)
			mNetProvider.stopLocation();
		// Unregisters only if this client registered, which keeps the shared GPS_LIST matched with
		// the add in startLocation.
		if (mGpsOn) {
			mLocationManager.removeUpdates(mGpsListener);
			SDKConstant.GPS_LIST.remove(Boolean.TRUE);
			mGpsOn = false;
		}
	}

	public void onDestroy() {
		stopLocation();
		if (mNetProvider != null) {
			// Clearing the field after destory makes the next startLocation build a new provider.
			mNetProvider.destory();
			mNetProvider = null;
		}
		// No result is delivered after this until setLocationListener is called again.
		mListener = null;
	}

	private void reportError(int code) {
		CmccLocation location = new CmccLocation();
		location.setErrorCode(code);
		location.setErrorInfo(ErrorInfoUtil.codeToInfo(code));
		onLocationChanged(location);
	}

	@Override
	public void onLocationChanged(CmccLocation location) {
		// Results that arrive while stopped, and null results, are dropped and not forwarded.
		if (!mStarted || location == null)
			return;
		if (location.getErrorCode() == 0) {
			mLastLocation = location;
			// A successful GPS fix cancels the pending network request.
			if (mGpsOn && location.getLocationType() == CmccLocation.LOCATION_TYPE_GPS)
				mHandler.removeCallbacks(mNetRequest);
		}
		if (mListener != null)
			mListener.onLocationChanged(location);
		// One-time mode stops only on success, so failures keep the request running until a fix
		// arrives. In repeating mode, each GPS result pushes the network request to twice the
		// interval: with 2000, each GPS result moves it 4000 ms out. The network is therefore
		// asked only after GPS has been quiet that long.
		if (mLocationOption != null && mLocationOption.isOnceLocate() && location.getErrorCode() == 0)
			stopLocation();
		else if (mGpsOn && mStarted && mNetProvider != null && location.getLocationType() == CmccLocation.LOCATION_TYPE_GPS)
			mHandler.postDelayed(mNetRequest, mLocationOption.getInterval() * 2);
	}
}
