/*
 * Holds a city's shortcut reply: a status string, the city code and the ShortCutBean list, which
 * getResult returns as the held list itself.
 */
package com.bridevex.birdmap.net.ap.dataentry.short_cut;

import java.util.ArrayList;

/**
 * The shortcuts of a city.
 */
public class ShortCutResultBean {

    private String status;
    private String citycode;
    private ArrayList<ShortCutBean> result;

    public String getStatus() {
        return status;
    }

    public String getCitycode() {
        return citycode;
    }

    public ArrayList<ShortCutBean> getResult() {
        return result;
    }
}
