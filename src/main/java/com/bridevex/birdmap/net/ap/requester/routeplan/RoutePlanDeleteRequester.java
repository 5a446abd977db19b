/*
 * Posts a delete request for navigation-line favourites under type andmap_navi_collection with
 * function del_navi_line. The caller-supplied RouteLineDeleteNaviLines is stored and returned as
 * is from getPostContent. The base class serializes it, and the server reply is not parsed.
 */
package com.bridevex.birdmap.net.ap.requester.routeplan;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseJsonPostRequester;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineDeleteNaviLines;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路线规划收藏夹
 */
public class RoutePlanDeleteRequester extends BaseJsonPostRequester<RouteLineDeleteNaviLines,Void>
{

    public RoutePlanDeleteRequester(Context context, RouteLineDeleteNaviLines lines)
    {
        super(context);
        // mLines is declared below the constructor, but as a plain instance field it is already
        // usable here.
        mLines = lines;
    }

    /**
     * 收藏夹 post body 从外部传入
     */
    RouteLineDeleteNaviLines mLines;
    @Override
    protected String serialize(RouteLineDeleteNaviLines routeLineDeleteNaviLines) throws IOException
    {
        return super.serialize(routeLineDeleteNaviLines);
    }

    @Override
    protected Void deserialize(JSONObject jsonObject, String str) throws IOException,
            JSONException {
        // No result is read from the reply; null comes back for any response.
        return null;
    }

    @Override
    protected RouteLineDeleteNaviLines getPostContent() {
        return mLines;
    }

    @Override
    protected String getFunction() {
        return "del_navi_line";
    }

    @Override
    protected String getType() {
        return "andmap_navi_collection";
    }
}
