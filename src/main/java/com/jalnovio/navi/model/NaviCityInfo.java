/*
 * A plain value holder: each getter returns exactly what its setter stored, with no checks or
 * conversion. Strings stay null and codes stay 0 until they are set.
 */
package com.jalnovio.navi.model;

/**
 * A city and district passed on a route.
 */
public class NaviCityInfo {
	private String name;
	private String provName;
	/**
	 * The three codes are kept separately; nothing here derives one code from another.
	 */
	private int adcode;
	private int cityCode;
	private int districtCode;
	private String districtName;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}

	public int getAdcode() {
		return adcode;
	}

	public void setAdcode(int adcode) {
		this.adcode = adcode;
	}

	public int getCityCode() {
		return cityCode;
	}

	public void setCityCode(int cityCode) {
		this.cityCode = cityCode;
	}

	public int getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(int districtCode) {
		this.districtCode = districtCode;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
}
