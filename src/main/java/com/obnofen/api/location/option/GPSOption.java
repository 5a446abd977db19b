/*
 * Settings for the GPS side; CmccLocationClient passes the interval to
 * LocationManager.requestLocationUpdates as the minimum time between updates in milliseconds.
 */
package com.obnofen.api.location.option;

/**
 * Settings of the GPS provider.
 */
public class GPSOption {
	private long interval = 2000;
	private boolean needAdress;

	public long getInterval() {
		return interval;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public boolean isNeedAdress() {
		return needAdress;
	}

	public void setNeedAdress(boolean needAdress) {
		this.needAdress = needAdress;
	}
}
