/*
 * Fetches one page of the user's location shares. serialize sends the page number and page size
 * given to the constructor. deserializeResult hands the reply JSON to LShareQueryOperationBuilder,
 * which builds a LocationShareOperationInput holding that page's CMShare list and its index and
 * count fields. getResultType reports this class to the base requester. The input type is Void, so
 * the request body depends only on constructor state.
 */
package com.bridevex.birdmap.net.ap.requester.userlocationshare;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;
import com.bridevex.birdmap.net.ap.builder.locationshare.LShareQueryOperationBuilder;
import com.bridevex.birdmap.share.data.CMShare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationShareQueryRequester extends BaseJsonResultApRequester<Void,LocationShareQueryRequester.LocationShareOperationInput> {
    private int mPage;
    private int mPageMaxNumber;
    public LocationShareQueryRequester(Context applicationContext,int page,int pageMaxNumber) {
        super(applicationContext);
        mPage = page;
        mPageMaxNumber = pageMaxNumber;
    }

    @Override
    protected String serialize(Void input) throws IOException {
        JSONObject jsonObject = new JSONObject();
        JSONObject usershare = new JSONObject();
        try {
            // Both numbers are sent as strings, so page 2 with size 20 produces
            // {"usershare":{"pageno":"2","pagenum":"20"}}. A JSONException is only printed, and
            // whatever was built so far is returned.
            usershare.put("pageno", String.valueOf(mPage));
            usershare.put("pagenum", String.valueOf(mPageMaxNumber));
            jsonObject.put("usershare",usershare);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    protected LocationShareOperationInput deserializeResult(String s) throws IOException, JSONException {
        return LShareQueryOperationBuilder.jsonToLocationPath(new JSONObject(s));
    }

    @Override
    protected String getFunction() {
        return "search_user_share";
    }

    @Override
    protected String getType() {
        return "user_share";
    }

    @NonNull
    @Override
    public Class getResultType() {
        return LocationShareOperationInput.class;
    }


    public static class LocationShareOperationOutput {
        public int mOperationType;
        public String mOperationData = null;
    }

    /**
     * Result of one query page. The current and overall index and count fields are set through the
     * setters. The share list is final and returned directly, so whoever fills it and whoever
     * reads it share the same list instance.
     */
    public static class LocationShareOperationInput {
        private int mCurIndex, mCurCount, mAllIndex, mAllCount;
        private final List<CMShare> mShareList = new ArrayList<>();
        public LocationShareOperationInput(){
        }
        public int getCurCount() {
            return mCurCount;
        }
        public void setCurCount(int curCount) {
            this.mCurCount = curCount;
        }
        public int getAllCount() {
            return mAllCount;
        }

        public int getCurIndex() {
            return mCurIndex;
        }

        public void setCurIndex(int curIndex) {
            this.mCurIndex = curIndex;
        }

        public int getAllIndex() {
            return mAllIndex;
        }

        public void setAllIndex(int allIndex) {
            this.mAllIndex = allIndex;
        }

        /**
         * Unlike the other setters, this one returns this so calls can be chained.
         */
        public LocationShareOperationInput setAllCount(int allcount) {
            mAllCount = allcount;
            return this;
        }
        public List<CMShare> getShareList(){
            return mShareList;
        }
    }
}
