/*
 * Extends android.location.Location with an error code and message, the source of the fix, a
 * satellite count, address fields and a quality report. Each added field is a plain get/set value.
 * A new instance reads as success (code 0, "success") with empty address strings, so code that
 * reports a failure must set the code itself, as CmccLocationClient.reportError does. The copy
 * constructor copies only the Location part; the added fields start from their initializers.
 */
package com.obnofen.api.location;

import android.location.Location;

/**
 * A location result: the fix, its address and an error code (0 success).
 */
public class CmccLocation extends Location {
	/** from GPS */
	public static final int LOCATION_TYPE_GPS = 0;
	/** from cell towers */
	public static final int LOCATION_TYPE_CELL = 1;
	/** the last fix again, the device did not move */
	public static final int LOCATION_TYPE_SAME_REQ = 2;
	/** from Wi-Fi */
	public static final int LOCATION_TYPE_WIFI = 4;

	/**
	 * A non-zero value marks a failure: CmccLocationClient then does not store the result as the
	 * last location and does not end a one-time request.
	 */
	private int errorCode = 0;
	private String errorInfo = "success";
	/**
	 * Starts at 0, the same value as LOCATION_TYPE_GPS, so a result whose type is never set reads
	 * as a GPS fix. CmccLocationClient compares this field with LOCATION_TYPE_GPS to cancel or
	 * delay its network request.
	 */
	private int locationType;
	private int satellites;
	private String address = "";
	private String country = "";
	private String province = "";
	private String city = "";
	private String cityCode = "";
	private String district = "";
	private String adCode = "";
	private String street = "";
	private String streetNum = "";
	private String floor = "";
	private String locationDetail = "";
	/**
	 * Created with the object, so the getter returns a report unless setLocationQualityReport was
	 * given null.
	 */
	private CmccLocationQualityReport qualityReport = new CmccLocationQualityReport();

	public CmccLocation() {
		// Results built without a provider, such as the client's error reports, carry the provider
		// name "lbs".
		super("lbs");
	}

	public CmccLocation(String provider) {
		super(provider);
	}

	public CmccLocation(Location location) {
		super(location);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public int getLocationType() {
		return locationType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public int getSatellites() {
		return satellites;
	}

	public void setSatellites(int satellites) {
		this.satellites = satellites;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAdCode() {
		return adCode;
	}

	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNum() {
		return streetNum;
	}

	public void setStreetNum(String streetNum) {
		this.streetNum = streetNum;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getLocationDetail() {
		return locationDetail;
	}

	public void setLocationDetail(String locationDetail) {
		this.locationDetail = locationDetail;
	}

	public CmccLocationQualityReport getLocationQualityReport() {
		return qualityReport;
	}

	public void setLocationQualityReport(CmccLocationQualityReport report) {
		this.qualityReport = report;
	}
}
