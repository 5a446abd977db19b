/*
 * Carries one push message as strings: its id, title and body, link, picture, display window and
 * read flag.
 */
package com.bridevex.birdmap.net.ap.dataentry.push;

/**
 * One pushed message; ackStatus "1" once read; times as yyyyMMddHHmmss.
 */
public class PushMessageBean {

    private String pushId;
    private String title;
    private String content;
    private String url;
    private String picture;
    /**
     * Both times are fixed-width 14-digit strings, so a plain string comparison orders them the
     * same way as the times they stand for.
     */
    private String startTime;
    private String endTime;
    private String ackStatus;

    public String getPushId() {
        return pushId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getPicture() {
        return picture;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getAckStatus() {
        return ackStatus;
    }

    /**
     * ackStatus is the only field with a setter, so marking a message read changes this object in
     * place while every other field stays as set.
     */
    public void setAckStatus(String ackStatus) {
        this.ackStatus = ackStatus;
    }
}
