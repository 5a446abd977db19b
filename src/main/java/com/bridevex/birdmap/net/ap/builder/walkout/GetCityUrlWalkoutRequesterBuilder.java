/*
 * Builds a GetCityUrlWalkoutRequester from three optional inputs: URL type strings, a map center
 * and a location point. The center and location can be given as CDPoint, or as GeoPoint, which
 * NaviUtilTools.pixelsToLatLong turns into a CDPoint first. They can also be filled from the
 * switched city or from the latest GpsController location. Each setter overwrites the earlier
 * value, so the last call wins. Anything never set reaches the requester as null.
 */
package com.bridevex.birdmap.net.ap.builder.walkout;

import android.content.Context;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.walkout.GetCityUrlWalkoutRequester;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.GpsController;
import com.bridevex.navi.tools.NaviUtilTools;

public class GetCityUrlWalkoutRequesterBuilder extends BaseApRequesterBuilder<GetCityUrlWalkoutRequester> {
    /**
     * Stays null unless setUrlTypes is called.
     */
    String[] mUrlTypes = null;
    CDPoint mMapCenter = null;
    CDPoint mLocPoint = null;

    public GetCityUrlWalkoutRequesterBuilder(Context context) {
        super(context);
    }

    /**
     * Stores the varargs array as given. Calling it with no arguments stores an empty array, not
     * null.
     */
    public GetCityUrlWalkoutRequesterBuilder setUrlTypes(String... uriTypes) {
        mUrlTypes = uriTypes;
        return this;
    }

    public GetCityUrlWalkoutRequesterBuilder setMapCenter(CDPoint center) {
        mMapCenter = center;
        return this;
    }

    public GetCityUrlWalkoutRequesterBuilder setLocPoint(CDPoint locPoint) {
        mLocPoint = locPoint;
        return this;
    }

    /**
     * Routes a GeoPoint through pixelsToLatLong to the CDPoint overload, so mMapCenter is always
     * held as a CDPoint.
     */
    public GetCityUrlWalkoutRequesterBuilder setMapCenter(GeoPoint center){
        return setMapCenter(NaviUtilTools.pixelsToLatLong(center));
    }

    /**
     * Same conversion as the GeoPoint setMapCenter overload, applied to the location point.
     */
    public GetCityUrlWalkoutRequesterBuilder setLocPoint(GeoPoint locPoint){
        return setLocPoint(NaviUtilTools.pixelsToLatLong(locPoint));
    }

    /**
     * Overwrites the map center with the switched city's longitude and latitude, if a city is switched.
     */
    public GetCityUrlWalkoutRequesterBuilder useSwitchCity(){
        SwitchedCurrentCityHelp cityHelp = SwitchedCurrentCityHelp.getInstance();
        final City city = cityHelp.getSwitchCity();
        if (city == null) {
            return this;
        }
        // Longitude is passed first, as in GetCityCoverageRequesterBuilder. For example, a city at
        // longitude 121.5 and latitude 31.2 gives CDPoint(121.5, 31.2).
        CDPoint center = new CDPoint(city.getLongitude().doubleValue(), city.getLatitude().doubleValue());
        return setMapCenter(center);
    }

    /**
     * Leaves mLocPoint untouched when there is no GpsController instance or it has no latest
     * location yet. Chaining still works either way.
     */
    public GetCityUrlWalkoutRequesterBuilder useLocation(){

        if(GpsController.instance() != null) {
            GeoPoint locPoint = GpsController.instance().getLatestLocation();
            if(locPoint != null){
                return setLocPoint(locPoint);
            }
        }
        return this;
    }

    @Override
    public GetCityUrlWalkoutRequester build() {
        // Arguments are passed in this order: center, location, then URL types.
        return new GetCityUrlWalkoutRequester(mContext, mMapCenter, mLocPoint, mUrlTypes);
    }
}
