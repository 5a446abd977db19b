/*
 * Sends a GET request for "is_order_all". It adds an "msisnd" URL parameter to the base parameters
 * and maps the whole raw reply text to OrderResultBean with Gson.
 */
package com.bridevex.birdmap.net.ap.requester.delete_account;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseApGetRequester;
import com.bridevex.birdmap.net.ap.dataentry.delete_account.OrderResultBean;
import com.bridevex.birdmap.util.GsonUtil;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryOrderResultRequester extends BaseApGetRequester<OrderResultBean> {
    /**
     * Value sent as "msisnd". The constructor sets it and setUUID replaces it, so setUUID must run
     * before getUrlParam builds the parameters for the change to take effect.
     */
    private String mMsisnd;

    public QueryOrderResultRequester(Context context, String msisnd ) {
        super(context);
        mMsisnd=msisnd;
    }

    @Override
    protected OrderResultBean deserialize(JSONObject baseResponseBean, String result) throws IOException, JSONException {
        // The full raw result string is mapped, not the parsed JSONObject, so OrderResultBean's
        // fields must match the top-level reply.
        return GsonUtil.changeGsonToBean(result, OrderResultBean.class);
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // The base map is extended rather than replaced, so its parameters are kept; put
        // overwrites any existing "msisnd" entry.
        Map<String, String> urlParam = super.getUrlParam();
        urlParam.put("msisnd",mMsisnd);
        return urlParam;
    }

    public void setUUID(String UUID){
        mMsisnd =UUID;
    }
    @Override
    protected String getFunction() {
        return "is_order_all";
    }

    @Override
    protected String getType() {
        return "andmap_app_login";
    }
}
