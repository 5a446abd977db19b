/*
 * One instance per process, created on the first getInstance call. requestLocation must come
 * before any fix arrives; fixes are delivered on the main looper, stored in currentLocation and
 * forwarded to the listener, until stopLocation unregisters. isRequested tracks whether updates
 * are running, and setCurrentLocation lets callers replace the kept fix.
 */
package com.lanraria.loc;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * GPS fixes for track navigation: requests updates from Android's LocationManager and passes each
 * fix and the provider state to the listener; the last fix is kept.
 */
public class LocationManagerUtil implements LocationListener {
	private static LocationManagerUtil instance;
	private final LocationManager manager;
	private LocationChangedListener listener;
	private Location currentLocation;
	public boolean isRequested;

	private LocationManagerUtil(Context context) {
		// Using the application context keeps the singleton from holding an activity; manager may
		// still be null, which each method that uses it checks.
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManagerUtil getInstance(Context context) {
		if (instance == null) {
			instance = new LocationManagerUtil(context);
		}
		return instance;
	}

	public void setLocationChangedListener(LocationChangedListener listener) {
		this.listener = listener;
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(Location location) {
		currentLocation = location;
	}

	public boolean checkGPS() {
		return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/** Starts GPS updates every minTime ms / minDistance m; false when GPS cannot be used. */
	public boolean requestLocation(int minTime, int minDistance) {
		// Answers false without registering when the GPS provider is switched off.
		if (manager == null || !checkGPS()) {
			return false;
		}
		try {
			// Passing the main looper makes every callback run on the UI thread, whichever thread
			// calls requestLocation.
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, this,
					Looper.getMainLooper());
		} catch (SecurityException e) {
			// A SecurityException, as thrown without location permission, ends in false and leaves
			// isRequested as it was.
			return false;
		}
		isRequested = true;
		return true;
	}

	public void stopLocation() {
		if (manager != null) {
			manager.removeUpdates(this);
		}
		// isRequested is cleared even when there is no manager.
		isRequested = false;
	}

	@Override
	public void onLocationChanged(Location location) {
		// The fix is stored before the listener hears of it, so getCurrentLocation already returns
		// it inside onLocationUpdated.
		currentLocation = location;
		if (listener != null) {
			listener.onLocationUpdated(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (listener != null) {
			listener.onProviderStateChanged(true);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if (listener != null) {
			listener.onProviderStateChanged(false);
		}
	}
}
