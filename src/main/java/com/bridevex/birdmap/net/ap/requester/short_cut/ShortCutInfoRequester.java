/*
 * Requests the shortcut service list from the server as a GET, sending screen density and an
 * encoded location as URL parameters. The constructor fixes the density, the location and whether
 * caching applies. getUrlParam turns the first two into parameters, and deserialize parses the
 * reply and, on a successful status, writes it to a ShortCutCacher that each requester creates for
 * itself.
 */
package com.bridevex.birdmap.net.ap.requester.short_cut;

import android.content.Context;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.net.ap.BaseApGetRequester;
import com.bridevex.birdmap.net.ap.dataentry.short_cut.ShortCutResultBean;
import com.bridevex.birdmap.net.utils.ApRequestHelper;
import com.bridevex.birdmap.net.utils.ShortCutBeanHelper;
import com.bridevex.minimap.shortcut.util.ShortCutCacher;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷键请求数据接口类
 */

public class ShortCutInfoRequester extends BaseApGetRequester<ShortCutResultBean> {

    private String mDensity = "";
    private GeoPoint mLocGeol = null;
    private boolean mSupportCache = true;
    /**
     * Created per requester instance; only deserialize writes to it.
     */
    private ShortCutCacher mShortCutCacher = ShortCutCacher.newInstance();

    public ShortCutInfoRequester(Context context,GeoPoint point,String density,boolean support) {
        super(context);
        mLocGeol = point;
        mDensity = density;
        mSupportCache = support;
    }

    @Override
    protected String getType() {
        return "commen";
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String,String> params = new HashMap<>();
        // A null density or location just omits that parameter, so with both null the map is
        // empty.
        if(mDensity != null){
            params.put("density",mDensity);
        }

        if(mLocGeol != null){
            // The geol value is built by ApRequestHelper from the inherited geo key and the point.
            String key = getGeoSecretKey();
            String value = ApRequestHelper.geoPointToParams(key,mLocGeol);
            params.put("geol",value);
        }
        return params;
    }

    @Override
    protected String getFunction() {
        return "get_highvalue_services";
    }

    @Override
    protected ShortCutResultBean deserialize(JSONObject responseJson, String responseBody) throws IOException, JSONException {
        if (responseJson == null) {
            return null;
        }
        // Parsing reads the raw body text, while the cache below stores responseJson re-serialized
        // with toString.
        ShortCutResultBean bean = ShortCutBeanHelper.jsonToShortCutResultBean(responseBody);
        // Caching needs the support flag on, a parsed bean and a status of exactly "success"; any
        // other status or a null bean leaves the cache untouched.
        if(mSupportCache && bean != null && bean.getStatus() != null && bean.getStatus().equals("success")){
            String content = responseJson.toString();
            mShortCutCacher.saveCache(content);
        }
        return bean;
    }
}
