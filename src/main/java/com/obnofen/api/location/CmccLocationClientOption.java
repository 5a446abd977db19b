/*
 * Fluent settings object: each setter returns this so calls can be chained, and CmccLocationClient
 * reads the object only when startLocation runs. setInterval is the only setter that changes its
 * input. The others store the value as given, null included.
 */
package com.obnofen.api.location;

/**
 * Settings of a location client: mode, interval, protocol and what a fix carries.
 */
public class CmccLocationClientOption {
	/**
	 * Decides which sources CmccLocationClient starts: Battery_Saving skips the GPS registration,
	 * Device_Sensors skips the network request, and Hight_Accuracy runs both.
	 */
	public enum CmccLocationMode {
		/** GPS and network */
		Hight_Accuracy,
		/** network only */
		Battery_Saving,
		/** GPS only */
		Device_Sensors
	}

	public enum CmccLocationProtocol {
		HTTP, HTTPS
	}

	public enum CmccLocationPurpose {
		SignIn, Transport, Sport
	}

	/**
	 * Default 2000, the same default that LocationOption and GPSOption carry.
	 */
	private long interval = 2000;
	/**
	 * Default 30000, the same value NetOption and LocationOption start from.
	 */
	private long httpTimeOut = 30000;
	private CmccLocationMode locationMode = CmccLocationMode.Hight_Accuracy;
	private CmccLocationProtocol locationProtocol = CmccLocationProtocol.HTTP;
	/**
	 * null means no purpose was chosen; LocationOption's copy of this field also starts null.
	 */
	private CmccLocationPurpose locationPurpose = null;
	private boolean needAddress = true;
	private boolean mockEnable = false;
	private boolean wifiScan = true;
	private boolean gpsFirst = false;
	private boolean onceLocation = false;
	private boolean onceLocationLatest = false;
	private boolean locationCacheEnable = true;
	private boolean sensorEnable = false;
	private boolean killProcess = false;

	public long getInterval() {
		return interval;
	}

	public CmccLocationClientOption setInterval(long interval) {
		// Anything under 1000 is raised to 1000: setInterval(500) and setInterval(-1) both store
		// 1000, while setInterval(3000) stores 3000.
		this.interval = interval < 1000 ? 1000 : interval;
		return this;
	}

	public long getHttpTimeOut() {
		return httpTimeOut;
	}

	public CmccLocationClientOption setHttpTimeOut(long httpTimeOut) {
		this.httpTimeOut = httpTimeOut;
		return this;
	}

	public CmccLocationMode getLocationMode() {
		return locationMode;
	}

	/**
	 * Stored without a null check.
	 */
	public CmccLocationClientOption setLocationMode(CmccLocationMode mode) {
		this.locationMode = mode;
		return this;
	}

	public CmccLocationProtocol getLocationProtocol() {
		return locationProtocol;
	}

	public CmccLocationClientOption setLocationProtocol(CmccLocationProtocol protocol) {
		this.locationProtocol = protocol;
		return this;
	}

	public CmccLocationPurpose getLocationPurpose() {
		return locationPurpose;
	}

	public CmccLocationClientOption setLocationPurpose(CmccLocationPurpose purpose) {
		this.locationPurpose = purpose;
		return this;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}

	public CmccLocationClientOption setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}

	public boolean isMockEnable() {
		return mockEnable;
	}

	public CmccLocationClientOption setMockEnable(boolean mockEnable) {
		this.mockEnable = mockEnable;
		return this;
	}

	public boolean isWifiScan() {
		return wifiScan;
	}

	public CmccLocationClientOption setWifiScan(boolean wifiScan) {
		this.wifiScan = wifiScan;
		return this;
	}

	public boolean isGpsFirst() {
		return gpsFirst;
	}

	public CmccLocationClientOption setGpsFirst(boolean gpsFirst) {
		this.gpsFirst = gpsFirst;
		return this;
	}

	public boolean isOnceLocation() {
		return onceLocation;
	}

	public CmccLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	public boolean isOnceLocationLatest() {
		return onceLocationLatest;
	}

	public CmccLocationClientOption setOnceLocationLatest(boolean latest) {
		this.onceLocationLatest = latest;
		return this;
	}

	public boolean isLocationCacheEnable() {
		return locationCacheEnable;
	}

	public CmccLocationClientOption setLocationCacheEnable(boolean enable) {
		this.locationCacheEnable = enable;
		return this;
	}

	public boolean isSensorEnable() {
		return sensorEnable;
	}

	public CmccLocationClientOption setSensorEnable(boolean enable) {
		this.sensorEnable = enable;
		return this;
	}

	public boolean isKillProcess() {
		return killProcess;
	}

	public CmccLocationClientOption setKillProcess(boolean killProcess) {
		this.killProcess = killProcess;
		return this;
	}
}
