/*
 * Posts a caller-supplied byte payload and returns the "status" string from the JSON reply.
 * serialize produces empty text that getPostBuffer ignores. getPostBuffer instead sends the bytes
 * given at construction, AES-encrypted.
 */
package com.bridevex.birdmap.net.ap.requester.distance_log;

import android.content.Context;

import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviDistanceUploadRequester extends BaseApRequester<Void,String> {
    /**
     * Raw body bytes set at construction; they never pass through serialize.
     */
    private byte[] mbytes;


    public NaviDistanceUploadRequester(Context context,byte[] data) {
        super(context);
        mbytes=data;
    }

    @Override
    protected String serialize(Void param) throws IOException {
        return "";
    }

    @Override
    protected String getFunction() {
        return "distance_upload";
    }

    @Override
    protected String getType() {
        return "andmap_upload";
    }

    @Override
    protected byte[] getPostBuffer(String postStr) {
        byte[] postbuffer=null;
        // A null byte array, or needPostEncryption() returning false, leaves the buffer null.
        if (mbytes!=null&&needPostEncryption()){
            postbuffer= AESUtil.encrypt(mbytes, "<post-encryption-key>");
        }
        return postbuffer;
    }

    @Override
    protected String deserialize(JSONObject json, String resultStr) throws IOException, JSONException {
        // getString throws JSONException when "status" is absent from the reply.
        String res=json.getString("status");
        return res;
    }
}
