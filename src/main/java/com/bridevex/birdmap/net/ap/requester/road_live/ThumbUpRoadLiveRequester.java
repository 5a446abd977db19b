/*
 * Sends a thumbs-up for one road-live picture. The class's only state is the picture id, which
 * getPostContent wraps in a ThumbUpRoadLivePostContent under function thumb_image.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.ThumbUpRoadLivePostContent;

/**
 * 点赞路况
 */
public class ThumbUpRoadLiveRequester extends BaseRoadLiveRequester<ThumbUpRoadLivePostContent,Void>
{
    /**
     * 点赞图片id
     */
    private String mPicID;

    /***
     * 点赞图片
     * @param context
     * @param picID 点赞id picID
     */
    public ThumbUpRoadLiveRequester(Context context,String picID)
    {
        super(context);
        mPicID = picID;
    }

    @NonNull
    @Override
    public Class<Void> getResultType()
    {
        // This matches the Void result type parameter, because this call has no result bean.
        return Void.class;
    }



    @Override
    protected String getFunction()
    {
        return "thumb_image";
    }

    @Override
    protected ThumbUpRoadLivePostContent getPostContent()
    {
        return new ThumbUpRoadLivePostContent(mPicID);
    }
}
