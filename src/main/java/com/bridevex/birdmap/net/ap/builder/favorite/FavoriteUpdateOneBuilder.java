package com.bridevex.birdmap.net.ap.builder.favorite;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.favorite.FavoriteUpdateOneRequester;
import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.minimap.data.POI;

import java.util.List;

import org.json.JSONArray;

/**
 * Builder for the update-one-favorite requester. It has the same chained setters as
 * FavoriteAddBuilder.
 */
public class FavoriteUpdateOneBuilder extends BaseApRequesterBuilder<FavoriteUpdateOneRequester>{

    private String mPoiid;
    private String mName;
    private JSONArray mdata;
    private String mLongitude;
    private String mLatitude;
    private POI mPoi;
    private String mCategory;
    private List<POI> mList;
    private List<FavoriteBean> mFlist;

    public FavoriteUpdateOneBuilder(Context context) {
        super(context);
    }

    public FavoriteUpdateOneBuilder setmPoiid(String poiid) {
        this.mPoiid = poiid;
        return this;
    }

    public FavoriteUpdateOneBuilder setmName(String name) {
        this.mName = name;
        return this;
    }

    public FavoriteUpdateOneBuilder setFavorData(JSONArray data) {
        this.mdata = data;
        return this;
    }

    public FavoriteUpdateOneBuilder setmLongitude(String longitude) {
        this.mLongitude = longitude;
        return this;
    }

    public FavoriteUpdateOneBuilder setmLatitude(String latitude) {
        this.mLatitude = latitude;
        return this;
    }


    public FavoriteUpdateOneBuilder setPoi(POI poi) {
        this.mPoi = poi;
        return this;
    }

    public FavoriteUpdateOneBuilder setmCategory(String category) {
        this.mCategory = category;
        return this;
    }

    public FavoriteUpdateOneBuilder setListPOi(List<POI> poilist){
        this.mList = poilist;
        return this;
    }

    public FavoriteUpdateOneBuilder setFavoribeanList(List<FavoriteBean> favoribeanlist){
        this.mFlist = favoribeanlist;
        return this;
    }

    /**
     * The requester gets only the context and the FavoriteBean list, which may be null if it was
     * never set. The other stored values stay in the builder.
     */
    @Override
    public FavoriteUpdateOneRequester build() {
        return new FavoriteUpdateOneRequester(mContext,mFlist);
    }
}
