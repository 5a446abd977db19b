/*
 * Common base for bus route requests that return a BusRouteBean. It fills the resData, cityCode,
 * number, batch and lineType parameters from constructor arguments, and the subclasses shown call
 * super.getUrlParam() first and then add their own search key. Responses are parsed with Gson
 * through an adapter for each Bus entry that drops a stationdes field that is not an array, so
 * such an entry does not stop the whole result from parsing.
 */
package com.bridevex.birdmap.net.ap.requester.busroute;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusRouteBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;

public abstract class GetBusRouteBaseRequester extends BaseBusRouteRequester<BusRouteBean>{

    private int mResData;
    private String mCityCode;
    private int mNumber;
    private int mBatch;
    private int mLineType;

    /**
     * Arguments are stored under the server's parameter names: handleShuffling becomes resData,
     * pageSize number, pageNo batch and syncMapData lineType.
     */
    public GetBusRouteBaseRequester(Context context, int handleShuffling, String cityCode, int pageSize, int pageNo, int syncMapData) {
        super(context);
        mResData = handleShuffling;
        mCityCode = cityCode;
        mNumber = pageSize;
        mBatch = pageNo;
        mLineType = syncMapData;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> urlParam =  super.getUrlParam();
        urlParam.put("resData", "" + mResData);
        urlParam.put("cityCode", "" + mCityCode);
        urlParam.put("number", "" + mNumber);
        urlParam.put("batch", "" + mBatch);
        urlParam.put("lineType", "" + mLineType);
        return  urlParam;
    }

    @Override
    protected BusRouteBean deserializeResult(String resultString) throws IOException, JSONException {
        // A Gson instance is built on each call with the Bus adapter registered, so the adapter
        // applies wherever a Bus appears inside BusRouteBean.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(BusRouteBean.Bus.class, new FailStationdesDesserializer())
                .create();
        BusRouteBean result = gson.fromJson(resultString, BusRouteBean.class);
        return result;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return BusRouteBean.class;
    }


    /**
     * 去掉非数组的"stationdes"字段，避免解析崩溃；解析失败时返回 null
     */
    static class FailStationdesDesserializer implements JsonDeserializer<BusRouteBean.Bus> {

        private FailStationdesDesserializer() {}

        @Override
        public BusRouteBean.Bus deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                JsonObject jsonObject = json.getAsJsonObject();
                if(jsonObject.has("stationdes") && !jsonObject.get("stationdes").isJsonArray()){
                    jsonObject.remove("stationdes");
                }
                Gson gson = new Gson();
                return gson.fromJson(jsonObject, BusRouteBean.Bus.class);
            }catch (Exception e){
                return null;
            }
        }
    }
}
