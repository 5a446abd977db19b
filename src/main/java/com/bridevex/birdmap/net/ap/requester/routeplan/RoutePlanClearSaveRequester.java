/*
 * Posts a whole navigation-line favourites body under type andmap_navi_collection with function
 * clear_add_navi_line. The caller builds the RouteLineSaveNaviLines, and getPostContent returns
 * that same instance. Serialization is left to the base class, and the reply is not parsed.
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
public class RoutePlanClearSaveRequester extends BaseJsonPostRequester<RouteLineSaveNaviLines,Void>
{

    /**
     * 收藏夹 post body 从外部传入
     */
    RouteLineSaveNaviLines mLines;
    /**
     * The lines object is kept by reference, so changes the caller makes before serialization show
     * up in the body.
     */
    public RoutePlanClearSaveRequester(Context context, RouteLineSaveNaviLines lines)
    {
        super(context);
        mLines = lines;
    }

    @Override
    protected String serialize(RouteLineSaveNaviLines routeLineSaveNaviLinesMap) throws IOException
    {
        // Delegates unchanged to the base JSON serializer.
        return super.serialize(routeLineSaveNaviLinesMap);
    }

    @Override
    protected Void deserialize(JSONObject jsonObject, String str) throws IOException,
            JSONException {
        // Returns null for every reply, so no parsed result reaches the caller.
        return null;
    }

    @Override
    protected RouteLineSaveNaviLines getPostContent() {
        return mLines;
    }

    @Override
    protected String getFunction() {
        return "clear_add_navi_line";
    }

    @Override
    protected String getType() {
        return "andmap_navi_collection";
    }
}
