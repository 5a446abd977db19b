/*
 * Asks the server for a list of route-plan HTML links, posting the location point, map-centre
 * point and adcode under type jalnovio_config and function get_html. getPostContent turns each
 * point into an "x,y" string. deserialize walks from the result key down to urlList and hands that
 * text to deserializeResult, which parses it as UrlListBean items.
 */
package com.bridevex.birdmap.net.ap.requester.routeplan;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.minimap.map.CDPoint;
import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonArrayRequester;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.RoutePlanPostContent;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.UrlListBean;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高德路线规划html
 */

public class RoutePlanHtmlRouteRequester extends BasePostJsonResultJsonArrayRequester<RoutePlanPostContent,UrlListBean>
{

    /**
     * 定位点
     */
    private CDPoint mLocPt;

    /**
     * 地图中心点
     */
    private CDPoint mMapCentPt;
    /**
     * adcode
     */
    private String mAdcode;

    /**
     * Any argument may be null. Null points become empty strings when the body is built.
     */
    public RoutePlanHtmlRouteRequester(Context context, CDPoint locPoint, CDPoint mapCentPoint,
                                       String adCode)
    {
        super(context);
        mLocPt = locPoint;
        mMapCentPt = mapCentPoint;
        mAdcode = adCode;
    }

    @Override
    protected List<UrlListBean> deserialize(JSONObject jsonObject, String str)
            throws IOException, JSONException {
        // The result key comes from the base class. If that key or urlList is missing, the method
        // falls through to null instead of throwing.
        String key = getResultKey();
        if (jsonObject.has(key)){
            // getJSONObject throws JSONException if the value under the key is not a JSON object.
            JSONObject jResult = jsonObject.getJSONObject(key);
            if (jResult.has("urlList")){
                return deserializeResult(jResult.getString("urlList"));
            }
        }
        return null;
    }

    @Override
    protected RoutePlanPostContent getPostContent()
    {
        String locPtStr = "";
        if(mLocPt!=null){
            // For example, a point with x 100 and y 200 becomes "100,200".
            locPtStr = mLocPt.x + "," + mLocPt.y;
        }
        String mapCnetPtStr = "";
        if(mMapCentPt!=null){
            mapCnetPtStr = mMapCentPt.x + "," + mMapCentPt.y;
        }
        // The adcode is passed as given, even if it is null.
        return new RoutePlanPostContent(locPtStr,mapCnetPtStr,mAdcode);
    }

    @NonNull
    @Override
    public Class getResultType()
    {
        return UrlListBean.class;
    }

    @Override
    protected String getFunction() {
        return "get_html";
    }

    @Override
    protected String getType() {
        return "jalnovio_config";
    }
}
