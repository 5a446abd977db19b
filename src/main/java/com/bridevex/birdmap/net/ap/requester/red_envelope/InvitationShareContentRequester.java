/*
 * Asks "get_share_inviter_content" for the share content of an activity on one channel. The
 * activity id and channel are posted together as ShareContentData, and the reply is read as a
 * ShareContentBean under the "activity_reward_invitation" type.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.red_envelope.ShareContentBean;
import com.bridevex.birdmap.net.ap.dataentry.red_envelope.ShareContentData;

public class InvitationShareContentRequester extends RedEnvelopePostRequester<ShareContentData, ShareContentBean> {


    private int activityid;
    private String channel;

    public InvitationShareContentRequester(Context context, int activityid, String channel) {
        super(context);
        this.activityid = activityid;
        this.channel = channel;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return ShareContentBean.class;
    }

    @Override
    protected ShareContentData getPostContent() {
        // Builds a new body object from both fields on every call; a null channel is passed on
        // unchanged.
        return new ShareContentData(activityid, channel);
    }

    @Override
    protected String getFunction() {
        return "get_share_inviter_content";
    }

    @Override
    protected String getType() {
        return "activity_reward_invitation";
    }
}
