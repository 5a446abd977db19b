/*
 * Models a member's track reply: a recording status, a point count, a list of history points and a
 * current location. History points are Parcelable, so they can be passed between Android
 * components; TraceInfo and Loc are not. Each point keeps the raw x/y strings beside numeric
 * lat/lng and an address string. Only those derived values have setters, so a later step fills
 * them in place on the same objects.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The track of a member: recording on (status 1) or off, the points (coordinates and address DES-encrypted, decrypted into lat/lng/address), and the current position.
 */
public class TraceInfo {

    private int status;
    private int total;
    private List<HistoryBean> history;
    private Loc loc;

    /**
     * Builds a reply without a location. loc stays null, so getLoc() returns null on objects made
     * this way, and callers must check before reading it.
     */
    public TraceInfo(int status, int total, List<HistoryBean> history) {
        this.status = status;
        this.total = total;
        this.history = history;
    }

    public int getStatus() {
        return status;
    }

    public List<HistoryBean> getHistory() {
        return history;
    }

    public Loc getLoc() {
        return loc;
    }

    /**
     * One track point that can travel in a Parcel. Its lat, lng and address have setters, but its
     * x, y, locdesc and locdate do not. So once built, only the position and address can change.
     */
    public static class HistoryBean implements Parcelable {

        private String id;
        private String x;
        private String y;
        private String locdesc;
        private String locdate;
        private double lat;
        private double lng;
        private String address;

        /**
         * Takes all eight values in field order. lat and lng here are the numeric position, kept
         * separate from the x and y strings.
         */
        public HistoryBean(String id, String x, String y, String locdesc, String locdate, double lat, double lng, String address) {
            this.id = id;
            this.x = x;
            this.y = y;
            this.locdesc = locdesc;
            this.locdate = locdate;
            this.lat = lat;
            this.lng = lng;
            this.address = address;
        }

        /**
         * Reads values in the same order writeToParcel writes them: five strings, two doubles,
         * then address. If one read falls out of step, every later value shifts. For example,
         * reading lng before lat swaps the two with no error.
         */
        protected HistoryBean(Parcel in) {
            id = in.readString();
            x = in.readString();
            y = in.readString();
            locdesc = in.readString();
            locdate = in.readString();
            lat = in.readDouble();
            lng = in.readDouble();
            address = in.readString();
        }

        /**
         * Writes every field, including the raw x and y, so a point rebuilt from the parcel
         * carries both the raw and the numeric forms.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(x);
            dest.writeString(y);
            dest.writeString(locdesc);
            dest.writeString(locdate);
            dest.writeDouble(lat);
            dest.writeDouble(lng);
            dest.writeString(address);
        }

        /**
         * Zero tells Android the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks this static field up by name to rebuild points from a Parcel.
         * createFromParcel defers to the Parcel constructor, and newArray only allocates an empty
         * array of the asked size.
         */
        public static final Creator<HistoryBean> CREATOR = new Creator<HistoryBean>() {
            @Override
            public HistoryBean createFromParcel(Parcel in) {
                return new HistoryBean(in);
            }

            @Override
            public HistoryBean[] newArray(int size) {
                return new HistoryBean[size];
            }
        };

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }

        public String getLocdesc() {
            return locdesc;
        }

        public String getLocdate() {
            return locdate;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    /**
     * The current position. status, status_code, lat and lon are read-only strings. latitude and
     * longitude are doubles, and they are the only Loc fields with setters.
     */
    public static class Loc {

        private String status;
        private String status_code;
        private String lat;
        private String lon;
        /**
         * These doubles hold 0.0 until setLatitude or setLongitude is called, whatever the lat and
         * lon strings contain.
         */
        private double latitude;
        private double longitude;

        public String getStatus() {
            return status;
        }

        public String getStatus_code() {
            return status_code;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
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
    }
}
