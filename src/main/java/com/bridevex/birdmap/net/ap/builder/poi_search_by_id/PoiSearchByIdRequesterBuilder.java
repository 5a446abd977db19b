/*
 * Collects a POI id and its new-type value through chained setters, then passes both with the
 * inherited context to a new PoiSearchByIdRequester. build reads whatever was stored last, so a
 * setter called after usePoi overrides it.
 */
package com.bridevex.birdmap.net.ap.builder.poi_search_by_id;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.poi_search_by_id.PoiSearchByIdRequester;
import com.bridevex.minimap.data.POI;

public class PoiSearchByIdRequesterBuilder extends BaseApRequesterBuilder<PoiSearchByIdRequester> {
    String mPoiId, mNewType;

    public PoiSearchByIdRequesterBuilder(Context context) {
        super(context);
    }

    public PoiSearchByIdRequesterBuilder setPoiId(String poiId) {
        mPoiId = poiId;
        return this;
    }

    public PoiSearchByIdRequesterBuilder setNewType(String type) {
        mNewType = type;
        return this;
    }

    public PoiSearchByIdRequesterBuilder usePoi(POI poi) {
        // A null POI is ignored, so any id and type already set stay in place.
        if (null != poi) {
            setNewType(poi.mnewtype);
            setPoiId(poi.mId);
        }
        return this;
    }

    @Override
    public PoiSearchByIdRequester build() {
        return new PoiSearchByIdRequester(mContext, mPoiId, mNewType);
    }
}
