/*
 * Uploads a caller-supplied byte array, AES-encrypted with a fixed key, to the "quality_info"
 * function of the "andmap_upload" type, and returns the reply's "status" string. No text body is
 * used: serialize returns null and the post buffer is built directly from the bytes.
 */
package com.bridevex.birdmap.net.ap.requester.quality_info;

import android.content.Context;

import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class QualityInfoRequester extends BaseApRequester<Void, String> {
    /**
     * Raw payload; getPostBuffer is the only place that reads it.
     */
    private byte[] mbytes;

    public QualityInfoRequester(Context context, byte[] bytes) {

        super(context);
        mbytes     = bytes;
    }

    @Override
    protected byte[]  getPostBuffer(String  strContent) {
        if (mbytes != null && needPostEncryption()) {
            return AESUtil.encrypt(mbytes, "QUALITY_AES_KEY_PLACEHOLDER");
        } else {
            return  null;
        }
    }
    @Override
    protected String serialize(Void content) throws IOException {
        return null;
    }

    @Override
    protected String deserialize(JSONObject response1, String response2) throws IOException, JSONException {
        // Throws JSONException when the reply has no "status" field.
        return response1.getString("status");
    }

    @Override
    protected String getFunction() {
        return "quality_info";
    }

    @Override
    protected String getType() {
        return "andmap_upload";
    }
}
