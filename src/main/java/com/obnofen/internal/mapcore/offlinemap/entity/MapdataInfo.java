package com.obnofen.internal.mapcore.offlinemap.entity;

/**
 * One data file of a city's offline map: where it comes from, its size and how much of it is
 * on disk. Built from the city's record; the file is named after the city code.
 */
public class MapdataInfo {
	private final String cityName;
	private final String cityCode;
	private final String url;
	private final long size;
	private final int version;
	private long downloaded;

	public MapdataInfo(String cityRecord) {
		CityInfo city = new CityInfo(cityRecord);
		cityName = city.getName();
		cityCode = city.getCode();
		url = city.getUrl();
		size = city.getSize();
		version = city.getVersion();
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getUrl() {
		return url;
	}

	public long getSize() {
		return size;
	}

	public int getVersion() {
		return version;
	}

	public String getFileName() {
		return cityCode + ".dat";
	}

	public long getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(long downloaded) {
		this.downloaded = downloaded;
	}
}
