/*
 * Posts a user's feedback title and content as a JSON object to type "andmap_upload", function
 * "idea_feedback". It returns the "status" string from the parsed reply object.
 */
package com.bridevex.birdmap.net.ap.requester.feedback;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BaseApRequester;
import com.bridevex.birdmap.notify.Feedback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈网络请求
 */
public class IdeaFeedbackRequester extends BaseApRequester<Feedback,String> {

    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    Feedback mFeedBack = null;
    public IdeaFeedbackRequester(Context context,Feedback feedback) {
        super(context);
        this.mFeedBack = feedback;
    }

    @Override
    protected Feedback getPostContent() {
        return mFeedBack;
    }

    @Override
    protected String serialize(Feedback bean) throws IOException {
        JSONObject jsonObject = new JSONObject();
        String r = "";
        try {
            // A null title or content becomes "", and non-null values are converted with toString.
            // For example, a null title gives {"title":"", ...}.
            jsonObject.put(TITLE,bean.title != null ? bean.title.toString() : "");
            jsonObject.put(CONTENT,bean.content != null ? bean.content.toString() : "");
            r = jsonObject.toString();
        } catch (JSONException e) {
            // On failure r stays "", so an empty body is sent.
            e.printStackTrace();
        }
        return r;
    }

    @Override
    protected String deserialize(JSONObject jsonObject,String rawResult) throws IOException, JSONException {
        // rawResult is not used; only the parsed object's "status" matters, and a missing key
        // throws JSONException.
        return jsonObject.getString("status");
    }

    @Override
    protected String getType() {
        return "andmap_upload";
    }

    @Override
    protected String getFunction() {
        return "idea_feedback";
    }

}
