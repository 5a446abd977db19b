/*
 * Fetches the login image-code picture under the inherited login type. It reads the picture from
 * the "image" key, not the "imagestream" key that the relation-care variant reads, and puts it
 * with the validity time into a VerifyCodeBean.
 */
package com.bridevex.birdmap.net.ap.requester.user_action;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.user_action.VerifyCodeBean;
import com.bridevex.minimap.util.Base64;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifyCodeRequester extends BaseUserActionRequester<Void, VerifyCodeBean> {

    public GetVerifyCodeRequester(Context context) {
        super(context);
    }

    @Override
    protected String getFunction() {
        return "get_login_image_code";
    }

    @NonNull
    @Override
    public Class getResultType() {
        return VerifyCodeBean.class;
    }

    @Override
    protected VerifyCodeBean deserializeResult(String body) throws IOException, JSONException {
        JSONObject json = new JSONObject(body);
        // These defaults are what the bean gets when a key is missing: a null image and an empty
        // time.
        byte[] image=null;
        String availTime="";
        if(json.has("image")){
            image = Base64.decode(json.getString("image"), 2);
        }
        if(json.has("availtime")){
            // A value such as 120 is stored as the string "120"; a non-numeric value throws
            // JSONException.
            availTime = String.valueOf(json.getInt("availtime"));
        }
        VerifyCodeBean result = new VerifyCodeBean(image, availTime);
        return result;
    }
}
