/*
 * Asks the "walkout" service's getCityImage function for the image layers that cover a city,
 * optionally near a map centre. The centre is encoded into URL parameters on top of the base
 * parameters. The reply's "image" array is turned into one DynamicLayerInfo per element.
 */
package com.bridevex.birdmap.net.ap.requester.walkout;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.minimap.map.CDPoint;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bridevex.birdmap.net.ap.dataentry.walkout.DynamicLayerInfo;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCityCoverageRequester extends BaseWalkOutRequester<DynamicLayerInfo[]>
{
    /**
     * Optional; when null, no map-position parameters are added to the query.
     */
    CDPoint mMapCenter = null;

    public GetCityCoverageRequester(Context context,CDPoint mapCenter)
    {
        super(context);
        mMapCenter = mapCenter;
    }

    @NonNull
    @Override
    public Class<DynamicLayerInfo[]> getResultType()
    {
        return DynamicLayerInfo[].class;
    }


    /**
     * Parses the raw reply text rather than relying on a generic mapper, because the layers sit
     * inside an "image" array; for example, a reply with three elements yields an array of three
     * DynamicLayerInfo in the same order.
     */
    @Override
    protected DynamicLayerInfo[] deserializeResult(String s) throws IOException, JSONException {
        JSONObject json = new JSONObject(s);
        // getJSONArray throws JSONException if "image" is absent or not an array, so a reply
        // without it fails instead of returning an empty array.
        JSONArray array= json.getJSONArray("image");

        int count = array.length();
        DynamicLayerInfo[] rtn = new DynamicLayerInfo[count];


        // Each element is re-serialised to a string and read back through Jackson, so
        // DynamicLayerInfo only needs Jackson mapping; a bad element raises IOException for the
        // whole result.
        ObjectMapper objectMapper = new ObjectMapper();
        for(int i = 0;i < count;i++)
        {
            rtn[i] = objectMapper.readValue(array.getJSONObject(i).toString(),DynamicLayerInfo.class);
        }
        return rtn;
    }

    @Override
    protected Map<String,String> getUrlParam()
    {
        // Builds on the base parameters so that the keys added here are merged into them rather
        // than replacing them.
        Map<String,String> params = super.getUrlParam();

        if(mMapCenter != null)
        {
            // Longitude comes from x and latitude from y, each passed through getGeoSecretParam
            // before it is put into the query.
            params.put("maplng",getGeoSecretParam(mMapCenter.x));
            params.put("maplat",getGeoSecretParam(mMapCenter.y));
        }

        return params;
    }

    @Override
    protected String getFunction()
    {
        return "getCityImage";
    }
}
