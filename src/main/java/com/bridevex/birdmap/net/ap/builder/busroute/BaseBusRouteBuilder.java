/*
 * Shared state for the bus-line query builders: fields common to every line request, with
 * defaults, and setters that store a value and return the builder so calls can be chained.
 * Subclasses read these fields in build().
 */
package com.bridevex.birdmap.net.ap.builder.busroute;

import android.content.Context;

import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;

public abstract class BaseBusRouteBuilder<TReq extends HttpTaskAp> extends BaseApRequesterBuilder<TReq> {
    /**
     * Defaults until a setter runs are 1, 10 and 1; mCityCode stays null and mLineType 0.
     */
    protected int mResData = 1;
    protected String mCityCode;
    protected int mNumber = 10;
    protected int mBatch = 1;
    protected int mLineType;

    public BaseBusRouteBuilder(Context context) {
        super(context);
    }

    /**
     * Returns the builder typed as this base class, so later chained calls reach only methods
     * declared here or in its parents; the same holds for every setter below.
     */
    public BaseBusRouteBuilder setResData(int resData) {
        mResData = resData;
        return this;
    }

    public BaseBusRouteBuilder setCityCode(String cityCode) {
        mCityCode = cityCode;
        return this;
    }

    public BaseBusRouteBuilder setNumber(int number) {
        mNumber = number;
        return this;
    }

    public BaseBusRouteBuilder setBatch(int batch) {
        mBatch = batch;
        return this;
    }
    public BaseBusRouteBuilder setLineType(int lineType) {
        mLineType = lineType;
        return this;
    }
}
