/*
 * Collects favorite-point details through chained setters that each store one value and return the
 * same builder, then builds a FavoriteAddRequester. build reads only the context inherited from
 * BaseApRequesterBuilder and the FavoriteBean list, so callers must call setFavoribeanList before
 * build for the requester to receive a list.
 */
package com.bridevex.birdmap.net.ap.builder.favorite;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.favorite.FavoriteAddRequester;
import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.minimap.data.POI;

import java.util.List;

import org.json.JSONArray;

public class FavoriteAddBuilder extends BaseApRequesterBuilder<FavoriteAddRequester> {

    private String mPoiid;
    private String mName;
    private JSONArray mdata;
    private String mLongitude;
    private String mLatitude;
    private POI mPoi;
    private String mCategory;
    private List<POI> mList;
    /**
     * List that build hands to the requester; it stays null unless setFavoribeanList is called.
     */
    private List<FavoriteBean> mFlist;



    public FavoriteAddBuilder(Context context) {
        super(context);
    }

    public FavoriteAddBuilder setmPoiid(String poiid) {
        this.mPoiid = poiid;
        return this;
    }

    public FavoriteAddBuilder setmName(String name) {
        this.mName = name;
        return this;
    }

    public FavoriteAddBuilder setFavorData(JSONArray data) {
        this.mdata = data;
        return this;
    }

    public FavoriteAddBuilder setmLongitude(String longitude) {
        this.mLongitude = longitude;
        return this;
    }

    public FavoriteAddBuilder setmLatitude(String latitude) {
        this.mLatitude = latitude;
        return this;
    }


    public FavoriteAddBuilder setPoi(POI poi) {
        this.mPoi = poi;
        return this;
    }

    public FavoriteAddBuilder setmCategory(String category) {
        this.mCategory = category;
        return this;
    }

    public FavoriteAddBuilder setListPOi(List<POI> poilist) {
        this.mList = poilist;
        return this;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so changes made to that list before
     * build show up in what build passes on.
     */
    public FavoriteAddBuilder setFavoribeanList(List<FavoriteBean> favoribeanlist) {
        this.mFlist = favoribeanlist;
        return this;
    }

    @Override
    public FavoriteAddRequester build() {
        // Passes mContext and mFlist in that order and creates a fresh requester on every call, so
        // build may be called again with the same list.
        return new FavoriteAddRequester(mContext, mFlist);
    }
}
