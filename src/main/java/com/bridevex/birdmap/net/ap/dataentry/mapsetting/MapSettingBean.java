/*
 * Holds the two map switches, lockMap and screenOn, as plain strings with getters and setters.
 * Nothing here turns them into booleans, so callers compare the text itself.
 */
package com.bridevex.birdmap.net.ap.dataentry.mapsetting;

/**
 * The map settings kept on the server: "1" or "0".
 */
public class MapSettingBean {

    private String lockMap;
    private String screenOn;

    public String getLockMap() {
        return lockMap;
    }

    public void setLockMap(String lockMap) {
        this.lockMap = lockMap;
    }

    public String getScreenOn() {
        return screenOn;
    }

    public void setScreenOn(String screenOn) {
        this.screenOn = screenOn;
    }
}
