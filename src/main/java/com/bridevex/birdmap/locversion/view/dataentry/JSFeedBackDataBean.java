/*
 * Groups plain holder classes for feedback data, each with fields set through its constructor.
 * RequestInfo and NaviInfo also implement Parcelable, writing and reading their fields in one
 * fixed order so they can travel in an Intent or Bundle. The outer class itself has no members.
 */
package com.bridevex.birdmap.locversion.view.dataentry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：反馈页面 JS 接口返回的数据
 */
public class JSFeedBackDataBean {

    public static class LoginInfo {
        public String sessionId;

        public LoginInfo(String sessionId) {
            this.sessionId = sessionId;
        }
    }

    public static class KeyWordInfo {
        public String keyword;

        public KeyWordInfo(String keyword) {
            this.keyword = keyword;
        }
    }

    public static class PicUrlInfo {
        public String path;
        public String pic;

        public PicUrlInfo(String path, String pic) {
            this.path = path;
            this.pic = pic;
        }
    }

    /**
     * The constructor takes lat before lng, the reverse of NaviInfo, which takes longitude first;
     * both are doubles, so a swapped call still compiles.
     */
    public static class LocationInfo {
        public double lat;
        public double lng;
        public String city;
        public String citycode;
        public String adcode;

        public LocationInfo(double lat, double lng, String city, String citycode, String adcode) {
            this.lat = lat;
            this.lng = lng;
            this.city = city;
            this.citycode = citycode;
            this.adcode = adcode;
        }
    }

    public static class DeviceInfo {
        public String deviceName;
        public String imsi;
        public String imei;

        public DeviceInfo(String deviceName, String imsi, String imei) {
            this.deviceName = deviceName;
            this.imsi = imsi;
            this.imei = imei;
        }
    }

    /**
     * Same lat-then-lng order as LocationInfo.
     */
    public static class PointInfo {
        public double lat;
        public double lng;
        public String address;

        public PointInfo(double lat, double lng, String address) {
            this.lat = lat;
            this.lng = lng;
            this.address = address;
        }
    }

    /**
     * The Parcel layout is three strings, url then post then response; createFromParcel reads them
     * back in that order, so adding or moving a field must change both sides.
     */
    public static class RequestInfo implements Parcelable {
        public String url;
        public String post;
        public String response;

        public RequestInfo(String url, String post, String response) {
            this.url = url;
            this.post = post;
            this.response = response;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeString(post);
            dest.writeString(response);
        }

        /**
         * Android finds a Parcelable's unmarshaller through this public static CREATOR field, so
         * its name and modifiers must stay as they are.
         */
        public static final Creator<RequestInfo> CREATOR = new Creator<RequestInfo>() {
            @Override
            public RequestInfo createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so the three reads fill url, post and
                // response in the order they were written.
                return new RequestInfo(in.readString(), in.readString(), in.readString());
            }

            @Override
            public RequestInfo[] newArray(int size) {
                return new RequestInfo[size];
            }
        };
    }

    /**
     * 起终点; 经度在纬度之前
     */
    public static class NaviInfo implements Parcelable {
        /**
         * The no-argument constructor leaves both labels as empty strings and all four coordinates
         * at 0.0.
         */
        private String start = "";
        private double startLon;
        private double startLat;
        private String end = "";
        private double endLon;
        private double endLat;

        public NaviInfo() {
        }

        public NaviInfo(String start, double startLon, double startLat, String end, double endLon, double endLat) {
            this.start = start;
            this.startLon = startLon;
            this.startLat = startLat;
            this.end = end;
            this.endLon = endLon;
            this.endLat = endLat;
        }

        /**
         * Only start has a setter; the end label and the coordinates are fixed once constructed.
         */
        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public double getStartLon() {
            return startLon;
        }

        public double getStartLat() {
            return startLat;
        }

        public String getEnd() {
            return end;
        }

        public double getEndLon() {
            return endLon;
        }

        public double getEndLat() {
            return endLat;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order matches the constructor's parameter order, which lets createFromParcel
         * pass its reads straight in: NaviInfo("a", 1.5, 2.5, "b", 3.5, 4.5) is written as "a",
         * 1.5, 2.5, "b", 3.5, 4.5 and read back into the same six fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(start);
            dest.writeDouble(startLon);
            dest.writeDouble(startLat);
            dest.writeString(end);
            dest.writeDouble(endLon);
            dest.writeDouble(endLat);
        }

        public static final Creator<NaviInfo> CREATOR = new Creator<NaviInfo>() {
            @Override
            public NaviInfo createFromParcel(Parcel in) {
                return new NaviInfo(in.readString(), in.readDouble(), in.readDouble(), in.readString(), in.readDouble(), in.readDouble());
            }

            @Override
            public NaviInfo[] newArray(int size) {
                return new NaviInfo[size];
            }
        };
    }
}
