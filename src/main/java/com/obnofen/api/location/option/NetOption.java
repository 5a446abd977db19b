/*
 * Settings handed to NetProvider, plus the most recent GPS fix. It has no interval because the
 * client's runnable decides when NetProvider.startLocation is called. CmccLocationClient keeps one
 * instance for its lifetime. OptionConverter refreshes the settings on each start, while the GPS
 * listener overwrites latitude, longitude and altitude through setGpsFix on each GPS fix.
 */
package com.obnofen.api.location.option;

import com.obnofen.api.location.CmccLocationClientOption;

/**
 * Settings of the network provider, with the last GPS fix to send along (latitude 0: none).
 */
public class NetOption {
	/**
	 * Same default as the client option's httpTimeOut.
	 */
	private long httpTimeOut = 30000;
	private CmccLocationClientOption.CmccLocationProtocol locationProtocol = CmccLocationClientOption.CmccLocationProtocol.HTTP;
	private CmccLocationClientOption.CmccLocationMode locationMode = CmccLocationClientOption.CmccLocationMode.Hight_Accuracy;
	private boolean needAddress = true;
	private boolean wifiScan = true;
	private boolean mockEnable;
	private boolean locationCacheEnable = true;
	private boolean sensorEnable;
	/**
	 * Like longtitude and altitude, stays 0 until setGpsFix first runs.
	 */
	private double latitude;
	private double longtitude;
	private double altitude;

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

	public boolean isNeedAddress() {
		return needAddress;
	}

	public void setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public boolean isWifiScan() {
		return wifiScan;
	}

	public void setWifiScan(boolean wifiScan) {
		this.wifiScan = wifiScan;
	}

	public boolean isMockEnable() {
		return mockEnable;
	}

	public void setMockEnable(boolean mockEnable) {
		this.mockEnable = mockEnable;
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

	public double getLatitude() {
		return latitude;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public double getAltitude() {
		return altitude;
	}

	/**
	 * setGpsFix is the only setter for these three fields, so they always come from the same fix.
	 */
	public void setGpsFix(double latitude, double longtitude, double altitude) {
		this.latitude = latitude;
		this.longtitude = longtitude;
		this.altitude = altitude;
	}
}
