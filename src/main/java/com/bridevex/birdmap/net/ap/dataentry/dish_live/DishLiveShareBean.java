/*
 * A share with its restaurant, author, pictures, text, time, like flag, comments and likers, held
 * in fields with paired getters and setters. Nothing here validates values, so every field can be
 * null until set.
 */
package com.bridevex.birdmap.net.ap.dataentry.dish_live;

import java.util.List;

/**
 * A dish-live share as shown in the list (also kept as a draft).
 */
public class DishLiveShareBean {

    private String poiName;
    private String activity;
    private String userName;
    private String portraitId;
    /**
     * A single string, not a list, even if it carries several picture ids.
     */
    private String picIds;
    private String time;
    private String desc;
    /**
     * Kept as a String rather than a boolean; this class gives no meaning to its values.
     */
    private String isThumb;
    /**
     * Null until set; an empty list and null are different states to callers.
     */
    private List<CommentsBean> comments;
    private List<ThumbListBean> thumbList;

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPortraitId() {
        return portraitId;
    }

    public void setPortraitId(String portraitId) {
        this.portraitId = portraitId;
    }

    public String getPicIds() {
        return picIds;
    }

    public void setPicIds(String picIds) {
        this.picIds = picIds;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIsThumb() {
        return isThumb;
    }

    public void setIsThumb(String isThumb) {
        this.isThumb = isThumb;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    public List<ThumbListBean> getThumbList() {
        return thumbList;
    }

    public void setThumbList(List<ThumbListBean> thumbList) {
        this.thumbList = thumbList;
    }

    /**
     * One comment with its author, text and referName. Its fields match
     * GetShareListDishLiveResultBean's CommentListBean, but the types differ, so moving data
     * between them means copying each field.
     */
    public static class CommentsBean {

        private String name;
        private String comment;
        private String referName;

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
     * One liker's name and phone, with the same fields as the share-list ThumbListBean but a
     * separate type.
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
