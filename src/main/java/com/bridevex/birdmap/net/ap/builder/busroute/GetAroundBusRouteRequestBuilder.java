/*
 * Collects the parameters of a query for bus lines near a point and turns them into a
 * GetAroundBusRouteRequester. The point comes from a LatLng, from a map GeoPoint that is converted
 * first, or from the latest GPS fix. Range and bus name join the inherited line fields, and
 * build() passes them all in one call.
 */
package com.bridevex.birdmap.net.ap.builder.busroute;

import android.content.Context;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.net.ap.requester.busroute.GetAroundBusRouteRequester;
import com.bridevex.minimap.GpsController;
import com.bridevex.navi.tools.NaviUtilTools;

public class GetAroundBusRouteRequestBuilder extends BaseBusRouteBuilder<GetAroundBusRouteRequester> {
    /**
     * Starts at 0 here, unlike the nearby-station builder's 1000.
     */
    private int mRange;
    private String mBusName;
    private LatLng mMc;

    public GetAroundBusRouteRequestBuilder(Context context){
        super(context);
    }


    /**
     * Converts the point's pixel x and y with NaviUtilTools.pixelsToLatLong, then passes the
     * result's y first and its x second to LatLng. A null point leaves the stored value unchanged.
     */
    public GetAroundBusRouteRequestBuilder setMc(GeoPoint mGeopoint){
        if (mGeopoint != null) {
            CDPoint latLong = NaviUtilTools.pixelsToLatLong(mGeopoint.x, mGeopoint.y);
            return setMc(new LatLng(latLong.y, latLong.x));
        }
        return this;
    }

    public GetAroundBusRouteRequestBuilder setMc(LatLng mc) {
        this.mMc = mc;
        return this;
    }

    /**
     * Uses the latest fix only when both the GpsController instance and its fix exist. Otherwise
     * the builder comes back untouched, so a value set earlier by setMc stays.
     */
    public GetAroundBusRouteRequestBuilder useLocation(){
        if (GpsController.instance() != null) {
            GeoPoint geoPoint = GpsController.instance().getLatestLocation();
            if (geoPoint != null) {
                setMc(geoPoint);
            }
        }
        return this;
    }


    public GetAroundBusRouteRequestBuilder setRange(int mRange) {
        this.mRange = mRange;
        return this;
    }

    public GetAroundBusRouteRequestBuilder setBusName(String mBusName) {
        this.mBusName = mBusName;
        return this;
    }

    @Override
    public GetAroundBusRouteRequester build() {
        return new GetAroundBusRouteRequester(mContext, mMc, mRange, mBusName, mResData, mCityCode, mNumber, mBatch, mLineType);
    }
}
