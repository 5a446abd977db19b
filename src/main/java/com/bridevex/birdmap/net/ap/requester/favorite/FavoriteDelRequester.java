/*
 * Posts a caller-built JSON object under the "del_navi_point" function and returns the reply's
 * "status" string. serialize sends the object's text unchanged, getPostBuffer gzip-compresses and
 * AES-encrypts it, and deserializeResult reads the response. The pipeline matches
 * FavoriteDelRouteRequester except for the function name.
 */
package com.bridevex.birdmap.net.ap.requester.favorite;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteDelRequester extends BaseJsonResultApRequester<JSONObject, String> {
    /**
     * Whatever JSON the caller built; no fields are added or checked in this class.
     */
    JSONObject mJSONObject;

    public FavoriteDelRequester(Context context,JSONObject jsonObject) {
        super(context);
        mJSONObject = jsonObject;
    }

    @Override
    protected byte[] getPostBuffer(String postStr) {
        byte[] postbuffer =null;

        // Blank or whitespace-only text skips compression and returns null.
        if (!StringUtils.isEmptyOrSpaces(postStr,false)) {
            byte[] bytes = null;
            try {
                bytes = postStr.getBytes("UTF-8");
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gos = null;
                try {
                    gos = new GZIPOutputStream(bos);
                    gos.write(bytes);
                    gos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (gos != null) {
                        // Closing writes the gzip trailer, so bos holds a complete stream only
                        // once this block ends.
                        gos.close();
                    }
                }
                byte[] bufferAfterGzip = null;
                // gos stays null only when the GZIPOutputStream constructor threw; then null is
                // returned.
                if (gos != null) {
                    bufferAfterGzip = bos.toByteArray();

                    // postbuffer stays null unless needPostEncryption() is true.
                    if (bufferAfterGzip != null && needPostEncryption()) {
                        postbuffer = AESUtil.encrypt(bufferAfterGzip, "<post-encryption-key>");
                    }
                }


            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return postbuffer;
    }

    @Override
    protected String serialize(JSONObject point) throws IOException {
        return point.toString();
    }

    @Override
    protected String deserializeResult(String response) throws IOException, JSONException {

        JSONObject jsonObject = new JSONObject(response);

        // Throws JSONException when the response is not a JSON object or lacks "status".
        return jsonObject.getString("status");
    }

    @NonNull
    @Override
    public Class getResultType() {
        return String.class;
    }

    @Override
    protected String getFunction() {
        return "del_navi_point";
    }

    @Override
    protected String getType() {
        return "andmap_navi_collection";
    }

    @Override
    protected JSONObject getPostContent() {
        return mJSONObject;
    }
}
