/*
 * Carries one POI's id, name, address and coordinates, all fixed by the constructor; poiType is
 * the only field with a setter.
 */
package com.obnofen.api.fence;

/**
 * A POI a fence is built around.
 */
public class PoiItem {
	/**
	 * The constructor overwrites these empty defaults, so a null argument yields null; only
	 * poiType keeps "" until setPoiType runs.
	 */
	private String poiId = "";
	private String poiName = "";
	private String poiType = "";
	private String address = "";
	private double lat;
	private double lon;

	public PoiItem(String poiId, String poiName, String address, double lat, double lon) {
		this.poiId = poiId;
		this.poiName = poiName;
		this.address = address;
		this.lat = lat;
		this.lon = lon;
	}

	public String getPoiId() {
		return poiId;
	}

	public String getPoiName() {
		return poiName;
	}

	public String getAddress() {
		return address;
	}

	public String getPoiType() {
		return poiType;
	}

	public void setPoiType(String poiType) {
		this.poiType = poiType;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}
}
