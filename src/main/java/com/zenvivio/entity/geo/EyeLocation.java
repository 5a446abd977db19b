/*
 * Holds one camera record, built either from a parsed line or from a Parcel, and tracks its
 * distance from the latest fix along with the distance at the fix before. The Parcel constructor
 * reads the fields in exactly the order writeToParcel writes them, so the two must change
 * together. setDistance is the only way distance changes, and it shifts the current value into
 * oldDistance first, so the pair reflects the last two updates.
 */
package com.zenvivio.entity.geo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A road camera (electronic eye) near the driver: position, type (4 speed limit, 5 red light,
 * 28 monitoring, 29 bus lane), speed limit, facing angle, and its distance now and at the previous
 * fix in meters.
 */
public class EyeLocation implements Parcelable {

    private double latitude;
    private double longitude;
    private int type;
    private String speed;
    private int angle;
    private int distance;
    /**
     * Stays 0 until setDistance has been called twice, because the first call copies the initial
     * distance of 0 into it.
     */
    private int oldDistance;
    private boolean hasEye;

    public EyeLocation(double latitude, double longitude, int type, String speed, int angle) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
        this.speed = speed;
        this.angle = angle;
        // A newly built record counts as present, while distance and oldDistance stay 0 until the
        // first setDistance.
        this.hasEye = true;
    }

    protected EyeLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        type = in.readInt();
        speed = in.readString();
        angle = in.readInt();
        distance = in.readInt();
        oldDistance = in.readInt();
        // The flag travels as an int, written as 1 or 0, and any nonzero value reads back as true.
        hasEye = in.readInt() != 0;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getType() {
        return type;
    }

    public String getSpeed() {
        return speed;
    }

    public int getAngle() {
        return angle;
    }

    public int getDistance() {
        return distance;
    }

    public int getOldDistance() {
        return oldDistance;
    }

    /** Sets the new distance; the previous one becomes the old distance. */
    public void setDistance(int distance) {
        // For example, calls with 620 then 480 leave distance 480 and oldDistance 620, and the
        // very first call leaves oldDistance 0.
        this.oldDistance = this.distance;
        this.distance = distance;
    }

    public boolean hasEye() {
        return hasEye;
    }

    public void setHasEye(boolean hasEye) {
        this.hasEye = hasEye;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(type);
        dest.writeString(speed);
        dest.writeInt(angle);
        dest.writeInt(distance);
        dest.writeInt(oldDistance);
        // Written as an int to match the read at the end of the Parcel constructor.
        dest.writeInt(hasEye ? 1 : 0);
    }

    public static final Creator<EyeLocation> CREATOR = new Creator<EyeLocation>() {
        @Override
        public EyeLocation createFromParcel(Parcel in) {
            return new EyeLocation(in);
        }

        @Override
        public EyeLocation[] newArray(int size) {
            return new EyeLocation[size];
        }
    };
}
