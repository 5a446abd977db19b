/*
 * Stores favorite-point values through chained setters and turns them into a
 * FavoriteAddOneRequester. Every setter assigns one field and returns this builder. build forwards
 * only the context from BaseApRequesterBuilder and the FavoriteBean list, so setFavoribeanList has
 * to run before build if the requester is to get any data.
 */
package com.bridevex.birdmap.net.ap.builder.favorite;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.favorite.FavoriteAddOneRequester;
import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.minimap.data.POI;

import java.util.List;

import org.json.JSONArray;

public class FavoriteAddOneBuilder extends BaseApRequesterBuilder<FavoriteAddOneRequester> {

    private String mPoiid;
    private String mName;
    private JSONArray mdata;
    private String mLongitude;
    private String mLatitude;
    private POI mPoi;
    private String mCategory;
    private List<POI> mList;
    /**
     * Only this field reaches the requester; it is null until setFavoribeanList assigns it.
     */
    private List<FavoriteBean> mFlist;

    public FavoriteAddOneBuilder(Context context) {
        super(context);
    }

    public FavoriteAddOneBuilder setmPoiid(String poiid) {
        this.mPoiid = poiid;
        return this;
    }

    public FavoriteAddOneBuilder setmName(String name) {
        this.mName = name;
        return this;
    }

    public FavoriteAddOneBuilder setFavorData(JSONArray data) {
        this.mdata = data;
        return this;
    }

    public FavoriteAddOneBuilder setmLongitude(String longitude) {
        this.mLongitude = longitude;
        return this;
    }

    public FavoriteAddOneBuilder setmLatitude(String latitude) {
        this.mLatitude = latitude;
        return this;
    }


    public FavoriteAddOneBuilder setPoi(POI poi) {
        this.mPoi = poi;
        return this;
    }

    public FavoriteAddOneBuilder setmCategory(String category) {
        this.mCategory = category;
        return this;
    }

    public FavoriteAddOneBuilder setListPOi(List<POI> poilist) {
        this.mList = poilist;
        return this;
    }

    /**
     * The reference is stored directly, so the builder and the caller share one list object.
     */
    public FavoriteAddOneBuilder setFavoribeanList(List<FavoriteBean> favoribeanlist) {
        this.mFlist = favoribeanlist;
        return this;
    }

    @Override
    public FavoriteAddOneRequester build() {
        // Each call creates a new requester from the context and the current list; a null list is
        // passed as is when the setter was skipped.
        return new FavoriteAddOneRequester(mContext, mFlist);
    }
}
