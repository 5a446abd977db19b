/*
 * Wraps the "fpp" provider of LocationManagerCustom behind a start/stop switch.
 * requestLocationUpdates only stores the interval, distance and a forwarding listener, and
 * startFpp later registers them, with callbacks delivered on the main looper. The mIsStarted flag
 * makes repeated start or stop calls no-ops. New settings therefore apply only after a stopFpp
 * followed by a startFpp.
 */
package com.bridevex.minimap.location.fpplocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.bridevex.birdmap.location.LocationManagerCustom;

public class AutoNaviFppLocationProvider {
	private LocationManagerCustom mLocationManager;
	private long inteval = 10000;
	private float distance = 0;
	private LocationListener mLocationListener;
	/**
	 * Snapshot of the listener passed at start, so stopFpp removes exactly what was registered
	 * even if requestLocationUpdates has wrapped a new listener since.
	 */
	private LocationListener mRegisteredListener;
	private Looper mMainLooper;
	private boolean mIsStarted = false;
	
	public AutoNaviFppLocationProvider(Context context) {
		mLocationManager = LocationManagerCustom.getInstance(context);
		mMainLooper = context.getMainLooper();
	}
	
	/**
	 * Registers nothing itself; each call creates a fresh wrapper, which replaces the one used at
	 * the next startFpp.
	 */
	public void requestLocationUpdates(long inteval, float distance, final LocationListener listener) {
		mLocationListener = new FppLocationListener(listener);
		this.inteval = inteval;
		this.distance = distance;
	}
	
	public boolean isStarted(){
		return mIsStarted;
	}

	public void startFpp() {
		if(!mIsStarted) {
			mRegisteredListener = mLocationListener;
			// Passing the main looper makes every callback run on the UI thread, whichever thread
			// called startFpp.
			mLocationManager.requestLocationUpdates("fpp",
					inteval, distance, mRegisteredListener, mMainLooper);
			mIsStarted = true;
		}
	}
	
	public void stopFpp() {
		if(mIsStarted) {
			mLocationManager.removeUpdates(mRegisteredListener);
			mIsStarted = false;
		}
	}
	
	/**
	 * Forwards each of the four callbacks unchanged, dropping it when the wrapped listener is
	 * null.
	 */
	public class FppLocationListener implements LocationListener {

		private LocationListener mLocationListener;
		
		public FppLocationListener(LocationListener listener) {
			mLocationListener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			if(mLocationListener != null){
				mLocationListener.onLocationChanged(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			if(mLocationListener != null){
				mLocationListener.onStatusChanged(provider, status, extras);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			if(mLocationListener != null){
				mLocationListener.onProviderEnabled(provider);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			if(mLocationListener != null){
				mLocationListener.onProviderDisabled(provider);
			}
		}
		
	}
}
