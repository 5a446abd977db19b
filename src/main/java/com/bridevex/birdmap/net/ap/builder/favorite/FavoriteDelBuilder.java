/*
 * Builds the JSON body for deleting favorite points and wraps it in a FavoriteDelRequester.
 * Callers choose single mode with setOnePoi or batch mode with setDeleteList. They must then call
 * onData to fill the object field before build, because build only forwards that field. Each point
 * becomes an object with fid, oname and address keys, and all of them sit in one array under the
 * "navipoint" key.
 */
package com.bridevex.birdmap.net.ap.builder.favorite;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.favorite.FavoriteDelRequester;
import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.minimap.data.POI;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteDelBuilder extends BaseApRequesterBuilder<FavoriteDelRequester> {

    /**
     * Request body. It is null until onData runs, and each onData call replaces it with a new
     * object.
     */
    private JSONObject object;
    private List<FavoriteBean> favoriteBeanList;
    private List<FavoriteBean> deleteList;
    private boolean[] mPoiitem;
    private List<POI> mPoilist;
    /**
     * Set by setOnePoi and cleared by setIsOneFalse; it decides which branch onData takes.
     */
    private boolean isOne = false;
    private FavoriteBean poi = null;
    public FavoriteDelBuilder(Context context) {
        super(context);
    }

    public FavoriteDelBuilder setFavoribeanList(List<FavoriteBean> favoriteBeanList) {
        this.favoriteBeanList = favoriteBeanList;
        return this;
    }

    public FavoriteDelBuilder setBooleanArray(boolean[] mPoiitem) {
        this.mPoiitem = mPoiitem;
        return this;
    }

    public FavoriteDelBuilder setListPoi(List<POI> mPoilist){
        this.mPoilist = mPoilist;
        return this;
    }

    public FavoriteDelBuilder setOnePoi(FavoriteBean poi){
        isOne = true;
        this.poi =poi;
        return this;
    }

    public FavoriteDelBuilder setDeleteList(List<FavoriteBean> deleteList){
        this.deleteList = deleteList;
        return this;
    }

    /**
     * Returns to batch mode but leaves poi in place, so setOnePoi must be called again to get back
     * to single mode.
     */
    public void setIsOneFalse(){
        isOne = false;
    }
    public void onData(){
        object = new JSONObject();
        JSONArray array = new JSONArray();
        // Single mode needs both the flag and a non-null bean. setOnePoi(null) sets the flag but
        // still falls through to the batch branch, which then needs deleteList to be set.
        if (isOne && (poi != null)){

            JSONObject userdetail = new JSONObject();
            try {
                userdetail.put("fid", poi.getMd5key());
                userdetail.put("oname",poi.getOname());
                userdetail.put("address",poi.getAddress());
                array.put(userdetail);
                object.put("navipoint", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else {
            // The batch branch requires deleteList to be non-null. With two beans the body becomes
            // {"navipoint":[{fid,oname,address},{fid,oname,address}]} in list order. An empty list
            // leaves the body with no navipoint key, because that key is written only inside the
            // loop.
            for (int i = 0;i<deleteList.size();i++){
                FavoriteBean fav = deleteList.get(i);
                JSONObject userdetail = new JSONObject();
                // A JSONException is printed and the loop goes on, so a bean that fails is left
                // out of the array while the rest are still added.
                try {
                    userdetail.put("fid", fav.getMd5key());
                    userdetail.put("oname",fav.getOname());
                    userdetail.put("address",fav.getAddress());
                    array.put(userdetail);
                    object.put("navipoint", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }



    }
    @Override
    public FavoriteDelRequester build() {
        // Passes whatever onData last produced; if onData was never called, the requester gets
        // null.
        return new FavoriteDelRequester(mContext, object);
    }
}
