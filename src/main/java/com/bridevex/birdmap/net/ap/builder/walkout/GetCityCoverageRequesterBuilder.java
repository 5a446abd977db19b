/*
 * Builds a GetCityCoverageRequester for one map center point. The caller sets the center directly,
 * or takes it from the city currently held by SwitchedCurrentCityHelp. Whichever of setMapCenter
 * or useSwitchCity runs last decides the center. If neither is called, build passes null.
 */
package com.bridevex.birdmap.net.ap.builder.walkout;

import android.content.Context;

import com.autonavi.minimap.map.CDPoint;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.walkout.GetCityCoverageRequester;
import com.bridevex.dataset.dao.cityinfo.City;

public class GetCityCoverageRequesterBuilder extends BaseApRequesterBuilder<GetCityCoverageRequester> {
    /**
     * Stays null until setMapCenter is called or useSwitchCity finds a city.
     */
    CDPoint mMapCenter = null;

    public GetCityCoverageRequesterBuilder(Context context) {
        super(context);
    }

    public GetCityCoverageRequesterBuilder setMapCenter(CDPoint center) {
        mMapCenter = center;
        return this;
    }

    public GetCityCoverageRequesterBuilder useSwitchCity(){
        SwitchedCurrentCityHelp cityHelp = SwitchedCurrentCityHelp.getInstance();
        final City city = cityHelp.getSwitchCity();
        // With no switched city, the builder returns unchanged and any center set earlier is kept.
        if (city == null) {
            return this;
        }

        // Longitude goes first and latitude second. For example, a city at longitude 116.4 and
        // latitude 39.9 gives CDPoint(116.4, 39.9).
        CDPoint center = new CDPoint(city.getLongitude().doubleValue(), city.getLatitude().doubleValue());
        return setMapCenter(center);
    }

    @Override
    public GetCityCoverageRequester build() {
        return new GetCityCoverageRequester(mContext, mMapCenter);
    }
}
