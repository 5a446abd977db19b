/*
 * Gathers a share id, comment text and refer id through chained setters, each with a matching
 * getter, and builds a CommentDishLiveRequester from them plus the base builder's context.
 */
package com.bridevex.birdmap.net.ap.builder.dish_live;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.dish_live.CommentDishLiveRequester;

public class CommentDishLiveRequesterBuilder extends BaseApRequesterBuilder<CommentDishLiveRequester> {


    /**
     * All three fields start as empty strings, so build passes empty strings for any value never
     * set; a setter given null stores null.
     */
    private String mShareId = "";


    private String mComment = "";


    private String mReferId = "";

    public CommentDishLiveRequesterBuilder(Context context) {
        super(context);
    }


    public String getShareId() {
        return mShareId;
    }


    public CommentDishLiveRequesterBuilder setShareId(String shareId) {
        mShareId = shareId;
        return this;
    }


    public String getComment() {
        return mComment;
    }


    public CommentDishLiveRequesterBuilder setComment(String comment) {
        mComment = comment;
        return this;
    }

    public String getReferId() {
        return mReferId;
    }


    public CommentDishLiveRequesterBuilder setReferId(String referId) {
        mReferId = referId;
        return this;
    }


    /**
     * Each call creates a new requester from the current field values.
     */
    @Override
    public CommentDishLiveRequester build() {
        return new CommentDishLiveRequester(mContext, mShareId, mComment, mReferId);
    }

}
