package com.bridevex.birdmap.cache.bean;

/**
 * A phone number and the encrypted token the server gave for it (stored as JSON).
 */
public class EncPhoneBean {

    private String phoneNum;
    private String token;

    public EncPhoneBean() {
    }

    public EncPhoneBean(String phoneNum, String token) {
        this.phoneNum = phoneNum;
        this.token = token;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
