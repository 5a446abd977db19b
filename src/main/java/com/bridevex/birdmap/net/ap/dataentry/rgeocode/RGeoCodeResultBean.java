package com.bridevex.birdmap.net.ap.dataentry.rgeocode;

import java.util.List;

/**
 * The reverse-geocoding reply: one RGeoCodeBean per point asked, in the order of the request.
 */
public class RGeoCodeResultBean {

    private String status;
    private List<RGeoCodeBean> result;

    public String getStatus() {
        return status;
    }

    public List<RGeoCodeBean> getResult() {
        return result;
    }
}
