/*
 * Collects the parameters of a nearby-station query and turns them into a
 * GetAroundStationRequester. The point comes from a LatLng, from a converted GeoPoint or from the
 * latest GPS fix, and range, station name and mStype join the inherited station fields.
 */
package com.bridevex.birdmap.net.ap.builder.busroute;

import android.content.Context;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.net.ap.requester.busroute.GetAroundStationRequester;
import com.bridevex.minimap.GpsController;
import com.bridevex.navi.tools.NaviUtilTools;

//根据经纬度查询周边站点数据
public class GetAroundStationRequestBuilder extends BaseBusStationRequesterBuilder<GetAroundStationRequester> {
    /**
     * Range is 1000 unless setRange is called; the other fields here start null or 0.
     */
    int mRange = 1000;
    LatLng mMc;
    String mStationName;
    int mStype;

    public GetAroundStationRequestBuilder(Context context){
        super(context);
    }

    /**
     * Same conversion as the nearby-line builder: pixel x and y go through pixelsToLatLong, y is
     * passed first, and a null point changes nothing.
     */
    public GetAroundStationRequestBuilder setMc(GeoPoint mGeopoint){
        if (mGeopoint != null) {
            CDPoint latLong = NaviUtilTools.pixelsToLatLong(mGeopoint.x, mGeopoint.y);
            return setMc(new LatLng(latLong.y, latLong.x));
        }
        return this;
    }
    /**
     * Needs both a GpsController instance and a latest fix; if either is missing, mMc keeps
     * whatever was set before.
     */
    public GetAroundStationRequestBuilder useLocation(){
        if (GpsController.instance() != null) {
            GeoPoint geoPoint = GpsController.instance().getLatestLocation();
            if (geoPoint != null) {
                setMc(geoPoint);
            }
        }
        return this;
    }

    public GetAroundStationRequestBuilder setMc(LatLng mc) {
        this.mMc = mc;
        return this;
    }

    public GetAroundStationRequestBuilder setStationName(String stationName) {
        this.mStationName = stationName;
        return this;
    }

    public GetAroundStationRequestBuilder setRange(int mRange) {
        this.mRange = mRange;
        return this;
    }

    public GetAroundStationRequestBuilder setmStype(int mStype) {
        this.mStype = mStype;
        return this;
    }

    @Override
    public GetAroundStationRequester build() {
        return new GetAroundStationRequester( mContext,  mStationName, mMc,  mRange,  mResData,  mCityCode,  mNumber,  mBatch, mStype);
    }
}
