/*
 * A mutable latitude-longitude pair that can travel in a Parcel. writeToParcel and CREATOR must
 * keep the same field order.
 */
package com.obnofen.api.fence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fence point in degrees.
 */
public class DPoint implements Parcelable {
	private double latitude;
	private double longitude;

	/**
	 * Leaves both coordinates at 0.0 until the setters run.
	 */
	public DPoint() {
	}

	public DPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	public static final Creator<DPoint> CREATOR = new Creator<DPoint>() {
		@Override
		public DPoint createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first double read becomes the
			// latitude, matching the write order. Swapping the writes would swap the coordinates.
			return new DPoint(in.readDouble(), in.readDouble());
		}

		@Override
		public DPoint[] newArray(int size) {
			return new DPoint[size];
		}
	};
}
