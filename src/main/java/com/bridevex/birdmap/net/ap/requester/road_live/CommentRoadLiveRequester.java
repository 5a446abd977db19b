/*
 * Posts a comment on a road event through comment_road_image. The event ID, comment text and refer
 * ID are packed in that order into a CommentRoadLivePostContent, and the reply has no typed
 * result. Keep this order in step with that constructor: all three are Strings, so a swap would
 * still compile.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.CommentRoadLivePostContent;

public class CommentRoadLiveRequester extends BaseRoadLiveRequester<CommentRoadLivePostContent, Void> {
    private String mEventId, mComment, mReferId;

    public CommentRoadLiveRequester(Context context, String mEventId, String mComment, String mReferId) {
        super(context);
        this.mEventId = mEventId;
        this.mComment = mComment;
        this.mReferId = mReferId;
    }

    @NonNull
    @Override
    public Class<Void> getResultType() {
        return Void.class;
    }

    @Override
    protected CommentRoadLivePostContent getPostContent() {
        return new CommentRoadLivePostContent(mEventId, mComment, mReferId);
    }

    @Override
    protected String getFunction() {
        return "comment_road_image";
    }
}
