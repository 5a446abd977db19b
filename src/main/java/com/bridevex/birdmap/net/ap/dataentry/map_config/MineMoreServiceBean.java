package com.bridevex.birdmap.net.ap.dataentry.map_config;

/**
 * One extra service of the "mine" page.
 */
public class MineMoreServiceBean {

    private String name;
    private String service_type;

    public String getName() {
        return name;
    }

    public String getService_type() {
        return service_type;
    }
}
