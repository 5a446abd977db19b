/*
 * Holds the road camera video data attached to a POI as plain properties, each read and written
 * through its own getter and setter with no checks or conversion. The web video fields start as
 * empty text and the free and available flags as "0", so until a setter stores null their getters
 * never return null. The device fields start null and videosource starts at 0. Every field is a
 * String or an int, so Java serialization can write the whole object.
 */
package com.bridevex.minimap.data.poiextras;

import java.io.Serializable;

/**
 * Road camera video of a POI: the web video (path, picture, free and available flags, vendor) and
 * the device a player connects to directly (video source 2).
 */
public class RoadVideo implements Serializable {

    /**
     * Web video fields default to empty text, so callers can test them with equals or isEmpty
     * without a null check.
     */
    private String roadVideoPath = "";
    private String roadVideoImgUrl = "";
    /**
     * The free and available flags are kept as text and are "0" until set; any other value is
     * stored exactly as given.
     */
    private String roadVideoFree = "0";
    private String roadVideoVendor = "";
    private String roadVideoAvail = "0";
    /**
     * Selects the video source and is 0 until set; the fields below hold what a direct device
     * connection needs.
     */
    private int videosource;
    /**
     * Device connection details are all text, the port included, and stay null until set; nothing
     * here parses or checks them.
     */
    private String deviceid;
    private String ip;
    private String port;
    private String password;
    private String username;

    public String getRoadVideoPath() {
        return roadVideoPath;
    }

    public void setRoadVideoPath(String roadVideoPath) {
        this.roadVideoPath = roadVideoPath;
    }

    public String getRoadVideoImgUrl() {
        return roadVideoImgUrl;
    }

    public void setRoadVideoImgUrl(String roadVideoImgUrl) {
        this.roadVideoImgUrl = roadVideoImgUrl;
    }

    public String getRoadVideoFree() {
        return roadVideoFree;
    }

    public void setRoadVideoFree(String roadVideoFree) {
        this.roadVideoFree = roadVideoFree;
    }

    public String getRoadVideoVendor() {
        return roadVideoVendor;
    }

    public void setRoadVideoVendor(String roadVideoVendor) {
        this.roadVideoVendor = roadVideoVendor;
    }

    public String getRoadVideoAvail() {
        return roadVideoAvail;
    }

    public void setRoadVideoAvail(String roadVideoAvail) {
        this.roadVideoAvail = roadVideoAvail;
    }

    public int getVideosource() {
        return videosource;
    }

    public void setVideosource(int videosource) {
        this.videosource = videosource;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
