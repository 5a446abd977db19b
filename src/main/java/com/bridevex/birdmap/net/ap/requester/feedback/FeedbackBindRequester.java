/*
 * Binds a picture stream to an existing feedback entry. The constructor keeps the feedback id and
 * the picture text, and getPostContent wraps both into the posted body. The reply is typed as
 * FeedbackBindBean, and the request is routed by type "feedback" and function "bind_pic".
 */
package com.bridevex.birdmap.net.ap.requester.feedback;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;
import com.bridevex.birdmap.net.ap.dataentry.feedback.FeedbackBindBean;
import com.bridevex.birdmap.net.ap.dataentry.feedback.FeedbackBindPostContent;

public class FeedbackBindRequester extends BasePostJsonResultJsonApRequester<FeedbackBindPostContent, FeedbackBindBean> {

    String mFeedId;
    String mPicStream;
    public FeedbackBindRequester(Context context,String feedid,String picStream) {
        super(context);
        this.mFeedId = feedid;
        this.mPicStream = picStream;
    }

    @Override
    protected FeedbackBindPostContent getPostContent() {
        // A new content object is built on each call from the current field values.
        return new FeedbackBindPostContent(mFeedId,mPicStream);
    }

    /**
     * 获取返回结果类型
     *
     * @return result type
     */
    @Override
    public @NonNull Class getResultType() {
        return FeedbackBindBean.class;
    }

    @Override
    protected String getFunction() {
        return "bind_pic";
    }

    @Override
    protected String getType() {
        return "feedback";
    }
}
