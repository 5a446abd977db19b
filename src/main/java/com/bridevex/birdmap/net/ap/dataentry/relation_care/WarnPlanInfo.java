/*
 * Holds a member's warning plans as a list of PlansBean. Each plan carries an id, a switch status,
 * a time window, week days, names, raw x/y strings, numeric lat/lng, a distance, a picture id and
 * an unread count. PlansBean is Parcelable, so a plan can be packed into a Parcel and rebuilt with
 * all fifteen fields. Only week, lat and lng have setters, so those are the only values that
 * change on an existing plan.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The warning regions of a member.
 */
public class WarnPlanInfo {

    private List<PlansBean> plans;

    /**
     * Keeps the given list itself rather than a copy. Later changes to that list show through
     * getPlans, and a null list stays null.
     */
    public WarnPlanInfo(List<PlansBean> plans) {
        this.plans = plans;
    }

    public List<PlansBean> getPlans() {
        return plans;
    }

    public static class PlansBean implements Parcelable {

        private String planId;
        private int status;
        private String startTime;
        private String endTime;
        private String type;
        private String week;
        private String name;
        private String poiName;
        private String x;
        private String y;
        private double lat;
        private double lng;
        private int dis;
        private String picid;
        private int unreadCount;

        /**
         * Full constructor taking all fifteen fields, in the same order the parcel layout uses.
         */
        public PlansBean(String planId, int status, String startTime, String endTime, String type, String week, String name, String poiName, String x, String y, double lat, double lng, int dis, String picid, int unreadCount) {
            this.planId = planId;
            this.status = status;
            this.startTime = startTime;
            this.endTime = endTime;
            this.type = type;
            this.week = week;
            this.name = name;
            this.poiName = poiName;
            this.x = x;
            this.y = y;
            this.lat = lat;
            this.lng = lng;
            this.dis = dis;
            this.picid = picid;
            this.unreadCount = unreadCount;
        }

        /**
         * Creates a plan with only an id. The other strings stay null, status, dis and unreadCount
         * are 0, and lat and lng are 0.0 until set. getPlanId() is the one getter sure to hold a
         * caller's value.
         */
        public PlansBean(String planId) {
            this.planId = planId;
        }

        /**
         * Reads fields in writeToParcel's order: planId, status, the two times, type, week, name,
         * poiName, x, y, lat, lng, dis, picid, unreadCount. A new field must be added at the same
         * position in both methods, or every later read gets the wrong value.
         */
        protected PlansBean(Parcel in) {
            planId = in.readString();
            status = in.readInt();
            startTime = in.readString();
            endTime = in.readString();
            type = in.readString();
            week = in.readString();
            name = in.readString();
            poiName = in.readString();
            x = in.readString();
            y = in.readString();
            lat = in.readDouble();
            lng = in.readDouble();
            dis = in.readInt();
            picid = in.readString();
            unreadCount = in.readInt();
        }

        /**
         * Writes all fifteen fields, so a plan made with the id-only constructor travels with its
         * default zeros and nulls.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(planId);
            dest.writeInt(status);
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeString(type);
            dest.writeString(week);
            dest.writeString(name);
            dest.writeString(poiName);
            dest.writeString(x);
            dest.writeString(y);
            dest.writeDouble(lat);
            dest.writeDouble(lng);
            dest.writeInt(dis);
            dest.writeString(picid);
            dest.writeInt(unreadCount);
        }

        /**
         * Zero: the parcel carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Static CREATOR that Android uses to rebuild plans. newArray allocates a PlansBean array
         * of the given size.
         */
        public static final Creator<PlansBean> CREATOR = new Creator<PlansBean>() {
            @Override
            public PlansBean createFromParcel(Parcel in) {
                return new PlansBean(in);
            }

            @Override
            public PlansBean[] newArray(int size) {
                return new PlansBean[size];
            }
        };

        public String getPlanId() {
            return planId;
        }

        public int getStatus() {
            return status;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        /**
         * Returned as the raw string; this class does not read its day encoding.
         */
        public String getWeek() {
            return week;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getName() {
            return name;
        }

        public String getPoiName() {
            return poiName;
        }

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }

        public double getLat() {
            return lat;
        }

        /**
         * Lets a caller store a numeric latitude on an existing plan, separate from the x string.
         */
        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        /**
         * Lets a caller store a numeric longitude on an existing plan, separate from the y string.
         */
        public void setLng(double lng) {
            this.lng = lng;
        }

        /**
         * dis is an int, like distance in the add and update requests.
         */
        public int getDis() {
            return dis;
        }

        public String getPicid() {
            return picid;
        }

        /**
         * Has no setter, so it is fixed once the plan is built or read from a parcel.
         */
        public int getUnreadCount() {
            return unreadCount;
        }
    }
}
