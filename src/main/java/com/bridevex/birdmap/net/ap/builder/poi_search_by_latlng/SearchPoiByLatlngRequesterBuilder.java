/*
 * Gathers a search keyword and a center coordinate and hands both, with the inherited context, to
 * a new SearchPoiByLatlngRequester. Either value may be set directly or both may be taken from a
 * POI; build reads the fields as they stand, so an unset one goes through as null.
 */
package com.bridevex.birdmap.net.ap.builder.poi_search_by_latlng;

import android.content.Context;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.poi_search_by_latlng.SearchPoiByLatlngRequester;
import com.bridevex.minimap.data.POI;

public class SearchPoiByLatlngRequesterBuilder extends BaseApRequesterBuilder<SearchPoiByLatlngRequester> {
    private String mKeyWord;
    private LatLng mCenterPoint;

    public SearchPoiByLatlngRequesterBuilder(Context context) {
        super(context);
    }

    public SearchPoiByLatlngRequesterBuilder setKeyWord(String mKeyWord) {
        this.mKeyWord = mKeyWord;
        return this;
    }

    public SearchPoiByLatlngRequesterBuilder setCenterPoint(LatLng mCenterPoint) {
        this.mCenterPoint = mCenterPoint;
        return this;
    }

    public SearchPoiByLatlngRequesterBuilder usePoi(POI poi) {
        if (null != poi) {
            setKeyWord(poi.getmName());
            // Builds a fresh LatLng from the latitude and longitude fields of the POI's point; a
            // null POI skips both assignments.
            setCenterPoint(new LatLng(poi.getLatLngPoint().latitude, poi.getLatLngPoint().longitude));
        }
        return this;
    }

    @Override
    public SearchPoiByLatlngRequester build() {
        return new SearchPoiByLatlngRequester(mContext, mKeyWord, mCenterPoint);
    }
}
