/*
 * Posts navigation-line favourites to add, under type andmap_navi_collection with function
 * add_navi_line. It has the same shape as the clear-and-add requester but names a different
 * function. The caller-built body is returned unchanged from getPostContent, and the reply is not
 * parsed.
 */
package com.bridevex.birdmap.net.ap.requester.routeplan;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseJsonPostRequester;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSaveNaviLines;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置、编辑规划收藏夹
 */
public class RoutePlanSaveRequester extends BaseJsonPostRequester<RouteLineSaveNaviLines,Void>
{

    /**
     * 收藏夹 post body 从外部传入
     */
    RouteLineSaveNaviLines mLines;
    /**
     * The body is held by reference, so later edits by the caller reach the request.
     */
    public RoutePlanSaveRequester(Context context, RouteLineSaveNaviLines lines)
    {
        super(context);
        mLines = lines;
    }

    @Override
    protected String serialize(RouteLineSaveNaviLines routeLineSaveNaviLines) throws IOException
    {
        return super.serialize(routeLineSaveNaviLines);
    }

    @Override
    protected Void deserialize(JSONObject jsonObject, String str) throws IOException,
            JSONException {
        // No payload is read; null is returned for any reply.
        return null;
    }


    @Override
    protected RouteLineSaveNaviLines getPostContent()
    {
        return mLines;
    }

    @Override
    protected String getFunction() {
        return "add_navi_line";
    }

    @Override
    protected String getType() {
        return "andmap_navi_collection";
    }
}
