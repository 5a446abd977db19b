/*
 * Fetches dish-live items for a map area. The stored points are joined into one string by
 * LatLngParser, posted to "get_map_food_list", and the reply is parsed as
 * GetMapDishLiveResultBean.
 */
package com.bridevex.birdmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.minimap.map.CDPoint;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetMapDishLivePostContent;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetMapDishLiveResultBean;
import com.bridevex.birdmap.util.LatLngParser;

import java.util.List;

public class GetMapDishLiveRequester extends BaseDishLiveRequester<GetMapDishLivePostContent, GetMapDishLiveResultBean> {

    private List<CDPoint> mPoints = null;

    public GetMapDishLiveRequester(Context context, List<CDPoint> points) {
        super(context);
        // Only the list reference is stored, so changes the caller makes to the list before
        // getPostContent runs still reach the request.
        mPoints = points;
    }

    @Override
    protected GetMapDishLivePostContent getPostContent() {
        // Both separator arguments given to parseLngLatStr are ";".
        return new GetMapDishLivePostContent(LatLngParser.parseLngLatStr(mPoints, ";", ";"));
    }

    @NonNull
    @Override
    public Class getResultType() {
        return GetMapDishLiveResultBean.class;
    }

    @Override
    protected String getFunction() {
        return "get_map_food_list";
    }


}
