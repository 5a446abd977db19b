/*
 * Immutable value for a point of interest: a name, a LatLng and an id, any of which may be null.
 * It compares field by field and travels between Android components as a Parcelable.
 */
package com.obnofen.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @brief 地图上的兴趣点：名称、位置、id
 */
public class Poi implements Parcelable {
	public final String name;
	public final LatLng coordinate;
	public final String poiid;

	public Poi(String name, LatLng coordinate, String poiid) {
		this.name = name;
		this.coordinate = coordinate;
		this.poiid = poiid;
	}

	public String getName() {
		return name;
	}

	public LatLng getCoordinate() {
		return coordinate;
	}

	public String getPoiId() {
		return poiid;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Poi))
			return false;
		Poi p = (Poi) o;
		return (name == null ? p.name == null : name.equals(p.name))
				&& (coordinate == null ? p.coordinate == null : coordinate.equals(p.coordinate))
				&& (poiid == null ? p.poiid == null : poiid.equals(p.poiid));
	}

	@Override
	public int hashCode() {
		// Mixes only the id and the name, which equals also compares, so equal objects hash alike;
		// for example, poiid null and name "A" give 0 * 31 + 65 = 65.
		return (poiid == null ? 0 : poiid.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
	}

	@Override
	public String toString() {
		return String.format("{name=%s,coordinate=%s,poiid=%s}", name, coordinate, poiid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The field order here must match the reads in createFromParcel: name, then coordinate,
		// then id.
		dest.writeString(name);
		dest.writeParcelable(coordinate, flags);
		dest.writeString(poiid);
	}

	public static final Parcelable.Creator<Poi> CREATOR = new Creator<Poi>() {
		@Override
		public Poi[] newArray(int size) {
			return new Poi[size];
		}

		@Override
		public Poi createFromParcel(Parcel source) {
			String name = source.readString();
			// Uses LatLng's own class loader so that the nested Parcelable can be rebuilt.
			LatLng coordinate = source.readParcelable(LatLng.class.getClassLoader());
			return new Poi(name, coordinate, source.readString());
		}
	};
}
