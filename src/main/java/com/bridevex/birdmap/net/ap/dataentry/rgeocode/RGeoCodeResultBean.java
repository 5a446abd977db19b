package com.bridevex.birdmap.net.ap.dataentry.rgeocode;

import java.util.ArrayList;

/**
 * The reverse-geocoding reply: one RGeoCodeBean per point asked, in the order of the request.
 */
public class RGeoCodeResultBean {

    private String status;
    private ArrayList<RGeoCodeBean> result;

    public String getStatus() {
        return status;
    }

    public ArrayList<RGeoCodeBean> getResult() {
        return result;
    }
}
