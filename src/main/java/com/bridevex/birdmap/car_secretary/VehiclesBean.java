/*
 * Plain holder pairing a car id with a user number, both Strings, with no checks in its setters.
 */
package com.bridevex.birdmap.car_secretary;

public class VehiclesBean {
    private String mCarId;
    private String mUserNumber;

    public String getmCarId() {
        return mCarId;
    }

    public void setmCarId(String mCarId) {
        this.mCarId = mCarId;
    }

    public String getmUserNumber() {
        return mUserNumber;
    }

    public void setmUserNumber(String mUserNumber) {
        this.mUserNumber = mUserNumber;
    }
}
