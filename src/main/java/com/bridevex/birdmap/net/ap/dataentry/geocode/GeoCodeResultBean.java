package com.bridevex.birdmap.net.ap.dataentry.geocode;

/**
 * The geocoding reply: status "success" with the point of the address asked.
 */
public class GeoCodeResultBean {

    private String status;
    private ResultBean result;

    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String latitude;
        private String longitude;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
