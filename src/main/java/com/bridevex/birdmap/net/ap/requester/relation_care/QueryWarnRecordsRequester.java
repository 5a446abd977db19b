/*
 * Posts query_warn_record with the relation, plan id and time range, and returns a list of
 * WarnRecordInfo. The body comes from QueryWarnRecordPostContent. deserializeResult replaces the
 * base parse: it reads the response as an org.json object and converts its warns array element by
 * element with Gson.
 */
package com.bridevex.birdmap.net.ap.requester.relation_care;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.QueryWarnRecordPostContent;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.WarnRecordInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryWarnRecordsRequester extends BaseRelationCareJsonArrayRequester<QueryWarnRecordPostContent, WarnRecordInfo>{

    private String mRelation;
    private String mPlanId;
    private String mStartTime;
    private String mEndTime;

    public QueryWarnRecordsRequester(Context context, String relation, String planId, String startTime, String endTime) {
        super(context);
        mRelation = relation;
        mPlanId = planId;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    @Override
    protected Object getPostContent() {
        return new QueryWarnRecordPostContent(mRelation,mPlanId,mStartTime,mEndTime);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return WarnRecordInfo.class;
    }

    @Override
    protected List<WarnRecordInfo> deserializeResult(String respons) throws IOException, JSONException {
        JSONObject jObj = new JSONObject(respons);
        List<WarnRecordInfo> payload = null;
        JsonArray payloadJsonArray = null;
        // Without a warns key, the method returns null rather than an empty list; an empty array
        // gives an empty list.
        if (jObj.has("warns")) {
            JsonParser parse = new JsonParser();
            // The value's text is re-parsed with Gson; if it is not a JSON array, getAsJsonArray
            // throws IllegalStateException.
            payloadJsonArray = parse.parse(jObj.getString("warns"))
                    .getAsJsonArray();
            payload = new ArrayList<WarnRecordInfo>();
            Gson gson = new Gson();
            for (JsonElement payloadElem : payloadJsonArray) {
                // Each element is mapped to getResultType(), so a response like
                // {"warns":[{...},{...}]} yields a list of two WarnRecordInfo objects in array
                // order.
                WarnRecordInfo info = (WarnRecordInfo) gson.fromJson(payloadElem,
                        getResultType());
                payload.add(info);
            }

        }
        return payload;
    }

    @Override
    protected String getFunction() {
        return "query_warn_record";
    }
}
