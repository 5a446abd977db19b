/*
 * Deletes the user's shared road images through del_road_user_share, sending mPicidArr inside a
 * DeleteShareRoadLivePostContent; no typed result is returned.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.DeleteShareRoadLivePostContent;

public class DeleteShareRoadLiveRequester extends BaseRoadLiveRequester<DeleteShareRoadLivePostContent, Void> {
    /**
     * One String holding the picture IDs; its format is passed through unchanged, exactly as the
     * caller built it.
     */
    private String mPicidArr;

    public DeleteShareRoadLiveRequester(Context context, String mPicidArr) {
        super(context);
        this.mPicidArr = mPicidArr;
    }

    @NonNull
    @Override
    public Class<Void> getResultType() {
        return Void.class;
    }

    @Override
    protected DeleteShareRoadLivePostContent getPostContent() {
        return new DeleteShareRoadLivePostContent(mPicidArr);
    }

    @Override
    protected String getFunction() {
        return "del_road_user_share";
    }
}
