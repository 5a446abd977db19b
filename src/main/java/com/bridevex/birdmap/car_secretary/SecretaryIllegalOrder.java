/*
 * Plain holder for one violation order, built with setters and shown field by field in
 * IllegalOrderFragment's list rows. It does not override equals or hashCode, so the lists that
 * hold it compare by reference. Money is kept as a String and shown as-is after a currency sign;
 * the violation count is an int.
 */
package com.bridevex.birdmap.car_secretary;

public class SecretaryIllegalOrder {
    private String mOrderId;
    private String mCarId;
    private String mBornTime;
    private String mTotalMoney;
    /**
     * Stored as a String through its accessors; the list rows use a fixed image instead of this
     * value.
     */
    private String mOrderState;
    private int mTotalCount;

    public String getmOrderId() {
        return mOrderId;
    }

    public void setmOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public String getmBornTime() {
        return mBornTime;
    }

    public void setmBornTime(String mBornTime) {
        this.mBornTime = mBornTime;
    }

    public String getmTotalMoney() {
        return mTotalMoney;
    }

    public void setmTotalMoney(String mTotalMoney) {
        this.mTotalMoney = mTotalMoney;
    }

    public String getmCarId() {
        return mCarId;
    }

    public void setmCarId(String mCarId) {
        this.mCarId = mCarId;
    }

    public String getmOrderState() {
        return mOrderState;
    }

    public void setmOrderState(String mOrderState) {
        this.mOrderState = mOrderState;
    }

    public int getmTotalCount() {
        return mTotalCount;
    }

    public void setmTotalCount(int mTotalCount) {
        this.mTotalCount = mTotalCount;
    }
}
