/*
 * Reads the reward history of invitations from "flow_invitation_history" under the
 * "activity_reward_invitation" type. It reuses FlowHistoryBean, the same result class as
 * FlowHistoryRequeter, on top of RedEnvelopeGetRequester.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.red_envelope.FlowHistoryBean;

public class InvitationRewardHistoryRequester extends RedEnvelopeGetRequester<FlowHistoryBean> {

    public InvitationRewardHistoryRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return FlowHistoryBean.class;
    }

    @Override
    protected String getFunction() {
        return "flow_invitation_history";
    }

    @Override
    protected String getType() {
        return "activity_reward_invitation";
    }
}
