/*
 * Plain holder that pairs a feedback id with an integer status, both set in the constructor and
 * changeable through setters; the fields are package-visible, so same-package code can read them
 * directly.
 */
package com.bridevex.birdmap.net.ap.dataentry.feedback;

public class FeedbackBindBean {
    String feedid;
    int status;

    public FeedbackBindBean(String feedid, int status) {
            this.feedid = feedid;
            this.status = status;
    }

    public String getFeedid() {
        return feedid;
    }

    public void setFeedid(String feedid) {
        this.feedid = feedid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
