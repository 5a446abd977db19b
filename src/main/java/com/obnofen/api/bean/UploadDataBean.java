/*
 * A plain holder of one record, which DataUploadDBManger stores as Gson JSON. Gson writes fields
 * under their names, so renaming a field changes the stored format and breaks reading older rows.
 */
package com.obnofen.api.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One self-learning record: a GPS fix with the cells and Wi-Fi seen there.
 */
public class UploadDataBean {
	/**
	 * Both lists start empty. The setters keep the caller's list object itself and the getters
	 * return the live list, so later changes on either side show in the record.
	 */
	private List<NetInfo.WifiItem> wlans = new ArrayList<NetInfo.WifiItem>();
	private List<NetInfo.CellItem> cellinfos = new ArrayList<NetInfo.CellItem>();
	private double altitude;
	private double longitude;
	private double latitude;
	private long time;
	/**
	 * These strings start empty, but their setters accept null, which then stays null.
	 */
	private String network = "";
	private String imei = "";
	private String imsi = "";
	private String version = "";

	public List<NetInfo.WifiItem> getWlans() {
		return wlans;
	}

	public void setWlans(List<NetInfo.WifiItem> wlans) {
		this.wlans = wlans;
	}

	public List<NetInfo.CellItem> getCellinfos() {
		return cellinfos;
	}

	public void setCellinfos(List<NetInfo.CellItem> cellinfos) {
		this.cellinfos = cellinfos;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
