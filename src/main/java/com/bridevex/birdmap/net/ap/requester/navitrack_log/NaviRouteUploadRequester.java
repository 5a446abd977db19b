/*
 * Uploads a navigation track as an AES-encrypted binary body. The JSON request string is left
 * empty, and the server reply is reduced to its "status" field.
 */
package com.bridevex.birdmap.net.ap.requester.navitrack_log;

import android.content.Context;

import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述:导航轨迹上传
 */
public class NaviRouteUploadRequester extends BaseApRequester<Void,String> {
    private byte[] mbytes;

    public NaviRouteUploadRequester(Context context, byte[] bytes) {
        super(context);
        mbytes = bytes;
    }

    @Override
    protected byte[] getPostBuffer( String request) {
        // The body is encrypted only when bytes were supplied and needPostEncryption() returns
        // true; in every other case the post buffer is null.
        return mbytes!=null&&needPostEncryption()? AESUtil.encrypt(mbytes,"<upload-aes-key>"):null;
    }

    @Override
    protected String deserialize(JSONObject input, String jsonString) throws IOException, JSONException {
        // JSONObject.getString throws JSONException when "status" is absent, so the reply must
        // carry that key.
        String status = input.getString("status");
        return status;
    }

    @Override
    protected String getFunction() {
        return "navi_upload";
    }

    @Override
    protected String getType() {
        return "andmap_upload";
    }

    @Override
    protected String serialize(Void input) throws IOException {
        // The request string is empty because the track data travels only in the post buffer.
        return "";
    }
}
