/*
 * Turns the route items marked true in a parallel boolean array into a JSON delete body and wraps
 * it in a FavoriteDelRouteRequester. onData must run after both setters and before build, because
 * build only forwards the object that onData fills.
 */
package com.bridevex.birdmap.net.ap.builder.favorite;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.favorite.FavoriteDelRouteRequester;
import com.bridevex.minimap.save.helper.RouteItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteDelRouteBuilder extends BaseApRequesterBuilder<FavoriteDelRouteRequester> {

    private JSONObject object;
    private List<RouteItem> favoriteRouteItemList;
    /**
     * Flags matched to favoriteRouteItemList by index; true marks a route for deletion.
     */
    private boolean[] mPoiitem;

    public FavoriteDelRouteBuilder(Context context) {
        super(context);
    }

    public FavoriteDelRouteBuilder setFavoriRouteItemList(List<RouteItem> list) {
        this.favoriteRouteItemList = list;
        return this;
    }

    public FavoriteDelRouteBuilder setBooleanArray(boolean[] mPoiitem) {
        this.mPoiitem = mPoiitem;
        return this;
    }

    public void onData(){
        object = new JSONObject();
        JSONArray array = new JSONArray();
        // mPoiitem is read by list position, so it must be at least as long as the list. With
        // three routes and flags {true,false,true}, navipoint holds entries for routes 0 and 2,
        // each with its id and custom_name. If no flag is true, the body has no navipoint key.
        for (int i = 0;i<favoriteRouteItemList.size();i++){
            if (mPoiitem[i]){
                RouteItem item = favoriteRouteItemList.get(i);
                JSONObject userdetail = new JSONObject();
                try {
                    userdetail.put("id", item.getKeyId());
                    userdetail.put("custom_name",item.route_name);
                    array.put(userdetail);
                    object.put("navipoint", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }
    @Override
    public FavoriteDelRouteRequester build() {
        // The requester receives a null body if onData was not called first.
        return new FavoriteDelRouteRequester(mContext, object);
    }
}
