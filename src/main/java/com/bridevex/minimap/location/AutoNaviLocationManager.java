/*
 * Groups up to three location providers, GPS, cell and Fpp, behind bit flags that can be OR-ed
 * together. The constructor creates only the providers whose bits are set; initFppProvider can
 * create the Fpp provider later. requestLocationUpdates, startLocate and stopLocate skip providers
 * that were never created. isProviderEnabled, startProvider, stopProvider, showGpsDial and
 * wakeupWifiProvider use a provider directly, so they need it to exist.
 */
package com.bridevex.minimap.location;

import android.content.Context;
import android.location.LocationListener;

import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.location.celllocation.AutoNaviCellLocationProvider;
import com.bridevex.minimap.location.fpplocation.AutoNaviFppLocationProvider;
import com.bridevex.minimap.location.gpslocation.AutoNaviGpsLocationProvider;

public class AutoNaviLocationManager {

	/**
	 * Each flag is a distinct bit: GPS is 1, CELL is 2 and FPP is 4, so GPS|FPP is 5.
	 */
	public static int AN_LOCATION_GPS = 0x00000001;
	public static int AN_LOCATION_CELL = 0x00000002;
	public static int AN_LOCATION_FPP = 0x00000004;
	private AutoNaviGpsLocationProvider mGpsLocationProvider = null;
	private AutoNaviCellLocationProvider mCellLocationProvider = null;
	private AutoNaviFppLocationProvider mFppLocationProvider = null;
	private Context mContext;

	public AutoNaviLocationManager(Context context, int provideFlag) {
		// The application context is kept for later provider creation; providers made in the
		// constructor get the context passed in.
		this.mContext = context.getApplicationContext();
		// For provideFlag 5: 1&5 is 1, so GPS is created; 2&5 is 0, so cell is skipped; 4&5 is 4,
		// so Fpp is created.
		if ((AutoNaviLocationManager.AN_LOCATION_GPS & provideFlag) == AutoNaviLocationManager.AN_LOCATION_GPS)
			this.mGpsLocationProvider = new AutoNaviGpsLocationProvider(context);
		if ((AutoNaviLocationManager.AN_LOCATION_CELL & provideFlag) == AutoNaviLocationManager.AN_LOCATION_CELL)
			this.mCellLocationProvider = new AutoNaviCellLocationProvider(context);
		if ((provideFlag & AutoNaviLocationManager.AN_LOCATION_FPP) == AutoNaviLocationManager.AN_LOCATION_FPP)
			this.mFppLocationProvider = new AutoNaviFppLocationProvider(context);
	}

	/**
	 * When the FPP bit is set, a new Fpp provider replaces any existing reference; other bits are
	 * ignored.
	 */
	public void initFppProvider(int provideFlag) {
		if ((provideFlag & AutoNaviLocationManager.AN_LOCATION_FPP) == AutoNaviLocationManager.AN_LOCATION_FPP)
			this.mFppLocationProvider = new AutoNaviFppLocationProvider(this.mContext);
	}

	/**
	 * Registers the listener with each flagged provider that exists and skips the rest; minTime
	 * and minDistance are passed on unchanged.
	 */
	public void requestLocationUpdates(int provideFlag, long minTime, float minDistance, LocationListener listener) {
		if ((AutoNaviLocationManager.AN_LOCATION_GPS & provideFlag) == AutoNaviLocationManager.AN_LOCATION_GPS && this.mGpsLocationProvider != null)
			this.mGpsLocationProvider.requestLocationUpdates(minTime, minDistance, listener);
		if ((AutoNaviLocationManager.AN_LOCATION_CELL & provideFlag) == AutoNaviLocationManager.AN_LOCATION_CELL && this.mCellLocationProvider != null)
			this.mCellLocationProvider.requestLocationUpdates(minTime, minDistance, listener);
		if ((provideFlag & AutoNaviLocationManager.AN_LOCATION_FPP) == AutoNaviLocationManager.AN_LOCATION_FPP && this.mFppLocationProvider != null)
			this.mFppLocationProvider.requestLocationUpdates(minTime, minDistance, listener);
	}

