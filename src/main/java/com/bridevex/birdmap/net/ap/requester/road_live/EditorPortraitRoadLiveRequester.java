/*
 * Uploads a new profile photo through update_my_photo. The picstr string given to the constructor
 * is wrapped unchanged in an EditorPortraitRoadLivePostContent, and the reply carries no typed
 * result.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.EditorPortraitRoadLivePostContent;

public class EditorPortraitRoadLiveRequester extends BaseRoadLiveRequester<EditorPortraitRoadLivePostContent, Void> {
    /**
     * Photo data as one string; no encoding, null or size check happens in this class.
     */
    private String picstr;

    public EditorPortraitRoadLiveRequester(Context context, String picstr) {
        super(context);
        this.picstr = picstr;
    }

    @NonNull
    @Override
    public Class<Void> getResultType() {
        return Void.class;
    }

    @Override
    protected EditorPortraitRoadLivePostContent getPostContent(){
        return new EditorPortraitRoadLivePostContent(picstr);
    }

    @Override
    protected String getFunction() {
        return "update_my_photo";
    }
}
