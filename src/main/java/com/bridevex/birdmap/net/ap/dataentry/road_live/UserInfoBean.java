/*
 * Holds the user's road-live profile, with name, sex, phone and picture URL kept as strings that
 * are read only through getters.
 */
package com.bridevex.birdmap.net.ap.dataentry.road_live;

/**
 * The road-live profile of the user.
 */
public class UserInfoBean {

    private String name;
    private String sex;
    private String phone;
    private String pic_url;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getPic_url() {
        return pic_url;
    }
}
