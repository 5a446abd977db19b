/*
 * Runs one request on a background thread and reports the outcome to a listener on the UI thread.
 * onPreExecute calls onGetStart; after the request, onPostExecute calls onGetEnd and then either
 * onCodeGet with a non-empty code or onGetError. A cancelled task calls onGetCancle instead,
 * without onGetEnd.
 */
package com.bridevex.birdmap.util;

import android.content.Context;
import android.os.AsyncTask;

import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.google.gson.Gson;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the short share code (ugcid) of a shared item (road or dish live share
 * bean); the share link of the item ends with that code.
 */
public class ShortEncodeTask extends AsyncTask<Object, Void, String> {

    public interface OnCodeGetListenner {
        void onGetStart();

        void onGetEnd();

        void onGetCancle();

        void onCodeGet(String shortCode);

        void onGetError();
    }

    private final Context mContext;
    /**
     * Called on the UI thread at every stage, so it must not be null.
     */
    private final OnCodeGetListenner mListenner;

    public ShortEncodeTask(Context context, OnCodeGetListenner listenner) {
        mContext = context;
        mListenner = listenner;
    }

    @Override
    protected void onPreExecute() {
        mListenner.onGetStart();
    }

    @Override
    protected String doInBackground(Object... params) {
        try {
            // The item to share must be the first argument of execute; an I/O failure or a status
            // other than success becomes null.
            HttpResponseAp<String> response = new UgcIdRequester(mContext, params[0]).request();
            return HttpResponseAp.STATUS_SUCCESS.equals(response.getStatus()) ? response.getInput() : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String code) {
        mListenner.onGetEnd();
        // Null and the empty string, which optString returns when ugcid is missing, both end in
        // onGetError.
        if (code == null || code.length() == 0) {
            mListenner.onGetError();
        } else {
            mListenner.onCodeGet(code);
        }
    }

    @Override
    protected void onCancelled() {
        mListenner.onGetCancle();
    }

    /** get_ugcid_by_share: posts the item as JSON, answers {"ugcid": code}. */
    private static class UgcIdRequester extends BaseJsonResultApRequester<Object, String> {
        private final Object mItem;

        UgcIdRequester(Context context, Object item) {
            super(context);
            mItem = item;
        }

        @Override
        protected Object getPostContent() {
            // The item is posted as it is; serialize below turns it into Gson JSON.
            return mItem;
        }

        @Override
        protected String serialize(Object item) {
            return new Gson().toJson(item);
        }

        @Override
        protected String deserializeResult(String response) throws IOException, JSONException {
            // optString yields an empty string, not an exception, when the key is absent.
            return new JSONObject(response).optString("ugcid");
        }

        @Override
        public Class getResultType() {
            return String.class;
        }

        @Override
        protected String getFunction() {
            // Together with getType, this names the server function that this request calls.
            return "get_ugcid_by_share";
        }

        @Override
        protected String getType() {
            return "andmap_transfer";
        }
    }
}
