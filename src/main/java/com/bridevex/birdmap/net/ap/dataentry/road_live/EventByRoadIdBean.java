/*
 * Models the events on one road: an activity string and a list of events. Each event nests its
 * author, comments and thumbs as separate inner classes. isThumb on the event has a setter, and so
 * does every comment and thumb field except commentId. Those are the only parts that can change on
 * a loaded event; everything else is read through getters.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

import java.util.List;

/**
 * The events shared on a road, newest first, with their comments and thumbs.
 */
public class EventByRoadIdBean {

    private String activity;
    private List<EventListBean> eventList;

    public String getActivity() {
        return activity;
    }

    public List<EventListBean> getEventList() {
        return eventList;
    }

    public static class EventListBean {

        private String eventId;
        private String desc;
        /**
         * A single string, not a list; this class does not split it into separate ids.
         */
        private String picIds;
        private String time;
        /**
         * A string flag rather than a boolean, and the only event field with a setter. Updating it
         * changes the event in place without touching thumbList.
         */
        private String isThumb;
        private LiveUserBean liveUser;
        private List<CommentListBean> commentList;
        private List<ThumbListBean> thumbList;

        public String getEventId() {
            return eventId;
        }

        public String getDesc() {
            return desc;
        }

        public String getPicIds() {
            return picIds;
        }

        public String getTime() {
            return time;
        }

        public String getIsThumb() {
            return isThumb;
        }

        public void setIsThumb(String isThumb) {
            this.isThumb = isThumb;
        }

        public LiveUserBean getLiveUser() {
            return liveUser;
        }

        public List<CommentListBean> getCommentList() {
            return commentList;
        }

        public List<ThumbListBean> getThumbList() {
            return thumbList;
        }

        /**
         * Author of the event, with a name and a picture id. It has no setters, so it stays
         * read-only once filled.
         */
        public static class LiveUserBean {

            private String name;
            private String picId;

            public String getName() {
                return name;
            }

            public String getPicId() {
                return picId;
            }
        }

        /**
         * One comment. referName is kept alongside name, and both are plain strings with setters.
         */
        public static class CommentListBean {

            private String commentId;
            private String name;
            private String comment;
            private String referName;

            /**
             * The explicit no-argument constructor lets a comment be created empty and then filled
             * through its setters. commentId has no setter, so it stays null on comments made that
             * way.
             */
            public CommentListBean() {
            }

            public String getCommentId() {
                return commentId;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }

            public String getReferName() {
                return referName;
            }

            public void setReferName(String referName) {
                this.referName = referName;
            }
        }

        /**
         * One thumb, with name and phone strings. It has the same shape as
         * RoadLiveShareBean.ThumbListBean but is a separate type.
         */
        public static class ThumbListBean {

            private String name;
            private String phone;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }
        }
    }
}
