/*
 * Posts a share id to "food_thumb_image". It builds the same content type as
 * CancelThumbDishLiveRequester and declares Void as its result type.
 */
package com.bridevex.birdmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.dish_live.ThumbUpDishLivePostContent;

public class ThumbUpDishLiveRequester extends BaseDishLiveRequester<ThumbUpDishLivePostContent,Void> {

    /**
     * The empty default is always replaced by the constructor argument, null included.
     */
    private String mShareId="";
    public ThumbUpDishLiveRequester(Context context, String shareId) {
        super(context);
        mShareId=shareId;
    }

    @Override
    protected ThumbUpDishLivePostContent getPostContent() {
        return new ThumbUpDishLivePostContent(mShareId);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return Void.class;
    }

    @Override
    protected String getFunction() {
        return "food_thumb_image";
    }
}
