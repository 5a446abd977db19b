package com.bridevex.birdmap.net.ap.dataentry.map_config;

/**
 * The page of a service and the data it opens with.
 */
public class ServiceUrlResultBean {

    private String url;
    private String data;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
