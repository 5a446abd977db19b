/*
 * Requests a verification image for the relation-care feature under its own service type,
 * replacing the inherited login type. It decodes the reply's Base64 image and its validity time
 * into a VerifyCodeBean.
 */
package com.bridevex.birdmap.net.ap.requester.user_action;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.user_action.VerifyCodeBean;
import com.bridevex.minimap.util.Base64;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRelationCareVerifyCodeRequester extends BaseUserActionRequester<Void, VerifyCodeBean> {


    public GetRelationCareVerifyCodeRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "relation_care";
    }

    @Override
    protected String getFunction() {
         return "get_verification_code";
    }

    @NonNull
    @Override
    public Class getResultType() {
        return VerifyCodeBean.class;
    }

    /**
     * Parses the raw reply text itself rather than a pre-parsed object.
     */
    @Override
    protected VerifyCodeBean deserializeResult(String body) throws IOException, JSONException {
           // {"status": "success", "availtime": "120", "imagestream": ""}
        JSONObject json = new JSONObject(body);
        byte[] image=null;
        String availTime="";
        if(json.has("imagestream")){
            // A missing imagestream key leaves image null.
            image = Base64.decode(json.getString("imagestream"), 2);
        }
        if(json.has("availtime")){
            // getInt accepts a number or a numeric string, so 120 or "120" both become "120"; a
            // non-numeric value throws JSONException, and an absent key keeps the empty string.
            availTime = String.valueOf(json.getInt("availtime"));
        }
        VerifyCodeBean result = new VerifyCodeBean(image, availTime);
        return result;
    }

}
