/*
 * Holds one city's province, names, codes, zoom level and map position, and passes it between
 * Android components as a Parcelable. Position is stored twice: as pixel coordinates (xPos, yPos)
 * and as longitude and latitude in degrees. Each position setter recomputes the other form through
 * NaviUtilTools, so the pair stays in step whichever side a caller sets. The Parcel constructor
 * and writeToParcel must handle fields in the same order. equals compares names, codes, pixel
 * position and zoom level, but not the derived degrees.
 */
package com.bridevex.birdmap.global.bean.util;

import android.os.Parcel;

import com.bridevex.navi.tools.NaviUtilTools;

public class CenterCity implements android.os.Parcelable{

	/**
	 * String fields start as "" rather than null, so equals on a default-constructed instance has
	 * a non-null receiver for its field comparisons.
	 */
	private String provinceName="";
	private String cityName="";
	private String cityCode="";
	private String adCode="";
	/**
	 * Pixel coordinates; setxPos and setyPos derive lngt and lat from them, and setLngt and setLat
	 * derive them back.
	 */
	private long xPos=0;
	private long yPos=0;
	private double lngt=0;//经度
	private double lat=0;//纬度
	private String zoomLevel="";
	
	
	
	
	public CenterCity() {
		super();
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering one side without the
	 * other shifts every later value.
	 */
	protected CenterCity(Parcel in) {
		this.provinceName = in.readString();
		this.cityName = in.readString();
		this.cityCode = in.readString();
		this.adCode = in.readString();
		this.xPos = in.readLong();
		this.yPos = in.readLong();
		this.lngt = in.readDouble();
		this.lat = in.readDouble();
		this.zoomLevel = in.readString();
	}
	
	/**
	 * Static CREATOR field that the Parcelable framework uses to rebuild instances and arrays from
	 * a Parcel.
	 */
	public static final android.os.Parcelable.Creator<CenterCity> CREATOR = new android.os.Parcelable.Creator<CenterCity>() {
		@Override
		public CenterCity createFromParcel(Parcel source) {
			return new CenterCity(source);
		}

		@Override
		public CenterCity[] newArray(int size) {
			return new CenterCity[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.provinceName);
		dest.writeString(this.cityName);
		dest.writeString(this.cityCode);
		dest.writeString(this.adCode);
		dest.writeLong(this.xPos);
		dest.writeLong(this.yPos);
		dest.writeDouble(this.lngt);
		dest.writeDouble(this.lat);
		dest.writeString(this.zoomLevel);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The int positions are widened to long and passed through the setters rather than assigned,
	 * so lngt and lat are filled in too.
	 */
	public CenterCity(String provinceName, String cityName, String cityCode, String adCode,
			int xPos, int yPos, String zoomLevel) {
		super();
		this.provinceName = provinceName;
		this.cityName = cityName;
		this.cityCode = cityCode;
		this.adCode = adCode;
		this.zoomLevel = zoomLevel;
		this.setxPos(xPos);
		this.setyPos(yPos);
	}
	
	
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getAdCode() {
		return adCode;
	}
	public void setAdCode(String adCode) {
		this.adCode = adCode;
	}
	public long getxPos() {
		return xPos;
	}
	/**
	 * Also overwrites lngt, so any longitude set earlier is replaced by the value converted from
	 * this pixel x.
	 */
	public void setxPos(long xPos) {
		this.xPos = xPos;
		this.lngt = NaviUtilTools.pixelsToLng(xPos);
	}
	public long getyPos() {
		return yPos;
	}
	public void setyPos(long yPos) {
		this.yPos = yPos;
		this.lat = NaviUtilTools.pixelsToLat(yPos);
	}
	public double getLngt() {
		return lngt;
	}
	/**
	 * Also overwrites xPos with the pixel value converted from this longitude, keeping equals
	 * (which compares pixels) consistent with the degrees.
	 */
	public void setLngt(double lngt) {
		this.lngt = lngt;
		this.xPos = NaviUtilTools.lngToPixels(lngt);
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
		this.yPos = NaviUtilTools.latToPixels(lat);
	}
	public String getZoomLevel() {
		return zoomLevel;
	}
	public void setZoomLevel(String zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
	@Override
	public boolean equals(Object obj) 
	{
		boolean eq = false;
		// Same reference returns true at once; a non-CenterCity falls to Object.equals, which is
		// then false because identity was already ruled out.
		if (obj == this) {
			return true;
		}
		if (obj instanceof CenterCity) {
			String province = ((CenterCity) obj).getProvinceName();
			String city = ((CenterCity) obj).getCityName();
			String cityCode = ((CenterCity) obj).getCityCode();
			String adCode = ((CenterCity) obj).getAdCode();
			long x = ((CenterCity) obj).getxPos();
			long y = ((CenterCity) obj).getyPos();
			String zoomLevel = ((CenterCity) obj).getZoomLevel();
			
			// Degrees are left out because they follow from the pixel fields through the setters.
			eq = (provinceName.equals(province)
					&& cityName.equals(city)
					&& this.cityCode.equals(cityCode)
					&& this.adCode.equals(adCode) && xPos == x && yPos == y
					&& this.zoomLevel.equals(zoomLevel));

		}else{
			eq = super.equals(obj);
		}
		return eq;
	}
	
}
