/*
 * Looks up one point of interest by id and turns the JSON reply into a POI. The post body holds
 * the id and a type. As the request runs, its URL, post text and raw response are each copied into
 * the LastPoiDetailRequest singleton, so the last detail request can be inspected afterwards.
 * Parsing returns an empty POI on any missing piece and hands non-success replies to
 * PoiSearchByIdHelper. Otherwise it copies fields from the first entry of result.poi, including
 * coordinates converted to both a LatLngPoint and pixel coordinates.
 */
package com.bridevex.birdmap.net.ap.requester.bird_poi_search_by_id;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.html.feedback.requestrecord.LastPoiDetailRequest;
import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;
import com.bridevex.birdmap.net.ap.utils.poisearch_byid.PoiSearchByIdHelper;
import com.bridevex.minimap.data.LatLngPoint;
import com.bridevex.minimap.data.POI;
import com.bridevex.navi.tools.NaviUtilTools;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BirdPoiSearchByIdRequester extends BasePostJsonResultJsonApRequester<JSONObject, POI> {

    /**
     * Id and type given at construction, read by getPostContent each time the body is built.
     */
    String mPoiId;
    String mNewType;

    public BirdPoiSearchByIdRequester(Context context, String poiId, String poiNewType) {
        super(context);

        mPoiId = poiId;
        mNewType = poiNewType;
    }

    @Override
    protected void prepareRequest() throws IOException {
        super.prepareRequest();

        // Runs after super.prepareRequest so the HTTP request and its URL exist before they are
        // recorded.
        LastPoiDetailRequest.instance().setUrl(getHttpRequest().getUrl());
    }

    @Override
    protected String serialize(JSONObject content) throws IOException {
        String postContent = content.toString();
        // The exact post text is recorded before it is returned for sending.
        LastPoiDetailRequest.instance().setPost(postContent);
        return postContent;
    }

    @Override
    protected JSONObject getPostContent() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("id",mPoiId);
            // A null type falls back to a fixed default code rather than being sent as null.
            jsonObject.put("poi_newtype",mNewType==null? "000000" : mNewType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return JSONObject.class;
    }

    @Override
    protected POI deserialize(JSONObject content, String resContent) throws IOException, JSONException {
        // The raw response is recorded before any check, so it is kept even when parsing yields an
        // empty POI.
        LastPoiDetailRequest.instance().setResponse(resContent);
        POI poi = new POI();

        if(content == null) {
            return poi;
        }

        if(content.has("status")) {
            try {
                // A status other than success sends the whole reply to
                // PoiSearchByIdHelper.jsonToPOI instead of the result path below; a missing
                // status, or a failed read of it, falls through to that path.
                if (!content.getString("status").equals("success")) {
                    return PoiSearchByIdHelper.jsonToPOI(content);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject result = null;
        if(content.has("result"))
        {
            try {
                result = content.getJSONObject("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Each missing level, whether no result object, no poi key or an empty array, returns the
        // blank POI created above, never null.
        if (result ==null||!result.has("poi")) {
            return poi;
        }
        JSONArray poiArray=null;
        try {
            poiArray=result.getJSONArray("poi");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(poiArray==null||poiArray.length()<=0){
            return poi;
        }
        JSONObject object=null;
        try {
            // Only the first POI in the array is used; any further entries are ignored.
            object = poiArray.getJSONObject(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each field is copied only when its key is present, and a failed read is logged without
        // stopping the rest, so fields missing from the reply keep the POI's defaults.
        if (object.has("branch_name"))
            try {
                poi.setBranch_name(object.getString("branch_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (object.has("ex114"))
            try {
                poi.setEX114(object.getString("ex114"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (object.has("ex115"))
            try {
                poi.setEX115(object.getString("ex115"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (object.has("ex110"))
            try {
                poi.setEX110(object.getString("ex110"));
                // An ex110 value of exactly "1" also sets a fixed type code on the POI.
                if("1".equals(poi.getEX110())){
                    poi.setAmapTypeCode("09876");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (object.has("ex116"))
            try {
                poi.setEX116(object.getString("ex116"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (object.has("ex117"))
            try {
                poi.setEX117(object.getString("ex117"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (object.has("ex118"))
            try {
                poi.setEX118(object.getString("ex118"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (object.has("ex119"))
            try {
                poi.setEX119(object.getString("ex119"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (object.has("name"))
            try {
                poi.mName = object.getString("name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (object.has("tel"))
            try {
                poi.mTel = object.getString("tel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (object.has("address"))
            try {
                poi.mAddr = object.getString("address");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (object.has("province_name"))
        try {
            poi.setmProvincename(object.getString("province_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object.has("city_name"))
        try {
            poi.setmCityName(object.getString("city_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object.has("admin_name"))
        try {
            poi.setmAdminname(object.getString("admin_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object.has("id"))
        try {
            poi.setmId(object.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Empty defaults keep coordinates unset unless both x and y arrive.
        String x = "",y="";
        if (object.has("x"))
        try {
            x=object.getString("x");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (object.has("y"))
        try {
            y=object.getString("y");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // y is the latitude and x the longitude: x="116.4", y="39.9" gives LatLngPoint(39.9,
        // 116.4), and the same pair is converted to pixels; a non-numeric string makes
        // Double.valueOf throw NumberFormatException.
        if (!StringUtils.isEmpty(x) && !StringUtils.isEmpty(y)) {
            LatLngPoint p = new LatLngPoint(Double.valueOf(y).doubleValue(), Double.valueOf(x).doubleValue());
            poi.setPoint(NaviUtilTools.latLongToPixels(Double.valueOf(y).doubleValue(), Double.valueOf(x).doubleValue()));
            poi.setmLatLngPoint(p);
        }
        return poi;
    }

    @Override
    protected String getFunction() {
        return "get_bird_poi";
    }

    @Override
    protected String getType() {
        return "andmap_bird_search";
    }
}
