/*
 * Asks the "walkout" service's getCityUrl function for city URLs of the requested types,
 * optionally tied to a map centre and to the user's location. Each given input becomes a pair of
 * URL parameters. The reply is handed back as a raw JSONObject.
 */
package com.bridevex.birdmap.net.ap.requester.walkout;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.minimap.map.CDPoint;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCityUrlWalkoutRequester extends BaseWalkOutRequester<JSONObject>
{
    /**
     * URL type names; null means the "urltype" parameter is left out.
     */
    String[] mUrlTypes = null;
    CDPoint mMapCenter = null;
    CDPoint mLocPoint = null;

    public GetCityUrlWalkoutRequester(Context context,CDPoint mapCenter,CDPoint locPoint,String[] types)
    {
        super(context);
        mUrlTypes = types;
        mMapCenter = mapCenter;
        mLocPoint = locPoint;
    }

    @NonNull
    @Override
    public Class<JSONObject> getResultType()
    {
        return JSONObject.class;
    }

    @Override
    protected Map<String,String> getUrlParam()
    {
        // Starts from an empty map instead of super.getUrlParam(), so this method returns only the
        // keys added below; with all three inputs null it returns an empty map.
        Map<String,String> params = new HashMap<String,String>();

        if(mUrlTypes != null)
        {
            // The type names are joined into one comma-separated value under a single key.
            params.put("urltype", StringUtils.joinArray(mUrlTypes,","));
        }

        if(mMapCenter != null)
        {
            params.put("maplng",getGeoSecretParam(mMapCenter.x));
            params.put("maplat",getGeoSecretParam(mMapCenter.y));
        }

        // The user's location goes under "loclng"/"loclat", kept apart from the map centre's
        // "maplng"/"maplat", so both points can be sent together.
        if(mLocPoint != null)
        {
            params.put("loclng",getGeoSecretParam(mLocPoint.x));
            params.put("loclat",getGeoSecretParam(mLocPoint.y));
        }

        return params;
    }

    @Override
    protected JSONObject deserializeResult(String s) throws IOException, JSONException {
        // Returns the whole reply as parsed JSON, leaving the caller to read whichever keys it
        // needs; text that is not a JSON object throws JSONException.
        return new JSONObject(s);
    }


    @Override
    protected String getFunction()
    {
        return "getCityUrl";
    }
}
