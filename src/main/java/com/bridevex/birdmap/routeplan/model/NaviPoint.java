package com.bridevex.birdmap.routeplan.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A start, end or via place of a route plan: its name, POI type code and position in degrees.
 * Passed between screens as a Parcelable.
 */
public class NaviPoint implements Parcelable {
	private String name;
	private String type;
	private double latitude;
	private double longitude;

	public NaviPoint() {
	}

	public NaviPoint(String name, double latitude, double longitude) {
		this(name, null, latitude, longitude);
	}

	public NaviPoint(String name, String type, double latitude, double longitude) {
		this.name = name;
		this.type = type;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** A point with a name and a position other than (0, 0). */
	public boolean isValid() {
		return name != null && name.length() > 0 && (latitude != 0 || longitude != 0);
	}

	/** The same position, whatever the name (MapClickPoiLayout compares "我的位置" with a place). */
	@Override
	public boolean equals(Object o) {
		return o instanceof NaviPoint && ((NaviPoint) o).latitude == latitude && ((NaviPoint) o).longitude == longitude;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(type);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public static final Creator<NaviPoint> CREATOR = new Creator<NaviPoint>() {
		@Override
		public NaviPoint createFromParcel(Parcel in) {
			return new NaviPoint(in.readString(), in.readString(), in.readDouble(), in.readDouble());
		}

		@Override
		public NaviPoint[] newArray(int size) {
			return new NaviPoint[size];
		}
	};
}
