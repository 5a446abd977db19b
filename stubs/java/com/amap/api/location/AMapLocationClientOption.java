// Stand-in for the AMap location SDK's client option (com.amap.api.location is not served).
package com.amap.api.location;

public class AMapLocationClientOption {
	public enum AMapLocationMode {
		/** GPS and network */
		Hight_Accuracy,
		/** network only */
		Battery_Saving,
		/** GPS only */
		Device_Sensors
	}

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private long interval = 2000;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
		return this;
	}

	public AMapLocationMode getLocationMode() {
		return locationMode;
	}

	public AMapLocationClientOption setInterval(long interval) {
		this.interval = interval < 1000 ? 1000 : interval;
		return this;
	}

	public long getInterval() {
		return interval;
	}

	private boolean gpsFirst;
	private long httpTimeOut = 30000;
	private boolean needAddress = true;
	private boolean onceLocation;
	private boolean onceLocationLatest;

	public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
		this.gpsFirst = gpsFirst;
		return this;
	}

	public boolean isGpsFirst() {
		return gpsFirst;
	}

	/** kept for the SDK's network positioning, which the stand-in does not do */
	public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
		this.httpTimeOut = httpTimeOut;
		return this;
	}

	/** addresses need the SDK's server; the stand-in gives none */
	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	public boolean isOnceLocation() {
		return onceLocation || onceLocationLatest;
	}

	public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
		this.onceLocationLatest = latest;
		return this;
	}
}
