/*
 * Public-field holder for navigation settings; strategy is the only int and the rest are Strings,
 * and it also carries tel, insertTime and updateTime, which UploadNaviSettingBean lacks.
 */
package com.bridevex.birdmap.net.ap.dataentry.navisetting;

public class NaviSettingBean {

    public String naviConfig;
    public String speedInfo;
    public String sharkPhone;
    public String crossenlarge;
    public String trafficInfo;
    public String tel;
    public String trafficSpeed;
    public String carFront;
    public int strategy;
    public String volume;
    public String screenOn;
    public String routeInfo;
    public String insertTime;
    public String updateTime;
    public String daynightmode;
    public String simplify;
    public String hud;
    public String inductionofpanel;
    public String trafficJam;
}
