/*
 * Withdraws a thumbs-up on a road image by sending the picture ID from the constructor as a
 * ThumbUpRoadLivePostContent. The body class is named for thumbs-up; the function name
 * cancel_thumb_image is what marks this request as a cancel. No typed result comes back.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.ThumbUpRoadLivePostContent;

public class CancleThumbUpRoadLiveRequester extends BaseRoadLiveRequester<ThumbUpRoadLivePostContent, Void> {
    private String mPicID ;

    public CancleThumbUpRoadLiveRequester(Context context, String mPicID) {
        super(context);
        this.mPicID = mPicID;
    }

    @NonNull
    @Override
    public Class<Void> getResultType() {
        return Void.class;
    }

    @Override
    protected ThumbUpRoadLivePostContent getPostContent() {
        return new ThumbUpRoadLivePostContent(mPicID);
    }

    @Override
    protected String getFunction() {
        return "cancel_thumb_image";
    }
}
