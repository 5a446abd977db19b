/*
 * Wraps a list of ChildrenBean entries, each holding a relation id, an alias, a name, an auth
 * status with its text, a descColor string, an expiredtime string and a frozenPeriod int. Only the
 * inner ChildrenBean is Parcelable, not the outer ChildListInfo, so the entries can go through a
 * Parcel singly or as a typed list but the wrapper cannot. The Parcel constructor and
 * writeToParcel must handle the same eight fields in the same order.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChildListInfo {

    /**
     * Null until setChildren is called; the getter hands back the stored list reference itself.
     */
    private List<ChildrenBean> children;

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    public static class ChildrenBean implements Parcelable {
        private int relationId;
        /**
         * 昵称
         */
        private String childAlias;
        private String childName;
        private int authStatus;
        private String authDesc;
        private String descColor;
        private String expiredtime;
        /**
         * Travels through the Parcel as the last int, after expiredtime.
         */
        private int frozenPeriod;//冰冻期

        public int getFrozenPeriod() {
            return frozenPeriod;
        }

        public void setFrozenPeriod(int frozenPeriod) {
            this.frozenPeriod = frozenPeriod;
        }

        public ChildrenBean(int relationId, String childAlias, String childName, int authStatus, String authDesc, String descColor, String expiredtime, int frozenPeriod) {
            this.relationId = relationId;
            this.childAlias = childAlias;
            this.childName = childName;
            this.authStatus = authStatus;
            this.authDesc = authDesc;
            this.descColor = descColor;
            this.expiredtime = expiredtime;
            this.frozenPeriod = frozenPeriod;
        }

        /**
         * These shorter constructors leave the fields they don't take as null or 0, frozenPeriod
         * included.
         */
        public ChildrenBean(int relationId, String childAlias, String childName) {
            this.relationId = relationId;
            this.childAlias = childAlias;
            this.childName = childName;
        }

        public ChildrenBean(int relationId) {
            this.relationId = relationId;
        }

        public ChildrenBean() {
        }

        public int getRelationid() {
            return relationId;
        }

        public void setRelationid(int relationId) {
            this.relationId = relationId;
        }

        public String getChildAlias() {
            return childAlias;
        }

        public void setChildAlias(String childAlias) {
            this.childAlias = childAlias;
        }

        public String getChildName() {
            return childName;
        }

        public void setChildName(String childName) {
            this.childName = childName;
        }

        public int getAuthStatus() {
            return authStatus;
        }

        public void setAuthStatus(int authStatus) {
            this.authStatus = authStatus;
        }

        public String getAuthDesc() {
            return authDesc;
        }

        public void setAuthDesc(String authDesc) {
            this.authDesc = authDesc;
        }

        public String getDescColor() {
            return descColor;
        }

        public void setDescColor(String descColor) {
            this.descColor = descColor;
        }

        public String getExpiredtime() {
            return expiredtime;
        }

        public void setExpiredtime(String expiredtime) {
            this.expiredtime = expiredtime;
        }


        /**
         * Reads in exactly the order writeToParcel writes: int, two strings, int, three strings,
         * int. Reordering one side without the other shifts every later value onto the wrong
         * field.
         */
        protected ChildrenBean(Parcel in) {
            relationId = in.readInt();
            childAlias = in.readString();
            childName = in.readString();
            authStatus = in.readInt();
            authDesc = in.readString();
            descColor = in.readString();
            expiredtime = in.readString();
            frozenPeriod = in.readInt();
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field holds a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(relationId);
            dest.writeString(childAlias);
            dest.writeString(childName);
            dest.writeInt(authStatus);
            dest.writeString(authDesc);
            dest.writeString(descColor);
            dest.writeString(expiredtime);
            dest.writeInt(frozenPeriod);
        }

        /**
         * Lets Parcel readers such as createTypedArrayList and readParcelable rebuild ChildrenBean
         * instances through the Parcel constructor; newArray only allocates an array of nulls of
         * the requested size.
         */
        public static final Creator<ChildrenBean> CREATOR = new Creator<ChildrenBean>() {
            @Override
            public ChildrenBean createFromParcel(Parcel in) {
                return new ChildrenBean(in);
            }

            @Override
            public ChildrenBean[] newArray(int size) {
                return new ChildrenBean[size];
            }
        };
    }
}
