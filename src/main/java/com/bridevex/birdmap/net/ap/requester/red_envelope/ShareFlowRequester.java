/*
 * Posts share_flow_reward under the activity_reward type with only the reward id, wrapped in
 * ShareFlowPostContent. The result type parameter is Void, so callers get no parsed payload.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.red_envelope.ShareFlowPostContent;

public class ShareFlowRequester extends RedEnvelopePostRequester<ShareFlowPostContent,Void> {
    int mRewardId;
    public ShareFlowRequester(Context context,int rewardId) {
        super(context);
        // The id is sent as given; zero or negative values are not rejected here.
        mRewardId = rewardId;
    }

    @Override
    protected ShareFlowPostContent getPostContent() {
        return new ShareFlowPostContent(mRewardId);
    }

    @Override
    protected String getFunction() {
        return "share_flow_reward";
    }

    @NonNull
    @Override
    public Class getResultType() {
        return null;
    }
}
