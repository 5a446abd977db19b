/*
 * Posts a share id to "food_cancel_thumb_image". It sends the same ThumbUpDishLivePostContent as
 * ThumbUpDishLiveRequester, differs from it only in function name, and declares Void as its result
 * type.
 */
package com.bridevex.birdmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.dish_live.ThumbUpDishLivePostContent;

public class CancelThumbDishLiveRequester extends BaseDishLiveRequester<ThumbUpDishLivePostContent, Void> {
    /**
     * The empty default is always replaced by the constructor argument, including null.
     */
    private String mShareId ="";

    public CancelThumbDishLiveRequester(Context context, String shareId) {
        super(context);
        mShareId = shareId;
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
        return "food_cancel_thumb_image";
    }


}
