/*
 * Collects a POI id and type, directly or from a POI object, and creates a
 * BirdPoiSearchByIdRequester from them.
 */
package com.bridevex.birdmap.net.ap.builder.bird_poi_search_by_id;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.bird_poi_search_by_id.BirdPoiSearchByIdRequester;
import com.bridevex.minimap.data.POI;

public class BirdPoiSearchByIdRequesterBuilder extends BaseApRequesterBuilder<BirdPoiSearchByIdRequester> {

    /**
     * Package-private, and null until a setter or usePoi fills them.
     */
    String mPoiId;
    String mNewType;

    public BirdPoiSearchByIdRequesterBuilder(Context context) {
        super(context);
    }

    public BirdPoiSearchByIdRequesterBuilder setPoiId(String poiId) {
        mPoiId = poiId;
        return this;
    }

    public BirdPoiSearchByIdRequesterBuilder setNewType(String newType) {
        mNewType = newType;
        return this;
    }

    /**
     * Copies the id and new type from the POI; a null POI leaves any earlier values unchanged.
     */
    public BirdPoiSearchByIdRequesterBuilder usePoi(POI poi){
        if (poi != null){
            setNewType(poi.mnewtype);
            setPoiId(poi.mId);
        }
        return this;
    }

    @Override
    public BirdPoiSearchByIdRequester build() {
        // Values never set are passed to the requester as null.
        return new BirdPoiSearchByIdRequester(mContext,mPoiId,mNewType);
    }
}
