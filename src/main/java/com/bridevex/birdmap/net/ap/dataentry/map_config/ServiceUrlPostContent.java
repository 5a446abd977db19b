/*
 * Holds two longitude/latitude pairs and a type, all as Strings, for a service URL post body. The
 * only constructor takes all five values, so an instance starts fully populated, and each setter
 * can later replace one.
 */
package com.bridevex.birdmap.net.ap.dataentry.map_config;

public class ServiceUrlPostContent {

    private String maplng;
    private String maplat;
    private String loclng;
    private String loclat;
    private String type;


    /**
     * All five arguments are Strings in the order maplng, maplat, loclng, loclat, type, so
     * swapping longitude and latitude or map and loc compiles silently; check the order at call
     * sites.
     */
    public ServiceUrlPostContent(String maplng, String maplat, String loclng, String loclat, String type) {
        this.maplng = maplng;
        this.maplat = maplat;
        this.loclng = loclng;
        this.loclat = loclat;
        this.type = type;
    }

    public String getMaplng() {
        return maplng;
    }

    public void setMaplng(String maplng) {
        this.maplng = maplng;
    }

    public String getMaplat() {
        return maplat;
    }

    public void setMaplat(String maplat) {
        this.maplat = maplat;
    }

    public String getLoclng() {
        return loclng;
    }

    public void setLoclng(String loclng) {
        this.loclng = loclng;
    }

    public String getLoclat() {
        return loclat;
    }

    public void setLoclat(String loclat) {
        this.loclat = loclat;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
