/*
 * Describes one dynamic map layer by id, name and icon URL, plus a flag the caller sets once the
 * layer's data has been requested. Every field has a plain getter and setter.
 */
package com.bridevex.birdmap.net.ap.dataentry.walkout;

/**
 * A dynamic map layer: id, name and icon; requestedLayer once its data was asked.
 */
public class DynamicLayerInfo {

    private String fid;
    private String name;
    private String picurl;
    /**
     * Stays false until setRequestedLayer(true) is called; nothing here resets it.
     */
    private boolean requestedLayer;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public boolean isRequestedLayer() {
        return requestedLayer;
    }

    public void setRequestedLayer(boolean requestedLayer) {
        this.requestedLayer = requestedLayer;
    }
}
