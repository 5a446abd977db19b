/*
 * Collects a bus line name and a city code and gives both, with the inherited context, to a new
 * GetBusLineToSationRequester. The city code may be set directly or taken from the switched city
 * of SwitchedCurrentCityHelp. Whichever of setCityCode and useSwitchedCode runs last decides the
 * value, except that a null switched city changes nothing.
 */
package com.bridevex.birdmap.net.ap.builder.realtime_bus;

import android.content.Context;

import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.realtime_bus.GetBusLineToSationRequester;
import com.bridevex.dataset.dao.cityinfo.City;

public class CalcBusStationRequesBuilder extends BaseApRequesterBuilder<GetBusLineToSationRequester> {

    private String mBusName = null;
    private String mCityCode = null;
    private int mMethod = 0;

    public CalcBusStationRequesBuilder(Context context) {
        super(context);
    }

    public CalcBusStationRequesBuilder useSwitchedCode() {
        City city = SwitchedCurrentCityHelp.getInstance().getSwitchCity();
        return setCityCodeByCity(city);
    }

    private CalcBusStationRequesBuilder setCityCodeByCity(City city) {
        if (city != null) {
            mCityCode = city.getCitycode();
        }
        return this;
    }

    public CalcBusStationRequesBuilder setBusName(String name) {
        mBusName = name;
        return this;
    }

    public CalcBusStationRequesBuilder setCityCode(String code) {
        mCityCode = code;
        return this;
    }

    @Override
    public GetBusLineToSationRequester build() {
        return new GetBusLineToSationRequester(mContext, mBusName, mCityCode);
    }
}
