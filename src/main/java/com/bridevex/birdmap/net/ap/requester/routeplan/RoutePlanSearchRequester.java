/*
 * Fetches saved navigation-line favourites. The caller-built RouteLineSearchLines is posted under
 * type andmap_navi_collection with function search_navi_line. deserialize then turns the reply's
 * result.navipoint array into a list of RouteLineSaveContent using Gson.
 */
package com.bridevex.birdmap.net.ap.requester.routeplan;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bridevex.birdmap.net.ap.BaseJsonPostRequester;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSaveContent;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RouteLineSearchLines;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取收藏夹
 */
public class RoutePlanSearchRequester extends BaseJsonPostRequester<RouteLineSearchLines, List<RouteLineSaveContent>>
{

    /**
     * 收藏夹 post body 从外部传入
     */
    RouteLineSearchLines mLines;
    public RoutePlanSearchRequester(Context context,RouteLineSearchLines lines)
    {
        super(context);
        mLines = lines;
    }

    @Override
    protected String serialize(RouteLineSearchLines routeLineSearchLines) throws IOException
    {
        return super.serialize(routeLineSearchLines);
    }

    @Override
    protected List<RouteLineSaveContent> deserialize(JSONObject jsonObject, String str)
            throws IOException, JSONException {
        // Parses the raw reply text str again rather than using the jsonObject argument. Malformed
        // text throws JSONException.
        JSONObject jobj = new JSONObject(str);
        // If result or navipoint is absent, the method returns null rather than an empty list, so
        // callers must check for null.
        if(jobj.has("result"))
        {   JSONObject re = jobj.getJSONObject("result");
            if (re.has("navipoint")){
                JSONArray ja = re.getJSONArray("navipoint");

                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, which Gson
                // needs in order to build RouteLineSaveContent items instead of generic maps.
                Type lstType =new TypeToken<List<RouteLineSaveContent>>(){}.getType();
                // The array is turned back into text for Gson to parse; an empty array gives an
                // empty list.
                List<RouteLineSaveContent> lst = gson.fromJson(ja.toString(),lstType);
                return lst;
            }

        }
        return null;
    }

    @Override
    protected RouteLineSearchLines getPostContent() {
        return mLines;
    }

    @Override
    protected String getFunction() {
        return "search_navi_line";
    }

    @Override
    protected String getType() {
        return "andmap_navi_collection";
    }



}
