/*
 * Plain get/set form of the client option. OptionConverter fills a fresh instance on each
 * startLocation, and CmccLocationClient reads mode, interval, waitingGps and onceLocate from it.
 * The GPS and network options are then derived from this object. The field defaults match
 * CmccLocationClientOption, but setInterval here stores any value, so the 1000 floor applies only
 * to intervals set on the client option.
 */
package com.obnofen.api.location.option;

import com.obnofen.api.location.CmccLocationClientOption;

/**
 * The client's settings as the providers take them.
 */
public class LocationOption {
	/**
	 * Milliseconds: the client uses this as the Handler delay between repeated network requests
	 * and doubles it after a GPS fix.
	 */
	private long interval = 2000;
	private long httpTimeOut = 30000;
	private CmccLocationClientOption.CmccLocationProtocol locationProtocol = CmccLocationClientOption.CmccLocationProtocol.HTTP;
	private CmccLocationClientOption.CmccLocationMode locationMode = CmccLocationClientOption.CmccLocationMode.Hight_Accuracy;
	/**
	 * No default; stays null unless set.
	 */
	private CmccLocationClientOption.CmccLocationPurpose locationPurpose;
	private boolean needAddress = true;
	private boolean mockEnable;
	private boolean wifiScan = true;
	/**
	 * When true and GPS is registered, the first network request waits one interval for a GPS fix
	 * instead of running at once.
	 */
	private boolean waitingGps;
	/**
	 * When true, the client stops after the first successful result and the network runnable does
	 * not re-post itself.
	 */
	private boolean onceLocate;
	private boolean locationCacheEnable = true;
	private boolean sensorEnable;

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public long getHttpTimeOut() {
		return httpTimeOut;
	}

	public void setHttpTimeOut(long httpTimeOut) {
		this.httpTimeOut = httpTimeOut;
	}

	public CmccLocationClientOption.CmccLocationProtocol getLocationProtocol() {
		return locationProtocol;
	}

	public void setLocationProtocol(CmccLocationClientOption.CmccLocationProtocol protocol) {
		this.locationProtocol = protocol;
	}

	public CmccLocationClientOption.CmccLocationMode getLocationMode() {
		return locationMode;
	}

	public void setLocationMode(CmccLocationClientOption.CmccLocationMode mode) {
		this.locationMode = mode;
	}

	public CmccLocationClientOption.CmccLocationPurpose getLocationPurpose() {
		return locationPurpose;
	}

	public void setLocationPurpose(CmccLocationClientOption.CmccLocationPurpose purpose) {
		this.locationPurpose = purpose;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}

	public void setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public boolean isMockEnable() {
		return mockEnable;
	}

	public void setMockEnable(boolean mockEnable) {
		this.mockEnable = mockEnable;
	}

	public boolean isWifiScan() {
		return wifiScan;
	}

	public void setWifiScan(boolean wifiScan) {
		this.wifiScan = wifiScan;
	}

	public boolean isWaitingGps() {
		return waitingGps;
	}

	public void setWaitingGps(boolean waitingGps) {
		this.waitingGps = waitingGps;
	}

	public boolean isOnceLocate() {
		return onceLocate;
	}

	public void setOnceLocate(boolean onceLocate) {
		this.onceLocate = onceLocate;
	}

	public boolean isLocationCacheEnable() {
		return locationCacheEnable;
	}

	public void setLocationCacheEnable(boolean enable) {
		this.locationCacheEnable = enable;
	}

	public boolean isSensorEnable() {
		return sensorEnable;
	}

	public void setSensorEnable(boolean enable) {
		this.sensorEnable = enable;
	}
}
