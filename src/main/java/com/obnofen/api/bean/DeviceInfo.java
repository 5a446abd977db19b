/*
 * A plain holder of device identity. The IMEI and IMSI setters turn null into an empty string,
 * while setOs stores null as given and version starts at 0.
 */
package com.obnofen.api.bean;

/**
 * Device identity sent with location requests.
 */
public class DeviceInfo {
	private String IMEI = "";
	private String IMSI = "";
	private String os = "";
	private int version;

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String imei) {
		IMEI = imei == null ? "" : imei;
	}

	public String getIMSI() {
		return IMSI;
	}

	public void setIMSI(String imsi) {
		IMSI = imsi == null ? "" : imsi;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
