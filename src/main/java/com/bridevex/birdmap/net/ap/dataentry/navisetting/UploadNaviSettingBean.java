/*
 * Mutable bean collecting navigation settings for an upload: each setting is a String with a
 * getter and setter, plus a boolean change flag. Its setting names match NaviSettingBean's, except
 * that it has no tel, insertTime or updateTime, and strategy is a String here but an int there.
 * Four setters return this for chaining; the rest return void, so a chain must end before calling
 * one of those.
 */
package com.bridevex.birdmap.net.ap.dataentry.navisetting;

public class UploadNaviSettingBean {

    private String naviConfig;
    private String speedInfo;
    private String sharkPhone;
    private String crossenlarge;
    private String trafficInfo;
    private String trafficSpeed;
    private String carFront;
    private String strategy;
    private String volume;
    private String screenOn;
    private String routeInfo;
    private String daynightmode;
    private String simplify;
    private String hud;
    private String inductionofpanel;
    private String trafficJam;
    /**
     * isChange is not a setting; it is read and written only through isChange and setChange, and
     * it stays false until set.
     */
    private boolean isChange;

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean isChange) {
        this.isChange = isChange;
    }

    public String getNaviConfig() {
        return naviConfig;
    }

    /**
     * Setters store values as given, with no null or range checks, so empty or null strings pass
     * straight through to whatever serializes the bean.
     */
    public void setNaviConfig(String naviConfig) {
        this.naviConfig = naviConfig;
    }

    public String getSharkPhone() {
        return sharkPhone;
    }

    public void setSharkPhone(String sharkPhone) {
        this.sharkPhone = sharkPhone;
    }

    public String getCarFront() {
        return carFront;
    }

    public void setCarFront(String carFront) {
        this.carFront = carFront;
    }

    public String getTrafficInfo() {
        return trafficInfo;
    }

    public void setTrafficInfo(String trafficInfo) {
        this.trafficInfo = trafficInfo;
    }

    public String getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(String routeInfo) {
        this.routeInfo = routeInfo;
    }

    /**
     * strategy stays a String here, so copying from NaviSettingBean's int needs String.valueOf,
     * and copying back needs Integer.parseInt, which throws NumberFormatException on null or
     * non-numeric text.
     */
    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public String getScreenOn() {
        return screenOn;
    }

    public void setScreenOn(String screenOn) {
        this.screenOn = screenOn;
    }

    public String getSpeedInfo() {
        return speedInfo;
    }

    public void setSpeedInfo(String speedInfo) {
        this.speedInfo = speedInfo;
    }

    public String getHud() {
        return hud;
    }

    public void setHud(String hud) {
        this.hud = hud;
    }

    public String getTrafficSpeed() {
        return trafficSpeed;
    }

    public void setTrafficSpeed(String trafficSpeed) {
        this.trafficSpeed = trafficSpeed;
    }

    public String getTrafficJam() {
        return trafficJam;
    }

    public void setTrafficJam(String trafficJam) {
        this.trafficJam = trafficJam;
    }

    public String getDaynightmode() {
        return daynightmode;
    }

    /**
     * Returns this, so calls such as setDaynightmode(a).setVolume(b) chain; setCrossenlarge,
     * setInductionofpanel and setVolume do the same.
     */
    public UploadNaviSettingBean setDaynightmode(String daynightmode) {
        this.daynightmode = daynightmode;
        return this;
    }

    public String getCrossenlarge() {
        return crossenlarge;
    }

    public UploadNaviSettingBean setCrossenlarge(String crossenlarge) {
        this.crossenlarge = crossenlarge;
        return this;
    }

    public String getInductionofpanel() {
        return inductionofpanel;
    }

    public UploadNaviSettingBean setInductionofpanel(String inductionofpanel) {
        this.inductionofpanel = inductionofpanel;
        return this;
    }

    public String getVolume() {
        return volume;
    }

    public UploadNaviSettingBean setVolume(String volume) {
        this.volume = volume;
        return this;
    }

    public String getSimplify() {
        return simplify;
    }

    /**
     * Like most setters, setSimplify returns void, so it can only end a chain, never sit in the
     * middle of one.
     */
    public void setSimplify(String simplify) {
        this.simplify = simplify;
    }
}
