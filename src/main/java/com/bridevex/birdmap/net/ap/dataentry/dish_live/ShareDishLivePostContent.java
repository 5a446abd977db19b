/*
 * Carries seven strings for sharing a food image at a POI. All seven are set by one constructor,
 * and each can be changed later through a setter.
 */
package com.bridevex.birdmap.net.ap.dataentry.dish_live;

public class ShareDishLivePostContent {
	private String fsDesc;
	private String picStrs;
	private String  poiId;
	private String poiName;
	private String cityCode;
	private String poiLngLat;
	private String address;

	/**
	 * Every parameter is a String, so the order matters: description, pictures, POI id, POI name,
	 * city code, coordinates, address. Swapping two arguments still compiles.
	 */
	public ShareDishLivePostContent(String fsDesc, String picStrs, String poiId, String poiName, String cityCode, String poiLngLat, String address) {
		this.fsDesc = fsDesc;
		this.picStrs = picStrs;
		this.poiId = poiId;
		this.poiName = poiName;
		this.cityCode = cityCode;
		this.poiLngLat = poiLngLat;
		this.address = address;
	}

	public String getFsDesc() {
		return fsDesc;
	}

	public void setFsDesc(String fsDesc) {
		this.fsDesc = fsDesc;
	}

	public String getPicStrs() {
		return picStrs;
	}

	public void setPicStrs(String picStrs) {
		this.picStrs = picStrs;
	}

	/**
	 * The accessor names read PoidId while the field is poiId, so callers must use getPoidId and
	 * setPoidId.
	 */
	public String getPoidId() {
		return poiId;
	}

	public void setPoidId(String poiId) {
		this.poiId = poiId;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getCityCode() {
		return cityCode;
	}

	/**
	 * Unlike the other setters, this one returns this, so calls can be chained.
	 */
	public ShareDishLivePostContent setCityCode(String cityCode) {
		this.cityCode = cityCode;
		return this;
	}

	public String getPoiLngLat() {
		return poiLngLat;
	}

	public void setPoiLngLat(String poiLngLat) {
		this.poiLngLat = poiLngLat;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
