/*
 * Plans a transit route between two points. getUrlParam adds the encrypted start and end
 * coordinates, the search method and an optional start time to the base parameters.
 * deserializeResult turns the JSON reply into BusPaths through CalcBusRouteHelper. The request URL
 * (in prepareRequest) and the raw reply text are both written to the LastBusRequest singleton, and
 * each new request through this class overwrites them.
 */
package com.bridevex.birdmap.net.ap.requester.realtime_bus;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.html.feedback.requestrecord.LastBusRequest;
import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;
import com.bridevex.birdmap.net.utils.CalcBusRouteHelper;
import com.bridevex.minimap.data.BusPaths;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交搜索
 */
public class CalcBusRouteRequester extends BaseJsonResultApRequester<Void, BusPaths> {
    private LatLng mStartPoint = null;
    private LatLng mEndPoint = null;
    private String mCityCode = null;
    /**
     * Null unless the six-argument constructor is used; when null or empty, startTime is left out
     * of the URL.
     */
    private String mStartTime;
    /**
     * -1 means no method. getUrlParam sends "method" only when the value is 0 or more.
     */
    private int mSearchMethod = -1;


    public CalcBusRouteRequester(Context context, LatLng startPoint, LatLng endPoint, String cityCode, int method) {
        super(context);
        mStartPoint = startPoint;
        mEndPoint = endPoint;
        mCityCode = cityCode;
        mSearchMethod = method;
    }
    /**
     * Runs the five-argument constructor first, then adds the start time.
     */
    public CalcBusRouteRequester(Context context, LatLng startPoint, LatLng endPoint, String cityCode, int method,String startTime) {
        this(context,startPoint,endPoint,cityCode,method);
        mStartTime=startTime;
    }
    @NonNull
    @Override
    public Class<BusPaths> getResultType() {
        return BusPaths.class;
    }

    @Override
    protected void prepareRequest() throws IOException {
        // The URL is read from getHttpRequest only after the base preparation has run.
        super.prepareRequest();
        LastBusRequest.instance().setUrl(getHttpRequest().getUrl());
    }

    @Override
    protected BusPaths deserializeResult(String response) throws IOException, JSONException {
        // The raw reply is recorded before any parsing, so it is kept even when it is the text
        // "null" or fails to parse.
        LastBusRequest.instance().setResponse(response);

        // The literal reply "null" gives a null result instead of a JSONException from the
        // JSONObject constructor.
        if (response.equals("null")) {
            return null;
        } else {
            JSONObject jsonTree = new JSONObject(response);

            return (CalcBusRouteHelper.jsonToBusPath(jsonTree));
        }

    }

    @Override
    protected Map<String, String> getUrlParam() {
        // Starts from the base class map and adds keys to that same map.
        Map<String, String> map = super.getUrlParam();
        if (mStartPoint != null) {
            // Each coordinate becomes text by string concatenation (longitude 116.4 gives "116.4")
            // and is then encrypted. x carries longitude and y carries latitude. A null point
            // leaves both of its keys out.
            map.put("sx", AESUtil.encrypt(mStartPoint.longitude + "", "ROUTE_AES_KEY_PLACEHOLDER"));
            map.put("sy", AESUtil.encrypt(mStartPoint.latitude + "", "ROUTE_AES_KEY_PLACEHOLDER"));
        }
        if (mEndPoint != null) {
            map.put("ex", AESUtil.encrypt(mEndPoint.longitude + "", "ROUTE_AES_KEY_PLACEHOLDER"));
            map.put("ey", AESUtil.encrypt(mEndPoint.latitude + "", "ROUTE_AES_KEY_PLACEHOLDER"));
        }
        // For example, method 0 sends "method=0", while the default -1 sends nothing.
        if (mSearchMethod >= 0) {
            map.put("method", String.valueOf(mSearchMethod));
        }
        if (!TextUtils.isEmpty(mStartTime)) {
            map.put("startTime",mStartTime);
        }
        return map;
    }

    @Override
    protected String serialize(Void o) throws IOException {
        return null;
    }

    @Override
    protected String getFunction() {
        return "get_route";
    }

    @Override
    protected String getType() {
        return "andmap_transfer";
    }
}
