/*
 * Holds the two strings of a picture-binding post: the feedback id and the picture data carried as
 * a string. Both are set in the constructor and read or replaced through getters and setters.
 */
package com.bridevex.birdmap.net.ap.dataentry.feedback;

public class FeedbackBindPostContent {

    /**
     * feedid		该反馈对应的id
     * picstream		图片流
     */
    private String feedid;
    private String picstream;

    public FeedbackBindPostContent(String feedid, String picstream) {
        this.feedid = feedid;
        this.picstream = picstream;
    }

    public String getFeedid() {
        return feedid;
    }

    public void setFeedid(String feedid) {
        this.feedid = feedid;
    }

    public String getPicstream() {
        return picstream;
    }

    public void setPicstream(String picstream) {
        this.picstream = picstream;
    }
}
