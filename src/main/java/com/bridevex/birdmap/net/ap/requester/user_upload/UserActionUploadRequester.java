/*
 * Uploads one user action record as a plain string post and returns the status text from the
 * reply. The base requester takes the content from getPostContent, turns it into text with
 * serialize, and passes the reply's JSON object to deserialize, while getFunction and getType
 * supply the fixed request names.
 */
package com.bridevex.birdmap.net.ap.requester.user_upload;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseApRequester;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActionUploadRequester extends BaseApRequester<UserActionUploadRequester.UploadParams, String> {

    UploadParams mUploadParams = null;

    /**
     * Filled by the caller. In the post text, type becomes a decimal prefix and content follows it
     * directly with no separator.
     */
    public static class UploadParams {
        public byte type;
        public String content;
    }

    public UserActionUploadRequester(Context applicationContext, UploadParams uploadParams) {
        super(applicationContext);
        mUploadParams = uploadParams;
    }

    @Override
    protected UploadParams getPostContent() {
        return mUploadParams;
    }

    @Override
    protected String serialize(UploadParams uploadParams) throws IOException {
        // String concatenation prints the byte in decimal, so type 3 with content "abc" yields
        // "3abc", and a null content yields "3null".
        String postContent = "" + uploadParams.type;
        postContent += uploadParams.content;
        return postContent;
    }

    @Override
    protected String deserialize(JSONObject jResult, String s) throws IOException, JSONException {
        // getString throws JSONException when the reply has no status key.
        return jResult.getString("status");
    }

    @Override
    protected String getFunction() {
        return "user_action_upload";
    }

    @Override
    protected String getType() {
        return "andmap_upload";
    }
}
