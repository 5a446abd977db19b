/*
 * Sends a reverse-geocode request for one or more points plus an optional own position, then
 * post-processes the reply. The constructors fill mLocation and mMyLocation. serialize turns them
 * into a JSON body in which each coordinate is AES-encrypted as a string. deserialize maps the
 * reply with Gson and stamps a type code on each nearby entry. prepareRequest, serialize and
 * deserialize each copy one piece (URL, body, raw response) into the LastLocationRequest
 * singleton, so after a successful round trip it holds the latest exchange.
 */
package com.bridevex.birdmap.net.ap.requester.rgeocode;

import android.content.Context;

import com.obnofen.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.config.ApBaseV3Config;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.html.feedback.requestrecord.LastLocationRequest;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.HttpTaskAp;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeDetailBean;
import com.bridevex.birdmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RgeocodeRequester extends HttpTaskAp<Void, RGeoCodeResultBean> {
    /**
     * Points to reverse-geocode. The single-point constructor wraps its argument in a one-element
     * array, while the array constructor stores the caller's array reference itself.
     */
    private LatLng[] mLocation = null;
    private LatLng mMyLocation = null;

    public RgeocodeRequester(Context context, LatLng location, LatLng mylocation) {
        super(context, ApBaseV3Config.getInstance().getConfig(), UserInfoManager.instance().getUserInfo(),
                      CMLoginManager.instance().getRequestInfo());
        mLocation = new LatLng[1];
        this.mLocation[0] = location;
        this.mMyLocation = mylocation;
    }

    public RgeocodeRequester(Context context, LatLng[] location, LatLng mylocation) {
        super(context, ApBaseV3Config.getInstance().getConfig(), UserInfoManager.instance().getUserInfo(),
              CMLoginManager.instance().getRequestInfo());
        this.mLocation = location;
        this.mMyLocation = mylocation;
    }

    @Override
    protected void prepareRequest() throws IOException {
        super.prepareRequest();
        LastLocationRequest.instance().setUrl(getHttpRequest().getUrl());
    }
    @Override
    protected String serialize(Void content) throws IOException {
        // Stays empty if building the JSON throws, and that empty string is then both recorded and
        // returned as the body.
        String content_str = "";
        JSONObject jsonObject = new JSONObject();

        try {
            // A null or empty array leaves the lonlatList key out of the body entirely.
            if(mLocation != null && mLocation.length > 0) {
                JSONArray points = new JSONArray();
                for (int i = 0; i < mLocation.length; i++) {
                    JSONObject tmp = new JSONObject();
                    // A null entry still adds an empty object, so list positions match mLocation
                    // indexes; for example {p0, null} yields [{longitude, latitude}, {}].
                    if(mLocation[i] != null) {
                        // Each value is the coordinate's String.valueOf text (116.4 becomes
                        // "116.4"), encrypted by AESUtil with the same key string used for every
                        // other field.
                        tmp.put(LONGITUDE, AESUtil.encrypt(String.valueOf(mLocation[i].longitude),"YOUR_AES_KEY"));
                        tmp.put(LATITUDE,AESUtil.encrypt(String.valueOf(mLocation[i].latitude),"YOUR_AES_KEY"));
                    }
                    points.put(tmp);
                }
                jsonObject.put(LONLATLIST, points);
            }

            // The own position goes under geopoint as a single object, not a list; if it is absent
            // the key is omitted, so the body is just {} when both inputs are missing.
            if(mMyLocation != null) {
                JSONObject tmp = new JSONObject();
                tmp.put(LONGITUDE, AESUtil.encrypt(String.valueOf(mMyLocation.longitude),"YOUR_AES_KEY"));
                tmp.put(LATITUDE,AESUtil.encrypt(String.valueOf(mMyLocation.latitude),"YOUR_AES_KEY"));
                jsonObject.put(GEOPOINT, tmp);
            }

            content_str = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LastLocationRequest.instance().setPost(content_str);

        return content_str;
    }

    @Override
    protected RGeoCodeResultBean deserialize(JSONObject jsonObject, String jsonString) throws IOException, JSONException {
        // A missing JSON reply yields null, and nothing is recorded in LastLocationRequest.
        if (jsonObject ==null) {
            return null;
        }
        String s = jsonObject.toString();
        Gson gson = new Gson();
        RGeoCodeResultBean result = null;
        try {
            result = gson.fromJson(s, RGeoCodeResultBean.class);

            // Any exception thrown while mapping or walking the result is caught below, which
            // makes the method return null without recording the response.
            if(result.getResult() != null) {
                for (RGeoCodeBean item : result.getResult()) {
                    List<RGeoCodeDetailBean> nearlist = item.getNearlist();
                    if (nearlist == null || nearlist.isEmpty())
                        continue;
                    for (int i = 0; i < nearlist.size(); i++) {
                        RGeoCodeDetailBean detailBean = nearlist.get(i);
                        // Null entries are skipped; if the first entry is null, the item's type
                        // code is left as Gson set it.
                        if (detailBean != null) {
                            // A type that is blank or matches neither prefix gets an empty code,
                            // never null.
                            String amapType = "";
                            String type = detailBean.getType();
                            if (!StringUtils.isBlank(type)) {
                                // Only the start of the type string is compared, so anything after
                                // these prefixes does not change the chosen code.
                                if (type.startsWith("0D9|0D4")) {
                                    amapType = "150104";
                                } else if (type.startsWith("0D9|0D8")) {
                                    amapType = "150200";
                                }
                            }

                            detailBean.setPoiAmapType(amapType);

                            // the first nearby entry decides the type code of the whole result
                            if (i == 0) {
                                item.setTypeCode(amapType);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            return null;
        }

        // Recorded only on success, so a failed parse leaves whatever response LastLocationRequest
        // held before.
        LastLocationRequest.instance().setResponse(jsonString);

        return result;
    }

    @Override
    protected String getFunction() {
        return "rgeocode";
    }

    @Override
    protected String getType() {
        return "andmap_transfer";
    }

    /**
     * JSON keys of the request body built in serialize.
     */
    private static final String GEOPOINT = "geopoint";
    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";
    private static final String LONLATLIST = "lonlatList";
}
