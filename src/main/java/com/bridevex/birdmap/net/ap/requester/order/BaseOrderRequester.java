/*
 * Shared base for the order requests. It turns a BindFreeRequestInfo into a JSON body of device
 * and version fields, then merges in the keys that each subclass returns from addParams(). Each
 * subclass supplies its own function name and result type. The type stays "andmap_transfer" unless
 * a subclass overrides getType().
 */
package com.bridevex.birdmap.net.ap.requester.order;

import android.content.Context;

import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseOrderRequester<Ti> extends BaseJsonResultApRequester<BindFreeRequestInfo,Ti> {

    private BindFreeRequestInfo mInfo;
    public BaseOrderRequester(Context context,BindFreeRequestInfo info) {
        super(context);
        mInfo = info;
    }

    /**
     * 序列化 json 串
     */
    @Override
    protected String serialize(BindFreeRequestInfo input) throws IOException {
        JSONObject json = new JSONObject();
        try {
            // The identity fields (imsi, imei, channel_mark, model) are AES-encrypted, while pv,
            // product_mark, cmcc_svn and build_version are sent in plain form.
            json.put("imsi", AESUtil.encrypt(input.getUserInfo().getImsi(), "<order-aes-key>"));
            json.put("imei", AESUtil.encrypt(input.getUserInfo().getImei(), "<order-aes-key>"));
            json.put("pv", input.getUserInfo().getProtocolVersion());
            json.put("channel_mark", AESUtil.encrypt(input.getUserInfo().getChannelMark(), "<order-aes-key>"));
            json.put("product_mark", input.getUserInfo().getProductMark());
            json.put("cmcc_svn",input.getUserInfo().getSoftVersion());
            json.put("build_version",input.getUserInfo().getBuildVersion());
            json.put("model", AESUtil.encrypt(input.getUserInfo().getPhoneModel(), "<order-aes-key>"));

            // Subclass keys are put after the base fields. Because JSONObject.put overwrites, a
            // subclass key with the same name, such as "imsi", would replace the base value.
            Map<String,String> params = addParams();
            if(params != null && params.size() >0){
                for(Map.Entry<String,String> entry : params.entrySet()){
                    json.put(entry.getKey(),entry.getValue());
                }
            }

        } catch (JSONException e) {
            // On JSONException, whatever fields were already put are still returned as the JSON
            // string.
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    protected BindFreeRequestInfo getPostContent() {
        return mInfo;
    }

    /**
     * Hook for extra fields that are already encoded; the default null adds nothing to the body.
     */
    protected Map<String,String> addParams(){
        return null;
    }

    @Override
    protected String getType() {
        return "andmap_transfer";
    }
}
