/*
 * Fetches feedback page URLs with a GET request and turns the reply into one FeedbackEntry. The
 * reply is a JSON array of objects, each holding a "type" and a "url". Each known type is stored
 * in the matching FeedbackEntry setter. "mycar" is the one exception: it is written into
 * AutoNaviSettingConfig as "my_car", so parsing also changes shared settings.
 */
package com.bridevex.birdmap.net.ap.requester.feedback;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.net.ap.BaseJsonResultApGetRequester;
import com.bridevex.dataset.dao.feedback.FeedbackEntry;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取反馈接口
 */

public class FeedbackConfigRequester extends BaseJsonResultApGetRequester<FeedbackEntry> {

    public FeedbackConfigRequester(Context context) {
        super(context);
    }

    @Override
    public @NonNull
    Class getResultType() {
        return FeedbackEntry.class;
    }

    @Override
    protected FeedbackEntry deserializeResult(String result) throws IOException, JSONException {
        // The reply must be a top-level JSON array; a JSON object here throws JSONException.
        JSONArray jsonArray = new JSONArray(result);
        FeedbackEntry feedbackEntry = new FeedbackEntry();
        for(int i = 0,len = jsonArray.length(); i < len; ++i) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // "url" is read before the type is checked, so an element of any type without "url"
            // throws and aborts the whole parse.
            String url = jsonObject.getString("url");
            // Unknown types are ignored. If a type appears twice, the later URL overwrites the
            // earlier one.
            switch (jsonObject.getString("type")) {
                case "map":
                    feedbackEntry.setMap(url);
                    break;
                case "search":
                    feedbackEntry.setSearch(url);
                    break;
                case "navigation":
                    feedbackEntry.setNavigation(url);
                    break;
                case "POIdetail":
                    feedbackEntry.setPoiDetail(url);
                    break;
                case "mapLocation":
                    feedbackEntry.setMapLocation(url);
                    break;
                case "oneKey":
                    feedbackEntry.setOneKeyCall(url);
                    break;
                case "driveLine":
                    feedbackEntry.setDriveLine(url);
                    break;
                case "walkLine":
                    feedbackEntry.setWalkLine(url);
                    break;
                case "busLine":
                    feedbackEntry.setBusLine(url);
                    break;
                case "offlineMap":
                    feedbackEntry.setOfflineMap(url);
                    break;
                case "home":
                    feedbackEntry.setHome(url);
                    break;
                case "busStation":
                    feedbackEntry.setBusStation(url);
                    break;
                case "mycar":
                    // This write happens during parsing and stays even if a later element throws.
                    AutoNaviSettingConfig.instance().setString("my_car",url);
                    break;
            }
        }

        // Types missing from the array leave those fields at FeedbackEntry's defaults.
        return feedbackEntry;
    }

    @Override
    protected String getFunction() {
        return "get_feedback_config";
    }

    @Override
    protected String getType() {
        return "jalnovio_config";
    }
}
