/*
 * Collects a station-name query, with an optional line type, LatLng point and exact flag, and
 * passes these with the inherited station fields to a GetStationByNameRequester.
 */
package com.bridevex.birdmap.net.ap.builder.busroute;

import android.content.Context;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.net.ap.requester.busroute.GetStationByNameRequester;

//根据站点名称、公交类型、中心点查询站点数据
public class GetStationByNameRequestBuilder extends BaseBusStationRequesterBuilder<GetStationByNameRequester> {
    /**
     * Defaults are an empty name, line type 0, no point and exact off. The line type lives here
     * because the station base class has none.
     */
    String mStationName = "";
    int mLineType = 0;
    LatLng mMc;
    boolean mExact = false;

    public GetStationByNameRequestBuilder(Context context){
        super(context);
    }

    public GetStationByNameRequestBuilder setStationName(String stationName) {
        this.mStationName = stationName;
        return this;
    }

    public GetStationByNameRequestBuilder setLineType(int lineType) {
        this.mLineType = lineType;
        return this;
    }

    public GetStationByNameRequestBuilder setExact(boolean exact) {
        this.mExact = exact;
        return this;
    }

    /**
     * Takes a LatLng only; unlike the nearby builders, there is no GeoPoint or GPS variant.
     */
    public GetStationByNameRequestBuilder setMc(LatLng mc) {
        this.mMc = mc;
        return this;
    }

    @Override
    public GetStationByNameRequester build() {
        return new GetStationByNameRequester(mContext, mStationName, mMc, mLineType, mExact, mResData, mCityCode, mNumber, mBatch);
    }
}
