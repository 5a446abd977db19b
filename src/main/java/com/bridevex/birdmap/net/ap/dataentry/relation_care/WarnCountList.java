/*
 * Parcelable tree of counts: a total, then one RelationListBean per relation with its own count
 * and relation id, each holding PlanListBean entries that pair a count with a plan id. Every level
 * writes and reads its fields in a fixed order, and child lists go out through writeTypedList and
 * come back through the child class's CREATOR, so all three levels serialize recursively. Within
 * these classes, new instances are made only by the Parcel constructors via CREATOR.
 */
package com.bridevex.birdmap.net.ap.dataentry.relation_care;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WarnCountList implements Parcelable {

    /**
     * Kept apart from the per-relation counts; the code never computes it from them.
     */
    private int total;
    private List<RelationListBean> relationList;

    protected WarnCountList(Parcel in) {
        total = in.readInt();
        // createTypedArrayList reads the length that writeTypedList wrote and builds each element
        // through RelationListBean.CREATOR; a list written as null comes back as null.
        relationList = in.createTypedArrayList(RelationListBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        // Must stay after writeInt(total) to match the read order in the Parcel constructor.
        dest.writeTypedList(relationList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WarnCountList> CREATOR = new Creator<WarnCountList>() {
        @Override
        public WarnCountList createFromParcel(Parcel in) {
            return new WarnCountList(in);
        }

        @Override
        public WarnCountList[] newArray(int size) {
            return new WarnCountList[size];
        }
    };

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RelationListBean> getRelationList() {
        return relationList;
    }

    public void setRelationList(List<RelationListBean> relationList) {
        this.relationList = relationList;
    }

    /**
     * Entry for one relation: its count, its relation id and the per-plan breakdown in planList.
     */
    public static class RelationListBean implements Parcelable {

        private int count;
        private int relationId;
        private List<PlanListBean> planList;

        protected RelationListBean(Parcel in) {
            count = in.readInt();
            relationId = in.readInt();
            // Same length-prefixed typed-list read as the outer level, one PlanListBean per
            // element via its CREATOR, and it must follow the two ints.
            planList = in.createTypedArrayList(PlanListBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(count);
            dest.writeInt(relationId);
            dest.writeTypedList(planList);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<RelationListBean> CREATOR = new Creator<RelationListBean>() {
            @Override
            public RelationListBean createFromParcel(Parcel in) {
                return new RelationListBean(in);
            }

            @Override
            public RelationListBean[] newArray(int size) {
                return new RelationListBean[size];
            }
        };

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getRelationid() {
            return relationId;
        }

        public void setRelationid(int relationId) {
            this.relationId = relationId;
        }

        public List<PlanListBean> getPlanList() {
            return planList;
        }

        public void setPlanList(List<PlanListBean> planList) {
            this.planList = planList;
        }

        /**
         * Leaf level: a count paired with a string plan id, written as an int then a string and
         * read back in that same order.
         */
        public static class PlanListBean implements Parcelable {

            private int count;
            private String planId;

            protected PlanListBean(Parcel in) {
                count = in.readInt();
                planId = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(count);
                dest.writeString(planId);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<PlanListBean> CREATOR = new Creator<PlanListBean>() {
                @Override
                public PlanListBean createFromParcel(Parcel in) {
                    return new PlanListBean(in);
                }

                @Override
                public PlanListBean[] newArray(int size) {
                    return new PlanListBean[size];
                }
            };

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getPlanid() {
                return planId;
            }

            public void setPlanid(String planId) {
                this.planId = planId;
            }
        }
    }
}
