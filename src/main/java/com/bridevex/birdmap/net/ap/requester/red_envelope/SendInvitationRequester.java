/*
 * Fetches an invitation result with a GET that defines no request content, calling send_invitation
 * and mapping the reply to InviteResultBean.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.red_envelope.InviteResultBean;

/**
 * Ap步骤:获取返回的邀请码,不需要任何上送数据
 */

public class SendInvitationRequester extends RedEnvelopeGetRequester<InviteResultBean> {
    public SendInvitationRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return InviteResultBean.class;
    }

    @Override
    protected String getFunction() {
        return "send_invitation";
    }

    /**
     * Overrides the base's activity_reward type, so this call goes out under the invitation type
     * instead.
     */
    @Override
    protected String getType() {
        return "activity_reward_invitation";
    }
}
