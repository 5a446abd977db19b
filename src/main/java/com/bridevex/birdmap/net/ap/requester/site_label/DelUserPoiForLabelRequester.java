/*
 * Deletes one user POI label by its transaction id, sending no request body, and returns the
 * server's status message on success and null otherwise.
 */
package com.bridevex.birdmap.net.ap.requester.site_label;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseApRequester;
import com.bridevex.birdmap.net.ap.dataentry.site_label.SiteLabelDataEntry;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DelUserPoiForLabelRequester extends BaseApRequester<String, String> {
    private String requestBody;
    /**
     * transId is kept in requestBody and sent only as the trans_id URL parameter.
     */
    public DelUserPoiForLabelRequester(Context context, String transId) {
        super(context);
        this.requestBody=transId;
    }
    @Override
    protected String getType() {
        return SiteLabelDataEntry.AP_REQUEST_TYPE;
    }
    @Override
    protected Map<String, String> getUrlParam() {
        Map<String,String> params = new HashMap<>();
        params.put("trans_id", requestBody);
        return params;
    }
    @Override
    protected String getFunction() {
        return SiteLabelDataEntry.AP_REQUEST_DEL_SITE_LABEL_FUNCTION;
    }
    @Override
    protected String serialize(String body) throws IOException {
        // Returns null because the id is carried in the URL parameter instead.
        return null;
    }
    @Override
    protected String deserialize(JSONObject responseJson, String responseBody) throws IOException, JSONException {
        // getString throws JSONException when status is absent, so a reply without it fails
        // instead of returning null.
        String status=responseJson.getString("status");
        if (status.equals("success")){
            return responseJson.getString("status_msg");
        }
        // Any status other than "success" yields null.
        return null;
    }
}
