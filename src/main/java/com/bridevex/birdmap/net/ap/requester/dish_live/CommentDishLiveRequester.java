/*
 * Posts a comment on a shared image to "comment_food_image". The share id, comment text and refer
 * id are packed into CommentDishLivePostContent in that order.
 */
package com.bridevex.birdmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.dish_live.CommentDishLivePostContent;

public class CommentDishLiveRequester extends BaseDishLiveRequester<CommentDishLivePostContent,Void> {
    /**
     * These empty defaults are always overwritten in the constructor, so a null argument reaches
     * the post content as null.
     */
    private String mShareId ="";
    private String mComment="";
    private String mReferId="";
    public CommentDishLiveRequester(Context context,String shareId, String comment, String referId) {
        super(context);
        mShareId = shareId;
        mComment=comment;
        mReferId=referId;
    }

    @Override
    protected CommentDishLivePostContent getPostContent() {
        return new CommentDishLivePostContent(mShareId, mComment, mReferId);
    }

    @Override
    protected String getFunction() {
        return "comment_food_image";
    }

    @NonNull
    @Override
    public Class getResultType() {
        return null;
    }
}
