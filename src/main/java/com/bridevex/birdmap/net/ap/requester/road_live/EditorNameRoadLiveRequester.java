/*
 * Renames the road-live user through edit_road_user_name, putting the name from the constructor
 * into an EditorNameRoadLivePostContent. A fresh body object is built on each getPostContent call,
 * and the reply has no typed result.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.EditorNameRoadLivePostContent;

public class EditorNameRoadLiveRequester extends BaseRoadLiveRequester<EditorNameRoadLivePostContent, Void> {
    private String mName;

    public EditorNameRoadLiveRequester(Context context, String mName) {
        super(context);
        this.mName = mName;
    }

    @NonNull
    @Override
    public Class<Void> getResultType() {
        return Void.class;
    }

    @Override
    protected EditorNameRoadLivePostContent getPostContent() {
        return new EditorNameRoadLivePostContent(mName);
    }

    @Override
    protected String getFunction() {
        return "edit_road_user_name";
    }
}
