/*
 * Mirrors RouteLineSaveContent field by field and is built from one instance of it. Its start and
 * end getters and setters do no encryption. Values copied by the constructor are already
 * ciphertext and stay so, and values set later are stored exactly as passed. It shares the
 * source's via and avoid lists rather than copying them, so an edit to either list shows in both
 * objects.
 */
package com.bridevex.birdmap.net.ap.dataentry.route_plan;

import com.bridevex.birdmap.encrypt.AESUtil;

import java.util.ArrayList;

/**
 * 行程路线内容
 */
public class RouteLineSaveContentToHttp {
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    private String id;
    private String travelMode;
    private String condition;
    private String lineTime;
    private String lineLength;
    private String lineDesc;
    /**
     * Spelled customName here but customname in RouteLineSaveContent; the constructor maps one to
     * the other, so the two classes expose this field under different names.
     */
    private String customName;
    /**
     * Holds ciphertext when filled by the constructor; the same goes for the other five start and
     * end fields.
     */
    private String startPointLon;
    private String startPointLat;
    private String startPointName;
    private String endPointLon;
    private String endPointLat;
    private String endPointName;
    private ArrayList<RouteLineSaveViaContent> via;
    private ArrayList<RouteLineSaveAvoidContent> avoid;

    /**
     * Reads everything from the given RouteLineSaveContent, which must be non-null. Plain text
     * fields are copied, and start and end values are copied as already encrypted by its setters.
     */
    public RouteLineSaveContentToHttp(RouteLineSaveContent routeLineSaveContent) {
        this.id = routeLineSaveContent.getId();
        this.travelMode = routeLineSaveContent.getTravelMode();
        this.condition = routeLineSaveContent.getCondition();
        this.lineTime = routeLineSaveContent.getLineTime();
        this.lineLength = routeLineSaveContent.getLineLength();
        this.lineDesc = routeLineSaveContent.getLineDesc();
        this.customName = routeLineSaveContent.getCustomname();
        this.startPointLon = routeLineSaveContent.getStartPointLon();
        this.startPointLat = routeLineSaveContent.getStartPointLat();
        this.startPointName = routeLineSaveContent.getStartPointName();
        this.endPointLon = routeLineSaveContent.getEndPointLon();
        this.endPointLat = routeLineSaveContent.getEndPointLat();
        this.endPointName = routeLineSaveContent.getEndPointName();
        // This is the source's own via list, not a copy. Its points are already encrypted by
        // RouteLineSaveViaContent's setters.
        this.via = routeLineSaveContent.getVia();
        // Also the source's own list; avoid points stay in plain text, since
        // RouteLineSaveAvoidContent does no encryption.
        this.avoid = routeLineSaveContent.getAvoid();
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTravelMode() {
        return this.travelMode;
    }

    public void setTravelMode(String travelMode) {
        this.travelMode = travelMode;
    }

    public String getCondition() {
        return this.condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getLineTime() {
        return this.lineTime;
    }

    public void setLineTime(String lineTime) {
        this.lineTime = lineTime;
    }

    public String getLineLength() {
        return this.lineLength;
    }

    public void setLineLength(String lineLength) {
        this.lineLength = lineLength;
    }

    public String getLineDesc() {
        return this.lineDesc;
    }

    public void setLineDesc(String lineDesc) {
        this.lineDesc = lineDesc;
    }

    public String getCustomName() {
        return this.customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /**
     * Returns ciphertext when the value came through the constructor; no getter here decrypts.
     */
    public String getStartPointLon() {
        return this.startPointLon;
    }

    /**
     * Stores the argument as is, unlike RouteLineSaveContent's setter, so pass ciphertext to keep
     * this field consistent with what the constructor copies; the other five start and end setters
     * behave the same way.
     */
    public void setStartPointLon(String startPointLon) {
        this.startPointLon = startPointLon;
    }

    public String getStartPointLat() {
        return this.startPointLat;
    }

    public void setStartPointLat(String startPointLat) {
        this.startPointLat = startPointLat;
    }

    public String getStartPointName() {
        return this.startPointName;
    }

    public void setStartPointName(String startPointName) {
        this.startPointName = startPointName;
    }

    public String getEndPointLon() {
        return this.endPointLon;
    }

    public void setEndPointLon(String endPointLon) {
        this.endPointLon = endPointLon;
    }

    public String getEndPointLat() {
        return this.endPointLat;
    }

    public void setEndPointLat(String endPointLat) {
        this.endPointLat = endPointLat;
    }

    public String getEndPointName() {
        return this.endPointName;
    }

    public void setEndPointName(String endPointName) {
        this.endPointName = endPointName;
    }

    /**
     * Returns the shared via list; each entry's getters decrypt, so values read through them come
     * out as plain text even though they are stored encrypted.
     */
    public ArrayList<RouteLineSaveViaContent> getVia() {
        return this.via;
    }

    public void setVia(ArrayList<RouteLineSaveViaContent> via) {
        this.via = via;
    }

    public ArrayList<RouteLineSaveAvoidContent> getAvoid() {
        return this.avoid;
    }

    public void setAvoid(ArrayList<RouteLineSaveAvoidContent> avoid) {
        this.avoid = avoid;
    }
}
