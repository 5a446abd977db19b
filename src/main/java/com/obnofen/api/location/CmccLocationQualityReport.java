/*
 * Plain holder of the conditions a location was made under. Each CmccLocation creates one, so a
 * new result has a report with Wi-Fi false, an empty network type, GPS status 0 and 0 satellites.
 */
package com.obnofen.api.location;

/**
 * Conditions a location was made under.
 */
public class CmccLocationQualityReport {
	private boolean wifiAble;
	private String netType = "";
	private int gpsStatus;
	private int gpsSatellites;

	public boolean isWifiAble() {
		return wifiAble;
	}

	public void setWifiAble(boolean wifiAble) {
		this.wifiAble = wifiAble;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	/** 0 on, 1 off, 2 no permission */
	public int getGPSStatus() {
		return gpsStatus;
	}

	public void setGPSStatus(int gpsStatus) {
		this.gpsStatus = gpsStatus;
	}

	public int getGPSSatellites() {
		return gpsSatellites;
	}

	public void setGPSSatellites(int gpsSatellites) {
		this.gpsSatellites = gpsSatellites;
	}
}