	public void showGpsDial() {
		// Requires the GPS provider to have been created.
		this.mGpsLocationProvider.showGpsDialog();
	}

	/**
	 * Starts every created provider in the order Fpp, cell, GPS; GPS also needs
	 * MapStatic.hasGPSDevice to report a device.
	 */
	public void startLocate() {
		if (this.mFppLocationProvider != null)
			this.mFppLocationProvider.startFpp();
		if (this.mCellLocationProvider != null)
			this.mCellLocationProvider.enable();
		if (this.mGpsLocationProvider != null && MapStatic.hasGPSDevice(this.mContext))
			this.mGpsLocationProvider.startGps();
	}

	/**
	 * Only the first matching bit is checked, in the order GPS, cell, Fpp: flag 6 (CELL|FPP)
	 * returns the cell state alone, and flag 0 returns false. The matched provider must exist.
	 */
	public boolean isProviderEnabled(int provideFlag) {
		if ((AutoNaviLocationManager.AN_LOCATION_GPS & provideFlag) == AutoNaviLocationManager.AN_LOCATION_GPS) {
			return this.mGpsLocationProvider.isProviderEnabled();
		}
		if ((AutoNaviLocationManager.AN_LOCATION_CELL & provideFlag) == AutoNaviLocationManager.AN_LOCATION_CELL) {
			return this.mCellLocationProvider.isEnabled();
		}
		if ((provideFlag & AutoNaviLocationManager.AN_LOCATION_FPP) == AutoNaviLocationManager.AN_LOCATION_FPP) {
			return this.mFppLocationProvider.isStarted();
		}
		return false;
	}

	/**
	 * Stops every created provider, in the reverse order of startLocate.
	 */
	public void stopLocate() {
		if (this.mGpsLocationProvider != null)
			this.mGpsLocationProvider.stopGps();
		if (this.mCellLocationProvider != null)
			this.mCellLocationProvider.disable();
		if (this.mFppLocationProvider != null)
			this.mFppLocationProvider.stopFpp();
	}

	/**
	 * Unlike startLocate, this has no null check and no GPS device check, so each flagged provider
	 * must have been created.
	 */
	public void startProvider(int providerFlag) {
		if ((AutoNaviLocationManager.AN_LOCATION_GPS & providerFlag) == AutoNaviLocationManager.AN_LOCATION_GPS)
			this.mGpsLocationProvider.startGps();
		if ((AutoNaviLocationManager.AN_LOCATION_CELL & providerFlag) == AutoNaviLocationManager.AN_LOCATION_CELL)
			this.mCellLocationProvider.enable();
		if ((providerFlag & AutoNaviLocationManager.AN_LOCATION_FPP) == AutoNaviLocationManager.AN_LOCATION_FPP)
			this.mFppLocationProvider.startFpp();
	}

	/**
	 * Each flagged provider must have been created, as in startProvider.
	 */
	public void stopProvider(int providerFlag) {
		if ((AutoNaviLocationManager.AN_LOCATION_GPS & providerFlag) == AutoNaviLocationManager.AN_LOCATION_GPS)
			this.mGpsLocationProvider.stopGps();
		if ((AutoNaviLocationManager.AN_LOCATION_CELL & providerFlag) == AutoNaviLocationManager.AN_LOCATION_CELL)
			this.mCellLocationProvider.disable();
		if ((providerFlag & AutoNaviLocationManager.AN_LOCATION_FPP) == AutoNaviLocationManager.AN_LOCATION_FPP)
			this.mFppLocationProvider.stopFpp();
	}

	/**
	 * Requires the cell provider, so the CELL bit must have been set at construction.
	 */
	public void wakeupWifiProvider() {
		this.mCellLocationProvider.wakeupWifiLocate();
	}
}
