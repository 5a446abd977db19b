/*
 * Shared state for the bus-station query builders, kept apart from the line builders: there is no
 * line type, and mResData starts at 0 rather than 1. Setters store a value and return the builder
 * for chaining, and subclasses read the fields in build().
 */
package com.bridevex.birdmap.net.ap.builder.busroute;

import android.content.Context;

import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.dataset.dao.cityinfo.City;

public abstract class BaseBusStationRequesterBuilder<TReq extends HttpTaskAp> extends BaseApRequesterBuilder<TReq> {
    protected int mResData = 0;
    protected String mCityCode;
    protected int mNumber = 10;
    protected int mBatch = 1;

    public BaseBusStationRequesterBuilder(Context context) {
        super(context);
    }

    public BaseBusStationRequesterBuilder setResData(int resData) {
        mResData = resData;
        return this;
    }

    public BaseBusStationRequesterBuilder setCityCode(String cityCode) {
        mCityCode = cityCode;
        return this;
    }

    /**
     * Copies the city code of the city held by SwitchedCurrentCityHelp. When no city is held, any
     * code set earlier stays, so the order of this call and setCityCode decides which code is
     * used.
     */
    public BaseBusStationRequesterBuilder useSwitchCityCode() {
        City city = SwitchedCurrentCityHelp.getInstance().getSwitchCity();
        if (city != null) {
            setCityCode(city.getCitycode());
        }
        return this;
    }

    public BaseBusStationRequesterBuilder setNumber(int number) {
        mNumber = number;
        return this;
    }

    public BaseBusStationRequesterBuilder setBatch(int batch) {
        mBatch = batch;
        return this;
    }
}
