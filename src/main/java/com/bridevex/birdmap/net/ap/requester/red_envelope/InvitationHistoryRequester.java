/*
 * Reads the invitation history as an InvitationHistoryBean from "invitation_history". The type and
 * the rest of the request come from RedEnvelopeGetRequester, since this class overrides neither.
 */
package com.bridevex.birdmap.net.ap.requester.red_envelope;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.red_envelope.InvitationHistoryBean;

public class InvitationHistoryRequester extends RedEnvelopeGetRequester<InvitationHistoryBean> {

    public InvitationHistoryRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return InvitationHistoryBean.class;
    }


    @Override
    protected String getFunction() {
        return "invitation_history";
    }

}
